/*
 * Runs a full-screen voice call: it reads an access token and room name from the launching intent,
 * creates a local microphone track, starts a looping ring sound and joins a Twilio Video room with
 * that track. Room and participant callbacks drive the status text. A subscribed remote audio
 * track or a reconnect hides it and stops the ring, a reconnect attempt shows it again, and a
 * departing participant ends the screen. The proximity sensor is registered only between onResume
 * and onPause and shows a cover view while something is near. onDestroy undoes the setup made in
 * onCreate.
 */
package kr.pelvara.common.twilio

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.schedulers.Schedulers

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import kr.pelvara.common.BaseActivity
import app.resources.DialogType
import app.resources.Drawables
import app.resources.IdConstants
import app.resources.SingleIdConstants
import app.resources.StringIdConstants
import bus.RxBus
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalAudioTrack
import com.twilio.video.RemoteAudioTrack
import com.twilio.video.RemoteAudioTrackPublication
import com.twilio.video.RemoteParticipant
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import core.AppTitle
import de.hdodenhof.circleimageview.CircleImageView
import event.FinishEvent
import java.io.IOException
import listener.ParticipantListener
import listener.RoomListener

class TwilioVoiceActivity : BaseActivity(), SensorEventListener {

    private var room: Room? = null
    private var accessToken: String? = null
    private lateinit var roomName: String
    private var localAudioTrack: LocalAudioTrack? = null

    /**
     * onConnected attaches participantListener only to the first remote participant already in the
     * room. Participants who join later get it through onParticipantConnected.
     */
    private val roomListener: RoomListener = object : RoomListener {
        override fun onConnected(room: Room) {
            val remoteParticipants = room.remoteParticipants
            if (!remoteParticipants.isNullOrEmpty()) {
                remoteParticipants[0].setListener(participantListener)
            }
        }

        override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) {
            remoteParticipant.setListener(participantListener)
        }

