/*
 * A ListView that asks its parent not to intercept touches whenever the list is scrolled away from
 * its top, keeping the gesture for itself. At rest at the top, the parent may still take it.
 */
package com.zoho.creator.ui.form.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.AbsListView
import android.widget.ListView

class BottomSheetChoiceListView(context: Context?, attrs: AttributeSet?) :
    ListView(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val canScroll = canScrollVertically(this)
        if (canScroll) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(ev)
    }

    // True when the list is not resting at its very top, so the parent must not steal the gesture
    fun canScrollVertically(absListView: AbsListView?): Boolean {
        if (absListView != null && absListView.childCount > 0) {
            // scrollUp is true when the first visible row is not item 0 or item 0 is shifted off
            // the top edge. scrollDown requires scrollUp, so scrollUp alone decides the returned
            // value.
            val scrollUp =
                absListView.firstVisiblePosition != 0 || absListView.getChildAt(0).top != 0
            val scrollDown =
                scrollUp && this.lastVisiblePosition == absListView.childCount
            return scrollUp || scrollDown
        } else {
            return false
        }
    }

    /**
     * The same check on intercept makes the request before child rows consume the gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val canScroll = canScrollVertically(this)
        if (canScroll) {
            parent.requestDisallowInterceptTouchEvent(true)
        }

        return super.onInterceptTouchEvent(ev)
    }
}
