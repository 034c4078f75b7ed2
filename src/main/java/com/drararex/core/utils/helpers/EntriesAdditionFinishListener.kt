/*
 * Finishes an animation that brings added entries into a plot series. The series' sub-shapes are
 * hidden while it runs. On end or cancel, each added entry takes back its original values from
 * entryMap and becomes visible. Then chart data and any line or area shapes are rebuilt and the
 * chart is redrawn.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shapeGenerator.LineShapeGenerator
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class EntriesAdditionFinishListener internal constructor(
        private val plotSeries: PlotSeries,
        private val addedEntries: List<Entry>,
        private val entryMap: Map<Entry, LineAreaHelper.AnimSupportClass>,
        private val chart: ZChart,
        private val lineSets: List<DataSet>,
        private val chartType: ChartType
) : ZAnimatorListenerAdapter() {
    @JvmName("getChartTypeFn") fun getChartType() = chartType
    override fun onAnimationStart(animator: ZAnimator) {
        plotSeries.drawSeriesSubShapes(false)
    }

    override fun onAnimationCancel(animator: ZAnimator) {
        atEnd()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        atEnd()
    }

    /**
     * Sub-shapes are re-enabled here before values are restored, unlike
     * EntriesAdditionEndListener, which re-enables them after regenerating shapes.
     */
    fun atEnd() {
        plotSeries.drawSeriesSubShapes(true)
        for (entry in addedEntries) {
            val animSupportClass: LineAreaHelper.AnimSupportClass? = entryMap[entry]
            // An entry with no entry in entryMap keeps its current values and visibility.
            if (animSupportClass == null) continue
            // toMutableList makes a new list, so the entry does not share the list held by
            // AnimSupportClass.
            entry.setValues(animSupportClass.originalValues.toMutableList())
            entry.setVisible(true)
        }
        LineAreaHelper.dataCalculationForRemoveAnimHelper(chart, lineSets)
        // Shapes are regenerated only for line and area types, after the data recalculation they
        // depend on.
        if (LineAreaHelper.isLineOrArea(chartType)) LineShapeGenerator.generatePlotShapes(chart, chartType)
        chart.invalidate()
    }

}
