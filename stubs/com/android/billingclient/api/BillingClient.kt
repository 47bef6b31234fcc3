// Stand-in for Google Play Billing (com.android.billingclient 4.x is not served here). It connects,
// lists the asked products of the asked type that its own catalogue holds, and ends every purchase
// unpaid; only a test's own reportPurchase call makes it report a purchase.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class BillingClient private constructor(private val context: Context, private val listener: PurchasesUpdatedListener?) {
    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * build() accepts a missing listener and does not require enablePendingPurchases, whereas
         * the library's builder throws IllegalArgumentException in either case.
         */
        fun build() = BillingClient(context, listener).also { clients += it }
    }

    private val main = Handler(Looper.getMainLooper())

    fun startConnection(listener: BillingClientStateListener) {
        // Setup reports OK on the next main-looper turn without binding any Play service, and
        // onBillingServiceDisconnected is never called, unlike the real client, which can lose its
        // connection.
        main.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK, "")) }
    }

    fun endConnection() {
        clients -= this
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        val owned = synchronized(purchases) { purchases.filter { it.type == skuType } }
        main.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK, ""), owned) }
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val found = params.skus.mapNotNull { sku -> catalogue[sku]?.takeIf { it.first == params.type }?.let { SkuDetails(sku, it.second, params.type) } }
        main.post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK, ""), found.toMutableList()) }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // No purchase screen opens here: every flow posts USER_CANCELED to the listener while the
        // call itself returns OK, whereas Play Billing shows its purchase sheet and reports the
        // buyer's real outcome.
        val result = BillingResult(BillingResponseCode.USER_CANCELED, "Not paid: this store takes no payment")
        main.post { listener?.onPurchasesUpdated(result, null) }
        return BillingResult(BillingResponseCode.OK, "")
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val removed = synchronized(purchases) { purchases.removeAll { it.purchaseToken == params.purchaseToken } }
        val code = if (removed) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        main.post { listener.onConsumeResponse(BillingResult(code, ""), params.purchaseToken) }
    }

    companion object {
        /** The products the store sells for this app: sku to its type and shown price. */
        private val catalogue = mapOf(
            "point_100" to (SkuType.INAPP to "$0.99"),
            "point_500" to (SkuType.INAPP to "$3.99"),
            "premium_monthly" to (SkuType.SUBS to "$4.99"),
        )
        private val purchases = mutableListOf<Purchase>()
        private val clients = mutableListOf<BillingClient>()

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)

        /** For tests only: the store reports a purchase of sku to every open client. */
        @JvmStatic
        fun reportPurchase(sku: String, state: Int = Purchase.PurchaseState.PURCHASED, skuType: String = SkuType.INAPP): Purchase {
            val token = UUID.randomUUID().toString()
            val purchase = Purchase(
                "GPA.$token", clients.firstOrNull()?.context?.packageName ?: "", arrayListOf(sku),
                System.currentTimeMillis(), token, state, null, false, skuType == SkuType.SUBS,
                "{\"productId\":\"$sku\",\"purchaseToken\":\"$token\"}", "", skuType
            )
            synchronized(purchases) { purchases += purchase }
            clients.toList().forEach { client ->
                client.main.post { client.listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK, ""), mutableListOf(purchase)) }
            }
            return purchase
        }
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String)

class Purchase internal constructor(
    val orderId: String,
    val packageName: String,
    val skus: ArrayList<String>,
    val purchaseTime: Long,
    val purchaseToken: String,
    val purchaseState: Int,
    val developerPayload: String?,
    val isAcknowledged: Boolean,
    val isAutoRenewing: Boolean,
    val originalJson: String,
    val signature: String,
    internal val type: String,
) {
    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

class SkuDetails internal constructor(val sku: String, val price: String, val type: String)

class SkuDetailsParams private constructor(val type: String, val skus: List<String>) {
    class Builder internal constructor() {
        private var type = BillingClient.SkuType.INAPP
        private var skus: List<String> = emptyList()
        fun setType(type: String) = apply { this.type = type }
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun build() = SkuDetailsParams(type, skus)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun setObfuscatedAccountId(id: String) = this
        fun setObfuscatedProfileId(id: String) = this
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetails: MutableList<SkuDetails>?)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}
