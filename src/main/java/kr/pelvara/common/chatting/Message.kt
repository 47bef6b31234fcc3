/*
 * Holds one message for the chat screens and is serializable; from rebuilds a message from a room
 * message DTO, turning its media into a MediaEntity.
 */
package kr.pelvara.common.chatting

import android.net.Uri
import app.media.MediaEntity
import kr.pelvara.common.room.RoomMessageDto
import java.io.Serializable
import java.util.Date

/** One row of a conversation; date is when it was sent. */
class Message(
    var content: String? = null,
    val type: MessageType,
    var mediaEntity: MediaEntity? = null,
    date: Date? = null,
    var progress: Boolean = false,
    var error: Boolean = false,
    var read: Boolean = false,
    var timeout: Long? = null,
    var viewAt: Long = 0L,
    var twilioRoomName: String? = null,
) : Serializable {
    /**
     * Taken from date and may be null; MessageHistory stores the current time in that case.
     */
    var sentAt: Date? = date
    /**
     * Set by ChattingActivity.addMessage to the item that was last before this one.
     */
    var previousMessage: Message? = null

    /**
     * ME_ marks the user's own messages and OTHER_ the partner's; markMessagesRead and
     * LastMessageInfo.otherMessage depend on these prefixes.
     */
    enum class MessageType {
        UNKNOWN, SYSTEM, DISCONNECT,
        ME_TEXT, ME_IMAGE, ME_IMAGE_TIME_OUT, ME_VIDEO, ME_AUDIO, ME_FACE_TALK, ME_VOICE_TALK,
        OTHER_TEXT, OTHER_IMAGE, OTHER_IMAGE_TIME_OUT, OTHER_VIDEO, OTHER_AUDIO, OTHER_FACE_TALK, OTHER_VOICE_TALK,
    }

    companion object {
        fun from(dto: RoomMessageDto) = Message(
            dto.message, dto.type,
            dto.media?.let {
                // Only the two video types map to VIDEO; any other type with media, such as
                // ME_IMAGE, maps to IMAGE.
                val video = dto.type == MessageType.ME_VIDEO || dto.type == MessageType.OTHER_VIDEO
                val type = if (video) MediaEntity.MediaType.VIDEO else MediaEntity.MediaType.IMAGE
                MediaEntity(null, Uri.parse(it.path), it.thumbPath, null, null, null, null, null, type, null, it.width, it.height)
            },
            dto.sendAt, read = dto.read, timeout = dto.timeout, twilioRoomName = dto.twilioRoomName,
        )
    }
}
