/*
 * Turns bar-range and box-plot data sets into drawable shapes: one bar per entry spanning its from
 * and to values, optional median lines, min/max whisker caps with connectors, and data labels.
 * generatePlotSeries walks every visible data set of the requested chart type, maps each entry's
 * precomputed values through the x band scale and the y axis scale, and collects bars, range
 * labels, whiskers, medians and component labels in separate lists. Bars and range labels are
 * returned in a PlotSeries; whiskers, component labels and, for box plots, medians are written
 * straight onto the chart's plot object. Label placement goes through generateBarLabel, and every
 * label is kept only when the chart's screenPxMapper reports it as fitted.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.color.Color
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.datasetoption.AxisChartDataSetOption
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.BarRangePlotOption
import com.drararex.core.data.plotoption.BoxPlotOptions
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.BarRangePlotObject
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.BoxPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.LineShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.TextShape
import com.drararex.core.shape.WhiskerShape
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.DataLabelType
import com.drararex.core.utils.EntryRenderInfo
import com.drararex.core.utils.FSize
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.Utils
import com.drararex.core.utils.ViewPortHandler
import com.drararex.core.utils.helpers.BarHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.axisIndex
import com.drararex.core.viz.columnIndex
import com.drararex.core.viz.getPx
import com.drararex.core.viz.getAsDoubleOrNan
import com.drararex.core.viz.isNullOrNan

import io.dorlelio.geom.Point

import kotlin.math.absoluteValue

/**
 * Holds no per-chart state; its only fields are two scratch objects reused by every label it
 * builds.
 */
object BarRangeShapeGenerator {

    /**
     * Scratch size reused by generateBarLabel for the measured text size. A value written here is
     * only valid until the next label is built.
     */
    private val LABEL_SIZE = FSize.getInstance(0f, 0f)
    /**
     * Scratch bound reused for median and whisker labels. It is overwritten before each
     * generateBarLabel call, so it must not be kept after that call.
     */
    private val LABEL_RECT: RectBound = RectBound()

    /**
     * Fills the BAR_RANGE plot object with a freshly built series. The chart's plotObjects entry
     * for BAR_RANGE must be a BarRangePlotObject, or the cast throws.
     */
    fun generatePlotShapes(chart: ZChart) {
        (chart.plotObjects[ChartType.BAR_RANGE] as BarRangePlotObject)
            .barRangePlotSeries = generatePlotSeries(chart, ChartType.BAR_RANGE)
    }

