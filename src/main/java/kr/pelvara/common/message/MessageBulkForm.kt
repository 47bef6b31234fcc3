/*
 * Carries one bulk-message request: target gender, recipient count, same-country flag and text.
 */
package kr.pelvara.common.message

import androidx.annotation.Keep
import kr.pelvara.common.Gender

@Keep
data class MessageBulkForm(
    val gender: Gender,
    val count: Int,
    val equalCountry: Boolean,
    val message: String
)
