/*
 * Turns a chart's precomputed pixel values for bar and waterfall data sets into drawable shapes.
 * It builds one BarShape for each entry that lands inside the plot area, plus data labels, stack
 * sum labels, waterfall connector lines, level marker bands and target markers. generatePlotShapes
 * and generatePlotShapesForWaterFall each call generatePlotSeries and store the resulting
 * PlotSeries on the chart's plot object for their type. generatePlotSeries walks every matching
 * data set and entry, and while doing so fills per-x stack sums, top/bottom shape maps and
 * waterfall running totals that its passes after the loop read back. All label builders measure
 * text into the shared LABEL_SIZE before handing it to TextShapeGenerator; bars end up in
 * shapeList, while labels and connectors end up in subShapes.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.components.ZAxis
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.BarDataSetOption
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.data.datasetoption.WaterfallDataSetOption
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.WaterfallPlotOption
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.scale.ZScale
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.BarPlotObject
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.LineShape
import com.drararex.core.shape.LineTargetMarkerRenderer
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.TextShape
import com.drararex.core.shape.WaterfallPlotObject
import com.drararex.core.utils.DataLabelType
import com.drararex.core.utils.FSize
import com.drararex.core.utils.Logger
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.Utils
import com.drararex.core.utils.ViewPortHandler
import com.drararex.core.utils.helpers.BarHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.asDoubleOrNan
import com.drararex.core.viz.axisIndex
import com.drararex.core.viz.columnIndex
import com.drararex.core.viz.isNullOrNan
import com.drararex.core.viz.px

import io.dorlelio.geom.Point
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Keeps no per-chart state between calls apart from two shared fields, LABEL_SIZE and
 * customMarkerProperties.
 */
object BarShapeGenerator {

    /**
     * One FSize instance that both label builders overwrite with the measured text width and
     * height before each label, so its values only describe the label measured most recently.
     */
    private val LABEL_SIZE: FSize = FSize.getInstance(0f, 0f)

    /**
     * Replaces the bar series of the chart's BAR plot object; the cast throws if that slot is
     * missing or holds another type, and nothing here catches it.
     */
    fun generatePlotShapes(chart: ZChart) {
        (chart.plotObjects[ChartType.BAR] as BarPlotObject).barSeries = generatePlotSeries(chart, ChartType.BAR)
    }

    /**
     * Waterfall counterpart of generatePlotShapes, storing the series on the WATERFALL plot object
     * with the same cast behaviour.
     */
    fun generatePlotShapesForWaterFall(chart: ZChart) {
        (chart.plotObjects[ChartType.WATERFALL] as WaterfallPlotObject).waterfallSeries = generatePlotSeries(chart, ChartType.WATERFALL)
    }

