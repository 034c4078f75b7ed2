/*
 * Wraps one funnel series: drawing is handed to it, and a lookup returns the series shape whose
 * data is the same object, or null.
 */
package com.drararex.core.shape

class FunnelPlotObject : IPlotObject {
    var funnelSeries: PlotSeries =  PlotSeries()
    override fun draw() {
        funnelSeries.draw()
    }
    override fun getShapeForObject(other: Any?): IShape? {
        return if(other!=null)
            funnelSeries.shapeList.find { shape ->  (shape as AbstractShape).data === other }
        else null
    }
}
