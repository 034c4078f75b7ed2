/*
 * An image view from the TouchImageView library. While zoomed it stops its parent from
 * intercepting touches, so panning stays in the image, and when not zoomed it lets the parent take
 * gestures.
 */
package com.zoho.creator.ui.form.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.ortiz.touch.TouchImageView

class ExtendedTouchImageView : TouchImageView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Set on every dispatched event, so the flag follows the current zoom state.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (isZoomed) {
            parent.requestDisallowInterceptTouchEvent(true)
        } else {
            parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(event)
    }
}
