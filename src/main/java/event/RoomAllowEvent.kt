package event

/** The other side allowed room roomId. */
data class RoomAllowEvent(val roomId: Long?)
