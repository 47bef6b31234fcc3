/*
 * Runs the one-to-one room screens under Robolectric against TestServer's server, with a Partner
 * registered as a second client standing in for the friend. Each test starts the device's FCM side
 * and a fresh partner, then opens RoomActivity through the "key.room.dto" extra or through
 * RoomActions. A test either builds the RoomDto itself or first puts a ChatServer.Room straight
 * into server.rooms. The server answers asynchronously, so every check after an action goes
 * through waitUntil. Results are read back from server state, MessageRepository, MessageHistory
 * and the activity's MessageAdapter.
 */
package kr.pelvara.common

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.points.PointTransferDialog
import app.room.RoomActions
import chat.MessageAdapter
import com.google.android.gms.ads.AdView
import db.MessageRepository
import history.MessageHistory
import kr.pelvara.common.TestServer.Partner
import kr.pelvara.common.TestServer.server
import kr.pelvara.common.TestServer.waitUntil
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.Message.MessageType
import kr.pelvara.common.room.RoomActivity
import kr.pelvara.common.room.RoomDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Date
import server.ChatServer

/** Rooms with a friend, the friend played as a second client of the server. */
@RunWith(RobolectricTestRunner::class)
class RoomTest {
    private lateinit var partner: Partner
    /**
     * A getter, so each use looks the user up on the server again and sees server-side changes
     * such as points, blocks and room ownership.
     */
    private val me get() = server.userByToken(TestServer.fcmToken)!!

    @Before
    fun open() {
        TestServer.startFcm()
        partner = Partner()
    }

    private fun openRoom(room: RoomDto): RoomActivity =
        Robolectric.buildActivity(RoomActivity::class.java, Intent().putExtra("key.room.dto", room)).setup().get()

    /**
     * Builds a room whose other side is the partner, with a fresh server id. The allow and master
     * flags pass straight into the DTO, and both default to an allowed room that this device does
     * not own.
     */
    private fun room(allow: Boolean = true, master: Boolean = false) =
        RoomDto(server.nextId(), partner.user.id, partner.user.nickname, partner.token, "android", null, Gender.FEMALE, allow, master)

    /**
     * Reads the rows the activity has loaded from the list's MessageAdapter, not from storage.
     */
    private fun RoomActivity.messages() = (findViewById<ListView>(R.id.listViewMessage).adapter as MessageAdapter).items

    @Test
    fun addingAFriendOpensTheRoomAndAsksFirstFromTheThirdRoom() {
        val chat = Robolectric.buildActivity(ChattingActivity::class.java).setup().get()
        RoomActions.addRoom(chat, null)
        assertEquals(chat.getString(R.string.ROOM_ID_MISSING), ShadowToast.getTextOfLatestToast())

        RoomActions.addRoom(chat, partner.user.id)
        waitUntil { shadowOf(chat).peekNextStartedActivity() != null }
        val opened = shadowOf(chat).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, opened.component!!.className)
        assertEquals(partner.user.id, opened.getParcelableExtra<RoomDto>("key.room.dto")!!.userId)
        assertEquals(chat.getString(R.string.FRIEND_ADDED), ShadowToast.getTextOfLatestToast())

