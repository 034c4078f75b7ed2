/*
 * Maps a touch point in pixels to a Highlight on a funnel chart by testing it against the bounding
 * box of each slice stored in the funnel plot option, and remembers the result as the last
 * selection. getHighlight reads slice geometry from the FunnelPlotOption's funnelDataMap, so that
 * map must already be filled when touches arrive. getEntryForHighlight turns a Highlight back into
 * an entry through the visible entries at its x. A touch that hits no slice returns the previous
 * selection unchanged instead of clearing it.
 */
package com.drararex.core.highlight

import com.drararex.core.configs.AxisConfig
import com.drararex.core.data.Entry
import com.drararex.core.data.FunnelSlicePoint
import com.drararex.core.data.plotoption.FunnelPlotOption
import com.drararex.core.shapeGenerator.FunnelShapeGenerator
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class FunnelHighlighter(private val funnelChart: ZChart) : IHighlighter {

    @JvmName("getLastSelectedFn") fun getLastSelected() = lastSelected
    @JvmName("setLastSelectedFn") fun setLastSelected(value: Highlight?) { lastSelected = value }
    /**
     * Set only by a hit in getHighlight or by setLastSelected; getHighlight's miss path and
     * getLastHighlighted both return it.
     */
    protected var lastSelected: Highlight? = null

    override fun getHighlight(x: Float, y: Float): Highlight? {
        val plotOptions = funnelChart.plotConfig.plotOptions[ChartType.FUNNEL]
        // Without funnel options there is no slice geometry to test, so null is returned and
        // lastSelected stays as it was.
        if (plotOptions !is FunnelPlotOption) {
            return null
        }
        val funnelOption = plotOptions
        val funnelDataMap = funnelOption.funnelDataMap
        for (dataSet in funnelDataMap.keys) {
            val funnelSlicePointMap = funnelDataMap[dataSet] as Map<Entry, FunnelSlicePoint>
            for (entry in dataSet.values) {
                // Entries with no slice point, or with a slice that has no points, cannot be hit
                // and are skipped.
                val slicePoint = funnelSlicePointMap[entry] ?: continue
                if (slicePoint.points.size == 0) {
                    continue
                }
                val minMax: FloatArray
                // Both helpers return the x range as [min, max]; reversed funnels take theirs from
                // the bottom variant.
                minMax = if (funnelOption.reversed) {
                    FunnelShapeGenerator.getBottomStartXEndXForFunnelSlicePoint(slicePoint)
                } else {
                    FunnelShapeGenerator.getStartXEndXForFunnelSlicePoint(slicePoint)
                }
                val minMaxY = FunnelShapeGenerator.getTopYBottomYForFunnelSlicePoint(slicePoint)
                // Inclusive rectangle test: with an x range of [40, 120] and a y range of [10,
                // 60], a touch at (120, 60) counts as a hit. If rectangles overlap, the first
                // entry in dataset order wins.
                if (minMax[0] <= x && minMax[1] >= x && minMaxY[0] <= y && minMaxY[1] >= y) {
                    val id = funnelChart.data!!.getIndexOfDataSet(dataSet)
                    dataSet.getEntryIndex(entry)
                    // The data index is the position of the hit entry among the visible entries at
                    // this x, so getEntryForHighlight returns the same entry.
                    val entryX = funnelChart.dataInfo.getX(entry)
                    // If the entry is not among the visible entries, indexOf gives -1 and the
                    // index falls back to 0.
                    val dataIndex = funnelChart.dataInfo.getVisibleEntriesForX(dataSet, entryX).indexOf(entry).coerceAtLeast(0)
                    lastSelected = Highlight(entryX, funnelChart.dataInfo.getY(entry), xPx = x, yPx = y, dataSetIndex = id, dataIndex = dataIndex, axis = AxisConfig.ZAxisOrient.LEFT)
                    return lastSelected
                }
            }
        }
        // On a miss the earlier selection is returned, not null.
        return lastSelected
    }

    /**
     * Returns the corresponding Entry for a given Highlight object from the dataset
     * values displayed on the chart.
     *
     * @param highlight
     * @return null if the highlight object is invalid.
     */
    override fun getEntryForHighlight(highlight: Highlight): Entry? {
        val dataInfo = funnelChart.dataInfo
        // Chart data and the indexed dataset must exist, or the non-null assertions throw; a
        // dataIndex past the visible entries yields null.
        val set = funnelChart.data!!.getDataSetByIndex(highlight.dataSetIndex)
        val entries = dataInfo.getVisibleEntriesForX(set!!, highlight.x)
        return if (highlight.dataIndex < entries.size) {
            entries[highlight.dataIndex]
        } else null
    }

    override fun getLastHighlighted(): Highlight? {
        return lastSelected
    }

}
