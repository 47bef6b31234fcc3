/*
 * Sells in-app point products and a premium subscription through Google Play Billing, and reports
 * each purchase to the app server before consuming it. onCreate connects the BillingClient. Once
 * connected, handleInappPurchases settles purchases already owned, then builds the product grid
 * from the server's SKU list matched against Play's SkuDetails. Taps on a grid item or the
 * subscribe button start a billing flow, and Play returns the result to onPurchasesUpdated.
 * consumeProductId records a purchase on the server and only then consumes it on Play, after which
 * the point ticker and the pending notice are refreshed; a PointUpdateEvent on RxBus triggers the
 * same refresh.
 */
package kr.pelvara.common.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bus.RxBus
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.robinhood.ticker.TickerView
import app.resources.DialogType
import app.resources.IdConstants
import app.resources.StringIdConstants
import app.points.GridSpacingItemDecoration
import app.room.DensityUtils
import app.room.PointFormatter
import app.room.Prefs
import app.user.UserManager
import kr.pelvara.common.BaseActivity
import app.room.RoomApiProvider
import app.room.launchWithProgress
import event.IPointAddEvent
import events.PointUpdateEvent
import kr.pelvara.common.setting.premium.SubscribeState
import kr.pelvara.common.utils.showToast
import kr.pelvara.common.utils.showToastText
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Implements PurchasesUpdatedListener so Play delivers the result of every billing flow started
 * here to onPurchasesUpdated.
 */
