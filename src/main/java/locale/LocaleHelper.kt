package locale

import app.room.Prefs
import java.util.Locale

/**
 * With no saved pick, each call falls back to the device's current default.
 */
object LocaleHelper {
    /** The language the user picked, else the device's. */
    fun getLocale(): Locale = Prefs.getString("priority.select.language", null)?.let { Locale(it) } ?: Locale.getDefault()
}
