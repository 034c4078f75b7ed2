/*
 * Draws a marker as a needle: a line from the marker's left edge at its vertical centre, an
 * arrowhead at the far end, and a circle at the pivot. The canvas is rotated about the pivot by
 * the marker's rotation angle. It is restored in a finally block, so a failure while drawing
 * cannot leave the shared canvas rotated.
 */
package com.drararex.core.shape

import android.graphics.Color
import android.graphics.Paint

import com.drararex.core.presenter.CanvasPresenter

class ClockNeedleMarkerRenderer : IShapeRenderer {
    override fun drawShape(shape: IShape) {
        shape as MarkerShape

        val plotCanvas = CanvasPresenter.plotCanvas ?: return

        val canvasPaint = CanvasPresenter.paint ?: return
        
        val bSize = shape.boundSize
        
        // The arrowhead arms and the pivot circle's radius both use half the bound height. For
        // example, a height of 20 gives arms reaching 10 back and 10 sideways, and a circle of
        // radius 10.
        val arrowSize = bSize.height / 2
        
        val left = shape.left
        val top = shape.centerY
        val startX = left
        val startY = top

        val angle = shape.rotationAngle

        val saveCount = plotCanvas.save()

        plotCanvas.rotate(angle, startX, startY)
        
        try {
            // store the current paint attributes
            val fillColor = canvasPaint.color
            // The paint's color and style on entry decide how the circle is drawn. They are read
            // before being overwritten for the needle stroke, and the entry color becomes the
            // circle's fill.
            val paintStyle = canvasPaint.style

            canvasPaint.style = Paint.Style.STROKE
            canvasPaint.strokeWidth = shape.strokeWidth

            // set the color
            canvasPaint.color = Color.parseColor(shape.strokeColor.rgbHex)
            canvasPaint.alpha = getAndroidAlpha(shape.strokeAlpha)
            
            // draw body
            plotCanvas.drawLine(startX, startY, startX + bSize.width, startY, canvasPaint)

            // draw head
            plotCanvas.drawLine(left+bSize.width, top, left+bSize.width - arrowSize, top - arrowSize, canvasPaint)

            plotCanvas.drawLine(left+bSize.width, top, left+bSize.width - arrowSize, top + arrowSize, canvasPaint)

            // If the entry style is FILL_AND_STROKE, the circle is filled first and then outlined
            // with the stroke settings.
            if (paintStyle == Paint.Style.FILL || paintStyle == Paint.Style.FILL_AND_STROKE) {
                canvasPaint.color = fillColor
                canvasPaint.style = Paint.Style.FILL
                canvasPaint.alpha = getAndroidAlpha(shape.alpha)
                plotCanvas.drawCircle(startX, startY, arrowSize, canvasPaint)
            }

            if (paintStyle == Paint.Style.STROKE || paintStyle == Paint.Style.FILL_AND_STROKE) {
                canvasPaint.style = Paint.Style.STROKE
                canvasPaint.strokeWidth = shape.strokeWidth
                canvasPaint.color = Color.parseColor(shape.strokeColor.rgbHex)
                canvasPaint.alpha = getAndroidAlpha(shape.strokeAlpha)
                plotCanvas.drawCircle(startX, startY, arrowSize, canvasPaint)
            }
            
        } finally {
            plotCanvas.restoreToCount(saveCount)
        }

        
    }
}
