package kr.pelvara.common.entity

import androidx.annotation.Keep
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.room.RoomMessageDto
import java.util.Date

/** What a stored room message says. */
@Keep
data class LastMessageInfo(
    val message: String?,
    val media: RoomMessageDto.MediaDto?,
    val type: Message.MessageType,
    val read: Boolean,
    val sendAt: Date,
    val twilioRoomName: String?,
    val timeout: Long? = null,
) {
    /** Sent by the other side. */
    val otherMessage: Boolean
        get() = type.name.startsWith("OTHER_")
}
