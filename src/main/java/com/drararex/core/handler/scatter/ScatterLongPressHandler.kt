/*
 * Highlights, during a long press on a scatter marker, the group of entries that share the pressed
 * marker's x value, follows the finger from marker to marker, and clears the highlight when the
 * press ends. BEGIN reuses the chart's current selection if one exists, UPDATE rebuilds the group
 * from the shape under the finger, and END clears it. The chart, shape and entry list persist
 * between calls, so END depends on an earlier BEGIN or UPDATE having set chartBase.
 */
package com.drararex.core.handler.scatter

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.LongPressEventRecognizer
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.viz.ZChart

class ScatterLongPressHandler : ChartEventHandler {

    private var chartBase: ZChart? = null
    var selectedShape: MarkerShape? = null
    var selectedEntries: MutableList<Entry> = ArrayList()

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {

        // Events with no shape are ignored in every state, including END.
        if (shape == null)
            return

        // Any recognizer that is not a LongPressEventRecognizer throws a ClassCastException here.
        val longPressRecognizer = recognizer as LongPressEventRecognizer

        when (longPressRecognizer.state) {
            GestureState.BEGIN -> {
                if (chartBase == null || chartBase != chart) {
                    chartBase = chart
                }

                // An existing selection takes priority over the pressed shape, and its entries are
                // appended to selectedEntries.
                if (chartBase!!.lastSelectedEntries != null) {
                    selectedEntries.addAll(chartBase!!.lastSelectedEntries!!)
                } else {
                    selectedShape = shape as MarkerShape
                    selectedEntries = chart.dataInfo.getEntriesForX(selectedShape!!.data as Entry)
                }

                chartBase!!.selectEntryAndHighlight(selectedEntries)
                chartBase!!.invalidate()
            }

            GestureState.UPDATE -> {
                chartBase = chart
                selectedShape = shape as MarkerShape
                selectedEntries = chart.dataInfo.getEntriesForX(selectedShape!!.data as Entry)

                // The chart is re-highlighted and redrawn only when the group under the finger
                // differs from its current selection.
                if (chartBase!!.lastSelectedEntries != selectedEntries) {
                    chartBase!!.selectEntryAndHighlight(selectedEntries)
                    chartBase!!.invalidate()
                }
            }

            GestureState.END -> {
                selectedEntries.clear()
                selectedShape = null
                // Passing null removes the highlight; the next BEGIN then falls back to the
                // pressed shape.
                chartBase!!.selectEntryAndHighlight(null)
                chartBase!!.invalidate()
            }
            else -> {
            }
        }

    }
}
