/*
 * Runs the random chat through ChattingPresenter. Pushes arrive as local broadcasts and go to
 * presenter.handleMessage, and the presenter answers through the ChatView methods to add messages,
 * show typing and change status. The status decides which buttons and inputs work, and only
 * CHATTING allows sending, attaching and typing notices. Two Rx streams work on typing: one sends
 * debounced notices to the partner, and the other hides the partner's typing line after a pause.
 * At startup the screen shows the policy until it is agreed to and asks for phone verification
 * when the server requires it.
 */
package kr.pelvara.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.messaging.MessageUtils
import app.resources.ChattingPresenter
import repository.GreetingRepository
import chat.MessageAdapter
import com.jakewharton.rxbinding4.widget.textChanges
import core.ChatSession
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.launch
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.fcm.FcmType
import kr.pelvara.common.fcm.dto.ConnectFcmDto
import kr.pelvara.common.friend.FindOtherUserActivity
import kr.pelvara.common.matching.MatchingHistoryActivity
import kr.pelvara.common.message.MailBoxActivity
import kr.pelvara.common.setting.FaqActivity
import kr.pelvara.common.setting.SettingActivity
import app.points.NicknameChangeDialog
import app.points.PolicyFragment
import app.room.Prefs
import app.room.RoomApiProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import phoneauth.ui.PhoneVerifyDialog
import java.util.concurrent.TimeUnit

/** The random one-to-one chat, and the app's start screen. */
class ChattingActivity : AttachActivity() {
    enum class Status { CHATTING, WAITING, DISCONNECT }

    private lateinit var adapter: MessageAdapter
    /**
     * Each showTyping emits into this subject, and hideTyping runs once three seconds pass with no
     * new emission.
     */
    private val typingSubject = PublishSubject.create<Any>()

    /**
     * Starts as DISCONNECT and changes only in onStatusChanged; onDestroy and the typing filter
     * read it.
     */
    var status = Status.DISCONNECT
        private set

    /**
     * Looked up again on every access.
     */
    private val input get() = findViewById<EditText>(R.id.editTextMessage)

    /**
     * The filter accepts only named actions, so action is present; the names are FcmType names or
     * "UNKNOWN".
     */
    private val fcmReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = presenter.handleMessage(intent.action!!, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chatting)
        adapter = MessageAdapter(this)
        findViewById<ListView>(R.id.listViewMessage).adapter = adapter
        // presenter is set before setupAttachView, which needs it.
        presenter = ChattingPresenter(this)
        setupAttachView()

        val filter = IntentFilter("UNKNOWN")
        FcmType.values().forEach { filter.addAction(it.name) }
        LocalBroadcastManager.getInstance(this).registerReceiver(fcmReceiver, filter)

