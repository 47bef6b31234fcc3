/*
 * Sends chat messages of several kinds (text, image, audio, video, face talk, voice talk) through
 * the API from RoomApiProvider, plus typing and read-receipt notices, addressing each one with the
 * peer token, peer client type and room id held in ChatSession. A send method builds a form or
 * multipart request, waits for the response and then sets the message's progress, error and sentAt
 * fields before calling the caller's callbacks. Successful sends are mostly appended to
 * MessageHistory. Except for the typing and read-receipt notices, every method calls checkLogin
 * before sending, and that can show a dialog, so the context passed in must be able to display
 * one. The video and voice talk sends launch their request in a new main-thread scope and return
 * before it finishes, so their callbacks fire later; the other sends complete inside the suspend
 * call.
 */
package app.messaging

import android.content.Context
import androidx.appcompat.app.AlertDialog
import kr.pelvara.common.BaseActivity
import history.MessageHistory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date
import kr.pelvara.common.chatting.Message
import kr.pelvara.common.chatting.http.ChatForm
import kr.pelvara.common.chatting.http.FaceTalkForm
import kr.pelvara.common.chatting.http.TypingForm
import kr.pelvara.common.chatting.http.VoiceTalkForm
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import app.resources.StringIdConstants
import app.room.DialogHelper
import app.room.FileUtils
import app.room.RoomApiProvider
import room.RoomNameHelper
import core.ChatSession

object MessageUtils {

    /**
     * A null or empty peer FCM token counts as not connected. In that case it shows an alert whose
     * confirm button has a null listener, so the button only dismisses it. The false result tells
     * the caller to mark the message as failed.
     */
    private fun checkLogin(context: Context): Boolean {
        if (ChatSession.otherFcmToken.isNullOrEmpty()) {
            AlertDialog.Builder(context)
                .setTitle(context.getString(StringIdConstants.notConnectedTitle))
                .setMessage(context.getString(StringIdConstants.notConnectedMessage))
                .setPositiveButton(context.getString(StringIdConstants.confirm), null)
                .show()
            return false
        }
        return true
    }

    /**
     * Only a null token skips the call here; an empty token is still sent, unlike in checkLogin.
     * toString().toLong() throws NumberFormatException if the user id's text form is not a whole
     * number.
     */
    suspend fun infoTyping(type: String) {
        if (ChatSession.otherFcmToken != null) {
            RoomApiProvider.api().typing(
                TypingForm(
                    ChatSession.otherFcmToken,
                    ChatSession.otherClientType,
                    ChatSession.roomId,
                    ChatSession.userId.toString().toLong(),
                    type
                )
            )
        }
    }

    /**
     * Sends no token and makes no checkLogin call; the user id goes as text along with the room
     * id.
     */
    suspend fun sendReadReceipt() {
        val api = RoomApiProvider.api()
        api.readReceipt(
            ChatSession.userId.toString(),
            ChatSession.roomId
        )
    }

    suspend fun sendAudioMessage(
        context: Context,
        message: Message,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        // Failure is recorded on the message first (progress off, error on), so the state is final
        // when onFailure reads it.
        if (!checkLogin(context)) {
            message.progress = false
            message.error = true
            onFailure()
            return
        }

        // Audio needs a media entity; a null one throws NullPointerException before any request is
        // made.
        val media = message.mediaEntity!!
        val filePart = media.file.asRequestBody("multipart/form-data".toMediaTypeOrNull())

        // The token is non-null here because checkLogin returned true. The client type gets no
        // such check, so a null one throws.
        val resultJs = RoomApiProvider.api().uploadAudio(
            ChatSession.otherFcmToken!!.toRequestBody("text/plain".toMediaTypeOrNull()),
            MultipartBody.Part.createFormData(
                "audio",
                FileUtils.fileName(media.file),
                filePart
            ),
            ChatSession.otherClientType!!.toRequestBody("text/plain".toMediaTypeOrNull()),
            ChatSession.roomId
        )

        // A response without a body counts as failure. An exception thrown by the call is not
        // caught here and passes to the caller.
        if (resultJs.body() == null) {
            message.progress = false
            message.error = true
            onFailure()
        } else {
            message.progress = false
            message.error = false
            message.sentAt = Date()
            onSuccess()

            // The message is stored only after onSuccess has run.
            MessageHistory.add(message)
        }
    }

