/*
 * Binds an incoming video message. The view shows the video's thumbnail, blurred, at a fixed width
 * that keeps the media's aspect ratio, plus the received time. Tapping it opens VideoViewActivity
 * with the video's uri and original dimensions. A report button opens a report dialog on the host
 * RxAppCompatActivity, so the context must be one.
 */
package chat.balloon

import core.ChatSession

import transform.BlurTransformation

import com.bumptech.glide.request.RequestOptions

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.points.ReportDialog
import app.resources.IdConstants
import app.room.DensityUtils
import com.bumptech.glide.Glide
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.video.VideoViewActivity
import java.text.SimpleDateFormat

class OtherVideoBalloon(parentView: View, notifyDataSetChanged: () -> Unit) :
    BaseBalloon(parentView, IdConstants.layoutOtherVideo, notifyDataSetChanged) {

    private val videoView: ImageView = parentView.findViewById(IdConstants.imageViewVideoMessageOther)
    private val receivedAtText: TextView = parentView.findViewById(IdConstants.textViewOtherVideoReceivedAt)
    private val reportButton: ImageView = parentView.findViewById(IdConstants.imageViewReportOtherVideo)

    override fun render(message: Message) {
        val mediaEntity = message.mediaEntity!!
        val videoWidth = DensityUtils.dpToPx(180f)
        // The sizing rule matches the image balloons: the width is fixed at 180dp in pixels and
        // the height is scaled by height/width. For example, a 640×360 video at 360px wide gets
        // 202.5, which toInt truncates to 202 pixels high.
        val factor = mediaEntity.height * videoWidth / mediaEntity.width

        videoView.layoutParams.width = videoWidth.toInt()
        videoView.layoutParams.height = factor.toInt()

        Glide.with(layout.context).clear(videoView)
        // The preview uses thumbPath, not the video's uri.
        Glide.with(layout.context).asBitmap().load(mediaEntity.thumbPath)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 5)))
            .into(videoView)

        val formatter = SimpleDateFormat("a hh:mm")
        receivedAtText.text = formatter.format(message.sentAt!!)

        videoView.setOnClickListener {
            // mediaEntity is re-read when the view is tapped and force-unwrapped, so a message
            // that has lost its media throws here.
            val clickedMedia = message.mediaEntity
            val intent = Intent(layout.context, VideoViewActivity::class.java)
            intent.putExtra(VideoViewActivity.COMPANION.urlKey, clickedMedia!!.uri)
            intent.putExtra(VideoViewActivity.COMPANION.widthKey, clickedMedia.width)
            intent.putExtra(VideoViewActivity.COMPANION.heightKey, clickedMedia.height)
            layout.context.startActivity(intent)
        }

        reportButton.setOnClickListener {
            val dialog = ReportDialog()
            // As in the timed-image balloon, the report targets ChatSession.userId and throws if
            // it is null.
            dialog.targetId = ChatSession.userId!!
            (layout.context as RxAppCompatActivity)
                .supportFragmentManager.beginTransaction().add(dialog, "reportDialog")
                .commit()
        }
    }

    override fun accepts(messageType: Message.MessageType): Boolean {
        return Message.MessageType.OTHER_VIDEO == messageType
    }
}
