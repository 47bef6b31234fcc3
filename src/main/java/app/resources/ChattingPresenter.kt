/*
 * Turns chat-screen actions and incoming push broadcasts into updates on a ChatView and calls to
 * the room API and MessageUtils. The activity passed in is both the context and the view. Each
 * outgoing send follows the same path: build a local Message, show it with view.addMessage, then
 * send it in a coroutine that gets view.refreshAction() callbacks. ChatSession holds the shared
 * connection state (partner token, room id, partner user id); it gates sending and is cleared on
 * disconnect. Interstitial ads are loaded only by the ChattingActivity constructor and shown from
 * rechatting every interstitialInterval sessions, counted by "signed.count".
 */
package app.resources

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.audio.RecordDialog
import bus.RxBus
import common.Common
import core.ChatSession
import event.RoomAllowEvent
import event.RoomUpdateEvent
import app.media.MediaEntity
import app.messaging.MessageUtils
import app.points.GenderSelectDialog
import app.points.ReportDialog
import app.room.FileUtils
import app.room.Prefs
import app.room.RoomApiProvider
import app.room.launchWithProgress
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.safetynet.SafetyNet
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import java.security.SecureRandom
import java.util.Date
import kr.pelvara.common.BaseActivity
import kr.pelvara.common.R
import kr.pelvara.common.ChattingActivity
import kr.pelvara.common.Gender
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.http.ConnectForm
import kr.pelvara.common.chatting.http.DisconnectForm
import kr.pelvara.common.fcm.FcmType
import kr.pelvara.common.fcm.dto.AbstractFcmDto
import kr.pelvara.common.fcm.dto.ConnectFcmDto
import kr.pelvara.common.fcm.dto.NoticeFcmDto
import kr.pelvara.common.fcm.dto.TypingFcmDto
import kr.pelvara.common.room.RoomActivity
import kr.pelvara.common.safety.AttestVerifyRequest
import kr.pelvara.common.utils.isPlayServicesAvailable

/**
 * Holds the activity as both context and view, plus the ad state and the image-timeout flag.
 */
class ChattingPresenter {
    private val context : BaseActivity
    private val view : ChatView
    private var interstitialAd: InterstitialAd? = null
    /**
     * Default for sendImageMessage's attachTimeout, switched by setImageFlag and clearImageFlag.
     */
    private var imageAllowed = false
    /**
     * Stays -1 until the user-info call returns, and -1 turns off the ad check in rechatting.
     */
    private var interstitialInterval = -1

    /**
     * Only the chat screen loads interstitials, so on a RoomActivity-built presenter
     * interstitialAd stays null and the interval stays -1.
     */
    constructor(activity: ChattingActivity) {
        this.context = activity
        this.view = activity
        loadInterstitialAd()
    }

    constructor(activity: RoomActivity) {
        this.context = activity
        this.view = activity
    }

    /**
     * Shows the outgoing voice-talk message at once, then sends it with the room name it carries.
     */
    fun sendVoiceTalk(twilioRoomName: String) {
        val message = Message(null, Message.MessageType.ME_VOICE_TALK, null, Date(), twilioRoomName = twilioRoomName)
        view.addMessage(message)
        context.launch { MessageUtils.sendVoiceTalkMessage(context, message, view.refreshAction(), view.refreshAction()) }
    }

    fun sendFaceTalk(twilioRoomName: String) {
        val message = Message(null, Message.MessageType.ME_FACE_TALK, null, Date(), twilioRoomName = twilioRoomName)
        view.addMessage(message)
        context.launch { MessageUtils.sendFaceTalkMessage(context, message, view.refreshAction(), view.refreshAction()) }
    }

