/*
 * Extends the range-bar plot with median lines drawn after the bars, whiskers and labels.
 * boxPlotSeries simply reads and writes barRangePlotSeries.
 */
package com.drararex.core.shape

class BoxPlotObject() : BarRangePlotObject() {

    var boxPlotSeries: PlotSeries
        get() {
            return barRangePlotSeries
        }
        set(value) {
            this.barRangePlotSeries = value
        }

    var medianShapes: MutableList<LineShape> = mutableListOf()

    override fun draw() {
        super.draw()

        medianShapes.forEach {
            it.draw()
        }
    }

}
