/*
 * Takes part in the chart library's render cycle for the chart held by the given ComposeContainer;
 * the pre-draw and post-draw hooks do nothing.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import android.graphics.Canvas
import android.graphics.Paint
import com.zoho.charts.plot.charts.SingleChart
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.charts.shape.IPlotObject
import java.util.HashMap

internal class AreaDetailsChartRenderCallback(
    private val chartContainer: ComposeContainer
) : SingleChart.PreRenderCallBack {

    override fun onPostDraw(chart: ZChart?, canvas: Canvas?, paint: Paint?) {
    }

    override fun onPreDraw(chart: ZChart?, canvas: Canvas?, paint: Paint?) {
    }

    override fun onShapesPrepared(
        chart: ZChart?,
        shapes: HashMap<ZChart.ChartType, IPlotObject>?
    ) {
        // Each time shapes are prepared, this empties the highlight list of the container's own
        // chart rather than the chart passed in, so highlights never survive into the new set of
        // shapes.
        chartContainer.chart.highlightShapes.clear()
    }
}
