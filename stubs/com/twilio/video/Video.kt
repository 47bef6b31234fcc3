// Stand-in for Twilio Video (com.twilio:video-android is not served here): no media flows, but rooms
// and participants behave as the app uses them. Clients in this process that connect with the same
// room name meet there; each sees the others' published tracks and hears when they leave.
package com.twilio.video

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import tvi.webrtc.VideoSink
import java.util.UUID

object Video {
    private val rooms = mutableMapOf<String, MutableList<Room>>()
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun connect(context: Context, options: ConnectOptions, listener: Room.Listener): Room {
        val room = Room(options.roomName, listener, RemoteParticipant(UUID.randomUUID().toString(), options))
        main.post {
            // Twilio rejects a token it cannot verify and reports it through onConnectFailure;
            // here only a blank token fails, and any other string connects.
            if (options.accessToken.isBlank()) {
                listener.onConnectFailure(room, TwilioException("Invalid access token"))
                return@post
            }
            val present = synchronized(rooms) { rooms.getOrPut(options.roomName) { mutableListOf() }.toList() }
            room.remoteParticipants.addAll(present.map { it.self })
            synchronized(rooms) { rooms[options.roomName]!! += room }
            listener.onConnected(room)
            present.forEach {
                it.remoteParticipants += room.self
                it.listener.onParticipantConnected(it, room.self)
            }
        }
        return room
    }

    internal fun leave(room: Room) = main.post {
        val others = synchronized(rooms) { rooms[room.name]?.apply { remove(room) }?.toList().orEmpty() }
        others.forEach {
            it.remoteParticipants -= room.self
            it.listener.onParticipantDisconnected(it, room.self)
        }
        room.listener.onDisconnected(room, null)
    }

    internal fun post(block: () -> Unit) = main.post(block)
}

class TwilioException(message: String) : Exception(message)

class ConnectOptions private constructor(
    val accessToken: String, val roomName: String, val audioTracks: List<LocalAudioTrack>, val videoTracks: List<LocalVideoTrack>,
) {
    class Builder(private val accessToken: String) {
        private var roomName = ""
        private var audioTracks: List<LocalAudioTrack> = emptyList()
        private var videoTracks: List<LocalVideoTrack> = emptyList()
        fun roomName(name: String) = apply { roomName = name }
        fun audioTracks(tracks: List<LocalAudioTrack?>) = apply { audioTracks = tracks.filterNotNull() }
        fun videoTracks(tracks: List<LocalVideoTrack?>) = apply { videoTracks = tracks.filterNotNull() }
        fun build() = ConnectOptions(accessToken, roomName, audioTracks, videoTracks)
    }
}

class Room internal constructor(val name: String, internal val listener: Listener, internal val self: RemoteParticipant) {
    val remoteParticipants = mutableListOf<RemoteParticipant>()

    fun disconnect() = Video.leave(this)

    interface Listener {
        fun onConnected(room: Room)
        fun onConnectFailure(room: Room, twilioException: TwilioException)
        // Nothing here ever calls onReconnecting or onReconnected, which Twilio calls when the
        // connection drops and comes back.
        fun onReconnecting(room: Room, twilioException: TwilioException)
        fun onReconnected(room: Room)
        fun onDisconnected(room: Room, twilioException: TwilioException?)
        fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant)
        fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant)
    }
}

/** Another client in the room, seen with the tracks it published. */
class RemoteParticipant internal constructor(val identity: String, private val options: ConnectOptions) {
    fun setListener(listener: Listener) = Video.post {
        options.audioTracks.forEach { listener.onAudioTrackSubscribed(this, RemoteAudioTrackPublication(), RemoteAudioTrack(it)) }
        options.videoTracks.forEach { listener.onVideoTrackSubscribed(this, RemoteVideoTrackPublication(), RemoteVideoTrack(it)) }
    }

    interface Listener {
        fun onAudioTrackSubscribed(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication, remoteAudioTrack: RemoteAudioTrack)
        fun onVideoTrackSubscribed(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication, remoteVideoTrack: RemoteVideoTrack)
    }
}

class RemoteAudioTrackPublication internal constructor()
class RemoteVideoTrackPublication internal constructor()

class RemoteAudioTrack internal constructor(private val source: LocalAudioTrack) {
    val isEnabled get() = source.isEnabled
}

class RemoteVideoTrack internal constructor(private val source: LocalVideoTrack) {
    val isEnabled get() = source.isEnabled

    fun addSink(sink: VideoSink) = source.sinks.add(sink)
}

class LocalAudioTrack private constructor(enabled: Boolean) {
    var isEnabled = enabled
        private set
    var isReleased = false
        private set

    fun enable(enabled: Boolean) {
        isEnabled = enabled
    }

    fun release() {
        isReleased = true
    }

    companion object {
        @JvmStatic
        fun create(context: Context, enabled: Boolean): LocalAudioTrack? = LocalAudioTrack(enabled)
    }
}

class LocalVideoTrack private constructor(enabled: Boolean, val capturer: Camera2Capturer) {
    internal val sinks = mutableListOf<VideoSink>()
    var isEnabled = enabled
        private set

    fun addSink(sink: VideoSink) = sinks.add(sink)

    fun enable(enabled: Boolean) {
        isEnabled = enabled
    }

    /**
     * Twilio's release frees the track's native resources; here it only drops the sinks, so enable
     * and isEnabled keep working afterwards.
     */
    fun release() = sinks.clear()

    companion object {
        @JvmStatic
        fun create(context: Context, enabled: Boolean, capturer: Camera2Capturer): LocalVideoTrack? = LocalVideoTrack(enabled, capturer)
    }
}

class Camera2Capturer(context: Context, cameraId: String) {
    var cameraId: String = cameraId
        private set

    /**
     * Twilio switches the live camera; here only the stored id changes.
     */
    fun switchCamera(newCameraId: String) {
        cameraId = newCameraId
    }
}

/** Where a video track is drawn; with no media it stays blank. */
class VideoView(context: Context, attrs: AttributeSet? = null) : View(context, attrs), VideoSink {
    var mirror = false
        private set

    fun setMirror(mirror: Boolean) {
        this.mirror = mirror
    }
}
