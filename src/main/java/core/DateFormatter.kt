package core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A new SimpleDateFormat is made on each call because that class is not thread-safe, so no
 * instance is ever shared.
 */
object DateFormatter {
    /** A day as the device writes it, e.g. "2024-01-31". */
    fun format(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
}
