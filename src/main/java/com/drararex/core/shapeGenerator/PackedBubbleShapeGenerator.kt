/*
 * Turns already laid-out packed bubble circles into marker shapes and stores them on the chart's
 * packed bubble plot object. The input maps each series index to a list of bubble maps holding
 * centre, radius, value, name and an index path. Each circle's centre and radius are converted to
 * pixels with the chart's plot scales. The bubble is styled from its data set, or in gray when it
 * has no data set, and its data entry is found by following the index path. The highlighter is
 * bracketed by atStart and atEnd around the whole pass, and each bubble is highlighted or
 * de-highlighted against the last selected entries. Labels are added only when the formatted value
 * fits inside the bubble.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.color.Colors
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.data.datasetoption.PackedBubbleDataSetOption
import com.drararex.core.data.plotoption.PackedBubblePlotOption
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.PackedBubblePlotObject
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.FSize
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.getColumnIndex
import com.drararex.core.viz.getPx
import com.drararex.core.viz.px
import com.drararex.core.viz.isNullOrNan

import io.dorlelio.geom.Point
import kotlin.math.abs

object PackedBubbleShapeGenerator {
    fun generatePlotShapes(
        chart: ZChart,
        data: Map<Int, List<Map<*, *>>>
    ) {
        val pbPlotObject = chart.plotObjects[ChartType.PACKED_BUBBLE] as? PackedBubblePlotObject
        // With a safe-call assignment, Kotlin skips evaluating the right side when the receiver is
        // null. No shapes are generated unless the chart holds a PackedBubblePlotObject.
        pbPlotObject?.packedBubbleSeries =
            generatePlotSeries(chart, data)
    }

    private fun generatePlotSeries(
        zChart: ZChart,
        data: Map<Int, List<Map<*, *>>>
    ): PlotSeries {
        val plotSeries = PlotSeries()
        val shapeList = mutableListOf<IShape>()

        try {
            // Without either plot scale, an empty series is returned and no shapes are set.
            val plotScaleX = zChart.plotScaleX ?: return plotSeries
            val plotScaleY = zChart.plotScaleY ?: return plotSeries

            // A single size object is mutated for every bubble and assigned as the marker size.
            // Each marker takes its size from it at creation time, before the next bubble
            // overwrites it.
            val s = FSize.getInstance(0f, 0f)
            // The centre anchor makes the label's middle sit on the bubble's centre.
            val anchor = Point(0.5, 0.5)

            val packedBubbleOption =
                zChart.plotConfig.plotOptions[ChartType.PACKED_BUBBLE] as PackedBubblePlotOption
            val highlighter = zChart.getPlotHighlighter(ChartType.PACKED_BUBBLE)
            var entryToHighlight: List<Entry>? = null
            highlighter?.atStart()
            // This is true only when there are last selected entries and the highlighter exists
            // and is enabled. The side effect also saves those entries for the loop below.
            val isEntriesToBeCheckedForHighlight =
                zChart.lastSelectedEntries?.also {
                    entryToHighlight = it
                } != null && highlighter != null && highlighter.isEnabled

            for (seriesIndex in data.keys) {
                // In FLAT pack mode the bubbles under key -1 are not drawn.
                if (seriesIndex == -1 && packedBubbleOption.packMode == PackedBubblePlotOption.PackMode.FLAT) continue
                val currentDataSet = zChart.data?.getDataSetByIndex(seriesIndex)
                val currDataSetOption =
                    currentDataSet?.getDataSetOption() as? PackedBubbleDataSetOption
                val shp: MarkerProperties
                var labelsPositionProperties: ValueFormat? = null

                if (currentDataSet != null) {
                    // A series whose y column info is missing is skipped entirely.
                    val yColumnInfo = zChart.metaInfo.getYColumn(
                        currentDataSet.getAxisIndex(),
                        currentDataSet.getColumnIndex()
                    ) ?: continue
                    labelsPositionProperties = yColumnInfo.currentFormatter.dataLabelsFormat
                    shp = currDataSetOption?.shapeProperties ?: MarkerProperties()
                } else {
                    // A key with no data set, such as a grouping bubble, gets a gray circle at
                    // half fill opacity. It has no data entry and no label.
                    shp = MarkerProperties().apply {
                        fillColor = Colors.Gray
                        fillAlpha = 0.5
                        strokeColor = Colors.Gray
                        strokeAlpha = 0.8
                        type = MarkerShape.MarkerType.CIRCLE
                        strokeWidth = 1
                    }
                }
                // This assigns the shared size object onto the marker properties. For a data set,
                // that is the data set option's own properties object.
                shp.size = s
                // The stroke width is subtracted from the diameter so the stroke stays within the
                // computed circle.
                val adjustedSize = shp.strokeWidth

                val plotData = data[seriesIndex]!!
                for (index in plotData.indices) {
                    val dataForPlot = plotData[index]
                    // Each bubble map must hold radius, x and y as Double. A missing or
                    // differently typed value throws and ends the whole pass.
                    val range = (dataForPlot["radius"] as Double).toFloat()
                    val x = dataForPlot["x"] as Double
                    val y = dataForPlot["y"] as Double
                    val value = dataForPlot["value"] as Double?

                    val startX = plotScaleX.getRange(x - range)
                    val endX = plotScaleX.getRange(x + range)
                    val startY = plotScaleY.getRange(y - range)
                    val endY = plotScaleY.getRange(y + range)

                    var xPxForEntry = plotScaleX.getRange(x).toFloat()
                    var yPxForEntry = plotScaleY.getRange(y).toFloat()
                    // abs makes this work for scales whose pixels run opposite to the value, such
                    // as a y scale. For x=5 and radius=2, with the scale mapping 3 to 30 and 7 to
                    // 70, the width is 40 − 1 = 39 for a stroke width of 1.
                    s.width = abs(endX - startX).toFloat() - adjustedSize
                    s.height = abs(endY - startY).toFloat() - adjustedSize
                    val markerShape = MarkerShapeCreator.createMarkerAtCenter(
                        shp,
                        xPxForEntry,
                        yPxForEntry, 0f
                    )
                    var plotEntry: Entry? = null
                    val name = dataForPlot["name"]
                    if (currentDataSet != null && !name.isNullOrNan()) {
                        var parent: Entry? = null
                        var entry: Entry?
                        val indexArrayList =
                            dataForPlot["indexArray"] as? MutableList<*>
                        // follow the index path from the root entry down to the nested child entry
                        indexArrayList?.also {
                            var index = 0
                            for (indexInList in it) {
                                // Entries that are not numbers are skipped and do not advance the
                                // position. A later number can still be treated as the root index.
                                if (indexInList !is Number) continue
                                if (index == 0) {
                                    // root element
                                    entry = currentDataSet.getEntryForIndex(indexInList.toInt())
                                } else {
                                    entry =
                                        parent?.getChildEntries()?.get(indexInList.toInt())
                                }
                                parent = entry
                                index++
                            }
                        }
                        // The entry stays null when the index array is missing or empty, or when
                        // the name is null or NaN.
                        plotEntry = parent
                    }
                    markerShape.color =
                        zChart.getColor(currentDataSet, plotEntry)
                    markerShape.alpha = shp.fillAlpha
                    markerShape.setData(plotEntry)
                    // A label needs value drawing turned on for the data set and a value that is
                    // neither null nor NaN. A missing formatter gives an empty string.
                    if (currentDataSet != null &&
                        currentDataSet.isDrawValuesEnabled &&
                        value != null && !value.isNaN()
                    ) {
                        // The bubble's pixel width, after the stroke is subtracted, is passed as
                        // the limit that the label must fit within.
                        val extraXTransform = s.width
                        val textShape = generateLabels(
                            xPxForEntry,
                            yPxForEntry,
                            extraXTransform,
                            anchor,
                            labelsPositionProperties?.formatValue(
                                plotEntry,
                                value,
                                ValueFormat.DATA_TYPE,
                                ZDataType.LINEAR
                            ) ?: "",
                            currentDataSet,
                            zChart.canvas
                        )
                        if (textShape != null) markerShape.addSubShape(textShape)
                    }
                    markerShape.gradient = packedBubbleOption.gradient
                    // A bubble whose entry is in the selection is highlighted, and every other
                    // bubble is de-highlighted.
                    if (isEntriesToBeCheckedForHighlight) {
                        if (entryToHighlight!!.contains(plotEntry))
                            highlighter!!.highlightEntry(markerShape)
                        else
                            highlighter!!.deHighlightEntry(markerShape)
                    }
                    shapeList.add(markerShape)
                }
            }
            // atEnd runs only when the loop finishes. An exception skips it, but the shapes built
            // before the failure are still stored.
            highlighter?.atEnd()
        } catch (e: Exception) {
            print("packed bubble" + "error on creating shapes for packed bubble in generator" +
                        e
            )
        }
        plotSeries.shapeList = shapeList
        return plotSeries
    }

    /**
     * Measures the text with the data set's value font and size, and returns null when the text is
     * too big for the bubble. Otherwise it returns a text shape at the bubble centre shifted by
     * the data set's value offset.
     */
    private fun generateLabels(
        xPxForEntry: Float,
        yPxForEntry: Float,
        extraTransformForAngle: Float, anchor: Point,
        labelsPositionProperties: String,
        currentDataSet: DataSet,
        canvas: Any?,
    ): TextShape? {
        val textWidth = PlatformUtils.getTextWidth(
            labelsPositionProperties,
            currentDataSet.valueTextSize.px,
            currentDataSet.valueFont, canvas
        )
        val textHeight = PlatformUtils.getTextHeight(
            labelsPositionProperties,
            currentDataSet.valueTextSize.px,
            currentDataSet.valueFont, canvas
        )
        // The text must fit within the limit in both width and height. For a bubble width of 30
        // px, a 32×12 px label is dropped.
        return if (textWidth > extraTransformForAngle ||
            textHeight > extraTransformForAngle
        ) {
            null
        } else
            TextShapeGenerator.generateShapeForTextAt(
                labelsPositionProperties,
                xPxForEntry + currentDataSet.getValueOffset().x,
                yPxForEntry + currentDataSet.getValueOffset().y,
                anchor, 0f, Float.NaN
            ).apply {
                font = currentDataSet.valueFont
                color = currentDataSet.valueTextColor.toRgb()
                fontSizeInDp = currentDataSet.valueTextSize
            }
    }
}
