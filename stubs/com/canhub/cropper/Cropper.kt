// Stand-in for the CanHub image cropper (not served here): a screen that shows the picked image and
// saves the part inside the crop window, less the initial padding, as a PNG in the cache folder.
package com.canhub.cropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContract
import java.io.File
import java.io.Serializable

class CropImageView {
    enum class Guidelines { OFF, ON_TOUCH, ON }

    class CropResult internal constructor(private val path: String?, val error: Exception?) {
        val isSuccessful get() = path != null && error == null
        /**
         * uniqueName is ignored, and the stored path is returned as it is.
         */
        fun getUriFilePath(context: Context, uniqueName: Boolean = false): String? = path
    }
}

class CropImageOptions : Serializable {
    var guidelines = CropImageView.Guidelines.ON_TOUCH
    var initialCropWindowPaddingRatio = 0.1f
    var activityTitle: CharSequence = ""
}

class CropImageContractOptions(val uri: Uri?, val cropImageOptions: CropImageOptions) {
    fun setGuidelines(guidelines: CropImageView.Guidelines) = apply { cropImageOptions.guidelines = guidelines }
    fun setInitialCropWindowPaddingRatio(ratio: Float) = apply { cropImageOptions.initialCropWindowPaddingRatio = ratio }
    fun setActivityTitle(title: CharSequence) = apply { cropImageOptions.activityTitle = title }
}

fun options(uri: Uri? = null, builder: CropImageContractOptions.() -> Unit = {}) =
    CropImageContractOptions(uri, CropImageOptions()).apply(builder)

class CropImageContract : ActivityResultContract<CropImageContractOptions, CropImageView.CropResult>() {
    override fun createIntent(context: Context, input: CropImageContractOptions) =
        Intent(context, CropImageActivity::class.java).putExtra(CropImageActivity.SOURCE, input.uri).putExtra(CropImageActivity.OPTIONS, input.cropImageOptions)

    override fun parseResult(resultCode: Int, intent: Intent?) = CropImageView.CropResult(
        intent?.getStringExtra(CropImageActivity.RESULT), if (resultCode == Activity.RESULT_OK) null else Exception("Cropping cancelled"),
    )
}

class CropImageActivity : Activity() {
    private lateinit var bitmap: Bitmap
    private lateinit var options: CropImageOptions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        options = intent.getSerializableExtra(OPTIONS) as CropImageOptions
        title = options.activityTitle
        val source = intent.getParcelableExtra<Uri>(SOURCE)!!
        bitmap = contentResolver.openInputStream(source).use { BitmapFactory.decodeStream(it) }
            ?: return finish()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(context).apply { id = android.R.id.button1; setText(android.R.string.ok); setOnClickListener { crop() } })
            addView(ImageView(context).apply { setImageBitmap(bitmap) })
        })
    }

    private fun crop() {
        val padX = (bitmap.width * options.initialCropWindowPaddingRatio).toInt()
        val padY = (bitmap.height * options.initialCropWindowPaddingRatio).toInt()
        // The crop window cannot be moved here: the kept area is always the image less the padding
        // ratio on each side, so 1000x800 at 0.1 keeps 800x640 starting at (100, 80); the
        // guidelines option is never read.
        val cropped = Bitmap.createBitmap(bitmap, padX, padY, bitmap.width - 2 * padX, bitmap.height - 2 * padY)
        val file = File.createTempFile("cropped", ".png", cacheDir)
        file.outputStream().use { cropped.compress(Bitmap.CompressFormat.PNG, 100, it) }
        setResult(RESULT_OK, Intent().putExtra(RESULT, file.absolutePath))
        finish()
    }

    companion object {
        const val SOURCE = "CROP_IMAGE_EXTRA_SOURCE"
        const val OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS"
        const val RESULT = "CROP_IMAGE_EXTRA_RESULT"
    }
}
