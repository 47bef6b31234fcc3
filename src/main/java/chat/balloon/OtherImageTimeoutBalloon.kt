package chat.balloon

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.points.ReportDialog
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.room.Dimension
import app.support.ResourceStrings
import app.support.reportTarget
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

        val imageWidth = Dimension.convertDpToPixel(180f)
        // Height keeps the media's aspect ratio at a fixed 180dp width, e.g. a 400x300 image at
        // 540px wide gives 405px tall; a zero width gives a nonsensical size.
        val factor = mediaEntity.height * imageWidth / mediaEntity.width

        // The timeout is in milliseconds and shown in whole seconds, e.g. 5500 displays as 5.
        descriptionText.text     =
            String.format(ResourceStrings.getString(StringIdConstants.timeoutFormat), (message.timeout!! / 1000).toInt())
        gifMarkText.visibility   = if (mediaEntity.isGif) View.VISIBLE else View.GONE
        photoView.layoutParams.width = imageWidth.toInt()
        photoView.layoutParams.height = factor.toInt()

        // Clears any earlier load on this recycled view before starting a new one, so a stale
        // image cannot land in this row.
        Glide.u(layout.context).n(photoView)
        Glide.u(layout.context).e().E0(mediaEntity.url)
            .a(k3.g_2.p0(id.b_2(25, 5)))
            .B0(photoView)

        // "a" is the AM/PM marker and hh the 12-hour hour, e.g. "PM 03:07".
        val formatter = SimpleDateFormat("a hh:mm")
        receivedAtText.text = formatter.format(message.sentAt!!)

        photoView.setOnClickListener {
            // a timed photo can only be opened once
            if (message.viewAt == 0L) {
                val intent = Intent(layout.context, PhotoViewActivity::class.java)
                intent.putExtra(PhotoViewActivity.photoPathKey, message.mediaEntity!!.url)
                intent.putExtra(PhotoViewActivity.photoTimeoutKey, message.timeout!!)
                layout.context.startActivity(intent)

                // Recorded on the in-memory message only; nothing here persists it.
                message.viewAt = System.currentTimeMillis()
            } else {
                Toast.makeText(layout.context, StringIdConstants.alreadyViewed, Toast.LENGTH_SHORT)
                    .show()
            }
        }

        // Opens the report dialog for this chat's report target; the cast requires an
        // RxAppCompatActivity host.
        reportButton.setOnClickListener {
            val dialog = ReportDialog()
            dialog.setReportTarget(reportTarget())
            (layout.context as RxAppCompatActivity)
                .W().l().d(dialog, "reportDialog")
                .g()
        }
    }

    override fun accepts(messageType: Message.MessageType): Boolean {
        return Message.MessageType.OTHER_IMAGE_TIME_OUT == messageType
    }
}
