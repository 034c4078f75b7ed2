/*
 * Renders a BarShape onto the shared CanvasPresenter canvas. It draws the level marker bars first,
 * then the bar itself as a plain or rounded path that is filled, stroked or both, then any sub
 * shapes. The single Path field is reused across calls and is reset after each draw. A disabled
 * bar draws nothing, not even its markers.
 */
package com.drararex.core.shape

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path

import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.utils.PlatformUtils

open class BarShapeRenderer : IShapeRenderer {
	
	/**
	 * Reused for every bar, and reset after drawing so the next bar's rectangle is not appended to
	 * this one.
	 */
	private val path = Path()
	override fun drawShape(shape: IShape) {
		shape as BarShape
		if (!shape.isEnabled) {
			return
		}
		
		// draw the level marker shapes first
		val levelMarkerShapes = (shape as BarShape).levelMarkerShapes
		// Markers are drawn before the canvas and paint checks below, so they run even if this bar
		// then returns early.
		if (levelMarkerShapes?.isEmpty() == false) {
			for (s in levelMarkerShapes) {
				s.draw()
			}
		}

		val plotCanvas = CanvasPresenter.plotCanvas ?: return

		val canvasPaint = CanvasPresenter.paint ?: return

		// Reset clears state that earlier shapes left on the shared paint before the base styles
		// and gradient shader are applied.
		canvasPaint.reset()

		applyBasePaintStyles(canvasPaint, shape as AbstractShape)

		// apply gradient if needed
		val paintShader = PlatformUtils.getAndroidGradient(shape as AbstractShape)
		canvasPaint.shader = paintShader

		plotCanvas.save()

		if (shape.getCornerRadius() > 0f) {
			// radii are stored as x/y pairs: top-left, top-right, bottom-right, bottom-left
			val cornerRadii = FloatArray(8)
			
			// The flags accumulate. ALLCORNERS fills all eight slots, and the other flags only set
			// their own pair, so a list like [TOPLEFT, ALLCORNERS] still rounds every corner.
			for (corners in shape.roundedCorners) {
				when (corners) {
					BarShape.RoundedCorners.TOPLEFT -> {
						cornerRadii[0] = shape.getCornerRadius()
						cornerRadii[1] = shape.getCornerRadius()
					}
					BarShape.RoundedCorners.TOPRIGHT -> {
						cornerRadii[2] = shape.getCornerRadius()
						cornerRadii[3] = shape.getCornerRadius()
					}
					BarShape.RoundedCorners.BOTTOMRIGHT -> {
						cornerRadii[4] = shape.getCornerRadius()
						cornerRadii[5] = shape.getCornerRadius()
					}
					BarShape.RoundedCorners.BOTTOMLEFT -> {
						cornerRadii[6] = shape.getCornerRadius()
						cornerRadii[7] = shape.getCornerRadius()
					}

					BarShape.RoundedCorners.ALLCORNERS -> {
						cornerRadii.fill(shape.getCornerRadius())
					}
				}
			}

			path.addRoundRect(
				shape.x,
				shape.y,
				shape.x + shape.getWidth(),
				(shape.y + shape.getHeight()),
				cornerRadii,
				Path.Direction.CW
			)
		} else {
			path.addRect(
				shape.x,
				shape.y,
				shape.x + shape.getWidth(),
				(shape.y + shape.getHeight()),
				Path.Direction.CW
			)
		}
		
		// draw fill and/or stroke
		if (shape.style == AbstractShape.Style.FILL || shape.style == AbstractShape.Style.FILL_AND_STROKE) {
			canvasPaint.style = Paint.Style.FILL

			// set the color
			canvasPaint.color = Color.parseColor(shape.color.rgbHex)
			canvasPaint.alpha = getAndroidAlpha(shape.alpha)
			plotCanvas.drawPath(path, canvasPaint)
		}

		// FILL_AND_STROKE also passed the fill check above, so the path is painted twice, with the
		// outline over the fill.
		if (shape.style == AbstractShape.Style.STROKE || shape.style == AbstractShape.Style.FILL_AND_STROKE) {
			canvasPaint.style = Paint.Style.STROKE
			canvasPaint.strokeWidth = shape.strokeWidth

			// set the color
			canvasPaint.color = Color.parseColor(shape.strokeColor.rgbHex)
			canvasPaint.alpha = getAndroidAlpha(shape.strokeAlpha)
			plotCanvas.drawPath(path, canvasPaint)
		}
		// Cleared before restore so the next call starts from an empty path.
		path.reset()

		plotCanvas.restore()
		
		// draw sub shapes
		val subShapes = (shape as BarShape).subShapes
		// Sub shapes are drawn after restore, so they sit on top of the bar.
		if (subShapes != null) {
			for (s in subShapes) {
				s.draw()
			}
		}
		
	}
}
