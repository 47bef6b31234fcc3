/*
 * Turns a chat Message into a LastMessageInfo and stores it in MessageRepository under the given
 * room id, which defaults to the current ChatSession room.
 */
package history

import core.ChatSession
import db.MessageRepository
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.entity.LastMessageInfo
import kr.pelvara.common.room.RoomMessageDto
import java.util.Date

/** Keeps the messages of rooms; a random chat is not kept. */
object MessageHistory {
    fun add(message: Message, roomId: Long? = ChatSession.roomId) {
        // A null room id, as in the random chat, returns before anything is stored.
        roomId ?: return
        val media = message.mediaEntity?.let {
            // Width and height are kept only when the entity counts as media; otherwise they are
            // stored as null.
            RoomMessageDto.MediaDto(it.uri.toString(), it.thumbPath, if (it.isMedia) it.width else null, if (it.isMedia) it.height else null)
        }
        // A message without a send time is stored with the current time.
        MessageRepository.insert(
            roomId, LastMessageInfo(message.content, media, message.type, message.read, message.sentAt ?: Date(), message.twilioRoomName, message.timeout),
        )
    }
}
