/*
 * Builds the heat map's drawable cells: for every visible heat map data set, each precomputed (x,
 * y) value pair becomes a BarShape centred in the matching x and y scale bands and optionally
 * shrunk by a size column. The resulting list is stored in the chart's heat map plot object.
 * generatePlotSeries reads the chart's plot options, scales, final Y values and viewport, so those
 * must be ready before it runs. When a size column is set, getMinSize and getMaxSize first scan
 * every visible value to build one interpolator shared by all cells. Value labels come from
 * generateLabelForBar and are attached to each bar as its sub shapes, measured through one shared
 * FSize.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.color.RgbColor
import com.drararex.core.configs.LegendConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.HeatMapPlotOption
import com.drararex.core.data.plotoption.IPlotOptions
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.HeatMapPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.utils.FSize
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.Logger
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.Utils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.getColumnIndex
import com.drararex.core.viz.getAsDoubleOrNan
import com.drararex.core.viz.getPx
import com.drararex.core.viz.isNullOrNan

import io.dorlelio.geom.Point
import kotlin.math.abs

/**
 * Holds no state except VALUE_SIZE, which each label call overwrites.
 */
object HeatMapShapeGenerator {

    /**
     * Replaces the heat map plot object's series with a freshly built one; the cast throws if the
     * chart holds no HeatMapPlotObject under HEAT_MAP.
     */
    fun generatePlotShapes(chart: ZChart) {
        val heatMapPO = chart.plotObjects[ChartType.HEAT_MAP] as HeatMapPlotObject
        heatMapPO.heatMapSeries = generatePlotSeries(chart)
    }

