/*
 * Handles the first animation of a range-bar plot. Labels and the matching series' sub shapes are
 * hidden at start, the chart is invalidated on every update, and both are shown again at the end.
 * Unlike the other adapter-based listeners here, it does not call the superclass callbacks.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.BarRangePlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class InitialAnimationListener(
    private val plotObject: BarRangePlotObject,
    private val chart: ZChart,
    private val chartType: ChartType
) : ZAnimatorListenerAdapter() {
    @JvmName("getChartTypeFn") fun getChartType() = chartType
    override fun onAnimationStart(animator: ZAnimator) {
        plotObject.drawComponentLabelShapes(false)
        BoxPlotHelper.getPlotSeries(chart.getPlotObjects(), chartType)
                .drawSubShapes(false)
    }

    override fun onAnimationUpdate(animator: ZAnimator) {
        // This listener moves no shapes itself; it only asks the chart to redraw on each progress
        // step.
        chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        plotObject.drawComponentLabelShapes(true)
        BoxPlotHelper.getPlotSeries(chart.getPlotObjects(), chartType)
                .drawSubShapes(true)
    }
}
