/*
 * Toggles the selection of a single bar's entry: with nothing selected the tapped entry is
 * selected, tapping a selected entry clears the selection, and any other tap replaces it.
 */
package com.drararex.core.handler.bar

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

class SingleBarTapHandler : ChartEventHandler {
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        shape?.let {
            if (chart.lastSelectedEntries == null) {
                chart.selectEntryAndHighlight(mutableListOf((shape as BarShape).data as Entry))
            } else {
                // Matches any entry in the list, so when several are selected, tapping one of them
                // clears them all.
                if (chart.lastSelectedEntries!!.contains((shape as BarShape).data)) {
                    chart.selectEntryAndHighlight(null)
                } else {
                    chart.selectEntryAndHighlight(mutableListOf(shape.data as Entry))
                }
            }
        }
    }
}
