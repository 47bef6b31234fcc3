package kr.pelvara.common.chatting.http

import androidx.annotation.Keep

/** Asks for a partner: the user's gender and the one wanted. */
@Keep
data class ConnectForm(val gender: String, val preferGender: String)

/** Leaves the chat with the partner holding token, or room roomId. */
@Keep
data class DisconnectForm(val token: String?, val roomId: Long?)

/**
 * Both token and roomId can be null. The random chat sends a token and a room sends a roomId, as
 * with DisconnectForm.
 */
@Keep
data class ChatForm(val token: String?, val content: String, val clientType: String?, val roomId: Long?)

@Keep
data class TypingForm(val token: String?, val clientType: String?, val roomId: Long?, val otherUserId: Long, val message: String)

@Keep
data class FaceTalkForm(val token: String?, val twilioRoomName: String, val clientType: String?, val roomId: Long?)

@Keep
data class VoiceTalkForm(val token: String?, val twilioRoomName: String, val clientType: String?, val roomId: Long?)
