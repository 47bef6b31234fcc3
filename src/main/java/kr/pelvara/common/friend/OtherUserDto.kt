/*
 * Holds one search result's identity, gender, nickname, country, sign-up date and optional avatar
 * link.
 */
package kr.pelvara.common.friend

import androidx.annotation.Keep
import java.util.Date
import kr.pelvara.common.Gender

@Keep
data class OtherUserDto(
    val ranchatUserId: Long,
    val gender: Gender,
    val nickname: String,
    val countryCode: String,
    val signedAt: Date,
    val avatarLink: String?,
)
