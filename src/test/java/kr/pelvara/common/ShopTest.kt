/*
 * Drives the payment screen, the premium subscription screen and the auto-greeting screen under
 * Robolectric against the shared TestServer chat server. Before every test, startFcm registers a
 * fresh token, and me finds the matching server user on each read, so tests can set its points and
 * premium fields directly. Every check goes through waitUntil, which idles the main looper and
 * delivers pushes until the condition holds or five seconds pass. Purchases enter through
 * BillingClient.reportPurchase, whose update reaches every open billing client.
 */
package kr.pelvara.common

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.room.Prefs
import com.android.billingclient.api.BillingClient
import com.robinhood.ticker.TickerView
import kr.pelvara.common.TestServer.server
import kr.pelvara.common.TestServer.waitUntil
import kr.pelvara.common.payment.PaymentActivity
import kr.pelvara.common.setting.premium.AutoGreetingMessageActivity
import kr.pelvara.common.setting.premium.PremiumSubscriptionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import repository.GreetingRepository

/** The point shop, the premium subscription and auto greetings, with the store stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShopTest {
    /**
     * A getter, so each read asks the server again using the token from the latest startFcm; the
     * !! holds because startFcm waits until that user exists.
     */
    private val me get() = server.userByToken(TestServer.fcmToken)!!

    @Before
    fun open() {
        // Each test gets a new token and so a new server user, and screens left open by earlier
        // tests stop receiving push broadcasts.
        TestServer.startFcm()
    }

    private fun shop(): PaymentActivity = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()

    @Test
    fun theShopShowsBalanceAndProductsAndAPurchaseEndsUnpaid() {
        val activity = shop()
        val ticker = activity.findViewById<TickerView>(R.id.point_ticker)
        // A new user is expected to start with 100 points.
        waitUntil { ticker.text == "100" }
        val list = activity.findViewById<RecyclerView>(R.id.sku_list)
        waitUntil { list.adapter?.itemCount == 2 }
        // RecyclerView creates no child views until it is measured and laid out, so getChildAt(0)
        // would return null without this.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals("$0.99", list.getChildAt(0).findViewById<TextView>(R.id.sku_price).text)
        list.getChildAt(0).performClick()
        // The payment entry in the server log shows that the app reported the attempt; the toast
        // then carries the store's refusal.
        waitUntil { server.logs.any { it["type"] == "payment" } }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Not paid"))
        waitUntil { activity.findViewById<TextView>(R.id.subscribe_price).text.contains("$4.99") }
    }

    @Test
    fun aPurchaseTheStoreReportsRaisesTheBalance() {
        val activity = shop()
        val ticker = activity.findViewById<TickerView>(R.id.point_ticker)
        waitUntil { ticker.text == "100" }
        BillingClient.reportPurchase("point_100")
        // point_100 adds 100 points: the server reaches 100 + 100 = 200 first, and the ticker
        // catches up after that.
        waitUntil { me.point == 200 }
        waitUntil { ticker.text == "200" }
        assertEquals(activity.getString(R.string.purchase_complete), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPurchaseReachingTwoShopsIsCreditedOnce() {
        val shops = List(2) { shop() }
        shops.forEach { shop -> waitUntil { shop.findViewById<TickerView>(R.id.point_ticker).text == "100" } }
        BillingClient.reportPurchase("point_100")
        // Both shops receive the same purchase; once the alert dialog shows, the balance must be
        // 200, not 300, so only one credit counted.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals(200, me.point)
    }

    @Test
    fun pointsReceivedShowInTheOpenShop() {
        val ticker = shop().findViewById<TickerView>(R.id.point_ticker)
        waitUntil { ticker.text == "100" }
        // Another user sends 30 points over HTTP, and the shop learns of it only through a
        // delivered push: 100 + 30 = 130.
        TestServer.Partner().form("POST", "points/transfer", "targetUserId" to me.id, "point" to 30)
        waitUntil { ticker.text == "130" }
    }

    @Test
    fun aRefusedPaymentOpensTheShop() {
        val chat = Robolectric.buildActivity(ChattingActivity::class.java).setup().get()
        me.point = 0
        // With no points the room request is refused; runCatching swallows that error, so only the
        // chat screen's reaction is checked.
        kotlinx.coroutines.runBlocking { runCatching { app.room.RoomApiProvider.api().getTwilioRoom(kr.pelvara.common.twilio.TwilioRoomType.FACETALK) } }
        waitUntil { shadowOf(chat).peekNextStartedActivity() != null }
        assertEquals(PaymentActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePremiumScreenShowsPriceAndState() {
        me.premium = true
        // A premium user with an expiry date should see the auto-renewal line.
        me.premiumUntil = java.util.Date()
        val activity = Robolectric.buildActivity(PremiumSubscriptionActivity::class.java).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.tv_price).text.isNotEmpty() }
        assertTrue(activity.findViewById<TextView>(R.id.tv_price).text.contains("$4.99"))
        waitUntil { activity.findViewById<TextView>(R.id.auto_renewal).visibility == View.VISIBLE }
        activity.findViewById<Button>(R.id.btn_purchase).performClick()
        assertEquals(PaymentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Without an expiry date there is no expiry line.
        me.premiumUntil = null
        // A new activity is built so that the screen reads the changed user.
        val undated = Robolectric.buildActivity(PremiumSubscriptionActivity::class.java).setup().get()
        waitUntil { undated.findViewById<TextView>(R.id.subscribe_explain).text.isNotEmpty() }
        assertEquals(View.GONE, undated.findViewById<TextView>(R.id.auto_renewal).visibility)
    }

    @Test
    fun greetingsAreAddedSwitchedOnAndDeleted() {
        val activity = Robolectric.buildActivity(AutoGreetingMessageActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.ADD_BUTTON).performClick()
        // The dialog fragment's view exists only after the looper has run its transaction.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("AddAutoGreetingDialog")?.view != null }
        activity.supportFragmentManager.findFragmentByTag("AddAutoGreetingDialog")!!.requireView().apply {
            findViewById<EditText>(R.id.editTextGreeting).setText("Hello there!")
            findViewById<Button>(R.id.buttonSave).performClick()
        }
        assertEquals(listOf("Hello there!"), GreetingRepository.getGreetings().map { it.text })
        // Saving the first greeting also turns on the switch and the auto.greeting.message
        // preference.
        assertTrue(activity.findViewById<Switch>(R.id.AUTO_GREETING_SWITCH).isChecked)
        assertTrue(Prefs.getBoolean("auto.greeting.message", false))

        val list = activity.findViewById<RecyclerView>(R.id.RECYCLER_VIEW)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // Tapping a row asks for confirmation, and the positive button deletes the greeting.
        list.getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { GreetingRepository.getGreetings().isEmpty() }
    }
}
