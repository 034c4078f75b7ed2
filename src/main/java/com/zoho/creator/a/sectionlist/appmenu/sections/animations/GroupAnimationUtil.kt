/*
 * Clips a view to a top strip of given height and shifts it vertically, or undoes both, for the
 * group row animations.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.animations

import android.graphics.Rect
import android.view.View

object GroupAnimationUtil {

    fun setBoundsToView(view: View, topOffSet: Int, height: Int) {
        view.clipBounds = Rect(0, 0, view.width, height)
        view.translationY = topOffSet.toFloat()
    }

    fun setOriginalBoundsToView(view: View) {
        view.clipBounds = null
        view.translationY = 0f
    }
}
