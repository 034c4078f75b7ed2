/*
 * Holds one point series to draw, and finds the shape whose data is the very same object
 * (identity, not equals) as the one given.
 */
package com.drararex.core.shape

class ScatterPlotObject :IPlotObject{

    var scatterSeries = PlotSeries()

    override fun draw() {
        scatterSeries.draw()
    }

    override fun getShapeForObject(other: Any?): IShape? {
        if (other == null) return null
        scatterSeries.shapeList.forEach {shape ->
            if ((shape as AbstractShape).data === other) return shape
        }

        return null
    }
}
