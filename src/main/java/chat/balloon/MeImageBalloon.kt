/*
 * Binds an outgoing image message. It sizes the image view to a fixed width that keeps the media's
 * aspect ratio, loads the image with Glide, shows send time, read mark and error state, and wires
 * two taps. Tapping the error icon resets the message to in-progress, redraws the list and resends
 * the image in a coroutine on the host BaseActivity. Tapping the image opens it in
 * PhotoViewActivity.
 */
package chat.balloon

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import kr.pelvara.common.BaseActivity
import app.resources.IdConstants
import app.room.DensityUtils
import app.messaging.MessageUtils
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.photo.PhotoViewActivity
import java.util.Date

class MeImageBalloon(parentView: View, notifyDataSetChanged: () -> Unit) :
    BaseBalloon(parentView, IdConstants.layoutMeImage, notifyDataSetChanged) {

    private val readCheckView: ImageView = parentView.findViewById(IdConstants.imageViewImageReadCheck)
    private val sentAtText: TextView = parentView.findViewById(IdConstants.textViewImageSentAt)
    private val errorIcon: ImageView = parentView.findViewById(IdConstants.imageViewImageError)
    private val imageView: ImageView = parentView.findViewById(IdConstants.imageViewMessageMe)
    private val gifMarkText: TextView = parentView.findViewById(IdConstants.textViewGifMark)

    override fun render(message: Message) {
        val mediaEntity = message.mediaEntity!!

        val imageWidth = DensityUtils.dpToPx(180f)
        // The height keeps the media's aspect ratio. For example, if dpToPx(180f) gives 360, a
        // 1000×500 image becomes 360×180 pixels.
        val factor = mediaEntity.height * imageWidth / mediaEntity.width

        imageView.layoutParams.width = imageWidth.toInt()
        imageView.layoutParams.height = factor.toInt()
        gifMarkText.visibility = if (mediaEntity.isGif) View.VISIBLE else View.GONE

        // Clearing first cancels any earlier Glide request on this view, so a stale image from a
        // previously bound message can't land after the new one.
        Glide.with(layout.context).clear(imageView)
        Glide.with(layout.context).load(mediaEntity.uri).into(imageView)
        showSentAt(sentAtText)
        showReadCheck(readCheckView)
        showError(errorIcon)

        errorIcon.setOnClickListener {
            message.progress = true
            message.error = false
            message.sentAt = Date()
            notifyDataSetChanged()

            (layout.context as BaseActivity).launch { MessageUtils.sendImageMessage(layout.context, message, onComplete = notifyDataSetChanged) }
        }

        imageView.setOnClickListener {
            val intent = Intent(layout.context, PhotoViewActivity::class.java)
            // mediaEntity is read again at click time and force-unwrapped, so the tap throws if it
            // has become null.
            intent.putExtra(PhotoViewActivity.getPhotoPathKey(), message.mediaEntity!!.uri)
            layout.context.startActivity(intent)
        }
    }

    override fun accepts(messageType: Message.MessageType): Boolean {
        return Message.MessageType.ME_IMAGE == messageType
    }
}
