/*
 * Draws each legend marker as a rounded rectangle centred on the marker's point, using the
 * marker's colour, alpha, stroke width and style.
 */
package com.zoho.iot.dashboard_mvi.chartlist

import android.graphics.Canvas
import android.graphics.Paint

import com.zoho.charts.plot.ShapeGenerator.IMarkerShapeRenderer
import com.zoho.charts.shape.MarkerShape

class LegendMarkerRenderer : IMarkerShapeRenderer {
    override fun drawMarker(markerShape: MarkerShape, canvas: Canvas, paint: Paint) {
        paint.reset()
        canvas.save()
        paint.color = markerShape.color
        paint.strokeWidth = markerShape.strokeWidth
        paint.alpha = markerShape.alpha
        paint.style = markerShape.style
        val x = markerShape.x
        val y = markerShape.y
        val size = markerShape.boundSize;
        // Each side lies a third of the bound size from the centre, so the box is two thirds of
        // the bound. A 30 by 30 bound gives a 20 by 20 box with corner radius 10.
        canvas.drawRoundRect(
            x - size.width/3, y - size.height/3, x + size.width/3, y + size.height/3,
            10f,10f,paint)
        canvas.restore()
    }
}
