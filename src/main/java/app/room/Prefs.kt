/*
 * Wraps the private settings SharedPreferences file in static helpers, so Java and Kotlin share
 * one store.
 */
package app.room

import android.content.Context
import android.content.SharedPreferences
import common.Common

/** The app's preferences. */
object Prefs {
    private val prefs: SharedPreferences
        get() = Common.context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    @JvmStatic
    fun contains(key: String) = prefs.contains(key)

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)

    /**
     * apply() writes to disk in the background, and the new value can be read at once.
     */
    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getInt(key: String, defValue: Int) = prefs.getInt(key, defValue)

    @JvmStatic
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    @JvmStatic
    fun getString(key: String, defValue: String): String = prefs.getString(key, defValue) ?: defValue

    /**
     * Kotlin picks this overload for a null default, as UserManager does. It can return null, and
     * Java sees it as getStringOrNull.
     */
    @JvmName("getStringOrNull")
    @JvmStatic
    fun getString(key: String, defValue: Nothing?): String? = prefs.getString(key, defValue)

    @JvmStatic
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
}
