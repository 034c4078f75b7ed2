/*
 * Holds one or two touch points in view coordinates with y flipped to grow upward, and derives
 * their distance and midpoint.
 */
package com.zoho.creator.ar.ui

import android.view.MotionEvent

import com.google.android.filament.utils.Float2
import kotlin.math.sqrt

data class TouchData(
    var point1: Float2,
    var point2: Float2
){
    /**
     * Both points start at the origin, and they stay there if the event has no pointers.
     */
    constructor(): this(Float2(0f),Float2(0f))

    /**
     * For example, with viewHeight 1000, a single touch at (200,300) becomes (200,700). point2
     * then equals point1, so separation is 0 and the midpoint is that point.
     */
    constructor(motionEvent: MotionEvent, viewHeight: Int) : this() {
        if (motionEvent.pointerCount >= 1){
            // framework and filament have inverted y coord
            point1 = Float2(motionEvent.getX(0), viewHeight - motionEvent.getY(0))
            point2 = point1
        }

        // If there are two touches then make another point
        if (motionEvent.pointerCount >= 2) {
            val point2 = Float2(motionEvent.getX(1), viewHeight - motionEvent.getY(1))
            this.point2 = point2
        }
    }

    val separation: Float get() {
        val delta = point1 - point2
        val lengthSquare = delta.x * delta.x + delta.y * delta.y
        return sqrt(lengthSquare.toDouble()).toFloat()
    }

    val midpoint: Float2 get() {
        return point1 * 0.5f + point2 * 0.5f
    }

    /**
     * Truncates toward zero.
     */
    val x:Int get() {
        return midpoint.x.toInt()
    }

    val y:Int get() {
        return midpoint.y.toInt()
    }
}
