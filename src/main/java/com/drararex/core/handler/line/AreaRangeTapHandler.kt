/*
 * Toggles area-range selection on a tap: the highlighter's last highlighted entry picks an x, the
 * visible entries at that x are gathered from the visible AREA_RANGE sets, and the chart either
 * selects them or clears an equal existing selection.
 */
package com.drararex.core.handler.line

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class AreaRangeTapHandler : ChartEventHandler {

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (shape == null) return

        // With no last highlight there is nothing to select, so the tap is ignored.
        val selectedEntries = chart.highlighter.getLastHighlighted()?.let {
            chart.highlighter.getEntryForHighlight(it)!!
        } ?: return

        val xValueEntries = arrayListOf<Entry>()
        chart.data!!.getDataSetByType(ChartType.AREA_RANGE).forEach {
            if (it.isVisible) {
                xValueEntries.addAll(chart.dataInfo.getVisibleEntriesForX(it, selectedEntries))
            }
        }

        // Tapping the same x twice toggles: the first tap selects its entries, and the second
        // finds an equal selection and clears it.
        if (chart.lastSelectedEntries != null && chart.lastSelectedEntries == xValueEntries) {
            chart.selectEntryAndHighlight(null)
        } else {
            chart.selectEntryAndHighlight(xValueEntries)
        }

        chart.invalidate()

    }
}
