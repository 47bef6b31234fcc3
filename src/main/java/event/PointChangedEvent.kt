package event

/** The user's points after something they spent. */
data class PointChangedEvent(val point: Int)
