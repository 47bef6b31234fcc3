package event

/** Asks the shop to reload the user's points and pending purchases. */
class PointRefreshEvent
