/*
 * Declares callbacks that report chart events: value selection, scroll end, entry or data set
 * additions and deletions, and legend changes, plus an empty-data check that returns a Boolean.
 */
package com.drararex.core.listener

import com.drararex.core.components.LegendEntry
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.viz.ZChart

interface ChartActionListener {

    /**
     * The entry list is nullable, so implementations must handle null.
     */
    fun onValueSelected(chart: ZChart, entry: List<Entry>?)

    fun checkEmptyData(chart: ZChart): Boolean

    fun onScrollEnd(chart: ZChart)

    /**
     * Both lists are nullable, so implementations must check them before use.
     */
    fun onEntryAdded(zChart: ZChart, entries: List<Entry>?, dataSets: List<DataSet>?, isDataSetAction: Boolean)

    fun onEntryDeleted(zChart: ZChart, entries: List<Entry>?, dataSets: List<DataSet>?, isDataSetAction: Boolean)

    fun onLegendDataChange(chart: ZChart, entry: List<LegendEntry>)
}
