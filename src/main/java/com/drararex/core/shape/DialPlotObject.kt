/*
 * Holds the parts of a dial chart and draws them in layers. The level arcs go first, then the
 * series, target marker, needle and center text, and the min/max labels go last, so later parts
 * paint over earlier ones. Every part except the series is optional and is skipped when null.
 */
package com.drararex.core.shape

class DialPlotObject : IPlotObject {
    @JvmName("getDialSeriesFn") fun getDialSeries() = dialSeries
    var dialSeries: PlotSeries =  PlotSeries()
    var levelMarker: MutableList<ArcShape>? = null
    var targetMarker: MarkerShape? = null
    var needle: MarkerShape? = null
    var minMaxLabels: List<TextShape>? = null
    var centerText: TextShape? = null
    override fun draw() {
        levelMarker?.forEach {
            it.draw()
        }
        dialSeries.draw()
        targetMarker?.draw()
        needle?.draw()
        centerText?.draw()
        minMaxLabels?.forEach {
            it.draw()
        }
    }

    /**
     * Searches only the series shapes, not the markers or labels, and matches by reference. A null
     * argument gives null, and a series shape that is not an AbstractShape makes the cast throw.
     */
    override fun getShapeForObject(other: Any?): IShape? {
        return if(other!=null)
            dialSeries.shapeList.find { shape ->  (shape as AbstractShape).data === other }
        else
            null
    }
}
