/*
 * One FAQ entry: a required title and an answer that may be null.
 */
package kr.pelvara.common.setting

import androidx.annotation.Keep

@Keep
data class FaqDto(
    val title: String,
    val content: String?,
)
