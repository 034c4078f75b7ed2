/*
 * Hides a chart type's series sub-shapes while an entry-addition animation runs. On end or cancel
 * it makes the entries visible, recalculates chart data for the line sets, regenerates line or
 * area shapes, shows the sub-shapes again and redraws. Each callback looks up the series from
 * chart.plotObjects instead of holding it.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.shapeGenerator.LineShapeGenerator
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class EntriesAdditionEndListener internal constructor(
        private val chartType: ChartType,
        private val chart: ZChart,
        private val entries: List<Entry>,
        private val lineSets: List<DataSet>
) : ZAnimatorListenerAdapter() {
    /**
     * Exposed to Java callers under the name getChartTypeFn.
     */
    @JvmName("getChartTypeFn") fun getChartType() = chartType
    override fun onAnimationStart(animator: ZAnimator) {
        LineAreaHelper.getPlotSeries(chartType, chart.plotObjects[chartType]).drawSeriesSubShapes(false)
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        atEnd()
    }

    override fun onAnimationCancel(animator: ZAnimator) {
        atEnd()
    }

    /**
     * End and cancel both run this, so a cancelled animation leaves the chart in the same state as
     * a finished one. Invalidating comes last, so the redraw sees the recalculated data and any
     * regenerated shapes.
     */
    fun atEnd() {
        for (entry in entries) {
            entry.setVisible(true)
        }
        LineAreaHelper.dataCalculationForRemoveAnimHelper(chart, lineSets)
        // Only line and area chart types get their plot shapes regenerated.
        if (LineAreaHelper.isLineOrArea(chartType)) LineShapeGenerator.generatePlotShapes(chart, chartType)
        LineAreaHelper.getPlotSeries(chartType, chart.plotObjects[chartType]).drawSeriesSubShapes(true)
        chart.invalidate()
    }
}
