/*
 * Base for gesture recognizers: holds a gesture state and an ordered list of touch points, read
 * back by touch index.
 */
package com.drararex.core.recognizer

import com.drararex.core.listener.GestureState

import io.dorlelio.geom.Point

open class EventRecognizer {
    @JvmName("setStateFn") fun setState(value: GestureState?) { state = value }
    var state: GestureState? = null
    internal var touchPoints: MutableList<Point> = arrayListOf()

    /**
     * Points pile up across calls until this is called.
     */
    fun clearTouchPoints() {
        touchPoints.clear()
    }

    fun addTouchPoint(x: Double, y: Double) {
        touchPoints.add(Point(x, y))
    }

    fun addTouchPoint(point: Point) {
        touchPoints.add(point)
    }

    val x: Double
        get() = getX(0)

    val y: Double
        get() = getY(0)

    /**
     * An index outside 0..size-1 returns 0.0 instead of throwing, so x and y read 0.0 when no
     * point exists.
     */
    fun getX(touchIndex: Int): Double {
        if(touchIndex < 0 || touchIndex > touchPoints.size-1){
            return 0.0
        }
        return touchPoints[touchIndex].x
    }

    fun getY(touchIndex: Int): Double {
        if(touchIndex < 0 || touchIndex > touchPoints.size-1){
            return 0.0
        }
        return touchPoints[touchIndex].y
    }
}
