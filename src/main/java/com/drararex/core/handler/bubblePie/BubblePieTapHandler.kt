/*
 * Handles a tap on a bubble-pie slice by toggling the selection of the entry group that
 * `chart.dataInfo.getEntriesForX` returns for the tapped entry. With nothing selected, every slice
 * outside the group is dimmed to gray at alpha 50. Tapping the selected group again restores every
 * slice. Tapping a different group dims the old group and restores the new one.
 * `chart.lastSelectedEntries` carries the selection between taps, `selectEntry` updates it, and
 * `invalidate` redraws after each case.
 */
package com.drararex.core.handler.bubblePie

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.BubblePiePlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class BubblePieTapHandler : ChartEventHandler {
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        shape?.let {
            val entry = (it as ArcShape).data as Entry
            val plotObject = chart.plotObjects[ChartType.BUBBLE_PIE]
            val series = (plotObject as BubblePiePlotObject).bubblePieSeries
            series?.let {
                series.shapeList?.let {
                    // The returned group is the unit of selection, so tapping any slice of a group
                    // selects the whole group.
                    val entryList = chart.dataInfo.getEntriesForX(entry)
                    when {
                        chart.lastSelectedEntries == null -> {
                            highlightEntries(it, entryList)
                            chart.selectEntry(entryList)
                        }
                        // List `==` compares element by element, so any slice of the currently
                        // selected group deselects it.
                        chart.lastSelectedEntries!! == entryList -> {
                            resetHighlightedEntries(chart, it)
                            chart.selectEntry(null)
                        }
                        else -> {
                            // Only slices in the old or new group change here; slices in neither
                            // keep whatever look they already had.
                            changeHighlightedEntries(chart, it, chart.lastSelectedEntries!!, entryList)
                            chart.selectEntry(entryList)
                        }
                    }
                    chart.invalidate()
                }
            }
        }
    }

    private fun highlightEntries(plotShapes: List<IShape>, entries: List<Entry>) {
        for (plotShape in plotShapes) {
            (plotShape as ArcShape).let {
                // Slices whose data is in the group keep their current color and alpha; every
                // other slice is dimmed.
                if (!entries.contains(plotShape.data)) {
                    it.color = Colors.gray
                    it.alpha = 50.0
                }
            }
        }
    }

    private fun changeHighlightedEntries(chart: ZChart, plotShapes: List<IShape>, prevEntries: List<Entry>, currentEntries: List<Entry>) {
        for (plotShape in plotShapes) {
            (plotShape as ArcShape).let {
                val entry = plotShape.data as Entry
                when {
                    // This is checked first, so an entry found in both lists ends up dimmed rather
                    // than restored.
                    prevEntries.contains(entry) -> {
                        it.color = Colors.gray
                        it.alpha = 50.0
                    }
                    currentEntries.contains(entry) -> {
                        it.alpha = 255.0
                        it.color = chart.getColor(entry) as RgbColor
                    }
                }
            }
        }
    }

    /**
     * Puts every slice back to full opacity and its chart color, undoing both dimming paths.
     */
    private fun resetHighlightedEntries(chart: ZChart, plotShapes: List<IShape>) {
        for (plotShape in plotShapes) {
            (plotShape as ArcShape).let {
                val entry = plotShape.data as Entry
                it.alpha = 255.0
                it.color = chart.getColor(entry) as RgbColor
            }
        }
    }
}
