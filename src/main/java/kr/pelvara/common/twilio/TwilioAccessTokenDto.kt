/*
 * Holds the single token string of a Twilio access token.
 */
package kr.pelvara.common.twilio

import androidx.annotation.Keep

@Keep
data class TwilioAccessTokenDto(
    val token: String
)