    /**
     * Routes a broadcast by action name, which is matched against FcmType names or the literal
     * "UNKNOWN". After any branch that doesn't return early, messages are marked read if the push
     * belongs to the current room, and a read receipt goes out for talk-type actions.
     */
    fun handleMessage(action: String, data: Intent) {
        Log.i("message received", "type: $action")
        // Pushes carry an AbstractFcmDto under "fcmDto"; the "UNKNOWN" broadcast has none and gets
        // an empty one.
        val fcmDto = data.getSerializableExtra("fcmDto") as? AbstractFcmDto ?: AbstractFcmDto()
        val roomId = fcmDto.roomId
        when {
            action == FcmType.CONNECT.name -> {
                view.onChatStarted()
                view.addMessage(fcmDto.chatMessage)
                // The cast needs CONNECT pushes to carry a ConnectFcmDto, or a ClassCastException
                // is thrown.
                fcmDto as ConnectFcmDto
                view.addMessage(fcmDto.noticeMessage)
                view.onStatusChanged(ChattingActivity.Status.CHATTING)
                view.onChatEnded()
                view.onConnected(fcmDto)
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // True when the "do.not.vibration" preference is unset or false, so a 10 ms buzz
                // happens only then and only when the ringer isn't silent.
                val doNotVibration = !Prefs.getBoolean("do.not.vibration", false)
                if (audioManager.ringerMode != AudioManager.RINGER_MODE_SILENT  && doNotVibration) {
                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        vibrator.vibrate(10L)
                    }
                }
            }
            action == FcmType.DISCONNECT.name -> {
                val token = ChatSession.otherFcmToken
                // Without a partner token there is no live chat, so the push is dropped, and the
                // read marking and receipt at the end are skipped too.
                if (token.isNullOrBlank()) return
                ChatSession.otherFcmToken = null
                ChatSession.roomId = null
                view.hideTyping()
                val disconnectMessage = Message(null, Message.MessageType.DISCONNECT)
                // The synthetic disconnect line is dated one millisecond before the partner's
                // message, e.g. 1000 becomes 999. This requires sentAt to be non-null.
                disconnectMessage.sentAt = Date(fcmDto.chatMessage.sentAt!!.time - 1)
                view.addMessage(disconnectMessage)
                view.addMessage(fcmDto.chatMessage)
                view.onStatusChanged(ChattingActivity.Status.DISCONNECT)
                view.collapseAttachView()
            }
            action == FcmType.MESSAGE.name
                    || action == FcmType.IMAGE_MESSAGE.name
                    || action == FcmType.IMAGE_TIMEOUT_MESSAGE.name
                    || action == FcmType.VIDEO_MESSAGE.name
                    || action == FcmType.AUDIO_MESSAGE.name
                    || action == FcmType.FACETALK_MESSAGE.name
                    || action == FcmType.VOICETALK_MESSAGE.name-> {
                // Pushes for other rooms are ignored here, though the read receipt below can still
                // go out for talk types.
                if (view.isCurrentRoom(roomId)) {
                    view.hideTyping()
                    view.addMessage(fcmDto.chatMessage)
                }
            }
            action == FcmType.TYPING.name -> {
                if (view.isCurrentRoom(roomId)) {
                    fcmDto as TypingFcmDto
                    view.showTyping(fcmDto.message)
                }
            }
            action == FcmType.NOTICE.name -> {
                // Notices are shown only when they don't belong to the open room. Then the
                // server's country is fetched, and the notice is added only when its countryCode
                // matches.
                if (roomId != null && view.isCurrentRoom(roomId)) return
                context.launch {
                    val countryDto = RoomApiProvider.api().getCountry().data
                    if (countryDto != null && (fcmDto as NoticeFcmDto).countryCode == countryDto.countryCode) {
                        view.addMessage(fcmDto.chatMessage)
                    }
                }
            }
            action == FcmType.READ_MESSAGE.name -> {}
            action == FcmType.ROOM_ALLOW.name -> {
                // Room screens learn of the allowed room through the bus, not through the view.
                RxBus.getInstance().post(RoomAllowEvent(roomId))
                RxBus.getInstance().post(RoomUpdateEvent())
            }
            action == "UNKNOWN" -> {
                view.hideTyping()
                val message = Message(null, Message.MessageType.UNKNOWN, null, Date())
                view.addMessage(message)
            }
        }
        if (view.isCurrentRoom(roomId)) {
            view.markMessagesRead()
        }
        // find returns null for names with no FcmType, such as "UNKNOWN", so no receipt is sent
        // for them.
        val type = FcmType.values().find { it.name == action }
        if (type?.isTalkType() == true) context.launch { MessageUtils.sendReadReceipt() }
    }

    /**
     * A GIF needs a confirmation dialog before it is sent, while other images go straight to the
     * runnable.
     */
    fun sendImageMessage(imageUri: MediaEntity, attachTimeout: Boolean = imageAllowed) {
        val runnable = {
            if (imageUri.isGif && (imageUri.size ?: imageUri.file.length()) > 5242880L) {
                Toast.makeText(context, R.string.gif_too_large, Toast.LENGTH_SHORT).show()
            } else {
                // If no partner is connected, checkProfileReady shows its dialog and nothing is
                // added or sent.
                if (checkProfileReady()) {
                    val messageType = if (attachTimeout) Message.MessageType.ME_IMAGE_TIME_OUT else Message.MessageType.ME_IMAGE
                    val message = Message(null, messageType, imageUri, Date())
                    if (attachTimeout) {
                        // Only timed images get a timeout of 10000, and the type switches to
                        // ME_IMAGE_TIME_OUT.
                        message.timeout = 10000L
                    }
                    view.addMessage(message)
                    context.launch { MessageUtils.sendImageMessage(context, message, attachTimeout, view.refreshAction()) }
                }
            }
        }
        if (imageUri.isGif) {
            AlertDialog.Builder(context)
                .setTitle(R.string.send_gif_title)
                .setMessage(R.string.send_gif_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.send) { _, _ -> runnable() }
                .show()
        } else {
            runnable()
        }
    }

    /**
     * Only resets imageAllowed, so later images default to untimed sends.
     */
    fun clearImageFlag(imageUri: Uri) {
        imageAllowed = false
    }

    /**
     * Only sets imageAllowed, so later sendImageMessage calls default to timed images.
     */
    fun setImageFlag(imageUri: Uri) {
        imageAllowed = true
    }

    /**
     * Each time the dialog opens, "signed.count" goes up by one, and rechatting reads that counter
     * to pace interstitials. Picking genders dismisses the dialog and calls connect.
     */
    private fun showGenderSelectDialog() {
        val dialog = GenderSelectDialog()
        dialog.onResultCallback = { myGender, oppositeGender, selectDialog ->
            selectDialog.dismiss()
            connect(myGender, oppositeGender)
        }
        val signedCount = Prefs.getInt("signed.count", 0) + 1
        Prefs.putInt("signed.count", signedCount)
        context.supportFragmentManager.beginTransaction().add(dialog, "GenderSelectDialog").commit()
    }

    /**
     * A null data result means the match request failed, so the status goes to DISCONNECT, and any
     * result moves it to WAITING.
     */
    private fun connect(myGender: Gender, oppositeGender: Gender) {
        val connectForm = ConnectForm(myGender.name, oppositeGender.name)
        context.launchWithProgress(context) {
            val resultDto = RoomApiProvider.api().connect(connectForm)
            if (resultDto.data == null) {
                view.onStatusChanged(ChattingActivity.Status.DISCONNECT)
            } else {
                view.onStatusChanged(ChattingActivity.Status.WAITING)
            }
        }
    }

    /**
     * The size limit of 31457280 bytes is checked before the connection, and a user confirmation
     * comes before anything is added.
     */
    fun sendVideo(media: MediaEntity) {
        val size = media.size ?: media.file.length()
        if (size > 31457280L) {
            Toast.makeText(context, R.string.video_too_large, Toast.LENGTH_SHORT).show()
            return
        }
        if (!checkProfileReady()) {
            return
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.send_video_title)
            .setMessage(R.string.send_video_message)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.send) { dialog, which -> confirmSendVideo(media, this, dialog, which) }
            .show()
    }

    /**
     * Runs from the dialog's positive button. The dialog and which arguments aren't read.
     */
    private fun confirmSendVideo(media: MediaEntity, presenter: ChattingPresenter, item: DialogInterface, which: Int) {
        val message = Message(null, Message.MessageType.ME_VIDEO, media, Date())
        presenter.view.addMessage(message)
        presenter.context.launch {
            MessageUtils.sendVideoMessage(presenter.context, message, presenter.view.refreshAction())
        }
    }

    /**
     * Blank text, or having no partner token, does nothing at all with no feedback. Longer than
     * 2000 characters after trimming shows a toast, and the input is kept. For example, "  hi  "
     * is sent as "hi" and the input is cleared.
     */
    fun sendTextMessage(text: String) {
        if (text.isNotBlank()) {
            val token = ChatSession.otherFcmToken
            if (!token.isNullOrBlank()) {
                if (text.trim().length > 2000) {
                    Toast.makeText(context, R.string.message_too_long, Toast.LENGTH_SHORT).show()
                } else {
                    val message = Message(text.trim(), Message.MessageType.ME_TEXT, null, Date())
                    view.addMessage(message)
                    context.launch {
                        MessageUtils.sendTextMessage(context, message, null, null, view.refreshAction(), view.refreshAction())
                    }
                    view.clearInput()
                }
            }
        }
    }

    /**
     * The recording dialog calls back with the recorded file, which is wrapped in a MediaEntity
     * holding only its file Uri.
     */
    fun showSendAudioMessageDialog() {
        val audioDialog = RecordDialog { file ->
            if (checkProfileReady()) {
                val message = Message(null, Message.MessageType.ME_AUDIO, MediaEntity(null, Uri.fromFile(file), null, null, null, null, null, null, null, null, null, null), Date())
                view.addMessage(message)
                context.launch {
                    MessageUtils.sendAudioMessage(context, message, view.refreshAction(), view.refreshAction())
                }
            }
        }
        context.supportFragmentManager.beginTransaction().add(audioDialog, "AudioRecordDialog").commit()
    }

    /**
     * True only when a partner token exists, and otherwise the "not connected" alert is shown as a
     * side effect.
     */
    private fun checkProfileReady(): Boolean {
        val token = ChatSession.otherFcmToken
        if (token.isNullOrBlank()) {
            AlertDialog.Builder(context)
                .setTitle(Common.getString(R.string.not_connected_title))
                .setMessage(Common.getString(R.string.not_connected_message))
                .setPositiveButton(Common.getString(R.string.confirm), null)
                .show()
            return false
        }
        return true
    }

    /**
     * Does nothing when ChatSession.userId is null. The callback runs only after the server
     * returns non-null data.
     */
    fun showBlockUserDialog(callback: () -> Unit) {
        val oppositeId = ChatSession.userId
        if (oppositeId != null) {
            val partnerId = oppositeId
            AlertDialog.Builder(context)
                .setMessage(R.string.block_confirm_message)
                .setPositiveButton(R.string.block) { _, _ -> confirmBlockUser(this, partnerId, callback) }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    private fun confirmBlockUser(presenter: ChattingPresenter, oppositeId: Long, callback: () -> Unit) {
        presenter.context.launchWithProgress(presenter.context) {
            val resultDto = RoomApiProvider.api().blockUser(oppositeId)
            if (resultDto.data != null) {
                callback()
            }
        }
    }

    /**
     * Starts a new chat round. If no "fcm.token" is stored, it stops right after onChatStarted.
     */
    fun rechatting() {
        view.onChatStarted()
        if (!Prefs.contains("fcm.token")) {
            return
        }
        val attestVerified = Prefs.getBoolean("attest.verified", false)
        // Attestation is tried at most until "attest.verified" is set, which happens as soon as
        // the coroutine is launched. The flag is set back to false only by the SafetyNet failure
        // listener.
        if (context.isPlayServicesAvailable() && !attestVerified) {
            // Users who have not finished authentication get a SafetyNet attestation sent to the server.
            context.launch {
                val userDto = RoomApiProvider.api().getUserInfo().data ?: return@launch
                // Users who are already authenticated, or who still need authentication, are
                // skipped.
                if (userDto.completeAuth || userDto.needAuth) return@launch
                val keyResult = RoomApiProvider.api().fetchAttestKey().data ?: return@launch
                // A fresh 16-byte random nonce goes to SafetyNet and then, Base64 with NO_WRAP, to
                // the server alongside the JWS result.
                val nonce = ByteArray(16)
                val secureRandom = SecureRandom()
                secureRandom.nextBytes(nonce)
                SafetyNet.getClient(context).attest(nonce, keyResult.key)
                    .addOnSuccessListener { attestResponse ->
                        val requestForm = AttestVerifyRequest(Base64.encodeToString(nonce, Base64.NO_WRAP), attestResponse.jwsResult)
                        context.launch { RoomApiProvider.api().verifyAttest(requestForm) }
                    }
                    .addOnFailureListener {
                        Prefs.putBoolean("attest.verified", false)
                    }
            }
            Prefs.putBoolean("attest.verified", true)
        }
        FileUtils.clearCache()
        // Read before showGenderSelectDialog adds one, so with interval 3 and count 3 the ad
        // shows, and the counter then becomes 4.
        val count = Prefs.getInt("signed.count", 1)
        if (interstitialInterval != -1 && count % interstitialInterval == 0)  {
            // Does nothing when no ad has loaded or the last one was already shown.
            interstitialAd?.show(context);
        }
        showGenderSelectDialog()
    }

    /**
     * The form captures the token and room id before ChatSession.reset clears them. Status and
     * reset happen at once, while the callback waits for a non-null server result.
     */
    fun disconnect(callback: () -> Unit) {
        view.hideTyping()
        val disconnectForm = DisconnectForm(ChatSession.otherFcmToken, ChatSession.roomId)
        context.launch {
            val disconnectResult = RoomApiProvider.api().disconnect(disconnectForm)
            if (disconnectResult.data != null) {
                callback()
            }
        }
        view.onStatusChanged(ChattingActivity.Status.DISCONNECT)
        ChatSession.reset()
    }

    /**
     * Like disconnect but without a status change, for a closing screen.
     */
    fun finish(callback: () -> Unit) {
        view.hideTyping()
        val disconnectForm = DisconnectForm(ChatSession.otherFcmToken, ChatSession.roomId)
        // The screen's scope ends as it closes, so the call must not be cancelled with it.
        context.launch(NonCancellable) {
            val disconnectResult = RoomApiProvider.api().disconnect(disconnectForm)
            if (disconnectResult.data != null) {
                callback()
            }
        }
        ChatSession.reset()
    }

    /**
     * Shows nothing when no partner user id is known.
     */
    fun showReportDialog() {
        val oppositeId = ChatSession.userId
        if (oppositeId != null) {
            val dialog = ReportDialog()
            dialog.targetId = oppositeId
            context.supportFragmentManager
                .beginTransaction()
                .add(dialog, "reportDialog")
                .commit()
        }
    }

    /**
     * Fetching the ad interval and loading the ad run independently, so either can finish first.
     */
    private fun loadInterstitialAd() {
        this.context.launch {
            val resultDto = RoomApiProvider.api().getUserInfo().data
            if (resultDto != null) {
                this@ChattingPresenter.interstitialInterval = resultDto.everyShowInterstitialAd
            }
        }
        InterstitialAd.load(this@ChattingPresenter.context, this@ChattingPresenter.context.getString(R.string.ads_interstitial), AdRequest.Builder().build(), object :
                InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                this@ChattingPresenter.interstitialAd = null
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                this@ChattingPresenter.interstitialAd = ad

                this@ChattingPresenter.interstitialAd?.setFullScreenContentCallback(object :
                    FullScreenContentCallback() {
                    // Dismissal loads a new ad, which also fetches the interval again.
                    override fun onAdDismissedFullScreenContent() {
                        this@ChattingPresenter.loadInterstitialAd()
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Cleared once shown, so one ad is never shown twice while the next is
                        // loading.
                        this@ChattingPresenter.interstitialAd = null
                    }
                })
            }
        })
    }
}
