/*
 * Holds a room's last message in a data class whose fields Keep protects from shrinking.
 * fromEntity copies each LastMessageInfo field one to one, and the media object passes through
 * without conversion, so it must already be a MediaDto.
 */
package kr.pelvara.common.room

import androidx.annotation.Keep
import java.util.Date
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.entity.LastMessageInfo

@Keep
data class RoomMessageDto(
    val message: String? = null,
    val media: MediaDto? = null,
    val type: Message.MessageType,
    val read: Boolean = false,
    val sendAt: Date,
    val twilioRoomName: String? = null,
    val timeout: Long? = null,
) {
    companion object {
        fun fromEntity(message: LastMessageInfo): RoomMessageDto = RoomMessageDto(
            message = message.message,
            media = message.media,
            type = message.type,
            read = message.read,
            sendAt = message.sendAt,
            twilioRoomName = message.twilioRoomName,
            timeout = message.timeout,
        )
    }

    /**
     * A width or height left out is 0, not null; only an explicit null makes it null.
     */
    @Keep
    data class MediaDto(
        val path: String,
        val thumbPath: String? = null,
        val width: Int? = 0,
        val height: Int? = 0,
    )
}
