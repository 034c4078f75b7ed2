/*
 * Wraps one waterfall PlotSeries, delegating drawing and finding shapes either by the identity of
 * their data object or by a touch point.
 */
package com.drararex.core.shape

class WaterfallPlotObject : IPlotObject {
    @JvmName("getWaterfallSeriesFn") fun getWaterfallSeries() = waterfallSeries
    var waterfallSeries = PlotSeries()

    override fun draw() {
        waterfallSeries.draw()
    }

    override fun getShapeForObject(obj : Any?) :IShape? {
        // A null object never matches, and the lookup compares references, so an equal but
        // distinct data object is not found.
        if(obj == null) return  null
        for (shape in waterfallSeries.shapeList) {
            if ((shape as AbstractShape).data === obj) {
                return shape
            }
        }
        return null
    }

    fun getShapeForTouchPoint(x : Float, y : Float) :BarShape? {
        for (shape in waterfallSeries.shapeList) {
            if ((shape as BarShape).contains(x, y)) {
                return shape
            }
        }
        return null
    }

}
