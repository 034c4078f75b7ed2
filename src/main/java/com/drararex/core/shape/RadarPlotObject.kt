/*
 * Wraps one PlotSeries as a plot object. Drawing delegates to the series. The lookup returns the
 * series shape whose data is the very same object, and copy puts a copy of the series into another
 * instance.
 */
package com.drararex.core.shape

class RadarPlotObject : IPlotObject {
    var radarSeries = PlotSeries()
    override fun draw() {
        radarSeries.draw()
    }

    override fun getShapeForObject(data: Any?): IShape? {
        if (data != null) {
            radarSeries.shapeList.forEach { shape ->
                if ((shape as AbstractShape).data === data) {
                    return shape
                }
            }
        }
        return null
    }


    @JvmOverloads
    fun copy(destPlotObject: RadarPlotObject = RadarPlotObject()): RadarPlotObject {
        destPlotObject.apply {
            radarSeries = this@RadarPlotObject.radarSeries.copy()
        }
        return destPlotObject
    }
}
