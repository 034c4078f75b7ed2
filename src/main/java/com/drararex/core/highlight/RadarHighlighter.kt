/*
 * Turns a touch point on a radar chart into a Highlight. getHighlight resets the shared search
 * state, rejects points outside the ring and converts the point to an angle. getHighlightsAtXValue
 * then collects candidates from each visible, highlight-enabled data set through buildHighlights.
 * buildHighlights finds, for each set, the entries whose x angle lies nearest the touch angle, and
 * keeps the nearest angle across all sets in neededAngle. getClosestHighlightByPixel keeps only
 * candidates at neededAngle and picks the one whose distance from the center is closest to the
 * touch distance. Because mHighlightBuffer, neededAngle, closestEntryForSetMap and
 * overAllLowestAngleDifference are shared fields, these steps must run in this order within one
 * getHighlight call.
 */
package com.drararex.core.highlight

import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.RadarPlotOptions
import com.drararex.core.scale.ZScale
import com.drararex.core.utils.EntryRenderInfo
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.Utils
import com.drararex.core.utils.helpers.CommonHelper
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.utils.helpers.RadarHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.isNullOrNan

import io.dorlelio.math.toDegrees
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.sqrt

class RadarHighlighter(chart: ZChart) : IHighlighter {
    @JvmName("getMChartFn") fun getMChart() = mChart
    protected var mChart: ZChart
    protected var mHighlightBuffer: MutableList<Highlight?> = ArrayList<Highlight?>()
    override fun getHighlight(x: Float, y: Float): Highlight? {
        // These fields are reset on each touch. Without the reset, a smaller angle difference left
        // over from an earlier touch would keep neededAngle fixed on an old angle.
        overAllLowestAngleDifference = Double.MAX_VALUE
        closestEntryForSetMap.clear()
        val distance = CommonHelper.distanceToCenter(mChart, x.toDouble(), y.toDouble())
        val origin = PieHelper.getRadius(mChart)
        val minOffset = RadarHelper.getInnerRadius(mChart)
        val pieOptions = mChart.plotConfig.plotOptions[ChartType.RADAR] as RadarPlotOptions
        // check if the touch lies within the radar's ring
        if (distance > origin || distance < minOffset) {
            lastSelected = null
            return null
        }
        val angle: Double = getAngleForPoint(mChart, x, y).toDouble()
        val highlight = getHighlightForAngle(angle, distance)
        lastSelected = highlight
        return highlight
    }

    /**
     * Returns the right Highlight object for the given touch X- and y-position.
     *
     * @param angle
     * @param radius
     */
    protected fun getHighlightForAngle(angle: Double, radius: Double): Highlight? {
        // The returned list is mHighlightBuffer itself, not a copy.
        val closestValues: MutableList<Highlight?> = getHighlightsAtXValue(angle, radius)
        if (closestValues.isEmpty()) {
            return null
        }
        return getClosestHighlightByPixel(closestValues, radius)
    }

    protected fun getHighlightsAtXValue(
        angle: Double,
        radius: Double
    ): MutableList<Highlight?> {
        // Clearing the buffer leaves only this touch's candidates. Because the same list object is
        // returned each time, any list a caller kept from an earlier call changes too.
        mHighlightBuffer.clear()

        val data: ChartData? = mChart.data
        if (data == null) {
            return mHighlightBuffer
        }
        val dataSetCount: Int = data.getDataSetCount()

        // Skipped sets add no candidates and do not update closestEntryForSetMap, neededAngle or
        // overAllLowestAngleDifference.
        for (i in 0..<dataSetCount) {
            val dataSet = data.getDataSetByIndex(i)!!
            if (!dataSet.isHighlightEnabled() || !dataSet.isVisible()) {
                continue
            }

            mHighlightBuffer.addAll(buildHighlights(dataSet, i, angle))
        }

        return mHighlightBuffer
    }

