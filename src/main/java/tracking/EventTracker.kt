package tracking

import android.util.Log

/** Tracks what the user does: each event is logged. */
class EventTracker private constructor() {
    /**
     * Only the event's class name is logged, not its fields.
     */
    fun track(event: Any) {
        Log.i("EventTracker", event.javaClass.simpleName)
    }

    companion object {
        val instance = EventTracker()
    }
}
