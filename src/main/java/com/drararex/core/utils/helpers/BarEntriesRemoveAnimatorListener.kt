/*
 * Hides the sub shapes of the chart series for one chart type while an animation runs and shows
 * them again when it ends. The series is looked up from the chart's plot objects at both start and
 * end rather than being stored.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class BarEntriesRemoveAnimatorListener(
    private val chart: ZChart,
    private val chartType: ChartType
) : ZAnimatorListener {
    /**
     * Java callers see this method as getChartTypeFn.
     */
    @JvmName("getChartTypeFn") fun getChartType() = chartType
    override fun onAnimationStart(animator: ZAnimator) {
        BoxPlotHelper.getPlotSeries(chart.getPlotObjects(), chartType)
            .drawSubShapes(false)
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        BoxPlotHelper.getPlotSeries(chart.getPlotObjects(), chartType)
            .drawSubShapes(true)
    }

    override fun onAnimationCancel(animator: ZAnimator) {
    }

    override fun onAnimationUpdate(animator: ZAnimator) {
    }
}