    protected var neededAngle: Double = 0.0
    protected var closestEntryForSetMap: MutableMap<Int?, MutableList<Entry?>?> =
        LinkedHashMap<Int?, MutableList<Entry?>?>()
    protected var overAllLowestAngleDifference: Double = Double.Companion.MAX_VALUE
    protected fun buildHighlights(
        set: DataSet,
        dataSetIndex: Int,
        angle: Double
    ): MutableList<Highlight?> {
        val highlights: MutableList<Highlight?> = ArrayList<Highlight?>()

        val entryPositions = LinkedHashMap<Any?, Any?>()
        var origins = mChart.finalYDataValues
        // Rendered positions are keyed by data set index, then by entry index, under the set's
        // axis index. The cast is unchecked, and the !! throws if that axis index has no entry.
        val yPosForSets = origins[getAxisIndex(set)]!! as MutableMap<Int?, MutableMap<Int?, EntryRenderInfo?>?>

        val xAxis = mChart.xAxis
        val xScale = xAxis!!.zScale!!
        val closestEntries: MutableList<Entry?> = ArrayList<Entry?>()

        var minAngleDiff = Double.Companion.MAX_VALUE
        // The first pass finds this set's smallest circular angle difference. For example, an
        // entry at 350° and a touch at 10° give abs 340, wrapped to 360 - 340 = 20, so the
        // difference is 20.
        for (entry in set.getValues()!!) {
            val x = mChart.dataInfo.getX(entry)
            if (!entry.isVisible()) continue
            if (isNullOrNan(x)) continue
            val x1 = getNormalizedAngleForValue(x!!, xScale).toDouble()
            val diff = minOf(abs(x1 - angle), abs(360 - abs(x1 - angle)))
            if (diff < minAngleDiff) {
                // This check tracks the minimum across all sets in this touch. neededAngle takes
                // the entry's angle as is and is only wrapped at the end of the method.
                if (diff < overAllLowestAngleDifference) {
                    overAllLowestAngleDifference = diff
                    neededAngle = x1
                }
                minAngleDiff = diff
            }
        }
        for (entry in set.getValues()!!) {
            val x = mChart.dataInfo.getX(entry)

            if (!entry.isVisible()) continue
            if (isNullOrNan(x)) continue
            val a = getNormalizedAngleForValue(x!!, xScale).toDouble()
            val diff = minOf(abs(a - angle), abs(360 - abs(a - angle)))


            // Exact equality keeps every tie. Entries at the same angle are all added, and each
            // becomes a separate candidate.
            if (diff == minAngleDiff) {
                closestEntries.add(entry)
            }

        }
        // The list is recorded even when it is empty, for example when every entry is hidden or
        // has a null or NaN x.
        closestEntryForSetMap.put(dataSetIndex, closestEntries)
        if (closestEntries.size == 0) {
            return highlights
        }


        val xAxis1 = mChart.xAxis
        val xScale1 = xAxis1!!.zScale!!
        val yAxis = mChart.getYAxis(getAxisIndex(set))
        val yScale = yAxis!!.zScale!!

        for (i in closestEntries.indices) {
            val entry = closestEntries[i]!!
            var x: Any?
            var y: Any?

            if (!yPosForSets.isEmpty() && yPosForSets.get(dataSetIndex)?.get(set.getEntryIndex(entry)) != null){
                x = yPosForSets[dataSetIndex]!![set.getEntryIndex(entry)]!!.x
                y = yPosForSets[dataSetIndex]!![set.getEntryIndex(entry)]!!.to
            } else {
                x = mChart.dataInfo.getX(entry)
                y = mChart.dataInfo.getY(entry)
            }
            y = mChart.getYAxis(getAxisIndex(set))!!.coerceAtLeast(y)

            // The angle in degrees goes in x and the y scale's range value goes in y as the radial
            // coordinate. getXYPixelForChart then turns them into screen pixels around the content
            // center.
            var entryPosition = MPPointF.getInstance(0f,0f)
            entryPosition.x = getNormalizedAngleForValue(x, xScale1)
            entryPosition.y = yScale.getRange(y).toFloat()

            val position = MPPointF.getInstance()
            val c = MPPointF.getInstance(0f, 0f)
            c.x = mChart.viewPortHandler!!.contentCenter.x.toFloat()
            c.y = mChart.viewPortHandler!!.contentCenter.y.toFloat()
            Utils.getXYPixelForChart(true, c, false, position, entryPosition.x, entryPosition.y)
            // The Highlight keeps the entry's raw data x and y, not the rendered ones. dataIndex
            // is i, the position within closestEntries, and getEntryForHighlight reads it as an
            // index into the visible entries for that x.
            var highlight = Highlight(
                mChart.dataInfo.getX(entry),
                mChart.dataInfo.getY(entry),
                xPx = position.x,
                yPx = position.y,
                dataSetIndex = dataSetIndex,
                dataIndex = i,
                axis = (mChart.getYAxis(getAxisIndex(set))!!.configs.orient)
            )

            highlights.add(highlight)
        }
        // The wrap maps the angle into 0 to 360; for example, -30 becomes 330 and 30 stays 30.
        // getClosestHighlightByPixel compares against this wrapped value.
        this.neededAngle = (this.neededAngle + 360) % 360
        return highlights
    }

