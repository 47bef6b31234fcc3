package kr.pelvara.common

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import server.ChatServer

/** The chat-server stand-in shared by the tests, and the app pointed at it. */
object TestServer {
    val server: ChatServer by lazy {
        ChatServer().start().also { System.setProperty("chat.server.url", it.url) }
    }

    /** Runs the main looper until the condition holds, as the app waits for the network. */
    fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
