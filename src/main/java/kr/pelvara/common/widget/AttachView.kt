/*
 * A sliding attachment panel for a chat screen. It offers a voice message, a gallery pick, photo
 * and video capture, a camera capture behind a confirm dialog, and a choice of call type. The
 * content is inflated in onFinishInflate, then attached and sized by setMinScreenHeight through
 * setupLayout, which also wires every click listener. expand, collapse and toggle switch the panel
 * height between panelHeight and 0 and swap the window's soft input mode, so the keyboard and the
 * panel do not both take screen space. Each action checks permissions first, and the capture and
 * pick actions start activities for result with request codes that the host activity must handle.
 * setPresenter must run before the voice or call actions are used.
 */
package kr.pelvara.common.widget

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.resources.ChattingPresenter
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import common.Common
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kr.pelvara.common.R
import kr.pelvara.common.photo.MediaPickActivity
import kr.pelvara.common.utils.hideKeyboard
import permission.PermissionRequestDialog
import app.points.ItemListDialog
import app.room.DialogHelper
import app.room.FileUtils
import app.room.RoomApiProvider
import app.room.actionBarHeight
import app.room.launchWithProgress
import app.room.navigationBarHeight
import app.room.screenHeight
import app.room.showKeyboard
import app.room.statusBarHeight
import app.talk.dialog.TwilioFaceTalkDescriptionDialog
import app.talk.dialog.TwilioVoiceTalkDescriptionDialog

/**
 * Only the constructor taking an AttributeSet is defined, so this view can be built from an XML
 * layout but not with a Context alone.
 */
class AttachView : LinearLayout {
  /**
   * Inflated panel content; it is created in onFinishInflate but becomes a child of this view only
   * when setMinScreenHeight adds it.
   */
  private lateinit var root: View
  /**
   * Lateinit, so the voice action or the call dialog throws UninitializedPropertyAccessException
   * if setPresenter was not called first.
   */
  private lateinit var presenter: ChattingPresenter

  /**
   * Guards expand and collapse so that repeated calls in the same state do nothing.
   */
  private var expanded = false
  private var editText: EditText? = null
  /**
   * Distance from the top of the screen to the panel area. It stays 0 until setupLayout runs, and
   * setMinScreenHeight uses 0 to mean the content has not been added yet.
   */
  private var topOffset = 0
  /**
   * While this is 0, expand shows the keyboard instead of opening the panel.
   */
  private var panelHeight = 0

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  private fun setupPolicyLinks() {
    val rules = Common.getString(R.string.attachPolicyNotice)
    val eulaStr = Common.getString(R.string.termsOfService)
    val privacyStr = Common.getString(R.string.privacyPolicy)

    // For example, if the notice reads "See Terms here" and eulaStr is "Terms", eulaIndex is 4 and
    // the span covers characters 4 to 9.
    val eulaIndex = rules.indexOf(eulaStr)
    val privacyIndex = rules.indexOf(privacyStr)
    val sp = SpannableString(rules)

    sp.setSpan(
        object : ClickableSpan() {
          override fun onClick(widget: View) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://vendor.example/policy/eula-last.html")
            context.startActivity(intent)
          }
        },
        eulaIndex,
        eulaIndex + eulaStr.length,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    sp.setSpan(
        object : ClickableSpan() {
          override fun onClick(widget: View) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://vendor.example/policy/privacy-last.html")
            context.startActivity(intent)
          }
        },
        privacyIndex,
        privacyIndex + privacyStr.length,
        0)

