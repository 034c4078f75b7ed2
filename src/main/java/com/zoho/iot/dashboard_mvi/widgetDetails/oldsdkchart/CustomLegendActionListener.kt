/*
 * Forwards legend layout changes and cell enable events straight to the chart container, but
 * filters disable events so a cell is turned off only when some other legend entry reports itself
 * available.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import com.zoho.charts.model.data.LegendEntry
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.charts.plot.legend.LegendView

class CustomLegendActionListener(val container: ChartContainer) : LegendView.LegendActionListener {
    override fun onLegendLayoutChange() {
        container.onLegendLayoutChange()
    }

    override fun onLegendCellEnable(legendEntry: LegendEntry?) {
        container.onLegendCellEnable(legendEntry)
    }

    override fun onLegendCellDisable(legendEntry: LegendEntry?) {
        // Only disable when another entry is still available, so one always stays enabled
        var otherEntriesEnabled = false
        for (entry in container.legend.legendEntries) {
            if (entry != legendEntry && entry.isAvailable) {
                otherEntriesEnabled = true
                break
            }
        }
        // With a single-entry legend the loop finds nothing to keep enabled, so the disable is
        // dropped.
        if (otherEntriesEnabled) {
            container.onLegendCellDisable(legendEntry)
        }
    }
}