    @Suppress("KDocMissingDocumentation")
    fun generatePlotSeries(chart: ZChart): PlotSeries {
        // This cast and the chart data access below run outside the try, so a missing heat map
        // option or missing data throws to the caller instead of being logged.
        val plotOption = chart.plotConfig.plotOptions[ChartType.HEAT_MAP] as HeatMapPlotOption
        val shapes = mutableListOf<IShape>()
        val chartData = chart.data!!
        // nothing to generate unless at least one heat map data set is visible
        @Suppress("LABEL_NAME_CLASH")
        run plotSeriesLoop@{
            // The first non-empty visible set leaves the run block and generation goes on; if no
            // set qualifies, an empty series is returned at once.
            chartData.getDataSetByType(ChartType.HEAT_MAP).forEach {
                if(it.isNotEmptyAndVisible)
                    return@plotSeriesLoop
            }
            return PlotSeries().apply {
                shapeList = shapes
            }
        }


        // Any exception inside this block stops generation, but the bars collected so far are
        // still returned.
        try {
            val xAxis = chart.xAxis!!
            val xScale = xAxis.zScale!!
            val barWidth = plotOption.fBarSize / 2
            // value sized bars span from 20% to 100% of the half bar size
            val minBarWidth = barWidth * 0.2f
            val barWidthRange = barWidth * 0.8f
            val isRotated = chart.plotConfig.isRotated
            val finalYDataValues = chart.getFinalYDataValues()
            val sets = chart.data!!.getDataSetByType(ChartType.HEAT_MAP)
            // One interpolator covers all sets, so cell sizes are comparable across sets. Without
            // a size column, the (0, 0) interpolator is created but never consulted.
            val interpolator = when(plotOption.sizeIndex > -1) {
                true -> {
                    val minimum = getMinSize(sets, plotOption.sizeIndex)
                    val maximum = getMaxSize(sets, plotOption.sizeIndex)
                    InterpolatorInstanciator.getInterpolator(minimum, maximum)
                }
                false -> {
                    InterpolatorInstanciator.getInterpolator(0.0, 0.0)
                }
            }

            // Loops over every data set by index because finalYDataValues is indexed by the set's
            // position in the chart data, not by its position among heat map sets.
            for (i in 0 until chart.data!!.dataSetCount) {
                val set = chart.data!!.getDataSetByIndex(i)!!
                val yAxis = chart.getYAxis(set.getAxisIndex())!!
                if (set.chartType != ChartType.HEAT_MAP || set.isEmptyOrHidden || !set.isVisible)
                    continue
                val yColumn = chart.metaInfo.getYColumn(set.getAxisIndex(), set.getColumnIndex())
                                ?: continue
                // Holds the column's ValueFormat, which generateLabelForBar uses to format the
                // colour value.
                val dataLabelRectSize = yColumn.currentFormatter.dataLabelsFormat
                val yScale = yAxis.zScale!! // get yScale
                // Maps entry index to the resolved x value and the y band value in to; a set with
                // no map is skipped.
                val valueMap = finalYDataValues[set.getAxisIndex()]!![i]
                                ?: continue
                val dataSetOption = set.dataSetOption
                val shapeRenderer = dataSetOption?.shapeRenderer

                for ((key, value1) in valueMap) {

                    val entryIndex = key

                    // Negative keys carry no entry and are skipped.
                    if (entryIndex < 0) {
                        continue
                    }

                    val entry = set.getEntryForIndex(entryIndex)

                    if(entry != null && !isNullOrNan(value1.x) && !isNullOrNan(value1.to)) {

                        val bar = BarShape()
                        val x = value1.x!!
                        val y = value1.to

                        // set barWidth regarding to value
                        val sizedBarWidth = when(plotOption.sizeIndex > -1) {
                            true -> {
                                val value = entry.values.getOrNull(plotOption.sizeIndex)
                                val doubleValue = value.getAsDoubleOrNan()
                                // Example: fBarSize 1 gives barWidth 0.5, minBarWidth 0.1 and
                                // barWidthRange 0.4. If the interpolator returns 0.5, the result
                                // is 0.1 + 0.4 * 0.5 = 0.3. A missing or non-numeric size falls
                                // back to the minimum, 0.1.
                                minBarWidth + (if (doubleValue.isNaN()) 0.0 else barWidthRange * interpolator.getPercentage(doubleValue))
                            }
                            false -> {
                                barWidth.toDouble()
                            }
                        }

                        val halfStepX = xScale.bandwidth
                        val halfStepY = yScale.bandwidth

                        // The cell is centred in its band, and its half extent is sizedBarWidth
                        // times the full bandwidth. With bandwidth 40 and sizedBarWidth 0.3, it
                        // runs from bandStart + 8 to bandStart + 32; sizedBarWidth 0.5 fills the
                        // whole band.
                        var left = (xScale.getBandStart(x).toFloat() + halfStepX/2 - sizedBarWidth*halfStepX).toFloat()
                        var right = (xScale.getBandStart(x).toFloat() + halfStepX/2 + sizedBarWidth*halfStepX).toFloat()

                        var top = (yScale.getBandStart(y).toFloat() + halfStepY/2 - sizedBarWidth*halfStepY).toFloat()
                        var bottom = (yScale.getBandStart(y).toFloat() + halfStepY/2 + sizedBarWidth*halfStepY).toFloat()

                        // Three-step arithmetic swap so that left is at most right, whichever
                        // direction the scale runs.
                        if (left > right) {
                            right += left
                            left = right - left
                            right -= left
                        }
                        // Opposite order from the x swap: afterwards top holds the larger value,
                        // so height below is never negative.
                        if (top < bottom) {
                            bottom += top
                            top = bottom - top
                            bottom -= top
                        }

                        // set size
                        val width = right - left
                        val height = top - bottom

                        // xEnd equals right. A cell is dropped only when it lies wholly past one
                        // edge of the viewport along the x scale; the y extent is not checked.
                        val xEnd = left + width
                        if (isRotated) {
                            if (!chart.viewPortHandler.isInBoundsTop(xEnd)) {
                                continue
                            } else if (!chart.viewPortHandler.isInBoundsBottom(left)) {
                                continue
                            }
                        } else {
                            if (!chart.viewPortHandler.isInBoundsLeft(xEnd)) {
                                continue
                            } else if (!chart.viewPortHandler.isInBoundsRight(left)) {
                                continue
                            }
                        }

                        // On a rotated plot the x scale runs vertically, so the rectangle's axes
                        // are exchanged before being stored.
                        if (isRotated) {
                            bar.x = bottom
                            bar.y = left
                            bar.width = height
                            bar.height = width
                        } else {
                            bar.x = left
                            bar.y = bottom
                            bar.width = width
                            bar.height = height
                        }

                        // give entry and set object to shape
                        bar.label = "bar"
                        bar.data = entry
                        // The cast throws for a non-RGB colour, which ends the whole loop through
                        // the catch below.
                        bar.color = chart.getColor(set, entry) as RgbColor
                        bar.gradient = plotOption.gradient

                        // Runs after the bar's geometry and data are set, since
                        // generateLabelForBar reads bar.data, its size and its centre.
                        if (set.isDrawValuesEnabled) {
                            generateLabelForBar(chart, dataLabelRectSize, set, bar)
                        }
                        if (shapeRenderer != null) {
                            bar.shapeRenderer = shapeRenderer
                        }
                        shapes.add(bar)
                    }
                }
            }
        }
        catch (ex : Exception) {
            // Exceptions without a message end generation without logging anything.
            val msg = ex.message
            if(msg != null){
                Logger.error("generatingHeatMapSeries", msg)
            }
        }

        return PlotSeries().apply {
            shapeList = shapes
        }
    }


    /**
     * Shared scratch size that Utils.getSizeOfRotatedRectangleByDegrees writes for each label and
     * that is read straight afterwards; its contents mean nothing between calls.
     */
    private val VALUE_SIZE = FSize.getInstance(0f, 0f)

