/*
 * Drives random matching in ChattingActivity: the partner joins the server's waiting queue, the
 * user connects through the gender dialog, and the server pairs them. Once they are chatting,
 * tests act for the partner through server endpoints (partnerSays, partner.json, partner.form) and
 * check the partner's pushes and the user's message adapter. Each test starts with an empty queue,
 * push delivery started, and a fresh screen and partner. The user's points and free period are
 * read and set directly on the server, and the screen's behaviour is checked against them.
 */
package kr.pelvara.common

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.dialog.SendMailDialog
import app.points.ReportDialog
import app.room.Prefs
import bus.RxBus
import chat.MessageAdapter
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.bottomsheet.BottomSheetDialog
import events.PointUpdateEvent
import events.PremiumEvent
import kr.pelvara.common.TestServer.Partner
import kr.pelvara.common.TestServer.server
import kr.pelvara.common.TestServer.waitUntil
import kr.pelvara.common.chatting.Message.MessageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kr.pelvara.common.payment.PaymentActivity
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import kr.pelvara.common.twilio.TwilioVoiceActivity
import repository.GreetingRepository
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RandomChatTest {
    private lateinit var controller: ActivityController<ChattingActivity>
    private lateinit var activity: ChattingActivity
    private lateinit var partner: Partner
    private val me get() = server.userByToken(TestServer.fcmToken)!!

    @Before
    fun open() {
        // The server outlives each test; a user left waiting by an earlier test could otherwise be
        // paired instead of this partner.
        server.waiting.clear()
        TestServer.startFcm()
        controller = Robolectric.buildActivity(ChattingActivity::class.java).setup()
        activity = controller.get()
        // Created after the screen, but it joins the queue only inside matchWithPartner.
        partner = Partner()
    }

    @After
    fun close() {
        // Tests that already destroyed the screen are left as they are.
        if (!activity.isDestroyed) controller.pause().stop().destroy()
    }

    private val list get() = activity.findViewById<ListView>(R.id.listViewMessage)
    private val adapter get() = list.adapter as MessageAdapter
    private val messages get() = adapter.items
    /**
     * Newest message of the type; callers wait for it first, since a missing one gives index -1.
     */
    private fun row(type: MessageType): View = adapter.getView(messages.indexOfLast { it.type == type }, null, list)

    private fun genderDialog(): View {
        // The dialog is a fragment whose view appears asynchronously after the connect tap.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("GenderSelectDialog")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("GenderSelectDialog")!!.requireView()
    }

    /** The user asks for a stranger, of the gender given by its radio button, while the partner waits. */
    private fun matchWithPartner(prefer: Int = R.id.radioButtonPreferAny) {
        // The partner enters the queue first, so the user's request pairs with it.
        partner.json("POST", "chat/connect", mapOf("gender" to "FEMALE", "preferGender" to "UNKNOWN"))
        activity.findViewById<Button>(R.id.buttonConnect).performClick()
        val dialog = genderDialog()
        // Waiting until the shown balance equals me.point ensures the dialog has loaded before any
        // choice is made.
        waitUntil { dialog.findViewById<TextView>(R.id.textViewPoint).text == "${me.point}" }
        dialog.findViewById<RadioButton>(R.id.radioButtonMyMale).performClick()
        dialog.findViewById<RadioButton>(prefer).performClick()
        dialog.findViewById<AppCompatButton>(R.id.buttonConfirm).performClick()
        waitUntil { activity.status == ChattingActivity.Status.CHATTING }
        // Pushes the partner got while matching are kept for awaitPush.
        received += partner.pushes()
    }

    /**
     * Filled by matchWithPartner and awaitPush; each awaitPush check first adds the partner's
     * latest pushes, and its default check accepts any push of the type.
     */
    private val received = mutableListOf<Map<String, String>>()

    /** Waits until a push of that type, passing check, has reached the partner. */
    private fun awaitPush(type: String, check: (Map<String, String>) -> Boolean = { true }) =
        waitUntil { received += partner.pushes(); received.any { it["type"] == type && check(it) } }

    /**
     * Posts to chat/<type> with the user's token and clientType; the data pairs follow them in
     * mapOf, so a pair with either key replaces the default, since later entries win.
     */
    private fun partnerSays(type: String, vararg data: Pair<String, Any?>) =
        partner.json("POST", "chat/${type}", mapOf("token" to TestServer.fcmToken, "clientType" to "android", *data))

    private fun send(text: String) {
        activity.findViewById<EditText>(R.id.editTextMessage).setText(text)
        activity.findViewById<Button>(R.id.buttonSend).performClick()
    }

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun findsAStrangerAndShowsTheirCountryAndTheNotice() {
        // The first message announces the stranger and the second is the server's notice; the
        // title becomes the partner's nickname, and the server records the pair.
        matchWithPartner()
        assertEquals("A stranger from South Korea has joined.", messages[0].content)
        assertEquals(server.notice, messages[1].content)
        assertEquals(partner.user.nickname, activity.title)
        assertEquals(me.partner, partner.user)
    }

    @Test
    fun aPreferredGenderCostsPointsAndNeedsThem() {
        // With 5 points, a preferred gender is refused with a toast and the screen stays
        // disconnected.
        me.point = 5
        activity.findViewById<Button>(R.id.buttonConnect).performClick()
        genderDialog().apply {
            findViewById<RadioButton>(R.id.radioButtonMyMale).performClick()
            findViewById<RadioButton>(R.id.radioButtonPreferFemale).performClick()
            waitUntil { findViewById<TextView>(R.id.textViewPoint).text == "5" }
            findViewById<AppCompatButton>(R.id.buttonConfirm).performClick()
        }
        assertEquals(activity.getString(R.string.not_enough_point), ShadowToast.getTextOfLatestToast())
        assertEquals(ChattingActivity.Status.DISCONNECT, activity.status)

        // The old dialog is removed synchronously so that genderDialog() finds the new one shown
        // by the next connect.
        activity.supportFragmentManager.findFragmentByTag("GenderSelectDialog")!!.let {
            activity.supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        me.point = 100
        matchWithPartner(R.id.radioButtonPreferFemale)
        // The preference costs 10: 100 becomes 90.
        assertEquals(90, me.point)
        assertEquals(activity.getString(R.string.prefer_gender_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theGenderDialogCountsDownTheFreePeriodOpensTheShopAndCanBeSkipped() {
        // With 30 free seconds, the point layout is hidden and the countdown shown instead.
        me.freeUntilSeconds = 30
        activity.findViewById<Button>(R.id.buttonConnect).performClick()
        val dialog = genderDialog()
        val free = dialog.findViewById<TextView>(R.id.textViewFreeRemain)
        waitUntil { free.visibility == View.VISIBLE }
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.layoutPoint).visibility)
        assertTrue(free.text.contains("30"))
        // Paused and resumed, the dialog counts on from the server's fresh remaining time.
        waitUntil { free.text.contains("27") }
        controller.pause().resume()
        TestServer.runFor(2500)
        // All digits of the text are joined into one number, so the text must hold only the count;
        // it may trail the server's current remainder by at most one second.
        assertTrue(free.text.filter { it.isDigit() }.toString().toInt() >= me.freeUntilSeconds - 1)

        // The charge button opens PaymentActivity.
        dialog.findViewById<AppCompatButton>(R.id.buttonCharge).performClick()
        assertEquals(PaymentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        dialog.findViewById<RadioButton>(R.id.radioButtonMyMale).performClick()
        // Do not ask is checked; inside the free period the preferred match costs nothing, so the
        // balance stays 100.
        dialog.findViewById<android.widget.CheckBox>(R.id.checkBoxDoNotAsk).performClick()
        dialog.findViewById<RadioButton>(R.id.radioButtonPreferFemale).performClick()
        partner.json("POST", "chat/connect", mapOf("gender" to "FEMALE", "preferGender" to "UNKNOWN"))
        dialog.findViewById<AppCompatButton>(R.id.buttonConfirm).performClick()
        waitUntil { activity.status == ChattingActivity.Status.CHATTING }
        assertEquals(100, me.point)

        // After leaving, connect goes straight to WAITING with no dialog, and the server queues
        // me.
        activity.findViewById<Button>(R.id.buttonLeave).performClick()
        waitUntil { activity.status == ChattingActivity.Status.DISCONNECT }
        activity.findViewById<Button>(R.id.buttonConnect).performClick()
        waitUntil { activity.status == ChattingActivity.Status.WAITING }
        assertTrue(me in server.waiting)
    }

    @Test
    fun aMatchTheServerCannotFindStillConnects() {
        // The CONNECT push names matching history 999999, which the server does not know; any
        // throwable raised while the screen handles it is collected, and the list must be empty
        // once the screen is chatting.
        val crashes = TestServer.crashesDuring {
            server.push(TestServer.fcmToken, "CONNECT", partner.user, mapOf(
                "userId" to partner.user.id, "clientType" to "android", "countryCode" to "KR", "nickname" to partner.user.nickname,
                "gender" to "FEMALE", "remainPoint" to me.point, "preferGenderResult" to "NONE", "matchingHistoryId" to 999999, "avatarLink" to "", "notice" to server.notice,
            ))
            waitUntil { activity.status == ChattingActivity.Status.CHATTING }
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun textsGoBothWays() {
        matchWithPartner()
        // Surrounding spaces are trimmed before sending, and the field is cleared.
        send("  hello  ")
        waitUntil { partner.pushes().any { it["type"] == "MESSAGE" && it["message"] == "hello" } }
        assertEquals("", activity.findViewById<EditText>(R.id.editTextMessage).text.toString())

        partnerSays("text", "content" to "hi there")
        waitUntil { messages.last().type == MessageType.OTHER_TEXT }
        assertEquals("hi there", row(MessageType.OTHER_TEXT).findViewById<TextView>(R.id.textViewMessageOther).text)

        // 2001 characters are refused with a toast and nothing is added: the last message is still
        // the partner's.
        send("x".repeat(2001))
        assertEquals(activity.getString(R.string.message_too_long), ShadowToast.getTextOfLatestToast())
        assertEquals(MessageType.OTHER_TEXT, messages.last().type)
    }

    @Test
    fun aFailedSendShowsTheErrorIconAndRetries() {
        matchWithPartner()
        server.maintenance = true
        try {
            // While maintenance makes the send fail, the message is flagged with error; finally
            // ends maintenance before the retry.
            send("hello")
            waitUntil { messages.last().error }
        } finally {
            server.maintenance = false
        }
        val error = row(MessageType.ME_TEXT).findViewById<ImageView>(R.id.imageViewError)
        assertEquals(View.VISIBLE, error.visibility)
        // Tapping the error icon resends; the partner must receive hello exactly once.
        error.performClick()
        waitUntil { !messages.last().error && !messages.last().progress }
        assertEquals(View.GONE, row(MessageType.ME_TEXT).findViewById<ImageView>(R.id.imageViewError).visibility)
        assertEquals(listOf("hello"), partner.pushes().filter { it["type"] == "MESSAGE" }.map { it["message"] })
    }

    @Test
    fun aLongPressCopiesTheMessage() {
        matchWithPartner()
        partnerSays("text", "content" to "copy me")
        waitUntil { messages.last().type == MessageType.OTHER_TEXT }
        row(MessageType.OTHER_TEXT).findViewById<TextView>(R.id.textViewMessageOther).performLongClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // The sheet's list is found by id when present, and otherwise by searching its window.
        val items = sheet.findViewById<RecyclerView>(android.R.id.list) ?: findRecycler(sheet.window!!.decorView)
        items.measure(0, 0)
        items.layout(0, 0, 1000, 1000)
        items.getChildAt(0).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("copy me", clipboard.primaryClip!!.getItemAt(0).text)
        // The copy is confirmed by a toast as well as by the clipboard's first item.
        assertEquals("Copied: copy me", ShadowToast.getTextOfLatestToast())
    }

    private fun findRecycler(view: View): RecyclerView =
        view as? RecyclerView ?: (0 until (view as android.view.ViewGroup).childCount).asSequence()
            .mapNotNull { runCatching { findRecycler(view.getChildAt(it)) }.getOrNull() }.first()

    @Test
    fun typingIsSentAndShown() {
        matchWithPartner()
        activity.findViewById<EditText>(R.id.editTextMessage).setText("hello th")
        // Text typed but not sent reaches the partner as a TYPING push; this wait, and the wait
        // for the indicator to hide, pass 6000 instead of the default.
        waitUntil(6000) { partner.pushes().any { it["type"] == "TYPING" && it["message"] == "hello th" } }

        partnerSays("typing", "otherUserId" to me.id, "message" to "what")
        val typing = activity.findViewById<TextView>(R.id.textViewTyping)
        waitUntil { typing.visibility == View.VISIBLE }
        assertTrue(typing.text.contains("what"))
        waitUntil(6000) { typing.visibility == View.GONE }
    }

    @Test
    fun readReceiptsGoBothWays() {
        matchWithPartner()
        // A partner message shown on the open screen makes the user's side report it read.
        partnerSays("text", "content" to "read this")
        waitUntil { partner.pushes().any { it["type"] == "READ_MESSAGE" } }

        send("and this")
        waitUntil { messages.last().sentAt != null && !messages.last().progress }
        // Until the partner reads, the read check on the user's own message is hidden; a form POST
        // to chat/read makes it show.
        assertEquals(View.GONE, row(MessageType.ME_TEXT).findViewById<ImageView>(R.id.imageViewReadCheck).visibility)
        partner.form("POST", "chat/read", "otherUserId" to me.id)
        waitUntil { messages.last().read }
        assertEquals(View.VISIBLE, row(MessageType.ME_TEXT).findViewById<ImageView>(R.id.imageViewReadCheck).visibility)
    }

    @Test
    fun leavingTellsThePartner() {
        matchWithPartner()
        activity.findViewById<Button>(R.id.buttonLeave).performClick()
        // Leaving pushes DISCONNECT to the partner and clears me.partner on the server.
        waitUntil { partner.pushes().any { it["type"] == "DISCONNECT" } }
        assertEquals(ChattingActivity.Status.DISCONNECT, activity.status)
        assertNull(me.partner)
    }

    @Test
    fun thePartnerLeavingOffersALetter() {
        matchWithPartner()
        partner.json("POST", "chat/disconnect", mapOf("token" to TestServer.fcmToken))
        waitUntil { activity.status == ChattingActivity.Status.DISCONNECT }
        // The partner leaving adds a DISCONNECT row followed by the chatDisconnected text.
        assertEquals(MessageType.DISCONNECT, messages[messages.size - 2].type)
        assertEquals(activity.getString(R.string.chatDisconnected), messages.last().content)

        // With 5 points, the letter offered from the DISCONNECT row is refused.
        me.point = 5
        row(MessageType.DISCONNECT).findViewById<TextView>(R.id.textViewDisconnect).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("SendMailDialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("SendMailDialog") as SendMailDialog
        dialog.requireView().findViewById<EditText>(R.id.editContent).setText("Nice talking")
        dialog.requireView().findViewById<Button>(R.id.buttonSend).performClick()
        assertEquals(activity.getString(R.string.notEnoughPoints), ShadowToast.getTextOfLatestToast())

        // The dialog holds its own copy of the user, so both that copy and the server balance are
        // set to 50; the letter then costs 10, leaving 40.
        dialog.user = dialog.user!!.copy(point = 50)
        me.point = 50
        dialog.requireView().findViewById<Button>(R.id.buttonSend).performClick()
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { partner.user.mails.isNotEmpty() }
        assertEquals("Nice talking", partner.user.mails.single().content)
        assertEquals(40, me.point)
    }

    @Test
    fun reportingThePartnerAsksForTextOnTheThirdReason() {
        matchWithPartner()
        activity.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.menuReport))
        waitUntil { activity.supportFragmentManager.findFragmentByTag("reportDialog")?.view != null }
        val view = (activity.supportFragmentManager.findFragmentByTag("reportDialog") as ReportDialog).requireView()
        // The third reason shows the free-text field, and leaving it empty blocks the report with
        // REPORT_TEXT_REQUIRED.
        view.findViewById<RadioButton>(R.id.radioThirdOption).performClick()
        assertEquals(View.VISIBLE, view.findViewById<EditText>(R.id.editTextOther).visibility)
        view.findViewById<Button>(R.id.buttonReport).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.REPORT_TEXT_REQUIRED) }

        view.findViewById<EditText>(R.id.editTextOther).setText("rude")
        // 1600 ms of real time pass between the refused tap and the second report tap.
        Thread.sleep(1600)
        view.findViewById<Button>(R.id.buttonReport).performClick()
        waitUntil { server.reports.any { it.from == me.id && it.target == partner.user.id } }
        assertEquals("rude", server.reports.last().other)
        // The report carries the typed text and the type DIRECT.
        assertEquals("DIRECT", server.reports.last().type)
    }

    @Test
    fun blockingThePartner() {
        matchWithPartner()
        activity.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.menuBlock))
        // Confirming the block adds the partner to me.blocked and ends the chat.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { partner.user.id in me.blocked }
        waitUntil { activity.status == ChattingActivity.Status.DISCONNECT }
    }

    @Test
    fun pushesReachTheScreenAndTheBus() {
        matchWithPartner()
        val events = mutableListOf<Any>()
        // Collects every event posted on the bus from here on.
        RxBus.getInstance().toObservable(Any::class.java).subscribe { events += it }
        // Only the KR notice is shown; POINT_UPDATE and PREMIUM arrive as bus events, and an
        // unknown type becomes an UNKNOWN message.
        server.push(TestServer.fcmToken, "NOTICE", null, mapOf("countryCode" to "US", "message" to "for America"))
        server.push(TestServer.fcmToken, "NOTICE", null, mapOf("countryCode" to "KR", "message" to "for Korea"))
        server.push(TestServer.fcmToken, "POINT_UPDATE", null, mapOf("point" to 77))
        server.push(TestServer.fcmToken, "PREMIUM", null)
        server.push(TestServer.fcmToken, "SOMETHING_NEW", partner.user)
        waitUntil { messages.any { it.type == MessageType.UNKNOWN } && messages.any { it.content == "for Korea" } }
        assertFalse(messages.any { it.content == "for America" })
        // contains compares with equals, so PointUpdateEvent(77) must equal the posted event.
        assertTrue(events.contains(PointUpdateEvent(77)))
        assertTrue(events.any { it is PremiumEvent })
    }

    @Test
    fun rechattingAttestsOnceAndShowsTheInterstitialOnItsTurn() {
        // The count is set to the server's interval, so this connect shows the interstitial: the
        // shown count read beforehand must rise by one once the server has recorded attestation
        // and the dialog is open.
        Prefs.putInt("signed.count", server.everyShowInterstitialAd)
        val shown = InterstitialAd.shown
        waitUntil { true }
        activity.findViewById<Button>(R.id.buttonConnect).performClick()
        waitUntil { me.attested }
        genderDialog()
        assertEquals(shown + 1, InterstitialAd.shown)
    }

    @Test
    fun theAttachPanelSendsAFaceTalkAndAPhotoToTheStranger() {
        matchWithPartner()
        shadowOf(activity.application).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
        )
        // The call description dialog's start button sends the face talk; the camera photo that
        // follows goes to the stranger as a timed image.
        AttachPanel.describeCall(activity, 0, "twilioFacetalkDescriptionDialog").findViewById<Button>(R.id.start_button).performClick()
        awaitPush("FACETALK_MESSAGE")
        activity.findViewById<View>(R.id.layoutCamera).performClick()
        AttachPanel.takePhoto(activity)
        awaitPush("IMAGE_TIMEOUT_MESSAGE")
        assertEquals(MessageType.ME_IMAGE_TIME_OUT, messages.last().type)
    }

    @Test
    fun closingTheScreenTellsThePartner() {
        matchWithPartner()
        // Finishing and destroying the screen sends DISCONNECT; @After then leaves the destroyed
        // screen alone.
        activity.finish()
        controller.pause().stop().destroy()
        awaitPush("DISCONNECT")
        assertNull(me.partner)
    }

    @Test
    fun anOpenCallScreenClosesWhenThePartnerLeaves() {
        matchWithPartner()
        // Every MediaPlayer reports 200 ms and no preparation delay, so players on the call screen
        // can prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        val call = Robolectric.buildActivity(TwilioVoiceActivity::class.java, android.content.Intent()
            .putExtra("twilio.access.token", "token").putExtra("twilio.room.name", "voicetalk-1")).setup().get()
        // The partner leaving must finish the open call screen.
        partner.json("POST", "chat/disconnect", mapOf("token" to TestServer.fcmToken))
        waitUntil { call.isFinishing }
    }

    @Test
    fun theAutoGreetingGreetsTheStranger() {
        // The greeting and its preference are set before matching, so the greeting reaches the
        // partner as a MESSAGE once they are paired.
        GreetingRepository.add("Hello, stranger")
        Prefs.putBoolean("auto.greeting.message", true)
        matchWithPartner()
        awaitPush("MESSAGE") { it["message"] == "Hello, stranger" }
    }

    @Test
    fun aPreferredGenderCostsPointsOnceTheFreePeriodRunsOut() {
        // One free second is left; once the server reaches 0, the preference is charged and 100
        // becomes 90.
        me.freeUntilSeconds = 1
        waitUntil { me.freeUntilSeconds == 0 }
        matchWithPartner(R.id.radioButtonPreferFemale)
        assertEquals(90, me.point)
    }
}
