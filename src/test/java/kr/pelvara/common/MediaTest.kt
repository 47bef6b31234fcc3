/*
 * Runs a chat room screen under Robolectric against the test server, with a second account, the
 * partner, on the far side of the conversation. Each test opens the attach panel or has the server
 * push media, then checks what the partner receives through awaitPush and what the message adapter
 * shows. open() must run before each test and close() after it, so every test gets its own screen
 * and partner. The Gallery provider answers media store queries with fixed rows, so the picker
 * screens have albums and items to list.
 */
package kr.pelvara.common

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.view.Gravity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.os.ParcelFileDescriptor
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kr.pelvara.common.photo.MediaListActivity
import kr.pelvara.common.photo.MediaPickActivity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import app.audio.PlaybackDialog
import app.audio.RecordDialog
import app.room.FileUtils
import chat.MessageAdapter
import kr.pelvara.common.TestServer.Partner
import kr.pelvara.common.TestServer.server
import kr.pelvara.common.TestServer.waitUntil
import kr.pelvara.common.chatting.Message.MessageType
import kr.pelvara.common.photo.PhotoViewActivity
import kr.pelvara.common.room.RoomActivity
import kr.pelvara.common.room.RoomDto
import kr.pelvara.common.video.VideoViewActivity
import kr.pelvara.common.widget.OutlineTextView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import server.ChatServer
import java.io.File

/** Media in a conversation, with a friend played as a second client of the server. */
@RunWith(RobolectricTestRunner::class)
class MediaTest {
    /**
     * Kept beside activity because recreate() replaces the activity instance; activity is read
     * again from controller.get() after that, and the list getters below go through it.
     */
    private lateinit var controller: ActivityController<RoomActivity>
    private lateinit var activity: RoomActivity
    private lateinit var partner: Partner

