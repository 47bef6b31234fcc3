/*
 * Valid text has at least one non-whitespace character: " hi " passes and "   " fails.
 */
package app.room

object TextValidator {
    /** Nothing but whitespace. */
    fun isEmpty(text: String) = text.isBlank()

    fun isValid(text: String) = !isEmpty(text)
}
