/*
 * Shows a plain text line for SYSTEM, UNKNOWN and ME_VOICE_TALK messages, using the message
 * content or a fixed string.
 */
package chat.balloon

import android.view.View
import android.widget.TextView
import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.Message.MessageType

/** A line of the app's own text in the conversation: notices, and what no other balloon shows. */
class SystemBalloon(parentView: View, notifyDataSetChanged: () -> Unit) :
    BaseBalloon(parentView, DialogType.system_balloon, notifyDataSetChanged) {
    /**
     * The view is found on the row after the base constructor has inflated the layout into it.
     */
    private val text = parentView.findViewById<TextView>(IdConstants.textViewSystem)

    override fun accepts(messageType: MessageType) =
        messageType == MessageType.SYSTEM || messageType == MessageType.UNKNOWN || messageType == MessageType.ME_VOICE_TALK

    override fun render(message: Message) {
        // Content comes first; without content, ME_VOICE_TALK gets the voice talk string and the
        // other types get the unknown message string.
        text.text = message.content ?: layout.context.getString(
            if (message.type == MessageType.ME_VOICE_TALK) StringIdConstants.voiceTalkMessage else StringIdConstants.unknownMessage
        )
    }
}