    getCachedView(R.id.textPolicy).let {
      val v = it as AppCompatTextView
      v.text = sp
      // Without LinkMovementMethod, taps on the text never reach the ClickableSpan onClick
      // handlers.
      v.movementMethod = LinkMovementMethod.getInstance()
    }
  }

  /**
   * From Android Q on, only read access is requested; older versions request both write and read
   * storage access.
   */
  private fun getRequiredPermissions(): Array<String> {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    } else {
      arrayOf(
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE)
    }
  }

  /**
   * Returns true only if every permission is granted. At the first denied one, it shows the
   * request dialog for the whole list and returns false, so the caller stops and the user has to
   * tap the action again after granting.
   */
  private fun checkPermissions(permissions: Array<String>): Boolean {
    for (permission in permissions) {
      if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
        val dialog = PermissionRequestDialog()
        dialog.setRequestAction {
          ActivityCompat.requestPermissions(dialog.context as RxAppCompatActivity, permissions, 0)
        }
        dialog.setPermissions(permissions.asList())
        (context as RxAppCompatActivity).supportFragmentManager.beginTransaction().add(dialog, "permissionRequestDialog").commit()
        return false
      }
    }
    return true
  }

  /**
   * Example: with i=100, a status bar of 24 and an action bar of 56, topOffset is 180; on a 1920
   * screen with a navigation bar of 48, panelHeight is 1692.
   */
  private fun setupLayout(i: Int) {
    topOffset = i + statusBarHeight(context as Activity) + actionBarHeight(context as AppCompatActivity)
    panelHeight = screenHeight(context as Activity) - topOffset - navigationBarHeight(context as Activity)

    getCachedView(R.id.layoutAttachTop).also {
      it as LinearLayout
      // Integer division, so each half gets panelHeight / 2 and an odd pixel is dropped: 1693
      // gives 846 for each half.
      it.layoutParams.height = panelHeight / 2
    }.also {
      getCachedView(R.id.layoutAttachBottom).also {
        it as LinearLayout
        it.layoutParams.height = panelHeight / 2
      }
      // Without a layout pass, the new heights would not take effect.
      requestLayout()
    }

    getCachedView(R.id.layoutVoice).also {
      it as LinearLayout
      it.setOnClickListener { onVoiceClick(it) }
    }

    getCachedView(R.id.layoutGallery).also {
      it as LinearLayout
      it.setOnClickListener { onGalleryClick(it) }
    }

    getCachedView(R.id.layoutCamera).also {
      it as LinearLayout
      it.setOnClickListener { onCameraClick(it) }
    }

    getCachedView(R.id.layoutVideo).also {
      it as LinearLayout
      it.setOnClickListener { onVideoClick(it) }
    }

    getCachedView(R.id.layoutCameraConfirm).also {
      it as LinearLayout
      it.setOnClickListener { showCameraDialog(it) }
    }

    getCachedView(R.id.layoutCall).also {
      it as LinearLayout
      it.setOnClickListener { showCallTypeDialog(it) }
    }

    getCachedView(R.id.buttonCloseNotice).also {
      it as Button
      it.setOnClickListener { hideAttachView(it) }
    }

    getCachedView(R.id.layoutNotice).also {
      it as LinearLayout
      it.setOnClickListener { onIgnoreClick(it) }
    }

    setupPolicyLinks()
  }

  private fun onVoiceClick(view: View) {
    // A voice message needs microphone access on top of storage access.
    if (checkPermissions(getRequiredPermissions() + Manifest.permission.RECORD_AUDIO) == false) {
      return
    }
    presenter.showSendAudioMessageDialog()
  }

  private fun onGalleryClick(view: View) {
    if (checkPermissions(getRequiredPermissions()) == false) {
      return
    }
    // Request code 0; the picked media comes back to the host activity's onActivityResult.
    val i = Intent(context, MediaPickActivity::class.java)
    (context as Activity).startActivityForResult(i, 0)
  }

  private fun onCameraClick(view: View) {
    if (checkPermissions(getRequiredPermissions() + Manifest.permission.CAMERA) == false) {
      return
    }
    // The camera app writes the photo straight into this file through a FileProvider content URI.
    // Request code 2 marks a direct capture.
    val file = FileUtils.createImageFile()
    val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE).also {
      it.putExtra(
          MediaStore.EXTRA_OUTPUT,
          FileProvider.getUriForFile(context, context.getString(R.string.fileProviderAuthority), file))
    }
    (context as Activity).startActivityForResult(i, 2)
  }

  private fun onVideoClick(view: View) {
    if (checkPermissions(getRequiredPermissions() + Manifest.permission.CAMERA) == false) {
      return
    }
    FileUtils.prepareVideoDir()
    val file = FileUtils.createVideoFile()
    val i = Intent(MediaStore.ACTION_VIDEO_CAPTURE).also {
      it.putExtra(
          MediaStore.EXTRA_OUTPUT,
          FileProvider.getUriForFile(context, context.getString(R.string.fileProviderAuthority), file))
      // In MediaStore, a quality value of 0 requests low-quality video. Request code 3 marks a
      // video capture.
      it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
    }
    (context as Activity).startActivityForResult(i, 3)
  }

  private fun showCameraDialog(view: View) {
    if (checkPermissions(getRequiredPermissions() + Manifest.permission.CAMERA) == false) {
      return
    }
    // The positive button calls captureImageFromDialog, which ignores its dialog and button
    // arguments.
    AlertDialog.Builder(context)
        .setTitle(R.string.cameraDialogTitle)
        .setMessage(R.string.cameraDialogMessage)
        .setPositiveButton(R.string.confirm, ::captureImageFromDialog)
        .setNegativeButton(R.string.cancel, null)
        .show()
  }

  private fun captureImageFromDialog(dialog: DialogInterface, which: Int) {
    val file = FileUtils.createImageFile()
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).also {
      it.putExtra(
          MediaStore.EXTRA_OUTPUT,
          FileProvider.getUriForFile(context, context.getString(R.string.fileProviderAuthority), file))
    }
    (context as Activity).startActivityForResult(intent, 4)
  }

  private fun showCallTypeDialog(view: View) {
    // List position picks the call type: 0 is the first entry and 1 is the second.
    val dialog = ItemListDialog(
        listOf(Common.getString(R.string.faceTalk), Common.getString(R.string.voiceTalk)), null, null,
        { _, i ->
          when (i) {
            // 페이스톡
            0 -> {
              // A face call checks only the microphone and camera, not storage.
              if (checkPermissions(
                      arrayOf(
                          Manifest.permission.RECORD_AUDIO,
                          Manifest.permission.CAMERA)) == false) {
                return@ItemListDialog
              }
              val dialog = TwilioFaceTalkDescriptionDialog().also {
                it.setChattingPresenter(presenter)
                it.setSubscribed(false)
              }
              CoroutineScope(Dispatchers.Main).launchWithProgress(context) {
                // Both API calls run at the same time, and the dialog is shown only after both
                // finish. A response without data leaves that setter uncalled.
                awaitAll(
                    async {
                      val response = RoomApiProvider.api().getUserInfo()
                      response.data?.let(dialog::setUserDto)
                    },
                    async {
                      val response = RoomApiProvider.api().getPointProperty()
                      // The required points come from the price for this call type: faceTalkPrice
                      // here, voiceTalkPrice in the voice branch.
                      response.data?.let { dialog.setRequiredPoint(it.faceTalkPrice) }
                    })
                DialogHelper.showDialog(context as FragmentActivity, dialog, "twilioFacetalkDescriptionDialog")
              }
            }

            // 보이스톡
            1 -> {
              if (checkPermissions(arrayOf(Manifest.permission.RECORD_AUDIO)) == false) {
                return@ItemListDialog
              }
              val dialog = TwilioVoiceTalkDescriptionDialog().also {
                it.setChattingPresenter(presenter)
                it.setSubscribed(false)
              }
              CoroutineScope(Dispatchers.Main).launchWithProgress(context) {
                awaitAll(
                    async {
                      val response = RoomApiProvider.api().getUserInfo()
                      response.data?.let(dialog::setUserDto)
                    },
                    async {
                      val response = RoomApiProvider.api().getPointProperty()
                      response.data?.let { dialog.setRequiredPoint(it.voiceTalkPrice) }
                    })
                DialogHelper.showDialog(context as FragmentActivity, dialog, "twilioVoiceTalkDescriptionDialog")
              }
            }
          }
        },
        { it })

    (context as RxAppCompatActivity).supportFragmentManager.beginTransaction().add(dialog, "CallTypeSelectDialog").commit()
  }

  /**
   * Hides only the notice block; the panel's own height and expanded state do not change.
   */
  private fun hideAttachView(view: View) {
    getCachedView(R.id.layoutNotice).also {
      it as LinearLayout
      it.visibility = View.GONE
    }
  }

  /**
   * Registering a listener makes the notice clickable, so taps on it are consumed there and do not
   * reach the views behind it.
   */
  private fun onIgnoreClick(view: View) {
    // Do nothing;
  }

  fun expand() {
    if (expanded) {
      return
    }
    if (panelHeight == 0) {
      editText?.showKeyboard()
      return
    }
    (context as Activity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    expanded = true
    layoutParams.height = panelHeight
    context.hideKeyboard()
    requestLayout()
  }

  fun toggle() {
    if (expanded) {
          // Passing false skips requestLayout, so the height of 0 takes effect on the next layout
          // pass, such as one caused by showing the keyboard.
          collapse(false)
      editText?.showKeyboard()
    } else {
      expand()
    }
  }

  fun collapse(shouldRequestLayout: Boolean = true) {
    if (expanded == false) {
      return
    }

    (context as Activity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    expanded = false
    layoutParams.height = 0
    if (shouldRequestLayout) {
      requestLayout()
    }
  }

  /**
   * Views are looked up by id and stored here. A null result is looked up again on the next call,
   * because a null entry counts as not cached.
   */
  private val viewCache = mutableMapOf<Int, View?>()

  fun getCachedView(i: Int): View? {
    if (viewCache[i] == null) {
      viewCache[i] = findViewById<View>(i)
    }
    return viewCache[i]
  }

  override fun onFinishInflate() {
    super.onFinishInflate()

    // Inflated with no parent, so the content is detached until setMinScreenHeight adds it.
    root = LayoutInflater.from(context)
        .inflate(R.layout.layout_attach_view, null)
  }

  fun setEditText(editText: EditText) {
    this.editText = editText
  }

  /**
   * There are three cases. A value below topOffset recomputes the layout only; otherwise, once the
   * panel is set up (topOffset nonzero), the call is ignored; the first call adds root and lays it
   * out. Example: i=100 first adds the content, giving topOffset 180. A later i=80 recomputes, and
   * a later i=200 is ignored.
   */
  fun setMinScreenHeight(i: Int) {
    if (i < topOffset) {
      setupLayout(i)
      return
    } else if (topOffset != 0) {
      return
    }

    addView(root)
    setupLayout(i)
  }

  fun setPresenter(presenter: ChattingPresenter) {
    this.presenter = presenter
  }

  /**
   * Returns true when the back press was used to close the panel, and false so the caller can
   * handle it otherwise.
   */
  fun handleBackPress(): Boolean {
    if (expanded) {
      collapse()
      return true
    }

    return false
  }
}
