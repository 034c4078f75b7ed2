/*
 * Computes zoom factors that keep heat-map cells from shrinking below the heat-map plot option's
 * minimum pixel width and height, and hands them to setScaleX and setScaleY.
 */
package com.drararex.core.preprocessors

import com.drararex.core.data.plotoption.HeatMapPlotOption
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex

class HeatMapPlotScaleAdjuster : IPlotScaleAdjuster() {
    override fun prepareViewportAdjustmentProperties(chart: ZChart, scaleX: Float) {
        // Padding is fixed at 0, and the scaleX argument is not consulted.
        findWidthRestrictionScaleForPadVal(chart, 0.0)
    }

    private fun findWidthRestrictionScaleForPadVal(chart: ZChart, requiredPadVal: Double) {
        val plotOption = chart.plotConfig.plotOptions[ChartType.HEAT_MAP] as? HeatMapPlotOption? ?: return

        // Width and height swap when the plot is rotated, so width always runs along the category
        // axis.
        val contentWidth = if(chart.plotConfig.isRotated) chart.viewPortHandler.contentHeight().toDouble()
        else chart.viewPortHandler.contentWidth().toDouble()

        val contentHeight = if(chart.plotConfig.isRotated) chart.viewPortHandler.contentWidth().toDouble()
        else chart.viewPortHandler.contentHeight().toDouble()

        val heatMap = chart.data!!.getDataSetByType(ChartType.HEAT_MAP)
        if(heatMap.size == 0) return

        val set = heatMap[0]

        if(plotOption.minWidPx == 0f) {
            xPadVal = 0.0
        } else {
            // The scale is how much wider cells must become, never below 1; e.g. 600 px over 30
            // categories is 20 px, and a 40 px minimum gives 2.
            val minCategoryPxWidth = plotOption.minWidPx * 1.0f
            val currentCategoryPxWidth = (contentWidth / (chart.xAxis.currentCategories.size + (2 * requiredPadVal))).toFloat()
            val categoryWidthScale = Math.max(1.0f, Math.max(currentCategoryPxWidth, minCategoryPxWidth) / currentCategoryPxWidth)

            xPadVal = 0.0
            setScaleX(categoryWidthScale)
        }

        if(plotOption.minHeightPx == 0f) return

        val yAxis = chart.getYAxis(set.getAxisIndex())!!
        val currentYDomain = contentHeight
        val selectedYDomain = yAxis.getDomainRange()
        // Pixels per Y-axis unit; e.g. 400 px over a domain range of 20 gives 20, so a 30 px
        // minimum height gives a Y scale of 1.5.
        val expectedPixelRatio = (currentYDomain / selectedYDomain).toFloat()
        val yScaleRatio = Math.max(1.0f, Math.max(expectedPixelRatio, plotOption.minHeightPx) / expectedPixelRatio)
        setScaleY(yScaleRatio)
    }
}