    /**
     * Builds the series for one chart type in a single pass over data sets and entries, then runs
     * passes for stack sum labels, waterfall stack connectors and rounded stack corners.
     * Exceptions inside the main block are only logged: bars added before the failure are still
     * returned in shapeList, while subShapes is left unset because it is assigned at the end of
     * the try.
     */
    fun generatePlotSeries(chart: ZChart, chartType: ChartType): PlotSeries {
        val plotSeries = PlotSeries()
        // Bars in creation order, returned as shapeList whether or not the try block completes.
        var shapeGroup: MutableList<IShape> = mutableListOf()
        // Holds waterfall connector lines and, in stacked waterfalls, the stack sum labels; they
        // are appended after all other labels so they draw over the bars.
        var waterFallConnectorShapes: MutableList<IShape> = mutableListOf()
        // The options for both BAR and WATERFALL are cast to BarPlotOptions here, and the
        // waterfall view is taken by a safe cast from the same object, so it stays null for plain
        // bar options.
        val plotOptions: BarPlotOptions = chart.plotConfig.plotOptions[chartType] as BarPlotOptions
        val waterfallPlotOptions: WaterfallPlotOption? = plotOptions as? WaterfallPlotOption
        val isStackEnabled: Boolean = plotOptions.isStack
        // This line and the cast above run outside the try, so a null chart.data or a wrong
        // options type throws to the caller instead of being logged.
        val dataSetList = chart.data!!.getDataSetByType(chartType)
        // nothing to generate when no data set of this type is shown
        if (dataSetList.none { it.isNotEmptyAndVisible }) {
            // The early return sets only shapeList; subShapes is left as it was.
            plotSeries.shapeList = shapeGroup
            return plotSeries
        }
        try {
            val xAxis = chart.xAxis
            val xScale = xAxis.zScale
            //getting common plotoptions
            val segmentSpace: Float = plotOptions.segmentSpacePx
            val stackSpace: Float = plotOptions.stackSpacePx
            val isRotated = chart.plotConfig.isRotated
            val xReverse = xAxis.configs.reverse
            val finalYVal = chart.finalYDataValues
            // x value of the previous entry; it starts as NaN, so the first entry with a real x
            // always counts as a new x value.
            var lastMaxX: Any? = Double.NaN
            // Sums of values above the base, keyed by axis index, groupNo, stackNo and then x as a
            // string. Example: entries 3, 5 and -2 at x "A" on axis 0, group 0, stack 0 leave 8
            // under "A" here and -2 in yBoundMin.
            val yBoundMax: MutableMap<Int, MutableMap<Int, MutableMap<Int, MutableMap<String, Double>>>> =
                mutableMapOf()
            // Counterpart of yBoundMax for values that are not above the axis base.
            val yBoundMin: MutableMap<Int, MutableMap<Int, MutableMap<Int, MutableMap<String, Double>>>> =
                mutableMapOf()
            // First axis index seen for each x value; mutableMapOf keeps insertion order, so the
            // waterfall stack pass visits x values in the order they were first met.
            val stackedAxisIndexMap: MutableMap<Any, Int> = mutableMapOf()
            // x values of waterfall cascade categories whose bar was drawn; the stack pass
            // restarts its running total at these.
            val cascadeCategories: MutableSet<String> = mutableSetOf()
            val percentStackEnabled = plotOptions.isPercentStack
            // Every rendering mode except SHOW_ALL lets isFittedInPlot drop overlapping labels;
            // ALIGN additionally turns on repositioning.
            val isLabelOverlapHidden: Boolean = chart.chartConfig.dataLabelRenderingMode != ZChartConfig.DataLabelRenderingMode.SHOW_ALL
            val isLabelRePositionEnabled: Boolean =
                chart.chartConfig.dataLabelRenderingMode == ZChartConfig.DataLabelRenderingMode.ALIGN

            val viewPort = chart.viewPortHandler
            // Gap in pixels between a bar edge and its label, 4 converted through the px
            // extension.
            val dataLabelSpace: Float = 4.0.px
            val textShapes = mutableListOf<IShape>()
            // Count handed to stepAndPositionForBar for bar labels: unbounded when stacking is on,
            // 2 otherwise.
            val stackPositiveCount = if (isStackEnabled) Int.MAX_VALUE else 2
            // Starts as the content rectangle and is replaced by a bar's bound each time the
            // stacked fit test runs. The lambdas given to stepAndPositionForBar, including those
            // of the waterfall stack labels after the loop, read whatever bound it holds at that
            // moment.
            var oldRectBound = RectBound(
                viewPort.contentRect.left.toFloat(),
                viewPort.contentRect.top.toFloat(),
                viewPort.contentRect.right.toFloat(),
                viewPort.contentRect.bottom.toFloat()
            )
            // Top/bottom shape tracking and corner rounding only happen for a positive
            // stackCornerRadius.
            val isReverseCornerRadiusUpdateNeeded = plotOptions.stackCornerRadius > 0
            // group top and bottom shapes to eliminate multiple shape per x value
            val topBottomShapes: HashMap<Any?, TopBottomShapes> = hashMapOf()
            // With more than one bar group each bar is narrowed to its group's sub-band of
            // barSubGroupScale inside the x band.
            val isBarGrouped = chart.data!!.currentBarGroup.size > 1
            val iShapeHighlighter = chart.getPlotHighlighter(chartType)
            // atStart runs before any bar is highlighted and atEnd after the last one, bracketing
            // every highlight call of this pass.
            iShapeHighlighter?.atStart()
            // Both highlight modes need an enabled highlighter; the data set mode wins because the
            // entry mode is only checked in its else branch.
            val isDataSetHighlighted =
                (chart.lastSelectedDataSet != null && iShapeHighlighter?.isEnabled() == true)
            val isSyncDataPointHighlighted =
                (chart.lastSelectedEntries != null && iShapeHighlighter?.isEnabled() == true)
            var isConnectorLineNeeded = false
            var isConnectorLineEnabled = false
            var cascadeCategoriesDataIndex = -1

            // Per-bar connector lines are drawn only without stacking; in stacked waterfalls the
            // lines come from the stack pass instead. The !! throws inside the try, and is logged,
            // if WATERFALL options are not a WaterfallPlotOption.
            if (chartType == ChartType.WATERFALL) {
                isConnectorLineNeeded = !plotOptions.isStack && waterfallPlotOptions!!.isConnectorLineEnabled
                isConnectorLineEnabled = waterfallPlotOptions!!.isConnectorLineEnabled
                cascadeCategoriesDataIndex = waterfallPlotOptions.cascadeCategoriesDataIndex
            }
            // generate the bars of every data set of this chart type
            for (j in 0 until chart.data!!.dataSetCount) {
                // Data sets are visited by index so that j matches the keys of finalYDataValues
                // and the data set id given to isFittedInPlot.
                val dataSet = chart.data!!.getDataSetByIndex(j) ?: continue
                if (dataSet.chartType != chartType || dataSet.isEmptyOrHidden)
                    continue

                val nestedWaterfallDataSetOption = (dataSet.dataSetOption as? WaterfallDataSetOption)

                val targetAxis: ZAxis = chart.getYAxis(dataSet.axisIndex)!!
                val baseline = targetAxis.baseValue
                val isDrawValue = dataSet.isDrawValuesEnabled
                val yReverse = targetAxis.configs.reverse
                if (dataSet.isVisible) {
                    val shapeRenderer = dataSet.dataSetOption?.shapeRenderer
                    val yTransformer = targetAxis.zScale
                    // Per axis, then per data set index, a map from entry index to the pixel
                    // record with x, from, to and actualY; data sets with no record are skipped.
                    val dataSetInPxVal = finalYVal[dataSet.axisIndex]?.get(j) ?: continue
                    // Its formatter supplies the data label text; a data set whose column cannot
                    // be found is skipped entirely.
                    val col = chart.metaInfo.getYColumn(dataSet.axisIndex, dataSet.columnIndex) ?: continue
                    val dataLabelsFormat = col.currentFormatter.dataLabelsFormat
                    // For waterfalls, the band edge after the previous bar and the pixel of its
                    // end value; the -1 start values are only read once hasPreviousBar is true.
                    var lastFrom = -1f
                    var lastTo = -1f
                    // Running total of waterfall values in this data set; cascade categories reset
                    // it to their own value.
                    var connectorFrom = 0.0
                    // These flags record whether a positive or a negative segment has already been
                    // placed at the current x. They are local to one data set, so they only see
                    // this data set's earlier entries at the same x.
                    var isPositiveStacked = false
                    var isNegativeStacked = false
                    var hasPreviousBar = false
                    for (k in dataSetInPxVal.keys) {
                        val inPx = dataSetInPxVal[k]
                        // Negative entry keys are skipped, as are entries whose x or end value is
                        // null or NaN.
                        if (inPx == null || k < 0) continue
                        val ent = dataSet.getEntryForIndex(k) ?: continue
                        if (inPx.x.isNullOrNan() || inPx.to.isNullOrNan())
                            continue
                        // True when a cascade index is configured, the entry has a value there,
                        // and that value is not the integer 0; a null value also counts as a
                        // cascade. A value whose string is not an integer makes toInt throw, which
                        // the outer catch logs, ending generation for this chart type.
                        val isCascadeCategory =
                            if (cascadeCategoriesDataIndex >= 0 && ent.values.size > cascadeCategoriesDataIndex) {
                                val cascadeVal = ent.values[cascadeCategoriesDataIndex]?.toString()
                                !((cascadeVal != null && cascadeVal.toInt() == 0))
                            } else false
                        val bar = BarShape()

                        // on a new x value, reset the flags telling whether positive or negative bars
                        // are already stacked there, used to keep spacing between successive stacked bars
                        if (inPx.x.isNullOrNan() || inPx.x != lastMaxX) {
                            lastMaxX = inPx.x
                            isPositiveStacked = false
                            isNegativeStacked = false
                        }
                        // a cascade category without its own value shows the running total
                        var actualY: Any? = if (isCascadeCategory && inPx.actualY == 0.0)
                            // Example: bars 10 and -3 leave connectorFrom at 7, so a cascade entry
                            // whose actualY is 0.0 gets 7.
                            connectorFrom
                        else inPx.actualY

                        // In percent stacks the label value becomes the segment's span, to minus
                        // from; both must be Double or the cast throws.
                        if (percentStackEnabled) {
                            actualY = (inPx.to as Double) - (inPx.from as Double)
                        } else if (plotOptions.showStackSumValue || isConnectorLineEnabled) {
                            // sum up the y values per axis, group, stack and x value
                            if (targetAxis.isGreaterThanBase(actualY)) {
                                // The read and the write both key by inPx.x.toString().
                                val sum: Double = yBoundMax[dataSet.axisIndex]?.get(dataSet.groupNo)
                                    ?.get(dataSet.stackNo)?.get(inPx.x.toString()) ?: 0.0
                                // Read and write use the same nested keys, so repeated entries at
                                // one x accumulate into a single sum.
                                yBoundMax.getOrPut(dataSet.axisIndex) { mutableMapOf() }
                                    .getOrPut(dataSet.groupNo) { mutableMapOf() }
                                    .getOrPut(dataSet.stackNo) { mutableMapOf() }.put(
                                        inPx.x.toString(), sum + actualY.asDoubleOrNan
                                    )
                            } else {
                                val sum: Double = yBoundMin[dataSet.axisIndex]?.get(dataSet.groupNo)
                                    ?.get(dataSet.stackNo)?.get(inPx.x.toString()) ?: 0.0
                                yBoundMin.getOrPut(dataSet.axisIndex) { mutableMapOf() }
                                    .getOrPut(dataSet.groupNo) { mutableMapOf() }
                                    .getOrPut(dataSet.stackNo) { mutableMapOf() }.put(
                                        inPx.x.toString(), sum + actualY.asDoubleOrNan
                                    )
                            }
                            // remember the axis for which sum val need to evaluate
                            if (stackedAxisIndexMap.containsKey(inPx.x).not()) {
                                // A null x is stored under the empty string.
                                stackedAxisIndexMap.put(inPx.x ?: "", dataSet.axisIndex)
                            }
                        }


                        //final pixel calculation
                        val y1: Any? = inPx.from
                        // Regardless of rotation, l and t are the band start and end along x, and
                        // r and b are the pixels of the to and from values; the roles are mapped
                        // onto x and y only when the bar is written.
                        val y2: Any? = inPx.to
                        var x1 = xScale.getBandStart(inPx.x)
                        // x2 holds the band width, not an end coordinate.
                        var x2 = xScale.bandwidth.toFloat()
                        //adding sub group space
                        if (isBarGrouped) {
                            x1 += chart.barSubGroupScale!!.getBandStart(dataSet.groupNo)
                            x2 = chart.barSubGroupScale!!.bandwidth.toFloat()
                        }
                        var l = x1.toFloat()
                        var r = yTransformer.getRange(y2).toFloat()
                        var b = yTransformer.getRange(y1).toFloat()
                        var t = (x1 + x2).toFloat()
                        if (chartType == ChartType.WATERFALL) {
                            // Draws from the previous bar's far edge to this bar's near edge, at
                            // the pixel of the previous bar's end value.
                            if (isConnectorLineNeeded && hasPreviousBar) {
                                // connect the end of the previous bar to the start of this one
                                val connectorLine = LineShape().apply {
                                    if (isRotated) {
                                        startX = lastTo
                                        endX = lastTo
                                        startY = lastFrom
                                        // With a reversed x axis, bars advance toward smaller
                                        // pixels, so this band's near edge is its end, l plus the
                                        // width.
                                        endY = l + if (xReverse) x2 else 0f
                                    } else {
                                        startX = lastFrom
                                        endX = l + if (xReverse) x2 else 0f
                                        startY = lastTo
                                        endY = lastTo
                                    }
                                    color = waterfallPlotOptions!!.connectorLineColor
                                    style = AbstractShape.Style.STROKE
                                    strokeWidth = waterfallPlotOptions.connectorLineStrokeWidth.toFloat()
                                }

                                waterFallConnectorShapes.add(connectorLine)
                            }
                            if (actualY == 0.0 && waterfallPlotOptions!!.isZeroLineEnabled) {
                                // a zero bar keeps the previous starting point, unless it is the first bar
                                if (!hasPreviousBar) {
                                    // lastFrom is not advanced for later zero bars, so the next
                                    // connector spans from the last non-zero bar.
                                    lastFrom = l
                                    lastTo = r
                                }
                            } else {
                                //set next starting point for line connection
                                lastFrom = l + if (xReverse) 0f else x2
                                lastTo = r
                            }
                            // Example: connectorFrom 10 plus a bar of -3 gives 7; a cascade entry
                            // then sets it to its own actualY.
                            connectorFrom = if (isCascadeCategory) {
                                actualY.asDoubleOrNan
                            } else {
                                connectorFrom + actualY.asDoubleOrNan
                            }
                            hasPreviousBar = true
                        }

                        // keep a gap between successive segments of a stack
                        if (abs(b - r) != 0.0f && targetAxis.isGreaterThanBase(inPx.to) && isPositiveStacked
                            || !targetAxis.isGreaterThanBase(inPx.to) && isNegativeStacked
                        ) {
                            // Moves b toward r. Example: r 100, b 140, segmentSpace 2 gives b 138;
                            // a segment only 1.5 pixels tall loses 1 pixel instead.
                            val delta = if (abs(r - b) < segmentSpace) 1f else segmentSpace
                            if (r < b)
                                b -= delta
                            else b += delta
                        }

                        // For BAR charts, the first positive and first negative segment of this
                        // data set at the current x that does not start at the baseline is shifted
                        // by stackSpace. b moves for a positive segment and r for a negative one,
                        // with the sign set by rotation and reverse.
                        if (chartType == ChartType.BAR && inPx.from != baseline && abs(b - r) != 0.0f
                            && (!isPositiveStacked || !isNegativeStacked)
                        ) {
                            // Pixel direction flips with rotation and with reverse, so the
                            // stack spacing offset flips too.
                            if (isRotated && !yReverse || !isRotated && yReverse) {
                                if (targetAxis.isGreaterThanBase(inPx.to) && !isPositiveStacked)
                                    b += stackSpace
                                else if (!targetAxis.isGreaterThanBase(inPx.to) && !isNegativeStacked)
                                    r -= stackSpace
                            } else {
                                if (targetAxis.isGreaterThanBase(inPx.to) && !isPositiveStacked)
                                    b -= stackSpace
                                else if (!targetAxis.isGreaterThanBase(inPx.to) && !isNegativeStacked)
                                    r += stackSpace
                            }
                        }
                        // make sure the band start is not after the band end
                        if (l > t) {
                            //swap l and t
                            l = l + t
                            t = l - t
                            l = l - t
                        }
                        // make sure the bottom is not above the top
                        if (b < r) {
                            //swap r and b
                            r = r + b
                            b = r - b
                            r = r - b
                        }
                        // After the swaps width and height are the band thickness and the value
                        // length.
                        val width: Float = t - l
                        val height = b - r
                        val start = if (width < 0) l + width else l
                        val end = if (width < 0) l else l + width
                        //hide the stack bar that block out of plot area.
                        if ((isRotated && viewPort.isInBoundsTop(end) && viewPort.isInBoundsBottom(start)) ||
                            (!isRotated && viewPort.isInBoundsLeft(end) && viewPort.isInBoundsRight(start))
                        ) {
                            // In rotated charts the value pixels r and b become x and width, and
                            // the band l to t becomes y and height.
                            if (isRotated) {
                                bar.x = r
                                bar.y = l
                                bar.width = height
                                bar.height = width
                            } else {
                                bar.x = l
                                bar.y = r
                                bar.width = width
                                bar.height = height
                            }
                            // Each bar is labelled with its chart type name.
                            bar.label = chartType.toString()
                            bar.data = ent
                            // The cast throws, and is logged, if the chart returns a colour that
                            // is not an RgbColor.
                            bar.color = chart.getColor(dataSet, ent) as RgbColor
                            bar.strokeColor = plotOptions.strokeColor.toRgb()
                            bar.strokeWidth = plotOptions.strokeWidth
                            bar.strokeAlpha = plotOptions.strokeAlpha
                            // The stroke is drawn only when strokeWidth is positive.
                            bar.style =
                                if (plotOptions.strokeWidth > 0) AbstractShape.Style.FILL_AND_STROKE else AbstractShape.Style.FILL
                            // Waterfall colour order: the cascade colour for cascade categories,
                            // otherwise the rising colour for a raw actualY ≥ 0 and the falling
                            // colour below 0. Each applies only when set, and the getColor result
                            // stays otherwise.
                            if (chartType == ChartType.WATERFALL) {
                                if (isCascadeCategory) {
                                    cascadeCategories.add(inPx.x as String)
                                    nestedWaterfallDataSetOption?.cascadeCategoriesColor?.let {
                                        bar.color = it
                                    }
                                } else if (nestedWaterfallDataSetOption?.risingCategoriesColor != null && inPx.actualY.asDoubleOrNan >= 0) {
                                    bar.color = nestedWaterfallDataSetOption.risingCategoriesColor!!
                                } else if (nestedWaterfallDataSetOption?.fallingCategoriesColor != null && inPx.actualY.asDoubleOrNan < 0) {
                                    bar.color = nestedWaterfallDataSetOption.fallingCategoriesColor!!
                                }
                            }
                            bar.gradient = plotOptions.gradient
                            // group top and bottom shapes to eliminate multiple shape per x value
                            if (isReverseCornerRadiusUpdateNeeded) {
                                // Example for one x, without reversal: bars ending at 4, 9 and -3
                                // leave maxVal 9 with that bar as topShape, and minVal -3 with
                                // that bar as bottomShape. A first bar ending exactly at the
                                // baseline does not create the entry.
                                val yValue = inPx.to.asDoubleOrNan
                                if (topBottomShapes.containsKey(inPx.x).not()) {
                                    if (yValue != baseline) {
                                        topBottomShapes[inPx.x] = TopBottomShapes()
                                            .apply {
                                                maxVal = yValue
                                                minVal = maxVal
                                                topShape = bar
                                                bottomShape = topShape
                                            }
                                    }
                                } else {
                                    val maxvalUpdated = yValue > (topBottomShapes[inPx.x]?.maxVal ?: -Double.MAX_VALUE)
                                    val isMinValueReplaced = yValue < (topBottomShapes[inPx.x]?.minVal ?: Double.MAX_VALUE)
                                    if (maxvalUpdated || isMinValueReplaced) {
                                        if (maxvalUpdated) topBottomShapes[inPx.x]?.maxVal = yValue
                                        if (isMinValueReplaced) topBottomShapes[inPx.x]?.minVal = yValue
                                        // On a reversed y axis the largest value is drawn lowest,
                                        // so the top and bottom roles swap.
                                        if (yReverse) {
                                            if (maxvalUpdated) topBottomShapes[inPx.x]?.bottomShape = bar
                                            if (isMinValueReplaced) topBottomShapes[inPx.x]?.topShape = bar
                                        } else {
                                            if (maxvalUpdated) topBottomShapes[inPx.x]?.topShape = bar
                                            if (isMinValueReplaced) topBottomShapes[inPx.x]?.bottomShape = bar
                                        }
                                    }
                                }
                            }
                            if (isDrawValue) {
                                // Cascade labels show the bar's end value; other bars show
                                // actualY, which may be the percent span or the substituted
                                // running total.
                                val valIntoLabel =
                                    if (isCascadeCategory) inPx.to else actualY
                                val isYGreaterThanBase =
                                    targetAxis.isGreaterThanBase(inPx.to)
                                val isLabelBelowPoint = BarHelper.isLabelBelowPoint(
                                    isRotated, yReverse, isYGreaterThanBase
                                )
                                val bVal = dataLabelsFormat.formatValue(
                                    ent,
                                    valIntoLabel,
                                    ValueFormat.DATA_TYPE,
                                    targetAxis.dataType
                                )

                                val textShape = generateBarLabel(
                                    chart.chartConfig, dataSet, bar, bVal,
                                    dataLabelSpace, viewPort, plotOptions.labelRotation, plotOptions.labelPosition, isYGreaterThanBase, chart
                                )
                                // Only when stacking is on and the mode is not SKIP, the label
                                // must not exceed the bar's length along the value axis: width for
                                // rotated charts, height otherwise. The test also stores this
                                // bar's bound in oldRectBound.
                                val isFitInBar = if (chart.chartConfig.dataLabelRenderingMode != ZChartConfig.DataLabelRenderingMode.SKIP && isStackEnabled) {
                                    oldRectBound = bar.bound
                                    !(isRotated && textShape.bound.width() > oldRectBound.width()
                                            || !isRotated && textShape.bound.height() > oldRectBound.height())
                                } else true

                                // The label is identified by data set index j and entry key k; the
                                // lambda repositions it, and the label is kept only when this
                                // returns true.
                                if (chart.screenPxMapper.isFittedInPlot(
                                        textShape,
                                        isLabelOverlapHidden,
                                        j,
                                        k,
                                        DataLabelType.Y,
                                        {
                                            chart.screenPxMapper.stepAndPositionForBar(
                                                textShape,
                                                oldRectBound,
                                                stackPositiveCount,
                                                isLabelBelowPoint,
                                                isLabelRePositionEnabled
                                            )
                                        },
                                        isFitInBar
                                    )
                                )
                                    textShapes.add(textShape)
                            }
                            // generate level marker shapes
                            if (chartType == ChartType.BAR) {
                                if (plotOptions.isLevelMarkerEnabled && targetAxis.baseValue == inPx.from) {
                                    updateWithLevelMarkerShapes(chart, dataSet, bar)
                                }
                                // generate target marker shapes
                                if (plotOptions.isTargetMarkerEnabled) {
                                    updateWithTargetMarkerShape(chart, dataSet, bar)
                                }
                            }
                            // highlighting is applied after the marker shapes are added
                            if (isDataSetHighlighted) {
                                if (chart.lastSelectedDataSet == dataSet)
                                    iShapeHighlighter?.highlightDataset(bar)
                                else
                                    iShapeHighlighter?.deHighlightDataset(bar)
                            } else if (isSyncDataPointHighlighted) {
                                if (chart.lastSelectedEntries?.contains(ent) == true)
                                    iShapeHighlighter?.highlightEntry(bar)
                                else
                                    iShapeHighlighter?.deHighlightEntry(bar)
                            }
                            // Bars are added only after highlighting, so highlighter changes are
                            // already on the shape when it is stored.
                            shapeGroup.add(bar)
                            // attach the data set's shape renderer
                            if (shapeRenderer != null) {
                                bar.shapeRenderer = shapeRenderer
                            }
                            // The flags change only for bars that passed the bounds test, so a
                            // hidden segment does not count as stacked.
                            if (targetAxis.isGreaterThanBase(inPx.to) && !isPositiveStacked)
                                isPositiveStacked = true
                            else if (!targetAxis.isGreaterThanBase(inPx.to) && !isNegativeStacked)
                                isNegativeStacked = true
                        }
                    }

                }

            }
            // The pass after the loop runs only for stacked charts that show sums, or for
            // waterfalls with connector lines.
            if (isStackEnabled && (waterfallPlotOptions?.isConnectorLineEnabled == true || plotOptions.showStackSumValue)) {
                // The stack label format always comes from the first y column of axis 0, whichever
                // axis the sums belong to.
                val sumDecimal = chart.metaInfo.getYColumn(0, 0)?.numericFormatter?.stackLabelsFormat
                // BAR charts label the positive and negative sums separately, each through the
                // map-walking overload.
                if (chartType == ChartType.BAR && plotOptions.showStackSumValue) {
                    val positiveSums: MutableList<IShape> = generateStackValueLabel(
                        chart,
                        plotOptions,
                        xScale,
                        yBoundMax,
                        true, dataLabelSpace, isLabelOverlapHidden, isLabelRePositionEnabled
                    )
                    textShapes.addAll(positiveSums)

                    val negativeSums = generateStackValueLabel(
                        chart,
                        plotOptions,
                        xScale,
                        yBoundMin,
                        false,
                        dataLabelSpace, isLabelOverlapHidden, isLabelRePositionEnabled
                    )
                    textShapes.addAll(negativeSums)
                }
                if (chartType == ChartType.WATERFALL) {
                    val options = plotOptions as WaterfallPlotOption
                    val isRotated = chart.plotConfig.isRotated
                    val stackLabels = mutableListOf<IShape>()
                    // Full x band width; labels are centred at its half.
                    val groupSpace = chart.xAxis.zScale.bandwidth.toFloat()
                    val halfGroupSpace = groupSpace / 2
                    val stackedAxisIndexMapIterator = stackedAxisIndexMap.iterator()
                    var lastTo = 0f
                    var lastFrom = 0f
                    var stackFrom = 0.0
                    var hasPreviousStack = false
                    var index = 0
                    // Walks x values in first-seen order, carrying the running total stackFrom and
                    // the previous band's edge.
                    while (stackedAxisIndexMapIterator.hasNext()) {
                        val key = stackedAxisIndexMapIterator.next()
                        val yAxisForStack = chart.getYAxis(key.value)
                        if (yAxisForStack == null) {
                            // A missing axis still advances index, so later label ids keep their
                            // position in x order.
                            index++
                            continue
                        }
                        val reverse = yAxisForStack.configs.reverse
                        val l = xScale.getBandStart(key.key).toFloat()
                        // only the first group and stack are summed up for waterfall
                        val maxSum: Double? = yBoundMax[key.value]?.get(0)?.get(0)?.get(key.key.toString())
                        val maxGroup = maxSum ?: 0.0
                        if (maxSum != null && options.showStackSumValue) {
                            val textVal: String =
                                sumDecimal?.formatValue(null, maxGroup, ValueFormat.STACK_LABEL_TYPE, ZDataType.LINEAR)
                                    ?: ""
                            val labelShape =
                                generateStackValueLabel(
                                    textVal,
                                    l + halfGroupSpace,
                                    (yAxisForStack.zScale.getRange(
                                        if (cascadeCategories.contains(key.key)) maxGroup else (stackFrom + maxGroup)
                                    )).toFloat(),
                                    true,
                                    isRotated,
                                    yAxisForStack.configs.reverse,
                                    dataLabelSpace,
                                    chart.viewPortHandler,
                                    options,
                                    chart
                                )
                            val isLabelBelowPoint = BarHelper.isLabelBelowPoint(
                                isRotated,
                                reverse,
                                yAxisForStack.isGreaterThanBase(maxGroup)
                            )
                            if (chart.screenPxMapper.isFittedInPlot(labelShape, isLabelOverlapHidden, 0, index, DataLabelType.POSITIVE_SUM, {
                                    chart.screenPxMapper.stepAndPositionForBar(
                                        labelShape,
                                        oldRectBound,
                                        stackPositiveCount,
                                        isLabelBelowPoint,
                                        isLabelRePositionEnabled
                                    )
                                }))
                                stackLabels.add(labelShape)
                        }
                        // The pixel of the running total before this x, so the connector is drawn
                        // where the previous stack ended.
                        val lineLevel = lastTo
                        val minSum: Double? = yBoundMin[key.value]?.get(0)?.get(0)?.get(key.key.toString())
                        val minGroup = minSum ?: 0.0
                        if (minSum != null && options.showStackSumValue) {
                            val textVal: String =
                                sumDecimal?.formatValue(null, minGroup, ValueFormat.STACK_LABEL_TYPE, ZDataType.LINEAR)
                                    ?: ""
                            val labelShape =
                                generateStackValueLabel(
                                    textVal,
                                    l + halfGroupSpace,
                                    (yAxisForStack.zScale.getRange(
                                        if (cascadeCategories.contains(key.key)) minGroup else (stackFrom + minGroup)
                                    )).toFloat(),
                                    false,
                                    isRotated,
                                    yAxisForStack.configs.reverse,
                                    dataLabelSpace,
                                    chart.viewPortHandler,
                                    options,
                                    chart
                                )
                            val isLabelBelowPoint = BarHelper.isLabelBelowPoint(
                                isRotated,
                                reverse,
                                yAxisForStack.isGreaterThanBase(minGroup)
                            )
                            if (chart.screenPxMapper.isFittedInPlot(labelShape, isLabelOverlapHidden, 0, index, DataLabelType.NEGATIVE_SUM, {
                                    chart.screenPxMapper.stepAndPositionForBar(
                                        labelShape,
                                        oldRectBound,
                                        stackPositiveCount,
                                        isLabelBelowPoint,
                                        isLabelRePositionEnabled
                                    )
                                }))
                                stackLabels.add(labelShape)
                        }
                        // the larger of the two sums moves the running total
                        val stackChange = if (-minGroup > maxGroup) minGroup else maxGroup
                        // Example: sums 8 and -2 give a change of 8, since 2 is not greater than
                        // 8; sums 1 and -6 give -6. A cascade x restarts the total at that change.
                        stackFrom = if (cascadeCategories.contains(key.key)) stackChange else stackFrom + stackChange
                        lastTo = yAxisForStack.zScale.getRange(stackFrom).toFloat()
                        // Each stack after the first gets a connector from the previous band's far
                        // edge to this band's near edge; the first only sets the flag.
                        if (hasPreviousStack) {
                            // connector line at the previous running total
                            val connectorLine = LineShape().apply {
                                if (isRotated) {
                                    startX = lineLevel
                                    endX = lineLevel
                                    startY = lastFrom
                                    endY = l + if (xReverse) groupSpace else 0f
                                } else {
                                    startX = lastFrom
                                    endX = l + if (xReverse) groupSpace else 0f
                                    startY = lineLevel
                                    endY = lineLevel
                                }
                                color = options.connectorLineColor
                                style = AbstractShape.Style.STROKE
                                strokeWidth = options.connectorLineStrokeWidth.toFloat()
                            }
                            waterFallConnectorShapes.add(connectorLine)
                        } else hasPreviousStack = true
                        // Far edge of this band, or its start when the x axis is reversed.
                        lastFrom = l + if (xReverse) 0f else groupSpace
                        index++
                    }
                    // Stack labels join the connector list, so they are added after all bar
                    // labels.
                    waterFallConnectorShapes.addAll(stackLabels)
                }
            }

            iShapeHighlighter?.atEnd()
            //evaluate connector lines in end, because lines should render in top of bars
            if (chartType == ChartType.WATERFALL) {
                textShapes.addAll(waterFallConnectorShapes)
            }
            // round the outer corners of the top and bottom shape of each stack
            if (isReverseCornerRadiusUpdateNeeded) {
                // Unrotated stacks round the two upper corners of the top shape and the two lower
                // corners of the bottom shape; rotated stacks use the right and left corners
                // instead.
                val topRoundedCorners: List<BarShape.RoundedCorners> = if (isRotated)
                    listOf(
                        BarShape.RoundedCorners.TOPRIGHT,
                        BarShape.RoundedCorners.BOTTOMRIGHT
                    )
                else listOf(BarShape.RoundedCorners.TOPLEFT, BarShape.RoundedCorners.TOPRIGHT)
                val bottomRoundedCorners: List<BarShape.RoundedCorners> = if (isRotated)
                    listOf(
                        BarShape.RoundedCorners.TOPLEFT,
                        BarShape.RoundedCorners.BOTTOMLEFT
                    )
                else listOf(BarShape.RoundedCorners.BOTTOMLEFT, BarShape.RoundedCorners.BOTTOMRIGHT)

                // Every tracked x gets the corner radius on both shapes. When minVal equals
                // maxVal, for example a single bar, roundedCorners is not assigned and the shape
                // keeps its own setting.
                topBottomShapes.values.forEach { topBottom ->
                    topBottom.topShape?.cornerRadius = plotOptions.stackCornerRadius
                    topBottom.bottomShape?.cornerRadius = plotOptions.stackCornerRadius
                    if (topBottom.minVal == topBottom.maxVal)
                        return@forEach
                    topBottom.topShape?.roundedCorners =
                        topRoundedCorners
                    topBottom.bottomShape?.roundedCorners =
                        bottomRoundedCorners
                }
            }
            plotSeries.subShapes = textShapes
            // Cleared once the corner pass has used it.
            topBottomShapes.clear()

        } catch (ex: Exception) {
            // Only the message is logged, or an empty string when there is none.
            Logger.error("BarShapeGenerator", ex.message ?: "")
        }
        plotSeries.shapeList = shapeGroup
        return plotSeries
    }

