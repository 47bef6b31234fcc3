/*
 * Gives every room callback declared here an empty body, so an object expression like object :
 * RoomListener {} compiles and then overrides only the events it cares about.
 */
package listener

import com.twilio.video.RemoteParticipant
import com.twilio.video.Room
import com.twilio.video.TwilioException

/** A room listener that overrides only what it needs. */
interface RoomListener : Room.Listener {
    override fun onConnected(room: Room) {}
    override fun onConnectFailure(room: Room, twilioException: TwilioException) {}
    override fun onReconnecting(room: Room, twilioException: TwilioException) {}
    override fun onReconnected(room: Room) {}
    /**
     * The exception may be null here, since a disconnect can arrive without an error.
     */
    override fun onDisconnected(room: Room, twilioException: TwilioException?) {}
    override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) {}
    override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) {}
}
