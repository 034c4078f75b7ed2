/*
 * Draws one legend marker shape with a fill paint, sized by its layout params.
 */
package com.drararex.view.legendview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.shape.MarkerShape

internal class FormView(context: Context?) : View(context) {

    var formShape: MarkerShape? = null
    private val paint: Paint = Paint()

    init {
        paint.style = Paint.Style.FILL
    }

    fun updateFormShape(formShape: MarkerShape?){
        this.formShape = formShape
    }

    /**
     * draw() takes no canvas, so the presenter gets this view's canvas and paint first; with a
     * null shape nothing is drawn.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        CanvasPresenter.setPlotCanvas(canvas)
        CanvasPresenter.setPaint(paint)
        formShape?.draw()
    }
}
