/*
 * Renders an outgoing image that the recipient may open only for a limited time, and wires its
 * retry and open actions. loadView gives the thumbnail a fixed width and keeps the media's aspect
 * ratio for its height. It then shows the GIF mark and the timeout caption and loads the image
 * with Glide. Tapping the error icon flags the message as in progress, refreshes the list and
 * resends it in a coroutine on the hosting activity. Tapping the thumbnail opens the photo viewer
 * once and stamps viewAt, so later taps only show a toast.
 */
package chat.balloon

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import kr.pelvara.common.BaseActivity
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.room.DensityUtils
import kotlinx.coroutines.launch
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.Message.MessageType
import kr.pelvara.common.photo.PhotoViewActivity
import kr.pelvara.common.utils.showToast
import app.messaging.MessageUtils
import common.Common
import java.util.Date

class MeImageTimeoutBalloon(parentView: View, notifyDataSetChanged: () -> Unit) : BaseBalloon(parentView, IdConstants.balloon_me_image_timeout, notifyDataSetChanged) {

    private val readCheckIcon = parentView.findViewById<ImageView>(IdConstants.imageViewImageTimeoutReadCheck)
    private val sentAtText = parentView.findViewById<TextView>(IdConstants.textViewImageTimeoutSentAt)
    private val errorIcon = parentView.findViewById<ImageView>(IdConstants.imageViewImageTimeoutError)

    private val thumbnailImage = parentView.findViewById<ImageView>(IdConstants.imageViewMessageTimeoutMe)
    private val descriptionText = parentView.findViewById<TextView>(IdConstants.textViewMeTimeoutImageDescription)
    private val gifMarkText = parentView.findViewById<TextView>(IdConstants.textViewMeTimeoutGifMark)

    override fun bind(privateMessage: Message) {
        loadView(privateMessage)
    }

    override fun accepts(messageType: MessageType): Boolean {
        return MessageType.ME_IMAGE_TIME_OUT == messageType
    }

    @SuppressLint("SetTextI18n")
    fun loadView(message: Message) {
        val mediaEntity = message.mediaEntity
        val logicalWidth = DensityUtils.dpToPx(180f)
        // The height keeps the media's aspect ratio at the fixed width, so a 1080×1920 image at a
        // 540 px width gets 1920 × 540 / 1080 = 960 px. This throws if mediaEntity is null.
        val logicalHeight = mediaEntity!!.height * logicalWidth / mediaEntity.width
        gifMarkText.visibility = if (mediaEntity.isGif) View.VISIBLE else View.GONE
        // The timeout is divided by 1000 before formatting, so a timeout of 10000 is shown as 10.
        descriptionText.text = String.format(Common.getString(StringIdConstants.image_timeout_description), message.timeout!! / 1000)
        thumbnailImage.layoutParams.width = logicalWidth.toInt()
        thumbnailImage.layoutParams.height = logicalHeight.toInt()
        // Clearing first cancels any load still pending on this reused view, so an earlier
        // message's image cannot land after the new one.
        Glide.with(layout!!.context).clear(thumbnailImage)
        Glide.with(layout!!.context).load(mediaEntity.uri).into(thumbnailImage)
        showSentAt(sentAtText)
        showReadCheck(readCheckIcon)
        showError(errorIcon)
        // The listeners are set again on every bind, so each one captures the message currently
        // shown.
        errorIcon.setOnClickListener {
            message.progress = true
            message.error = false
            message.sentAt = Date()
            notifyDataSetChanged()
            (layout!!.context as BaseActivity).launch {
                MessageUtils.sendImageMessage(layout!!.context, message, true, notifyDataSetChanged)
            }
        }
        thumbnailImage.setOnClickListener {
            // A timeout image can only be opened once
            if (0L != message.viewAt) {
                layout!!.context?.let { it.showToast(StringIdConstants.image_already_viewed) }
                return@setOnClickListener
            }
            val intentPhotoView = Intent(layout!!.context, PhotoViewActivity::class.java)
            intentPhotoView.putExtra(PhotoViewActivity.getPhotoPathKey(), message.mediaEntity!!.uri)
            intentPhotoView.putExtra(PhotoViewActivity.getPhotoTimeoutKey(), message.timeout!!)
            layout!!.context.startActivity(intentPhotoView)
            // viewAt is stamped only after the viewer starts, and the check above reads it, so a
            // second tap on this message shows the toast.
            message.viewAt = System.currentTimeMillis()
        }
    }

}