    /**
     * Makes one label per axis, group, stack and x sum. x is centred in the band or group
     * sub-band; y is the sum's pixel, or the axis domain max or min without padding when
     * showStackSumAtFixedTop is set. Axis indexes outside yAxisList are skipped.
     */
    private fun generateStackValueLabel(
        chart: ZChart, plotOptions: BarPlotOptions,
        xTransformer: ZScale,
        groupSum: Map<Int, Map<Int, Map<Int, Map<String, Double>>>>,
        isPositive: Boolean, valueOffset: Float, dataLabelOverlappingDisabled: Boolean,
        dataLabelRePositionEnabled: Boolean,
    ): MutableList<IShape> {
        val yAxis: List<ZAxis> = chart.yAxisList
        val textShapes = mutableListOf<IShape>()
        val viewPort = chart.viewPortHandler
        // Repositioning here always starts from the content rectangle, not from any bar's bound.
        val oldRectBound = RectBound(
            viewPort.contentRect.left.toFloat(),
            viewPort.contentRect.top.toFloat(),
            viewPort.contentRect.right.toFloat(),
            viewPort.contentRect.bottom.toFloat()
        )
        val sumDecimal = chart.metaInfo.getYColumn(0, 0)?.numericFormatter?.stackLabelsFormat
        //updating stack sum
        val dataLabelPositionType = (if (isPositive) DataLabelType.POSITIVE_SUM else DataLabelType.NEGATIVE_SUM)
        for ((axisIndex, axisItems) in groupSum) {
            val ax = yAxis.getOrNull(axisIndex) ?: continue
            val yTrans = ax.zScale
            // Computed once per axis, because with showStackSumAtFixedTop every sum on that axis
            // shares the same edge.
            val fixedYRange: Float = if (plotOptions.showStackSumAtFixedTop) {
                (if (isPositive) {
                    yTrans.getRange(ax.maxDomainWithoutPadding)
                } else {
                    yTrans.getRange(ax.minDomainWithoutPadding)
                }).toFloat()
            } else {
                0f
            }
            for ((groupIndex, groupSum) in axisItems) {
                for ((stackIndex, stackSum) in groupSum) {
                    stackSum.entries.forEachIndexed { index, xMap ->
                        val labelShape: TextShape
                        // Example: band start 40 and bandwidth 30 give x 55; with groups, a
                        // sub-band start of 10 and width 12 give 40 + 10 + 6 = 56.
                        var xAdd = xTransformer.getBandStart(xMap.key).toFloat()
                        val yRange = if (plotOptions.showStackSumAtFixedTop) fixedYRange else yTrans.getRange(xMap.value).toFloat()
                        var xRange = xTransformer.bandwidth.toFloat()
                        if (chart.data!!.currentBarGroup.size > 1) {
                            // A null sub-group scale yields no offset and a zero width, putting
                            // the label at the band start.
                            xAdd += chart.barSubGroupScale?.getBandStart(groupIndex)?.toFloat() ?: 0.0f
                            xRange = chart.barSubGroupScale?.bandwidth?.toFloat() ?: 0.0f
                        }
                        xAdd += xRange / 2

                        // Without a stack label format the text is empty.
                        val textVal: String =
                            sumDecimal?.formatValue(null, xMap.value, ValueFormat.STACK_LABEL_TYPE, ZDataType.LINEAR)
                                ?: ""

                        labelShape = generateStackValueLabel(
                            textVal,
                            xAdd,
                            yRange,
                            isPositive,
                            chart.chartConfig.plotConfig.isRotated,
                            ax.configs.reverse,
                            valueOffset, chart.viewPortHandler,
                            plotOptions, chart
                        )
                        val isLabelBelowPoint = BarHelper.isLabelBelowPoint(
                            chart.plotConfig.isRotated,
                            ax.configs.reverse,
                            ax.isGreaterThanBase(xMap.value)
                        )
                        // Labels are identified by stackIndex and the x position within that
                        // stack's map; the repositioning count is fixed at 2.
                        if (chart.screenPxMapper.isFittedInPlot(
                                labelShape,
                                dataLabelOverlappingDisabled, stackIndex, index,
                                dataLabelPositionType, {
                                    chart.screenPxMapper.stepAndPositionForBar(
                                        labelShape, oldRectBound, 2,
                                        isLabelBelowPoint, dataLabelRePositionEnabled
                                    )
                                }
                            )
                        )
                            textShapes.add(labelShape)
                    }
                }
            }
        }

        return textShapes
    }