    private fun generateLabelForBar(chart: ZChart, valueFormat: ValueFormat, set: DataSet, bar: BarShape) {
        val shapes = mutableListOf<IShape>()
        // The same angle is used for measuring the text and for drawing it.
        val degreeValue = when (chart.plotConfig.isRotated) {
            true -> 90
            false -> 0
        }
        val plotOption = chart.plotConfig.plotOptions[ChartType.HEAT_MAP] as IPlotOptions
        val entry = bar.data as Entry
        // The colour column value is formatted as ordinal data unless the legend is LINEAR or
        // LINEAR_RANGE, in which case it is formatted as linear data. An out-of-range colourIndex
        // throws here and, through the caller's catch, stops the rest of the series.
        val labelData = when (chart.plotConfig.legendData.legendType!= LegendConfig.Type.LINEAR && chart.plotConfig.legendData.legendType != LegendConfig.Type.LINEAR_RANGE) {
            true -> valueFormat.formatValue(
                entry,
                entry.values[plotOption.colourIndex],
                ValueFormat.DATA_TYPE,
                ZDataType.ORDINAL
            )
            false -> valueFormat.formatValue(
                entry,
                entry.values[plotOption.colourIndex],
                ValueFormat.DATA_TYPE,
                ZDataType.LINEAR
            )
        }

        val fontSizeInPX = set.valueTextSize.getPx()
        val textWidth = PlatformUtils.getTextWidth(labelData, fontSizeInPX, set.valueFont, chart.canvas)
        val textHeight = PlatformUtils.getTextHeight(labelData, fontSizeInPX, set.valueFont, chart.canvas)

        // the rotated label size is written into VALUE_SIZE
        Utils.getSizeOfRotatedRectangleByDegrees(textWidth, textHeight, degreeValue.toFloat(), VALUE_SIZE)
        val labelRectSize = VALUE_SIZE

        val heatMapOption = chart.plotConfig.plotOptions[ChartType.HEAT_MAP] as HeatMapPlotOption

        val labelHeight: Float

        when (chart.plotConfig.isRotated) {
            false -> {
                if (!heatMapOption.truncateLongDataLabels && abs(bar.width) < (labelRectSize.width + 0f))// don't draw if truncation disabled and bar is to thin
                {
                    return
                }
                // The bar's width, or its height on rotated plots, is passed as the last argument
                // of generateShapeForTextAt.
                labelHeight = bar.width
            }
            true -> {
                if (!heatMapOption.truncateLongDataLabels && abs(bar.height) < (labelRectSize.height + 0f))// don't draw if truncation disabled and bar is to thin
                {
                    return
                }
                labelHeight = bar.height
            }
        }

        var labelPosition: Float
        var labelRightSideAnchor: Point

        // Both cases position the label at the bar's centre; only the anchor point differs.
        when (chart.plotConfig.isRotated) {
            false -> {
                labelPosition = bar.centerX()
                labelRightSideAnchor = Point(0.5, 0.5)
            }
            true -> {
                labelPosition = bar.centerX()
                labelRightSideAnchor = Point(0.0, 0.5)
            }
        }

        val label = TextShapeGenerator.generateShapeForTextAt(labelData, labelPosition, bar.centerY(), labelRightSideAnchor, degreeValue.toFloat(), labelHeight)
        label.fontSizeInDp = set.valueTextSize
        label.font = set.valueFont
        label.color = set.valueTextColor.toRgb()
        shapes.add(label)
        // Replaces any earlier sub shapes with this single label.
        bar.subShapes = shapes
    }

    /**
     * Walks all visible entries of visible sets and skips those whose size value is missing or not
     * numeric. The value returned is the lowest one found below zero, or 0 when no value is
     * negative. For example, sizes 5, 8 and 12 make the interpolator span 0 to 12.
     */
    private fun getMinSize(sets: List<DataSet>, sizeIndex: Int): Double {
        var minSize: Double = -Double.MAX_VALUE
        var maxSize: Double = 0.0

        sets.forEach { chartSet ->
            if(chartSet.isVisible) {
                chartSet.values!!.forEach { chartValue ->

                    if(chartValue.isVisible) {
                        val value = chartValue.values.getOrNull(sizeIndex)
                        val doubleValue = value.getAsDoubleOrNan()

                        // return@forEach targets the innermost forEach, so only this value is
                        // skipped, not its whole set.
                        if (doubleValue.isNaN()) {
                            return@forEach
                        }

                        if(doubleValue > minSize) {
                            minSize = doubleValue
                        }
                        if(doubleValue < maxSize) {
                            maxSize = doubleValue
                        }
                    }
                }
            }
        }

        return maxSize
    }

    /**
     * Returns the largest numeric size among visible entries of visible sets, or -Double.MAX_VALUE
     * when there is none.
     */
    private fun getMaxSize(sets: List<DataSet>, sizeIndex: Int): Double {
        var minSize: Double = -Double.MAX_VALUE

        sets.forEach { chartSet ->
            if(chartSet.isVisible) {
                chartSet.values!!.forEach { chartValue ->

                    if(chartValue.isVisible) {
                        val value = chartValue.values.getOrNull(sizeIndex)
                        val doubleValue = value.getAsDoubleOrNan()

                        if (doubleValue.isNaN()) {
                            // As in getMinSize, this skips only the current value.
                            return@forEach
                        }

                        if(doubleValue > minSize) {
                            minSize = doubleValue
                        }
                    }
                }
            }
        }

        return minSize
    }
}
