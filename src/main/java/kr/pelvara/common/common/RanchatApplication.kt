/*
 * Sets itself as Common.application, applies the stored theme, then counts started activities and
 * tracks the current one through lifecycle callbacks. A RoomEvent from RxBus opens RoomActivity on
 * top of the current activity.
 */
package kr.pelvara.common.common

import android.app.Activity
import android.app.Application
import android.content.Intent
import bus.RxBus
import event.RoomEvent
import kr.pelvara.common.room.RoomActivity
import android.os.Bundle
import common.Common
import helper.ThemeHelper

/** Keeps the activity in front and whether any activity of the app is started. */
class RanchatApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Rises on start and falls on stop: opening B over A goes 1, 2, then back to 1 when A stops.
     */
    private var startedActivities = 0

    val isBackground: Boolean
        get() = startedActivities == 0

    override fun onCreate() {
        super.onCreate()
        Common.application = this
        // Runs before any activity is created, so the first screen already has the theme.
        ThemeHelper.update()
        registerActivityLifecycleCallbacks(this)
        // A room made with a friend opens at once.
        RxBus.getInstance().toObservable(RoomEvent::class.java).subscribe { event ->
            (Common.currentActivity ?: return@subscribe).let {
                // With no current activity the event is dropped, and the room travels under
                // "key.room.dto".
                it.startActivity(Intent(it, RoomActivity::class.java).putExtra("key.room.dto", event.room))
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Both creation and resume set the current activity, so a new screen counts as current
        // before it resumes.
        Common.currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityResumed(activity: Activity) {
        Common.currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only when the destroyed activity is the current one, so a newer current activity
        // is kept.
        if (Common.currentActivity === activity) Common.currentActivity = null
    }
}
