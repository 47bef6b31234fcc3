/*
 * Runs face and voice talks end to end under Robolectric. Setup builds a conversation screen for
 * an allowed friend room with a test partner. Each test starts a call from the chat and checks its
 * price, push and message effects. It then opens the call screen from the started intent and has
 * the partner join the same named room through join. close tears the conversation down after every
 * test.
 */
package kr.pelvara.common

import android.content.Intent
import android.media.AudioManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import chat.MessageAdapter
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalVideoTrack
import com.twilio.video.Camera2Capturer
import com.twilio.video.Room
import com.twilio.video.Video
import com.twilio.video.VideoView
import kr.pelvara.common.TestServer.Partner
import kr.pelvara.common.TestServer.server
import kr.pelvara.common.TestServer.waitUntil
import kr.pelvara.common.chatting.Message.MessageType
import kr.pelvara.common.room.RoomActivity
import kr.pelvara.common.room.RoomDto
import kr.pelvara.common.twilio.TwilioVideoActivity
import kr.pelvara.common.twilio.TwilioVoiceActivity
import listener.RoomListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** Face and voice talks started from a conversation, the friend joining from the same process. */
@RunWith(RobolectricTestRunner::class)
class CallTest {
    /**
     * These three are set fresh in open before each test.
     */
    private lateinit var controller: ActivityController<RoomActivity>
    private lateinit var activity: RoomActivity
    private lateinit var partner: Partner

    @Before
    fun open() {
        // Gives every fake media player a 200 ms duration and no preparation delay, so sounds the
        // screens play can complete.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        // Starts the test push delivery before anything that sends or waits for pushes is created.
        TestServer.startFcm()
        partner = Partner()
        // The room is already allowed (true) and this side is not its master (false). Its id comes
        // fresh from the test server, and the partner's token is where the app's call pushes go.
        val room = RoomDto(server.nextId(), partner.user.id, partner.user.nickname, partner.token, "android", null, Gender.FEMALE, true, false)
        // RoomActivity reads the room from the key.room.dto extra, and setup takes the screen
        // through create to resumed.
        controller = Robolectric.buildActivity(RoomActivity::class.java, Intent().putExtra("key.room.dto", room)).setup()
        activity = controller.get()
        // Grants camera and microphone up front, so starting a talk is not held up by a permission
        // request.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun close() {
        // Pause, stop and destroy run in lifecycle order, so each test leaves no live conversation
        // screen behind.
        controller.pause().stop().destroy()
    }

    /** The friend joins the room named with a camera and a microphone, as the call service's client. */
    private fun join(roomName: String, listener: RoomListener = object : RoomListener {}): Room {
        val audio = LocalAudioTrack.create(activity, true)
        val video = LocalVideoTrack.create(activity, true, Camera2Capturer(activity, "1"))
        // Only the room name links this connection to the call screen, which connects using the
        // name from its own intent.
        return Video.connect(activity, ConnectOptions.Builder("partner-token").roomName(roomName).audioTracks(listOf(audio)).videoTracks(listOf(video)).build(), listener)
    }