    /**
     * Returns the closest Highlight object of the given Highlights selected by
     * touch gesture.
     *
     * @param closestValues
     * @param radius
     */
    fun getClosestHighlightByPixel(
        closestValues: MutableList<Highlight?>,
        radius: Double
    ): Highlight? {
        // Because distance starts at the maximum, the first matching candidate always wins at
        // first. The strict < keeps the earlier candidate on ties.
        var distance = Float.Companion.MAX_VALUE
        var closest: Highlight? = null
        for (i in closestValues.indices) {
            val high = closestValues[i]
            val angle = getAngleForPoint(mChart, high!!.xPx, high.yPx)
            val dist = CommonHelper.distanceToCenter(mChart, high.xPx.toDouble(), high.yPx.toDouble())

            // Only candidates whose data angle equals neededAngle are considered. If none match,
            // null is returned.
            val candidateAngle = (getNormalizedAngleForValue(high.x, mChart.xAxis!!.zScale!!).toDouble() + 360) % 360
            if (candidateAngle == neededAngle) {
                // For example, with a touch radius of 80 and candidates 50 and 90 from the center,
                // the gaps are 30 and 10, so the second candidate is chosen.
                val cdistance: Float = abs(radius - dist).toFloat()
                if (cdistance < distance) {
                    closest = high
                    distance = cdistance
                }
            }
        }
        return closest
    }

    /**
     * Returns the angle (0 until 360) of the given pixel position around the chart's center.
     */
    private fun getAngleForPoint(chart: ZChart,x: Float,y: Float): Float {
        val c = CommonHelper.getCenterOffsets(chart)

        val tx = (x - c.x).toDouble()
        val ty = (y - c.y).toDouble()
        val length = sqrt(tx * tx + ty * ty)
        // acos gives 0 to 180 degrees, measured from the positive y direction. Points right of the
        // center are mirrored to 360 minus the angle so the whole circle is covered.
        val r = acos(ty / length)

        var angle: Float = toDegrees(r).toFloat()
        if (x > c.x) {
            angle = 360f - angle
        }

        // The result is rotated by 90 and wrapped. For example, a point straight right of the
        // center gives acos(0) = 90, which mirrors to 270 and becomes 360 after the 90 is added,
        // and then % 360 gives 0.
        angle += 90f

        // neutralize overflow
        if (angle > 360f) {
            angle -= 360f
        }

        return angle % 360
    }


    private fun getNormalizedAngleForValue(x: Any?,transformer: ZScale): Float {
        val angle = transformer.getRange(x).toFloat()
        // Only values above 360 are wrapped, so 450 becomes 90, while exactly 360 and negative
        // values pass through unchanged.
        return if (angle > 360) angle % 360 else angle
    }
    /**
     * Returns the Entry that matches the given Highlight object.
     *
     * @param highlight
     * @return entry
     */
    override fun getEntryForHighlight(highlight: Highlight): Entry? {
        // Missing data, a missing data set or an out-of-range dataIndex each give null here rather
        // than throwing.
        val data: ChartData? = mChart.data
        if (data != null) {
            val dataSet =
                data.getDataSetByIndex(highlight.dataSetIndex)
            if (dataSet != null) {
                val dataForX =
                    mChart.dataInfo.getVisibleEntriesForX(dataSet, highlight.x)
                if (dataForX != null && highlight.dataIndex < dataForX.size) {
                    return dataForX[highlight.dataIndex]
                }
            }
        }
        return null
    }

    @JvmName("getLastSelectedFn") fun getLastSelected() = lastSelected
    @JvmName("setLastSelectedFn") fun setLastSelected(value: Highlight?) { lastSelected = value }
    /**
     * Every call to getHighlight overwrites this field, with null on a miss.
     */
    protected var lastSelected: Highlight? = null

    /**
     * Returns the lastHighlighted object
     */
    override fun getLastHighlighted(): Highlight? {
        return lastSelected
    }

    init {
        mChart = chart
    }
}
