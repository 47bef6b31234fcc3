/*
 * Formats points with the default locale's digit grouping; for example, 12345 becomes 12,345 in
 * English.
 */
package app.room

import java.text.NumberFormat

object PointFormatter {
    fun format(point: Int): String = NumberFormat.getInstance().format(point)
}
