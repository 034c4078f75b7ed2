package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.IPlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * controls the two stages animation of BarSeries:
 * - start: the sub shapes are not drawn
 * - end:   the sub shapes are drawn
 */
internal class BarSeriesAddEntryAnimatorListener(
    private val chart:     ZChart,
    private val chartType: ChartType,
) : ZAnimatorListenerAdapter() {
    @JvmName("getChartTypeFn") fun getChartType() = chartType

    /**
     * Sub shapes are hidden while the bars animate; the cast fails with an exception if no plot
     * object is registered for chartType.
     */
    override fun onAnimationStart(animator: ZAnimator) {
        BarHelper.getPlotSeries(chart.plotObjects[chartType] as IPlotObject, chartType).drawSubShapes(false)
    }

    /**
     * Sub shapes come back only once the animation has finished, so they are drawn at the final
     * bar positions.
     */
    override fun onAnimationEnd(animator: ZAnimator) {
        BarHelper.getPlotSeries(chart.plotObjects[chartType] as IPlotObject, chartType).drawSubShapes(true)
    }

}
