/*
 * Exercises the screens for finding users, matching history, blocked and reported lists, the
 * mailbox and bulk messages, each built fresh with setup() and checked against server-side state.
 * The user me is looked up on the server by the app's push token, and before each test a partner
 * account gets a unique nickname. Taps on list rows go through RecyclerView.row, menu choices
 * through pickFromSheet or confirmRowMenu, and letters through sendLetter; results are awaited
 * with waitUntil rather than assumed. Server data carries over between tests, so counts are
 * compared with what the server holds.
 */
package kr.pelvara.common

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dialog.SendMailDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import kr.pelvara.common.TestServer.Partner
import kr.pelvara.common.TestServer.server
import kr.pelvara.common.TestServer.waitUntil
import kr.pelvara.common.friend.BlockedUserActivity
import kr.pelvara.common.friend.FindOtherUserActivity
import kr.pelvara.common.friend.ReportedUserActivity
import kr.pelvara.common.matching.MatchingHistoryActivity
import kr.pelvara.common.message.BulkMessageActivity
import kr.pelvara.common.message.MailBoxActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.ChatServer
import java.util.Date

/** Finding users, letters and the lists of people, with others as further clients of the server. */
@RunWith(RobolectricTestRunner::class)
class PeopleTest {
    private lateinit var partner: Partner
    /**
     * Looked up on every access, so it reflects the server's current balance and lists; the !!
     * fails if no user holds the token.
     */
    private val me get() = server.userByToken(TestServer.fcmToken)!!

    @Before
    fun open() {
        TestServer.startFcm()
        partner = Partner()
        // Adding the id makes the nickname unique, so the search finds exactly one user.
        partner.user.nickname = "findme${partner.user.id}"
    }

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /**
     * Children exist only after measure and layout; measure(0, 0) is an unspecified spec, and 3000
     * pixels of height leave room for every row. position counts laid-out children.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0)
        layout(0, 0, 1000, 3000)
        return getChildAt(position)
    }

    /** Taps the sheet's entry titled text. */
    private fun pickFromSheet(text: Int) {
        // The latest dialog must be the bottom sheet; its list is found by searching the window's
        // views and laid out, and the first entry whose menuTitle equals the string is clicked;
        // with no match, first() throws NoSuchElementException.
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val items = findRecycler(sheet.window!!.decorView)
        items.measure(0, 0)
        items.layout(0, 0, 1000, 1000)
        val title = sheet.context.getString(text)
        (0 until items.childCount).map { items.getChildAt(it) }.first { it.findViewById<TextView>(R.id.menuTitle).text == title }.performClick()
    }

    /**
     * Depth-first search: a leaf that is neither RecyclerView nor ViewGroup throws on the cast,
     * and runCatching turns that into null so the search moves to the next sibling; with no
     * RecyclerView anywhere, first() throws.
     */
    private fun findRecycler(view: View): RecyclerView = view as? RecyclerView
        ?: (0 until (view as android.view.ViewGroup).childCount).asSequence().mapNotNull { runCatching { findRecycler(view.getChildAt(it)) }.getOrNull() }.first()

