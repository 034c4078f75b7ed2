/*
 * Builds the drawable slices of a sunburst chart from layout records grouped by data set index,
 * where each record holds normalized angular bounds x0/x1, radial bounds y0/y1, depth, value,
 * name, traverseIndex and indexArray. The record list under key -1 is the root: its y1 sets the
 * radial domain's lower end and its value is the default percentage total, but it is never drawn.
 * generatePlotSeries maps angles and radii through linear scales, builds one colored arc per
 * record, resolves the matching Entry by index path, records that path in the chart's sunburst
 * data manager, and attaches a value label when it fits. generatePlotShapes stores the result on
 * the chart's SUNBURST plot object.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.SunBurstPlotOption
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.SunBurstPlotObject
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.axisIndex
import com.drararex.core.viz.columnIndex
import com.drararex.core.viz.px

import io.dorlelio.geom.Point
import io.dorlelio.scale.Scales

import java.util.ArrayList

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin

object SunBurstShapeGenerator {

    /**
     * The cast throws if the chart has no SUNBURST plot object or it is of another type; the
     * previous series is replaced, not merged.
     */
    fun generatePlotShapes(chart: ZChart, data: Map<Int, List<Map<String, Any>>>) {
        val sunBurstShapes = chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject
        sunBurstShapes.sunburstSeries = generatePlotSeries(chart, data)
    }

    /**
     * Maps each sunburst data set to its number of entries at every depth; this count is the
     * divisor for color interpolation below.
     */
    private fun getChildCountMap(chart: ZChart): Map<DataSet, Int> {
        val childCountMap = mutableMapOf<DataSet, Int>()
        chart.data?.getDataSetByType(ChartType.SUNBURST)?.forEach { dataSet ->
            childCountMap[dataSet] = getChildCount(dataSet.values)
        }
        return childCountMap
    }

    /**
     * Recursive: two top entries, one of which has three children, gives 2 + 3 = 5; null counts as
     * 0.
     */
    private fun getChildCount(entries: List<Entry>?): Int {
        if (entries == null) return 0
        var count = entries.size
        entries.forEach { entry ->
            count += getChildCount(entry.childEntries)
        }
        return count
    }

    private fun generatePlotSeries(
        chart: ZChart,
        data: Map<Int, List<Map<String, Any?>>>
    ): PlotSeries {
        val plotSeries = PlotSeries()
        val shapeList: MutableList<IShape> = ArrayList()
        // Cleared first so entry paths from an earlier build do not remain beside the new ones.
        chart.sunBurstDataManager?.entryIndexPathMap?.clear()
        try {

            val anchor = Point(0.5, 0.5)
            val contentRect = chart.viewPortHandler.contentRect

            //max depth which indicates max circle index
            var maxDepth = 0

            // maxDepth counts rings, the root included, and splits the radial band when the
            // padding is capped; depth must be stored as a Double or the cast throws into the
            // catch below.
            for (key in data.keys) {
                if (data[key] == null) continue
                for (entry in data[key]!!) {
                    maxDepth = max(maxDepth, (entry["depth"] as Double).toInt())
                }
            }
            val childCountMap = getChildCountMap(chart)
            // Without a SunBurstPlotOption an empty series is returned before any slice is built.
            val sunburstPlotOption =
                (chart.plotConfig.plotOptions[ChartType.SUNBURST] as? SunBurstPlotOption)
                    ?: return plotSeries
            // Degrees to radians, e.g. maxAngle 360 gives 2π.
            val maxAngelInRad = sunburstPlotOption.maxAngle * PI / 180

            // Half the smaller content side, e.g. a 400 by 300 area gives 150.
            val pieRadius = min(
                chart.viewPortHandler.contentHeight(),
                chart.viewPortHandler.contentWidth()
            ) / 2.0

            // Maps a normalized position in [0, 1] to an angle, e.g. 0.25 with maxAngle 360 gives
            // π/2.
            val xScale = Scales.Continuous.linear {
                this.domain = listOf(0.0, 1.0)
                this.range = listOf(0.0, maxAngelInRad)
            }
            val innerRadius = pieRadius * sunburstPlotOption.innerRadiusPercent
            // Using the root's y1 as the domain start squeezes the root ring to nothing, so the
            // drawn levels span innerRadius to pieRadius: with y1 0.25, innerRadius 30 and
            // pieRadius 150, y = 0.625 maps to 30 + 0.5 × 120 = 90. If key -1 is missing, the null
            // cast throws and the series comes back empty.
            val firstCircleY1 = data[-1]?.get(0)?.get("y1") as Double
            val yScale = Scales.Continuous.linear {
                this.domain = listOf(firstCircleY1, 1.0)
                this.range = listOf(innerRadius, pieRadius)
            }


            // Capped at 90% of the ring band shared across the depth levels: a band of 120 with
            // depth 3 caps it at 36. Half goes on each side of every ring.
            val innerCirclePadding = min(
                sunburstPlotOption.innerCirclesPadding,
                (pieRadius - innerRadius).toFloat() * 0.9f / maxDepth
            ).toDouble()
            val singleChartPadding = innerCirclePadding / 2

            val childrenColors = sunburstPlotOption.childrenColors

            // The x column's formatter is used for name labels, while each data set's y column
            // formatter is used for numbers.
            val valueFormat =
                chart.chartConfig.metaInfo.columns[chart.chartConfig.metaInfo.xColumnIndex].currentFormatter.dataLabelsFormat

            for (yIndex in data.keys) {
                if (yIndex == -1) continue
                val currentDataSet = chart.data?.getDataSetByIndex(yIndex) ?: continue

                val yColumn = chart.metaInfo.getYColumn(currentDataSet.axisIndex, currentDataSet.columnIndex)
                val yValueFormat = yColumn?.currentFormatter?.dataLabelsFormat

                // Falls back to the record count when the data set is not in the count map.
                val dataValidCount = childCountMap[currentDataSet] ?: data[yIndex]!!.size
                // traverseIndex × angleForAllPieces is the interpolation fraction, e.g. 5 entries
                // and traverseIndex 2 give 0.4 toward firstChildColor.
                val angleForAllPieces = 1.0 / dataValidCount.toFloat()
                var parentColor = currentDataSet.color as RgbColor
                // TINT interpolates toward a lighter color and SHADE toward a darker one;
                // otherwise both ends match and every slice gets the data set color.
                val firstChildColor = when (sunburstPlotOption.fillColorMode) {
                    SunBurstPlotOption.FillColorMode.TINT -> brighter(parentColor, 1.5)
                    SunBurstPlotOption.FillColorMode.SHADE -> brighter(parentColor, -1.5)
                    else -> parentColor
                }
                val colorInterpolator =
                    InterpolatorInstanciator.getColorInterpolator(parentColor, firstChildColor)
                //number of slices of this data set already added
                var shownSliceCount = 0

                // Counts leaves that took a children color, so the palette cycles in leaf order.
                var childCounter = 0
                for (xDataMap in data[yIndex]!!) {
                    val name = xDataMap["name"] as String
                    val value = xDataMap["value"] as Double

                    val sweepAngleInRad = xScale(xDataMap["x0"] as Double)
                    val sweepAngleStartInDegree =
                        CommonUtils.radToDegrees(sweepAngleInRad.toFloat())

                    val sweepAngleEndInRad = xScale(xDataMap["x1"] as Double)

                    val sweepAngleEndInDegree = CommonUtils.radToDegrees(sweepAngleEndInRad.toFloat())

                    // Angular width of the slice in degrees; start and end come from x0 and x1.
                    val sweepAngleInDegree = sweepAngleEndInDegree - sweepAngleStartInDegree

                    val innerRadiusForCurrent = yScale(xDataMap["y0"] as Double)
                    // Padding moves both ring edges inward, so neighbouring rings are separated by
                    // the full innerCirclePadding.
                    val innerRadiusWithPadding = innerRadiusForCurrent + singleChartPadding
                    val outerRadiusForCurrent = yScale(xDataMap["y1"] as Double)
                    val outerRadiusWithPadding = outerRadiusForCurrent - singleChartPadding

                    val radiusDiff = outerRadiusWithPadding - innerRadiusWithPadding

                    val traverseIndex = xDataMap["traverseIndex"] as Int

                    // The root value is the percentage total by default; under SPLITPERCENT, from
                    // the second drawn slice on, the data set's first record value is used
                    // instead, e.g. a slice of 10 under a first record of 50 shows 20%.
                    var totalValue: Double = data[-1]?.get(0)?.get("value") as? Double ?: 0.0
                    if (shownSliceCount != 0 && sunburstPlotOption.showValue == SunBurstPlotOption.ValueType.SPLITPERCENT) {
                        totalValue = data[yIndex]?.first()?.get("value") as? Double ?: 0.0
                    }

                    val sunburstSlice = PieShapeGenerator.generateArcShape(
                        Point(contentRect.centerX, contentRect.centerY),
                        sweepAngleEndInDegree,
                        sweepAngleInDegree,
                        outerRadiusWithPadding.toFloat(),
                        innerRadiusWithPadding.toFloat()
                    ).apply {
                        // The rotation option overrides the start angle set by generateArcShape.
                        startAngle = sunburstPlotOption.rotationAngle
                        color = colorInterpolator.interpolate(traverseIndex * angleForAllPieces)
                        label = name
                        // The inner arc is only drawn when the padded inner edge lies outside the
                        // center.
                        innerArcEnabled = innerRadiusWithPadding > 0
                        sliceSpace = sunburstPlotOption.sliceSpaceInPx

                        this@apply.value = value
                        gradient = sunburstPlotOption.gradient
                        strokeColor = sunburstPlotOption.strokeColor as RgbColor
                        strokeWidth = sunburstPlotOption.strokeWidth
                        strokeAlpha = sunburstPlotOption.strokeAlpha
                        style =
                            if (sunburstPlotOption.strokeWidth > 0f) AbstractShape.Style.FILL_AND_STROKE
                            else AbstractShape.Style.FILL

                    }
                    // A record without an index path is skipped completely: it is not added to the
                    // list and does not count in shownSliceCount.
                    val indexArrayList = xDataMap["indexArray"] as? List<Int> ?: continue
                    // The first index picks a top-level entry and each later index picks a child,
                    // so [1, 0] reaches the second entry's first child; an empty path gives null.
                    // An index out of range throws and ends the build in the catch below.
                    var entryForIndex: Entry? = if (indexArrayList.isNotEmpty()) {
                        var resultEntry = currentDataSet.getEntryForIndex(indexArrayList.getOrElse(0) { 0 })
                        for (i in 1 until indexArrayList.size) {
                            resultEntry = resultEntry?.childEntries?.get(indexArrayList[i])
                        }
                        resultEntry
                    } else null
                    // Lets other code find the index path of an Entry that belongs to a drawn
                    // slice.
                    entryForIndex?.let { chart.sunBurstDataManager?.entryIndexPathMap?.put(it, indexArrayList) }
                    sunburstSlice.data = entryForIndex
                    // Leaf slices take palette colors in turn: with three colors, the fourth leaf
                    // reuses the first; a non-RGB palette item falls back to the last color used.
                    if (entryForIndex != null && entryForIndex.childEntries.isEmpty() && childrenColors != null) {
                        val tempColor =
                            (childrenColors.getOrNull(childCounter % childrenColors.size) as? RgbColor)
                                ?: parentColor
                        sunburstSlice.color = tempColor
                        // the last used color becomes the fallback for the following leaves
                        parentColor = tempColor
                        childCounter += 1
                    }

                    //label for chart
                    val angle = PieHelper.getMidAngle(sunburstSlice)
                    val x = (contentRect.centerX + (innerRadiusWithPadding + radiusDiff / 2.0) * cos(
                        angle * CommonUtils.FDEG2RAD
                    )).toFloat()
                    val y = (contentRect.centerY + (innerRadiusWithPadding + radiusDiff / 2.0) * sin(
                        angle * CommonUtils.FDEG2RAD
                    )).toFloat()

                    // Labels are made only when the data set draws values and the value is a
                    // number.
                    if (currentDataSet.isDrawValuesEnabled && !value.isNaN()) {
                        val valueText: String = when (sunburstPlotOption.showValue) {
                            SunBurstPlotOption.ValueType.X ->
                                valueFormat.formatValue(
                                    entryForIndex,
                                    name,
                                    ValueFormat.STRING_TYPE,
                                    ZDataType.ORDINAL
                                )

                            SunBurstPlotOption.ValueType.Y ->
                                yValueFormat?.formatValue(
                                    entryForIndex,
                                    value,
                                    ValueFormat.DATA_TYPE,
                                    ZDataType.LINEAR
                                ) ?: value.toString()

                            // Without a y formatter the percent is rounded to two decimals:
                            // 12.3456 becomes round(1234.56) / 100 = 12.35.
                            SunBurstPlotOption.ValueType.SPLITPERCENT,
                            SunBurstPlotOption.ValueType.PERCENT ->

                                yValueFormat?.formatValue(
                                    entryForIndex,
                                    value / totalValue * 100,
                                    ValueFormat.DATA_TYPE,
                                    ZDataType.LINEAR
                                ) ?:
                                (round(value / totalValue * 100 * 100) / 100).toString()

                        }
                        val labels = generateLabels(
                            x, y,
                            sunburstSlice.bound.width(),
                            anchor,
                            valueText, currentDataSet, chart.canvas
                        )
                        if (labels != null) sunburstSlice.addSubShape(labels)
                    }
                    // The slice is added after its label so the label travels with it as a
                    // sub-shape.
                    shapeList.add(sunburstSlice)
                    shownSliceCount++
                }
            }
        } catch (e: Exception) {
            // Any failure ends the loop, and the slices made so far are still returned.
            println("sunburst error on creating shapes for sunburst in generator" + e)
        }
        plotSeries.shapeList = shapeList
        return plotSeries
    }
    /** get lighter or darker version of a color*/
    fun brighter(color: RgbColor, factor: Double): RgbColor {
        // f = 1.4^factor, so 1.5 gives about 1.66 and -1.5 about 0.60; channels are capped at 255
        // and truncated, alpha is kept: r = 200 with factor 1.5 becomes 255.
        val f = 1.4.pow(factor)

       val alpha = color.alpha
                val r = color.r
                val g = color.g
                val b = color.b
        return Colors.rgb(
            min(255.0, r * f).toInt(),
            min(255.0, g * f).toInt(),
            min(255.0, b * f).toInt(), alpha
        )
    }

    /**
     * Measures the text in the data set's value font and returns null when its width or its height
     * exceeds the slice's bound width, so a label that would not fit is left out.
     */
    private fun generateLabels(
        xPxForEntry: Float,
        yPxForEntry: Float,
        boundWidth: Float,
        anchor: Point,
        value: String,
        currentDataSet: DataSet,
        canvas: Any?
    ): TextShape? {
        val valueTextWidth = PlatformUtils.getTextWidth(
            value,
            currentDataSet.valueTextSize.px,
            currentDataSet.valueFont,
            canvas
        )
        val valueTextHeight = PlatformUtils.getTextHeight(
            value,
            currentDataSet.valueTextSize.px,
            currentDataSet.valueFont,
            canvas
        )
        if (valueTextWidth > boundWidth || valueTextHeight > boundWidth) return null
        // The label position is shifted by the data set's value offset, and the text takes the
        // data set's font, color and size.
        val shape = TextShapeGenerator.generateShapeForTextAt(
            value, xPxForEntry + currentDataSet.valueOffset.x, yPxForEntry +
                    currentDataSet.valueOffset.y, anchor, 0f, Float.NaN
        )
        shape.font = currentDataSet.valueFont
        shape.color = currentDataSet.valueTextColor.toRgb()
        shape.fontSizeInDp = currentDataSet.valueTextSize
        return shape
    }
}
