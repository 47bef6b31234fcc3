/*
 * Sends what the attach panel returns to the presenter. Picked or captured media either goes out
 * at once or passes through the crop screen first, and a successful crop is sent as an image with
 * its measured size. The crop launcher is registered in onCreate, so it already exists when any
 * result comes back. setupAttachView hands presenter to the panel, so a subclass must assign
 * presenter before calling it.
 */
package kr.pelvara.common

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatEditText
import app.media.MediaEntity
import app.resources.ChatView
import app.resources.ChattingPresenter
import app.room.FileUtils
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options
import kr.pelvara.common.photo.MediaPickActivity
import kr.pelvara.common.utils.showToastText
import kr.pelvara.common.widget.AttachView
import util.ImageInfo

/**
 * The two chat screens, the random chat and the room: the attach panel (attachView, opened by
 * imageButtonAttach), what its entries hand back, the crop of a photo and the back press that the
 * panel takes first. A screen sets the presenter, then calls setupAttachView.
 */
abstract class AttachActivity : BaseActivity(), ChatView {

    /**
     * Assigned by the subclass before setupAttachView; every result handler and the crop callback
     * call it.
     */
    protected lateinit var presenter: ChattingPresenter
    /**
     * Registered in onCreate because registerForActivityResult has to be called before the
     * activity is started.
     */
    private lateinit var cropImage: ActivityResultLauncher<CropImageContractOptions>

    protected fun setupAttachView() {
        // Zero heights from the first layout are skipped. Only a shrink of the root is passed on,
        // so a change from 1800 to 1100 sets 1100 as the minimum, and the later growth back to
        // 1800 is ignored.
        findViewById<RelativeLayout>(R.id.layoutRoot).addOnLayoutChangeListener(View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (bottom != 0 && oldBottom != 0 && bottom != oldBottom) {
                if (bottom <= oldBottom) {
                    findViewById<AttachView>(R.id.attachView).setMinScreenHeight(bottom)
                }
            }
        })
        // The panel gets the presenter and the message input before its toggle and collapse are
        // wired.
        findViewById<AttachView>(R.id.attachView).setPresenter(presenter)
        findViewById<AttachView>(R.id.attachView).setEditText(findViewById<AppCompatEditText>(R.id.editTextMessage))
        findViewById<ImageButton>(R.id.imageButtonAttach).setOnClickListener { findViewById<AttachView>(R.id.attachView).toggle() }
        // Tapping the message input collapses the panel.
        findViewById<AppCompatEditText>(R.id.editTextMessage).setOnClickListener { findViewById<AttachView>(R.id.attachView).collapse(false) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled or failed results do nothing, whatever their request code.
        if (resultCode != RESULT_OK) {
            return
        }
        // Code 0 carries a MediaEntity from MediaPickActivity. Codes 2 and 4 crop the file from
        // FileUtils.getImageFile and differ only in calling setImageFlag or clearImageFlag first.
        // Code 3 sends the video file. Other codes are ignored.
        when (requestCode) {
            0 -> {
                val media =
                    intent!!.getSerializableExtra(MediaPickActivity.selectedMediaKey) as MediaEntity
                // An already sent image goes out again without a crop, and anything that is not an
                // image is sent as video; only the remaining images go to the crop screen.
                if (media.isSentImage) {
                    presenter.sendImageMessage(media)
                } else if (!media.isImage) {
                    presenter.sendVideo(media)
                } else {
                    presenter.setImageFlag(media.uri!!)
                    cropImage.launch(
                        options(media.uri) {
                            setGuidelines(CropImageView.Guidelines.ON)
                            // A padding ratio of zero makes the first crop window cover the whole
                            // image.
                            setInitialCropWindowPaddingRatio(0.0F)
                            setActivityTitle(getString(R.string.crop_photo))
                        },
                    )
                }
            }
            2 -> {
                val image = FileUtils.getImageFile()
                val file =
                    Uri.fromFile(image)
                presenter.setImageFlag(file)
                cropImage.launch(
                    options(file) {
                        setGuidelines(CropImageView.Guidelines.ON)
                        setInitialCropWindowPaddingRatio(0.0F)
                        setActivityTitle(getString(R.string.crop_photo))
                    },
                )
            }
            3 -> {
                // With no video file, nothing is sent.
                val video = FileUtils.getVideoFile() ?: return
                val entity =
                    MediaEntity(
                        null, Uri.fromFile(video), null, null, null, null, null, null,
                        MediaEntity.MediaType.VIDEO, video.length(), null, null,
                    )
                presenter.sendVideo(entity)
            }
            4 -> {
                val image = FileUtils.getImageFile()
                val file = Uri.fromFile(image)
                presenter.clearImageFlag(file)
                cropImage.launch(
                    options(file) {
                        setGuidelines(CropImageView.Guidelines.ON)
                        setInitialCropWindowPaddingRatio(0.0F)
                        setActivityTitle(getString(R.string.crop_photo))
                    },
                )
            }
        }
    }

    override fun onBackPressed() {
        // The panel gets the back press first; when it reports true, the activity stays open.
        if (findViewById<AttachView>(R.id.attachView)!!.handleBackPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A successful crop is sent as an image whose width and height come from
        // ImageInfo.readSize in that order. Otherwise a toast shows the error message, or a fixed
        // string when there is none.
        cropImage = registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                val path = result.getUriFilePath(this)!!
                val size = ImageInfo.readSize(path)
                presenter.sendImageMessage(
                    MediaEntity(
                        null, Uri.parse(path), null, null, null, null, null, null,
                        MediaEntity.MediaType.IMAGE, null, size.first, size.second,
                    ),
                )
            } else {
                showToastText(result.error?.localizedMessage ?: getString(R.string.failed_loading_image))
            }
        }
    }

    /**
     * Called by the presenter through ChatView.
     */
    override fun collapseAttachView() {
        findViewById<AttachView>(R.id.attachView)!!.collapse()
    }
}
