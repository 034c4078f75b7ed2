/*
 * Adds spacing around grid items. Each item's column is its adapter position modulo spanCount, and
 * each column gets its share of one gap width on the cross axis. With includeEdge, the outer edges
 * also get a full gap; without it, spacing goes only between items. Horizontal orientation swaps
 * the axes, putting spacing on top and bottom and on left and right.
 */
package com.zoho.creator.zml.android.util.recyclerview

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class GridSpaceItemDecoration(
    private val widthPx: Int, private val spanCount: Int,
    private val includeEdge: Boolean, private val orientation: Int = RecyclerView.VERTICAL
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (orientation == RecyclerView.VERTICAL) {
            if (includeEdge) {
                // With widthPx 30 and spanCount 3, the columns get left/right values of 30/10,
                // 20/20 and 10/30, so each gap between neighbours adds up to 30.
                outRect.left = widthPx - column * widthPx / spanCount

                outRect.right = (column + 1) * widthPx / spanCount

                // This test treats the first spanCount positions as the first row, which assumes
                // each item takes one cell.
                if (position < spanCount) { // top edge
                    outRect.top = widthPx
                }
                outRect.bottom = widthPx // item bottom
            } else {
                // With widthPx 30 and spanCount 3, the columns get left/right values of 0/20,
                // 10/10 and 20/0.
                outRect.left = column * widthPx / spanCount

                outRect.right = widthPx - (column + 1) * widthPx / spanCount
                if (position >= spanCount) {
                    outRect.top = widthPx // item top
                }
            }
        } else {
            if (includeEdge) {
                outRect.top = widthPx - column * widthPx / spanCount

                outRect.bottom = (column + 1) * widthPx / spanCount

                if (position < spanCount) { // left edge
                    outRect.left = widthPx
                }
                outRect.right = widthPx // item right
            } else {
                outRect.top = column * widthPx / spanCount

                outRect.bottom = widthPx - (column + 1) * widthPx / spanCount
                if (position >= spanCount) {
                    outRect.left = widthPx // item left
                }
            }
        }
    }
}
