/*
 * Draws a MarkerShape with the presenter's canvas and paint. It returns early if either is missing
 * or the marker is disabled, then resets and styles the paint. It dispatches on the marker type to
 * MarkerRenderer or the custom renderer, then draws sub-shapes on top.
 */
package com.drararex.core.shape

import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.utils.PlatformUtils

open class MarkerShapeRenderer : IShapeRenderer {
	override fun drawShape(shape: IShape) {
		val canvas = CanvasPresenter.getPlotCanvas() ?: return
		val paint = CanvasPresenter.getPaint() ?: return
		// A shape that is not a MarkerShape throws ClassCastException here.
		val markerShape = shape as MarkerShape
		if (!markerShape.isEnabled) {
			return
		}
		// Clears the path effect, stroke and colour left by earlier draws. The base styles then
		// set the paint style that MarkerRenderer's branches read.
		paint.reset()
		applyBasePaintStyles(paint, markerShape)
		paint.shader = PlatformUtils.getAndroidGradient(shape)
		when (markerShape.type) {
			MarkerShape.MarkerType.STAR -> MarkerRenderer.drawStarMarker(markerShape, canvas, paint)
			MarkerShape.MarkerType.CIRCLE -> MarkerRenderer.drawCircleMarker(
				markerShape,
				canvas,
				paint
			)

			MarkerShape.MarkerType.LINE -> MarkerRenderer.drawLineMarker(markerShape, canvas, paint)
			MarkerShape.MarkerType.ARROW -> MarkerRenderer.drawNeedleMarker(
				markerShape,
				canvas,
				paint
			)

			MarkerShape.MarkerType.SQUARE -> MarkerRenderer.drawSquareMarker(
				markerShape,
				canvas,
				paint
			)

			MarkerShape.MarkerType.DIAMOND -> MarkerRenderer.drawDiamondMarker(
				markerShape,
				canvas,
				paint
			)

			// A CUSTOM marker without a renderer draws nothing itself, but its sub-shapes still
			// draw.
			MarkerShape.MarkerType.CUSTOM -> markerShape.customRenderer?.drawShape(markerShape)
		}
		markerShape.subShapes?.forEach { subShape ->
			subShape.draw()
		}
	}
}
