/*
 * Draws a legend marker as a rounded rectangle centred on the marker's position, styled from its
 * color, stroke width, alpha and style on a freshly reset paint.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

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

        val cx = markerShape.x
        val cy = markerShape.y
        val size = markerShape.boundSize

        // Each half-extent is a third of the bound size, so a 30 by 30 bound gives a 20 by 20
        // rectangle with 10px corner radii.
        canvas.drawRoundRect(
            cx - size.width / 3f,
            cy - size.height / 3f,
            cx + size.width / 3f,
            cy + size.height / 3f,
            10f, 10f,
            paint
        )
        canvas.restore()
    }
}
