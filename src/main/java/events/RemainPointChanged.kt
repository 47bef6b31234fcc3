package events

/** Points left after a match that cost points. */
data class RemainPointChanged(val point: Int)
