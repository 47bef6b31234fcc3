package common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.annotation.StringRes

/** The application, its context and the activity in front, set by RanchatApplication. */
object Common {
    /**
     * Reading this before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application

    val context: Context
        get() = application

    /**
     * This is null when no activity is in front, so callers must check.
     */
    var currentActivity: Activity? = null

    /**
     * This comes from the installed package's debuggable flag, not from a build constant.
     */
    fun isDebug(): Boolean = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun getString(@StringRes id: Int): String = application.getString(id)
}
