/*
 * Holds one bar series and draws it. It finds a bar either by the identity of its data object or
 * by a touch point inside its bounds.
 */
package com.drararex.core.shape

class BarPlotObject() : IPlotObject {
	var barSeries: PlotSeries = PlotSeries()

	override fun draw() {
		barSeries.draw()
	}

	override fun getShapeForObject(other: Any?): IShape? {
		if (other == null) {
			return null
		}
		barSeries.getShapeList().forEach {
			if ((it as AbstractShape).data === other) {
				return it
			}
		}
		return null
	}

	fun getShapeForTouchPoint(x: Float, y: Float): BarShape? {
		barSeries.getShapeList().forEach {
			// Every shape is cast to BarShape, and the first bar whose bound holds the point wins.
			if ((it as BarShape).contains(x, y)) {
				return it
			}
		}

		return null
	}
}
