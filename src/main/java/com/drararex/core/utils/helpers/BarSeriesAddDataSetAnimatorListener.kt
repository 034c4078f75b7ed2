/*
 * Hides component labels and series sub shapes while a data set is added and restores both when
 * the animation ends. The plot object may be null; in that case only the series sub shapes are
 * switched off and on.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.BoxPlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class BarSeriesAddDataSetAnimatorListener(
    private val plotObject: BoxPlotObject?,
    private val chart: ZChart,
    private val chartType: ChartType
) : ZAnimatorListenerAdapter() {
    @JvmName("getChartTypeFn") fun getChartType() = chartType
    override fun onAnimationStart(animator: ZAnimator) {
        // The adapter's start callback runs before drawing is switched off; onAnimationEnd
        // likewise calls the adapter first.
        super.onAnimationStart(animator)
        plotObject?.drawComponentLabelShapes(false)
        BoxPlotHelper.getPlotSeries(chart.getPlotObjects(), chartType)
                .drawSubShapes(false)
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        super.onAnimationEnd(animator)
        plotObject?.drawComponentLabelShapes(true)
        BoxPlotHelper.getPlotSeries(chart.getPlotObjects(), chartType)
                .drawSubShapes(true)
    }
}
