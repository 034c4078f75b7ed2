/*
 * A flexbox layout manager that, while optimalItemWidth is positive, measures each child at that
 * width, capped by the recycler's width minus left padding and extraOffset. Otherwise it keeps
 * flexbox's own measurement.
 */
package com.zoho.creator.zml.android.ui.boards

import android.content.Context
import com.google.android.flexbox.FlexboxLayoutManager
import kotlin.math.min

class CarouselBoardLayoutManager(context: Context) : FlexboxLayoutManager(context) {
    var optimalItemWidth = -1
    var extraOffset = 0

    override fun getChildWidthMeasureSpec(widthSpec: Int, padding: Int, childDimension: Int): Int {
        return if (optimalItemWidth <= 0) {
            super.getChildWidthMeasureSpec(widthSpec, padding, childDimension)
        } else {
            val maxAllowed = width - paddingLeft - extraOffset
            // Example: width 1080, paddingLeft 40, extraOffset 100 and optimal 1200 give min(940,
            // 1200) = 940.
            val chosen = min(maxAllowed, optimalItemWidth)
            super.getChildWidthMeasureSpec(widthSpec, padding, chosen)
        }
    }
}
