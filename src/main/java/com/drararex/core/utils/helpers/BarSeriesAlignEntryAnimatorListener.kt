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
internal class BarSeriesAlignEntryAnimatorListener(
    private val chart:     ZChart,
    private val chartType: ChartType,
) : ZAnimatorListenerAdapter() {
    @JvmName("getChartTypeFn") fun getChartType() = chartType

    /**
     * Hides sub shapes for the whole align animation; casting a missing plotObjects entry to
     * IPlotObject throws instead of skipping.
     */
    override fun onAnimationStart(animator: ZAnimator) {
        BarHelper.getPlotSeries(chart.plotObjects[chartType] as IPlotObject, chartType).drawSubShapes(false)
    }

    /**
     * Restores sub shapes after alignment ends, when bars have settled at their final geometry.
     */
    override fun onAnimationEnd(animator: ZAnimator) {
        BarHelper.getPlotSeries(chart.plotObjects[chartType] as IPlotObject, chartType).drawSubShapes(true)
    }

}