class PaymentActivity : BaseActivity(), PurchasesUpdatedListener {
    /**
     * Built in onCreate and used by every other method, so none of them may run before onCreate.
     */
    private lateinit var billingClient: BillingClient
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DialogType.activity_payment)
        setTitle(StringIdConstants.payment_title)
        findViewById<RecyclerView>(IdConstants.sku_list).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(IdConstants.sku_list).addItemDecoration(
            GridSpacingItemDecoration(
                DensityUtils.dpToPx(4F), DensityUtils.dpToPx(4F)
            )
        )
        // enablePendingPurchases lets Play return PENDING purchases, which consumeProductId and
        // queryInappPurchases treat separately; setListener(this) routes flow results to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build()
        billingClient.startConnection(object : BillingClientStateListener {
            // Belongs to this listener object; a disconnect is retried only if it arrives before
            // setup has finished, and later disconnects are not retried.
            private var setupDone = false
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                setupDone = true
                // 0 is BillingResponseCode.OK; any other code shows a toast and closes the screen,
                // since nothing can be bought without a connection.
                if (billingResult.responseCode == 0) {
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result, purchaseList ->
                        handleInappPurchases(this@PaymentActivity, result, purchaseList)
                    }
                } else {
                    this@PaymentActivity.showToast(StringIdConstants.billing_unavailable)
                    finish()
                }
            }

            override fun onBillingServiceDisconnected() {
                if (!setupDone) {
                    // Reconnects with this same listener object, so setupDone keeps its value
                    // across retries.
                    billingClient.startConnection(this)
                }
            }
        })
        // Each PointUpdateEvent refreshes the ticker and the pending notice on the main thread.
        RxBus.getInstance().toObservable(PointUpdateEvent::class.java).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(
            bindToLifecycle()
        ).subscribe {
            refreshUserPoint()
            queryInappPurchases()
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // The failure branch runs on a non-zero response code or when no purchases come back; the
        // server log carries the code, the message and each purchase's raw JSON joined by
        // newlines, or an empty string when the list is null.
        if (billingResult.responseCode != 0 || purchases.isNullOrEmpty()) {
            if (!billingResult.debugMessage.isBlank()) showToastText(billingResult.debugMessage)
            launch {
                RoomApiProvider.api().sendLog(
                    mapOf(
                        "type" to "payment",
                        "error" to billingResult.responseCode.toString(),
                        "message" to billingResult.debugMessage,
                        "payment" to (purchases?.joinToString("\n") {
                            it.originalJson
                        } ?: "")
                    )
                )
            }
        }
        // Runs on both branches; purchases that are not auto-renewing are consumed, and
        // auto-renewing subscriptions are left alone.
        purchases?.filter { !it.isAutoRenewing }?.forEach { consumeProductId(it) }
    }

    /**
     * Handles the purchases found at startup, grouped by state.
     */
    private fun handleInappPurchases(activity: PaymentActivity, billingResult: BillingResult, purchases: List<Purchase>) {
        purchases.groupBy { it.purchaseState }.also { map ->
            map[Purchase.PurchaseState.PURCHASED]?.forEach { consumeProductId(it) { queryInappPurchases() } }
            val pendingList = map[Purchase.PurchaseState.PENDING]
            // With two pending purchases, for example, the long toast's string is formatted with
            // 2.
            if (pendingList?.isNotEmpty() == true) activity.showToastText(
                getString(StringIdConstants.exist_pendings, pendingList.size),
                Toast.LENGTH_LONG
            )
            queryInappPurchases()
            // false sets the first ticker value without animation.
            refreshUserPoint(false)
            launchWithProgress(activity) {
                // Null server data leaves the grid empty. The server's SKU names are sent to Play,
                // and only the items Play returns are kept, each given its matching SkuDetails, in
                // server order. If the server lists three names and Play knows two, the grid shows
                // two.
                RoomApiProvider.api().getSkuItems().data?.let { data ->
                    SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(data.map { dto -> dto.skuName }).build().let { params ->
                        billingClient.querySkuDetailsAsync(params) { _: BillingResult, out: MutableList<SkuDetails>? ->
                            data.filter { item: SkuItemDto ->
                                out?.any { it.sku == item.skuName } == true
                            }.onEach { item: SkuItemDto ->
                                item.skuDetails = out?.firstOrNull { it.sku == item.skuName }!!
                            }.also {
                                // Posted with runOnUiThread so the adapter is set on the main
                                // thread whatever thread the billing callback uses.
                                runOnUiThread {
                                    findViewById<RecyclerView>(IdConstants.sku_list).adapter =
                                        SkuAdapter(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A PENDING purchase only shows a toast; the server is not called and the callback is not
     * invoked. Any other purchase goes to the server first and is consumed on Play only if the
     * server returns data, so a rejected purchase stays unconsumed and the next startup query
     * finds it again.
     */
    private fun consumeProductId(it: Purchase, call: (() -> Unit)? = null) {
        if (it.purchaseState == Purchase.PurchaseState.PENDING) {
            showToast(StringIdConstants.purchase_pending)
        } else {
            // The first product id goes in its own field, and the full skus list is sent as well.
            PurchaseRequest(
                it.orderId,
                it.packageName,
                it.skus[0],
                it.purchaseTime,
                it.purchaseToken,
                it.purchaseState,
                it.developerPayload,
                it.isAcknowledged,
                it.isAutoRenewing,
                it.originalJson,
                it.signature,
                it.skus
            ).also {
                launchWithProgress(this) {
                    // Null data means the server did not accept the purchase.
                    RoomApiProvider.api().consumeProductId(it).data.let { data ->
                        if (null != data) {
                            this@PaymentActivity.showToast(StringIdConstants.purchase_complete)
                            // The consume result is ignored; points, the callback and the pending
                            // notice are refreshed either way.
                            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(it.purchaseToken).build()) { _, _ ->
                                refreshUserPoint()
                                call?.invoke()
                                // 유저 성별 다시 물어보기
                                Prefs.putBoolean("do.not.ask.gender", false)
                                queryInappPurchases()
                            }
                        } else {
                            this@PaymentActivity.showToast(
                                StringIdConstants.purchase_failed, Toast.LENGTH_SHORT
                            )
                            // On failure the pending notice is still refreshed and the callback
                            // still runs, so callers continue as after a success.
                            queryInappPurchases()
                            call?.invoke()
                        }
                    }
                }
            }

        }
    }

    /**
     * Two independent coroutines fill in the benefit text and the subscription offer.
     */
    private fun refreshPremiumLayout() {
        launch {
            RoomApiProvider.api().getSubscribeBenefit().data?.let {
                findViewById<TextView>(IdConstants.benefit_description).text = it.benefitDescription
                // Formats the expiry as year-month-day with 24-hour time in the default locale.
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                // ACTIVE shows until when the subscription runs, CANCEL when it ends; any other
                // state hides the line.
                when (it.state) {
                    SubscribeState.ACTIVE -> {
                        findViewById<TextView>(IdConstants.expired_at).visibility = View.VISIBLE
                        findViewById<TextView>(IdConstants.expired_at).text =
                            getString(StringIdConstants.subscribe_active_until, format.format(it.expiredAt!!))
                    }

                    SubscribeState.CANCEL -> {
                        findViewById<TextView>(IdConstants.expired_at).visibility = View.VISIBLE
                        findViewById<TextView>(IdConstants.expired_at).text = getString(
                            StringIdConstants.subscribe_expire_date, format.format(it.expiredAt!!)
                        )
                    }

                    else -> findViewById<TextView>(IdConstants.expired_at).visibility = View.GONE
                }
            }
        }

        // Looks up the server's subscription product on Play. An empty result hides the premium
        // layout; otherwise the first detail supplies the price and the subscribe button's action.
        launch {
            RoomApiProvider.api().getSubscribe().data?.let { remote ->
                SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(listOf(remote.productId)).build().let { params ->
                    billingClient.querySkuDetailsAsync(params) { _: BillingResult, subscribeList: MutableList<SkuDetails>? ->
                        if (subscribeList.isNullOrEmpty()) {
                            findViewById<LinearLayout>(IdConstants.premium_layout).visibility = View.GONE
                        } else {
                            subscribeList.first().also {
                                runOnUiThread { showPrice(it) }
                                // The View and SkuDetails arguments select the private
                                // launch(View, SkuDetails) overload, which starts the subscription
                                // flow.
                                findViewById<Button>(IdConstants.subscribe_button).setOnClickListener { button ->
                                    launch(button, it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showPrice(skuDetails: SkuDetails) {
        findViewById<LinearLayout>(IdConstants.premium_layout).visibility = View.VISIBLE
        // Shows the Play price string, a slash, then the period string.
        findViewById<TextView>(IdConstants.subscribe_price).text =
            "${skuDetails.price}/${getString(StringIdConstants.subscribe_period)}"
    }

    /**
     * The account id and the profile id get the same value: the user key, a hyphen, then the
     * account_id_suffix string.
     */
    private fun launch(view: View, skuDetails: SkuDetails) {
        billingClient.launchBillingFlow(
            this,
            BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId("${UserManager.userKey()}-${getString(StringIdConstants.account_id_suffix)}")
                .setObfuscatedProfileId("${UserManager.userKey()}-${getString(StringIdConstants.account_id_suffix)}")
                .build()
        )
    }

    /**
     * Premium users have the premium layout hidden; other users have it refreshed. The formatted
     * point total goes to the ticker, and the raw point value is posted as an IPointAddEvent for
     * other subscribers.
     */
    fun refreshUserPoint(animate: Boolean = true) {
        launch {
            RoomApiProvider.api().getUserInfo().data?.let { userProfile ->
                if (userProfile.premium.not()) {
                    refreshPremiumLayout()
                } else findViewById<LinearLayout>(IdConstants.premium_layout).visibility = View.GONE
                findViewById<TickerView>(IdConstants.point_ticker).visibility = View.VISIBLE
                findViewById<TickerView>(IdConstants.point_ticker).setText(
                    PointFormatter.format(userProfile.point), animate
                )
                RxBus.getInstance().post(IPointAddEvent(userProfile.point))
            }
        }
    }

    /**
     * The pending notice is shown if any INAPP purchase is PENDING, and hidden otherwise,
     * including when the list is empty.
     */
    fun queryInappPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, purchases ->
            purchases.any { it.purchaseState == Purchase.PurchaseState.PENDING }.also {
                runOnUiThread {
                    findViewById<TextView>(IdConstants.pending_notice).visibility =
                        if (it) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Declared inner so it can use the activity's billingClient and getString.
     */
    inner class SkuAdapter(
        private val dataList: List<SkuItemDto>
    ) : RecyclerView.Adapter<SkuAdapter.SkuViewHolder>() {

        override fun getItemCount() = dataList.size

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): SkuViewHolder = SkuViewHolder(parent)

        /**
         * Builds the same flow parameters as the activity's launch, but takes the SkuDetails from
         * the tapped item.
         */
        private fun launch(activity: PaymentActivity, dto: SkuItemDto, view: View) {
            billingClient.launchBillingFlow(
                activity,
                BillingFlowParams.newBuilder()
                    .setSkuDetails(dto.skuDetails)
                    .setObfuscatedAccountId("${UserManager.userKey()}-${getString(StringIdConstants.account_id_suffix)}")
                    .setObfuscatedProfileId("${UserManager.userKey()}-${getString(StringIdConstants.account_id_suffix)}")
                    .build()
            )
        }

        override fun onBindViewHolder(
            holder: SkuViewHolder, position: Int
        ) = with(holder) {
            val dto = dataList[position]

            itemView.findViewById<TextView>(IdConstants.sku_price).text = dto.skuDetails.price
            itemView.findViewById<TextView>(IdConstants.sku_amount).text = dto.formatAmount
            // Time-type items show the time label and hide the point icon; all other items do the
            // reverse.
            itemView.findViewById<TextView>(IdConstants.sku_time_type).visibility =
                if (dto.isTimeType) View.VISIBLE else View.GONE
            itemView.findViewById<ImageView>(IdConstants.sku_point_icon).visibility =
                if (dto.isTimeType) View.GONE else View.VISIBLE
            itemView.setOnClickListener { launch(this@PaymentActivity, dto, it) }
        }

        /**
         * Inflates against the parent without attaching, since RecyclerView attaches the item view
         * itself.
         */
        inner class SkuViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                DialogType.item_sku, parent, false
            )
        )
    }
}