    /**
     * Serves both BAR_RANGE and BOXPLOT, chosen by type. The plot object and plot option for that
     * type must be a BarRangePlotObject and a BarRangePlotOption.
     */
    fun generatePlotSeries(chart: ZChart, type: ChartType): PlotSeries {

        val plotObjects = chart.plotObjects[type] as BarRangePlotObject
        val barRangePlotOption = chart.plotConfig.plotOptions[type] as BarRangePlotOption

        // Box-plot options are only available when type is BOXPLOT; otherwise median handling
        // below is skipped.
        val boxPlotOptions = if (type == ChartType.BOXPLOT)
            barRangePlotOption as BoxPlotOptions
        else null

        // Requires chart.data to be set; the !! throws otherwise.
        val data = chart.data!!
        val dataSets = data.getDataSetByType(type)

        val series = PlotSeries()
        val plotShapeList = mutableListOf<IShape>()

        val medianShapes = mutableListOf<LineShape>()
        val whiskersShapes = mutableListOf<WhiskerShape>()
        val subShapeList = mutableListOf<IShape>()

        val labelShapes = mutableListOf<TextShape>()

        // When nothing is drawable, only an empty shapeList is set; subShapes and the plot
        // object's whisker, label and median lists keep their previous values.
        if (dataSets.none { it.isNotEmptyAndVisible() }) {
            series.shapeList = plotShapeList
            return series
        }

        val xAxis = chart.xAxis
        val xZScale = xAxis.getZScale()

        val isTransposed = chart.plotConfig.isRotated
        val finalValuesData = chart.finalYDataValues
        val mViewPortHandler = chart.viewPortHandler
        val dataLabelPadding = 5.0.getPx()

        // Whiskers need both the option switch and a non-negative data index for the whisker
        // values inside each entry.
        var drawWhiskers = barRangePlotOption.isWhiskersEnabled &&
                barRangePlotOption.whiskersDataIndex >= 0

        if (barRangePlotOption.whiskerShowOn == BarRangePlotOption.ShowType.OVERLAY && !drawWhiskers)
            drawWhiskers = false

        val labelPosition = barRangePlotOption.labelPosition
        val chartBound = mViewPortHandler.contentRect.let {
            RectBound(it.left.toFloat(), it.top.toFloat(), it.right.toFloat(), it.bottom.toFloat())
        }
        // inCollision is true in every rendering mode except SHOW_ALL; alignLabel is only true in
        // ALIGN mode.
        val inCollision = chart.chartConfig.dataLabelRenderingMode != ZChartConfig.DataLabelRenderingMode.SHOW_ALL
        val alignLabel = chart.chartConfig.dataLabelRenderingMode == ZChartConfig.DataLabelRenderingMode.ALIGN
        var barWidth = xZScale.getBandwidth().toFloat()

        // Worked example: bandwidth 40, fBarWidth 0.6, fBarSpace 0.2 and whiskersBandWidth 0.5
        // give 40 * 0.8 * 0.25 = 8, so each whisker cap is 16 px wide, centred on the band.
        val whiskersHalfWidth = barWidth * (barRangePlotOption.fBarWidth + barRangePlotOption.fBarSpace) *
                (barRangePlotOption.whiskersBandWidth / 2f)

        // In OVERLAY mode whisker connectors run to medianPosition instead of the bar ends.
        val canDisplayWhisker = drawWhiskers && barRangePlotOption.whiskerShowOn == BarRangePlotOption.ShowType.OVERLAY

        // Iterates over all data sets by index rather than the filtered list, so dataSetIndex
        // matches the keys of finalYDataValues and the ids passed to isFittedInPlot.
        for (dataSetIndex in 0 until (chart.data?.dataSetCount ?: 0)) {

            val dataSet = chart.data?.getDataSetByIndex(dataSetIndex) ?: continue

            if (dataSet.chartType != type || dataSet.isEmptyOrHidden())
                continue

            // A data set whose axis cannot be resolved is skipped entirely.
            val yAxis = chart.getYAxis(dataSet.axisIndex) ?: continue

            val needsHighlight: Boolean = dataSet.isDrawValuesEnabled

            if (!dataSet.isVisible) continue

            val yScale = yAxis.getZScale()
            val isReversed = yAxis.configs.reverse
            val baseValue = yAxis.baseValue

            // Per-entry render values are looked up by axis and data set index; a data set with no
            // computed values is skipped.
            val entries = finalValuesData[dataSet.axisIndex]?.get(dataSetIndex)
                ?.let { it as Map<Int, EntryRenderInfo> } ?: continue

            // Without a data-label formatter the whole data set is skipped, bars included, not
            // just its labels.
            val dataLabelFormat = chart.metaInfo.getYColumn(dataSet.axisIndex, dataSet.columnIndex)?.currentFormatter
                ?.dataLabelsFormat ?: continue

            val shapePainter = (dataSet.dataSetOption as? AxisChartDataSetOption)?.shapeRenderer

            // Keys are entry indices into the data set; each key yields at most one bar.
            entries.keys.forEach { i: Int ->

                val yValues = entries[i] ?: return@forEach
                if (i < 0) return@forEach
                val entry = dataSet.getEntryForIndex(i) ?: return@forEach

                // An entry without an x value has no band, so no bar or whisker is produced for
                // it.
                if (yValues.x.isNullOrNan()) return@forEach
                val left = xZScale.getBandStart(yValues.x).toFloat()

                var subBarWidth = barWidth

                // With more than one data set in the current bar group, each one gets its own
                // sub-band inside the x band. Example: the x band starts at 200, and
                // barSubGroupScale gives groupNo 1 a start of 20 and a width of 20, so the bar
                // spans 220 to 240.
                val currentDataBandCount = data.currentBarGroup?.size ?: 0
                val yValxStart = if (currentDataBandCount > 1) {
                    val band = dataSet.groupNo
                    val bandStart = chart.barSubGroupScale?.getBandStart(band)?.toFloat() ?: 0f
                    subBarWidth = chart.barSubGroupScale?.getBandwidth()?.toFloat() ?: 0f
                    left + bandStart
                } else left

                val yValxRight = yValxStart + subBarWidth

                // Whichever order the two edges come in, barTopLeft ends up as the smaller and
                // barBottomRight as the larger, so height is the band extent along the category
                // axis.
                val barTopLeft = if (yValxStart > yValxRight) yValxStart + yValxRight - yValxStart else yValxStart
                val barBottomRight = if (yValxStart > yValxRight) yValxStart + yValxRight - yValxRight else yValxRight
                val height = barBottomRight - barTopLeft

                val toPosition: Float
                val fromPosition: Float
                val barShape = BarShape()

                // If either end is missing, only the screen positions are computed, with the axis
                // base value standing in for the missing end. The whisker connectors below still
                // use these positions.
                if (yValues.to.isNullOrNan() || yValues.from.isNullOrNan()) {
                    toPosition = yScale.getRange(if (!yValues.to.isNullOrNan()) yValues.to else baseValue).toFloat()
                    fromPosition = yScale.getRange(if (!yValues.from.isNullOrNan()) yValues.from else baseValue).toFloat()
                } else {

                    // yTopPosition and yBottomPosition order the two ends on screen regardless of
                    // which value is larger. width is the bar's extent along the value axis.
                    toPosition = yScale.getRange(yValues.to).toFloat()
                    fromPosition = yScale.getRange(yValues.from).toFloat()
                    val yTopPosition = if (fromPosition < toPosition) fromPosition else toPosition
                    val yBottomPosition = if (fromPosition < toPosition) toPosition else fromPosition
                    val width = yBottomPosition - yTopPosition

                    val startPosition = if (height < 0f) barTopLeft + height else barTopLeft
                    val endPosition = if (height < 0f) barTopLeft else barTopLeft + height

                    // skip bars whose band lies outside the visible content area
                    if (isTransposed) {
                        // When transposed the category bands run vertically, so the top and bottom
                        // bounds are checked instead of left and right.
                        if (!mViewPortHandler.isInBoundsTop(endPosition) ||
                            !mViewPortHandler.isInBoundsBottom(startPosition)
                        ) return@forEach
                    } else {
                        if (!mViewPortHandler.isInBoundsLeft(endPosition) ||
                            !mViewPortHandler.isInBoundsRight(startPosition)
                        ) return@forEach
                    }

                    // When transposed the value axis is horizontal, so the value extent goes into
                    // barShape.width and the band extent into barShape.height. When not transposed
                    // the two are swapped.
                    if (isTransposed) {
                        barShape.x = yTopPosition
                        barShape.y = barTopLeft
                        barShape.width = width
                        barShape.height = height
                    } else {
                        barShape.x = barTopLeft
                        barShape.y = yTopPosition
                        barShape.width = height
                        barShape.height = width
                    }

                    barShape.label = "bar"
                    barShape.data = entry
                    // The colour comes from the chart per entry, so individual entries can differ
                    // from the data set colour.
                    barShape.color = chart.getColor(dataSet, entry).toRgb() as Color

                    if (needsHighlight) {

                        // Range-difference mode draws one centred label with the absolute span,
                        // for example to 30 and from 12 give 18. It is not used on a category y
                        // axis, where the values are not numeric.
                        if (barRangePlotOption.isDrawRangeDifferenceValue && !yAxis.isCategoryScale) {
                            val barBound = barShape.getBound()

                            val label = dataLabelFormat.formatValue(
                                entry,
                                (yValues.to.getAsDoubleOrNan() - yValues.from.getAsDoubleOrNan()).absoluteValue,
                                ValueFormat.DATA_TYPE,
                                ZDataType.LINEAR
                            )

                            val shape = generateBarLabel(
                                chart.chartConfig, dataSet, barBound, label, 0f.getPx(), mViewPortHandler,
                                barRangePlotOption.labelRotation, BarPlotOptions.LabelPosition.CENTER,
                                true, chart
                            )

                            // The label is kept only when isFittedInPlot returns true. The lambda
                            // asks stepAndPositionForBar to reposition it inside chartBound when
                            // it does not fit.
                            chart.screenPxMapper.isFittedInPlot(shape, inCollision, dataSetIndex, i,
                                DataLabelType.Y, {
                                    chart.screenPxMapper.stepAndPositionForBar(shape, chartBound, 0,
                                        true, alignLabel)
                                }).let { if (it) subShapeList.add(shape) }

                        } else {
                            // Two labels are drawn, one for each end. With to 30 and from 12, the
                            // to label gets greaterThan true and the from label false, so
                            // BarHelper and generateBarLabel put them on opposite sides of the
                            // bar.
                            val barBound = barShape.getBound()
                            val greaterThan = CommonUtils.isGreaterThan(yValues.to, yValues.from)
                            val isLabelToBelowPoint = BarHelper.isLabelBelowPoint(isTransposed, isReversed, greaterThan)

                            val label = dataLabelFormat.formatValue(entry, yValues.to, ValueFormat.DATA_TYPE, yAxis.dataType)

                            val shape = generateBarLabel(chart.chartConfig, dataSet, barBound, label, dataLabelPadding, mViewPortHandler,
                                barRangePlotOption.labelRotation, labelPosition, greaterThan, chart)

                            chart.screenPxMapper.isFittedInPlot(shape, inCollision, dataSetIndex, i, DataLabelType.Y, {
                                chart.screenPxMapper.stepAndPositionForBar(shape, chartBound, 2, isLabelToBelowPoint, alignLabel)
                            }).let { if (it) subShapeList.add(shape) }

                            val fromGreaterThan = CommonUtils.isGreaterThan(yValues.from, yValues.to)
                            val fromLabelToBelowPoint = BarHelper.isLabelBelowPoint(isTransposed, isReversed, fromGreaterThan)
                            val fromLabel = dataLabelFormat.formatValue(entry, yValues.from, ValueFormat.DATA_TYPE, yAxis.dataType)
                            val fromShape = generateBarLabel(chart.chartConfig, dataSet, barBound, fromLabel, dataLabelPadding, mViewPortHandler,
                                barRangePlotOption.labelRotation, labelPosition, fromGreaterThan, chart)

                            // The from label uses DataLabelType.Y0 so that it is registered
                            // separately from the to label of the same entry.
                            chart.screenPxMapper.isFittedInPlot(fromShape, inCollision, dataSetIndex, i, DataLabelType.Y0, {
                                chart.screenPxMapper.stepAndPositionForBar(fromShape, chartBound, 2, fromLabelToBelowPoint, alignLabel)
                            }).let { if (it) subShapeList.add(fromShape) }
                        }
                    }
                }

                // For box plots this becomes the median's screen position. For BAR_RANGE it is
                // overwritten below with the whisker midpoint and is only used as a connector
                // target in OVERLAY mode.
                var medianPosition = 0.0f
                if (boxPlotOptions != null) {
                    val isMedianEnabled = boxPlotOptions.isMedianEnabled && boxPlotOptions.medianDataIndex >= 0
                    // The median is read from entry.values at medianDataIndex. An index outside
                    // the list, including a negative one, yields null.
                    val medianValue = if (isMedianEnabled || canDisplayWhisker) entry.values.elementAtOrElse(boxPlotOptions.medianDataIndex) { null } else 0.0

                    if (isMedianEnabled || canDisplayWhisker) medianPosition = yScale.getRange(medianValue).toFloat()

                    // A median line spans the full band, horizontal on an upright chart and
                    // vertical when transposed.
                    if (isMedianEnabled && medianValue != null) {
                        val medianShapeLine = LineShape()
                        medianShapeLine.style = AbstractShape.Style.STROKE

                        if (isTransposed) {
                            medianShapeLine.startY = barTopLeft
                            medianShapeLine.endY = barBottomRight
                            medianShapeLine.startX = medianPosition
                            medianShapeLine.endX = medianPosition
                        } else {
                            medianShapeLine.startX = barTopLeft
                            medianShapeLine.endX = barBottomRight
                            medianShapeLine.startY = medianPosition
                            medianShapeLine.endY = medianPosition
                        }

                        medianShapeLine.strokeWidth = boxPlotOptions.medianStrokeWidth.toFloat()
                        medianShapeLine.color = boxPlotOptions.medianColor.toRgb() as Color
                        medianShapeLine.data = entry
                        medianShapes.add(medianShapeLine)

                        if (boxPlotOptions.drawMedianValueEnabled) {
                            // LABEL_RECT is reused as the line's bound; a horizontal line gives a
                            // bound of zero height at the median's position.
                            val medianShapeBound = LABEL_RECT
                            medianShapeBound.left = medianShapeLine.startX
                            medianShapeBound.top = medianShapeLine.startY
                            medianShapeBound.right = medianShapeLine.endX
                            medianShapeBound.bottom = medianShapeLine.endY

                            val label = dataLabelFormat.formatValue(entry, medianValue, ValueFormat.MEDIAN_TYPE, ZDataType.LINEAR)

                            val shape = generateBarLabel(chart.chartConfig, dataSet, medianShapeBound, label, dataLabelPadding,
                                mViewPortHandler, barRangePlotOption.labelRotation, BarPlotOptions.LabelPosition.TOP, true, chart)

                            chart.screenPxMapper.isFittedInPlot(shape, inCollision, dataSetIndex, i, DataLabelType.MEDIAN, {
                                chart.screenPxMapper.stepAndPositionForBar(shape, chartBound, 0, true, alignLabel)
                            }).let { if (it) labelShapes.add(shape) }
                        }
                    }
                }

                // Centre of the band, used as the whisker axis. Example: edges at 100 and 140 put
                // it at 120, and with a half width of 8 the caps span 112 to 128.
                val leftAxis = (barTopLeft + barBottomRight) / 2f
                // The value at whiskersDataIndex is expected to be an Array or List holding min at
                // position 0 and max at position 1; any other value gives no whiskers.
                val minWhiskersValue = getMinWhiskerValue(entry.values.elementAtOrElse(barRangePlotOption.whiskersDataIndex) { null })
                val maxWhiskersValue = getMaxWhiskerValue(entry.values.elementAtOrElse(barRangePlotOption.whiskersDataIndex) { null })

                // For BAR_RANGE on a numeric axis, the overlay connector target is the midpoint of
                // the two whisker values; for example min 5 and max 45 map 25 through the y scale.
                if (type == ChartType.BAR_RANGE && !yAxis.isCategoryScale) {
                    val minWhiskersPosition = minWhiskersValue.getAsDoubleOrNan()
                    val maxWhiskersPosition = maxWhiskersValue.getAsDoubleOrNan()
                    medianPosition = yScale.getRange((minWhiskersPosition + maxWhiskersPosition) / 2.0).toFloat()
                }

                // The min whisker is a short cap across the band at the min value. Its connector
                // runs back to the from end of the bar, or to medianPosition in OVERLAY mode.
                if (drawWhiskers && minWhiskersValue != null) {

                    val whiskersShape = WhiskerShape()
                    val whiskersMidY = yScale.getRange(minWhiskersValue).toFloat()
                    // When transposed the cap is vertical at the value's x position; otherwise it
                    // is horizontal at its y position, with the band centre as the other
                    // coordinate in both cases.
                    whiskersShape.startX = if (isTransposed) whiskersMidY else leftAxis - whiskersHalfWidth
                    whiskersShape.endX = if (isTransposed) whiskersMidY else leftAxis + whiskersHalfWidth
                    whiskersShape.startY = if (isTransposed) leftAxis - whiskersHalfWidth else whiskersMidY
                    whiskersShape.endY = if (isTransposed) leftAxis + whiskersHalfWidth else whiskersMidY
                    whiskersShape.connectToX = if (isTransposed) if (canDisplayWhisker) medianPosition else fromPosition else leftAxis
                    whiskersShape.connectToY = if (isTransposed) leftAxis else if (canDisplayWhisker) medianPosition else fromPosition
                    whiskersShape.color = barRangePlotOption.whiskersColor.toRgb() as Color
                    whiskersShape.strokeWidth = barRangePlotOption.whiskersStrokeWidth.toFloat()
                    whiskersShape.data = entry
                    whiskersShape.label = "min_whisker_line"
                    whiskersShapes.add(whiskersShape)

                    if (barRangePlotOption.drawWhiskersValueEnabled) {
                        val whiskerBound = LABEL_RECT
                        whiskerBound.left = whiskersShape.startX
                        whiskerBound.top = whiskersShape.startY
                        whiskerBound.right = whiskersShape.endX
                        whiskerBound.bottom = whiskersShape.endY

                        // Compares min against max to choose the label side. With no max value the
                        // min label is treated as not greater.
                        val greaterThan = if (maxWhiskersValue != null) CommonUtils.isGreaterThan(minWhiskersValue, maxWhiskersValue) else false
                        val isLabelToBelowPoint = BarHelper.isLabelBelowPoint(isTransposed, isReversed, greaterThan)

                        val label = dataLabelFormat.formatValue(entry, minWhiskersValue, ValueFormat.WHISKER_TYPE, ZDataType.LINEAR)

                        var shape = generateBarLabel(chart.chartConfig, dataSet, whiskerBound, label, dataLabelPadding, mViewPortHandler,
                            barRangePlotOption.labelRotation, BarPlotOptions.LabelPosition.TOP, greaterThan, chart)

                        chart.screenPxMapper.isFittedInPlot(shape, inCollision, dataSetIndex, i, DataLabelType.MIN_WHISKERS, {
                            chart.screenPxMapper.stepAndPositionForBar(shape, chartBound,2, isLabelToBelowPoint, alignLabel)
                        }, true).let { if (it) labelShapes.add(shape) }
                    }
                }

                // The max whisker mirrors the min whisker but connects to the to end of the bar.
                if (drawWhiskers && maxWhiskersValue != null) {
                    val whiskersShape = WhiskerShape()
                    val whiskersMidY = yScale.getRange(maxWhiskersValue).toFloat()
                    whiskersShape.startX = if (isTransposed) whiskersMidY else leftAxis - whiskersHalfWidth
                    whiskersShape.endX = if (isTransposed) whiskersMidY else leftAxis + whiskersHalfWidth
                    whiskersShape.startY = if (isTransposed) leftAxis - whiskersHalfWidth else whiskersMidY
                    whiskersShape.endY = if (isTransposed) leftAxis + whiskersHalfWidth else whiskersMidY
                    whiskersShape.connectToX = if (isTransposed) if (canDisplayWhisker) medianPosition else toPosition else leftAxis
                    whiskersShape.connectToY = if (isTransposed) leftAxis else if (canDisplayWhisker) medianPosition else toPosition
                    whiskersShape.color = barRangePlotOption.whiskersColor.toRgb() as Color
                    whiskersShape.strokeWidth = barRangePlotOption.whiskersStrokeWidth.toFloat()
                    whiskersShape.data = entry
                    whiskersShape.label = "max_whisker_horizontal_line"
                    whiskersShapes.add(whiskersShape)

                    if (barRangePlotOption.drawWhiskersValueEnabled) {
                        val whiskerBound = LABEL_RECT
                        whiskerBound.left = whiskersShape.startX
                        whiskerBound.top = whiskersShape.startY
                        whiskerBound.right = whiskersShape.endX
                        whiskerBound.bottom = whiskersShape.endY

                        // With no min value the max label is treated as greater, so it goes on the
                        // side used for values above the other end.
                        val greaterThan = if (minWhiskersValue != null) CommonUtils.isGreaterThan(maxWhiskersValue, minWhiskersValue) else true
                        val isLabelToBelowPoint = BarHelper.isLabelBelowPoint(isTransposed, isReversed, greaterThan)

                        val label = dataLabelFormat.formatValue(entry, maxWhiskersValue, ValueFormat.WHISKER_TYPE, ZDataType.LINEAR)

                        var shape = generateBarLabel(chart.chartConfig, dataSet, whiskerBound, label, dataLabelPadding, mViewPortHandler,
                            barRangePlotOption.labelRotation, BarPlotOptions.LabelPosition.TOP, greaterThan, chart)

                        chart.screenPxMapper.isFittedInPlot(shape, inCollision, dataSetIndex, i, DataLabelType.MAX_WHISKERS, {
                            chart.screenPxMapper.stepAndPositionForBar(shape, chartBound,2, isLabelToBelowPoint, alignLabel)
                        }, true).let { if (it) labelShapes.add(shape) }
                    }
                }

                // A renderer set on the data set's axis-chart options overrides how the bar is
                // painted.
                if (shapePainter != null) {
                    barShape.shapeRenderer = shapePainter
                }

                // The bar is added even when the missing-end branch above left its geometry unset.
                plotShapeList.add(barShape)
            }
        }

        // Bars and range labels travel in the returned series; whiskers and component labels are
        // stored on the plot object itself.
        series.shapeList = plotShapeList
        series.subShapes = subShapeList

        plotObjects.whiskersShapes = whiskersShapes
        plotObjects.componentLabelShapes = labelShapes

        // Median lines are only stored for box plots; for BAR_RANGE the list stays empty and is
        // discarded.
        if (type == ChartType.BOXPLOT) (plotObjects as BoxPlotObject).medianShapes = medianShapes

        return series
    }

