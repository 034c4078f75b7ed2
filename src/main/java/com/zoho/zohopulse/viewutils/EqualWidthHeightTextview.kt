package com.zoho.zohopulse.viewutils

import android.content.Context
import android.util.AttributeSet

/**
 * A CustomTextView that is as high as it is wide, the larger of the two, as count badges are.
 */
open class EqualWidthHeightTextview : CustomTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size = maxOf(measuredWidth, measuredHeight)
        setMeasuredDimension(size, size)
    }
}
