/*
 * Decides whether a touch event is handled, names the view to intercept, and gives an offset for
 * dispatching the event.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.view.MotionEvent
import android.view.View

interface TouchEventInterceptor {
    fun isTouchEventHandled(event: MotionEvent): Boolean
    val viewToIntercept: View
    fun getOffsetToDispatchEvent(viewHasParent: View): FloatArray
}
