package kr.pelvara.common

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The host's part, not a test: starts the chat-server stand-in, points the app at it, gives it an
 * FCM token, opens the launcher screen and prints what it shows. Run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        println("chat server stand-in at ${TestServer.server.url}")
        TestServer.startFcm()
        val activity = Robolectric.buildActivity(ChattingActivity::class.java).setup().get()
        // One round of looper and push delivery, so posted work lands before the screen is
        // printed.
        TestServer.waitUntil { true }
        println("== ${activity.title}")
        print(activity.window.decorView.findViewById(android.R.id.content), "")
    }

    private fun print(view: View, indent: String) {
        // Hidden views are skipped, together with their children.
        if (view.visibility != View.VISIBLE) return
        // An empty TextView, an EditText included, prints its hint instead of its text.
        if (view is TextView && view.text.isNotEmpty()) println("$indent${view.javaClass.simpleName}: ${view.text}")
        else if (view is TextView) println("$indent${view.javaClass.simpleName} (${(view.hint ?: "")})")
        else if (view is ImageButton) println("$indent${view.javaClass.simpleName} (${view.contentDescription})")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}
