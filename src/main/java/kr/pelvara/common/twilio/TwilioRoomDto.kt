/*
 * Holds a Twilio room's name and its sid, which may be null.
 */
package kr.pelvara.common.twilio

import androidx.annotation.Keep

@Keep
data class TwilioRoomDto(
    val name: String,
    val sid: String?
)
