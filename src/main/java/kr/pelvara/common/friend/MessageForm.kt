/*
 * Holds the content of a message addressed to another user, identified by their id.
 */
package kr.pelvara.common.friend

import androidx.annotation.Keep

@Keep
data class MessageForm(
    val otherUserId: Long,
    val content: String
)
