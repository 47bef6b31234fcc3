/*
 * Converts dp to rounded pixels: 10dp at density 2.75 gives 28.
 */
package app.room

import common.Common

object DensityUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Common.context.resources.displayMetrics.density + 0.5f).toInt()
}
