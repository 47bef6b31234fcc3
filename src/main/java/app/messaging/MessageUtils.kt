package app.messaging

import android.content.Context
import androidx.appcompat.app.AlertDialog
import base.BaseActivity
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
import session.OtherSession

/**
 * Each send function follows the same pattern. A login failure or an empty response body sets
 * progress false and error true. A success also clears error, stamps sentAt with the current time
 * and, except for text sent with an appName, adds the message to MessageHistory after the caller's
 * callback has run.
 */
object MessageUtils {

    /**
     * A null or empty token counts as not connected. The user sees a dialog with only a confirm
     * button, and the function returns false so the caller can mark the message as failed.
     */
    private fun checkLogin(context: Context): Boolean {
        if (OtherSession.getOtherToken().isNullOrEmpty()) {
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
     * Unlike checkLogin, this only skips the call for a null token. An empty token is still sent,
     * and no dialog is ever shown for typing notices.
     */
    suspend fun infoTyping(type: String) {
        if (OtherSession.getOtherToken() != null) {
            RoomApiProvider.chattingServerApi.typing(
                TypingForm(
                    OtherSession.getOtherToken(),
                    OtherSession.getOtherClientType(),
                    OtherSession.getOtherUserIdLong(),
                    OtherSession.getOtherUserId().toLong(),
                    type
                )
            )
        }
    }

    /**
     * This sends without any login check, so it does not report failure through a dialog or
     * message flags.
     */
    suspend fun sendReadReceipt() {
        val api = RoomApiProvider.chattingServerApi
        api.readReceipt(
            OtherSession.getOtherUserId(),
            OtherSession.getOtherUserIdLong()
        )
    }

    suspend fun sendAudioMessage(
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

        // The send path requires a mediaEntity; a message without one throws here instead of being
        // marked as failed.
        val media = message.mediaEntity!!
        val filePart = media.file.asRequestBody("multipart/form-data".toMediaTypeOrNull())

        val resultJs = RoomApiProvider.chattingServerApi.uploadAudio(
            OtherSession.getOtherToken().toRequestBody("text/plain".toMediaTypeOrNull()),
            MultipartBody.Part.createFormData(
                "audio",
                FileUtils.fileName(media.file),
                filePart
            ),
            OtherSession.getOtherClientType().toRequestBody("text/plain".toMediaTypeOrNull()),
            OtherSession.getOtherUserIdLong()
        )

        // A response with no body is the only failure signal checked here. The response status is
        // not looked at separately.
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

        // The send path requires twilioRoomName; a null value throws here, after the login check
        // has passed.
        val resultJs = RoomApiProvider.chattingServerApi.sendFaceTalk(
            FaceTalkForm(
                OtherSession.getOtherToken(),
                message.twilioRoomName!!,
                OtherSession.getOtherClientType(),
                OtherSession.getOtherUserIdLong()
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

        // The media may need loading before its file can be checked. Loading runs on another
        // dispatcher, and the existence check below waits for it to finish.
        val media = message.mediaEntity!!

        if (!media.isLoaded) {
            withContext(Dispatchers.b()) {
                media.load()
            }
        }

        // The dialog casts context to BaseActivity, so any other Context type throws here.
        if (!media.file.exists()) {
            DialogHelper.showMessage(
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

        // This call is made with progress still unchanged, before the upload starts. onComplete
        // must therefore tolerate being called twice on success or on a server failure: once here
        // and once after the response.
        onComplete()
        val filePart = media.file.asRequestBody("multipart/form-data".toMediaTypeOrNull())

        val resultJs = if (withUserId)
            // The timed variant requires message.timeout; a null value throws once withUserId is
            // true.
            RoomApiProvider.chattingServerApi.uploadImageWithTimeout(
                OtherSession.getOtherToken().toRequestBody("text/plain".toMediaTypeOrNull()),
                MultipartBody.Part.createFormData(
                    "image",
                    FileUtils.fileName(media.file),
                    filePart
                ),
                message.timeout!!,
                media.width,
                media.height,
                OtherSession.getOtherClientType().toRequestBody("text/plain".toMediaTypeOrNull()),
                OtherSession.getOtherUserIdLong()
            )
        else
            RoomApiProvider.chattingServerApi.uploadImage(
                OtherSession.getOtherToken().toRequestBody("text/plain".toMediaTypeOrNull()),
                MultipartBody.Part.createFormData(
                    "image",
                    FileUtils.fileName(media.file),
                    filePart
                ),
                media.width,
                media.height,
                OtherSession.getOtherClientType().toRequestBody("text/plain".toMediaTypeOrNull()),
                OtherSession.getOtherUserIdLong()
            )

        if (resultJs.body() == null) {
            // Message state and the callback are switched to the main thread. History is only
            // added after that block has finished.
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

        val resultJs = RoomApiProvider.chattingServerApi
            .sendText(
                ChatForm(
                    RoomNameHelper.combine(appName, OtherSession.getOtherToken()),
                    message.content!!,
                    RoomNameHelper.combine(text, OtherSession.getOtherClientType()),
                    if (appName.isNullOrBlank()) OtherSession.getOtherUserIdLong() else null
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

            if (appName.isNullOrBlank()) {
                MessageHistory.add(message)
            }
        }
    }

    /**
     * @param onComplete Invoked when sending fails or the upload finishes
     */
    suspend fun sendVideoMessage(context: Context, message: Message, onComplete: () -> Unit) {

        if (!checkLogin(context)) {
            message.progress = false
            message.error = true
            onComplete()
            return
        }

        val media = message.mediaEntity!!
        // Both request bodies are created before the existence check. That is harmless because
        // OkHttp reads file contents only when the body is written.
        val videoPart = media.file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val thumbPart = media.thumbnail.asRequestBody("multipart/form-data".toMediaTypeOrNull())

        if (media.file.exists() && media.thumbnail.exists()) {

            // The upload runs in a new main-thread scope that nobody holds. This function returns
            // before the upload finishes, onComplete fires later, and cancelling the caller does
            // not stop the upload.
            CoroutineScope(Dispatchers.Main).launch {
                RoomApiProvider.chattingServerApi.uploadVideo(
                    OtherSession.getOtherToken().toRequestBody(
                        "text/plain".toMediaTypeOrNull()
                    )
                    , MultipartBody.Part.createFormData(
                        "video",
                        FileUtils.fileName(media.file),
                        videoPart
                    )
                    , MultipartBody.Part.createFormData(
                        "thumbImage",
                        FileUtils.fileName(media.thumbnail),
                        thumbPart
                    )
                    , media.width
                    , media.height
                    , OtherSession.getOtherClientType().toRequestBody(
                        "text/plain".toMediaTypeOrNull()
                    )
                    , OtherSession.getOtherUserIdLong()
                ).run {
                    if (this.body() == null) {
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
            // A missing video or thumbnail is reported right away, without any network call.
            DialogHelper.showMessage(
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

        // The form is built before launching, so a null twilioRoomName throws in the caller's
        // coroutine rather than inside the launched one.
        val form = VoiceTalkForm(
            OtherSession.getOtherToken(),
            message.twilioRoomName!!,
            OtherSession.getOtherClientType(),
            OtherSession.getOtherUserIdLong()
        )

        // The request runs in a detached main-thread scope. This function returns before onSuccess
        // or onFailure is called, and cancelling the caller does not cancel the request.
        CoroutineScope(Dispatchers.Main).launch {
            val resultJs = RoomApiProvider.chattingServerApi.sendVoiceTalk(form)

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
    }
}
