/*
 * A LinearLayout that, while intercetpTouch is true, takes every touch gesture for itself so its
 * children get none; otherwise it intercepts as a plain LinearLayout would.
 */
package com.zoho.creator.ui.form.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class TouchInterceptLinearLayout : LinearLayout {

    var intercetpTouch = false
    internal var context: Context

    constructor(context: Context) : super(context) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        this.context = context
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true sends the gesture to this layout's own onTouchEvent and cancels it for
        // whichever child held it.
        if (intercetpTouch) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }
}
