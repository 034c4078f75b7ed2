/*
 * Draws an optional map series and finds shapes by their data.
 */
package com.drararex.core.shape

class GeoMapPlotObject : IPlotObject {
    var geoMapPlotSeries: PlotSeries? = PlotSeries()
    override fun draw() {
        geoMapPlotSeries?.draw()
    }
    override fun getShapeForObject(other: Any?): IShape? {
        // Compares with equals, not identity, and has no null guard, so null can match a shape
        // whose data is null.
        return geoMapPlotSeries?.shapeList?.find { shape -> (shape as AbstractShape).data == other }
    }
}
