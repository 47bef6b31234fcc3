/*
 * Shows a one-to-one chat room: onCreate reads a RoomDto from the launching intent, copies its
 * fields into the shared ChatSession object, and onDestroy clears them again. Incoming FCM
 * broadcasts reach ChattingPresenter through a local receiver, and the presenter calls back into
 * the overrides here (addMessage, showTyping, hideTyping, markMessagesRead) to change the list
 * adapter. Stored messages are paged from MessageRepository into a reversed list view, 100 per
 * page. Message input stays disabled until the room is allowed, either through an RxBus
 * RoomAllowEvent or through the allow button. The adapter must exist and be attached to the list
 * before the message list is set up.
 */
package kr.pelvara.common.room

import com.jakewharton.rxbinding4.widget.textChanges

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.schedulers.Schedulers

import io.reactivex.rxjava3.subjects.PublishSubject

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kr.pelvara.common.AttachActivity
import app.resources.ChattingPresenter
import kr.pelvara.common.R
import bus.RxBus
import app.messaging.MessageUtils
import chat.MessageAdapter
import com.bumptech.glide.Glide
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import core.ChatSession
import db.MessageRepository
import de.hdodenhof.circleimageview.CircleImageView
import app.points.PointTransferDialog
import event.RoomAllowEvent
import event.RoomUpdateEvent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kr.pelvara.common.ChattingActivity
import kr.pelvara.common.Gender
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.entity.RoomMessage
import kr.pelvara.common.fcm.FcmType
import kr.pelvara.common.fcm.dto.ConnectFcmDto
import kr.pelvara.common.utils.getColorCompat
import kr.pelvara.common.utils.hideKeyboard
import kr.pelvara.common.utils.showToast
import kr.pelvara.common.widget.AttachView
import kr.pelvara.common.widget.ReversedPageableListView
import paging.RoomPage
import app.room.DensityUtils
import app.room.RoomApiProvider
import app.room.Prefs
import app.room.launchWithProgress

class RoomActivity : AttachActivity() {

    /**
     * Holds Message items in which each item points to the one before it through previousMessage,
     * and both insertion paths keep that chain intact.
     */
    private lateinit var adapter: MessageAdapter

    /**
     * Footer row that is inflated once in onCreate and attached to the list the first time
     * showTyping runs; the six fields below are its child views.
     */
    private lateinit var typingView: View
    private lateinit var indicatorView: SpinKitView
    private lateinit var textViewTypingMessage: TextView
    private lateinit var layoutMessageTypingMessage: View
    private lateinit var progressBarTyping: View
    private lateinit var textViewStrangerName: TextView
    private lateinit var imageViewProfile: CircleImageView

    /**
     * Read from the "key.room.dto" extra; its allow flag is changed in place when the room is
     * accepted.
     */
    private lateinit var dto: RoomDto

    /**
     * Receives one emission per showTyping call; onCreate debounces it by 3000 ms, so the typing
     * row hides 3 seconds after the last typing event.
     */
    private val typingSubject = PublishSubject.create<Any>()

