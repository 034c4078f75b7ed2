package com.drararex.view.listener

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.drararex.core.viz.ZChart

/**
 * Base of the chart's touch listeners: it owns the gesture detector that the subclass feeds with
 * touch events and remembers the last gesture recognised, so that the end of a touch can finish
 * it (end a scroll, a pinch or a long press).
 */
abstract class TouchListenerBase(
    protected val mChart: ZChart,
    context: Context
) : GestureDetector.SimpleOnGestureListener(), View.OnTouchListener {

    enum class ChartGesture {
        NONE, DRAG, SCROLL, FLING, PINCH, LONG_PRESS, SINGLE_TAP, DOUBLE_TAP
    }

    protected val mGestureDetector: GestureDetector = GestureDetector(context, this)

    /** The gesture in progress, or the last one of the touch that just ended. */
    var lastGesture: ChartGesture = ChartGesture.NONE

    /** True from the ACTION_DOWN that this listener took until the touch ends. */
    var isDownActionConsumed: Boolean = false

    abstract override fun onTouch(v: View, event: MotionEvent): Boolean

    /** Ends the current gesture; only the gesture state is left to reset. */
    protected open fun endAction(event: MotionEvent) {
        lastGesture = ChartGesture.NONE
    }
}
