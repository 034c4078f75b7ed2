/*
 * Turns a slice index from the first PIE dataset into a Highlight. The Highlight carries the
 * entry's x and y, the touch point, the dataset index and the entry's position among the visible
 * entries for its x.
 */
package com.drararex.core.highlight

import com.drararex.core.configs.AxisConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class PieHighlighter(chart: ZChart?) : PieRadarHighlighter(chart!!) {
    /**
     * index is the entry's position in the dataset. The returned Highlight stores where that entry
     * sits among the visible entries for its x.
     */
    override fun getClosestHighlight(
        index: Int,
        x: Float,
        y: Float
    ): Highlight? {
        val setByIndex = mChart.data!!.getDataSetByType(ChartType.PIE)
        // Only the first dataset of type PIE is considered.
        val set = setByIndex[0] as DataSet
        val entryByDataIndex = set.getEntryForIndex(index)
        val entries = mChart.dataInfo.getVisibleEntriesForX(set, entryByDataIndex)
        var i = 0
        var currentEntry: Entry
        while (i < entries.size) {
            currentEntry = entries[i]
            // The comparison is by identity, so an equal but distinct entry object does not count
            // as a match.
            if (currentEntry === entryByDataIndex) {
                break
            }
            i++
        }
        // entry not among the visible ones: fall back to the first position
        if (i >= entries.size) {
            i = 0
        }
        return Highlight(
            mChart.dataInfo.getX(entryByDataIndex),
            mChart.dataInfo.getY(entryByDataIndex),
            null,
            x,
            y,
            0f,
            mChart.data!!.getIndexOfDataSet(set),
            0,
            i,
            AxisConfig.ZAxisOrient.LEFT
        )
    }
}
