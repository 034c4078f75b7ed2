/*
 * Wraps a chart object as a view that stores its frame on layout and then reports that size to the
 * chart before preparing its child views.
 */
package com.drararex.core.viz

import io.dorlelio.geom.RectGeom

class ZCChart(val chart: ZChartObject) : BaseZCView() {
    override fun layoutFrame(frame: RectGeom) {
        this.frame = frame
    }

    override fun prepareShapes() {
        super.prepareShapes()
        chart.sizeChanged(
            this.frame.size.width.toFloat(),
            this.frame.size.height.toFloat()
        )
        subViews.forEach {
            it.prepareShapes()
        }
    }
}
