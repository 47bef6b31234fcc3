/*
 * Runs a one-to-one Twilio video call screen. onCreate reads the token, room name and starting
 * audio/video flags from intent extras, builds local tracks on the front camera, plays looping
 * music with a status text, then connects. The room listener attaches trackListener to remote
 * participants; once a remote video track is subscribed, the status hides, the music stops and the
 * track renders in remoteVideo. A participant leaving, a FinishEvent on RxBus, or confirming the
 * back dialog ends the screen, and onDestroy releases the tracks, disconnects and restores the
 * audio mode.
 */
package kr.pelvara.common.twilio

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.twilio.video.Camera2Capturer
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.IOException

import bus.RxBus
import app.client.AppClient
import event.FinishEvent

import kr.pelvara.common.BaseActivity
import kr.pelvara.common.R

import listener.RoomListener
import listener.ParticipantListener

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.twilio.video.VideoView

import tvi.webrtc.Camera2Enumerator

class TwilioVideoActivity : BaseActivity() {

    /**
     * Set in onCreate before findFrontCamera is first read, so it must stay ahead of the capturer
     * creation.
     */
    private lateinit var camera2Enumerator: Camera2Enumerator
    private var cameraCapturer: Camera2Capturer? = null

    private var localAudioTrack: LocalAudioTrack? = null
    private var localVideoTrack: LocalVideoTrack? = null

    private lateinit var roomName: String
    private var accessToken: String? = null
    private var room: Room? = null

    private var videoEnabled: Boolean = false
    private var audioEnabled: Boolean = false

    /**
     * False means localVideo has weight 1 and llLocalVideo has weight 0.5 after the next tap; each
     * tap flips it.
     */
    private var isSwapped = false

    /**
     * Each getter calls findViewById on every access, so these work only after setContentView in
     * onCreate.
     */
    private val remoteVideo get() = findViewById<VideoView>(R.id.remoteVideo)
    private val localVideo get() = findViewById<VideoView>(R.id.localVideo)
    private val llLocalVideo get() = findViewById<LinearLayout>(R.id.llLocalVideo)
    private val llVideo get() = findViewById<View>(R.id.llVideo)
    private val llButtons get() = findViewById<ViewGroup>(R.id.llButtons)
    private val tvStatus get() = findViewById<TextView>(R.id.tvStatus)
    private val tvEnd get() = findViewById<TextView>(R.id.tvEnd)
    private val tvSwap get() = findViewById<View>(R.id.tvSwap)
    private val ivMicrophone get() = findViewById<ImageView>(R.id.ivMicrophone)
    private val ivVideo get() = findViewById<ImageView>(R.id.ivVideo)
    private val ivCameraSwitch get() = findViewById<ImageView>(R.id.ivCameraSwitch)
    private val ivEndCall get() = findViewById<View>(R.id.ivEndCall)

    /**
     * first throws NoSuchElementException when no camera matches; the front lookup runs in
     * onCreate, so a device without a front camera fails there.
     */
    private val findBackCamera get() = camera2Enumerator.deviceNames.first { camera2Enumerator.isBackFacing(it) }
    private val findFrontCamera get() = camera2Enumerator.deviceNames.first { camera2Enumerator.isFrontFacing(it) }

    private val roomListener = object : RoomListener {
        override fun onConnected(room: Room) {
            // Only the participant at index 0 gets trackListener at connect time; later arrivals
            // get it in onParticipantConnected.
            room.remoteParticipants?.let {
                if (it.isNotEmpty()) {
                    room.remoteParticipants[0].setListener(trackListener)
                }
            }
        }

        override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) {
            remoteParticipant.setListener(trackListener)
        }

