package app.room

/**
 * Surrounding whitespace is trimmed; for example, "  abc " shows as "abc".
 */
object RoomUtils {
    /** A name for display; none gives an empty one. */
    fun format(name: String?) = name?.trim().orEmpty()
}
