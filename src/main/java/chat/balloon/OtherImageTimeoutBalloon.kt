/*
 * Binds an incoming time-limited image. The preview is shown blurred at a fixed width that keeps
 * the media's aspect ratio, with a caption built from the message's timeout and the received time.
 * Tapping the preview opens the full image in PhotoViewActivity with the timeout passed along, but
 * only while viewAt is still 0. That tap then stamps viewAt, so later taps only show an
 * already-viewed toast. A report button opens a report dialog on the host RxAppCompatActivity.
 */
package chat.balloon

import core.ChatSession

import transform.BlurTransformation

import com.bumptech.glide.request.RequestOptions

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.points.ReportDialog
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.room.DensityUtils
import common.Common
import com.bumptech.glide.Glide
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.photo.PhotoViewActivity
import java.text.SimpleDateFormat

class OtherImageTimeoutBalloon(parentView: View, notifyDataSetChanged: () -> Unit) :
    BaseBalloon(parentView, IdConstants.layoutOtherImageTimeout, notifyDataSetChanged) {

    private val photoView: ImageView = parentView.findViewById(IdConstants.imageViewMessageOtherTimeout)
    private val receivedAtText: TextView = parentView.findViewById(IdConstants.textViewImageTimeoutReceivedAt)
    private val descriptionText: TextView = parentView.findViewById(IdConstants.textViewTimeoutImageDescription)
    private val gifMarkText: TextView = parentView.findViewById(IdConstants.textViewOtherImageTimeoutGifMark)
    private val reportButton: ImageView = parentView.findViewById(IdConstants.imageViewReportOtherImageTimeout)

    override fun render(message: Message) {
        val mediaEntity = message.mediaEntity!!

        val imageWidth = DensityUtils.dpToPx(180f)
        val factor = mediaEntity.height * imageWidth / mediaEntity.width

        // The timeout is divided by 1000 and converted to Int before it is formatted into the
        // caption, so 5000 is shown as 5.
        descriptionText.text     =
            String.format(Common.getString(StringIdConstants.timeoutFormat), (message.timeout!! / 1000).toInt())
        gifMarkText.visibility   = if (mediaEntity.isGif) View.VISIBLE else View.GONE
        photoView.layoutParams.width = imageWidth.toInt()
        photoView.layoutParams.height = factor.toInt()

        Glide.with(layout.context).clear(photoView)
        // The image is loaded as a bitmap so the blur transformation can be applied. The unblurred
        // image is shown by PhotoViewActivity.
        Glide.with(layout.context).asBitmap().load(mediaEntity.uri)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 5)))
            .into(photoView)

        // The pattern gives the AM/PM marker and then 12-hour time, so 14:05 renders as "PM 02:05"
        // in an English locale.
        val formatter = SimpleDateFormat("a hh:mm")
        receivedAtText.text = formatter.format(message.sentAt!!)

        photoView.setOnClickListener {
            // a timed photo can only be opened once
            if (message.viewAt == 0L) {
                val intent = Intent(layout.context, PhotoViewActivity::class.java)
                intent.putExtra(PhotoViewActivity.getPhotoPathKey(), message.mediaEntity!!.uri)
                intent.putExtra(PhotoViewActivity.getPhotoTimeoutKey(), message.timeout!!)
                layout.context.startActivity(intent)

                // viewAt is stamped after the activity starts. The check above compares against
                // this value on this same Message object.
                message.viewAt = System.currentTimeMillis()
            } else {
                Toast.makeText(layout.context, StringIdConstants.alreadyViewed, Toast.LENGTH_SHORT)
                    .show()
            }
        }

        reportButton.setOnClickListener {
            val dialog = ReportDialog()
            // The dialog targets ChatSession.userId, which must be non-null or the tap throws.
            dialog.targetId = ChatSession.userId!!
            (layout.context as RxAppCompatActivity)
                .supportFragmentManager.beginTransaction().add(dialog, "reportDialog")
                .commit()
        }
    }

    override fun accepts(messageType: Message.MessageType): Boolean {
        return Message.MessageType.OTHER_IMAGE_TIME_OUT == messageType
    }
}
