/*
 * Receives user actions and data changes from the chart library for a chart hosted in a
 * ComposeContainer. Legend changes, empty-data checks, entry additions and deletions, and scroll
 * ends go straight to that container with the same arguments. Value selection is not passed on.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.data.Entry
import com.zoho.charts.model.data.LegendEntry
import com.zoho.charts.plot.charts.SingleChart
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.container.ComposeContainer

internal class HorizontalDetailsChartSelectListener(
    private val chartContainer: ComposeContainer
) : SingleChart.ChartActionListener {

    override fun onLegendDataChange(
        chart: ZChart?,
        legendEntries: MutableList<LegendEntry>?
    ) {
        chartContainer.onLegendDataChange(chart, legendEntries)
    }

    override fun onValueSelected(chart: ZChart?, entries: MutableList<Entry>?) {
        // Returns only for a non-null empty list; a null list fails this comparison and also
        // reaches the end of the method.
        if (entries?.size == 0) {
            return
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
