/*
 * Sets item offsets for a grid RecyclerView. Each item gets half the horizontal spacing on each
 * side, and items after the first row get vertical spacing on top. The first and last columns lose
 * their outer side, and without a GridLayoutManager the span count falls back to zero.
 */
package app.points

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(private val spacing: Int, private val verticalSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 0
        val position = parent.getChildAdapterPosition(view)

        if (position >= spanCount) {
            outRect.top = verticalSpacing
        }
        if (position == 0 && spanCount == 0) {
            outRect.top = 0
        }

        outRect.right = spacing / 2
        outRect.left = spacing / 2

        if (spanCount == 0) return

        // For example, with spanCount 3, position 5 is column 2, so its right offset becomes 0.
        val column = position % spanCount

        // Edge columns get no outer horizontal spacing
        if (column == 0) {
            outRect.left = 0
        }
        if (column == spanCount - 1) {
            outRect.right = 0
        }
    }
}
