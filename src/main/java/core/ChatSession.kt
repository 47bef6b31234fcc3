package core

/** The partner of the chat on screen: a random stranger or a room's friend. */
object ChatSession {
    /**
     * This is process-wide state for one partner at a time and is lost when the process ends.
     */
    var otherFcmToken: String? = null
    var otherClientType: String? = null
    var userId: Long? = null
    var nickname: String? = null
    var avatarLink: String? = null
    var gender: String? = null
    var roomId: Long? = null

    /**
     * This always has the same value as avatarLink.
     */
    val avatarUrl: String?
        get() = avatarLink

    /** Whether a push came from this partner. */
    fun isMine(fromToken: String?) = fromToken != null && fromToken == otherFcmToken

    /**
     * This clears every field, so any field added later must be cleared here too.
     */
    fun reset() {
        otherFcmToken = null
        otherClientType = null
        userId = null
        nickname = null
        avatarLink = null
        gender = null
        roomId = null
    }
}
