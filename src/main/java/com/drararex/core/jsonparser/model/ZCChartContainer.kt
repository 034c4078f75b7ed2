/*
 * Holds a chart together with its legend and tooltip views. instantiate creates a ZChartObject,
 * then calls init to replace the legend and tooltip with fresh default instances, and finally
 * returns the chart.
 */
package com.drararex.core.jsonparser.model

import com.drararex.core.viz.ZChart
import com.drararex.core.viz.ZChartObject

class ZCChartContainer() {
    var chart: ZChart? = null
    var legend: com.drararex.core.jsonparser.model.ZCLegendView? = null
    var tooltipView: com.drararex.core.jsonparser.model.ZCTooltipView? = null

    fun instantiate(): ZChart? {
        chart=ZChartObject()
        init()
        return chart
    }

    fun init(){
        legend = ZCLegendView()
        tooltipView = ZCTooltipView()
    }


}
