/*
 * Animates a view's layout width from its measured width to a target width.
 */
package com.zoho.creator.ui.report.map

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

internal class ResizeWidthAnimation(private val mView: View, private val mWidth: Int) :
    Animation() {
    private val mStartWidth: Int

    init {
        // The view's width is read at construction, so before layout it is 0 and the animation
        // grows from zero.
        mStartWidth = mView.width
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // For example, going from 100 to 300 at interpolated time 0.5 gives 200.
        mView.layoutParams.width =
            mStartWidth + ((mWidth - mStartWidth) * interpolatedTime).toInt()
        mView.requestLayout()
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
