/*
 * Draws a tap-to-focus indicator: an outlined outer circle and a filled inner circle, both centred
 * on a stored touch point and drawn only while the touch flag is set. Radii are fixed in pixels at
 * construction from density-scaled dp values. setOutterCircleRadius drives the animation by
 * shrinking the outer ring while the inner disc grows in step. Neither setter requests a redraw,
 * so new values appear only on the next onDraw.
 */
package com.zoho.creator.ui.camera.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class CircularAutoFocusView : View {

    companion object {
        const val ANIMATION_DURATION = 300

    }

    @JvmField
    var initialRadiusOuterCircle: Float
    @JvmField
    var finalRadiusOuterCircle: Float
    private var outterCircleRadius: Float = 0.toFloat()
    private var innerCircleRadius: Float = 0.toFloat()
    private val scale: Float
    protected var initialRadiusInnerCircle: Float = 0.toFloat()
    protected var finalRadiusInnerCircle: Float = 0.toFloat()
    private var haveTouch: Boolean = false
    private var paint: Paint
    private var innerCirclePaint: Paint
    internal var x: Float = 0.toFloat()
    internal var y: Float = 0.toFloat()
    private var touchArea: Rect? = null

    fun setHaveTouch(value: Boolean, rect: Rect?) {
        this.haveTouch = value
        touchArea = rect

    }

    fun setHaveTouch(value: Boolean, x: Float, y: Float, radius: Float) {
        this.haveTouch = value
        this.x = x
        this.y = y
        outterCircleRadius = radius

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        paint = Paint()
        paint.color = Color.parseColor("#4Dffffff")
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3f
        paint.isAntiAlias = true
        haveTouch = false

        innerCirclePaint = Paint()
        innerCirclePaint.color = Color.parseColor("#4Dffffff")
        innerCirclePaint.style = Paint.Style.FILL_AND_STROKE
        innerCirclePaint.isAntiAlias = true
        scale = getContext().getResources().getDisplayMetrics().density;
        // Each dp value is multiplied by density and 0.5 is added; at density 2 the outer ring
        // runs from 100.5 to 76.5 px and the inner disc from 50.5 to 68.5 px.
        initialRadiusOuterCircle = ((50 * scale) + 0.5f)
        finalRadiusOuterCircle = ((38 * scale) + 0.5f)
        initialRadiusInnerCircle = ((25 * scale) + 0.5f)
        innerCircleRadius = initialRadiusInnerCircle
        finalRadiusInnerCircle = ((34 * scale) + 0.5f)
    }

    fun setOutterCircleRadius(r: Float) {
        this.outterCircleRadius = r;
        // Maps the outer radius linearly onto the inner one. At density 2 the slope is 18/24 =
        // 0.75, so r = 100.5 gives 50.5 and r = 76.5 gives 68.5. Values outside that range
        // extrapolate past those ends.
        this.innerCircleRadius = initialRadiusInnerCircle + ((finalRadiusInnerCircle - initialRadiusInnerCircle) / (initialRadiusOuterCircle - finalRadiusOuterCircle)) * (initialRadiusOuterCircle - r);
    }


    public override fun onDraw(canvas: Canvas) {
        if (haveTouch) {
            canvas.drawCircle(x, y, outterCircleRadius, paint)//You can set radius programmatically
            canvas.drawCircle(x, y, innerCircleRadius, innerCirclePaint)
        }
    }

}
