/*
 * Draws one bubble series and returns the shape whose data is the very object given. It returns
 * null for a null argument or when nothing matches.
 */
package com.drararex.core.shape

class BubblePlotObject() : IPlotObject {
	var bubbleSeries: PlotSeries =
		PlotSeries()
	override fun draw() {
		bubbleSeries.draw()
	}

	override fun getShapeForObject(other: Any?): IShape? {
		if (other == null) {
			return null
		}
		bubbleSeries.getShapeList().forEach {
			if ((it as AbstractShape).data === other) {
				return it
			}
		}
		return null
	}
}
