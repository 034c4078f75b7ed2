/*
 * Draws a stroked outline of the touched focus area, but only while setHaveTouch has turned the
 * flag on.
 */
package com.zoho.creator.ui.camera.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class CameraAutoFocusView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val paint = Paint()
    private var touchArea: Rect? = null
    private var haveTouch = false

    init {
        paint.color = -287844393
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2f
        haveTouch = false
    }

    /**
     * Only stores state and does not redraw, so callers follow it with invalidate. tArea must be
     * non-null when haveTouch is true, because onDraw dereferences it.
     */
    fun setHaveTouch(haveTouch: Boolean, tArea: Rect?) {
        this.haveTouch = haveTouch
        touchArea = tArea
    }

    override fun onDraw(canvas: Canvas) {
        if (haveTouch) {
            canvas.drawRect(
                    touchArea!!.left.toFloat(), touchArea!!.top.toFloat(), touchArea!!.right.toFloat(),
                    touchArea!!.bottom.toFloat(), paint)
        }
    }

}
