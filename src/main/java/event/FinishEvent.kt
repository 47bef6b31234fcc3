package event

/** Closes the call screens. */
class FinishEvent
