package event

/** The user's point total, as the server last gave it. */
data class IPointAddEvent(val point: Int)