    @Before
    fun open() {
        // FileProvider keeps the roots of the first test's data folder; each test has its own.
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        // Push delivery starts before the partner and the screen exist; the room passed under
        // key.room.dto is built from the new partner, so each test talks to a fresh account.
        TestServer.startFcm()
        partner = Partner()
        // The room id comes from server.nextId(), and the partner's id, nickname and token fill
        // the next three fields; the remaining values are the same in every test.
        val room = RoomDto(server.nextId(), partner.user.id, partner.user.nickname, partner.token, "android", null, Gender.FEMALE, true, false)
        controller = Robolectric.buildActivity(RoomActivity::class.java, Intent().putExtra("key.room.dto", room)).setup()
        activity = controller.get()
        // Granted after setup but before any test taps the camera, voice or gallery entries, so
        // those flows do not stop at a permission request.
        shadowOf(activity.application).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
        )
    }

    /**
     * Runs the remaining lifecycle steps so this screen is destroyed before the next test builds
     * its own.
     */
    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /**
     * These are getters, not stored values: each access looks the list up in the current activity,
     * so they still work after controller.recreate().
     */
    private val list get() = activity.findViewById<ListView>(R.id.listViewMessage)
    private val messages get() = (list.adapter as MessageAdapter).items
    /**
     * Renders the newest message of that type through the adapter; with no such message
     * indexOfLast gives -1, so callers wait for the message before asking for its row.
     */
    private fun row(type: MessageType): View = list.adapter.getView(messages.indexOfLast { it.type == type }, null, list)

    /**
     * JUnit builds a new test object for each test, so this list starts empty each time; within a
     * test it keeps every push seen, so a later awaitPush still finds a push that an earlier call
     * collected.
     */
    private val received = mutableListOf<Map<String, String>>()

    /** The push of that type that reached the partner. */
    private fun awaitPush(type: String): Map<String, String> {
        // Each check first appends the partner's latest pushes, so a push collected in any earlier
        // check still counts.
        waitUntil { received.addAll(partner.pushes()); received.any { it["type"] == type } }
        // With several pushes of the type, the earliest one collected is returned.
        return received.first { it["type"] == type }
    }

    /**
     * Downloads the whole body synchronously; use closes the response, and a response without a
     * body fails on body!!.
     */
    private fun fetch(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    @Test
    fun theAttachPanelOpensClosesAndLinksThePolicy() {
        // An open panel has a positive height; back then collapses it to 0 and is consumed by the
        // panel, since the activity does not start finishing.
        val panel = AttachPanel.open(activity)
        assertTrue(panel.layoutParams.height > 0)
        activity.onBackPressed()
        assertEquals(0, panel.layoutParams.height)
        assertTrue(!activity.isFinishing)

        // Tapping the attach button and then the message field must leave the panel closed.
        activity.findViewById<ImageButton>(R.id.imageButtonAttach).performClick()
        activity.findViewById<EditText>(R.id.editTextMessage).performClick()
        assertEquals(0, panel.layoutParams.height)

        // The policy text is a Spanned; its first ClickableSpan, clicked by hand, must start an
        // ACTION_VIEW intent.
        val policy = panel.findViewById<android.widget.TextView>(R.id.textPolicy).text as android.text.Spanned
        policy.getSpans(0, policy.length, android.text.style.ClickableSpan::class.java).first().onClick(panel)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // Closing the notice hides its layout entirely, GONE rather than INVISIBLE.
        panel.findViewById<View>(R.id.buttonCloseNotice).performClick()
        assertEquals(View.GONE, panel.findViewById<LinearLayout>(R.id.layoutNotice).visibility)
    }

    /** The device's gallery: two photos in two albums and a video too large to send. */
    class Gallery : ContentProvider() {
        /**
         * Returning true tells the framework the provider loaded.
         */
        override fun onCreate() = true
        /**
         * Any URI whose text contains images gets the two photo rows; every other URI gets the
         * single video row. Columns come out in the order of the requested projection, with null
         * for a column the map lacks; a null projection fails on projection!!.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                val row = { values: Map<String, Any> -> addRow(projection!!.map { values[it] }.toTypedArray()) }
                if (uri.toString().contains("images")) {
                    // Both photos are 100 bytes and 40 by 20 pixels; a.png shares bucket cam with
                    // the video, b.png is alone in pic, and date_added runs 3 for the video, 2 for
                    // a.png and 1 for b.png.
                    row(mapOf("_id" to 1, "_data" to "/sdcard/DCIM/a.png", "date_added" to 2, "bucket_id" to "cam", "bucket_display_name" to "Camera", "_size" to 100, "width" to 40, "height" to 20))
                    row(mapOf("_id" to 2, "_data" to "/sdcard/Pictures/b.png", "date_added" to 1, "bucket_id" to "pic", "bucket_display_name" to "Pictures", "_size" to 100, "width" to 40, "height" to 20))
                } else {
                    // 31457281 bytes is the size the album screen refuses with videoTooLarge; the
                    // video test writes a capture file of the same length.
                    row(mapOf("_id" to 3, "_data" to "/sdcard/DCIM/c.mp4", "date_added" to 3, "bucket_id" to "cam", "bucket_display_name" to "Camera", "_size" to 31457281, "duration" to 1000))
                }
            }
        /**
         * The URI and mode are ignored: every open reads cacheDir/gallery.png, so that file must
         * be written before a picked item is read; ParcelFileDescriptor.open throws
         * FileNotFoundException if it is missing.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, "gallery.png"), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * Every URI, the video's included, reports image/png.
         */
        override fun getType(uri: Uri) = "image/png"
        /**
         * Writes are not supported: insert returns null, and delete and update report 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun theGalleryListsAlbumsAndReturnsThePickedPhoto() {
        // media is the MediaStore authority, so the picker's media store queries reach Gallery.
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        // Writes the PNG that Gallery.openFile serves for every URI.
        AttachPanel.png(File(activity.cacheDir, "gallery.png"))
        AttachPanel.open(activity).findViewById<View>(R.id.layoutGallery).performClick()
        // The picker intent the panel started for a result is replayed as a real
        // MediaPickActivity.
        val pick = Robolectric.buildActivity(MediaPickActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        val albums = pick.findViewById<RecyclerView>(R.id.albumList)
        // Three rows: the view-all entry plus the cam and pic albums.
        waitUntil { albums.adapter?.itemCount == 3 }
        // A RecyclerView has no child views until it is measured and laid out; 1000 by 3000 pixels
        // leave room for every row.
        albums.measure(0, 0); albums.layout(0, 0, 1000, 3000)
        assertEquals(pick.getString(R.string.viewAll), albums.getChildAt(0).findViewById<TextView>(R.id.albumName).text)
        // The view-all count is 3: two photos plus one video.
        assertEquals("3", albums.getChildAt(0).findViewById<TextView>(R.id.albumCount).text)
        // The second row; the two-item grid that follows shows it is the cam album, the only
        // bucket with two entries.
        albums.getChildAt(1).performClick()

        val listIntent = shadowOf(pick).nextStartedActivityForResult.intent
        val album = Robolectric.buildActivity(MediaListActivity::class.java, listIntent).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { grid.adapter?.itemCount == 2 }
        grid.measure(0, 0); grid.layout(0, 0, 1000, 3000)
        grid.getChildAt(0).performClick()
        // The first item must be the video, refused for its 31457281 bytes; the second, a.png, is
        // then picked.
        assertEquals(album.getString(R.string.videoTooLarge), ShadowToast.getTextOfLatestToast())
        grid.getChildAt(1).performClick()

        // Results travel back by hand and in order: the album's result goes to the picker, then
        // the picker's to the room screen.
        shadowOf(pick).receiveResult(listIntent, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        shadowOf(activity).receiveResult(pick.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        // The test passes once the partner has an IMAGE_TIMEOUT_MESSAGE push.
        AttachPanel.crop(activity)
        awaitPush("IMAGE_TIMEOUT_MESSAGE")
    }

    @Test
    fun aCameraPhotoIsCroppedAndSentAsATimedImage() {
        AttachPanel.open(activity).findViewById<View>(R.id.layoutCamera).performClick()
        AttachPanel.takePhoto(activity)
        // Push data arrives as strings, so the timeout and width are compared as text.
        val push = awaitPush("IMAGE_TIMEOUT_MESSAGE")
        assertEquals("10000", push["timeout"])
        assertEquals("40", push["width"])
        val sent = messages.last()
        assertEquals(MessageType.ME_IMAGE_TIME_OUT, sent.type)
        // The bytes fetched from imageFullUrl must equal the file attached to the sent message.
        assertArrayEquals(sent.mediaEntity!!.file.readBytes(), fetch(push["imageFullUrl"]!!))
        // The message must end sent, with sentAt set and no error flag.
        waitUntil { sent.sentAt != null && !sent.error }
    }


    @Test
    fun aConfirmedCameraPhotoIsSentAsAPlainImage() {
        // This entry asks for confirmation first; its positive button is pressed before the photo
        // is taken, and the result must be a plain IMAGE_MESSAGE rather than the timed kind.
        AttachPanel.open(activity).findViewById<View>(R.id.layoutCameraConfirm).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { true }
        AttachPanel.takePhoto(activity)
        awaitPush("IMAGE_MESSAGE")
        assertEquals(MessageType.ME_IMAGE, messages.last().type)
    }

    @Test
    fun aVideoIsSentWithItsThumbnailAndATooLargeOneIsRefused() {
        val panel = AttachPanel.open(activity)
        panel.findViewById<View>(R.id.layoutVideo).performClick()
        // A capture file of 31457281 bytes, the size the gallery also refuses, makes the returned
        // result stop at the video_too_large toast.
        java.io.RandomAccessFile(FileUtils.getVideoFile()!!, "rw").use { it.setLength(31457281L) }
        // Each round replays the capture intent started by the last layoutVideo tap, with
        // RESULT_OK and an empty intent, so only the capture file carries the video.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertEquals(activity.getString(R.string.video_too_large), ShadowToast.getTextOfLatestToast())

        // A video that gives no frame for its thumbnail is refused, not sent with an empty one.
        panel.findViewById<View>(R.id.layoutVideo).performClick()
        // 2048 bytes with no registered metadata or frame.
        FileUtils.getVideoFile()!!.writeBytes(ByteArray(2048) { it.toByte() })
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The ?. allows the latest dialog to lack a message view while the check repeats; this
        // round ends when it shows fileNotFound.
        waitUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)?.text == activity.getString(R.string.fileNotFound) }

        panel.findViewById<View>(R.id.layoutVideo).performClick()
        val video = FileUtils.getVideoFile()!!.apply { writeBytes(ByteArray(2048) { it.toByte() }) }.absolutePath
        // Registers width 64, height 48 and duration 2 for this exact path, and a 64 by 48 frame
        // at time 1000, so the retriever shadow has data for a thumbnail.
        mapOf(METADATA_KEY_VIDEO_WIDTH to "64", METADATA_KEY_VIDEO_HEIGHT to "48", METADATA_KEY_DURATION to "2")
            .forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(video, key, value) }
        ShadowMediaMetadataRetriever.addFrame(video, 1000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val push = awaitPush("VIDEO_MESSAGE")
        // The uploaded video must be the full 2048 bytes.
        assertEquals(2048, fetch(push["videoFullUrl"]!!).size)
        assertEquals(MessageType.ME_VIDEO, messages.last().type)
    }

    @Test
    fun aVoiceMessageIsRecordedAndSent() {
        AttachPanel.open(activity).findViewById<View>(R.id.layoutVoice).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("AudioRecordDialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("AudioRecordDialog") as RecordDialog
        dialog.requireView().findViewById<ImageButton>(R.id.IB_PLAY).performClick()
        dialog.requireView().findViewById<ImageButton>(R.id.IB_PLAY).performClick()
        dialog.requireView().findViewById<View>(R.id.BT_DONE).performClick()
        awaitPush("AUDIO_MESSAGE")
        assertEquals(MessageType.ME_AUDIO, messages.last().type)

        // Recreated while open, the player keeps its recording and the recorder, its listener gone, closes.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        row(MessageType.ME_AUDIO).findViewById<TextView>(R.id.textViewAudioMessageMe).performClick()
        AttachPanel.open(activity).findViewById<View>(R.id.layoutVoice).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("AudioRecordDialog")?.view != null }
        // controller.get() returns the new instance after recreate, hence the reassignment; the
        // playback dialog is then looked up under the tag GenderSelectDialog.
        controller.recreate()
        activity = controller.get()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("GenderSelectDialog")?.view != null }
        assertNull(activity.supportFragmentManager.findFragmentByTag("AudioRecordDialog"))
        (activity.supportFragmentManager.findFragmentByTag("GenderSelectDialog") as PlaybackDialog).requireView()
            .findViewById<ImageButton>(R.id.IB_PLAY).performClick()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theCountdownOutlineSurroundsItsCentredTextOverAnOpaqueBackground() {
        // A 120 by 120 view, measured EXACTLY and laid out, with a white background and a red 5
        // centred in it.
        val countdown = OutlineTextView(activity, null).apply {
            setBackgroundColor(Color.WHITE)
            setTextColor(Color.RED)
            gravity = Gravity.CENTER
            textSize = 30f
            text = "5"
            measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY))
            layout(0, 0, 120, 120)
        }
        // NATIVE graphics mode makes draw produce real pixels in this bitmap.
        val bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).also { countdown.draw(Canvas(it)) }
        // Returns the y values of rows where at least one pixel passes test.
        fun rows(test: (Int) -> Boolean) = (0 until 120).filter { y -> (0 until 120).any { x -> test(bitmap.getPixel(x, y)) } }
        // Outline pixels are opaque and dark in red and green; white (255,255,255) fails both
        // tests, and pure red (255,0,0) counts only as fill.
        val outline = rows { Color.alpha(it) == 255 && Color.red(it) < 60 && Color.green(it) < 60 }
        val fill = rows { Color.red(it) > 200 && Color.green(it) < 60 }
        assertTrue(outline.isNotEmpty() && fill.isNotEmpty())
        // The outline must start above the fill's first row and end below its last, so it encloses
        // the digit vertically.
        assertTrue(outline.first() < fill.first() && outline.last() > fill.last())
    }

    @Test
    fun incomingMediaBecomeBalloonsAndOpenTheirViewers() {
        // A 30 by 60 PNG is stored on the server and pushed as the partner's timed image to this
        // room, with roomId read back from the screen's own intent extra.
        val image = AttachPanel.png(File.createTempFile("incoming", ".png"), 30, 60)
        val url = server.store(ChatServer.Part(image.name, image.readBytes()))
        server.push(TestServer.fcmToken, "IMAGE_TIMEOUT_MESSAGE", partner.user, mapOf(
            "roomId" to (activity.intent.getParcelableExtra<RoomDto>("key.room.dto")!!.roomId), "imageFullUrl" to url,
            "width" to 30, "height" to 60, "timeout" to 10000,
        ))
        waitUntil { messages.any { it.type == MessageType.OTHER_IMAGE_TIME_OUT } }
        val balloon = row(MessageType.OTHER_IMAGE_TIME_OUT)
        balloon.findViewById<ImageView>(R.id.imageViewMessageOtherTimeout).performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoViewActivity::class.java.name, viewer.component!!.className)
        // A default of -1 makes a missing timeout extra fail the check.
        assertEquals(10000L, viewer.getLongExtra(PhotoViewActivity.getPhotoTimeoutKey(), -1))
        // The report icon on the same balloon opens the dialog tagged reportDialog.
        balloon.findViewById<ImageView>(R.id.imageViewReportOtherImageTimeout).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("reportDialog") != null }

        // The image URL is reused as the video URL; only the width and height extras bear on
        // orientation.
        val video = Robolectric.buildActivity(VideoViewActivity::class.java, Intent()
            .putExtra(VideoViewActivity.COMPANION.urlKey, Uri.parse(url))
            .putExtra(VideoViewActivity.COMPANION.widthKey, 1280).putExtra(VideoViewActivity.COMPANION.heightKey, 720)).setup().get()
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, matching a 1280 by 720 video that is
        // wider than tall.
        assertEquals(0, video.requestedOrientation)
    }
}
