/*
 * Pre-render callback for the horizontal bar detail chart that empties the chart object's
 * highlighted shapes when shapes are prepared, and adds no work in either draw hook.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import com.drararex.core.shape.IPlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.PreRenderCallBack
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.ZChartObject

class HorizontalBarViewDetailRenderCallback(
    private val chartObject: ZChartObject
): PreRenderCallBack {
    override fun onShapesPrepared(
        chart: ZChart,
        plotObjects: Map<ChartType, IPlotObject>
    ) {
        // Cleared so highlights left from an earlier render are not kept for the newly prepared
        // bars.
        chartObject.highlightShapes.clear()
    }

    override fun onPostDraw(chart: ZChart) {

    }

    override fun onPreDraw(chart: ZChart) {

    }
}
