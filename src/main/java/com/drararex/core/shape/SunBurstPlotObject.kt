/*
 * Wraps one sunburst PlotSeries, delegating drawing to it and finding the first shape whose data
 * equals a given object.
 */
package com.drararex.core.shape

class SunBurstPlotObject : IPlotObject {
    var sunburstSeries = PlotSeries()

    override fun draw() {
        sunburstSeries.draw()
    }

    override fun getShapeForObject(obj : Any?) :IShape? {
        for (shape in sunburstSeries.shapeList) {
            if ((shape as AbstractShape).data == obj) {
                return shape
            }
        }
        return null
    }

}
