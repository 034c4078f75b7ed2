/*
 * A RecyclerView that, once a touch moves vertically past the touch slop, asks its nearest
 * RecyclerView ancestor not to intercept, so this vertical list keeps the gesture. Horizontal
 * moves release that hold. The vertical lock lasts until the next DOWN, UP or CANCEL.
 */
package com.zoho.creator.ui.report.kanban

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class CustomVerticalRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RecyclerView(context, attrs, defStyleAttr) {

    private var isVerticalScroll = false
    private var startX = 0f
    private var startY = 0f
    private var mTouchSlop = 0f

    init {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {

        val action = e.action
        if (action == MotionEvent.ACTION_DOWN) {
            startX = e.x
            startY = e.y
            // Each new gesture starts unlocked and lets the ancestor intercept again.
            requestDisallowInterceptTouchEventInParent(false)
            isVerticalScroll = false

        } else if (action == MotionEvent.ACTION_UP) {
            requestDisallowInterceptTouchEventInParent(false)
            isVerticalScroll = false

        } else if (action == MotionEvent.ACTION_MOVE) {

            val xDistance = Math.abs(e.x - startX)
            val yDistance = Math.abs(e.y - startY)

            // Scrolling vertically
            if (yDistance > xDistance && !isVerticalScroll && yDistance > mTouchSlop) {
                requestDisallowInterceptTouchEventInParent(true)
                isVerticalScroll = true
                // Returns false, so this event is not intercepted here and still reaches the
                // children.
                return false
            }
            // Scrolling horizontally
            else if (xDistance > yDistance && !isVerticalScroll && xDistance > mTouchSlop) {
                requestDisallowInterceptTouchEventInParent(false)
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            requestDisallowInterceptTouchEventInParent(false)
            isVerticalScroll = false
        }
        return super.onInterceptTouchEvent(e)
    }

    /**
     * Walks up the receiver's ancestors and calls requestDisallowInterceptTouchEvent only on the
     * first RecyclerView it finds; if there is none, nothing happens.
     */
    fun View.requestDisallowInterceptTouchEventInParent(disallow: Boolean) {
        var parent = parent
        while (parent != null && parent is ViewGroup) {
            if (parent is RecyclerView) {
                parent.requestDisallowInterceptTouchEvent(disallow)
                break
            }
            parent = (parent as ViewGroup).parent
        }
    }
}
