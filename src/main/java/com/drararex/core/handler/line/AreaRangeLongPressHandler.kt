/*
 * Drives selection on area-range charts during a long press: BEGIN seeds the selection, UPDATE
 * moves it as the highlighter's last highlight changes, and END clears it. The entry under the
 * gesture is taken from the chart highlighter's last highlight, and its x value then picks every
 * visible area-range entry at that x. selectedShape and selectedEntries persist between calls, so
 * the calls for one gesture are expected in BEGIN, UPDATE, END order.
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

class AreaRangeLongPressHandler : ChartEventHandler {

    /**
     * Kept across calls within one gesture and reset to null on END.
     */
    var selectedShape: DataPathShape? = null
    var selectedEntries = mutableListOf<Entry>()

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (shape == null) return
        // Requires a LongPressEventRecognizer; a recognizer of any other type makes this cast
        // throw.
        recognizer as LongPressEventRecognizer

        when (recognizer.state) {
            GestureState.UPDATE -> {
                // UPDATE only moves an existing selection; if BEGIN selected nothing, dragging
                // does nothing.
                if (chart.lastSelectedEntries != null) {
                    selectedShape = shape as? DataPathShape
                    getSelectedEntryInShape(selectedShape, recognizer, chart)?.let {
                        selectedEntries = getEntriesForSelectedXValue(chart, it)
                    } ?: return
                    // Redraws only when the entries at the new x differ from the current
                    // selection, so staying on one x value causes no repaint.
                    if (chart.lastSelectedEntries != selectedEntries) {
                        chart.selectEntryAndHighlight(selectedEntries)
                        chart.invalidate()
                    }
                }
            }

            GestureState.BEGIN -> {
                if (chart.lastSelectedEntries != null) {
                    // A selection already exists, so it is carried into selectedEntries instead of
                    // being looked up again.
                    selectedEntries.addAll(chart.lastSelectedEntries!!)
                } else {
                    selectedShape = shape as DataPathShape

                    // With no last highlight there is no entry, and the handler returns before
                    // selecting or redrawing.
                    getSelectedEntryInShape(selectedShape, recognizer, chart)?.let {
                        selectedEntries = getEntriesForSelectedXValue(chart, it)
                    } ?: return
                }
                chart.selectEntryAndHighlight(selectedEntries)
                chart.invalidate()
            }
            GestureState.END -> {
                selectedEntries.clear()
                selectedShape = null
                chart.selectEntryAndHighlight(null)
                chart.invalidate()
            }
            else -> {

            }
        }
    }

    /**
     * Collects matches from every visible AREA_RANGE data set; hidden sets add nothing, so the
     * result can be empty.
     */
    private fun getEntriesForSelectedXValue(
        chartBase: ZChart,
        xValueEntry: Entry
    ): ArrayList<Entry> {
        val selectedEntries = arrayListOf<Entry>()
        chartBase.data!!.getDataSetByType(ChartType.AREA_RANGE).forEach {
            if (it.isVisible) {
                // Entries are looked up by the x value of the given entry
                selectedEntries.addAll(
                    chartBase.dataInfo.getVisibleEntriesForX(it, chartBase.dataInfo.getX(xValueEntry))
                )
            }
        }
        return selectedEntries
    }

    /**
     * Returns null when the highlighter holds no last highlight, otherwise the entry that
     * highlight maps to.
     */
    private fun getSelectedEntryInShape(pathShape: DataPathShape?, me: LongPressEventRecognizer, chart: ZChart): Entry? {
        val lastHighlighted = chart.highlighter?.getLastHighlighted()
        return lastHighlighted?.let { chart.highlighter?.getEntryForHighlight(it)!! }
    }


}
