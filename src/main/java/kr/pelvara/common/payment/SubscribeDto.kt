/*
 * Wraps a single product id; @Keep keeps it through shrinking.
 */
package kr.pelvara.common.payment

import androidx.annotation.Keep

@Keep
data class SubscribeDto(val productId: String)
