/*
 * Maps a touch point on a pie chart to a Highlight and remembers the result. getHighlight first
 * rejects points outside the ring between the inner radius and the outer radius. It then walks the
 * pie series shapes to find the entry under the point, finds that entry's index in the first pie
 * data set, and passes the index and coordinates to the subclass's getClosestHighlight. Hits and
 * misses both update lastSelected, which getLastHighlighted and getLastSelected return.
 * getEntryForHighlight goes the other way, from a Highlight back to an Entry.
 */
package com.drararex.core.highlight

import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.PiePlotOptions
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.PiePlotObject
import com.drararex.core.shapeGenerator.PieShapeGenerator
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

abstract class PieRadarHighlighter(mChart: ZChart) : IHighlighter {
    @JvmName("getMChartFn") fun getMChart() = mChart
    protected var mChart: ZChart = mChart

    /**
     * buffer for storing previously highlighted values
     */
    protected var mHighlightBuffer: MutableList<Highlight> = ArrayList()
    override fun getHighlight(x: Float, y: Float): Highlight? {
        val distance = PieShapeGenerator.distanceToCenter(mChart, x, y)
        val origin = PieHelper.getRadius(mChart)
        val minOffset = PieHelper.getInnerRadius(mChart)
        val pieOptions = mChart.plotConfig.plotOptions[ChartType.PIE] as PiePlotOptions
        // A point beyond the outer radius or inside the hole clears the selection. For example,
        // with radius 100 and inner radius 40, distances 120 and 30 both return null.
        if (distance > origin || distance < minOffset) {
            lastSelected = null
            return null
        }
        // A missing plot object, missing data or missing pie data set returns null without
        // touching lastSelected, so the earlier selection is kept.
        val plot = mChart.plotObjects[ChartType.PIE] as? PiePlotObject ?: return null
        val data = mChart.data ?: return null
        val firstDataSet = data.getDataSetByType(ChartType.PIE)?.get(0) ?: return null
        var entry: Entry? = null
        for (shape in plot.pieSeries.shapeList) {
            val abstractShape = shape as AbstractShape
            // Disabled shapes are skipped even when they contain the point. The loop stops at the
            // first hit, so overlapping shapes resolve in list order.
            if (abstractShape.isEnabled && abstractShape.contains(x, y)) {
                entry = abstractShape.data as? Entry
            }
            if (entry != null) break
        }
        val highlight =
            if (entry == null) null else getClosestHighlight(firstDataSet.getEntryIndex(entry), x, y)
        if (highlight == null) {
            lastSelected = null
            return null
        }
        lastSelected = highlight
        return highlight
    }

    /**
     * Returns the Entry that matches the given Highlight object.
     *
     * @param highlight
     * @return entry
     */
    override fun getEntryForHighlight(highlight: Highlight): Entry? {
        val dataInfo = mChart.dataInfo
        // The chart data and the data set at highlight.dataSetIndex must exist, or the !! throws.
        val data: ChartData = mChart.data!!
        val dataSet: DataSet = data.getDataSetByIndex(highlight.dataSetIndex)!!
        val dataForX = dataInfo.getVisibleEntriesForX(dataSet, highlight.x)
        // dataIndex counts within the visible entries that share highlight.x, and an index past
        // the end of that list gives null.
        return if (highlight.dataIndex < dataForX.size){
            dataForX[highlight.dataIndex]
        } else {
            null
        }

    }

    @JvmName("getLastSelectedFn") fun getLastSelected() = lastSelected
    @JvmName("setLastSelectedFn") fun setLastSelected(value: Highlight?) { lastSelected = value }
    protected var lastSelected: Highlight? = null

    /**
     * Returns the lastHighlighted object
     */
    override fun getLastHighlighted(): Highlight? {
        return lastSelected
    }

    /**
     * Return the closest highlight index of the given object or null if nothing is
     * highlighted.
     *
     * @param index
     * @param x
     * @param y
     */
    protected abstract fun getClosestHighlight(index: Int, x: Float, y: Float): Highlight?
}
