package kr.pelvara.common

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.RelativeLayout
import app.points.ItemListDialog
import app.room.FileUtils
import com.canhub.cropper.CropImageActivity
import kr.pelvara.common.TestServer.waitUntil
import kr.pelvara.common.widget.AttachView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A chat screen's attach panel, used as a user uses it. */
object AttachPanel {
    /** The keyboard shrinks the screen once, which sizes the panel, and the attach button opens it. */
    fun open(activity: AttachActivity): AttachView {
        // Laying the root out at full height and then at a third of it looks like the keyboard
        // opening. That sizes the panel before it is opened.
        val root = activity.findViewById<RelativeLayout>(R.id.layoutRoot)
        val height = activity.resources.displayMetrics.heightPixels
        root.layout(0, 0, root.width, height)
        root.layout(0, 0, root.width, height / 3)
        activity.findViewById<ImageButton>(R.id.imageButtonAttach).performClick()
        return activity.findViewById(R.id.attachView)
    }

    /**
     * Writes a real PNG, 40×20 by default, so decoders downstream see valid image bytes.
     */
    fun png(file: File, width: Int = 40, height: Int = 20) = file.apply {
        outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The camera wrote its photo and the user confirmed the crop. */
    fun takePhoto(activity: AttachActivity) {
        // The camera is faked: the image is written where the app expects the photo, then
        // RESULT_OK answers the capture request.
        png(FileUtils.getImageFile()!!)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        crop(activity)
    }

    fun crop(activity: AttachActivity) {
        // The camera result starts a crop request. It is run in its own CropImageActivity, and
        // that activity's result is handed back to the chat screen.
        val request = shadowOf(activity).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, request.intent).setup().get()
        cropper.findViewById<View>(android.R.id.button1).performClick()
        shadowOf(activity).receiveResult(request.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    }

    /** Opens the call entry and the talk's description dialog (face talk 0, voice talk 1), which shows the price. */
    fun describeCall(activity: AttachActivity, choice: Int, tag: String): View {
        open(activity).findViewById<View>(R.id.layoutCall).performClick()
        // The chooser is a fragment that shows asynchronously, so wait until it has a view.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("CallTypeSelectDialog")?.view != null }
        val chooser = activity.supportFragmentManager.findFragmentByTag("CallTypeSelectDialog") as ItemListDialog<*>
        // choice is the row position: 0 is face talk, 1 is voice talk.
        chooser.requireView().findViewById<ListView>(R.id.itemList).performItemClick(null, choice, 0)
        // The description dialog is a fragment too and also appears later.
        waitUntil { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }
}
