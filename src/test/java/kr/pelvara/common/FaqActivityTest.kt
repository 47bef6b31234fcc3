/*
 * Checks the FAQ screen against the test server. Setup replaces the server's FAQs with two known
 * entries before building the screen. One test expands and collapses an answer; the other sends
 * feedback through the dialog and reads what the server received.
 */
package kr.pelvara.common

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.points.FeedbackDialog
import app.user.UserManager
import kr.pelvara.common.TestServer.server
import kr.pelvara.common.TestServer.waitUntil
import kr.pelvara.common.setting.FaqActivity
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
import org.robolectric.shadows.ShadowToast
import server.ChatServer

@RunWith(RobolectricTestRunner::class)
class FaqActivityTest {
    private lateinit var activity: FaqActivity

    @Before
    fun open() {
        // Clearing first keeps FAQs left by another test from changing the expected count of 2.
        server.faqs.clear()
        server.faqs += listOf(ChatServer.Faq("Q1", "A1"), ChatServer.Faq("Q2", "A2"))
        activity = Robolectric.buildActivity(FaqActivity::class.java).setup().get()
    }

    private fun list() = activity.findViewById<RecyclerView>(R.id.faqList)

    @Test
    fun listsTheServersFaqsAndTogglesAnAnswer() {
        // The list is filled asynchronously. It is then measured and laid out by hand, since
        // nothing draws it in the test, and without this getChildAt(0) would be null.
        waitUntil { list().adapter?.itemCount == 2 }
        list().measure(0, 0)
        list().layout(0, 0, 1000, 2000)
        val row = list().getChildAt(0)
        assertEquals("Q1", row.findViewById<TextView>(R.id.faqTitle).text)
        val answer = row.findViewById<TextView>(R.id.faqContent)
        val arrow = row.findViewById<ImageView>(R.id.faqArrow)
        // An answer starts hidden with a down arrow. One tap on the header shows it and flips the
        // arrow up; a second tap hides it again.
        assertEquals(View.GONE, answer.visibility)
        assertEquals(R.drawable.ic_arrow_down, shadowOf(arrow.drawable).createdFromResId)

        row.findViewById<View>(R.id.faqHeader).performClick()
        assertEquals(View.VISIBLE, answer.visibility)
        assertEquals("A1", answer.text)
        assertEquals(R.drawable.ic_arrow_up, shadowOf(arrow.drawable).createdFromResId)

        row.findViewById<View>(R.id.faqHeader).performClick()
        assertEquals(View.GONE, answer.visibility)
    }

    @Test
    fun feedbackIsSentWithTheDeviceLinesAndClosesWithAToast() {
        activity.findViewById<View>(R.id.feedbackEntry).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("FeedbackDialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("FeedbackDialog") as FeedbackDialog
        val send = dialog.requireView().findViewById<Button>(R.id.buttonSend)
        // Send stays disabled while the text is empty.
        assertFalse(send.isEnabled)

        // Surrounding spaces are trimmed before sending. The content starts with the trimmed text,
        // a dashed line, a blank line and the app version line, and it also contains the user key.
        dialog.requireView().findViewById<EditText>(R.id.editTextFeedback).setText("  The app is great  ")
        assertTrue(send.isEnabled)
        send.performClick()

        // The dialog goes away once sending succeeds, and a toast confirms it.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("FeedbackDialog") == null }
        val sent = server.feedback.last()
        // The server keeps each feedback with the sender's user key.
        assertEquals(UserManager.userKey(), sent.userKey)
        assertTrue(sent.content.startsWith("The app is great\n-------------------------\n\nApp Version : "))
        assertTrue(sent.content.contains("User Key : ${UserManager.userKey()}"))
        assertEquals(activity.getString(R.string.FEEDBACK_SENT), ShadowToast.getTextOfLatestToast())
        assertNull(activity.supportFragmentManager.findFragmentByTag("FeedbackDialog"))
    }
}