    private fun sendLetter(activity: Activity, text: String) {
        // The dialog's view is added asynchronously, so it is awaited; the activity must be a
        // FragmentActivity.
        waitUntil { (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("SendMailDialog")?.view != null }
        val dialog = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("SendMailDialog") as SendMailDialog
        dialog.requireView().findViewById<EditText>(R.id.editContent).setText(text)
        // Sending opens an alert whose positive button confirms the letter.
        dialog.requireView().findViewById<Button>(R.id.buttonSend).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aUserFoundByNicknameGetsALetter() {
        val activity = open(FindOtherUserActivity::class.java)
        activity.findViewById<EditText>(R.id.editTextNickname).apply {
            setText(partner.user.nickname)
            // The search runs on the IME search action, not as the text changes.
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter?.itemCount == 1 }
        // The description must show the remaining searches: searchLimit minus the searches the
        // server counted.
        waitUntil { activity.findViewById<TextView>(R.id.searchDescriptionText).text.contains("${server.searchLimit - me.searches} left") }
        list.row(0).performClick()
        pickFromSheet(R.string.send_letter)
        sendLetter(activity, "Hello from search")
        waitUntil { partner.user.mails.isNotEmpty() }
        assertEquals("Hello from search", partner.user.mails.single().content)
        // 90 points remain after the search and the letter.
        assertEquals(90, me.point)
    }

    @Test
    fun matchingHistoryListsThoseMetOrSaysThereAreNone() {
        val empty = open(MatchingHistoryActivity::class.java)
        // With no matches on the server, only the empty text shows.
        waitUntil { empty.findViewById<TextView>(R.id.emptyTextView).visibility == View.VISIBLE }

        // The match is added on the server before a second screen is built, so that screen's list
        // holds it.
        me.matches += ChatServer.Match(server.nextId(), partner.user, Date())
        val screen = Robolectric.buildActivity(MatchingHistoryActivity::class.java).setup()
        val activity = screen.get()
        val list = activity.findViewById<RecyclerView>(R.id.matchingHistoryRecyclerView)
        waitUntil { list.adapter?.itemCount == 1 }
        assertEquals(partner.user.nickname, list.row(0).findViewById<TextView>(R.id.nicknameTextView).text)
        list.row(0).performClick()
        pickFromSheet(R.string.JOIN_ROOM)
        // Joining creates a room with me as master and the partner as friend.
        waitUntil { server.rooms.any { it.master == me && it.friend == partner.user } }

        // The letter dialog still opens when the screen went to the background before it was ready.
        list.row(0).performClick()
        pickFromSheet(R.string.send_letter)
        // The screen is stopped right after the letter entry is picked, runFor(1000) passes while
        // it is stopped, and only then does it resume.
        screen.pause().stop()
        TestServer.runFor(1000)
        screen.start().resume()
        sendLetter(activity, "Met you before")
        waitUntil { partner.user.mails.any { it.content == "Met you before" } }
    }

    @Test
    fun blockedAndReportedUsersCanBeTakenOffTheirLists() {
        // Seeded on the server before the screen opens, so the list starts with one row.
        me.blocked += partner.user.id
        val blocked = open(BlockedUserActivity::class.java)
        val blockedList = blocked.findViewById<RecyclerView>(R.id.RECYCLER_VIEW)
        waitUntil { blockedList.adapter?.itemCount == 1 }
        blockedList.row(0).performClick()
        pickFromSheet(R.string.unblock)
        waitUntil { blockedList.adapter?.itemCount == 0 }
        // Unblocking must also clear the server-side list.
        assertTrue(me.blocked.isEmpty())

        me.reported += partner.user.id
        val reported = open(ReportedUserActivity::class.java)
        val reportedList = reported.findViewById<RecyclerView>(R.id.reportedUserRecyclerView)
        waitUntil { reportedList.adapter?.itemCount == 1 }
        reportedList.row(0).performClick()
        pickFromSheet(R.string.cancel_report)
        waitUntil { reportedList.adapter?.itemCount == 0 }
    }

    /** Picks the item from the row's menu and confirms it. */
    private fun confirmRowMenu(row: View, item: Int) {
        row.findViewById<View>(R.id.imageViewMore).performClick()
        // The popup's click listener is called directly with a menu item carrying the id; the
        // confirmation alert is then accepted.
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()).onMenuItemClickListener
            .onMenuItemClick(org.robolectric.fakes.RoboMenuItem(item))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun theMailboxAnswersDeletesAndBlocks() {
        // The partner sends two letters through the API, and the list shows them oldest first.
        partner.json("POST", "mails", mapOf("otherUserId" to me.id, "content" to "first"))
        partner.json("POST", "mails", mapOf("otherUserId" to me.id, "content" to "second"))
        val activity = open(MailBoxActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals("first", list.row(0).findViewById<TextView>(R.id.textViewContent).text)

        // Tapping a letter opens the answer dialog.
        list.row(0).performClick()
        sendLetter(activity, "An answer")
        waitUntil { partner.user.mails.any { it.content == "An answer" } }

        confirmRowMenu(list.row(0), R.id.actionDelete)
        waitUntil { list.adapter?.itemCount == 1 }
        // Deleting the first row leaves only second on the server.
        assertEquals(listOf("second"), me.mails.map { it.content })

        confirmRowMenu(list.row(0), R.id.actionBlock)
        // Blocking the sender of the remaining letter empties the list and adds the partner to
        // me.blocked.
        waitUntil { list.adapter?.itemCount == 0 }
        assertTrue(partner.user.id in me.blocked)

        // A failed refresh still ends the pull-to-refresh spinner.
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Maintenance mode makes server calls fail; finally turns it off even if the wait gives
        // up, since later tests share the server.
        server.maintenance = true
        try {
            // Setting isRefreshing does not call the refresh listener, so the private mListener is
            // read by reflection and called as a pull gesture would call it.
            swipe.isRefreshing = true
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            waitUntil { !swipe.isRefreshing }
        } finally {
            server.maintenance = false
        }
    }

    @Test
    fun aBulkMessageReachesTheChosenUsersAndCostsItsPrice() {
        // Three male accounts give at least three possible recipients.
        val others = List(3) { Partner("MALE") }
        val activity = open(BulkMessageActivity::class.java)
        activity.findViewById<RadioButton>(R.id.MALE).performClick()
        activity.findViewById<RadioButton>(R.id.COUNT_10).performClick()
        activity.findViewById<RadioButton>(R.id.ATTACH_UNCHECKED_FLAG).performClick()
        activity.findViewById<EditText>(R.id.MESSAGE_TEXT_INPUT).setText("Hi all")
        // The price and balance arrive after the count is picked; the send compares with them.
        val price = server.bulkMessagePrice * 10
        waitUntil { activity.findViewById<TextView>(R.id.REQUIRED_POINT).text == activity.getString(R.string.NEED_BULK_MESSAGE_POINT, price, me.point) }
        activity.findViewById<Button>(R.id.SEND_MESSAGE_BUTTON).performClick()
        // A balance below the starting 100 shows the charge has happened.
        waitUntil { me.point < 100 }
        // Earlier tests leave other users on the server: the letter goes to ten male users, at
        // most, and each costs the bulk price.
        val males = server.users.values.count { it != me && it.gender == "MALE" }
        val reached = server.users.values.filter { it.mails.any { m -> m.content == "Hi all" && m.from == me } }
        assertTrue(males >= others.size)
        // For example, with 12 male users besides me, 10 are reached and the balance is 100 minus
        // ten times the price; with exactly 3, all 3 are reached and 3 prices are charged.
        assertEquals(minOf(10, males), reached.size)
        assertTrue(reached.all { it.gender == "MALE" })
        assertEquals(100 - server.bulkMessagePrice * reached.size, me.point)
    }
}
