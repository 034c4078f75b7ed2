/*
 * Draws a list of shapes and then, if the series flag allows, an extra list of sub-shapes, all
 * skipped while the series is disabled. Sub-shape visibility is set at two levels: the series flag
 * gates the extra list, while each shape's own sub-shapes are toggled through their enabled flag.
 */
package com.drararex.core.shape

class PlotSeries {
    /** Individual subshape's will be overridden by [enabled] */
    @JvmName("setSubShapesFn") fun setSubShapes(value: MutableList<IShape>?) { subShapes = value }
    var subShapes: MutableList<IShape>? = null

    @JvmName("setShapeListFn") fun setShapeList(value: MutableList<IShape>) { shapeList = value }
    @JvmName("getShapeListFn") fun getShapeList() = shapeList
    var shapeList = mutableListOf<IShape>()
    var drawSubShapes = true
        private set
    @JvmName("setEnabledFn") fun setEnabled(value: Boolean) { enabled = value }
    var enabled = true

    fun drawSubShapes(draw: Boolean) {
        drawSeriesSubShapes(draw)
        drawEachShapeSubShapes(draw)
    }

    fun drawSeriesSubShapes(draw: Boolean) {
        drawSubShapes = draw
    }

    fun drawEachShapeSubShapes(draw: Boolean) {
        // Each entry must be an AbstractShape; shapes whose sub-shapes are null are skipped.
        shapeList.forEach { shape ->
            (shape as AbstractShape).subShapes?.forEach {
                it.isEnabled = draw
            }
        }
    }

    fun draw() {
        if (!enabled) return
        shapeList.forEach { it.draw() }
        if (drawSubShapes) {
            subShapes?.forEach { it.draw() }
        }
    }

    /** Copies [enabled] and [drawSubShapes] into [destSeries] and gives it its own copy of the shape list */
    @JvmOverloads
    fun copy(destSeries: PlotSeries = PlotSeries()): PlotSeries {
        destSeries.enabled = enabled
        destSeries.drawSubShapes = drawSubShapes
        // Only the list is new, so both series share the same shape objects; subShapes is not
        // carried over.
        destSeries.shapeList = shapeList.toMutableList()
        return destSeries
    }
}
