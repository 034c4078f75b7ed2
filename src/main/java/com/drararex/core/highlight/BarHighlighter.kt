/*
 * Finds bar, waterfall and box-plot highlights near a touch point. The outer
 * getHighlightsClosestToX visits each visible, highlight-enabled data set and appends that set's
 * candidates to mHighlightBuffer. The per-set overload picks the bar whose center is nearest the
 * pointer in x. It stores all visible entries at that x in closestEntryForSetMap and turns those
 * drawn as BarShape into Highlights placed at the bar center. getNewClosestHighlightByPixel
 * resolves entries through that map by dataSetIndex and dataIndex, so it depends on the per-set
 * pass running first.
 */
package com.drararex.core.highlight

import com.drararex.core.configs.AxisConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.shape.BarShape
import com.drararex.core.utils.EntryRenderInfo
import com.drararex.core.utils.helpers.BarHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex

class BarHighlighter(
    chart: ZChart,
    val chartType: ChartType
) : ChartHighlighter(chart) {
    /**
     * The JVM name keeps this function from clashing with the getter generated for the chartType
     * property.
     */
    @JvmName("getChartTypeFn") fun getChartType() = chartType

    /**
     * Appends to mHighlightBuffer without clearing it; returns null only when the chart has no
     * data.
     */
    override fun getHighlightsClosestToX(x: Float, y: Float): List<Highlight>? {
        val data = chart.data ?: return null

        val setCount = data.dataSetCount
        var visibleSets = 0
        for (setIndex in 0 until setCount) {
            val set = data.getDataSetByIndex(setIndex)!!

            if (!set.isVisible || !set.isHighlightEnabled) {
                continue
            }

            // Counts only sets that passed the filter, e.g. hidden set 0 with shown sets 1 and 2
            // gives visible indices 0 and 1.
            visibleSets += 1

            mHighlightBuffer.addAll(
                getHighlightsClosestToX(
                    set, actualSetIndex = setIndex,
                    visibleBarSetIndex = visibleSets - 1,
                    pixelX = x
                )
            )
        }

        return mHighlightBuffer
    }

    fun getHighlightsClosestToX(
        set: DataSet,
        actualSetIndex: Int,
        visibleBarSetIndex: Int,
        pixelX: Float
    ): List<Highlight> {
        // Asserted non-null only later, when an entry reaches the stack check.
        val options =
            chart.plotConfig.plotOptions[chartType] as BarPlotOptions?
        val barArea = ArrayList<Highlight>()

        // Unsupported types return before finalYDataValues is read, so its non-null assertion is
        // not reached.
        if (!isChartTypeSupported(set.chartType)) return barArea
        val dataToUse = chart.finalYDataValues[set.getAxisIndex()]!!
        val dataToUseLocal = dataToUse as Map<Int, LinkedHashMap<Int, EntryRenderInfo>>

        var distance: Double

        val allEntries = set.values!!
        var currentClosestDistance: Double = Double.MAX_VALUE
        var closestEntry: Entry? = null

        for (bar in allEntries) {
            // Continue with next if bar is not visible
            if (!bar.isVisible) continue
            val entryX = chart.dataInfo.getX(bar)
            // Bar center is the band start plus an offset: with several bar groups, the set's
            // sub-band start plus half the sub-band width, otherwise half the x band. E.g. 100 +
            // 20 + 10/2 = 125, or 100 + 40/2 = 120.
            val barX =
                chart.xAxis!!.zScale!!.getBandStart(entryX) +
                        ((if ((chart.data!!.currentBarGroup.size > 1)) (chart.barSubGroupScale!!.getBandStart(
                            set.groupNo
                        ) + chart.barSubGroupScale!!.bandwidth / 2.0) else chart.xAxis!!.zScale!!.bandwidth / 2.0))
            distance = barX - pixelX
            // Strict comparison keeps the earliest bar on ties.
            if (Math.abs(distance) < currentClosestDistance) {
                currentClosestDistance = Math.abs(distance)
                closestEntry = bar
            }
        }
        // At this point, this bar nearest to the data point
        if (closestEntry == null) {
            return barArea
        }
        val closestEntryX = chart.dataInfo.getX(closestEntry)
        // Collects every visible entry sharing the winning x, such as grouped or stacked bars.
        val closestEntryForSet = chart.dataInfo.getVisibleEntriesForX(set, closestEntryX)

        if (closestEntryForSet.isEmpty()) {
            return barArea
        }
        // Put all entries close to the currently closes x
        closestEntryForSetMap[actualSetIndex] = closestEntryForSet
        for (i in closestEntryForSet.indices) {
            val entry = closestEntryForSet[i]

            val enItemIndex = set.getEnabledEntryIndex(entry)
            val entryX = chart.dataInfo.getX(entry)
            var entryY = chart.dataInfo.getY(entry)
            // When stacked, the pixel y uses the segment's rendered top, looked up by enabled
            // entry index, while Highlight.y keeps the raw value.
            if (options!!.isStack and (dataToUseLocal.size > 0)) {
                if (dataToUseLocal[actualSetIndex]!![enItemIndex] != null) {
                    entryY = dataToUseLocal[actualSetIndex]!![enItemIndex]!!.to
                }
            }

            val xPos = chart.xAxis!!.zScale!!.getBandStart(entryX)
            val yPos =
                chart.getYAxis(set.getAxisIndex())!!.zScale!!.getRange(entryY)
            val x = xPos +
                    (if ((chart.data!!.currentBarGroup.size > 1)) chart.barSubGroupScale!!.getBandStart(
                        set.groupNo
                    )
                        .plus(
                            chart.barSubGroupScale!!.bandwidth / 2.0
                        ) else chart.xAxis!!.zScale!!.bandwidth / 2.0)

            val dataX = chart.dataInfo.getX(entry)
            val dataY = chart.dataInfo.getY(entry)
            val shapeToSearchFor = chart.getShapeForObject(entry)
            // Entries without a BarShape are skipped, but i still advances, so dataIndex stays a
            // position in the stored list.
            if (shapeToSearchFor is BarShape) {
                barArea.add(
                    Highlight(
                        x = dataX,
                        y = dataY,
                        xPx = x.toFloat(),
                        yPx = yPos.toFloat(),
                        dataSetIndex = actualSetIndex,
                        dataIndex = i,
                        axis = chart.getYAxis(set.getAxisIndex())!!.configs.orient
                    )
                )
            }
        }
        return barArea
    }

    /**
     * Rotated charts map LEFT to TOP and every other orient to BOTTOM; unrotated charts return the
     * orient unchanged.
     */
    private fun getAxisDependency(
        chart: ZChart,
        dependency: AxisConfig.ZAxisOrient
    ): AxisConfig.ZAxisOrient {
        if (!chart.plotConfig.isRotated) {
            return dependency
        }
        return if (dependency === AxisConfig.ZAxisOrient.LEFT) AxisConfig.ZAxisOrient.TOP else AxisConfig.ZAxisOrient.BOTTOM
    }

    /**
     * Two passes: an exact hit test first, then a nearest-center fallback bounded by
     * minSelectionDistance.
     */
    override fun getNewClosestHighlightByPixel(
        closestValues: List<Highlight>, x: Float, y: Float,
        axis: AxisConfig.ZAxisOrient,
        minSelectionDistance: Float
    ): Highlight? {
        var distance = minSelectionDistance
        var distanceY = minSelectionDistance
        var closest: Highlight? = null

        for (i in closestValues.indices) {
            val high = closestValues[i]
            // Only highlights on the requested axis are hit-tested, and the first containing shape
            // in list order wins.
            if (high.axis === axis) {
                val entry =
                    closestEntryForSetMap[high.dataSetIndex]!![high.dataIndex]

                val shape = chart.getShapeForObject(entry)
                if (shape is BarShape) {
                    if (BarHelper.contains(
                            shape,
                            chart.plotConfig.isRotated,
                            x,
                            y
                        )
                    ) return high
                }
            }
        }

        // This fallback ignores the axis. A strictly closer x resets the y limit, so x decides
        // first and y only breaks ties. E.g. with limit 20: A (dx 5, dy 15) wins, then B (dx 5, dy
        // 10) replaces it, then C (dx 3, dy 18) wins.
        for (i in closestValues.indices) {
            val high = closestValues[i]
            val cDistance = Math.abs(x - high.xPx)
            if (cDistance <= distance) {
                if (cDistance < distance) {
                    distanceY = minSelectionDistance
                }
                val cDistanceY = Math.abs(y - high.yPx)
                if (cDistanceY < distanceY) {
                    distanceY = cDistanceY
                    distance = cDistance
                    closest = high
                }
            }
        }
        return closest
    }

    /**
     * Returns true for BAR, WATERFALL and BOXPLOT; null and every other type return false.
     */
    protected fun isChartTypeSupported(type: ChartType?): Boolean {
        return when (type) {
            ChartType.BAR, ChartType.WATERFALL, ChartType.BOXPLOT -> true
            else -> false
        }
    }
}
