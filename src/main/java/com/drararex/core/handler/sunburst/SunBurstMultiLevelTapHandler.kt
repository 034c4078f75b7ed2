/*
 * Turns a tap on a sunburst arc into a selection of the tapped entry's whole chain of entries, or
 * clears the selection when the tapped entry is already in it. The index path from the chart's
 * sunburst data wrapper holds the top-level index first and then one child index per deeper level.
 * Walking that path from the data set downward collects one entry per level, root first.
 */
package com.drararex.core.handler.sunburst

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.IShape
import com.drararex.core.shape.ArcShape
import com.drararex.core.viz.ZChart

/**
 * Handle sunburst Tap event to select data in multi level fashion
 */
class SunBurstMultiLevelTapHandler : ChartEventHandler {
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (shape == null)
            return
        val drillShape = shape as ArcShape
        val drillEntry = drillShape.data as Entry
        val sunBurstDataWrapper = chart.sunBurstDataWrapper
        if (sunBurstDataWrapper != null) {
            val drillIndexPath = sunBurstDataWrapper.getIndexPathListForEntry(drillEntry)
            if (drillIndexPath != null) {
                val selectedEntries = ArrayList<Entry>()

                val data = chart.data!!

                val dataArrayList = data.getDataSetForChildEntry(drillEntry)!!

                //Already entry is selected
                if(chart.lastSelectedEntries!=null && chart.lastSelectedEntries!!.contains(drillShape.data)){
                    chart.selectEntryAndHighlight(null)
                    return
                }

                // Example: a path of [2, 0, 3] selects entry 2 of the data set, then its child 0,
                // then that child's child 3, giving three selected entries.
                var currentEntry = dataArrayList.getEntryForIndex(drillIndexPath[0] as Int)!!
                selectedEntries.add(currentEntry)
                for (i in 1 until drillIndexPath.size) {
                    currentEntry = getEntryFromIndexArray(currentEntry, drillIndexPath[i] as Int)
                    selectedEntries.add(currentEntry)
                }
                chart.selectEntryAndHighlight(selectedEntries)
            }

        }
    }

    private fun getEntryFromIndexArray(currentEntry: Entry, indexOfEntry: Int): Entry {
        return currentEntry.childEntries[indexOfEntry]
    }

}
