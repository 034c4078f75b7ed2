/*
 * Wraps a NestedScrollView so that scroll offset changes and each finished draw pass are passed on
 * to optional listeners. When the horizontal-avoid flag is set, it can decline drags that move
 * more sideways than up or down. The touch-down point is stored on ACTION_DOWN and compared on
 * each ACTION_MOVE, so the flag must be on before a gesture starts for its origin to be current.
 */
package com.zoho.creator.customviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.zoho.creator.customviews.interfaces.OnDispatchDrawListener

class CustomNestedScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null) : NestedScrollView(context, attrs) {

    var onDispatchDrawListener: OnDispatchDrawListener? = null

    interface OnScrollListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var onScrollListener: OnScrollListener? = null
    private var needToAvoidHorizontalScroll = false
    private var touchDownX = 0f
    private var touchDownY = 0f

    fun setOnScrollListener(listener: OnScrollListener?) {
        onScrollListener = listener
    }

    // When set, a drag that is more horizontal than vertical is left to the children (a chart or
    // table that scrolls sideways) instead of being taken as a vertical scroll.
    fun setNeedToAvoidHorizontalScroll(needToAvoid: Boolean) {
        needToAvoidHorizontalScroll = needToAvoid
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The base class updates its own scroll state first, so the listener sees the view already
        // at the new offset.
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollListener?.onScrollChanged(l, t, oldl, oldt)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (needToAvoidHorizontalScroll) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = ev.x
                    touchDownY = ev.y
                }
                // For example, down at (100,100) and move to (130,110) gives 30 > 10, so false is
                // returned and the base class never sees that move. An equal or taller move falls
                // through to the normal vertical interception.
                MotionEvent.ACTION_MOVE -> if (Math.abs(ev.x - touchDownX) > Math.abs(ev.y - touchDownY)) return false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Runs after the children have been drawn, so the listener can paint over them on the same
        // canvas.
        onDispatchDrawListener?.onDispatchDraw(this, canvas)
    }
}
