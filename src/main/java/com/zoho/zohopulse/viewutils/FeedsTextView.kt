package com.zoho.zohopulse.viewutils

import android.content.Context
import android.util.AttributeSet

/**
 * The text of a feed item. A long press on a code snippet copies it; preventNextClick keeps the
 * click that ends that press from also opening the item.
 */
class FeedsTextView : CustomTextView {
    private var skipNextClick = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun preventNextClick() {
        skipNextClick = true
    }

    override fun performClick(): Boolean {
        if (skipNextClick) {
            skipNextClick = false
            return true
        }
        return super.performClick()
    }
}
