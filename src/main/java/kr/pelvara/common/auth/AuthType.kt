package kr.pelvara.common.auth

/** How a phone number is verified: a code sent by the server, or Firebase. */
@Suppress("EnumEntryName")
enum class AuthType { sms, firebase }