    /**
     * Measures one sum label and offsets it by valueOffset away from the bar end: above or below
     * in unrotated charts, right or left in rotated ones. isInverted flips which side a positive
     * sum uses.
     */
    private fun generateStackValueLabel(
        label: String,
        xPx: Float,
        yPx: Float,
        positive: Boolean,
        isRotated: Boolean,
        isInverted: Boolean,
        valueOffset: Float,
        viewPort: ViewPortHandler,
        plotOptions: BarPlotOptions,
        chart: ZChart,
    ): TextShape {
        var xPixel = xPx
        var yPixel = yPx
        val valRect: FSize = LABEL_SIZE
        // Both measurements use the stack sum font and size on the chart canvas and overwrite the
        // shared LABEL_SIZE.
        valRect.width = (PlatformUtils.getTextWidth(
            label,
            plotOptions.stackSumValueTextSizeInDp.px,
            plotOptions.stackSumValueFont,
            chart.canvas
        ))
        valRect.height = (PlatformUtils.getTextHeight(
            label,
            plotOptions.stackSumValueTextSizeInDp.px,
            plotOptions.stackSumValueFont,
            chart.canvas
        ))
        var anchor = Point(0.0, 0.0)
        if (!isRotated) {
            // A positive sum on a normal axis, or a negative one on an inverted axis, sits above
            // its point with a bottom-centre anchor; otherwise it sits below with a top-centre
            // anchor.
            if (!isInverted && positive || isInverted && !positive) {
                yPixel -= valueOffset
                anchor.x = 0.5
                anchor.y = 1.0
            } else {
                yPixel += valueOffset
                anchor.x = 0.5
                anchor.y = 0.0
            }
        } else {
            // Arithmetic swap of the inputs. Example: xPx 50, yPx 200 give yPixel 50 and temp 200;
            // with offset 4 a positive sum gets xPixel 204, anchored at its left middle.
            var temp = yPx
            val bound = xPx + yPx
            yPixel = bound - temp
            temp = bound - yPixel
            if (!isInverted && positive || isInverted && !positive) {
                xPixel = temp + valueOffset
                anchor.x = 0.0
            } else {
                xPixel = temp - valueOffset
                anchor.x = 1.0
            }
            anchor.y = 0.5
        }
        // Rotation 0 is passed here, and the viewport is handed over so the label can be fitted
        // within it.
        val valShape = TextShapeGenerator.generateDataLabelsWithinViewPort(
            label,
            xPixel, yPixel, anchor, 0, valRect, viewPort, isRotated
        )
        valShape.fontSizeInDp = plotOptions.stackSumValueTextSizeInDp
        valShape.font = plotOptions.stackSumValueFont
        // The cast throws if the configured text colour is not an RgbColor.
        valShape.color = plotOptions.stackSumValueTextColor as RgbColor

        return valShape
    }


