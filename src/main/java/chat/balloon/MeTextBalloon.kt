/*
 * Renders an outgoing text message, with a retry action on its error icon and a copy menu on long
 * press. On retry the message is flagged as in progress with a fresh sentAt, and the list is
 * refreshed. A coroutine on the hosting activity then resends it, passing the same refresh
 * callback for success and for failure. A long press vibrates briefly and opens a popup. Its copy
 * item puts the text on the clipboard and confirms with a toast.
 */
package chat.balloon

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import kr.pelvara.common.BaseActivity
import app.resources.IdConstants
import app.resources.MenuConstants
import app.resources.StringIdConstants
import kotlinx.coroutines.launch
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.Message.MessageType
import app.menu.MenuPopup
import app.messaging.MessageUtils
import java.util.Date

class MeTextBalloon(parentView: View, dataSetChanged: () -> Unit) : BaseBalloon(parentView, IdConstants.balloon_me_text, dataSetChanged ) {

    private val messageText = parentView.findViewById<TextView>(IdConstants.textViewMessageMe)
    private val errorIcon = parentView.findViewById<ImageView>(IdConstants.imageViewError)
    private val sentAtText = parentView.findViewById<TextView>(IdConstants.textViewSentAt)
    private val readCheckIcon = parentView.findViewById<ImageView>(IdConstants.imageViewReadCheck)

    override fun bind(privateMessage: Message) {
        loadView(privateMessage)
    }

    override fun accepts(messageType: MessageType): Boolean {
        return MessageType.ME_TEXT == messageType
    }

    fun loadView(message: Message) {
        messageText.text = message.content

        showSentAt(sentAtText)
        showReadCheck(readCheckIcon)
        showError(errorIcon)
        errorIcon.setOnClickListener {
            message.progress = true
            message.error = false
            message.sentAt = Date()
            // Refreshing before the send starts lets the list redraw the progress state at once,
            // rather than after the send finishes.
            notifyDataSetChanged()
            (layout!!.context as BaseActivity).launch {
                MessageUtils.sendTextMessage(layout!!.context, message, onSuccess = notifyDataSetChanged, onFailure = notifyDataSetChanged)
            }
        }

        // Each long press first vibrates for 5 ms, then builds a new copy popup.
        messageText.setOnLongClickListener {
            (layout!!.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(5)
            val copyMenu = MenuPopup(layout!!.context, MenuConstants.copyMenu, onItemClick = {
                when (it.id) {
                    IdConstants.menuItemCopy -> {
                        val messageContent = message.content
                        val clipboardManager = layout!!.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clipData = ClipData.newPlainText("CopyText", messageContent)
                        clipboardManager.setPrimaryClip(clipData)
                        // The toast formats the copied text into the copy_complete string. The !!
                        // throws on null content, and by then the clip has already been set.
                        Toast.makeText(layout!!.context, String.format(layout!!.context.getString(StringIdConstants.copy_complete), messageContent!!), Toast.LENGTH_SHORT).show()
                    }
                }
            })
            copyMenu.show(layout!!.context)
            // Returning false reports the long click as not consumed.
            false
        }
    }

}
