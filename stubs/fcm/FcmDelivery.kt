// Stand-in for Firebase Cloud Messaging's delivery (Google's servers can't be reached here): it
// gives this install a token, hands it to the app's messaging service as FCM would, and passes the
// pushes the chat-server stand-in queued for that token to the service's onMessageReceived, each
// after a short network latency.
package fcm

import android.content.Context
import android.content.ContextWrapper
import com.google.firebase.messaging.RemoteMessage
import kr.pelvara.common.fcm.RanchatFcmListenerService
import server.ChatServer
import java.util.UUID

class FcmDelivery(context: Context, private val server: ChatServer) {
    val token = UUID.randomUUID().toString()

    private val service = RanchatFcmListenerService().also {
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java).apply { isAccessible = true }
            .invoke(it, context.applicationContext)
    }

    /** The token is new: FCM tells the app. */
    fun start() = apply { service.onNewToken(token) }

    private val seenAt = java.util.IdentityHashMap<Map<String, String>, Long>()

    /** Hands the app every push that has been on its way for the network's latency; returns how many. */
    fun deliver(): Int {
        val queue = server.pushes[token] ?: return 0
        var count = 0
        while (true) {
            val now = System.currentTimeMillis()
            queue.forEach { seenAt.putIfAbsent(it, now) }
            val data = queue.peek() ?: return count
            if (now - seenAt.getValue(data) < LATENCY_MS) return count
            queue.poll()
            seenAt.remove(data)
            service.onMessageReceived(RemoteMessage.Builder(token).setData(data).build())
            count++
        }
    }

    private companion object {
        const val LATENCY_MS = 300L
    }
}
