/*
 * Builds highlight candidates for area-range series, where each point has both an upper and a
 * lower value. buildHighlights finds the visible entry nearest the pointer's x and records every
 * entry at that x in closestEntryForSetMap. It also narrows the shared xDistance and turns each
 * recorded entry into a Highlight with pixel positions for y and y0. The two distance helpers
 * measure against whichever end of the range is nearer.
 */
package com.drararex.core.highlight

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.utils.EntryRenderInfo
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex

open class AreaRangeHighlighter(chart: ZChart) : ChartHighlighter(chart) {

    protected fun buildHighlights(set: DataSet, dataSetIndex: Int, xVal: Any): List<Highlight> {
        val highlights = mutableListOf<Highlight>()
        // Other chart types return an empty list without touching closestEntryForSetMap.
        if (set.chartType != ChartType.AREA_RANGE) return highlights

        val dataToUse =
            chart.finalYDataValues[set.getAxisIndex()] as Map<Int, LinkedHashMap<Int, EntryRenderInfo>>?
                ?: return highlights

        var closestEntryForSet: List<Entry> = mutableListOf()
        chart.dataInfo.getVisibleEntryForX(set, xVal, null)
            ?.also { entry ->
                val dataX = chart.xAxis.zScale?.getRange(xVal) ?: return highlights
                val entryX = chart.xAxis.zScale?.getRange(chart.dataInfo.getX(entry)) ?: return highlights
                val distance = entryX - dataX
                // xDistance only ever shrinks here; e.g. 12 followed by a distance of -5 becomes
                // 5.
                if (Math.abs(distance) < this.xDistance) {
                    this.xDistance = Math.abs(distance)
                }
                closestEntryForSet = chart.dataInfo.getVisibleEntriesForX(set, entry)
            }
        // Written even when no entry was found, so an empty list replaces any earlier one for this
        // set.
        closestEntryForSetMap[dataSetIndex] = closestEntryForSet

        val closestEntryRenderInfoMap = dataToUse[dataSetIndex]

        if (closestEntryRenderInfoMap != null &&
            chart.xAxis != null &&
            chart.xAxis.zScale != null &&
            chart.getYAxis(set.getAxisIndex()) != null &&
            chart.getYAxis(set.getAxisIndex())!!.zScale != null
        ) {
            val xAxisZScale = chart.xAxis.zScale!!
            val yAxisZScale = chart.getYAxis(set.getAxisIndex())!!.zScale!!

            for (i in closestEntryForSet.indices) {
                val e = closestEntryForSet[i]
                val dataX = chart.dataInfo.getX(e)
                var dataY = chart.dataInfo.getY(e)
                var dataY0 = chart.dataInfo.getY0(e)

                // Rendered from/to values (for example stacked positions) replace the raw y0 and y
                // when the map holds them for the entry's index.
                if (closestEntryRenderInfoMap.isNotEmpty()) {
                    val entryRenderInfo = closestEntryRenderInfoMap[set.getEntryIndex(e)]

                    dataY = entryRenderInfo?.to ?: dataY
                    dataY0 = entryRenderInfo?.from ?: dataY0
                }

                val highlight = Highlight(
                    x = dataX,
                    y = dataY,
                    y0 = dataY0,
                    xPx = xAxisZScale.getRange(dataX).toFloat(),
                    yPx = yAxisZScale.getRange(dataY).toFloat(),
                    y0Px = yAxisZScale.getRange(dataY0).toFloat(),
                    dataSetIndex = dataSetIndex,
                    dataIndex = i,
                    axis = chart.getYAxis(set.getAxisIndex())!!.configs.orient,
                )

                highlights.add(highlight)
            }
        }
        return highlights
    }

    /**
     * Example: yPx 40, y0Px 100 and pointer at 90 give min(50, 10) = 10.
     */
    protected fun getYDistance(highlight: Highlight, yPx: Float): Float {
        return Math.min(Math.abs(highlight.yPx - yPx), Math.abs(highlight.y0Px - yPx))
    }

    /**
     * Both ends share xPx, so only y differs; e.g. a point (3, 44) against xPx 0, yPx 40, y0Px 100
     * gives min(5, about 56.1) = 5.
     */
    protected fun getDistanceBetweenTwoPoints(x1: Float, y1: Float, highlight: Highlight): Float {
        return Math.min(
            Math.hypot(
                (x1 - highlight.xPx).toDouble(),
                (y1 - highlight.yPx).toDouble()
            ).toFloat(),
            Math.hypot(
                (x1 - highlight.xPx).toDouble(),
                (y1 - highlight.y0Px).toDouble()
            ).toFloat()
        )
    }
}