        // With one room already owned, the loop waits for the owned count to reach 2 and then 3
        // (it + 2 for it = 0 and 1). The next add shows a confirmation dialog, and only a positive
        // click brings the count to 4.
        repeat(2) { RoomActions.addRoom(chat, Partner().user.id); waitUntil { server.rooms.count { it.master == me } == it + 2 } }
        RoomActions.addRoom(chat, Partner().user.id)
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { server.rooms.count { it.master == me } == 4 }
    }

    @Test
    fun theFriendsAddOpensTheAskersRoomToAllowAndTheAskerComesBackToIt() {
        val chat = Robolectric.buildActivity(ChattingActivity::class.java).setup().get()
        // The partner asks first, so the room already exists on the server with this device as the
        // invited side.
        partner.form("POST", "rooms", "userId" to me.id)
        RoomActions.addRoom(chat, partner.user.id)
        waitUntil { shadowOf(chat).peekNextStartedActivity() != null }
        val opened = shadowOf(chat).nextStartedActivity
        val room = opened.getParcelableExtra<RoomDto>("key.room.dto")!!
        val friend = Robolectric.buildActivity(RoomActivity::class.java, opened).setup().get()
        // Adding the partner back opens the partner's room, not a new one, and shows the allow
        // layout.
        assertEquals(View.VISIBLE, friend.findViewById<View>(R.id.layoutAllow).visibility)
        // A second request from the partner returns the same roomId, and this device belongs to
        // exactly one room.
        assertTrue(partner.form("POST", "rooms", "userId" to me.id).contains("\"roomId\":${room.roomId},"))
        assertEquals(1, server.rooms.count { me in it.members })
    }

    @Test
    fun theHistoryIsPagedFromTheDeviceAndKeptAcrossVisits() {
        val room = room()
        // All 150 messages are written only to device history, so every row the screen shows has
        // to come from local storage.
        repeat(150) { MessageHistory.add(Message("message $it", MessageType.ME_TEXT, date = Date()), room.roomId) }
        val first = openRoom(room)
        // The newest page comes first; the list scrolled near its top asks for the older one.
        waitUntil { first.messages().size == 100 }
        first.findViewById<ListView>(R.id.listViewMessage).setSelection(0)
        waitUntil { first.messages().size == 150 }
        assertEquals("message 0", first.messages().first().content)
        assertEquals("message 149", first.messages().last().content)
        // loadLatest caps its result at the limit given: 100 of the 150 stored.
        assertEquals(100, MessageRepository.loadLatest(room.roomId, 100).size)
        first.finish()

        val again = openRoom(room)
        waitUntil { again.messages().size == 100 }
        again.findViewById<ListView>(R.id.listViewMessage).setSelection(0)
        waitUntil { again.messages().size == 150 }
        // Asking for up to 200 still returns 150, so neither the paging nor the second visit wrote
        // duplicate rows.
        assertEquals(150, MessageRepository.loadLatest(room.roomId, 200).size)
    }

    @Test
    fun aKeptTimedImageShowsWhenTheRoomReopens() {
        val room = room()
        val image = AttachPanel.png(java.io.File.createTempFile("timed", ".png"))
        // Pushes a timed image to this device as if the partner sent it. The file is stored on the
        // server, and the push carries its URL, its size and a timeout of 10000.
        server.push(TestServer.fcmToken, "IMAGE_TIMEOUT_MESSAGE", partner.user, mapOf(
            "roomId" to room.roomId, "imageFullUrl" to server.store(ChatServer.Part(image.name, image.readBytes())),
            "width" to 40, "height" to 20, "timeout" to 10000,
        ))
        // Opening the room only after the push has been saved shows that the row comes from
        // storage.
        waitUntil { MessageRepository.findLastMessage(room.roomId) != null }
        val activity = openRoom(room)
        waitUntil { activity.messages().size == 1 }
        val list = activity.findViewById<ListView>(R.id.listViewMessage)
        // Builds row 0 directly from the adapter so its timeout text can be read.
        val row = list.adapter.getView(0, null, list)
        // The pushed timeout of 10000 appears as 10 in the timeoutFormat string.
        assertEquals(activity.getString(R.string.timeoutFormat, 10), row.findViewById<TextView>(R.id.textViewTimeoutImageDescription).text)
    }

    @Test
    fun textsGoBothWaysAndAreKept() {
        val room = room()
        val activity = openRoom(room)
        activity.findViewById<EditText>(R.id.editTextMessage).setText("hello friend")
        activity.findViewById<ImageButton>(R.id.imageButtonSend).performClick()
        // The partner's push carries roomId as a string, hence the template in the comparison.
        waitUntil { partner.pushes().any { it["type"] == "MESSAGE" && it["roomId"] == "${room.roomId}" } }
        partner.json("POST", "chat/text", mapOf("token" to TestServer.fcmToken, "content" to "hi back", "roomId" to room.roomId))
        waitUntil { activity.messages().any { it.content == "hi back" } }
        waitUntil { MessageRepository.loadLatest(room.roomId, 10).size == 2 }
        // loadLatest returns the newest first, so the partner's reply comes before the text sent
        // from this device. The reply is also the last message and is flagged as the other side's.
        assertEquals(listOf("hi back", "hello friend"), MessageRepository.loadLatest(room.roomId, 10).map { it.payload.message })
        assertTrue(MessageRepository.findLastMessage(room.roomId)!!.payload.otherMessage)
    }

    @Test
    fun theFriendAllowsTheRoomAndTheMastersInputOpens() {
        // The server room names this device first and the partner second. The DTO marks the room
        // as not yet allowed and owned here, so input stays disabled and the waiting text shows.
        val made = ChatServer.Room(server.nextId(), me, partner.user).also { server.rooms += it }
        val master = openRoom(RoomDto(made.id, partner.user.id, partner.user.nickname, partner.token, "android", null, Gender.FEMALE, false, true))
        assertFalse(master.findViewById<EditText>(R.id.editTextMessage).isEnabled)
        assertEquals(View.VISIBLE, master.findViewById<TextView>(R.id.textViewWaitingAllow).visibility)
        // Only the partner's allow call on the server turns input on.
        partner.json("POST", "rooms/${made.id}/allow", null)
        waitUntil { master.findViewById<EditText>(R.id.editTextMessage).isEnabled }
    }

    @Test
    fun theFriendSideAllowsOrRejects() {
        // Here the partner comes first and this device is the invited side, so the screen offers
        // allow and reject.
        val made = ChatServer.Room(server.nextId(), partner.user, me).also { server.rooms += it }
        val friend = openRoom(RoomDto(made.id, partner.user.id, partner.user.nickname, partner.token, "android", null, Gender.FEMALE, false, false))
        friend.findViewById<Button>(R.id.buttonAllow).performClick()
        waitUntil { friend.findViewById<EditText>(R.id.editTextMessage).isEnabled }
        // Allowing enables input and sets the flag on the server room.
        assertTrue(made.allowed)

        val other = ChatServer.Room(server.nextId(), partner.user, me).also { server.rooms += it }
        val rejecting = openRoom(RoomDto(other.id, partner.user.id, partner.user.nickname, partner.token, "android", null, Gender.FEMALE, false, false))
        rejecting.findViewById<Button>(R.id.buttonReject).performClick()
        // Rejecting closes the screen and removes the room from the server.
        waitUntil { rejecting.isFinishing }
        assertFalse(other in server.rooms)
    }

    @Test
    fun theMenuTransfersPointsBlocksAndTheBannerShows() {
        val activity = openRoom(room())
        // The banner ad only becomes visible after setup, so the test waits for it.
        waitUntil { activity.findViewById<AdView>(R.id.adView).visibility == View.VISIBLE }

        activity.onOptionsItemSelected(RoboMenuItem(R.id.menuPointTransfer))
        waitUntil { activity.supportFragmentManager.findFragmentByTag("PointTransferDialog")?.view != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("PointTransferDialog") as PointTransferDialog).requireView()
        val amount = dialog.findViewById<EditText>(R.id.editTextPointAmount)
        val transfer = dialog.findViewById<Button>(R.id.buttonTransfer)
        // The transfer button starts disabled, and the amount field is enabled only after a wait.
        assertFalse(transfer.isEnabled)
        waitUntil { amount.isEnabled }
        // The later asserts (70 left after giving 30) show this device starts with 100 points. An
        // amount of 101 exceeds that balance, so the button stays disabled.
        amount.setText("101")
        assertFalse(transfer.isEnabled)
        amount.setText("30")
        transfer.performClick()
        waitUntil { me.point == 70 }
        // The partner likewise starts at 100 and gains the 30.
        assertEquals(130, partner.user.point)

        // Blocking needs the positive button of a confirmation dialog. It then closes the room and
        // records the partner's id in this user's blocked list.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menuBlock))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        assertTrue(partner.user.id in me.blocked)
    }
}
