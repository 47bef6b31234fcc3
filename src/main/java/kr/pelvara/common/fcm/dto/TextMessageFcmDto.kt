/*
 * Turns a partner's text push into an incoming chat message stamped with the current time, and
 * uses the same text as the notification.
 */
package kr.pelvara.common.fcm.dto

import androidx.annotation.Keep
import kr.pelvara.common.chatting.Message
import java.util.Date

/** A text from the partner. */
@Keep
class TextMessageFcmDto(val message: String?) : AbstractFcmDto() {
    override val chatMessage: Message
        get() = Message(message, Message.MessageType.OTHER_TEXT, date = Date())

    override val notificationMessage: String?
        get() = message
}
