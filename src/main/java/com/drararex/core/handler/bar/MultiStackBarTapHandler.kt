/*
 * Toggles chart selection on bar taps and picks the mode from the chart's current selection: with
 * none, the tapped bar's data set is selected; a selected data set is toggled or switched;
 * selected entries are toggled as the group sharing the tapped bar's x across visible data sets of
 * chartType.
 */
package com.drararex.core.handler.bar

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class MultiStackBarTapHandler(
    val chartType: ChartType = ChartType.BAR
) : ChartEventHandler {
    @JvmName("getChartTypeFn") fun getChartType() = chartType
    /**
     * Last data set this handler chose; it is kept after a deselect, so it can differ from
     * chart.lastSelectedDataSet.
     */
    private var previousSelectedSet: DataSet? = null
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        shape?.let {
            if (chart.lastSelectedDataSet == null && chart.lastSelectedEntries == null) {
                previousSelectedSet = chart.data!!.getDataSetForEntry((shape as BarShape).data as Entry)
                chart.selectDataSetAndHighlight(previousSelectedSet)
            } else if (chart.lastSelectedDataSet != null) {

                // Seeds the record from the chart when the set was selected without this handler.
                if (previousSelectedSet == null) {
                    previousSelectedSet = chart.lastSelectedDataSet
                }
                val currentSelectedDataSet =
                    chart.data!!.getDataSetForEntry((shape as BarShape).data as Entry)
                // Tapping the remembered set clears the selection.
                if (currentSelectedDataSet == previousSelectedSet) {
                    chart.selectDataSetAndHighlight(null)
                } else {
                    previousSelectedSet = currentSelectedDataSet

                    chart.selectDataSetAndHighlight(currentSelectedDataSet)
                }
            } else if (chart.lastSelectedEntries != null) {
                // x must be a String here; any other x type makes the cast throw.
                val x = chart.dataInfo.getX((shape as BarShape).data as Entry) as String
                // first entry at this x from every visible data set of the chart type
                val selectedEntries = mutableListOf<Entry>()
                chart.data!!.getDataSetByType(type = chartType).filter { it.isVisible }.forEach {
                    chart.dataInfo.getEntriesForX(it, x).getOrNull(0)?.let { entry ->
                        selectedEntries.add(entry)
                    }
                }
                // List equality is element-wise and ordered, so the same entries in the same order
                // deselect; if no visible data set has an entry at x, nothing changes.
                if (selectedEntries == chart.lastSelectedEntries) {
                    chart.selectEntryAndHighlight(null)
                } else if (selectedEntries.size > 0) {
                    chart.selectEntryAndHighlight(selectedEntries)
                }
            }

        }
    }
}
