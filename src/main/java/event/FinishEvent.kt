package event

/** The chat partner left: the call screens close. */
class FinishEvent