    /**
     * Places a bar's value label outside its end by default, at the base end for BOTTOM, or
     * centred for CENTER. When stacking or level markers are on, the outside positions move just
     * inside the bar's end.
     */
    private fun generateBarLabel(
        chart: ZChartConfig,
        set: DataSet,
        shape: BarShape,
        label: String,
        valBarOffset: Float,
        viewPort: ViewPortHandler,
        labelRotation: BarPlotOptions.LabelRotation,
        labelPosition: BarPlotOptions.LabelPosition,
        isYGreaterThanBase: Boolean,
        zChart: ZChart,
    ): TextShape {
        var y = 0
        val valRect: FSize = LABEL_SIZE
        // Measured with the data set's value font and size, overwriting the shared LABEL_SIZE.
        valRect.width = PlatformUtils.getTextWidth(label, set.valueTextSize.px, set.valueFont, zChart.canvas)
        valRect.height = PlatformUtils.getTextHeight(label, set.valueTextSize.px, set.valueFont, zChart.canvas)
        var anchor: Point = Point(0.0, 0.0)
        val plotOptions = chart.plotConfig.plotOptions[set.chartType] as? BarPlotOptions
        // A level marker index of 0 or more also counts as stacked here, pulling outside labels
        // inside the bar.
        val isStackEnabled: Boolean = (plotOptions?.isStack == true) || (plotOptions?.levelMarkerDataIndex ?: -1) >= 0
        // The cast throws if the y axis config at the data set's axis index is not an AxisConfig.
        val reverse: Boolean = (chart.yAxisConfigs[set.axisIndex] as AxisConfig).reverse
        val rotated: Boolean = chart.plotConfig.isRotated

        // Vertical labels on unrotated charts get their measured size turned by -90 and a -90
        // rotation; on rotated charts they get 90 with the measured size kept.
        if (labelRotation == BarPlotOptions.LabelRotation.VERTICAL) {
            if (!rotated) {
                Utils.getSizeOfRotatedRectangleByDegrees(valRect.width, valRect.height, -90f, valRect)
                y = -90
            } else {
                y = 90
            }
        }
        var xVal = 0f
        var yVal = 0f
        if (labelPosition == BarPlotOptions.LabelPosition.CENTER) {
            xVal = shape.centerX()
            yVal = shape.centerY()
            anchor = Point(0.5, 0.5)
        } else if (!rotated) {
            xVal = shape.centerX()
            // draw the label above the bar or below the bar depending on the base value and axis direction
            if (!reverse && isYGreaterThanBase || (reverse && !isYGreaterThanBase)) {
                // value lies above the base, put label at top
                anchor = Point(0.5, 1.0)
                // Example: bar y 100, height 60, offset 4: the default yVal is 96 with the label's
                // bottom there; BOTTOM gives 156; stacked gives 104 with the label's top there.
                yVal = shape.y - valBarOffset
                if (labelPosition == BarPlotOptions.LabelPosition.BOTTOM) {
                    yVal += shape.height
                } else if (isStackEnabled) {
                    yVal = shape.y + valBarOffset
                    anchor = Point(anchor.x, 0.0)
                }
            } else {
                // Values below the base on screen get the mirror placement: under the bar bottom,
                // or just inside its edge for BOTTOM and stacked.
                anchor = Point(0.5, 0.0)
                yVal = shape.y + shape.height + valBarOffset
                if (labelPosition == BarPlotOptions.LabelPosition.BOTTOM) {
                    yVal -= shape.height
                } else if (isStackEnabled) {
                    yVal = shape.y + shape.height - valBarOffset
                    anchor = Point(anchor.x, 1.0)
                }
            }


        } else {
            yVal = shape.centerY()
            // In rotated charts, values below the base on a normal axis, or above it on a reversed
            // one, extend left, so their label goes left of the bar with a right-middle anchor.
            if (!reverse && !isYGreaterThanBase || reverse && isYGreaterThanBase) {
                anchor = Point(1.0, 0.5)
                xVal = shape.x - valBarOffset
                if (labelPosition == BarPlotOptions.LabelPosition.BOTTOM) {
                    xVal += shape.width
                } else if (isStackEnabled) {
                    xVal = shape.x + valBarOffset
                    anchor = Point(0.0, anchor.y)
                }
            } else {
                anchor = Point(0.0, 0.5)
                xVal = shape.x + shape.width + valBarOffset
                if (labelPosition == BarPlotOptions.LabelPosition.BOTTOM) {
                    xVal -= shape.width
                } else if (isStackEnabled) {
                    xVal = shape.x + shape.width - valBarOffset
                    anchor = Point(1.0, anchor.y)
                }
            }

        }
        // y holds the rotation in degrees, not a coordinate.
        val textShape = TextShapeGenerator.generateDataLabel(
            label, xVal, yVal, anchor, y, valRect,
            rotated, set, viewPort,
        )
        return textShape
    }

