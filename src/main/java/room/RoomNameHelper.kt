package room

/**
 * An empty value is kept; only null falls back to sessionValue.
 */
object RoomNameHelper {
    /** The value given, or the session's own when none is. */
    fun combine(value: String?, sessionValue: String?): String? = value ?: sessionValue
}
