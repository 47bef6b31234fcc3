/*
 * Gives callers a plain File for a uri. File uris and uris with no scheme map straight to their
 * path; any other uri is first copied into a media folder in the app cache.
 */
package util

import android.net.Uri
import android.webkit.MimeTypeMap
import common.Common
import java.io.File

object FileUri {
    /** The file behind uri; a content uri is copied into the cache first. */
    @JvmStatic
    fun toFile(uri: Uri): File {
        if (uri.scheme == null || uri.scheme == "file") return File(uri.path!!)
        val resolver = Common.context.contentResolver
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri)) ?: "bin"
        // The copy is named after the uri's last path segment plus an extension taken from its
        // MIME type, or "bin" when none is known, so the same uri overwrites its earlier copy.
        val copy = File(File(Common.context.cacheDir, "media").apply { mkdirs() }, "${uri.lastPathSegment}.$ext")
        resolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
        return copy
    }
}