    /**
     * generate level marker shape
     */
    private fun updateWithLevelMarkerShapes(chart: ZChart, set: DataSet, shape: BarShape) {
        val plotOptions = chart.plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions
        val levelMarkerDataIndex = plotOptions.levelMarkerDataIndex
        val lastEntry = shape.data as Entry
        // The size check also passes for index -1 whenever the entry has any value.
        if (lastEntry.values.isNotEmpty() && (lastEntry.values.size - 1) >= levelMarkerDataIndex) {
            val baseValue = chart.getYAxis(set.axisIndex)?.baseValue
            val isRotated = chart.plotConfig.isRotated
            // Without a level marker scale no bands are built.
            val levelMarkerScale: ZScale = chart.barLevelMarkerScale ?: return
            val yAxis = chart.getYAxis(set.axisIndex) ?: return
            val yScale = yAxis.zScale
            // Pixel of the axis base, used to tell which side of the base the bar lies on.
            val y = yScale.getRange(yAxis.baseValue).toFloat()
            // With index -1 there is one level: the axis max or min, data range or domain
            // depending on showStackSumAtFixedTop. Max is chosen when the bar centre lies above
            // the base pixel, or to its right in rotated charts; the Double casts throw for other
            // types.
            val valuesToDraw: MutableList<Double> = if (levelMarkerDataIndex == -1) {
                val max = (if (plotOptions.showStackSumAtFixedTop) yAxis.dataMax else yAxis.maxDomain) as Double
                val min = (if (plotOptions.showStackSumAtFixedTop) yAxis.dataMin else yAxis.minDomain) as Double
                if (isRotated) {
                    val x = shape.centerX()
                    mutableListOf(if (x > y) max else min)
                } else {
                    val yConverted = shape.centerY()
                    mutableListOf(if (yConverted < y) max else min)
                }

            } else {
                // Otherwise the levels come from dataInfo for this entry; a null result ends
                // without bands.
                chart.dataInfo.getLevelMarkerValues(lastEntry, levelMarkerDataIndex)?.toMutableList() ?: return
            }
            if (valuesToDraw.isNotEmpty()) {
                val shapes = mutableListOf<BarShape>()
                val start = valuesToDraw.first()
                val end = valuesToDraw.last()
                var lastColIndex = 0
                // Band colours cycle through the data set's list by modulo, or use light gray when
                // the list is missing or empty.
                val levelMarkerColor =
                    (set.dataSetOption as BarDataSetOption?)?.levelMarkerColors?.takeIf { it.isNotEmpty() }
                        ?: mutableListOf(
                            Colors.lightgray
                        )

                // the first range will be from base value to level.start value
                if ((start > end && start < 0) || (start < end && start > 0) || valuesToDraw.size == 1) {
                    // Example with base 0: levels 2, 5, 8 give a band 0–2, then 2–5 and 5–8, and
                    // no closing band; a single level gives one band from the base to it.
                    val startBaseValue = yAxis.baseValue
                    val level0 = levelMarkerColor[lastColIndex % levelMarkerColor.size]
                    lastColIndex++
                    val levelBarShape: BarShape = levelMarkerScale.let { shapeScale ->
                        var x1 = levelMarkerScale.getBandStart(chart.dataInfo.getX(lastEntry)).toFloat()
                        var y1 = yScale.getRange(start).toFloat()
                        var y2 = yScale.getRange(startBaseValue).toFloat()
                        var x2 = shapeScale.bandwidth.toFloat() + x1

                        // The sum-based swaps keep x1 ≤ x2 and y1 ≤ y2, so width and height are
                        // never negative.
                        if (x1 > x2) {
                            val sum = x1 + x2
                            x2 = sum - x2
                            x1 = sum - x2
                        }
                        if (y2 < y1) {
                            val sum = y1 + y2
                            y2 = sum - y2
                            y1 = sum - y2
                        }
                        val barWidth = x2 - x1
                        val barHeight = y2 - y1

                        BarShape().apply {
                            if (isRotated) {
                                this.x = y1
                                this.y = x1
                                width = barHeight
                                height = barWidth
                            } else {
                                this.x = x1
                                this.y = y1
                                width = barWidth
                                height = barHeight
                            }
                            label = "levelMarker"
                            color = level0.toRgb()
                        }
                    }
                    shapes.add(levelBarShape)
                }

                var previous = start
                // One band between each pair of consecutive levels, each taking the next colour in
                // the cycle.
                for (i in 1 until valuesToDraw.size) {
                    val ySec = valuesToDraw[i]
                    val level0 = levelMarkerColor[lastColIndex % levelMarkerColor.size]
                    lastColIndex++
                    val levelBarShape: BarShape = levelMarkerScale.let { shapeScale ->
                        var x1 = levelMarkerScale.getBandStart(chart.dataInfo.getX(lastEntry)).toFloat()
                        var y1 = yScale.getRange(ySec).toFloat()
                        var y2 = yScale.getRange(previous).toFloat()
                        var x2 = shapeScale.bandwidth.toFloat() + x1

                        if (x1 > x2) {
                            val sum = x1 + x2
                            x2 = sum - x2
                            x1 = sum - x2
                        }
                        if (y2 < y1) {
                            val sum = y1 + y2
                            y2 = sum - y2
                            y1 = sum - y2
                        }
                        val barWidth = x2 - x1
                        val barHeight = y2 - y1

                        BarShape().apply {
                            if (isRotated) {
                                this.x = y1
                                this.y = x1
                                width = barHeight
                                height = barWidth
                            } else {
                                this.x = x1
                                this.y = y1
                                width = barWidth
                                height = barHeight
                            }
                            label = "levelMarker"
                            color = level0.toRgb()
                        }
                    }
                    shapes.add(levelBarShape)
                    previous = ySec
                }

                // the last range will be from level.end value back to the base
                if ((end > start && end < 0) || (end < start && end > 0)) {
                    // Example with base 0: levels 5, 2 give no opening band, a band 5–2, and a
                    // closing band from 2 to max(0, base) = 0. A category axis closes at its first
                    // category instead.
                    val endBaseValue = if (yAxis.isCategoryScale) {
                        yAxis.currentCategories.first() as Any?
                    } else if (end > start && end < 0) {
                        min(0.0, baseValue.asDoubleOrNan)
                    } else {
                        max(0.0, baseValue.asDoubleOrNan)
                    }
                    val level0 = levelMarkerColor[lastColIndex % levelMarkerColor.size]
                    val levelBarShape: BarShape = levelMarkerScale.let { shapeScale ->
                        var x1 = levelMarkerScale.getBandStart(chart.dataInfo.getX(lastEntry)).toFloat()
                        var y1 = yScale.getRange(endBaseValue).toFloat()
                        var y2 = yScale.getRange(end).toFloat()
                        var x2 = shapeScale.bandwidth.toFloat() + x1

                        if (x1 > x2) {
                            val sum = x1 + x2
                            x2 = sum - x2
                            x1 = sum - x2
                        }
                        if (y2 < y1) {
                            val sum = y1 + y2
                            y2 = sum - y2
                            y1 = sum - y2
                        }
                        val barWidth = x2 - x1
                        val barHeight = y2 - y1

                        BarShape().apply {
                            if (isRotated) {
                                this.x = y1
                                this.y = x1
                                width = barHeight
                                height = barWidth
                            } else {
                                this.x = x1
                                this.y = y1
                                width = barWidth
                                height = barHeight
                            }
                            label = "levelMarker"
                            color = level0.toRgb()
                        }
                    }
                    shapes.add(levelBarShape)
                }
                // Replaces any bands set earlier on this bar.
                shape.levelMarkerShapes = shapes
            }
        }
    }

