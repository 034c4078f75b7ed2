package com.drararex.view.legendview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.drararex.core.components.RangeSliderObject
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.shape.ShapeRenderer
import com.drararex.core.shapeGenerator.RangeSliderShapeGenerator

/**
 * Android view of the range slider. The RangeSliderObject holds the values and the shapes; this
 * view hands it its size, draws its shapes on the view canvas and routes touches to it.
 */
class RangeSlider : View, RangeSliderObject.RangeSliderViewListener {

    @get:JvmName("rangeSliderObjGet")
    val rangeSliderObj: RangeSliderObject = RangeSliderObject()

    private val sliderPaint = Paint()

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize()
    }

    private fun initialize() {
        rangeSliderObj.rangeSliderViewDelegate = this
        setOnTouchListener(
            RangeSliderViewActionListener(rangeSliderObj, context, TouchActionListener(rangeSliderObj))
        )
    }

    fun getRangeSliderObj(): RangeSliderObject = rangeSliderObj

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rangeSliderObj.rangeSliderViewWidth = w
        rangeSliderObj.rangeSliderViewheight = h
        if (w > 0 && h > 0) {
            RangeSliderShapeGenerator.sizeChanged(w, h, rangeSliderObj)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The shapes draw through the shared canvas and the current view renderers.
        sliderPaint.reset()
        CanvasPresenter.plotCanvas = canvas
        CanvasPresenter.paint = sliderPaint
        ShapeRenderer.currentMarkerShapeRenderer = ShapeRenderer.markerShapeViewRenderer
        ShapeRenderer.currentTextShapeRenderer = ShapeRenderer.textShapeViewRenderer
        RangeSliderShapeGenerator.drawRangeSlider(rangeSliderObj)
    }

    override fun callRedraw() {
        invalidate()
    }
}
