package event

/** The room list changed. */
class RoomUpdateEvent