        findViewById<Button>(R.id.buttonConnect).setOnClickListener { presenter.rechatting() }
        findViewById<Button>(R.id.buttonLeave).setOnClickListener { presenter.disconnect {} }
        findViewById<Button>(R.id.buttonSend).setOnClickListener { presenter.sendTextMessage(input.text.toString()) }
        // A notice goes out 2 s after the last change that passes the filter. Typing "hi" and
        // pausing sends "hi". Changes that fail the filter never reach the debounce, so deleting
        // down to "h" still lets the pending "hi" go out.
        input.textChanges()
            .filter { it.length >= 2 && it.isNotBlank() && status == Status.CHATTING }
            .debounce(2000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { launch { MessageUtils.infoTyping(it.toString()) } }
        // bindToLifecycle, applied in onCreate, disposes both streams in onDestroy.
        typingSubject.debounce(3000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { hideTyping() }
        // Applied once at startup so the views match the initial DISCONNECT status.
        onStatusChanged(Status.DISCONNECT)

        // The policy shows at each start until it is agreed to, and a user the server asks to
        // verify gets the phone check.
        if (!Prefs.getBoolean("policy.agreed", false)) {
            // Not recursive. The flag is saved only when PolicyFragment is detached while being
            // removed, so a detach caused by the activity's own teardown leaves the policy to show
            // again.
            supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                    if (f is PolicyFragment && f.isRemoving) Prefs.putBoolean("policy.agreed", true)
                }
            }, false)
            // Not cancelable, so back or an outside tap does not dismiss it.
            supportFragmentManager.beginTransaction().add(PolicyFragment().apply { isCancelable = false }, "PolicyFragment").commit()
        }
        launch {
            // A null needAuth counts as no; a failed call is only logged by the scope's handler.
            if (RoomApiProvider.api().getUserInfo().data?.needAuth == true) {
                supportFragmentManager.beginTransaction().add(PhoneVerifyDialog(), "PhoneVerifyDialog").commit()
            }
        }
    }

    /** Closing the screen while chatting or waiting leaves the chat, so the partner is told. */
    override fun onDestroy() {
        // Runs before super.onDestroy, which cancels this activity's coroutine scope.
        if (status != Status.DISCONNECT) presenter.finish {}
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fcmReceiver)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chatting, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuReport -> presenter.showReportDialog()
            // The chat is left once blocking completes.
            R.id.menuBlock -> presenter.showBlockUserDialog { presenter.disconnect {} }
            R.id.menuFaq -> startActivity(Intent(this, FaqActivity::class.java))
            R.id.menuSettings -> startActivity(Intent(this, SettingActivity::class.java))
            R.id.menuNickname -> supportFragmentManager.beginTransaction().add(NicknameChangeDialog(), "NicknameChangeDialog").commit()
            R.id.menuMailBox -> startActivity(Intent(this, MailBoxActivity::class.java))
            R.id.menuFindUser -> startActivity(Intent(this, FindOtherUserActivity::class.java))
            R.id.menuMatchingHistory -> startActivity(Intent(this, MatchingHistoryActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        // true marks the item as handled here; unknown items go to the superclass.
        return true
    }

    override fun addMessage(message: Message) {
        // Links each message to the one shown before it, or null for the first.
        message.previousMessage = adapter.lastItem
        adapter.add(message)
    }

    override fun clearInput() = input.setText("")

    override fun showTyping(text: String?) {
        findViewById<TextView>(R.id.textViewTyping).apply {
            visibility = View.VISIBLE
            // The partner's nickname comes from ChatSession; a null text shows as empty.
            this.text = getString(R.string.typing, ChatSession.nickname, text ?: "")
        }
        typingSubject.onNext(Any())
    }

    override fun hideTyping() {
        findViewById<TextView>(R.id.textViewTyping).visibility = View.GONE
    }

    /**
     * Returns the refresh as a lambda for the caller to run later.
     */
    override fun refreshAction(): () -> Unit = { adapter.notifyDataSetChanged() }

    /** A new chat starts on a clean screen. */
    override fun onChatStarted() = adapter.clear()

    override fun onChatEnded() {}

    override fun onConnected(dto: ConnectFcmDto) {
        title = dto.nickname
        // With auto greeting on, one of the kept greetings is the user's first text.
        if (Prefs.getBoolean("auto.greeting.message", false)) GreetingRepository.getGreetings().randomOrNull()?.let { presenter.sendTextMessage(it.text) }
    }

    /** Random-chat pushes belong to no room. */
    override fun isCurrentRoom(roomId: Long?) = roomId == null

    /**
     * DISCONNECT shows Connect and hides Leave, and the other statuses do the reverse. Only
     * CHATTING enables input, send and attach. Any other status resets the title that onConnected
     * set to the partner's nickname.
     */
    override fun onStatusChanged(status: Status) {
        this.status = status
        findViewById<TextView>(R.id.textViewStatus).setText(
            when (status) {
                Status.CHATTING -> R.string.status_chatting
                Status.WAITING -> R.string.status_waiting
                Status.DISCONNECT -> R.string.status_disconnected
            }
        )
        findViewById<Button>(R.id.buttonConnect).visibility = if (status == Status.DISCONNECT) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.buttonLeave).visibility = if (status == Status.DISCONNECT) View.GONE else View.VISIBLE
        input.isEnabled = status == Status.CHATTING
        findViewById<Button>(R.id.buttonSend).isEnabled = status == Status.CHATTING
        findViewById<ImageButton>(R.id.imageButtonAttach).isEnabled = status == Status.CHATTING
        if (status != Status.CHATTING) title = getString(R.string.app_name)
    }

    override fun markMessagesRead() {
        // Only the user's own messages, those with ME_ types, become read: ME_IMAGE does, while
        // SYSTEM and OTHER_TEXT do not.
        adapter.items.filter { it.type.name.startsWith("ME_") }.forEach { it.read = true }
        adapter.notifyDataSetChanged()
    }
}