    suspend fun sendFaceTalkMessage(
        context: Context,
        message: Message,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        if (!checkLogin(context)) {
            message.progress = false
            message.error = true
            onFailure()
            return
        }

        // twilioRoomName must be set; a null one throws before the request is made.
        val resultJs = RoomApiProvider.api().sendFaceTalk(
            FaceTalkForm(
                ChatSession.otherFcmToken,
                message.twilioRoomName!!,
                ChatSession.otherClientType,
                ChatSession.roomId
            )
        )

        if (resultJs.body() == null) {
            message.progress = false
            message.error = true
            onFailure()
        } else {
            message.progress = false
            message.error = false
            message.sentAt = Date()
            onSuccess()

            MessageHistory.add(message)
        }
    }

    /**
     * @param onComplete Invoked on failure, once more before the upload starts, and when the upload finishes
     */
    suspend fun sendImageMessage(context: Context, message: Message, withUserId: Boolean = false, onComplete: () -> Unit) {

        val media = message.mediaEntity!!

        // The media is loaded on the IO dispatcher only when it is not yet loaded, so the
        // existence check below sees the loaded file.
        if (!media.isLoaded) {
            withContext(Dispatchers.IO) {
                media.load()
            }
        }

        // The file check comes before the login check. The cast to BaseActivity throws
        // ClassCastException for any other context.
        if (!media.file.exists()) {
            DialogHelper.showDialog(
                context as BaseActivity,
                message = context.getString(StringIdConstants.fileNotFound)
            )
            message.progress = false
            message.error = true
            onComplete()
            return
        }

        if (!checkLogin(context)) {
            message.progress = false
            message.error = true
            onComplete()
            return
        }

        // With both checks passed, onComplete fires here while the upload is still pending. On a
        // successful path it therefore fires twice: once now and once after the response.
        onComplete()
        val filePart = media.file.asRequestBody("multipart/form-data".toMediaTypeOrNull())

        // withUserId selects the upload that also sends message.timeout, which must then be
        // non-null. Otherwise the two calls send the same fields.
        val resultJs = if (withUserId)
            RoomApiProvider.api().uploadImageWithTimeout(
                ChatSession.otherFcmToken!!.toRequestBody("text/plain".toMediaTypeOrNull()),
                MultipartBody.Part.createFormData(
                    "image",
                    FileUtils.fileName(media.file),
                    filePart
                ),
                message.timeout!!,
                media.width,
                media.height,
                ChatSession.otherClientType!!.toRequestBody("text/plain".toMediaTypeOrNull()),
                ChatSession.roomId
            )
        else
            RoomApiProvider.api().uploadImage(
                ChatSession.otherFcmToken!!.toRequestBody("text/plain".toMediaTypeOrNull()),
                MultipartBody.Part.createFormData(
                    "image",
                    FileUtils.fileName(media.file),
                    filePart
                ),
                media.width,
                media.height,
                ChatSession.otherClientType!!.toRequestBody("text/plain".toMediaTypeOrNull()),
                ChatSession.roomId
            )

        if (resultJs.body() == null) {
            // The state change and callback are moved to Main here. The other send methods stay on
            // the caller's dispatcher instead.
            withContext(Dispatchers.Main) {
                message.progress = false
                message.error = true
                onComplete()
            }
        } else {
            withContext(Dispatchers.Main) {
                message.progress = false
                message.error = false
                message.sentAt = Date()
                onComplete()
            }

            // This runs after withContext returns, back on the caller's dispatcher.
            MessageHistory.add(message)
        }
    }

