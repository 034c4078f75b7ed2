/*
 * Contract for a target view that can intercept touches and react to touches outside it.
 */
package com.zoho.creator.ui.base

import android.view.MotionEvent
import android.view.View

interface OutsideTouchTarget {
    val targetView:View
    fun interceptTouchEvent(motionEvent: MotionEvent):Boolean
    fun onOutsideTouchDetected():Boolean
}
