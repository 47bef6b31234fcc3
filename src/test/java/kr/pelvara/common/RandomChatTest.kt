package kr.pelvara.common

import android.widget.Button
import android.widget.ListView
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatButton
import chat.MessageAdapter
import kr.pelvara.common.TestServer.Partner
import kr.pelvara.common.TestServer.server
import kr.pelvara.common.TestServer.waitUntil
import kr.pelvara.common.chatting.Message.MessageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RandomChatTest {
    private lateinit var activity: ChattingActivity
    private lateinit var partner: Partner

    @Before
    fun open() {
        TestServer.startFcm()
        activity = Robolectric.buildActivity(ChattingActivity::class.java).setup().get()
        partner = Partner()
    }

    private val messages get() = (activity.findViewById<ListView>(R.id.listViewMessage).adapter as MessageAdapter).items

    /** The user asks for a stranger of any gender while the partner waits. */
    private fun matchWithPartner() {
        partner.json("POST", "chat/connect", mapOf("gender" to "FEMALE", "preferGender" to "UNKNOWN"))
        activity.findViewById<Button>(R.id.buttonConnect).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("GenderSelectDialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("GenderSelectDialog")!!.requireView()
        dialog.findViewById<RadioButton>(R.id.radioButtonMyMale).performClick()
        dialog.findViewById<RadioButton>(R.id.radioButtonPreferAny).performClick()
        dialog.findViewById<AppCompatButton>(R.id.buttonConfirm).performClick()
        waitUntil { activity.status == ChattingActivity.Status.CHATTING }
    }

    @Test
    fun findsAStrangerAndShowsTheirCountryAndTheNotice() {
        matchWithPartner()
        assertEquals("A stranger from South Korea has joined.", messages[0].content)
        assertEquals(server.notice, messages[1].content)
        assertTrue(partner.pushes().any { it["type"] == "CONNECT" && it["userId"] == server.userByToken(TestServer.fcmToken)!!.id.toString() })
    }
}