    /**
     * Forwards each broadcast's action and intent to the presenter; registered in onCreate after
     * the presenter is assigned, and unregistered in onDestroy.
     */
    private val fcmReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            presenter.handleMessage(intent.action!!, intent)
        }
    }

    /**
     * Builds a page loader: with no anchor it loads the newest 100 rows, otherwise the 100 rows
     * before the anchor's id. A page of 37 rows gives isLast true and false as the third argument;
     * exactly 100 rows give isLast false, even when nothing older remains.
     */
    private fun createLoadMessagesTask(lastMessage: RoomMessage?): () -> RoomPage<RoomMessage> = {
        val messages = if (lastMessage != null) {
            MessageRepository.loadBefore(dto.roomId, lastMessage.id, 100)
        } else {
            MessageRepository.loadLatest(dto.roomId, 100)
        }
        val isLast = messages.size < 100
        RoomPage(messages, isLast, !isLast)
    }

    /**
     * Passes the first-page loader, a factory that builds the next loader from the oldest loaded
     * message, and a callback that prepends each loaded page to the adapter.
     */
    private fun setupMessageList() {
        findViewById<ReversedPageableListView<RoomMessage>>(R.id.listViewMessage).loadData(
            createLoadMessagesTask(null),
            { createLoadMessagesTask(it) },
            { data ->
                // Keep the visible item in place after older messages are inserted above it
                val position = findViewById<ReversedPageableListView<RoomMessage>>(R.id.listViewMessage).firstVisiblePosition + data.size
                // The pixel offset of the top child, or 0 when no child is laid out. Adding
                // data.size to the first visible index shifts the anchor past the new rows: index
                // 3 with a 20-row page becomes 23.
                val top = findViewById<ReversedPageableListView<RoomMessage>>(R.id.listViewMessage).getChildAt(0)?.top ?: 0
                // Each row is converted from entity to RoomMessageDto to Message, and the page's
                // order is reversed before it goes in at index 0.
                val messages = data.map { RoomMessageDto.fromEntity(it.payload) }.map { Message.from(it) }.reversed()
                // Chains previousMessage inside the new page; the first element keeps whatever
                // link it already had.
                messages.forEachIndexed { index, message ->
                    if (index != 0) {
                        message.previousMessage = messages[index - 1]
                    }
                }
                // Links the old head of the adapter to the last message of the page, so the chain
                // crosses the page boundary; this is skipped when the adapter is empty.
                if (adapter.count != 0) {
                    (adapter.getItem(0) as Message).previousMessage = messages[messages.size - 1]
                }
                adapter.addAll(0, messages)
                // Restores the anchor row with its previous offset, raised by 5 dp.
                findViewById<ReversedPageableListView<RoomMessage>>(R.id.listViewMessage).setSelectionFromTop(position, top - DensityUtils.dpToPx(5F))
            },
        )
    }

    /**
     * With allow true, every input is enabled and both notices are hidden. With allow false, the
     * master sees the waiting text and any other user sees the allow/reject layout.
     */
    private fun updateInputState() {
        findViewById<EditText>(R.id.editTextMessage).isEnabled = dto.allow
        findViewById<ImageButton>(R.id.imageButtonSend).isEnabled = dto.allow
        findViewById<ImageButton>(R.id.imageButtonAttach).isEnabled = dto.allow
        findViewById<TextView>(R.id.textViewWaitingAllow).visibility =
            if (!dto.allow && dto.master) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.layoutAllow).visibility =
            if (!dto.allow && !dto.master) View.VISIBLE else View.GONE
    }

    /**
     * Hides every part of the typing row but leaves the footer attached to the list, so showTyping
     * can reuse it.
     */
    override fun hideTyping() {
        indicatorView.visibility = View.GONE
        textViewStrangerName.visibility = View.GONE
        imageViewProfile.visibility = View.GONE
        textViewTypingMessage.visibility = View.GONE
        layoutMessageTypingMessage.visibility = View.GONE
        progressBarTyping.visibility = View.GONE
        adapter.notifyDataSetChanged()
    }

    override fun refreshAction(): () -> Unit = {
        adapter.notifyDataSetChanged()
    }

    /**
     * Links the message to the current last item before appending it, which extends the
     * previousMessage chain at the tail.
     */
    override fun addMessage(message: Message) {
        message.previousMessage = adapter.lastItem
        adapter.add(message)
    }

    override fun onConnected(dto: ConnectFcmDto) {}

    override fun clearInput() {
        findViewById<AppCompatEditText>(R.id.editTextMessage).setText("")
    }

    override fun onChatStarted() {}

    override fun onChatEnded() {}

    /**
     * ChatSession.roomId is set in onCreate and nulled in onDestroy, so a null argument matches
     * only after the session has been cleared.
     */
    override fun isCurrentRoom(roomId: Long?): Boolean = ChatSession.roomId == roomId

    /**
     * The footer is added only when the list has none. A null text shows just the spinner, and a
     * non-null text shows that text with a progress bar. The name and avatar show in both cases.
     */
    override fun showTyping(text: String?) {
        val count = findViewById<ReversedPageableListView<RoomMessage>>(R.id.listViewMessage).footerViewsCount
        if (count == 0) {
            findViewById<ListView>(R.id.listViewMessage).addFooterView(typingView)
        }
        if (text == null) {
            indicatorView.visibility = View.VISIBLE
            textViewTypingMessage.visibility = View.GONE
            layoutMessageTypingMessage.visibility = View.GONE
            progressBarTyping.visibility = View.GONE
        } else {
            indicatorView.visibility = View.GONE
            textViewTypingMessage.visibility = View.VISIBLE
            textViewTypingMessage.text = text
            layoutMessageTypingMessage.visibility = View.VISIBLE
            progressBarTyping.visibility = View.VISIBLE
        }
        textViewStrangerName.visibility = View.VISIBLE
        textViewStrangerName.text = ChatSession.nickname
        imageViewProfile.visibility = View.VISIBLE
        adapter.notifyDataSetChanged()
        // Restarts the 3-second hide timer that onCreate attached to typingSubject.
        typingSubject.onNext(Any())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room)
        adapter = MessageAdapter(this@RoomActivity)
        // The non-null assertion throws if the activity is started without the room extra.
        dto = intent.getParcelableExtra<RoomDto>("key.room.dto")!!
        ChatSession.otherFcmToken = dto.otherFcmToken
        ChatSession.otherClientType = dto.otherClientType
        ChatSession.userId = dto.userId
        ChatSession.nickname = dto.nickname
        ChatSession.avatarLink = dto.avatarLink
        ChatSession.gender = dto.gender.name
        ChatSession.roomId = dto.roomId

        title = dto.nickname
        // The presenter has to exist before the receiver is registered below, because onReceive
        // calls it directly.
        presenter = ChattingPresenter(this)

        val manager = LocalBroadcastManager.getInstance(this)
        val filter = IntentFilter()
        filter.addAction(FcmType.MESSAGE.name)
        filter.addAction(FcmType.IMAGE_MESSAGE.name)
        filter.addAction(FcmType.AUDIO_MESSAGE.name)
        filter.addAction(FcmType.VIDEO_MESSAGE.name)
        filter.addAction(FcmType.FACETALK_MESSAGE.name)
        filter.addAction(FcmType.VOICETALK_MESSAGE.name)
        filter.addAction(FcmType.IMAGE_TIMEOUT_MESSAGE.name)
        filter.addAction(FcmType.NOTICE.name)
        filter.addAction(FcmType.TYPING.name)
        filter.addAction(FcmType.READ_MESSAGE.name)
        filter.addAction(FcmType.ROOM_ALLOW.name)
        filter.addAction("UNKNOWN")
        manager.registerReceiver(fcmReceiver, filter)

        // Inflated without a parent, because it is attached later as a list footer.
        typingView = LayoutInflater.from(this).inflate(R.layout.item_message_other_typing, null)
        indicatorView = typingView.findViewById<SpinKitView>(R.id.textViewMessageOtherTyping)
        textViewTypingMessage = typingView.findViewById<TextView>(R.id.textViewMessageTypingMessage)
        layoutMessageTypingMessage = typingView.findViewById(R.id.layoutMessageTypingMessage)
        progressBarTyping = typingView.findViewById(R.id.progressBarTyping)
        textViewStrangerName = typingView.findViewById<TextView>(R.id.textViewStrangerName)
        textViewStrangerName.text = dto.nickname
        imageViewProfile = typingView.findViewById<CircleImageView>(R.id.imageViewProfile)
        // Gender is compared by enum name; any value other than FEMALE gets the male colours.
        imageViewProfile.setBorderColor(
            getColorCompat(
                if (Gender.FEMALE.name == dto.gender.name) R.color.female else R.color.male,
            ),
        )
        imageViewProfile.setCircleBackgroundColor(
            getColorCompat(
                if (Gender.FEMALE.name == dto.gender.name) R.color.femaleBackground else R.color.maleBackground,
            ),
        )
        Glide.with(imageViewProfile).load(ChatSession.avatarUrl).into(imageViewProfile)

        setupAttachView()

        // The ad request is made only when the user info reports viewAd, and the ad view becomes
        // visible only once onAdLoaded fires.
        launch {
            val user = RoomApiProvider.api().getUserInfo().data
            if (user != null) {
                if (user.viewAd) {
                    findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
                    findViewById<AdView>(R.id.adView).adListener = object : AdListener() {

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            runOnUiThread { findViewById<AdView>(R.id.adView).visibility = View.VISIBLE }
                        }
                    }
                }
            }
        }

        // Accepts only events for this room, enables input, and stops with the activity lifecycle
        // through bindToLifecycle.
        RxBus.getInstance().toObservable(RoomAllowEvent::class.java).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .filter { it.roomId != null && it.roomId == dto.roomId }.subscribe {
                dto.allow = true
                updateInputState()
            }

        // Tell the other side what is being typed once the input settles
        findViewById<AppCompatEditText>(R.id.editTextMessage).textChanges()
            .filter { sequence -> sequence.length >= 2 }
            .filter { sequence -> !sequence.isBlank() }
            .debounce(2000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe { sequence -> launch { MessageUtils.infoTyping(sequence.toString()) } }
        // Hides the typing row once 3 seconds pass with no new typing event.
        typingSubject.debounce(3000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            hideTyping()
        }

        // Sends the text when the last character typed is a newline and the "send.by.enter"
        // preference is on; an empty or null sequence is filtered out before last() is called.
        findViewById<AppCompatEditText>(R.id.editTextMessage).textChanges()
            .filter { sequence -> !sequence.isNullOrEmpty() }
            .filter { sequence -> sequence.last() == '\n' }
            .filter { Prefs.getBoolean("send.by.enter", false) }
            .subscribe { presenter.sendTextMessage(findViewById<AppCompatEditText>(R.id.editTextMessage).text.toString()) }

        findViewById<ReversedPageableListView<RoomMessage>>(R.id.listViewMessage).setAdapter(adapter)

        // Saved values overwrite the ChatSession fields that were copied from dto above, so a
        // recreated activity keeps the session values it saved.
        if (savedInstanceState != null) {
            ChatSession.roomId = savedInstanceState.getLong("RoomId")
            ChatSession.userId = savedInstanceState.getLong("UserId")
            ChatSession.gender = savedInstanceState.getString("Gender")
            ChatSession.otherFcmToken = savedInstanceState.getString("Token")
            ChatSession.otherClientType = savedInstanceState.getString("ClientType")
            ChatSession.nickname = savedInstanceState.getString("NickName")
            ChatSession.avatarLink = savedInstanceState.getString("AvatarLink")
        }

        // Runs after the adapter is set on the list, because the paging callback reads
        // adapter.count.
        updateInputState()
        setupMessageList()

        // dto.allow changes only when the allow call returns a non-null body; a RoomUpdateEvent is
        // then posted and the inputs are refreshed.
        findViewById<Button>(R.id.buttonAllow).setOnClickListener {
            launchWithProgress(this) {
                if (RoomApiProvider.api().allowRoom(dto.roomId).body() != null) {
                    dto.allow = true
                    RxBus.getInstance().post(RoomUpdateEvent())
                    updateInputState()
                }
            }
        }
        // The activity finishes only when the reject call returns a non-null body.
        findViewById<Button>(R.id.buttonReject).setOnClickListener {
            launchWithProgress(this) {
                if (RoomApiProvider.api().rejectRoom(dto.roomId).body() != null) {
                    RxBus.getInstance().post(RoomUpdateEvent())
                    finish()
                }
            }
        }
        // Consumes every touch on the waiting notice, so touches do not reach the views beneath
        // it.
        findViewById<TextView>(R.id.textViewWaitingAllow).setOnTouchListener { _, _ -> true }
        // Returning true consumes ENTER key-down when send-by-enter is on; otherwise the key goes
        // on to the default handling.
        findViewById<AppCompatEditText>(R.id.editTextMessage).setOnKeyListener { view, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER &&
                Prefs.getBoolean("send.by.enter", false)
            ) {
                presenter.sendTextMessage(findViewById<AppCompatEditText>(R.id.editTextMessage).text.toString())
                true
            } else {
                false
            }
        }
        findViewById<ImageButton>(R.id.imageButtonSend).setOnClickListener {
            presenter.sendTextMessage(findViewById<AppCompatEditText>(R.id.editTextMessage).text.toString())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_room, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fcmReceiver)
        // Marks the newest stored message as read, but only when it came from the other user; if
        // there is no message or it is our own, nothing changes.
        MessageRepository.let { repository ->
            repository.findLastMessage(dto.roomId)?.let { message ->
                if (message.payload.otherMessage) {
                    message
                } else {
                    null
                }
            }?.let { message ->
                message.read = true
                repository.update(message)
            }
        }

        // Clears the session, so isCurrentRoom no longer matches this room.
        ChatSession.otherFcmToken = null
        ChatSession.roomId = null
        ChatSession.otherClientType = null
        ChatSession.userId = null
        ChatSession.nickname = null
        ChatSession.gender = null
        ChatSession.avatarLink = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuReport -> {
                // Reporting is ignored while the list is empty.
                if (adapter.items.isEmpty()) {
                    return true
                }
                presenter.showReportDialog()
                return true
            }
            R.id.menuBlock -> {
                presenter.showBlockUserDialog { finish() }
                return true
            }
            R.id.menuPointTransfer -> {
                // Opens the transfer dialog for the other user of this room.
                PointTransferDialog().apply {
                    targetUserId = dto.userId
                    nickname = dto.nickname
                }.also {
                    supportFragmentManager.beginTransaction().add(it, "PointTransferDialog").commit()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        // Sends a read receipt every time the activity returns to the foreground.
        launch {
            MessageUtils.sendReadReceipt()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the ChatSession value when it is set and falls back to the dto field when it is
        // null.
        outState.putLong("RoomId", ChatSession.roomId ?: dto.roomId)
        outState.putLong("UserId", ChatSession.userId ?: dto.userId)
        outState.putString("Gender", ChatSession.gender ?: dto.gender.name)
        outState.putString("Token", ChatSession.otherFcmToken ?: dto.otherFcmToken)
        outState.putString("ClientType", ChatSession.otherClientType ?: dto.otherClientType)
        outState.putString("NickName", ChatSession.nickname ?: dto.nickname)
        outState.putString("AvatarLink", ChatSession.avatarLink ?: dto.avatarLink)
    }

    override fun onStatusChanged(status: ChattingActivity.Status) {}

    /**
     * Walks from the newest item toward the oldest, marking items read until it reaches one that
     * is already read; null entries are skipped. For read states [read, unread, unread], indices 2
     * and 1 are marked and the loop stops at index 0.
     */
    override fun markMessagesRead() {
        val messages = adapter.items
        // Walk back from the newest message until one that is already read
        for (index in messages.indices.reversed()) {
            val message = messages[index]
            if (message != null) {
                if (message.read) {
                    break
                }
                message.read = true
            }
        }
        adapter.notifyDataSetChanged()
    }

    companion object
}
