/*
 * Caps a ScrollView's height while letting it shrink to short content.
 */
package com.zoho.zohopulse.viewutils

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that grows with its content up to maxHeight (pixels), then scrolls.
 */
open class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    /**
     * Defaults to 40 % of the display height, e.g. 800 px on a 2000 px screen. Setting it requests
     * a new layout.
     */
    var maxHeight: Int = (context.resources.displayMetrics.heightPixels * 0.4f).toInt()
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Replaces the parent's height spec with AT_MOST maxHeight.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
    }
}
