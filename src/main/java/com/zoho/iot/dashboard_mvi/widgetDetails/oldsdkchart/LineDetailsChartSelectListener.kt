/*
 * Receives user actions and data changes from the chart library for a chart hosted in a
 * ComposeContainer. Legend changes, empty-data checks, entry additions and deletions, and scroll
 * ends go straight to that container with the same arguments. Only value selection is handled
 * here, and it goes on only while the first selected entry is drawn as a BarShape.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.data.Entry
import com.zoho.charts.model.data.LegendEntry
import com.zoho.charts.plot.charts.SingleChart
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.charts.shape.BarShape
import com.zoho.charts.shape.custom.PopupTooltipShape

internal class LineDetailsChartSelectListener(
    private val chartContainer: ComposeContainer
) : SingleChart.ChartActionListener {

    override fun onLegendDataChange(chart: ZChart?, legendEntries: MutableList<LegendEntry>?) {
        chartContainer.onLegendDataChange(chart, legendEntries)
    }

    override fun onValueSelected(chart: ZChart?, entries: MutableList<Entry>?) {

        // Returns only for a non-null empty list. A null list fails this comparison and continues,
        // and the later safe calls then yield null.
        if (entries?.size == 0) {
            return
        }

        val shape = chart?.getShapeForObject(entries?.get(0))

        // A null chart gives a null shape, which also fails this check. Handling goes no further
        // unless the first entry is drawn as a BarShape.
        if (shape !is BarShape) {
            return
        }

        val colorValue = String.format(
            "#%06X",
            (chart?.getColor(
                entries?.get(0)
            )
                ?: return) and 0x00FFFFFF
        )

        val time = entries?.get(0)?.getxString()

        val tooltipShape = PopupTooltipShape().apply {
            data = "test"
            value = 0.5
            label = "test"
        }
    }

    override fun checkEmptyData(chart: ZChart?): Boolean {
        // The container decides whether the chart counts as empty, and its answer is returned
        // unchanged.
        return chartContainer.checkEmptyData(chart)
    }

    override fun onEntryDeleted(
        chart: ZChart?,
        entries: MutableList<Entry>?,
        dataSets: MutableList<DataSet>?,
        isSilent: Boolean
    ) {
        // The isSilent flag is passed through as received, so the container alone decides what a
        // silent change means.
        chartContainer.onEntryDeleted(chart, entries, dataSets, isSilent)
    }

    override fun onEntryAdded(
        chart: ZChart?,
        entries: MutableList<Entry>?,
        dataSets: MutableList<DataSet>?,
        isSilent: Boolean
    ) {
        chartContainer.onEntryAdded(chart, entries, dataSets, isSilent)
    }

    override fun onScrollEnd(chart: ZChart?) {
        chartContainer.onScrollEnd(chart)
    }
}
