/*
 * Ties a range-bar plot object and the chart's series for one chart type to an animator's
 * lifecycle. Start and end switch label and sub-shape drawing off and then back on. Per-frame
 * updates and cancellation do nothing here.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.BarRangePlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * Hides labels and sub shapes while range bars change height and shows them again when the
 * animation ends.
 */
class BarRangeBarHeightAnimatorListener(
    private val plotObject: BarRangePlotObject,
    private val chart: ZChart,
    private val chartType: ChartType
) : ZAnimatorListener {
    /**
     * Java callers see this method as getChartTypeFn.
     */
    @JvmName("getChartTypeFn") fun getChartType() = chartType
    override fun onAnimationStart(animator: ZAnimator) {
        // Labels go off first, then the series' sub shapes; onAnimationEnd turns them back on in
        // the same order.
        plotObject.drawComponentLabelShapes(false)
        BoxPlotHelper.getPlotSeries(chart.getPlotObjects(), chartType)
            .drawSubShapes(false)
    }

    override fun onAnimationUpdate(animator: ZAnimator) {
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        plotObject.drawComponentLabelShapes(true)
        BoxPlotHelper.getPlotSeries(chart.getPlotObjects(), chartType)
            .drawSubShapes(true)
    }

    override fun onAnimationCancel(animator: ZAnimator) {
    }
}
