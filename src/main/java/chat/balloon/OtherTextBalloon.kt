/*
 * Binds an incoming text message by showing its content and received time. A long press vibrates
 * briefly and opens a message menu. The menu handles only the copy item, which puts the text on
 * the clipboard and shows a confirmation toast containing it. Other items do nothing here.
 */
package chat.balloon

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.menu.MenuPopup
import app.resources.IdConstants
import app.resources.MenuConstants
import app.resources.StringIdConstants
import kr.pelvara.common.chatting.Message
import java.text.SimpleDateFormat
import java.util.Locale

class OtherTextBalloon(parentView: View, notifyDataSetChanged: () -> Unit) :
    BaseBalloon(parentView, IdConstants.layoutOtherText, notifyDataSetChanged) {

    private val messageText: TextView = parentView.findViewById(IdConstants.textViewMessageOther)
    private val receivedAtText: TextView = parentView.findViewById(IdConstants.textViewOtherTextReceivedAt)

    override fun render(message: Message) {
        messageText.text = message.content

        // The pattern gives the AM/PM marker and 12-hour time in the device locale, so 14:05
        // becomes "PM 02:05" in English.
        val formatter = SimpleDateFormat("a hh:mm", Locale.getDefault())
        receivedAtText.text = formatter.format(message.sentAt!!)

        messageText.setOnLongClickListener { view ->
            val vibrator = layout.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // A five-millisecond pulse confirms that the long press registered.
            vibrator.vibrate(5)
            MenuPopup(layout.context, MenuConstants.messageMenu,
                onItemClick = {
                    when (it.id) {
                        IdConstants.copyMenuItem -> {
                            val messageFormat = layout.context.getString(StringIdConstants.copyComplete)
                            val text = message.content
                            val clipboard = layout.context.getSystemService(
                                Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // The clip is set before the toast, so the copy still happens even if
                            // the force-unwrap of text in the toast then throws.
                            val clip = ClipData.newPlainText("CopyText", text)
                            clipboard.setPrimaryClip(clip)
                            Toast.makeText(layout.context, String.format(messageFormat, text!!), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            ).show(layout.context)
            // Returning false leaves the long click unconsumed.
            return@setOnLongClickListener false
        }
    }

    override fun accepts(messageType: Message.MessageType): Boolean {
        return Message.MessageType.OTHER_TEXT == messageType
    }
}
