/*
 * Grid layout manager that sizes its span count to the width, or to the height when horizontal, so
 * each cell falls between minSize and maxSize, up to maxSpanCount. The count is recomputed before
 * normal layout only when maxSize is non-negative and the view has a size. It must also be that
 * the size changed or no calculation has run yet.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AutoSpanGridLayoutManager constructor(
    context: Context,
    spanCount: Int,
    orientation: Int = VERTICAL,
    reverseLayout: Boolean = false
) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    var minSize = 0
    /**
     * -1 turns automatic span sizing off.
     */
    var maxSize = -1
    var itemSpace = 0
    var maxSpanCount = 10
    var currentSpanCount = spanCount
        private set

    private var lastUsedWidth = 0
    private var lastUsedHeight = 0
    /**
     * True until the first calculation, which forces that calculation even if the size matches the
     * stored one.
     */
    private var isWidthUpdated = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val width = width
        val height = height
        if (maxSize >= 0 && (width > 0 && height > 0)) {
            if (isWidthUpdated || lastUsedWidth != width || lastUsedHeight != height) {
                calculateSpanCountAndItemHeight(if (orientation == VERTICAL) width else height)
                setSpanCount(currentSpanCount)
                isWidthUpdated = false
            }
        }
        lastUsedWidth = width
        lastUsedHeight = height
        super.onLayoutChildren(recycler, state)
    }

    private fun calculateSpanCountAndItemHeight(width: Int) {
        // Example: width 1000, itemSpace 10, spanCount 2, minSize 200, maxSize 300. (1000-30)/250
        // gives 3, but cells of (1000-40)/3=320 exceed maxSize, so 4 is tried, giving 237, which
        // fits.
        var calculatedSpanCount = width - itemSpace * (spanCount + 1)
        calculatedSpanCount /= ((minSize + maxSize) * 0.5f).toInt()
        calculatedSpanCount = calculatedSpanCount.coerceAtLeast(1)
        var itemWidthOrHeight: Int
        while (true) {
            itemWidthOrHeight = (width - itemSpace * (calculatedSpanCount + 1)) / calculatedSpanCount
            if ((itemWidthOrHeight > maxSize || minSize > itemWidthOrHeight) && (calculatedSpanCount < maxSpanCount)) {
                // Cells below minSize drop one span and stop the search.
                if (itemWidthOrHeight <= maxSize) {
                    --calculatedSpanCount
                    break
                }
                ++calculatedSpanCount
            } else {
                break
            }
        }
        currentSpanCount = calculatedSpanCount.coerceIn(1, maxSpanCount)
    }

}
