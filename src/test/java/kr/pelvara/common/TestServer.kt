package kr.pelvara.common

import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import fcm.FcmDelivery
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ChatServer
import java.util.UUID

/** The chat-server stand-in shared by the tests, and the app pointed at it. */
object TestServer {
    val server: ChatServer by lazy {
        // The server starts on first use, and only then is its URL put into chat.server.url.
        ChatServer().start().also { System.setProperty("chat.server.url", it.url) }
    }

    private var fcm: FcmDelivery? = null
    /**
     * Throws until startFcm has run.
     */
    val fcmToken get() = fcm!!.token

    /**
     * FCM gives the app its token, as at a first start, and delivers pushes from then on. The push
     * broadcasts start afresh too, so that screens an earlier test left open take none of them.
     */
    fun startFcm(): FcmDelivery = FcmDelivery(RuntimeEnvironment.getApplication(), server).also { delivery ->
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        fcm = delivery
        delivery.start()
        // Returns only once the app has sent its token to the server; otherwise it fails after 5
        // s.
        waitUntil { server.userByToken(delivery.token) != null }
    }

    /** What reached the uncaught-exception handler while block ran and the looper ran on for a while. */
    fun crashesDuring(block: () -> Unit): List<Throwable> {
        val crashes = java.util.concurrent.CopyOnWriteArrayList<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            block()
            // Crashes posted by block surface only once the looper runs, so they are gathered for
            // another 1.5 s.
            runFor(1500)
        } finally {
            // The earlier handler comes back even when block throws.
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        return crashes
    }

    /** Runs the main looper, delivering pushes, for that many milliseconds. */
    fun runFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // The extra 5 s keeps the wait from timing out before end passes; runFor(1500) may take up
        // to 6500 ms.
        waitUntil(ms + 5000) { System.currentTimeMillis() > end }
    }

    /** Runs the main looper, delivering pushes, until the condition holds. */
    fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // This first idle runs posted work, which may queue pushes.
            shadowOf(Looper.getMainLooper()).idle()
            fcm?.deliver()
            // This second idle runs the receivers of the pushes just delivered, before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The condition is always checked at least once, even with a zero timeout.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Another user of the server, played by the test through its HTTP API. */
    class Partner(gender: String = "FEMALE") {
        val key = UUID.randomUUID().toString()
        val token = UUID.randomUUID().toString()
        val user get() = server.user(key)
        private val http = OkHttpClient()

        init {
            // Registering the token creates the user on the server, so user can only be looked up
            // after this.
            form("POST", "user/fcm-token", "token" to token)
            user.gender = gender
        }

        fun json(method: String, path: String, body: Any?): String = call(method, path, Gson().toJson(body).toRequestBody("application/json".toMediaType()))

        fun form(method: String, path: String, vararg fields: Pair<String, Any?>): String =
            call(method, path, FormBody.Builder().apply { fields.forEach { (k, v) -> if (v != null) add(k, "$v") } }.build())

        private fun call(method: String, path: String, body: okhttp3.RequestBody?): String =
            http.newCall(Request.Builder().url(server.url + path).header("X-User-Key", key).method(method, body).build()).execute().use { it.body!!.string() }

        /** The pushes that reached this partner, oldest first; each is taken once. */
        fun pushes(): List<Map<String, String>> = generateSequence { server.pushes[token]?.poll() }.toList()
    }
}
