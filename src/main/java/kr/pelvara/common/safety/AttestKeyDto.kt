/*
 * Wraps one key string in a data class that Keep protects from shrinking.
 */
package kr.pelvara.common.safety

import androidx.annotation.Keep

@Keep
data class AttestKeyDto(
    val key: String,
)
