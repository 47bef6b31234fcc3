/*
 * Gives empty bodies to the audio and video track-subscribed callbacks of the remote participant
 * listener. An implementer that needs neither event can leave both out and write only what it
 * handles.
 */
package listener

import com.twilio.video.RemoteAudioTrack
import com.twilio.video.RemoteAudioTrackPublication
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication

/** A participant listener that overrides only what it needs. */
interface ParticipantListener : RemoteParticipant.Listener {
    override fun onAudioTrackSubscribed(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication, remoteAudioTrack: RemoteAudioTrack) {}
    override fun onVideoTrackSubscribed(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication, remoteVideoTrack: RemoteVideoTrack) {}
}
