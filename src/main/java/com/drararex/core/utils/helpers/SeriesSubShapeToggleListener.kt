/*
 * Disables the non-fill sub-shapes of a chart type's plot series and stops drawing them when an
 * animation starts. When it ends, it turns both back on.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

 class SeriesSubShapeToggleListener internal constructor(private val chartType: ChartType, private val chart: ZChart) : ZAnimatorListenerAdapter() {
    override fun onAnimationStart(animator: ZAnimator) {
        // The series is fetched again in each callback. So if chart.plotObjects holds a different
        // series at the end, that series is the one re-enabled.
        val series = LineAreaHelper.getPlotSeries(chartType,chart.plotObjects[chartType])
        LineAreaHelper.setEnableForSubShapeExceptFill(series.shapeList, false)
        series.drawSeriesSubShapes(false)
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        val series = LineAreaHelper.getPlotSeries(chartType,chart.plotObjects[chartType])

        LineAreaHelper.setEnableForSubShapeExceptFill(series.shapeList, true)
        series.drawSeriesSubShapes(true)
    }

}
