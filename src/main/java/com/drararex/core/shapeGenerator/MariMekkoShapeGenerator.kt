package com.drararex.core.shapeGenerator

import com.drararex.core.shape.MariMekkoPlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * Shape generator for mari-mekko chart
 */

object MariMekkoShapeGenerator {

    /**
     * Generate [PlotSeries] for mari-mekko chart using [chart] dataset.
     */
    fun generatePlotShapes(chart: ZChart) {
        // fetch plot object
        val mmPO = chart.plotObjects[ChartType.MARIMEKKO] as MariMekkoPlotObject


        // set new generated plot series
        mmPO.mariMekkoSeries = BarShapeGenerator.generatePlotSeries(chart, ChartType.MARIMEKKO)
    }
}
