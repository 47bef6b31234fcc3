/*
 * Carries one store purchase's fields, including the raw JSON and its signature; @Keep keeps the
 * class and its members through code shrinking.
 */
package kr.pelvara.common.payment

import androidx.annotation.Keep

@Keep
data class PurchaseRequest(
    val orderId: String,
    val packageName: String,
    val sku: String,
    val purchaseTime: Long,
    val purchaseToken: String,
    val purchaseState: Int,
    val developerPayload: String?,
    val acknowledged: Boolean,
    val autoRenewing: Boolean,
    val originalJson: String,
    val signature: String,
    val skus: List<String>
)
