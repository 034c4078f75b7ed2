/*
 * Draws the node bars first and the flow series after, so flows paint over nodes; it offers no
 * shape lookup and always returns null.
 */
package com.drararex.core.shape

class SankeyPlotObject : IPlotObject {

   var nodeShapes :List<BarShape> = mutableListOf()

    var sankeyPlotSeries :PlotSeries? = PlotSeries()

    override fun draw() {
        nodeShapes.forEach {
            it.draw()
        }

        sankeyPlotSeries?.draw()
    }

    override fun getShapeForObject(other: Any?): IShape? {
        return null
    }
}
