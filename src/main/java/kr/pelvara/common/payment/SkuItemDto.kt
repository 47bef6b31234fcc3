/*
 * Pairs a billing SkuDetails with a mutable display price, an amount and a type string.
 */
package kr.pelvara.common.payment

import androidx.annotation.Keep
import com.android.billingclient.api.SkuDetails
import java.text.NumberFormat

@Keep
data class SkuItemDto(val skuName: String,
                      var price: String,
                      var skuDetails: SkuDetails,
                      val amount: Int,
                      val type: String) {

    /**
     * Uses the default locale's number format, so 1200 becomes 1,200 under an English locale.
     */
    val formatAmount: String
        get() =
            NumberFormat.getInstance().format(amount)

    val isTimeType: Boolean
        get() = "TIME" == type
}