    suspend fun sendTextMessage(
        context: Context,
        message: Message,
        appName: String? = null,
        text: String? = null,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        if (!checkLogin(context)) {
            message.progress = false
            message.error = true
            onFailure()
            return
        }

        // appName and text are each combined with the peer token and the client type. The room id
        // is sent only when appName is null or blank.
        val resultJs = RoomApiProvider.api()
            .sendText(
                ChatForm(
                    RoomNameHelper.combine(appName, ChatSession.otherFcmToken),
                    message.content!!,
                    RoomNameHelper.combine(text, ChatSession.otherClientType),
                    if (appName.isNullOrBlank()) ChatSession.roomId else null
                )
            )

        if (resultJs.body() == null) {
            message.progress = false
            message.error = true
            onFailure()
        } else {
            message.progress = false
            message.error = false
            message.sentAt = Date()
            onSuccess()

            // This matches the room id rule above, so a message sent with an appName is never
            // stored in history.
            if (appName.isNullOrBlank()) {
                MessageHistory.add(message)
            }
        }
    }

    /**
     * @param onComplete Invoked when sending fails or the upload finishes
     */
    suspend fun sendVideoMessage(context: Context, message: Message, onComplete: () -> Unit) {

        // Here the login check comes before the media entity is read, so a null mediaEntity only
        // throws once the peer is connected.
        if (!checkLogin(context)) {
            message.progress = false
            message.error = true
            onComplete()
            return
        }

        val media = message.mediaEntity!!
        // Both request bodies are built before the existence check, so building them does not
        // depend on the files being present.
        val videoPart = media.file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val thumbPart = media.thumbnailFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())

        // The upload needs the video and its thumbnail both present. If either is missing, the
        // dialog branch below runs.
        if (media.file.exists() && media.thumbnailFile.exists()) {

            // The upload runs in a new main-thread scope that no lifecycle owns, so this method
            // returns before the upload ends. runCatching turns a thrown exception into null, and
            // null takes the failure branch.
            CoroutineScope(Dispatchers.Main).launch {
                runCatching { RoomApiProvider.api().uploadVideo(
                    ChatSession.otherFcmToken!!.toRequestBody(
                        "text/plain".toMediaTypeOrNull()
                    )
                    , MultipartBody.Part.createFormData(
                        "video",
                        FileUtils.fileName(media.file),
                        videoPart
                    )
                    , MultipartBody.Part.createFormData(
                        "thumbImage",
                        FileUtils.fileName(media.thumbnailFile),
                        thumbPart
                    )
                    , media.width
                    , media.height
                    , ChatSession.otherClientType!!.toRequestBody(
                        "text/plain".toMediaTypeOrNull()
                    )
                    , ChatSession.roomId
                ) }.getOrNull().run {
                    // Inside run, this is the response, or null when the call threw.
                    if (this?.body() == null) {
                        message.progress = false
                        message.error = true
                        onComplete()
                    } else {
                        message.progress = false
                        message.error = false
                        message.sentAt = Date()
                        onComplete()

                        MessageHistory.add(message)
                    }
                }
            }

        } else {
            DialogHelper.showDialog(
                context as BaseActivity,
                message = context.getString(StringIdConstants.fileNotFound)
            )
            message.progress = false
            message.error = true
            onComplete()
        }
    }

    suspend fun sendVoiceTalkMessage(context: Context,
                             message: Message,
                             onSuccess: () -> Unit,
                             onFailure: () -> Unit
    ) {

        if (!checkLogin(context)) {
            message.progress = false
            message.error = true
            onFailure()
            return
        }

        // The form is built before launching, so a null twilioRoomName throws in the caller rather
        // than inside the coroutine.
        val form = VoiceTalkForm(
            ChatSession.otherFcmToken,
            message.twilioRoomName!!,
            ChatSession.otherClientType,
            ChatSession.roomId
        )

        // Like the video upload, the call runs in a new main-thread scope, so the callbacks fire
        // after this method has returned.
        CoroutineScope(Dispatchers.Main).launch {
            // A call that throws counts as failed, like one without a body.
            val resultJs = runCatching { RoomApiProvider.api().sendVoiceTalk(form) }.getOrNull()

            if (resultJs?.body() == null) {
                message.progress = false
                message.error = true
                onFailure()
            } else {
                message.progress = false
                message.error = false
                message.sentAt = Date()
                onSuccess()

                MessageHistory.add(message)
            }
        }
    }
}
