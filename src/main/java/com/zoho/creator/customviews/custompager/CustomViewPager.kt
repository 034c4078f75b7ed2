/*
 * Mirrors the pager horizontally in right-to-left layouts: the pager is rotated 180 degrees around
 * the y-axis when the direction is RTL, and each child added gets the same rotation, so its
 * content is flipped back to read normally.
 */
package com.zoho.creator.customviews.custompager

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        rotationY = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 180f else 0f
    }

    override fun onViewAdded(child: View?) {
        if (child != null) {
            child.rotationY = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 180f else 0f
        }
        super.onViewAdded(child)
    }

}
