/*
 * Runs the settings screen and account flows under Robolectric against TestServer's server. Some
 * switches write server fields, some write device Prefs or the night mode, and the language pick
 * is kept in Prefs over the server's value. Other entries launch activities, and account deletion
 * finishes the screen after the server drops the user. Avatar, nickname, policy and phone checks
 * go through ChattingActivity's dialogs. verifyPhone is shared by the SMS and Firebase paths, and
 * each path supplies its own way to read the code that was sent.
 */
package kr.pelvara.common

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import app.room.Prefs
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.auth.PhoneAuthProvider
import kr.pelvara.common.TestServer.server
import kr.pelvara.common.TestServer.waitUntil
import kr.pelvara.common.avatar.AvatarSelectActivity
import kr.pelvara.common.friend.BlockedUserActivity
import kr.pelvara.common.payment.PaymentActivity
import kr.pelvara.common.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings screen and the account checks. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * A getter with !!, so it throws once the server no longer has this token's user.
     */
    private val me get() = server.userByToken(TestServer.fcmToken)!!

    @Before
    fun open() {
        TestServer.startFcm()
    }

    private fun settings(): SettingActivity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    @Test
    fun switchesChangeWhatTheServerOrTheDeviceKeeps() {
        // Set before the screen opens, so the unchecked switch can only come from the server's
        // value.
        me.useSearch = false
        // Counts the dialogs already shown, so the screen can be held to exactly one progress
        // dialog.
        val shown = ShadowDialog.getShownDialogs().size
        val activity = settings()
        val search = activity.findViewById<SwitchMaterial>(R.id.switchUseSearch)
        // The server's values fill the switches behind one progress dialog and are not sent back.
        waitUntil { activity.findViewById<SwitchMaterial>(R.id.switchUseAlarm).isChecked && ShadowDialog.getShownDialogs().none { it.isShowing } }
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        waitUntil { !search.isChecked }
        // The alarm switch started checked and search unchecked, so each click flips the matching
        // server field.
        search.performClick()
        waitUntil { me.useSearch }
        activity.findViewById<SwitchMaterial>(R.id.switchUseAlarm).performClick()
        waitUntil { !me.useAlarm }

        // Send-by-enter goes only to device Prefs, and dark mode only sets AppCompat's default
        // night mode.
        activity.findViewById<SwitchMaterial>(R.id.switchSendByEnter).performClick()
        assertTrue(Prefs.getBoolean("send.by.enter", false))
        activity.findViewById<SwitchMaterial>(R.id.switchDarkMode).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(activity.findViewById<TextView>(R.id.textViewVersion).text.contains("1.0"))
    }

    @Test
    fun theLanguageIsPickedFromTheServersList() {
        val activity = settings()
        activity.findViewById<View>(R.id.relativeLayoutLanguage).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("selectLanguageDialog")?.view != null }
        val list = activity.supportFragmentManager.findFragmentByTag("selectLanguageDialog")!!.requireView().findViewById<ListView>(R.id.itemList)
        val japanese = helper.LanguageHelper.getDisplayLanguage("ja")
        // Finds the Japanese entry by matching its display name among the adapter's items, then
        // clicks that position.
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == japanese }, 0)
        assertEquals("ja", Prefs.getString("priority.select.language", null))
        assertEquals(helper.LanguageHelper.getDisplayLanguage("ja"), activity.findViewById<TextView>(R.id.textViewSelectedLanguage).text)

        // Opened again, the screen keeps the choice over the server's country language.
        val again = settings()
        // Gives the reopened screen time to receive the server's values, so an overwrite of the
        // pick would show in the asserts that follow.
        TestServer.runFor(1000)
        assertEquals("ja", Prefs.getString("priority.select.language", null))
        assertEquals(helper.LanguageHelper.getDisplayLanguage("ja"), again.findViewById<TextView>(R.id.textViewSelectedLanguage).text)
    }

    @Test
    fun entriesOpenTheirScreensAndGreetingsNeedPremium() {
        val activity = settings()
        activity.findViewById<View>(R.id.textViewBlockedUsers).performClick()
        assertEquals(BlockedUserActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.relativeLayoutAvatar).performClick()
        assertEquals(AvatarSelectActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.textViewEula).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // Auto greeting needs a server check, so the test waits. A user without premium gets a
        // toast and is sent to PaymentActivity.
        activity.findViewById<View>(R.id.textViewAutoGreeting).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(activity.getString(R.string.only_premium), ShadowToast.getTextOfLatestToast())
        assertEquals(PaymentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingTheAccountRemovesTheUserAndClosesTheApp() {
        // The key is read before deletion because `me` throws once the user is gone.
        val key = me.key
        val activity = settings()
        activity.findViewById<View>(R.id.textViewDeleteAccount).performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        assertNull(server.users[key])
        assertEquals(activity.getString(R.string.account_deleted), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theAvatarAndTheNicknameChangeOnTheServer() {
        val avatars = Robolectric.buildActivity(AvatarSelectActivity::class.java).setup().get()
        val grid = avatars.findViewById<RecyclerView>(R.id.avatarList)
        // The grid is filled from the server's avatar list. A manual measure and layout makes the
        // RecyclerView create child views so that child 1 can be clicked.
        waitUntil { grid.adapter?.itemCount == server.avatars.size }
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        grid.getChildAt(1).performClick()
        waitUntil { avatars.isFinishing }
        assertEquals(server.avatars[1], me.avatarLink)

        val chat = Robolectric.buildActivity(ChattingActivity::class.java).setup().get()
        chat.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.menuNickname))
        waitUntil { chat.supportFragmentManager.findFragmentByTag("NicknameChangeDialog")?.view != null }
        val dialog = chat.supportFragmentManager.findFragmentByTag("NicknameChangeDialog")!!.requireView()
        dialog.findViewById<EditText>(R.id.editTextNickname).setText("new name")
        // The field drops the space as it is typed: "new name" becomes "newname", and that value
        // is what the server stores.
        assertEquals("newname", dialog.findViewById<EditText>(R.id.editTextNickname).text.toString())
        dialog.findViewById<Button>(R.id.buttonSave).performClick()
        waitUntil { me.nickname == "newname" }
        waitUntil { chat.supportFragmentManager.findFragmentByTag("NicknameChangeDialog") == null }
    }

    @Test
    fun thePolicyShowsUntilAgreedTo() {
        val first = Robolectric.buildActivity(ChattingActivity::class.java).setup().get()
        waitUntil { first.supportFragmentManager.findFragmentByTag("PolicyFragment")?.view != null }
        first.supportFragmentManager.findFragmentByTag("PolicyFragment")!!.requireView().findViewById<Button>(R.id.agreeButton).performClick()
        waitUntil { first.supportFragmentManager.findFragmentByTag("PolicyFragment") == null }
        val next = Robolectric.buildActivity(ChattingActivity::class.java).setup().get()
        waitUntil { true }
        // After the user agrees once, a new ChattingActivity does not show the policy again.
        assertNull(next.supportFragmentManager.findFragmentByTag("PolicyFragment"))
    }

    /** A wrong code is refused with the message given, and the code sent verifies the phone. */
    private fun verifyPhone(refusal: String, code: () -> String) {
        // Setting needAuth on the server makes ChattingActivity open the phone dialog.
        me.needAuth = true
        val chat = Robolectric.buildActivity(ChattingActivity::class.java).setup().get()
        waitUntil { chat.supportFragmentManager.findFragmentByTag("PhoneVerifyDialog")?.view != null }
        val dialog = chat.supportFragmentManager.findFragmentByTag("PhoneVerifyDialog")!!.requireView()
        dialog.findViewById<EditText>(R.id.editTextPhoneNumber).setText("010-1234-5678")
        // The field keeps digits only: "010-1234-5678" becomes "01012345678".
        assertEquals("01012345678", dialog.findViewById<EditText>(R.id.editTextPhoneNumber).text.toString())
        dialog.findViewById<Button>(R.id.buttonSendCode).performClick()
        // Reading the code throws until it has been delivered (getValue on a missing key), so
        // runCatching lets the wait keep polling.
        waitUntil { dialog.findViewById<Button>(R.id.buttonSendCode).isEnabled.not() && runCatching { code() }.isSuccess }
        // Picks a code that cannot match: "000000", or "111111" if the real code happens to be
        // "000000".
        dialog.findViewById<EditText>(R.id.editTextVerifyCode).setText("000000".takeIf { it != code() } ?: "111111")
        dialog.findViewById<Button>(R.id.buttonVerify).performClick()
        waitUntil { ShadowToast.showedToast(refusal) }
        assertFalse(me.phoneVerified)
        // A refused code leaves the user unverified and the dialog still open for another try.
        assertTrue(chat.supportFragmentManager.findFragmentByTag("PhoneVerifyDialog")!!.isAdded)
        dialog.findViewById<EditText>(R.id.editTextVerifyCode).setText(code())
        dialog.findViewById<Button>(R.id.buttonVerify).performClick()
        waitUntil { chat.supportFragmentManager.findFragmentByTag("PhoneVerifyDialog") == null }
        assertTrue(me.phoneVerified)
    }

    @Test
    fun phoneVerificationBySms() {
        server.authType = "sms"
        // The SMS inbox is keyed by the number as typed, after the field has stripped it.
        verifyPhone("인증에 실패했습니다") { server.smsInbox.getValue("01012345678") }
    }

    @Test
    fun phoneVerificationByFirebase() {
        server.authType = "firebase"
        try {
            // The Firebase inbox uses the international form: the leading 0 of 01012345678 gives
            // way to +82.
            verifyPhone("인증코드를 잘못 입력했습니다") { PhoneAuthProvider.inbox.getValue("+821012345678") }
        } finally {
            // Restores the SMS path so later tests see the same auth type as the SMS test.
            server.authType = "sms"
        }
    }
}
