/*
 * Passes every chart event straight to an optional ContainerView, except that legend data is
 * adjusted first. The selectedEntry labels decide which legend entries are hidden, so the
 * container receives a list that is already marked.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import com.drararex.core.components.LegendEntry
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.listener.ChartActionListener
import com.drararex.core.viz.ZChart
import com.drararex.view.ContainerView
import com.zoho.iot.utils.Log

class CustomChartDetailActionListener(
    val container: ContainerView?,
    val selectedEntry:List<String>
) : ChartActionListener {

    override fun onEntryAdded(
        chart: ZChart,
        entries: List<Entry>?,
        dataSets: List<DataSet>?,
        dataSetAdded: Boolean
    ) {
        container?.onEntryAdded(chart,entries,dataSets,dataSetAdded)
    }

    override fun onEntryDeleted(
        chart: ZChart,
        entries: List<Entry>?,
        dataSets: List<DataSet>?,
        dataSetRemoved: Boolean
    ) {
        container?.onEntryDeleted(chart,entries,dataSets,dataSetRemoved)
    }

    override fun onValueSelected(chart: ZChart, entry: List<Entry>?) {
        container?.onValueSelected(chart,entry)
    }

    override fun onScrollEnd(chart: ZChart) {
        container?.onScrollEnd(chart)
    }

    override fun checkEmptyData(chart: ZChart): Boolean {
        // Falls back to false, meaning not empty, when there is no container.
        return container?.checkEmptyData(chart)?:false
    }

    override fun onLegendDataChange(chart: ZChart, entry: List<LegendEntry>) {
        entry.forEach {
            // An empty selection leaves every isAvailable flag untouched; otherwise each flag is
            // overwritten, e.g. selection [A] with legend A, B makes A unavailable and B
            // available.
            if(selectedEntry.isNotEmpty()){
                val contains = selectedEntry.contains(it.label)
                Log.e("selectedEntry","----selected--$contains----${it.label}")
                it.isAvailable = !contains
            }
        }
        container?.onLegendDataChange(chart, entry)
    }


}
