package event

/** The theme setting changed. */
class ThemeChangedEvent
