/*
 * Relays chart and legend events from the chart library to an optional ContainerView, acting as
 * both the chart and the legend listener. Value selection, the empty-data check and legend data
 * and layout changes pass straight through. Entry additions and deletions, scroll end and cell
 * disabling are ignored, and cell enabling only logs. When the container is null, every relayed
 * call does nothing.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import com.drararex.core.components.LegendEntry
import com.drararex.core.configs.LegendActionListener
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.listener.ChartActionListener
import com.drararex.core.viz.ZChart
import com.drararex.view.ContainerView
import com.zoho.iot.utils.Log

class CustomChartActionListener(
    val container: ContainerView?,
    val onEntryList: (List<String>) -> Unit
) : ChartActionListener, LegendActionListener {

    override fun onEntryAdded(
        chart: ZChart,
        entries: List<Entry>?,
        dataSets: List<DataSet>?,
        dataSetAdded: Boolean
    ) {

    }

    override fun onEntryDeleted(
        chart: ZChart,
        entries: List<Entry>?,
        dataSets: List<DataSet>?,
        dataSetRemoved: Boolean
    ) {

    }

    override fun onValueSelected(chart: ZChart, entry: List<Entry>?) {
        container?.onValueSelected(chart, entry)
    }

    override fun onScrollEnd(chart: ZChart) {

    }

    override fun checkEmptyData(chart: ZChart): Boolean {
        // With no container, the chart is told that its data is not empty.
        return container?.checkEmptyData(chart) ?: false
    }

    override fun onLegendDataChange(chart: ZChart, entry: List<LegendEntry>) {
        // Logs each label with its availability, and the list reaches the container unchanged.
        entry.forEach {
            Log.e("legendList", "--legend--label-${it.label}--${it.isAvailable}")
        }
        container?.onLegendDataChange(chart, entry)
    }

    override fun onLegendLayoutChange() {
        container?.onLegendLayoutChange()
    }

    override fun onLegendCellEnable(legendEntry: LegendEntry?) {
        Log.e("legendData--cell", "---enable---${legendEntry?.label}")
    }

    override fun onLegendCellDisable(legendEntry: LegendEntry?) {

    }

}
