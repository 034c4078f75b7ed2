/*
 * Keeps pull-to-refresh from taking sideways drags. Each gesture's down point is recorded. Once a
 * move travels sideways further than the system touch slop, this layout stops intercepting for the
 * rest of that gesture.
 */
package com.zoho.zohopulse.viewutils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/**
 * A SwipeRefreshLayout that leaves sideways drags to its child (a pager or a horizontal list), so
 * only a downward pull refreshes.
 */
open class CustomSwipeToRefresh @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var declined = false

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                declined = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Only horizontal travel counts. With a 16 px slop, a move 20 px to the side
                // declines the gesture even if it also went down.
                if (declined || abs(event.x - startX) > touchSlop) {
                    declined = true
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
