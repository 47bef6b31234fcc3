/*
 * Shows the premium subscription screen: it connects to Play billing, gets the subscription
 * product id from the server, looks up that product's price, and separately loads benefit text and
 * expiry state from a second server call. The two loads run on their own, with no order between
 * them. The purchase button gets a click handler only after the product details arrive, and it
 * then opens PaymentActivity. The layout button opens the Play subscription page. Purchase updates
 * reach an empty handler.
 */
package kr.pelvara.common.setting.premium

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import kr.pelvara.common.BaseActivity
import kr.pelvara.common.R
import app.room.RoomApiProvider
import app.room.launchWithProgress
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import kr.pelvara.common.payment.PaymentActivity
import kr.pelvara.common.utils.showToast
import kr.pelvara.common.utils.showToastText

class PremiumSubscriptionActivity : BaseActivity() {
    private lateinit var billingClient: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_premium_subscription)
        setTitle(R.string.premium_subscription_title)

        // Purchase updates from the client go to onPurchasesUpdated, so no purchase result is
        // acted on in this screen.
        billingClient =
            BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(::onPurchasesUpdated)
                .build()

        // 결제 시스템 접속
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    launch {
                        // If the server returns no data, no product query runs, so the price stays
                        // hidden and the purchase button never gets a handler.
                        RoomApiProvider.api().getSubscribe().data?.let { subscribeInfo ->
                            val skuList = listOf(subscribeInfo.productId)
                            val skuDetailParams = SkuDetailsParams
                                .newBuilder()
                                .setType(BillingClient.SkuType.SUBS)
                                .setSkusList(skuList)
                                .build()

                            // Playstore 정기 결제 정보를 가져옴.
                            billingClient.querySkuDetailsAsync(skuDetailParams) { result, skuDetails -> onSkuDetailsLoaded(skuDetails) }
                        }
                    }
                } else {
                    // Any setup code other than OK shows a toast and closes the screen.
                    this@PremiumSubscriptionActivity.showToast(R.string.subscribe_failed)
                    finish()
                }
            }
            override fun onBillingServiceDisconnected() {
                // Reuses the same listener, so every disconnect starts a new connection attempt
                // and a later OK setup queries the product again.
                billingClient.startConnection(this)
            }
        })

        // 프리미엄 혜택 얻어옴
        launchWithProgress(this) {
            RoomApiProvider.api().getSubscribeBenefit().data?.let { dto ->
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

                findViewById<TextView>(R.id.subscribe_explain).text = dto.benefitDescription

                // Without an expiry date no state shows the expiry line.
                when(dto.expiredAt?.let { dto.state }) {
                    SubscribeState.ACTIVE -> {
                        findViewById<TextView>(R.id.auto_renewal).visibility = View.VISIBLE
                        // Only ACTIVE and CANCEL show the expiry line; both format expiredAt.
                        findViewById<TextView>(R.id.auto_renewal).text = getString(R.string.subscribe_auto_renewal, dateFormat.format(dto.expiredAt))
                    }
                    SubscribeState.CANCEL -> {
                        findViewById<TextView>(R.id.auto_renewal).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.auto_renewal).text = getString(R.string.subscribe_cancel, dateFormat.format(dto.expiredAt))
                    }
                    else -> findViewById<TextView>(R.id.auto_renewal).visibility = View.GONE
                }
            }
        }

        findViewById<LinearLayout>(R.id.btn_view).setOnClickListener(::openSubscriptionManagement)
    }

    private fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>?) {
        // Only the first returned product is used.
        val skuDetails = skuDetailsList?.firstOrNull() ?: return

        // The price views are updated inside runOnUiThread, but the click handler below is set
        // directly on the calling thread.
        runOnUiThread {
            showPrice(skuDetails)
        }

        findViewById<Button>(R.id.btn_purchase).setOnClickListener(::openPaymentScreen)
    }

    private fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // 구매 업데이트는 이 화면에서 처리하지 않음
    }

    private fun showPrice(skuDetails: SkuDetails) {
        findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
        // The result is the store's formatted price, a slash, then the month string; a price of
        // "$1.99" gives "$1.99/" followed by that string.
        findViewById<TextView>(R.id.tv_price).text = skuDetails.price + "/" + getString(R.string.month)
    }

    // 구독 결제화면으로 이동
    private fun openPaymentScreen(view: View) {
        startActivity(Intent(this, PaymentActivity::class.java))
    }

    // playstore의 구독알림 화면으로 이동
    private fun openSubscriptionManagement(view: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Opens the URL with ACTION_VIEW, so whichever installed app handles the link shows the
        // subscription page.
        intent.data = Uri.parse("http://play.google.com/store/account/subscriptions")
        startActivity(intent)
    }
}
