/*
 * Builds the box plot series by handing the chart and the BOXPLOT type to
 * BarRangeShapeGenerator.generatePlotSeries, then stores the result on the box plot object.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.shape.BoxPlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

object BoxPlotShapeGenerator {

    fun generatePlotShapes(chart: ZChart) {
        val plotObject = chart.plotObjects[ChartType.BOXPLOT] as BoxPlotObject
        plotObject.boxPlotSeries = BarRangeShapeGenerator.generatePlotSeries(chart, ChartType.BOXPLOT)
    }
}