    @Test
    fun aFaceTalkCostsItsPriceOpensTheCallAndEndsWhenTheFriendLeaves() {
        // Choice 0 in the call type list is face talk, and the description dialog is found by its
        // fragment tag.
        val dialog = AttachPanel.describeCall(activity, 0, "twilioFacetalkDescriptionDialog")
        // The user starts with 100 points, and the description text names the face talk price.
        assertEquals("100", dialog.findViewById<TextView>(R.id.point_text).text)
        assertTrue(dialog.findViewById<TextView>(R.id.facetalk_description_text).text.contains("${server.faceTalkPrice}"))
        dialog.findViewById<Button>(R.id.start_button).performClick()
        // Starting the talk hands the call screen's intent to the activity. Its room name extra is
        // what the partner's push and join must match.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val call = shadowOf(activity).nextStartedActivity
        val roomName = call.getStringExtra("twilio.room.name")!!
        // The price is taken from the user's balance on the server; for example, a price of 30
        // would leave 70.
        assertEquals(100 - server.faceTalkPrice, partner.let { server.userByToken(TestServer.fcmToken)!!.point })

        // The partner must receive a face talk push carrying the same room name, and the own chat
        // shows the call as its last message, of type ME_FACE_TALK.
        waitUntil { partner.pushes().any { it["type"] == "FACETALK_MESSAGE" && it["twilioRoomName"] == roomName } }
        assertEquals(MessageType.ME_FACE_TALK, (activity.findViewById<ListView>(R.id.listViewMessage).adapter as MessageAdapter).items.last().type)

        // Builds the call screen from the very intent the chat started, because Robolectric only
        // records started activities and does not launch them.
        val screen = Robolectric.buildActivity(TwilioVideoActivity::class.java, call).setup()
        val video = screen.get()
        val friend = join(roomName)
        // The status text hides once the friend is in the room, and the local preview starts out
        // mirrored.
        waitUntil { video.findViewById<TextView>(R.id.tvStatus).visibility == View.GONE }
        assertTrue(video.findViewById<VideoView>(R.id.localVideo).mirror)

        // Tapping the video button turns the camera off and swaps its icon to ic_video_off.
        video.findViewById<ImageView>(R.id.ivVideo).performClick()
        assertEquals(R.drawable.ic_video_off, shadowOf(video.findViewById<ImageView>(R.id.ivVideo).drawable).createdFromResId)
        // Switching the camera turns mirroring off.
        video.findViewById<ImageView>(R.id.ivCameraSwitch).performClick()
        assertFalse(video.findViewById<VideoView>(R.id.localVideo).mirror)
        // Swap changes the local view's layout weight, so its share of the row changes.
        val before = (video.findViewById<View>(R.id.localVideo).layoutParams as android.widget.LinearLayout.LayoutParams).weight
        video.findViewById<View>(R.id.tvSwap).performClick()
        assertTrue(before != (video.findViewById<View>(R.id.localVideo).layoutParams as android.widget.LinearLayout.LayoutParams).weight)

        // When the friend leaves the room, the call screen finishes on its own.
        friend.disconnect()
        waitUntil { video.isFinishing }
    }

    @Test
    fun aVoiceTalkInvitationOpensTheSameRoomAndEndsOnExit() {
        // Simulates the partner's invitation as a push to this device, naming the open room's id
        // and the room voicetalk-1.
        server.push(TestServer.fcmToken, "VOICETALK_MESSAGE", partner.user, mapOf(
            "roomId" to activity.intent.getParcelableExtra<RoomDto>("key.room.dto")!!.roomId, "twilioRoomName" to "voicetalk-1",
        ))
        val adapter = activity.findViewById<ListView>(R.id.listViewMessage).adapter as MessageAdapter
        // The invitation appears as an OTHER_VOICE_TALK message. The last row's view is built
        // straight from the adapter because the list is never laid out, and its talk text is then
        // tapped.
        waitUntil { adapter.items.any { it.type == MessageType.OTHER_VOICE_TALK } }
        adapter.getView(adapter.items.size - 1, null, activity.findViewById(R.id.listViewMessage))
            .findViewById<TextView>(R.id.textViewVoiceTalkOther).performClick()
        // The tap opens the voice talk description dialog, whose start button launches
        // TwilioVoiceActivity with the invited room name.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("twilioVoicetalkDescriptionDialog")?.view != null }
        activity.supportFragmentManager.findFragmentByTag("twilioVoicetalkDescriptionDialog")!!.requireView()
            .findViewById<Button>(R.id.start_button).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(TwilioVoiceActivity::class.java.name, call.component!!.className)
        assertEquals("voicetalk-1", call.getStringExtra("twilio.room.name"))

        val screen = Robolectric.buildActivity(TwilioVoiceActivity::class.java, call).setup()
        val voice = screen.get()
        val audio = voice.getSystemService(AudioManager::class.java)
        // The voice screen switches audio to communication mode while it is open.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        join("voicetalk-1")
        // The friend joins the same room, and the status text turning invisible shows the
        // connection.
        waitUntil { voice.findViewById<TextView>(R.id.status_text).visibility == View.INVISIBLE }
        // The mic is toggled, then exit asks for confirmation in an alert whose positive button
        // ends the call.
        voice.findViewById<View>(R.id.mic_button).performClick()
        voice.findViewById<View>(R.id.exit_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { voice.isFinishing }
        // The audio mode is checked only after the screen has been destroyed.
        screen.pause().stop().destroy()
        assertEquals(AudioManager.MODE_NORMAL, audio.mode)
    }
}
