/*
 * Draws a MarkerShape as a rectangle over its bound, with fill and outline chosen by the marker's
 * own style. When the angle is nonzero it rotates about the top-left corner (x, y).
 */
package com.drararex.core.shape

import android.graphics.Color
import android.graphics.Paint
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.viz.getPx

class OverviewHighlightMarker : IShapeRenderer {
	var bottomPadding = getPx(10.0)

	override fun drawShape(shape: IShape) {
		// A shape that is not a MarkerShape throws ClassCastException here.
		val markerShape = shape as MarkerShape
		val canvas = CanvasPresenter.getPlotCanvas() ?: return
		val paint = CanvasPresenter.getPaint() ?: return
		// The save here and the restore at the end test the same angle, so each restore has a
		// matching save.
		if (markerShape.rotationAngle != 0f) {
			canvas.save()
			canvas.rotate(markerShape.rotationAngle, markerShape.x, markerShape.y)
		}
		// The fill sets the marker's own fill colour and alpha; the stroke block then changes the
		// colour and alpha and does not restore them.
		if (markerShape.style == AbstractShape.Style.FILL || markerShape.style == AbstractShape.Style.FILL_AND_STROKE) {
			paint.style = Paint.Style.FILL
			paint.color = Color.parseColor(markerShape.color.rgbHex)
			paint.alpha = getAndroidAlpha(markerShape.alpha)
			canvas.drawRect(
				markerShape.x*1f,
				markerShape.y*1f,
				(markerShape.x + markerShape.boundSize.width)*1f,
				(markerShape.y + markerShape.boundSize.height)*1f,
				paint
			)
		}

		if (markerShape.style == AbstractShape.Style.STROKE || markerShape.style == AbstractShape.Style.FILL_AND_STROKE) {
			// The inset is one stroke width on each side and two stroke widths at top and bottom.
			// With strokeWidth 2 on a 100×40 bound at (0, 0), the outline runs from (2, 4) to (98,
			// 36).
			val strokeWidth = markerShape.strokeWidth
			paint.style = Paint.Style.STROKE
			paint.color = Color.parseColor(markerShape.strokeColor.rgbHex)
			paint.alpha = getAndroidAlpha(markerShape.strokeAlpha)
			// Inset the outline so the stroke stays inside the bounds
			canvas.drawRect(
				(markerShape.x + strokeWidth)*1f,
				(markerShape.y + strokeWidth * 2)*1f,
				(markerShape.x + markerShape.boundSize.width - strokeWidth)*1f,
				(markerShape.y + markerShape.boundSize.height - strokeWidth * 2)*1f,
				paint
			)
		}

		if (markerShape.rotationAngle != 0f) {
			canvas.restore()
		}
	}
}
