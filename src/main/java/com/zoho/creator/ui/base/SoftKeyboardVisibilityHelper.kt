/*
 * Sizes a spacer view to the soft keyboard's height so content can sit above it. Showing measures
 * only while the container has a focused child; hiding collapses the spacer after 100 ms.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

class SoftKeyboardVisibilityHelper(private val context:Context,private val containerView:ViewGroup, private val spaceView :View){

    /**
     * Reused on every measurement to avoid allocating a new Rect.
     */
    private val visibleFrameRect by lazy { Rect() }

    fun onSoftKeyboardShow() {
        if(containerView.focusedChild != null)
            findHeightAndShowKeyboardSpace(containerView,spaceView)
    }

    fun onSoftKeyboardHide() {
        containerView.postDelayed({spaceView.visibility = View.GONE}, 100);
    }

    private fun findHeightAndShowKeyboardSpace(rootView: View, keyboardSpace: View) {
        rootView.getWindowVisibleDisplayFrame(visibleFrameRect)
        // Full root height minus visible frame bottom minus navigation bar, e.g. 2400 - 1500 - 120
        // = 780 px.
        val softKeyBoardHeight =
            (rootView.rootView.height - visibleFrameRect.bottom) - ZCBaseUtilKt.getNavigationBarHeight2(context);
        keyboardSpace.layoutParams.height = softKeyBoardHeight
        if (keyboardSpace.visibility != View.VISIBLE) {
            keyboardSpace.visibility = View.VISIBLE
        } else {
            // Already visible: changing the height alone does not relayout, so a layout pass is
            // requested.
            keyboardSpace.requestLayout()
        }
    }
}