    /**
     * Passed to copy when a data set's target marker size has a zero width or height.
     */
    val customMarkerProperties: MarkerProperties = MarkerProperties()

    /**
     * generate target marker shape
     */
    private fun updateWithTargetMarkerShape(chart: ZChart, set: DataSet, shape: BarShape) {
        val plotOptions = chart.plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions
        val barPlotOption = (set.dataSetOption as? BarDataSetOption)
        barPlotOption?.let {
            val targetMarkerDataIndex = plotOptions.targetMarkerDataIndex
            if (targetMarkerDataIndex != -1) {
                shape.data?.let { cShape ->
                    val lastEntry = cShape as Entry
                    if (lastEntry.values.isNotEmpty() && (lastEntry.values.size - 1) >= targetMarkerDataIndex) {
                        val yAxis = chart.getYAxis(set.axisIndex) ?: return
                        // A missing or non-numeric target value gives NaN, which goes straight
                        // into the pixel mapping.
                        val yVal = lastEntry.values.getOrNull(targetMarkerDataIndex).asDoubleOrNan
                        val xScale = chart.barLevelMarkerScale ?: chart.xAxis.zScale
                        val yTransformer = yAxis.zScale
                        var x = xScale.getRange(chart.dataInfo.getX(lastEntry)).toFloat()
                        var y = yTransformer.getRange(yVal).toFloat()
                        val markerProperty = barPlotOption.targetMarkerProperties.let {
                            val size = it.size
                            // Example: bandwidth 50 caps a non-line marker at min(50, 30 px)
                            // square; a line marker gets width 50 minus twice the padding, and
                            // height equal to its stroke width.
                            if (size.width == 0f || size.height == 0f) {
                                it.copy(customMarkerProperties).also {
                                    val segmentWidth = xScale.bandwidth.toFloat()
                                    if (it.type != MarkerShape.MarkerType.LINE && it.customMarkerRenderer !is LineTargetMarkerRenderer) {
                                        val markerSize = min(segmentWidth, 30f.px)
                                        it.size.width = markerSize
                                        it.size.height = markerSize
                                    } else {
                                        it.size.width = segmentWidth - barPlotOption.targetMarkerPaddingInDp.px * 2
                                        it.size.height = it.strokeWidth.toFloat()
                                    }
                                }
                            } else {
                                it
                            }
                        }
                        // Unrotated markers are centred on (x, y); rotated ones swap the two
                        // coordinates and turn 90 degrees.
                        val markerShape = if (chart.plotConfig.isRotated) {
                            // invert placement of x and y
                            MarkerShapeCreator.createMarker(
                                markerProperty,
                                y + markerProperty.size.height / 2,
                                x - markerProperty.size.width / 2, 90f
                            )
                        } else {
                            MarkerShapeCreator.createMarker(
                                markerProperty,
                                x - markerProperty.size.width / 2,
                                y - markerProperty.size.height / 2, 0f
                            )
                        }

                        if (plotOptions.isTargetLabelEnabled) {
                            val label = chart.chartConfig.metaInfo
                                .getYColumn(set.axisIndex, set.columnIndex)?.currentFormatter?.dataLabelsFormat?.formatValue(lastEntry, yVal, ValueFormat.TARGET_LABEL_TYPE, yAxis.dataType) ?: ""
                            var anchor = Point(0.5, 0.5)
                            // Starts at half the marker's bound, used to step from its centre to
                            // its edge.
                            var xVal = markerShape.boundSize.width / 2f
                            var yVal = markerShape.boundSize.height / 2f
                            // In rotated charts both the half sizes and the coordinates are
                            // swapped, so they match screen axes.
                            if (chart.plotConfig.isRotated) {
                                // swap
                                xVal = yVal.also { yVal = xVal }
                                y = x.also { x = y }
                            }
                            val margin = plotOptions.targetLabelPaddingInDp.px
                            // Example: marker 20×6 at x 100, margin 4, RIGHT with vertical CENTER:
                            // x becomes 110, then 114, anchored at the label's left middle.
                            when (plotOptions.horizontalTargetLabelPosition) {
                                BarPlotOptions.HorizontalTargetLabelPosition.LEFT -> {
                                    x -= xVal
                                    xVal = -margin
                                    anchor = Point(1.0, anchor.y)
                                }
                                BarPlotOptions.HorizontalTargetLabelPosition.RIGHT -> {
                                    x += xVal
                                    xVal = margin
                                    anchor = Point(0.0, anchor.y)
                                }
                                BarPlotOptions.HorizontalTargetLabelPosition.CENTER -> {
                                    xVal = 0f
                                }
                            }
                            when (plotOptions.verticalTargetLabelPosition) {
                                // TOP and BOTTOM reset xVal, so a LEFT or RIGHT choice keeps the
                                // marker-edge x but loses its horizontal margin.
                                BarPlotOptions.VerticalTargetLabelPosition.TOP -> {
                                    y -= yVal
                                    yVal = -margin
                                    xVal = 0f
                                    anchor = Point(anchor.x, 1.0)
                                }
                                BarPlotOptions.VerticalTargetLabelPosition.BOTTOM -> {
                                    y += yVal
                                    yVal = margin
                                    xVal = 0f
                                    anchor = Point(anchor.x, 0.0)
                                }
                                BarPlotOptions.VerticalTargetLabelPosition.CENTER -> {
                                    yVal = 0f
                                    anchor = Point(anchor.x, 0.5)
                                }
                            }
                            x += xVal
                            y += yVal


                            // adjust the text if its not fit
                            val targetBound = RectBound(0f.toDouble(), 0f.toDouble(), chart.viewPortHandler.chartWidth, chart.viewPortHandler.chartHeight)
                            val axes: MutableList<ZAxis> = chart.yAxisList.toMutableList()
                            axes.add(chart.xAxis)
                            axes.forEach {
                                when (it.configs.orient) {
                                    AxisConfig.ZAxisOrient.LEFT -> {
                                        targetBound.setLeft(chart.viewPortHandler.contentLeft().toFloat())
                                    }
                                    AxisConfig.ZAxisOrient.RIGHT -> {
                                        targetBound.setRight(chart.viewPortHandler.contentRight().toFloat())
                                    }
                                    AxisConfig.ZAxisOrient.TOP -> {
                                        targetBound.setTop(chart.viewPortHandler.contentTop().toFloat())
                                    }
                                    AxisConfig.ZAxisOrient.BOTTOM -> {
                                        targetBound.setBottom(chart.viewPortHandler.contentBottom().toFloat())
                                    }
                                }
                            }
                            val textShape = TextShapeGenerator.generateShapeForTextAt(label, x, y, anchor, 0f, Float.NaN).apply {
                                color = plotOptions.targetLabelTextColor
                                fontSizeInDp = plotOptions.targetLabelTextSize
                                font = plotOptions.targetLabelFont
                                val bound = this.bound
                                // Example: a bound left of -6 against a target left of 0 moves x
                                // to x + 6; the right, top and bottom checks build on the earlier
                                // result in the same way.
                                val l = bound.getLeft().let {
                                    if (it < targetBound.getLeft()) {
                                        x + (targetBound.getLeft() - it)
                                    } else x
                                }
                                val r = bound.getRight().let {
                                    if (it > targetBound.getRight()) {
                                        l - (it - targetBound.getRight())
                                    } else l
                                }
                                val t = bound.getTop().let {
                                    if (it < targetBound.getTop()) {
                                        y + (targetBound.getTop() - it)
                                    } else y
                                }
                                val b = bound.getBottom().let {
                                    if (it > targetBound.getBottom()) {
                                        t - (it - targetBound.getBottom())
                                    } else t
                                }
                                this.x = r
                                this.y = b
                            }
                            // The label travels as a sub shape of the marker.
                            markerShape.addSubShape(textShape)
                        }

                        (shape.subShapes ?: mutableListOf()).apply {
                            add(markerShape)
                            shape.subShapes = this
                        }
                    }
                }
            }
        }
    }

    /**
     * Per-x record of the highest and lowest stack end values and the shapes drawn at those ends,
     * used for corner rounding.
     */
    private class TopBottomShapes {
        var bottomShape: BarShape? = null
        var topShape: BarShape? = null
        /**
         * The extreme start values make the first comparison always replace both of them.
         */
        var minVal: Double = Double.MAX_VALUE
        var maxVal: Double = -Double.MAX_VALUE
    }
}
