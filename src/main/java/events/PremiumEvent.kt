package events

/** The user became premium. */
class PremiumEvent
