/*
 * Handles long presses on line and area charts: BEGIN seeds a selection, UPDATE re-selects as the
 * highlighter's last highlight moves to another x, and END clears both the chart selection and the
 * handler's own state. The current entry comes from the chart highlighter, and its x picks the
 * visible entries of every visible LINE and AREA data set. selectedShape and selectedEntries carry
 * over between calls, so one gesture is expected to arrive as BEGIN, then UPDATEs, then END.
 */
package com.drararex.core.handler.line

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.LongPressEventRecognizer
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class LineLongPressHandler : ChartEventHandler {

    var selectedShape: DataPathShape? = null
    var selectedEntries = mutableListOf<Entry>()

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (shape == null) return

        // A recognizer of any other type makes this cast throw.
        recognizer as LongPressEventRecognizer
        when (recognizer.state) {
            GestureState.UPDATE -> {
                // Without a selection made at BEGIN, UPDATE does nothing.
                if (chart.lastSelectedEntries != null) {
                    // Safe cast; a non-path shape leaves selectedShape null during UPDATE.
                    selectedShape = shape as? DataPathShape
                    getSelectedEntryInShape(chart, recognizer)?.let {
                        selectedEntries = getEntriesForSelectedXValue(chart, it)
                    } ?: return

                    // Equal entry lists skip the highlight and redraw, so holding on one x value
                    // does not repaint.
                    if (chart.lastSelectedEntries != selectedEntries) {
                        chart.selectEntryAndHighlight(selectedEntries)
                        chart.invalidate()
                    }
                }
            }

            GestureState.BEGIN -> {
                if (chart.lastSelectedEntries != null) {
                    // An existing chart selection becomes the starting selection instead of a
                    // fresh lookup.
                    selectedEntries.addAll(chart.lastSelectedEntries!!)
                } else {
                    // Unlike the UPDATE branch, this cast throws if the shape is not a
                    // DataPathShape.
                    selectedShape = shape as DataPathShape

                    getSelectedEntryInShape(chart, recognizer)?.let {
                        selectedEntries = getEntriesForSelectedXValue(chart, it)
                    } ?: return
                }
                chart.selectEntryAndHighlight(selectedEntries)
                chart.invalidate()
            }
            // Clearing both the chart selection and the handler fields leaves no state behind for
            // the next gesture.
            GestureState.END -> {
                chart.selectEntryAndHighlight(null)
                chart.invalidate()
                selectedEntries.clear()
                selectedShape = null
            }
            else -> {

            }
        }
    }

    /**
     * Line sets are added before area sets, so for one x the list holds the visible line entries
     * first; for example, one line set and one area set with one entry each at that x give two
     * entries, with the line entry first.
     */
    private fun getEntriesForSelectedXValue(
        chartBase: ZChart,
        xValueEntry: Entry
    ): ArrayList<Entry> {
        val selectedEntries = arrayListOf<Entry>()
        chartBase.data!!.getDataSetByType(ChartType.LINE).forEach {
            if (it.isVisible) {
                selectedEntries.addAll(chartBase.dataInfo.getVisibleEntriesForX(it, xValueEntry))
            }
        }
        chartBase.data!!.getDataSetByType(ChartType.AREA).forEach {
            if (it.isVisible) {
                selectedEntries.addAll(chartBase.dataInfo.getVisibleEntriesForX(it, xValueEntry))
            }
        }
        return selectedEntries
    }

    /**
     * Returns null when nothing has been highlighted; a null entry from the lookup also makes the
     * callers return early.
     */
    private fun getSelectedEntryInShape(chart: ZChart, me: LongPressEventRecognizer): Entry? {
        val lastHighlighted = chart.highlighter.getLastHighlighted()
        if (lastHighlighted == null) {
            return null
        } else {
            return chart.highlighter.getEntryForHighlight(lastHighlighted)

        }
    }


}
