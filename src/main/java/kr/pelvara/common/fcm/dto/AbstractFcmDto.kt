/*
 * Base type for push payloads. Its handle posts the payload on RxBus, forwards it as an "fcmDto"
 * extra in a local broadcast, and may show a toast while the app is in the background. Subclasses
 * override chatMessage and notificationMessage. The base returns an UNKNOWN message and no
 * notification text.
 */
package kr.pelvara.common.fcm.dto

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.annotation.Keep
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kr.pelvara.common.chatting.Message
import common.Common
import kr.pelvara.common.common.RanchatApplication
import java.io.Serializable
import java.util.Date
import bus.RxBus
import core.ChatSession
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kr.pelvara.common.R

@Keep
open class AbstractFcmDto : Serializable {
    val fromToken: String? = null
    val roomId: Long? = null

    protected open val notificationMessage: String?
        protected get() = null

    open val chatMessage: Message
        get() = Message(type = Message.MessageType.UNKNOWN, date = Date())

    open fun handle(context: Context, intent: Intent) {
        RxBus.getInstance().post(this)
        val isNoticeFcmDto = this is NoticeFcmDto
        // Only notices, chat-room-allow payloads and payloads passing
        // ChatSession.isMine(fromToken) reach the broadcast. Every payload has already been posted
        // on RxBus above.
        if (!isNoticeFcmDto && this !is ChatRoomAllowFcmDto && !ChatSession.isMine(fromToken)) {
            return
        }
        intent.putExtra("fcmDto", this)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        if (this is TypingFcmDto || this is ReadMessageFcmDto || isNoticeFcmDto) {
            return
        }
        val notificationMessage = notificationMessage
        if (notificationMessage != null) {
            val application = context.applicationContext as RanchatApplication
            // The toast appears only while the app is in the background, and Observable switches
            // it to the main thread.
            if (!application.isBackground) {
                return
            }
            Observable.just<String>(notificationMessage)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { s -> Toast.makeText(Common.application, Common.getString(R.string.notification_label) + ": " + s, Toast.LENGTH_LONG).show() }
        }

    }
}
