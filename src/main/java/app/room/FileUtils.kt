package app.room

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import common.Common
import java.io.File

/** Files the app makes for media: photos, videos, recordings and their copies, under the cache. */
object FileUtils {
    /**
     * Only the most recently created file of each kind is remembered; creating another forgets the
     * earlier one.
     */
    private var imageFile: File? = null
    private var videoFile: File? = null

    /**
     * Each read creates the directory if it is missing.
     */
    @JvmStatic
    val mediaDir: File
        get() = File(Common.context.cacheDir, "media").apply { mkdirs() }
    /**
     * Reading this does not create the directory. Call prepareVideoDir before createVideoFile, or
     * createTempFile throws.
     */
    private val videoDir get() = File(Common.context.cacheDir, "video")

    /**
     * This makes a unique file named media<random>.<ext>. Pass ext without the dot.
     */
    @JvmStatic
    fun createFile(ext: String): File = File.createTempFile("media", ".$ext", mediaDir)

    @JvmStatic
    fun createAudioFile() = createFile("m4a")

    /** A new file for the camera's photo, remembered as the last image. */
    @JvmStatic
    fun createImageFile() = createFile("jpg").also { imageFile = it }

    @JvmStatic
    fun getImageFile() = imageFile

    @JvmStatic
    fun prepareVideoDir() = videoDir.mkdirs()

    /** A new file for the camera's video, remembered as the last video. */
    @JvmStatic
    fun createVideoFile(): File = File.createTempFile("video", ".mp4", videoDir).also { videoFile = it }

    /** The file the camera was last asked to record into. */
    @JvmStatic
    fun getVideoFile() = videoFile

    @JvmStatic
    fun fileName(file: File): String = file.name

    /**
     * Only files directly in mediaDir are removed. The video directory is left alone.
     */
    @JvmStatic
    fun clearCache() {
        mediaDir.listFiles()?.forEach { it.delete() }
    }

    /**
     * If the file cannot be decoded, this throws rather than returning null.
     */
    @JvmStatic
    fun readImage(file: File): Bitmap = BitmapFactory.decodeFile(file.absolutePath)

    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, file: File, quality: Int) {
        // use closes the stream even if compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
    }

    /** A JPEG copy of bitmap at the highest quality that fits in maxBytes. */
    @JvmStatic
    fun compressToLimit(bitmap: Bitmap, maxBytes: Long): File {
        val file = createFile("jpg")
        // Each pass overwrites the file. Quality steps 100, 90, … 10 and stops at the first size
        // that fits, or at 10 even if still too large.
        var quality = 100
        do {
            saveBitmap(bitmap, file, quality)
            quality -= 10
        } while (file.length() > maxBytes && quality > 0)
        return file
    }
}
