/*
 * Wraps up an entry-removal animation on a plot series. Sub-shapes are hidden at start. On end or
 * cancel, each mapped entry is reset to its original values from entryMap and hidden. Then chart
 * data is recalculated and line or area shapes are regenerated.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.data.Entry
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shapeGenerator.LineShapeGenerator
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class RemovalEntriesListener internal constructor(
        private val plotSeries: PlotSeries,
        private val entries: List<Entry>,
        private val entryMap: Map<Entry, LineAreaHelper.AnimSupportClass>,
        private val chart: ZChart,
        private val chartType: ChartType) : ZAnimatorListenerAdapter() {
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
     * Unlike the addition listeners, this never calls chart.invalidate. It also uses
     * dataCalculationForAddAnimHelper, which takes only the chart.
     */
    fun atEnd() {
        plotSeries.drawSeriesSubShapes(true)
        for (entry in entries) {
            val animSupportClass: LineAreaHelper.AnimSupportClass? = entryMap[entry]
            // Entries missing from entryMap are left untouched.
            if (animSupportClass == null) continue
            // Values are reset even though the entry is being hidden, so the hidden entry does not
            // keep its animated values.
            entry.setValues(animSupportClass.originalValues.toMutableList())
            entry.setVisible(false)
        }
        LineAreaHelper.dataCalculationForAddAnimHelper(chart)
        // Regeneration runs only for line and area chart types, after the data recalculation.
        if (LineAreaHelper.isLineOrArea(chartType)) LineShapeGenerator.generatePlotShapes(chart, chartType)
    }

}
