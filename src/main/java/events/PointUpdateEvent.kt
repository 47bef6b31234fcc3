package events

/** The points the server says the user has now. */
data class PointUpdateEvent(val point: Int)
