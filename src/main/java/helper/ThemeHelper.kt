package helper

import androidx.appcompat.app.AppCompatDelegate
import app.room.Prefs

/**
 * A missing stored value, or any value other than DARK's name, gives light.
 */
object ThemeHelper {
    /** Applies the theme mode kept in the preferences. */
    fun update() = AppCompatDelegate.setDefaultNightMode(
        if (Prefs.getString("theme.mode", ThemeMode.LIGHT.name) == ThemeMode.DARK.name) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
    )
}
