/*
 * Draws an optional bubble-pie series and finds a shape by the identity of its data object. It
 * returns null when the series is unset or nothing matches.
 */
package com.drararex.core.shape

class BubblePiePlotObject() : IPlotObject {
	var bubblePieSeries: PlotSeries? =
		PlotSeries()

	override fun draw() {
		bubblePieSeries?.draw()
	}

	override fun getShapeForObject(other: Any?): IShape? {
		bubblePieSeries?.let {series ->
			if (series.getShapeList() != null) {
				series.getShapeList().forEach {
					if ((it as AbstractShape).data === other) {
						return it
					}
				}
			}
		}
		return null
	}

}
