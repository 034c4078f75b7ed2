/*
 * Draws a heat map series and finds cells either by their data object, matched by reference, or by
 * a touch coordinate.
 */
package com.drararex.core.shape

class HeatMapPlotObject : IPlotObject {
    var heatMapSeries: PlotSeries =  PlotSeries()
    override fun draw() {
        heatMapSeries.draw()
    }
    override fun getShapeForObject(other: Any?): IShape? {
        return if(other!=null)
            heatMapSeries.shapeList.find { shape ->  (shape as AbstractShape).data === other }
        else null
    }
    /**
     * Returns the first cell in list order whose contains check accepts the point, or null. Every
     * series shape must be a BarShape, or the cast throws.
     */
    fun getShapeForTouchPoint(x: Float, y: Float): BarShape? {
        var intersectedShape: BarShape?
        heatMapSeries.shapeList.forEach {
            it as BarShape
            if (it.contains(x, y)) {
                intersectedShape = it
                return intersectedShape
            }
        }
        return null
    }
}
