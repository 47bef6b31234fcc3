package util

import android.graphics.BitmapFactory
import android.util.Pair

object ImageInfo {
    /** The width and height of the image file at path. */
    @JvmStatic
    fun readSize(path: String): Pair<Int, Int> {
        // Only the bounds are read and no pixels are decoded. A file that can't be decoded leaves
        // both sizes at -1.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return Pair(options.outWidth, options.outHeight)
    }
}
