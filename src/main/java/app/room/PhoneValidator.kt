package app.room

/**
 * The whole string must match: 01, one of 016789, then 7 or 8 digits, giving 10 or 11 digits.
 * Dashes and +82 are rejected.
 */
object PhoneValidator {
    /** A Korean mobile number written from its leading 0, e.g. 01012345678. */
    fun isValid(phone: CharSequence) = Regex("01[016789]\\d{7,8}").matches(phone)
}
