/*
 * Renders an outgoing video as a thumbnail with a fixed width and a height scaled by the media's
 * aspect ratio, loaded with Glide from thumbnailFile. The error icon resets the message's
 * progress, error and sentAt state and refreshes the list. It then resends the message in a
 * coroutine on the hosting activity. Tapping the thumbnail opens the video viewer with the media's
 * uri and its original dimensions. Unlike the timeout image, it can be opened any number of times.
 */
package chat.balloon

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import kr.pelvara.common.BaseActivity
import app.resources.IdConstants
import app.room.DensityUtils
import kotlinx.coroutines.launch
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.Message.MessageType
import kr.pelvara.common.video.VideoViewActivity
import app.messaging.MessageUtils
import java.util.Date

class MeVideoBalloon(parentView: View, notifyDataSetChanged: () -> Unit) : BaseBalloon(parentView, IdConstants.balloon_me_video, notifyDataSetChanged) {
    private val readCheckIcon = parentView.findViewById<ImageView>(IdConstants.imageViewVideoReadCheck)
    private val sentAtText = parentView.findViewById<TextView>(IdConstants.textViewVideoSentAt)
    private val errorIcon = parentView.findViewById<ImageView>(IdConstants.imageViewVideoError)

    private val thumbnailImage = parentView.findViewById<ImageView>(IdConstants.imageViewThumbnailMessageMe)

    override fun bind(privateMessage: Message) {
        loadView(privateMessage)
    }

    override fun accepts(messageType: MessageType): Boolean {
        return MessageType.ME_VIDEO == messageType
    }

    fun loadView(message: Message) {
        val mediaEntity = message.mediaEntity
        val logicalWidth = DensityUtils.dpToPx(180f)
        // For example, a 1920×1080 video at a 540 px width gets 1080 × 540 / 1920 = 303.75 px,
        // which toInt below truncates to 303.
        val logicalHeight = mediaEntity!!.height * logicalWidth / mediaEntity.width

        thumbnailImage!!.layoutParams.width = logicalWidth.toInt()
        thumbnailImage.layoutParams.height = logicalHeight.toInt()
        // This cancels any load still pending from an earlier bind of this reused view.
        Glide.with(layout!!.context).clear(thumbnailImage)
        Glide.with(layout!!.context).load(mediaEntity.thumbnailFile).into(thumbnailImage)

        showSentAt(sentAtText!!)
        showReadCheck(readCheckIcon!!)
        showError(errorIcon!!)
        errorIcon.setOnClickListener {
            message.progress = true
            message.error = false
            message.sentAt = Date()
            notifyDataSetChanged()

            val context = layout!!.context as BaseActivity
            // The send gets notifyDataSetChanged so that it can refresh the list itself.
            context.launch { MessageUtils.sendVideoMessage(layout!!.context, message, notifyDataSetChanged) }
        }

        thumbnailImage.setOnClickListener {
            val mediaEntityData = message.mediaEntity
            val context = layout!!.context
            val videoViewActivityIntent = Intent(context, VideoViewActivity::class.java)

            // The viewer gets the media uri, not the thumbnail file loaded above.
            videoViewActivityIntent.putExtra(VideoViewActivity.COMPANION.urlKey, mediaEntityData!!.uri)
            videoViewActivityIntent.putExtra(VideoViewActivity.COMPANION.widthKey, mediaEntityData.width)
            videoViewActivityIntent.putExtra(VideoViewActivity.COMPANION.heightKey, mediaEntityData.height)

            context.startActivity(videoViewActivityIntent)
        }
    }

}