        // Any participant leaving ends the call, after a short toast.
        override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) {
            Toast.makeText(this@TwilioVoiceActivity, getString(StringIdConstants.participant_left),
                Toast.LENGTH_SHORT).show()
            finish()
        }

        override fun onReconnected(room: Room) {
            hideStatusText()
        }

        override fun onReconnecting(room: Room, twilioException: TwilioException) {
            showStatusText(StringIdConstants.reconnecting)
        }
    }

    private val participantListener: ParticipantListener = object : ParticipantListener {
        override fun onAudioTrackSubscribed(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication,
            remoteAudioTrack: RemoteAudioTrack
        ) {
            hideStatusText()
        }
    }

    /**
     * One player serves the ring for the whole activity. stopRingtone releases it and nothing
     * recreates it, so the ring plays at most once per instance.
     */
    private val mediaPlayer = MediaPlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(DialogType.activity_twilio_voice)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        hideSystemUi()
        // The room name is required: a missing extra throws on the next line. A missing token only
        // throws later, in connectToRoom.
        accessToken = intent.getStringExtra("twilio.access.token")
        roomName = intent.getStringExtra("twilio.room.name")!!

        findViewById<TextView>(IdConstants.title_text).text = AppTitle.get()

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Starts on the earpiece in communication mode; the speaker button toggles away from this.
        audioManager.isSpeakerphoneOn = false
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION

        // The track is created enabled, and before connectToRoom, because it is handed to the
        // connect options there.
        localAudioTrack = LocalAudioTrack.create(this, true)

        // The ring keeps looping until hideStatusText runs, which happens on a remote track
        // subscription or a reconnect.
        startRingtone()
        showStatusText(StringIdConstants.connecting)
        connectToRoom()

        // Any FinishEvent posted on the bus closes this screen. The subscription goes through the
        // base activity's bindToLifecycle.
        RxBus.getInstance()
            .toObservable(FinishEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                finish()
            }

        // The icon is chosen from the state read after the toggle, so it always shows the new mic
        // state.
        findViewById<CircleImageView>(IdConstants.mic_button).setOnClickListener {
            // 마이크
            localAudioTrack!!.enable(!localAudioTrack!!.isEnabled)

            findViewById<CircleImageView>(IdConstants.mic_button).setImageResource(
                if (localAudioTrack!!.isEnabled) Drawables.mic_on
                else Drawables.mic_off
            )
        }

        // Each press flips speakerphone and sets MODE_IN_CALL, then picks the icon from the
        // resulting speakerphone state.
        findViewById<CircleImageView>(IdConstants.speaker_button).setOnClickListener {
            // 스피커
            audioManager.isSpeakerphoneOn = !audioManager.isSpeakerphoneOn
            audioManager.mode = AudioManager.MODE_IN_CALL

            findViewById<CircleImageView>(IdConstants.speaker_button).setImageResource(
                if (audioManager.isSpeakerphoneOn) Drawables.speaker_on
                else Drawables.speaker_off
            )
        }

        findViewById<CircleImageView>(IdConstants.exit_button).setOnClickListener {
            onBackPressed()
        }

        // Setting a listener makes the cover clickable, so taps landing on it while it is shown do
        // not reach the buttons underneath.
        findViewById<View>(IdConstants.proximity_cover).setOnClickListener {
            // Consumes touches while the proximity cover is shown
        }
    }

    /**
     * Back never leaves directly: only the dialog's OK calls the inherited behaviour. The exit
     * button also routes here.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this).setTitle(StringIdConstants.exit_title)
            .setMessage(StringIdConstants.exit_message)
            .setPositiveButton(StringIdConstants.ok) { _, _ -> super.onBackPressed() }
            .setNegativeButton(StringIdConstants.cancel, null).show()
    }

    /**
     * Called again from onWindowFocusChanged, so the bars are hidden once more whenever the window
     * regains focus, for example after the exit dialog closes.
     */
    private fun hideSystemUi() {
        val decorView = window.decorView
        val uiOptions =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        decorView.systemUiVisibility = uiOptions
    }

    /**
     * INVISIBLE rather than GONE keeps the status text's layout space, so the layout does not
     * shift.
     */
    private fun hideStatusText() {
        findViewById<TextView>(IdConstants.status_text).visibility = View.INVISIBLE
        stopRingtone()
    }

    private fun showStatusText(messageId: Int) {
        findViewById<TextView>(IdConstants.status_text).visibility = View.VISIBLE
        findViewById<TextView>(IdConstants.status_text).setText(messageId)
    }

    /**
     * The ring plays on the voice-call stream, so it follows the same routing as the call audio.
     * Preparation is asynchronous, and looping playback starts in the prepared callback.
     */
    private fun startRingtone() {
        val afd = resources.openRawResourceFd(SingleIdConstants.ring)

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
        mediaPlayer.setOnPreparedListener { mp ->
            mp.isLooping = true
            mp.start()
        }

        try {
            mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            mediaPlayer.prepareAsync()
            // MediaPlayer does not need the descriptor once setDataSource returns, so it is closed
            // right away.
            afd.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The returned room is kept so onDestroy can disconnect it.
     */
    private fun connectToRoom() {
        val connectOptionsBuilder = ConnectOptions.Builder(accessToken!!)
            .roomName(roomName)
            .audioTracks(listOf(localAudioTrack))

        room = Video.connect(this, connectOptionsBuilder.build(), roomListener)
    }

    /**
     * Exceptions are swallowed because this can run more than once, from hideStatusText and again
     * from onDestroy, after the player may already be released.
     */
    private fun stopRingtone() {
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            mediaPlayer.release()
        } catch (e: Exception) { }
    }

    /**
     * Unregistering here and registering in onResume keeps the sensor off while the activity is
     * not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager.unregisterListener(this)
    }

    override fun onResume() {
        super.onResume()
        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager.registerListener(
            this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
            SensorManager.SENSOR_DELAY_UI
        )
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_PROXIMITY) {
            // Only an exact reading of 0 counts as near. For example, 0 shows the cover, while 5
            // (or any other value) removes it with GONE.
            if (event.values[0] == 0f) {
                findViewById<View>(IdConstants.proximity_cover).visibility = View.VISIBLE
            } else {
                findViewById<View>(IdConstants.proximity_cover).visibility = View.GONE
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    /**
     * Releases the mic track, leaves the room, stops the ring, then resets speakerphone and audio
     * mode to undo the routing set in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()

        localAudioTrack?.release()
        room?.disconnect()
        stopRingtone()
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).apply {
            isSpeakerphoneOn = false
            mode = AudioManager.MODE_NORMAL
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        hideSystemUi()
    }

    companion object {
    }
}
