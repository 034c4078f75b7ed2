/*
 * Handles a tap on a packed bubble chart by toggling selection: tapping the selected bubble again
 * clears the selection, tapping another bubble selects it, and tapping empty space clears any
 * selection. Every change is followed by a redraw request.
 */
package com.drararex.core.handler.PackedBubble

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.viz.ZChart

class PackedBubbleTapHandler : ChartEventHandler {
    /**
     * Toggles the selection of the tapped bubble; tapping outside clears any selection.
     */
    override fun execute(
        shape: IShape?,
        chart: ZChart,
        recognizer: EventRecognizer?
    ) {
        if (shape != null) {
            // Existing highlights are dropped before any branch is taken, so even a tap that only
            // deselects starts from an empty highlight set.
            chart.highlightShapes.clear()
            // The cast throws if a tapped shape is not a MarkerShape or its data is not an Entry.
            val data = (shape as MarkerShape).data
            val entry = data as Entry
            val entries: MutableList<Entry> = ArrayList()
            entries.add(entry)
            if (chart.lastSelectedEntries != null) {
                // Kotlin == calls equals, so a freshly built one-element list can match the stored
                // selection when it holds an equal entry.
                if (chart.lastSelectedEntries == entries) {
                    chart.selectEntryAndHighlight(null);
                    chart.invalidate()
                } else {
                    chart.selectEntryAndHighlight(entries);
                    chart.invalidate()
                }
            } else {
                chart.selectEntryAndHighlight(entries);
                chart.invalidate()
            }

            chart.invalidate()
        } else {
            if (chart.lastSelectedEntries != null) {
                chart.selectEntryAndHighlight(null);
                chart.invalidate()
            }
        }
    }
}
