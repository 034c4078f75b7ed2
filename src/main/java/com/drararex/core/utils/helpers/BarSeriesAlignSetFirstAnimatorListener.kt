package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.IPlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * controls the first of the two set animations of a BarSeries:
 * - start: the sub shapes are not drawn
 * - end:   the sub shapes are drawn
 */
internal class BarSeriesAlignSetFirstAnimatorListener(
    private val chart:     ZChart,
    private val chartType: ChartType,
) : ZAnimatorListenerAdapter() {
    @JvmName("getChartTypeFn") fun getChartType() = chartType

    /**
     * First set animation hides sub shapes; a missing plot object for chartType makes the cast
     * throw.
     */
    override fun onAnimationStart(animator: ZAnimator) {
        BarHelper.getPlotSeries(chart.plotObjects[chartType] as IPlotObject, chartType).drawSubShapes(false)
    }

    /**
     * Sub shapes reappear at the end of the first set stage.
     */
    override fun onAnimationEnd(animator: ZAnimator) {
        BarHelper.getPlotSeries(chart.plotObjects[chartType] as IPlotObject, chartType).drawSubShapes(true)
    }

}
