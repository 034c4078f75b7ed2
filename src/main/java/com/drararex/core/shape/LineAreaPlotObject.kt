/*
 * Wraps one line or area series: drawing is handed to it, and a lookup finds the shape whose data
 * is the same object.
 */
package com.drararex.core.shape

class LineAreaPlotObject : IPlotObject {
    var lineSeries: PlotSeries =  PlotSeries()
    override fun draw() {
        lineSeries.draw()
    }
    override fun getShapeForObject(other: Any?): IShape?{
        return if(other!=null)
            lineSeries.shapeList.find { shape ->  (shape as AbstractShape).data === other }
        else null
    }
}
