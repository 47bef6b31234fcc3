/*
 * Drives error handling through the FAQ screen's load request. Each dialog test puts the test
 * server into a failing state, builds the screen, waits for the new dialog and checks its title,
 * message or button effect. Two tests instead check that failing calls raise no crash. reset
 * clears the maintenance and update flags after each test, so the next one meets a working server.
 */
package kr.pelvara.common

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.user.UserManager
import fcm.FcmDelivery
import kr.pelvara.common.TestServer.server
import kr.pelvara.common.TestServer.waitUntil
import kr.pelvara.common.setting.FaqActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** How the app answers each kind of failed call, seen through the FAQ screen's request. */
@RunWith(RobolectricTestRunner::class)
class HttpErrorTest {
    /**
     * Holds the dialog caught by openFaqAndWaitForDialog; message and title read from it.
     */
    private var shown: Dialog? = null

    @After
    fun reset() {
        server.maintenance = false
        server.requireUpdate = false
    }

    private fun openFaqAndWaitForDialog(): FaqActivity {
        // The earlier dialog is remembered, so one left over from a previous screen is not taken
        // for this one.
        val before = ShadowDialog.getLatestDialog()
        val activity = Robolectric.buildActivity(FaqActivity::class.java).setup().get()
        // Waits for a new dialog that is showing and has a message text, which skips dialogs
        // without one.
        waitUntil { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing && it.findViewById<TextView>(android.R.id.message) != null } }
        shown = ShadowDialog.getLatestDialog()
        return activity
    }

    private fun message() = shown!!.findViewById<TextView>(android.R.id.message).text.toString()
    /**
     * Returns null when the dialog has no title view.
     */
    private fun title() = shown!!.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()

    @Test
    fun deletedUserGetsTheAuthDialogAndTheAppCloses() {
        // With the user deleted, the request fails authentication and shows the auth failed
        // dialog; confirming it closes the screen.
        server.deleteUser(UserManager.userKey())
        val faq = openFaqAndWaitForDialog()
        assertEquals(faq.getString(R.string.auth_failed_title), title())
        assertEquals(faq.getString(R.string.auth_failed_message), message())
        (shown as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { faq.isFinishing }
    }

    @Test
    fun serverFailureShowsTheServerErrorDialog() {
        server.maintenance = true
        val faq = openFaqAndWaitForDialog()
        assertEquals(faq.getString(R.string.server_error), message())
    }

    @Test
    fun refusedRequestShowsTheServersMessage() {
        // The user is created on the server and then banned, and the dialog shows the server's own
        // text rather than a local string.
        UserManager.userKey().let { server.user(it); server.ban(it) }
        openFaqAndWaitForDialog()
        assertEquals("This account is banned.", message())
    }

    @Test
    fun oldVersionIsAskedToUpdateFromTheStore() {
        server.requireUpdate = true
        val faq = openFaqAndWaitForDialog()
        assertEquals(faq.getString(R.string.new_version_title), title())
        (shown as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { true }
        // Confirming the update dialog opens this package's store page through a market URI.
        val intent = shadowOf(faq).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=kr.pelvara.common", intent.dataString)
    }

    @Test
    fun aFailedTokenRegistrationCrashesNothing() {
        server.maintenance = true
        // crashesDuring gathers the throwables raised while the block runs, so an empty list means
        // the failed token registration went through without a crash.
        assertEquals(emptyList<Throwable>(), TestServer.crashesDuring { FcmDelivery(RuntimeEnvironment.getApplication(), server).start() })
    }

    @Test
    fun connectWhileTheServerFailsCrashesNothing() {
        TestServer.startFcm()
        server.maintenance = true
        val chat = Robolectric.buildActivity(ChattingActivity::class.java).setup().get()
        assertEquals(emptyList<Throwable>(), TestServer.crashesDuring { chat.findViewById<Button>(R.id.buttonConnect).performClick() })
    }

    @Test
    fun unreachableServerShowsTheNetworkAlert() {
        val port = server.port
        // The server is restarted on the same port in finally, so later tests can still reach it
        // even if this one fails.
        server.stop()
        try {
            val faq = openFaqAndWaitForDialog()
            assertEquals(faq.getString(R.string.network_unavailable), message())
        } finally {
            server.start(port)
        }
    }
}
