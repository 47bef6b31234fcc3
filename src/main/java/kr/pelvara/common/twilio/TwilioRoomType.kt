/*
 * Names the two kinds of call room: face talk and voice talk.
 */
package kr.pelvara.common.twilio

enum class TwilioRoomType { FACETALK, VOICETALK }