        // Any participant leaving ends this activity, not just the one being shown.
        override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) {
            Toast.makeText(this@TwilioVideoActivity, getString(R.string.장비_신청_상대방이_종료하였습니다), Toast.LENGTH_SHORT).show()
            finish()
        }

        override fun onReconnected(room: Room) {
            hideStatus()
        }

        // Shows the status text again but does not restart the music, which hideStatus has already
        // released.
        override fun onReconnecting(room: Room, twilioException: TwilioException) {
            showStatus(R.string.장비_신청_재접속_중)
        }
    }

    private val trackListener = object : ParticipantListener {
        // The first subscribed remote video hides the connecting status and stops the music
        // through hideStatus.
        override fun onVideoTrackSubscribed(remoteParticipant: RemoteParticipant,
                                            remoteVideoTrackPublication: RemoteVideoTrackPublication,
                                            remoteVideoTrack: RemoteVideoTrack) {
            hideStatus()
            remoteVideo.setMirror(true)
            remoteVideoTrack.addSink(remoteVideo!!)
        }
    }

    /**
     * Can run several times, once per subscription and once per reconnect, so stopMusic must
     * tolerate an already released player.
     */
    private fun hideStatus() {
        tvStatus.visibility = GONE
        tvEnd.visibility = GONE
        stopMusic()
    }

    /**
     * tvEnd is shown together with the status text, and both are hidden together again in
     * hideStatus.
     */
    private fun showStatus(@StringRes message: Int) {
        tvStatus.setText(message)
        tvEnd.visibility = VISIBLE
        tvStatus.visibility = VISIBLE
    }

    /**
     * The activity finishes only through the positive button; the negative button just dismisses
     * the dialog.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
                .setTitle(R.string.장비_신청_종료하시겠습니까)
                .setMessage(R.string.장비_신청_대여_중_종료하시면_기기_연동_정보가_삭제되며_회원님의_장비_대여_이전에_삭제됩니다)
                .setPositiveButton(R.string.예) { _, _ ->
                    super.onBackPressed()
                }
                .setNegativeButton(R.string.아니요, null)
                .show()
    }

    /**
     * One player for the whole activity; once stopMusic releases it, it is not prepared again.
     */
    private val mediaPlayer = MediaPlayer()

    private fun startMusic() {
        val afd = resources.openRawResourceFd(R.raw.music)
        // Routes the music to the voice call stream, the same stream the communication mode in
        // onCreate uses.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
        // prepareAsync returns at once; playback starts and loops only when this prepared callback
        // fires.
        mediaPlayer.setOnPreparedListener {
            mediaPlayer.isLooping = true
            mediaPlayer.start()
        }
        try {
            mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            mediaPlayer.prepareAsync()
            afd.close()
        } catch (e: IOException) {

        }
    }

    private fun stopMusic() {
        // Stop runs only while playing; release also ends a player that is still preparing.
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            mediaPlayer.release()
        } catch (ignored: Exception) {
        }

    }

    private fun connectToRoom() {
        // accessToken!! throws if the intent had no token extra; listOfNotNull gives an empty list
        // instead of a null entry when a track is null.
        val connectOptions = ConnectOptions.Builder(accessToken!!)
                .roomName(roomName)
                .audioTracks(listOfNotNull(localAudioTrack))
                .videoTracks(listOfNotNull(localVideoTrack))
                .build()

        // The room is kept so that onDestroy can disconnect it.
        room = Video.connect(this, connectOptions, roomListener)
    }

    private fun hideSystemUi() {
        // Hides the navigation bar; with immersive sticky, a swipe shows it only briefly.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Re-applies the hidden navigation each time focus changes, for example after the exit dialog
     * closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideSystemUi()
    }

    private fun updateAudioIcon() {
        ivMicrophone.setImageResource(if (audioEnabled) R.drawable.ic_mic_on else R.drawable.ic_mic_off)
    }

    private fun updateVideoIcon() {
        ivVideo.setImageResource(if (videoEnabled) R.drawable.ic_video_on else R.drawable.ic_video_off)
    }

    private fun updateCameraIcon() {
        // The icon compares the capturer's current camera id with the front camera's device name;
        // any other camera shows the back icon.
        ivCameraSwitch.setImageResource(if (cameraCapturer!!.cameraId == findFrontCamera) R.drawable.ic_camera_front else R.drawable.ic_camera_back)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_twilio_video)
        camera2Enumerator = Camera2Enumerator(this)
        // Screen capture is blocked unless the market scheme mentions onestore
        if (!getString(R.string.market_scheme).run { this.contains("onestore") }) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // Keeps the screen on for the length of the call.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        hideSystemUi()

        tvEnd.text = AppClient.endMessage
        // Music starts before connecting and plays until the first remote video track is
        // subscribed.
        startMusic()

        accessToken = intent.getStringExtra("twilio.access.token")
        // !! throws at once if the room name extra is missing, while a missing token fails only in
        // connectToRoom.
        roomName = intent.getStringExtra("twilio.room.name")!!
        // Both flags default to true when the extras are absent.
        videoEnabled = intent.getBooleanExtra("twilio.video.enabled", true)
        audioEnabled = intent.getBooleanExtra("twilio.audio.enabled", true)

        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).apply {
            isSpeakerphoneOn = true
            mode = AudioManager.MODE_IN_COMMUNICATION
        }

        // Tracks are created in their starting state, so the toggle buttons later switch the same
        // tracks on and off.
        localAudioTrack = LocalAudioTrack.create(this, audioEnabled)
        cameraCapturer = Camera2Capturer(this, findFrontCamera)

        localVideoTrack = LocalVideoTrack.create(this, videoEnabled, cameraCapturer!!)
        // The local preview draws the capturer's frames in localVideo, mirrored because it starts
        // on the front camera.
        localVideoTrack!!.addSink(localVideo)

        localVideo.setMirror(true)

        updateCameraIcon()
        updateVideoIcon()
        updateAudioIcon()

        // Tracks and the status must be set up before connecting, because connectToRoom reads the
        // tracks.
        showStatus(R.string.연결_중입니다)
        connectToRoom()

        // Any FinishEvent posted on RxBus closes this screen, delivered on the main thread.
        RxBus.getInstance().toObservable(FinishEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    finish()
                }

        tvSwap.setOnClickListener {
            // Each tap swaps which view has full weight and which has half.
            val videoWeight = if (isSwapped) 1F else 0.5F
            val trainerWeight = if (isSwapped) 0.5F else 1F

            localVideo.layoutParams = (localVideo.layoutParams as LinearLayout.LayoutParams).apply {
                weight = videoWeight
            }

            llLocalVideo.layoutParams = (llLocalVideo.layoutParams as LinearLayout.LayoutParams).apply {
                weight = trainerWeight
            }

            isSwapped = !isSwapped
        }

        // Toggles the button bar on each touch event it receives; returning false leaves the event
        // unconsumed.
        llVideo.setOnTouchListener { _, event ->
            val visible = llButtons.visibility == VISIBLE
            llButtons.visibility = if (visible) GONE else VISIBLE
            false
        }

        ivCameraSwitch.setOnClickListener {
            // Switches from the back camera to the front, and from any other camera to the back.
            cameraCapturer!!.switchCamera(if (cameraCapturer!!.cameraId == findBackCamera) findFrontCamera else findBackCamera)
            // Mirrors the preview only when the front camera is active.
            localVideo.setMirror(cameraCapturer!!.cameraId == findFrontCamera)
            updateCameraIcon()
        }

        ivVideo.setOnClickListener {
            videoEnabled = !videoEnabled
            // Turning the track off or on keeps the same track rather than creating a new one; the
            // icon follows the flag.
            localVideoTrack!!.enable(videoEnabled)
            updateVideoIcon()
        }

        ivMicrophone.setOnClickListener {
            audioEnabled = !audioEnabled
            localAudioTrack!!.enable(audioEnabled)
            updateAudioIcon()
        }

        ivEndCall.setOnClickListener {
            // Ending the call goes through the same confirmation dialog as the back button.
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tracks are released and the room disconnected before the music is stopped and the audio
        // settings set in onCreate are reversed.
        localAudioTrack!!.release()
        localVideoTrack!!.release()
        room?.disconnect()
        stopMusic()
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).apply {
            isSpeakerphoneOn = false
            mode = AudioManager.MODE_NORMAL
        }
    }

    companion object

}
