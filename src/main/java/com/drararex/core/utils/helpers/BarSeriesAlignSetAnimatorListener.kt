/*
 * Hides a range-bar plot object's labels and the matching series' sub shapes during an alignment
 * animation. When it ends, it restores both and requests a redraw. Only start and end are
 * overridden; the adapter supplies the other callbacks.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.BarRangePlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class BarSeriesAlignSetAnimatorListener(
    private val plotObject: BarRangePlotObject,
    private val chart: ZChart,
    private val chartType: ChartType
) : ZAnimatorListenerAdapter() {
    @JvmName("getChartTypeFn") fun getChartType() = chartType
    override fun onAnimationStart(animator: ZAnimator) {
        super.onAnimationStart(animator)
        plotObject.drawComponentLabelShapes(false)
        BoxPlotHelper.getPlotSeries(chart.getPlotObjects(), chartType)
                .drawSubShapes(false)
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        super.onAnimationEnd(animator)
        plotObject.drawComponentLabelShapes(true)
        BoxPlotHelper.getPlotSeries(chart.getPlotObjects(), chartType)
                .drawSubShapes(true)
        // The redraw is requested after both drawing flags are back on, so the next frame includes
        // the restored labels and sub shapes.
        chart.invalidate()
    }
}
