/*
 * Holds one received mailbox message; MailBoxActivity binds each field to a list row, and
 * avatarLink may be null.
 */
package kr.pelvara.common.message

import androidx.annotation.Keep
import java.util.Date
import kr.pelvara.common.Gender

@Keep
data class MessageDto(
    val messageId: Long,
    val userId: Long,
    val gender: Gender,
    val nickname: String,
    val content: String,
    val createdAt: Date,
    val avatarLink: String?
)
