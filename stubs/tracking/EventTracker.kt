// Stand-in for the app's analytics service (not available here): events are logged, not sent.
package tracking

import android.util.Log

class EventTracker private constructor() {
    fun track(event: Any) {
        Log.i("EventTracker", event.javaClass.simpleName)
    }

    companion object {
        val instance = EventTracker()
    }
}
