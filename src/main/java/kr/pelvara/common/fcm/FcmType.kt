/*
 * Maps each push action name to a DTO class and handles the push. handle parses the JSON into that
 * class with Gson, stores talk-type messages that carry a room id through MessageHistory, then
 * lets the DTO act on an intent whose action is the entry's name. ChattingActivity registers its
 * receiver for every name here, so a new entry also widens that filter.
 */
package kr.pelvara.common.fcm

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import history.MessageHistory
import kr.pelvara.common.fcm.dto.AbstractFcmDto
import kr.pelvara.common.fcm.dto.AudioMessageFcmDto
import kr.pelvara.common.fcm.dto.ChatRoomAllowFcmDto
import kr.pelvara.common.fcm.dto.ConnectFcmDto
import kr.pelvara.common.fcm.dto.DisconnectFcmDto
import kr.pelvara.common.fcm.dto.FaceTalkMessageFcmDto
import kr.pelvara.common.fcm.dto.ImageMessageFcmDto
import kr.pelvara.common.fcm.dto.ImageTimeoutMessageFcmDto
import kr.pelvara.common.fcm.dto.NoticeFcmDto
import kr.pelvara.common.fcm.dto.PointUpdateFcmDto
import kr.pelvara.common.fcm.dto.PremiumFcmDto
import kr.pelvara.common.fcm.dto.ReadMessageFcmDto
import kr.pelvara.common.fcm.dto.TextMessageFcmDto
import kr.pelvara.common.fcm.dto.TypingFcmDto
import kr.pelvara.common.fcm.dto.VideoMessageFcmDto
import kr.pelvara.common.fcm.dto.VoiceTalkMessageFcmDto

/** The kinds of push, each with the DTO its data parses into; the push's action is its name. */
enum class FcmType(private val dtoClass: Class<out AbstractFcmDto>) {
    /**
     * Entry names are the action strings, so renaming one changes the action that is matched.
     */
    CONNECT(ConnectFcmDto::class.java),
    DISCONNECT(DisconnectFcmDto::class.java),
    MESSAGE(TextMessageFcmDto::class.java),
    IMAGE_MESSAGE(ImageMessageFcmDto::class.java),
    IMAGE_TIMEOUT_MESSAGE(ImageTimeoutMessageFcmDto::class.java),
    VIDEO_MESSAGE(VideoMessageFcmDto::class.java),
    AUDIO_MESSAGE(AudioMessageFcmDto::class.java),
    FACETALK_MESSAGE(FaceTalkMessageFcmDto::class.java),
    VOICETALK_MESSAGE(VoiceTalkMessageFcmDto::class.java),
    TYPING(TypingFcmDto::class.java),
    NOTICE(NoticeFcmDto::class.java),
    READ_MESSAGE(ReadMessageFcmDto::class.java),
    ROOM_ALLOW(ChatRoomAllowFcmDto::class.java),
    POINT_UPDATE(PointUpdateFcmDto::class.java),
    PREMIUM(PremiumFcmDto::class.java);

    /** A message from the partner that the screen shows as a balloon. */
    fun isTalkType() = this in setOf(MESSAGE, IMAGE_MESSAGE, IMAGE_TIMEOUT_MESSAGE, VIDEO_MESSAGE, AUDIO_MESSAGE, FACETALK_MESSAGE, VOICETALK_MESSAGE)

    /**
     * A push with no room id, or one of a non-talk type such as TYPING, is parsed and handled but
     * not stored.
     */
    fun handle(context: Context, json: String): AbstractFcmDto {
        val dto = gson.fromJson(json, dtoClass)
        // A room's messages are kept on the device whether or not the room is open.
        dto.roomId?.let { if (isTalkType()) MessageHistory.add(dto.chatMessage, it) }
        // The intent is new and carries only the action; it is filled by the DTO's own handle.
        dto.handle(context, Intent(name))
        // The parsed DTO is returned so the caller can use its fields.
        return dto
    }

    private companion object {
        /**
         * One Gson instance is shared by all entries.
         */
        val gson = Gson()
    }
}
