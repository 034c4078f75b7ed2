/*
 * Draws a range-bar series, then its whisker shapes, then optional component labels, and looks up
 * a bar shape by the identity of its data object.
 */
package com.drararex.core.shape

open class BarRangePlotObject() : IPlotObject {

    var barRangePlotSeries: PlotSeries = PlotSeries()
    var whiskersShapes: MutableList<WhiskerShape> = mutableListOf()
    var componentLabelShapes: List<IShape> = mutableListOf()
    private var drawComponentLabels: Boolean = true

    fun drawComponentLabelShapes(draw: Boolean){
        this.drawComponentLabels = draw
    }

    override fun draw() {
        barRangePlotSeries.draw()

        whiskersShapes.forEach {
            it.draw()
        }

        // Labels are drawn last, on top of everything else. They are drawn only while
        // drawComponentLabelShapes has not switched them off, and they default to on.
        if (drawComponentLabels){
            componentLabelShapes.forEach {
                it.draw()
            }
        }
    }

    override fun getShapeForObject(other: Any?): IShape? {

        // A null argument is not rejected early here, so a shape whose data is null matches it.
        barRangePlotSeries.getShapeList().forEach {
            if ((it as AbstractShape).data === other) {
                return it
            }
        }
        return null
    }
}
