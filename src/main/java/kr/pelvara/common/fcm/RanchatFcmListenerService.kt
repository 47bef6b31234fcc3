/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. The "type" entry of a message
 * picks an FcmType. The whole data map is then turned back into JSON for that type's handle, and
 * the result is posted on RxBus. New tokens are saved to Prefs, then registered with the room API
 * on an IO coroutine.
 */
package kr.pelvara.common.fcm

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import bus.RxBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.util.Log
import app.room.Prefs
import app.room.RoomApiProvider

class RanchatFcmListenerService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data: Map<String, String> = message.data
        if (data.containsKey("uninstall")) {
            return
        }
        var type: FcmType? = null
        try {
            // A missing "type" fails at the !! check, and an unknown name fails in valueOf. Either
            // way the UNKNOWN broadcast goes out and nothing is posted.
            type = FcmType.valueOf(data.get("type")!!)
        } catch (e: Exception) {
            // Unknown FCM type
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("UNKNOWN"))
        }
        if (type != null) {
            val dtoJson = Gson().toJson(data)
            val abstractFcmDto = type.handle(this, dtoJson)
            RxBus.getInstance().post(abstractFcmDto)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.i("fcm.token", token)
        Prefs.putString("fcm.token", token)
        // Token registration runs off the main thread; a failed call is dropped here.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching { RoomApiProvider.api().registerFcmToken(token) }
        }
    }
}
