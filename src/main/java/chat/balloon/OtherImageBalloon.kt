/*
 * Binds an image message from the other party as a blurred preview, with a GIF marker, the receive
 * time, a tap that opens the full photo and a report icon. The preview has a fixed display width,
 * and its height is scaled from the media's own aspect ratio so it keeps the original shape. Glide
 * loads the image as a bitmap with a blur transformation after the view's previous request is
 * cleared.
 */
package chat.balloon

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.points.ReportDialog
import app.room.DensityUtils
import com.bumptech.glide.Glide
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import transform.BlurTransformation
import java.text.SimpleDateFormat
import com.bumptech.glide.request.RequestOptions
import kr.pelvara.common.R
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.Message.MessageType
import kr.pelvara.common.photo.PhotoViewActivity
import core.ChatSession

class OtherImageBalloon(parentView: View, notifyDataSetChanged: () -> Unit) :
    BaseBalloon(parentView, R.layout.other_image_balloon, notifyDataSetChanged) {
  private val messageImage = parentView.findViewById<ImageView>(R.id.imageViewMessageOther)
  private val receivedAtText = parentView.findViewById<TextView>(R.id.textViewOtherImageReceivedAt)
  private val gifMarkText = parentView.findViewById<TextView>(R.id.textViewOtherImageGifMark)
  private val reportIcon = parentView.findViewById<ImageView>(R.id.imageViewReportOtherImage)

  override fun bind(message: Message) = bindContent(message)

  override fun accepts(messageType: MessageType) = MessageType.OTHER_IMAGE == messageType

  fun bindContent(message: Message) {
    val width = DensityUtils.dpToPx(180f)
    // Height keeps the media's aspect ratio: for media 400 wide and 300 high, if dpToPx(180f)
    // returns 360, the height is 300 * 360 / 400 = 270.
    val height = message.mediaEntity!!.height * width / message.mediaEntity!!.width

    gifMarkText.visibility = if (message.mediaEntity!!.isGif) View.VISIBLE else View.GONE

    messageImage.layoutParams.width = width.toInt()
    messageImage.layoutParams.height = height.toInt()

    // The preview is blurred; tapping it opens the full photo
    Glide.with(layout.context).clear(messageImage)
    // The clear call above cancels any load still pending for this view, so a reused balloon does
    // not show the previous message's image. asBitmap renders a GIF as a single still frame.
    Glide.with(layout.context)
        .asBitmap()
        .load(message.mediaEntity!!.uri)
        .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 5)))
        .into(messageImage)

    receivedAtText.text = SimpleDateFormat("a hh:mm").format(message.sentAt!!)

    messageImage.setOnClickListener {
      layout.context.apply {
        startActivity(Intent(layout.context, PhotoViewActivity::class.java).apply {
          // The full photo view gets the unblurred media URI under the key that PhotoViewActivity
          // supplies.
          putExtra(PhotoViewActivity.getPhotoPathKey(), message.mediaEntity!!.uri)
        })
      }
    }

    reportIcon.setOnClickListener {
      // The report targets ChatSession.userId!!, not an id taken from the message.
      ReportDialog().also {
        it.targetId = ChatSession.userId!!
      }.let { dialog ->
        (layout.context as RxAppCompatActivity).supportFragmentManager.beginTransaction()
            .add(dialog, "reportDialog")
            .commit()
      }
    }
  }
}
