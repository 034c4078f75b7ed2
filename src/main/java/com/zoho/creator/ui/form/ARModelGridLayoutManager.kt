/*
 * Grid layout manager that picks its span count from the available size, aiming to keep item size
 * between 80 and 140 dp.
 */
package com.zoho.creator.ui.form

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.ui.base.ZCBaseUtil

class ARModelGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    private val space: Int
    private val minSize: Int
    private val maxSize: Int
    private var lastWidth = 0
    private var lastHeight = 0
    private var isWidthUpdated = true

    init {
        space = context.resources.getDimension(R.dimen.ar_model_item_left_right_margin).toInt()
        this.minSize = ZCBaseUtil.dp2px(80, context)
        this.maxSize = ZCBaseUtil.dp2px(140, context)
    }

    var currentSpanCount : Int = 1
        private set

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val width = getWidth()
        val height = getHeight()
        // Recomputes only for a measured, non-zero size, either on the first such layout or when
        // width or height has changed. Horizontal grids size their spans by height. The span count
        // is set before super lays out, so it applies to this pass.
        if (width > 0 && height > 0 && (isWidthUpdated || lastWidth != width || lastHeight != height)) {
            calculateSpanCountAndItemHeight(if (orientation == RecyclerView.VERTICAL) width else height)
            spanCount = currentSpanCount
            isWidthUpdated = false
        }
        lastWidth = width
        lastHeight = height
        super.onLayoutChildren(recycler, state)
    }

    private fun calculateSpanCountAndItemHeight(width: Int) {
        var spanCount = 3
        var size: Int
        do {
            // With space 16 px, minSize 240 and maxSize 420: width 1080 gives 338 at 3 spans and
            // stops. Width 2000 goes 645, 480, then 380 at 5 spans. Width 600 gives 178 at 3 and
            // drops to 2. A count that overshoots below the minimum steps back one, and reaching 8
            // stops without a size check.
            size = (width - (space * (spanCount + 1))) / spanCount
            if (size < minSize || size > maxSize) {
                if (size > maxSize) {
                    spanCount++
                } else if (size < minSize) {
                    spanCount--
                    break
                }
            } else {
                break
            }
        } while (spanCount < 8)

        currentSpanCount = spanCount

    }
}
