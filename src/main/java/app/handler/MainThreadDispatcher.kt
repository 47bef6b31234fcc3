package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Holds a main-looper handler built once at class load, choosing between an async handler and a
 * plain one by API level.
 */
object MainThreadDispatcher {
    // Null when no handler can be created for the main looper.
    val mainDispatcher = try {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    } catch (ignore: Throwable) {
        null
    }

    fun createHandler(looper: Looper, async: Boolean): Handler {
        // Async handlers skip sync barriers. Below API 16, or when async isn't asked for, a plain
        // handler is used.
        if (!async || Build.VERSION.SDK_INT < 16) {
            return Handler(looper)
        }
        if (Build.VERSION.SDK_INT >= 28) {
            // P+ supports Handler.createAsync
            val createAsync = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            // Static method, so the receiver passed to invoke is null.
            return createAsync.invoke(null, looper) as Handler
        }
        // Below P, an async handler is created by invoking the hidden constructor.
        return try {
            val constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
            // A null callback leaves messages to the handler's own handleMessage; the last
            // argument makes it async.
            constructor.newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to non-async handler.
            Handler(looper)
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null

}