    /**
     * Measures the label into LABEL_SIZE, picks a rotation, then chooses an anchor point and an
     * anchor position around shapeBound from the label position, axis reversal, transposition,
     * stacking and whether this end is the greater one. It returns the TextShape built by
     * TextShapeGenerator. It requires a y axis config for the data set's axis, or the !! throws.
     */
    private fun generateBarLabel(
        chart: ZChartConfig, set: DataSet,
        shapeBound: RectBound, label: String,
        valBarOffset: Float, mViewPortHandler: ViewPortHandler,
        labelRotation: BarPlotOptions.LabelRotation,
        labelPosition: BarPlotOptions.LabelPosition,
        isYGreaterThanBase: Boolean,
        zChart: ZChart,
    ): TextShape {
        val labelOffsetRect = LABEL_SIZE

        labelOffsetRect.width = PlatformUtils.getTextWidth(label, set.valueTextSize.getPx(), set.valueFont, zChart.canvas)
        labelOffsetRect.height = PlatformUtils.getTextHeight(label, set.valueTextSize.getPx(), set.valueFont, zChart.canvas)
        val rotationInDegree: Int

        // Stacking is only read when the plot option for the data set's type is a BarPlotOptions;
        // otherwise it counts as not stacked.
        val barPlotOptions = chart.plotConfig.plotOptions[set.chartType] as? BarPlotOptions
        val isStacked = barPlotOptions?.isStack ?: false

        var metaXPos: Float
        var metaYPos: Float

        val isReversedY = chart.yAxisConfigs[set.axisIndex]!!.reverse
        val isTransposed = chart.plotConfig.isRotated
        val shapeWidth: Float = shapeBound.right - shapeBound.left
        val shapeHeight: Float = shapeBound.bottom - shapeBound.top

        // For VERTICAL labels on an upright chart, labelOffsetRect is passed to
        // getSizeOfRotatedRectangleByDegrees with -90 degrees. A transposed chart rotates the
        // label by 90 degrees and keeps the unrotated measured size.
        if (labelRotation == BarPlotOptions.LabelRotation.VERTICAL) {
            if (!isTransposed) {
                Utils.getSizeOfRotatedRectangleByDegrees(labelOffsetRect.width, labelOffsetRect.height,
                    -90F, labelOffsetRect)
                rotationInDegree = -90
            } else
                rotationInDegree = 90
        } else
            rotationInDegree = 0

        val labelAnchorPoint: io.dorlelio.geom.Point

        // CENTER places the label's middle on the shape's middle, whatever the axis or direction.
        if (labelPosition == BarPlotOptions.LabelPosition.CENTER) {
            metaXPos = shapeBound.centerX()
            metaYPos = shapeBound.centerY()
            labelAnchorPoint = Point(0.5, 0.5)
        } else if (!isTransposed) {
            // On an upright chart the label goes above the top edge when the value grows upward,
            // that is not reversed and greater, or reversed and not greater. Example: top 50 with
            // offset 5 anchors the text's bottom centre at y 45.
            if (!isReversedY && isYGreaterThanBase || isReversedY && !isYGreaterThanBase) {
                metaXPos = shapeBound.centerX()
                metaYPos = shapeBound.top - valBarOffset
                labelAnchorPoint = Point(0.5, 1.0)
                // BOTTOM moves the same anchor down by the shape height, so the text sits just
                // inside the bottom edge. Stacked bars instead put it just inside the top edge
                // with the text hanging below.
                if (labelPosition == BarPlotOptions.LabelPosition.BOTTOM) {
                    metaYPos += shapeHeight
                } else {
                    if (isStacked) {
                        metaYPos = shapeBound.top + valBarOffset
                        labelAnchorPoint.y = 0.0
                    }
                }
            } else {
                // Otherwise the label hangs below the bottom edge, anchored at its top centre.
                metaXPos = shapeBound.centerX()
                metaYPos = shapeBound.top + shapeHeight + valBarOffset
                labelAnchorPoint = Point(0.5, 0.0)
                if (labelPosition == BarPlotOptions.LabelPosition.BOTTOM) {
                    metaYPos -= shapeHeight
                } else {
                    if (isStacked) {
                        metaYPos = shapeBound.top + shapeHeight - valBarOffset
                        labelAnchorPoint.y = 1.0
                    }
                }
            }
        } else {
            // On a transposed chart the label goes left of the shape when the value grows
            // leftward, that is not reversed and not greater, or reversed and greater. It is
            // anchored at its right-middle point.
            if (!isReversedY && !isYGreaterThanBase || isReversedY && isYGreaterThanBase) {
                metaXPos = shapeBound.left - valBarOffset
                metaYPos = shapeBound.centerY()
                labelAnchorPoint = Point(1.0, 0.5)
                if (labelPosition == BarPlotOptions.LabelPosition.BOTTOM) {
                    metaXPos += shapeWidth
                } else {
                    if (isStacked) {
                        metaXPos = shapeBound.left + valBarOffset
                        labelAnchorPoint.x = 0.0
                    }
                }
            } else {
                // Otherwise the label sits right of the right edge, anchored at its left-middle
                // point. BOTTOM and stacking move it back inside the shape as in the other cases.
                metaXPos = shapeBound.left + shapeWidth + valBarOffset
                metaYPos = shapeBound.centerY()
                labelAnchorPoint = Point(0.0, 0.5)
                if (labelPosition == BarPlotOptions.LabelPosition.BOTTOM) {
                    metaXPos -= shapeWidth
                } else {
                    if (isStacked) {
                        metaXPos = shapeBound.left + shapeWidth - valBarOffset
                        labelAnchorPoint.x = 1.0
                    }
                }
            }
        }

        return TextShapeGenerator.generateDataLabel(label, metaXPos, metaYPos, labelAnchorPoint,
            rotationInDegree, labelOffsetRect, isTransposed, set, mViewPortHandler)
    }

    /**
     * Returns position 0 of an Array or List, or null when it is absent or the value is of any
     * other type.
     */
    private fun getMinWhiskerValue(whiskerValues: Any?): Any? {
        return when (whiskerValues) {
            is Array<*> -> whiskerValues.elementAtOrElse(0) { null }
            is List<*> -> whiskerValues.elementAtOrElse(0) { null }
            else -> null
        }
    }

    /**
     * Returns position 1 of an Array or List, or null when it is absent or the value is of any
     * other type.
     */
    private fun getMaxWhiskerValue(whiskerValues: Any?): Any? {
        return when (whiskerValues) {
            is Array<*> -> whiskerValues.elementAtOrElse(1) { null }
            is List<*> -> whiskerValues.elementAtOrElse(1) { null }
            else -> null
        }
    }


}
