package app.user

import app.room.Prefs
import java.util.UUID

/** This install's user key, made at first use; the server knows the user by it. */
object UserManager {
    /**
     * The key is stored under "user.key". Once stored, every call returns that same value.
     */
    @JvmStatic
    fun userKey(): String =
        Prefs.getString("user.key", null) ?: UUID.randomUUID().toString().also { Prefs.putString("user.key", it) }
}
