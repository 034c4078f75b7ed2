/*
 * Selects and highlights the entry of a tapped heat-map cell, or clears the selection when it
 * equals a list holding just that entry.
 */
package com.drararex.core.handler.heatmap

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

class HeatMapTapHandler: ChartEventHandler {
    override fun execute(
        shape: IShape?,
        chart: ZChart,
        recognizer: EventRecognizer?
    ) {
        if(shape != null){
            val entries = ArrayList<Entry>()
            // The tapped shape must be an AbstractShape whose data is an Entry, or the cast
            // throws.
            val entry = shape as AbstractShape
            entries.add(entry.data as Entry)
            // tapping the already selected cell clears the selection
            if (chart.lastSelectedEntries != null) {
                if (chart.lastSelectedEntries!! == entries) {
                    chart.selectEntryAndHighlight(null)
                    return
                }
            }
            // Reached when nothing is selected or a different selection is held.
            chart.selectEntryAndHighlight(entries)
        }
    }
}
