/*
 * Builds the scatter chart's marker shapes and their value-label text shapes, and stores them on
 * the chart's scatter plot object. generatePlotShapes delegates to generatePlotSeries, which walks
 * every non-empty, visible scatter data set. For each visible entry it maps the precomputed x and
 * y scale values to pixels through the x axis scale and that data set's y axis scale, and centers
 * a marker at the resulting screen point. A label is kept only when the chart's screenPxMapper
 * accepts it as fitted. The plot highlighter, if present, is bracketed by atStart and atEnd, and
 * in between it highlights or dims each marker according to the chart's last selected data set or
 * entries.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.components.AxisBase
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.data.datasetoption.ScatterDataSetOption
import com.drararex.core.data.plotoption.ScatterPlotOption
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.highlight.IShapeHighlighter
import com.drararex.core.scale.ZScale
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.ScatterPlotObject
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.DataLabelType
import com.drararex.core.utils.EntryRenderInfo
import com.drararex.core.utils.Logger
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.Utils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.axisIndex
import com.drararex.core.viz.columnIndex
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.getColumnIndex
import com.drararex.core.viz.getPx

import io.dorlelio.geom.Point
import io.dorlelio.geom.Rect

import kotlin.math.min

object ScatterShapeGenerator {

    /**
     * Replaces scatterSeries on the plot object registered under ChartType.SCATTER; the cast
     * throws if that entry is missing or is not a ScatterPlotObject.
     */
    fun generatePlotShapes(
        chart: ZChart
    ) {
        val scatterPlotObject: ScatterPlotObject =
            chart.plotObjects[ChartType.SCATTER] as ScatterPlotObject
        scatterPlotObject.scatterSeries =
            generatePlotSeries(chart)
    }

    /**
     * Returns a series whose shapeList holds the markers and whose subShapes holds the accepted
     * labels; when nothing is drawable, shapeList is an empty list and subShapes is left as
     * PlotSeries creates it.
     */
    fun generatePlotSeries(
        chart: ZChart
    ): PlotSeries {
        val plotSeries = PlotSeries()
        val scatterShapes: MutableList<IShape> =
            mutableListOf()
        val scatterValueLabelShapes: MutableList<IShape> =
            mutableListOf()
        if (chart.data!!.getDataSetByType(ChartType.SCATTER).any { it.isNotEmptyAndVisible() }) {

            val dataSets: List<DataSet> =
                chart.data!!.getDataSets()
            // With no scatter plot option configured, the fresh series is returned before
            // shapeList is assigned.
            val scatterPlotOption: ScatterPlotOption =
                chart.plotConfig.plotOptions[ChartType.SCATTER] as ScatterPlotOption? ?: return plotSeries
            // Keyed by y axis index, then by position in the full data set list, then by entry
            // index; each EntryRenderInfo supplies the scale-space x, the scale-space y (read from
            // `to`) and actualY.
            val yPxAccumulationMap: Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>> =
                chart.getFinalYDataValues()
            try {
                val xAxisScale: ZScale = chart.xAxis!!.zScale!!
                val contentRect: Rect = chart.viewPortHandler.contentRect
                val isHorizontal: Boolean =
                    chart.plotConfig.isRotated

                // The bounds run along the x axis direction, so a rotated chart uses the content
                // rect's top and bottom instead of left and right.
                var minX: Double = contentRect.left
                var maxX: Double = contentRect.right

                if (isHorizontal) {
                    minX = contentRect.top
                    maxX = contentRect.bottom
                }
                // Widening by half the largest marker keeps markers whose centers sit just past
                // the edge, e.g. left 40, right 640, maximum size 20 gives bounds 30 and 650, so x
                // 645 is drawn and x 650 is skipped.
                minX -= (scatterPlotOption.maximumShapeSizeInPixel / 2)
                maxX += (scatterPlotOption.maximumShapeSizeInPixel / 2)

                // True for every rendering mode except SHOW_ALL, and handed unchanged to
                // isFittedInPlot.
                val showOverlappingElements: Boolean =
                    chart.chartConfig.dataLabelRenderingMode != ZChartConfig.DataLabelRenderingMode.SHOW_ALL
                val alignOverlappingShapes: Boolean =
                    (chart.chartConfig.dataLabelRenderingMode == ZChartConfig.DataLabelRenderingMode.ALIGN)

                // Gap in pixels between a marker and its label, derived from 4 through getPx.
                var dataLabelMargin: Float = getPx(4.0)
                val highlighter: IShapeHighlighter? =
                    chart.getPlotHighlighter(ChartType.SCATTER)
                // atStart must run before any highlight or dehighlight call; atEnd follows the
                // loop, so an exception thrown inside the loop skips it.
                highlighter?.atStart()
                val lastSelectedDataSet: DataSet? = chart.lastSelectedDataSet
                // Data set highlighting is checked first below, so entry selections only apply
                // when no data set is selected.
                val isDataSetHighlighted: Boolean =
                    (lastSelectedDataSet != null
                            && highlighter != null
                            && highlighter.isEnabled)
                val lastSelectedEntries: List<Entry>? = chart.lastSelectedEntries
                val isDataHighlighted: Boolean =
                    (lastSelectedEntries != null
                            && highlighter != null
                            && highlighter.isEnabled)
                // Iterates by index over the full list, not just scatter sets, because the
                // accumulation map is keyed by that index.
                for (dataSetIndex: Int in dataSets.indices) {
                    val dataSet: DataSet = dataSets[dataSetIndex]
                    if (dataSet.getChartType() !== ChartType.SCATTER || dataSet.isEmptyOrHidden()) continue
                    val yAxis: AxisBase = chart.getYAxis(dataSet.axisIndex)!!
                    val yScale: ZScale =
                        yAxis.zScale!!
                    val yPxAccumulationForCurrentYAxis: Map<Int, LinkedHashMap<Int, EntryRenderInfo>>? =
                        yPxAccumulationMap[dataSet.axisIndex]
                    // Throws when no render info exists for this axis and data set; the outer
                    // catch then ends generation for all remaining data sets.
                    val yPxAccumulationForCurrentDataSet: LinkedHashMap<Int, EntryRenderInfo> =
                        yPxAccumulationForCurrentYAxis!![dataSetIndex]!!
                    val currentScatterDataSetOption: ScatterDataSetOption =
                        dataSet.getDataSetOption() as ScatterDataSetOption
                    // A data set without y column metadata produces neither markers nor labels.
                    val yColumn: ColumnInfo? =
                        chart.metaInfo.getYColumn(
                            dataSet.axisIndex,
                            dataSet.columnIndex
                        )
                    if (yColumn != null) {
                        val valueFormatter: ValueFormat = yColumn.getCurrentFormatter().dataLabelsFormat
                        val markerProperties: MarkerProperties = currentScatterDataSetOption.getShapeProperties()
                        // The smaller side sets the label offset, e.g. a 12 by 8 marker gives an
                        // offset of 4 before the margin.
                        val scatterShapeSize: Float =
                            min(markerProperties.size.width, markerProperties.size.height)
                        // One point object is reused for every entry; getXYPixelForChart
                        // overwrites it and the marker and label read it straight away.
                        val pxMapper: MPPointF = MPPointF.Companion .getInstance()
                        for (j: Int in 0 until dataSet.entryCount) {
                            val currentEntry: Entry = dataSet.getEntryForIndex(j)!!
                            if (!currentEntry.isVisible) continue
                            val yPxAccumulationForCurrentEntry: EntryRenderInfo =
                                yPxAccumulationForCurrentDataSet[j]!!
                            // Entries with a null or NaN x or y are skipped, so they get neither a
                            // marker nor a label.
                            if (chart.dataInfo.isXNullOrNan(currentEntry) ||
                                chart.dataInfo.isYNullOrNan(currentEntry)) continue

                            // get the exact x, y position using data and scale for the point
                            val xInScaleValue = yPxAccumulationForCurrentEntry.x
                            val yInScaleValue = yPxAccumulationForCurrentEntry.to
                            val xInPixel: Double = xAxisScale.getRange(xInScaleValue)
                            val yInPixel: Double = yScale.getRange(yInScaleValue)

                            // do not draw the shape if it is outside the content rect
                            if (xInPixel <= minX || xInPixel >= maxX) continue

                            // Writes the screen position into pxMapper from the two pixel values,
                            // the content rect center and the rotation flag.
                            Utils.getXYPixelForChart(
                                false,
                                MPPointF(contentRect.centerX.toFloat(), contentRect.centerY.toFloat()),
                                isHorizontal,
                                pxMapper,
                                xInPixel.toFloat(),
                                yInPixel.toFloat()
                            )

                            // generate data shape
                            val scatterShape: MarkerShape =
                                MarkerShapeCreator.createMarkerAtCenter(
                                    markerProperties,
                                    pxMapper.x,
                                    pxMapper.y,
                                    0f
                                )

                            // The label text formats actualY rather than the scale-space y used
                            // for positioning.
                            if (dataSet.isDrawValuesEnabled()) {
                                val dataLabelString: String =
                                    valueFormatter.formatValue(
                                        currentEntry,
                                        yPxAccumulationForCurrentEntry.actualY,
                                        ValueFormat.DATA_TYPE,
                                        yAxis.dataType
                                    )

                                // generate data label text shape
                                val labelPosition: Point =
                                    getPositionAnchorForText()
                                // Half the marker's smaller side, plus dataLabelMargin, separates
                                // the label from the marker center.
                                val labelOffset: Float = scatterShapeSize / 2
                                val labelShape: TextShape = TextShapeGenerator.generateDataLabel(
                                    dataLabelString,
                                    pxMapper.x,
                                    pxMapper.y,
                                    labelOffset,
                                    dataLabelMargin,
                                    labelPosition,
                                    isHorizontal,
                                    dataSet,
                                    chart.viewPortHandler,
                                    chart.canvas
                                )
                                // The label is kept only when this returns true; data set index,
                                // entry index and DataLabelType.Y identify it, and the lambda
                                // passes the content bounds, marker size, margin and align flag to
                                // stepAndPositionForPointCharts.
                                if (chart.screenPxMapper.isFittedInPlot(
                                        labelShape,
                                        showOverlappingElements,
                                        dataSetIndex,
                                        j,
                                        DataLabelType.Y,
                                        {
                                            chart.screenPxMapper.stepAndPositionForPointCharts(
                                                labelShape,
                                                RectBound(
                                                    contentRect.left.toFloat(),
                                                    contentRect.top.toFloat(),
                                                    contentRect.right.toFloat(),
                                                    contentRect.bottom.toFloat()
                                                ),
                                                markerProperties.size,
                                                dataLabelMargin.toFloat(),
                                                alignOverlappingShapes
                                            )
                                        },
                                        true
                                    )
                                ) scatterValueLabelShapes.add(labelShape)
                            }


                            // attach the entry to the shape,
                            // which will be used later while highlighting.
                            scatterShape.data = currentEntry
                            // Every marker takes the plot-level gradient, not a per-data-set one.
                            scatterShape.gradient =
                                scatterPlotOption.gradient
                            // With a selected data set, its markers are highlighted and every
                            // other scatter marker is dimmed; otherwise entries are matched
                            // against the selected list through List.contains, which uses Entry
                            // equality.
                            if (isDataSetHighlighted) {
                                if (lastSelectedDataSet == dataSet) highlighter!!.highlightDataset(
                                    scatterShape
                                ) else highlighter!!.deHighlightDataset(scatterShape)
                            } else if (isDataHighlighted) {
                                if (lastSelectedEntries!!
                                        .contains(currentEntry)
                                ) highlighter!!.highlightEntry(
                                    scatterShape
                                ) else highlighter!!.deHighlightEntry(
                                    scatterShape
                                )
                            }
                            // The marker is added whether or not its label was accepted.
                            scatterShapes.add(scatterShape)
                        }
                    }
                }
                highlighter?.atEnd()
            } catch (exception: Exception) {
                // Only the message is logged; the shapes collected before the failure are still
                // placed in the returned series.
                Logger.error("generating Scatter", "" + exception.message)
            }
            plotSeries.shapeList = scatterShapes
            plotSeries.subShapes = scatterValueLabelShapes
            return plotSeries
        }
        // Reached only when no scatter data set is drawable, so shapeList is empty and subShapes
        // is not assigned.
        plotSeries.shapeList = scatterShapes
        return plotSeries
    }

    /**
     * The JvmName keeps the JVM getter for this property from clashing with the
     * getPositionAnchorForText function, which has the same signature.
     */
    val positionAnchorForText: Point
        @JvmName("positionAnchorForTextGet") get() = getPositionAnchorForText()
    /**
     * Builds a new Point on each call; generatePlotSeries passes it to generateDataLabel as the
     * label position.
     */
    fun getPositionAnchorForText(): Point {
        return Point(0.5, 1.0)
    }
}
