/*
 * Draws any MarkerShape as a needle, whatever its type, after the enabled check. It passes the
 * presenter's paint on as it stands, without resetting or restyling it.
 */
package com.drararex.core.shape

import com.drararex.core.presenter.CanvasPresenter

open class NeedleMarker : IShapeRenderer {
	override fun drawShape(shape: IShape) {
		val markerShape = shape as MarkerShape
		if (!markerShape.isEnabled) return
		val canvas = CanvasPresenter.getPlotCanvas() ?: return
		val paint = CanvasPresenter.getPaint() ?: return
		MarkerRenderer.drawNeedleMarker(markerShape, canvas, paint)
	}
}
