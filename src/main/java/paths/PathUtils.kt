package paths

/**
 * "/x/Photo.JPG" gives "jpg"; "/a.b/c" gives "", since only the last path segment is searched.
 */
object PathUtils {
    /** The lower-case extension of a file path, or "" when it has none. */
    @JvmStatic
    fun getExtension(path: String?): String = path?.substringAfterLast('/')?.substringAfterLast('.', "")?.lowercase().orEmpty()
}
