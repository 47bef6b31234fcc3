/*
 * Carries a server notice that shows in chat as a system message. The base handle broadcasts it
 * whoever sent it and never shows a toast for it.
 */
package kr.pelvara.common.fcm.dto

import androidx.annotation.Keep
import kr.pelvara.common.chatting.Message
import java.util.Date

@Keep
data class NoticeFcmDto(val countryCode: String,
                        val message: String) : AbstractFcmDto() {

    override val chatMessage: Message
        get() {
        return Message(message, Message.MessageType.SYSTEM, date = Date())
    }
}
