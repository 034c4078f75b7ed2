package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.IPlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * controls the second of the two set animations of a BarSeries:
 * - start: the sub shapes are not drawn
 * - end:   the sub shapes are drawn
 */
internal class BarSeriesAlignSetSecondAnimatorListener(
    private val chart:     ZChart,
    private val chartType: ChartType,
) : ZAnimatorListenerAdapter() {
    @JvmName("getChartTypeFn") fun getChartType() = chartType

    /**
     * Second set animation hides sub shapes again; a missing plot object for chartType makes the
     * cast throw.
     */
    override fun onAnimationStart(animator: ZAnimator) {
        BarHelper.getPlotSeries(chart.plotObjects[chartType] as IPlotObject, chartType).drawSubShapes(false)
    }

    /**
     * Sub shapes are shown once more when the second set stage completes.
     */
    override fun onAnimationEnd(animator: ZAnimator) {
        BarHelper.getPlotSeries(chart.plotObjects[chartType] as IPlotObject, chartType).drawSubShapes(true)
    }

}
