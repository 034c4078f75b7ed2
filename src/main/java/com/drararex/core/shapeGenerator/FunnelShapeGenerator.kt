package com.drararex.core.shapeGenerator

import com.drararex.core.color.Color
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.FunnelSlicePoint
import com.drararex.core.data.plotoption.FunnelPlotOption
import com.drararex.core.data.plotoption.FunnelPlotOption.FunnelType
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.FunnelPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.FSize
import com.drararex.core.utils.Interpolator
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.Logger
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.DataInfo
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getColumnIndex
import com.drararex.core.viz.getPx
import com.drararex.core.viz.isNullOrNan

import io.dorlelio.geom.Point

import kotlin.math.abs

/**
 * [FunnelShapeGenerator]
 *
 * A util object class to generate funnel shapes. It
 * generates shapes for [ZChart.plotObjects]
 */
object FunnelShapeGenerator {
    /**
     * [currentShapeCenterPointY]
     *
     * This is used by [getTextLabelBaseLinePoints] function for
     * calculating the height of area for which plot data labels are generated
     */
    private var currentShapeCenterPointY = 0f

    /**
     * [LABEL_SIZE]
     *
     * This is used to hold the label text width and height
     * information. This value is used in [getTextLabelBaseLinePoints]
     * function for plot data label position generation.
     */
    private val LABEL_SIZE = FSize.getInstance(0f, 0f)

    /**
     * [generatePlotShapes]
     *
     * The function which generates shapes for the [plotObjects]
     * present in [chart] which is used for generating plot area
     */
    fun generatePlotShapes(chart: ZChart) {
        val funnelPlotObject =
            (chart.plotObjects.get(ChartType.FUNNEL) as? FunnelPlotObject) ?: return
        val dataSets = chart.data!!.getDataSetByType(ChartType.FUNNEL)
        if (dataSets.isEmpty() || dataSets.first().isEmptyOrHidden()) {
            return
        }
        funnelPlotObject.funnelSeries = generatePlotSeries(chart)
    }

    /**
     * [generatePlotSeries]
     *
     * This is a helper function for [FunnelShapeGenerator.generatePlotShapes]
     * It will generate shapes hold the shape data for [PlotSeries.shapeList]
     * This method is called for preparing [plotObjects] present in [chart].
     *
     * @param chart which has the shape data
     *
     * @return [PlotSeries] instance
     */
    fun generatePlotSeries(chart: ZChart): PlotSeries {
        val funnelPlotOption = chart.plotConfig.plotOptions[ChartType.FUNNEL] as FunnelPlotOption
        val funnelDataMap = funnelPlotOption.funnelDataMap
        // Clearing all the previous values so as to add new values
        funnelDataMap.clear()
        val plotSeries = PlotSeries()
        val shapeList = mutableListOf<IShape>()
        try {
            val dataSets = chart.data!!.getDataSetByType(ChartType.FUNNEL)
            dataSets.forEach {
                val dataSet = it
                val shapeRenderer = dataSet.dataSetOption?.shapeRenderer
                val funnelDataSetToPointMap = generateFunnelSlicePoint(it, chart)
                funnelDataSetToPointMap.keys.forEach {
                    val color = chart.getColor(it)
                    val point = funnelDataSetToPointMap.get(it)
                    val shape = DataPathShape()
                    point?.points?.forEachIndexed { index, fPoint ->
                        if (index == 0)
                            shape.moveTo(fPoint.x, fPoint.y)
                        else
                            shape.lineTo(fPoint.x, fPoint.y)
                    }
                    shape.close()
                    shape.color = color.toRgb() as Color
                    shape.strokeColor = funnelPlotOption.strokeColor.toRgb() as Color
                    shape.strokeWidth = funnelPlotOption.strokeWidth
                    shape.style = if (funnelPlotOption.strokeWidth > 0) AbstractShape.Style.FILL_AND_STROKE else AbstractShape.Style.FILL
                    shape.data = it
                    shape.gradient = funnelPlotOption.gradient
                    shapeRenderer?.let {
                        shape.shapeRenderer = it
                    }
                    shapeList.add(shape)
                }
                funnelDataMap.put(dataSet, funnelDataSetToPointMap)
            }
            plotSeries.shapeList = shapeList

            generateLabels(chart, plotSeries)

        } catch (e: Exception) {
            Logger.error("generating funnel series", e.message ?: "")
        }

        return plotSeries
    }

    /**
     * [generateLabels]
     *
     * This function generate text position for all the funnel slices present in [plotSeries]
     *
     * @param funnelChart to access the [DataSet]s present in it
     *
     * @param plotSeries to which the generated text shapes are added
     *
     */
    private fun generateLabels(funnelChart: ZChart, plotSeries: PlotSeries) {

        if (plotSeries.shapeList.isEmpty()) return
        val funnelPlotOption = funnelChart.plotConfig.plotOptions[ChartType.FUNNEL] as FunnelPlotOption
        val funnelDataMap = funnelPlotOption.funnelDataMap
        val labelStartPoint = MPPointF.getInstance(0.5f, 0.5f) /* Just a constant view port value*/

        val shapeMapForFunnelSliceGenerationCache = mutableMapOf<Entry, DataPathShape>()
        plotSeries.shapeList.forEach {
            val dataPathShape = it as DataPathShape
            shapeMapForFunnelSliceGenerationCache.put(it.data as Entry, dataPathShape)
        }

        funnelDataMap.keys.forEach {
            if (!it.isDrawValuesEnabled()) {
                return@forEach
            }
            val dataSet = it
            //FunnelSlicePoint for DataSet
            val funnelSlicePointMap = funnelDataMap.get(dataSet) as Map<Entry, FunnelSlicePoint>
            val validEntries = getValidEntries(funnelChart.dataInfo, dataSet.values)
            val yMax = getYSum(funnelChart.dataInfo, validEntries)

            validEntries.forEach {
                val funnelSlicePoint = funnelSlicePointMap.get(it)
                val shape = shapeMapForFunnelSliceGenerationCache.get(it)
                if (funnelSlicePoint == null || shape == null) {
                    return@forEach
                }

                val columnIndex = getColumnIndex(dataSet)
                val label = getLabel(funnelChart, columnIndex, it, yMax)
                val _label = "-$label-" // To be used for measuring text from Canvas

                val startPoint = getCenterPoint(funnelSlicePoint)

                LABEL_SIZE.width = PlatformUtils.getTextWidth(
                    _label,
                    getPx(dataSet.valueTextSize),
                    dataSet.valueFont,
                    funnelChart.canvas
                )
                LABEL_SIZE.height = PlatformUtils.getTextHeight(
                    _label,
                    getPx(dataSet.valueTextSize),
                    dataSet.valueFont,
                    funnelChart.canvas
                )

                // The below statement is done for getting the exact Y location where the text must
                // be placed within a funnel slice
                currentShapeCenterPointY = startPoint.y
                val sliceMidX = getMidXEnds(funnelSlicePoint)
                val sliceWidth = sliceMidX[1] - sliceMidX[0]
                val sliceHeight = getSliceHeightForFunnelPoint(funnelSlicePoint)
                // Avoiding labels too long to be displayed with in the shape
                val isLabelTooLong = ((LABEL_SIZE.width > sliceWidth) || (LABEL_SIZE.height > sliceHeight))
                if (isLabelTooLong) return@forEach

                val textShape = generateShapeForTextAt(
                    label,
                    startPoint.x,
                    startPoint.y,
                    labelStartPoint,
                    0f,
                    null,
                    dataSet
                )
                textShape.data = it
                shape.addSubShape(textShape)
            }
        }
    }

    /**
     * [generateShapeForTextAt]
     *
     * A utility function which generates [TextShape] at the
     * specified [x] and [y] position using [text] as for [TextShape.text]
     *
     * @param text used for Text shape generation
     *
     * @param x position.
     *
     * @param y position.
     *
     * @param anchor is view port point to which the text has to be the target [x],[y]
     *
     * @param rotationAngle to be applied.
     *
     * @param maxWidth up to which text is shown.
     *
     * @param set the [DataSet] from which other text attributes are picked up eg: font size and font family
     *
     * @return [TextShape]
     *
     */
    fun generateShapeForTextAt(
        text: String,
        x: Float,
        y: Float,
        anchor: MPPointF,
        rotationAngle: Float,
        maxWidth: Float?,
        set: DataSet
    ): TextShape {
        val textShape = TextShape()
        textShape.x = x
        textShape.y = y
        textShape.label = text
        textShape.text = text
        textShape.anchorPoint = Point(anchor.x.toDouble(), anchor.y.toDouble())
        textShape.rotationAngle = rotationAngle
        textShape.fontSizeInDp = set.valueTextSize
        textShape.font = set.valueFont
        textShape.color = set.valueTextColor.toRgb() as Color
        textShape.maxWidth = maxWidth ?: textShape.maxWidth
        return textShape
    }

    /**
     * [getLabel]
     *
     * Determines the text to be shown on the passed entry from
     * the [DataSet]. The text to be shown can be label or
     * percentage of value on the total of the passed entries
     *
     * @param funnelChart to access the config information
     *
     * @param dsIndex is the column index of the dataset
     *
     * @param _entry is the entry for which we need text
     *
     * @param yMax is the sum of the Y values of the valid entries
     * from dataset
     */
    private fun getLabel(funnelChart: ZChart, dsIndex: Int, _entry: Entry, yMax: Double): String {
        val xColumnFormat =
            (funnelChart.chartConfig.metaInfo.columns.get(funnelChart.chartConfig.metaInfo.xColumnIndex) as ColumnInfo).currentFormatter.dataLabelsFormat
        val labelText = xColumnFormat.formatValue(
            _entry, funnelChart.dataInfo.getX(_entry),
            ValueFormat.DATA_TYPE,
            ZDataType.ORDINAL
        )

        val funnelPlotOption =
            funnelChart.plotConfig.plotOptions[ChartType.FUNNEL] as FunnelPlotOption

        val yValue = funnelChart.dataInfo.getY(_entry)
        val yFormat =
            funnelChart.metaInfo.getYColumn(
                0,
                dsIndex
            )?.currentFormatter?.dataLabelsFormat
        when (funnelPlotOption.dataToShow) {
            FunnelPlotOption.FunnelDataToShow.Y -> {
                yFormat?.let {
                    return it.formatValue(_entry, yValue, ValueFormat.DATA_TYPE, ZDataType.LINEAR)
                        ?: yValue.toString()
                }
                return yValue.toString()
            }
            FunnelPlotOption.FunnelDataToShow.PERCENT -> {
                val percentageYValue: Float = (getYValue(yValue) / yMax * 100).toFloat()
                yFormat?.let {
                    return it.formatValue(
                        _entry,
                        percentageYValue,
                        ValueFormat.DATA_TYPE,
                        ZDataType.LINEAR
                    )
                        ?: percentageYValue.toString()
                }
                return percentageYValue.toString()
            }
            else -> return labelText
        }
    }

    /**
     * [generateFunnelSlicePoint]
     *
     * The main function which generates [FunnelSlicePoint]'s for all the
     * entries in [DataSet]
     *
     * @param dataSet from which the slices have to be generated
     *
     * @param chart to get the viewport information for generating points
     *
     * @return
     */
    fun generateFunnelSlicePoint(
        dataSet: DataSet,
        chart: ZChart
    ): MutableMap<Entry, FunnelSlicePoint> {
        val funnelDataSetToPointMap: MutableMap<Entry, FunnelSlicePoint> = mutableMapOf()

        val entries = getValidEntries(chart.dataInfo, dataSet.values)
        val funnelPlotOption = chart.plotConfig.plotOptions[ChartType.FUNNEL] as FunnelPlotOption

        if (funnelPlotOption.funnelType == FunnelType.Height || funnelPlotOption.funnelType == FunnelType.None) {
            return generatePointsForHeightType(entries, chart, dataSet)
        } else if (funnelPlotOption.funnelType == FunnelType.Width) {
            return generatePointsForWidthType(entries, chart, dataSet)
        } else {
            return funnelDataSetToPointMap
        }

    }

    /**
     * [generatePointsForWidthType]
     *
     * Generates [FunnelSlicePoint]'s for Type as `Width` [FunnelPlotOption.funnelType]
     *
     * @param entries list for which Funnel Shape points have to be generated
     *
     * @param chart to access the viewport information
     *
     * @param dataSet to access [DataSet.dataSetOption] information
     *
     * @return pair of entries to [FunnelSlicePoint]'s
     */
    fun generatePointsForWidthType(
        entries: List<Entry>,
        chart: ZChart,
        dataSet: DataSet? = null
    ): MutableMap<Entry, FunnelSlicePoint> {
        val funnelDataSetToPointMap: MutableMap<Entry, FunnelSlicePoint> = mutableMapOf()
        val viewPortHandler = chart.viewPortHandler
        val funnelPlotOption = chart.plotConfig.plotOptions[ChartType.FUNNEL] as FunnelPlotOption
        val mainViewPortHeight = viewPortHandler.contentHeight().toFloat()
        val mainViewPortWidth = viewPortHandler.contentWidth().toFloat()
        var mainViewPortTop = viewPortHandler.contentTop().toFloat()
        val mainViewPortCenter: Point = viewPortHandler.contentCenter



        // Filtering out the entries with null or NaN yValues
        val filteredEntries = getNonZeroEntries(chart.dataInfo, entries)

        val funnelInterSpace = getFunnelInterSpace(
            chart,
            filteredEntries.size - 1,
            mainViewPortHeight
        ) // Space inbetween slices

        val maxYValue = getYMax(chart.dataInfo, entries)
        var heightPercentage: Float

        var nullCounts = 0
        heightPercentage = mainViewPortHeight / filteredEntries.size.toFloat()

        if (funnelPlotOption.maxSliceHeight != 0f) {
            val canViewPortHeight = filteredEntries.size.toFloat()
            if (heightPercentage > funnelPlotOption.maxSliceHeight) {
                // Slices are capped to the max height, so the funnel is shifted down to stay centered
                val heightToSubtract = (heightPercentage - funnelPlotOption.maxSliceHeight) / 2
                val yToStartAscend = mainViewPortTop + canViewPortHeight * heightToSubtract
                mainViewPortTop = yToStartAscend
                heightPercentage = funnelPlotOption.maxSliceHeight
            }
        }

        entries.forEachIndexed { index, entry ->
            val yValue = chart.dataInfo.getY(entry)
            val yValueInDouble = abs(getYValue(yValue))
            val currentXValueIndex = index - nullCounts

            val safeIndex = if (currentXValueIndex < 0) 0 else currentXValueIndex
            val trapeziumPoints = mutableListOf<MPPointF>()

            // Mapping current whole DataSetEntries percent value to viewport Percentage
            val widthPercentage = getYValue(
                (yValueInDouble / maxYValue * mainViewPortWidth)
            )

            val startY =
                safeIndex * heightPercentage + heightPercentage - funnelInterSpace + mainViewPortTop
            val endY = startY - (startY - (safeIndex * heightPercentage + mainViewPortTop))

            val startXStart = mainViewPortCenter.x.toFloat() - (widthPercentage / 2).toFloat()
            val startXEnd = mainViewPortCenter.x.toFloat() + (widthPercentage / 2).toFloat()
            val endXStart = mainViewPortCenter.x.toFloat() - (widthPercentage / 2).toFloat()
            val endXEnd = mainViewPortCenter.x.toFloat() + (widthPercentage / 2).toFloat()

            // Add points to trapezium in specific order for clockwise orientation
            trapeziumPoints.add(MPPointF.getInstance(startXStart, startY))
            trapeziumPoints.add(MPPointF.getInstance(startXEnd, startY))
            trapeziumPoints.add(MPPointF.getInstance(endXEnd, endY))
            trapeziumPoints.add(MPPointF.getInstance(endXStart, endY))

            // If the passed y is zero draw a plain line
            if (getYValue(yValue) == 0.0) {
                trapeziumPoints.clear()
                // Draw a line from start to end
                trapeziumPoints.add(MPPointF.getInstance(endXStart, endY))
                trapeziumPoints.add(MPPointF.getInstance(endXEnd, endY))

                trapeziumPoints.add(MPPointF.getInstance(endXEnd, endY))
                trapeziumPoints.add(MPPointF.getInstance(endXStart, endY))
            }

            val funnelSlicePoint = FunnelSlicePoint()
            funnelSlicePoint.points = trapeziumPoints
            funnelDataSetToPointMap.put(entry, funnelSlicePoint)
            if (isNullOrNan(yValue)) {
                nullCounts += 1
            }
        }

        return funnelDataSetToPointMap
    }

    /**
     * [getFunnelInterSpace]
     *
     * Generates the inter space between the slices in Funnel
     *
     * @param noOfGaps number of gaps between slices (entries count - 1)
     *
     * @param plotHeight to see the how far we can increase the gap
     *
     */
    private fun getFunnelInterSpace(chart: ZChart, noOfGaps: Int, plotHeight: Float): Float {
        val funnelPlotOption = chart.plotConfig.plotOptions[ChartType.FUNNEL] as FunnelPlotOption
        var funnelInterSpace = funnelPlotOption.interSliceSpacing
        if (funnelPlotOption.isAutoInterSliceSpacing) {
            funnelInterSpace = funnelPlotOption.funnelInterSpaceGenerator!!.getInterSpace(
                chart,
                noOfGaps,
                plotHeight
            )
        }
        return funnelInterSpace
    }

    /**
     * [generatePointsForHeightType]
     *
     * Generates [FunnelSlicePoint]'s for Type as `Height` [FunnelPlotOption.funnelType]
     *
     * @param entries list for which Funnel Shape points have to be generated
     *
     * @param chart to access the viewport information
     *
     * @param dataSet to access [DataSet.dataSetOption] information
     *
     * @return pair of entries to [FunnelSlicePoint]'s
     */
    fun generatePointsForHeightType(
        entries: List<Entry>,
        chart: ZChart,
        dataSet: DataSet? = null
    ): MutableMap<Entry, FunnelSlicePoint> {
        val funnelDataSetToPointMap: MutableMap<Entry, FunnelSlicePoint> = mutableMapOf()
        val viewPortHandler = chart.viewPortHandler

        val mainViewPortHeight = viewPortHandler.contentHeight().toFloat()
        // Filtering out the entries with null or NaN yValues
        val filteredEntries = getNonZeroEntries(chart.dataInfo, entries)
        val yMax = getYSum(chart.dataInfo, entries)
        val funnelPlotOption = chart.plotConfig.plotOptions[ChartType.FUNNEL] as FunnelPlotOption


        val funnelInterSpace = getFunnelInterSpace(
            chart,
            filteredEntries.size - 1,
            mainViewPortHeight
        ) // Space in between slices

        val mainViewPortHeightAdjusted =
            mainViewPortHeight - (filteredEntries.size - 1) * funnelInterSpace
        val mainViewPortWidth = viewPortHandler.contentWidth().toFloat()
        val mainViewPortCenter: Point

        val heightPercentInterpolator: Interpolator<Float>

        val mainViewPortHeightPercentInterpolator: Interpolator<Float>

        if (funnelPlotOption.reversed) {
            heightPercentInterpolator = InterpolatorInstanciator.getInterpolator(
                funnelPlotOption.stemWidth,
                mainViewPortWidth
            )
        } else {
            heightPercentInterpolator = InterpolatorInstanciator.getInterpolator(
                mainViewPortWidth,
                funnelPlotOption.stemWidth
            )
        }
        // Finding the bottom Y till which the Height percentage must be considered
        var heightPercentageEndY = viewPortHandler.contentBottom().toFloat()
        mainViewPortCenter = viewPortHandler.contentCenter

        if (funnelPlotOption.stemHeight != 0f && funnelPlotOption.stemWidth > 0f) {
            heightPercentageEndY -= funnelPlotOption.stemHeight
        }


        val mainViewPortTop = viewPortHandler.contentTop().toFloat()
        mainViewPortHeightPercentInterpolator =
            InterpolatorInstanciator.getInterpolator(
                mainViewPortTop,
                heightPercentageEndY
            )

        val heightPercentage =
            if (filteredEntries.isNotEmpty()) mainViewPortHeightAdjusted / filteredEntries.size else 0f

        // Generate points for each entry
        var currentEndY =
            0f // The end Y of the previous slice, from which the next slice starts
        entries.forEachIndexed { index, entry ->
            val yValue = chart.dataInfo.getY(entry)

            val yValueInDouble = abs(getYValue(yValue))
            val trapeziumPoints = mutableListOf<MPPointF>()

            var startYInViewPort = if (chart.dataInfo.isYNullOrNan(entry)) 0f else heightPercentage
            if (funnelPlotOption.funnelType == FunnelType.Height) {
                startYInViewPort = (mainViewPortHeightAdjusted * (yValueInDouble / yMax)).toFloat()
            }

            // Determining start Y and end Y for the whole Sector
            val accumulatedPercentage = getYValue(
                (currentEndY + (if (index == 0 || chart.dataInfo.isYNullOrNan(entry) || entry === filteredEntries.firstOrNull()) 0f else funnelInterSpace) + (if (index == 0) mainViewPortTop else 0f)).toDouble()
            ).toFloat()

            val trapeziumTopStartY = accumulatedPercentage
            val trapeziumTopEndY = getYValue((trapeziumTopStartY + startYInViewPort).toDouble()).toFloat()
            currentEndY = trapeziumTopEndY
            val trapeziumTopHeightPercentage = trapeziumTopEndY - trapeziumTopStartY

            val heightPercentageStartY = trapeziumTopEndY - trapeziumTopHeightPercentage
            val heightPercentageEndMiniumBarY = trapeziumTopEndY

            // HeightPercentageRange value for Start Y
            var trapeziumBottomStartXEndX = getStartXAndEndXForY(
                heightPercentInterpolator, heightPercentageStartY,
                mainViewPortHeightPercentInterpolator, mainViewPortCenter.x.toFloat()
            )

            // HeightPercentageRange value for End Y
            var trapeziumTopStartXEndX = getStartXAndEndXForY(
                heightPercentInterpolator, heightPercentageEndMiniumBarY,
                mainViewPortHeightPercentInterpolator, mainViewPortCenter.x.toFloat()
            )

            // Checking whether the slice end reaches the end of the height percentage section
            if (heightPercentageEndMiniumBarY != mainViewPortHeight && heightPercentageEndY <= (heightPercentageEndMiniumBarY + funnelInterSpace)) {
                trapeziumTopStartXEndX = getStartXAndEndXForY(
                    heightPercentInterpolator,
                    heightPercentageEndY,
                    mainViewPortHeightPercentInterpolator,
                    mainViewPortCenter.x.toFloat()
                )
            }
            if ((heightPercentageStartY >= heightPercentageEndY) && (heightPercentageEndMiniumBarY >= heightPercentageEndY)) {
                trapeziumBottomStartXEndX = getStartXAndEndXForY(
                    heightPercentInterpolator,
                    heightPercentageEndY,
                    mainViewPortHeightPercentInterpolator,
                    mainViewPortCenter.x.toFloat()
                )
                trapeziumTopStartXEndX = getStartXAndEndXForY(
                    heightPercentInterpolator,
                    heightPercentageEndY,
                    mainViewPortHeightPercentInterpolator,
                    mainViewPortCenter.x.toFloat()
                )
            }

            var trapeziumTopStartYTrapeziumTopEndXRange = floatArrayOf(0f, 0f)
            // The slice crosses the end of the height percentage section, so it gets a bend there
            if (heightPercentageEndY > heightPercentageStartY && heightPercentageEndMiniumBarY > heightPercentageEndY) {
                trapeziumTopStartXEndX = getStartXAndEndXForY(
                    heightPercentInterpolator,
                    heightPercentageEndY,
                    mainViewPortHeightPercentInterpolator,
                    mainViewPortCenter.x.toFloat()
                )
                trapeziumTopStartYTrapeziumTopEndXRange = getStartXAndEndXForY(
                    heightPercentInterpolator,
                    heightPercentageEndY,
                    mainViewPortHeightPercentInterpolator,
                    mainViewPortCenter.x.toFloat()
                )
            }
            val trapeziumTopY = trapeziumTopEndY
            // Add points to trapezium in specific order for clockwise orientation
            trapeziumPoints.add(MPPointF.getInstance(trapeziumTopStartXEndX[0], trapeziumTopY))
            trapeziumPoints.add(MPPointF.getInstance(trapeziumTopStartXEndX[1], trapeziumTopY))

            if (trapeziumTopStartYTrapeziumTopEndXRange[0] == 0f || trapeziumTopStartYTrapeziumTopEndXRange[1] == 0f) {
                trapeziumPoints.add(
                    MPPointF.getInstance(
                        trapeziumBottomStartXEndX[1],
                        heightPercentageStartY
                    )
                )
                trapeziumPoints.add(
                    MPPointF.getInstance(
                        trapeziumBottomStartXEndX[0],
                        heightPercentageStartY
                    )
                )
            } else {
                trapeziumPoints.add(
                    MPPointF.getInstance(
                        trapeziumTopStartYTrapeziumTopEndXRange[1],
                        heightPercentageEndY
                    )
                )
                trapeziumPoints.add(
                    MPPointF.getInstance(
                        trapeziumBottomStartXEndX[1],
                        heightPercentageStartY
                    )
                )
                trapeziumPoints.add(
                    MPPointF.getInstance(
                        trapeziumBottomStartXEndX[0],
                        heightPercentageStartY
                    )
                )
                trapeziumPoints.add(
                    MPPointF.getInstance(
                        trapeziumTopStartYTrapeziumTopEndXRange[0],
                        heightPercentageEndY
                    )
                )
            }

            // If the passed y is zero draw a plain line
            if (getYValue(yValue) == 0.0) {
                trapeziumPoints.clear()
                // Draw a line from start to end
                trapeziumPoints.add(
                    MPPointF.getInstance(
                        trapeziumTopStartXEndX[0],
                        heightPercentageStartY
                    )
                )
                trapeziumPoints.add(
                    MPPointF.getInstance(
                        trapeziumTopStartXEndX[1],
                        heightPercentageStartY
                    )
                )

                trapeziumPoints.add(
                    MPPointF.getInstance(
                        trapeziumTopStartXEndX[1],
                        heightPercentageStartY
                    )
                )
                trapeziumPoints.add(
                    MPPointF.getInstance(
                        trapeziumTopStartXEndX[0],
                        heightPercentageStartY
                    )
                )
            }

            val funnelSlicePoint = FunnelSlicePoint()
            funnelSlicePoint.points = trapeziumPoints
            funnelDataSetToPointMap.put(entry, funnelSlicePoint)
        }

        return funnelDataSetToPointMap
    }

    /**
     * [getEndPointsForFunnelSlicePoint]
     *
     * Returns the end points which includes top start end point,
     * top end point , bottom start and bottom end point
     *
     * @param funnelSlicePoint the [FunnelSlicePoint] from which the
     * points have to extracted from
     *
     * @return [Array] of [MPPointF]'s which includes top start end point,
     * top end point , bottom start and bottom end point
     *
     */
    fun getEndPointsForFunnelSlicePoint(funnelSlicePoint: FunnelSlicePoint?): Array<MPPointF?> {
        val endPoints = arrayOfNulls<MPPointF>(4)
        if (funnelSlicePoint == null) return endPoints
        val points = funnelSlicePoint.points
        endPoints[0] = points[0]
        endPoints[1] = points[1]
        if (points.size == 6) {
            endPoints[2] = points[3]
            endPoints[3] = points[4]
        } else {
            endPoints[2] = points[2]
            endPoints[3] = points[3]
        }
        return endPoints
    }

    /**
     * [getTextLabelBaseLinePoints]
     *
     * This function get the text label bottom points i.e start
     * endpoints for [FunnelSlicePoint] which has bend
     *
     * @return [FloatArray] of size 2 and these are bend point
     * X position of line in funnel slice point which has bend
     */
    fun getTextLabelBaseLinePoints(funnelSlicePoint: FunnelSlicePoint): FloatArray {
        val points = funnelSlicePoint.points
        /*
        * 2              3
        *  -----------------
        * 1/0             4/5
        * */
        // 4 and 5 are Points for Bend Lines for line equation
        val slope =
            (points[5].y - points[4].y) / (points[5].x - points[4].x) // slope = (Y2 - Y1) / (X2 - X1)
        // Now we need to use the Y value passed to get x value in line equation
        val yValue = currentShapeCenterPointY + LABEL_SIZE.height / 2
        val xValueForDesiredYValueForLine =
            (yValue - points[4].y + slope * points[4].x) / slope // x = (y - y1 + m*x1) / m

        val yValue2 = currentShapeCenterPointY + (LABEL_SIZE.height / 2) - points[2].y
        val xValueForDesiredYValueForStraightLine =
            (yValue2 + (-slope) * points[2].x) / (-slope) // x = (y - y1 + m*x1) / m
        return floatArrayOf(/*x*/xValueForDesiredYValueForLine, xValueForDesiredYValueForStraightLine)
    }

    /**
     * [getStartXEndXForFunnelSlicePoint]
     *
     * Returns the top start and end X values for [funnelSlicePoint]
     *
     * @param funnelSlicePoint the [FunnelSlicePoint] from which the
     * The Top start and end X values have to extracted from.
     *
     * @return [FloatArray] of size 2 and these are top start end X
     * value and bottom straight line X values
     */
    fun getStartXEndXForFunnelSlicePoint(funnelSlicePoint: FunnelSlicePoint?): FloatArray {
        val endPoints = getEndPointsForFunnelSlicePoint(funnelSlicePoint)
        return floatArrayOf(
            /*start X*/endPoints[3]!!.x,
            /* end X*/endPoints[2]!!.x
        )
    }

    /**
     * [getBottomStartXEndXForFunnelSlicePoint]
     *
     * Returns the bottom start and end X values for [funnelSlicePoint]
     *
     * @param funnelSlicePoint the [FunnelSlicePoint] from which the
     * The bottom start and end X values have to extracted from.
     *
     * @return [FloatArray] of size 2 and these are bottom start end X value
     */
    fun getBottomStartXEndXForFunnelSlicePoint(funnelSlicePoint: FunnelSlicePoint?): FloatArray {
        val endPoints = getEndPointsForFunnelSlicePoint(funnelSlicePoint)
        return floatArrayOf(
            /*start X*/endPoints[0]?.x ?: 0f,
            /* end X*/endPoints[1]?.x ?: 0f
        )
    }

    /**
     * [getTopYBottomYForFunnelSlicePoint]
     *
     * Returns the top Y and end y values for [funnelSlicePoint]
     *
     * @param funnelSlicePoint the [FunnelSlicePoint] from which the
     * The Top Y and bottom Y values have to extracted from.
     *
     * @return [FloatArray] of size 2 and these are Top Y
     * and Bottom Y
     */
    fun getTopYBottomYForFunnelSlicePoint(funnelSlicePoint: FunnelSlicePoint?): FloatArray {
        val endPoints = getEndPointsForFunnelSlicePoint(funnelSlicePoint)
        return floatArrayOf(
            /*top Y*/endPoints[3]!!.y,
            /* bottom Y*/endPoints[0]!!.y
        )
    }

    /**
     * [getMidY]
     *
     * Returns mid Y for the sector to which the [funnelSlicePoint] belongs to
     *
     * @param funnelSlicePoint for which mid Y value is calculated
     *
     * @return mid [Float] value
     */
    fun getMidY(funnelSlicePoint: FunnelSlicePoint?): Float {
        val topYBottomYForFunnelSlicePoint = getTopYBottomYForFunnelSlicePoint(funnelSlicePoint)
        return (topYBottomYForFunnelSlicePoint[0] + topYBottomYForFunnelSlicePoint[1]) / 2
    }

    /**
     * [getMidX]
     *
     * Returns mid X for the sector to which the [funnelSlicePoint] belongs to
     *
     * @param funnelSlicePoint for which mid X value is calculated
     *
     * @return mid [Float] value
     */
    fun getMidX(funnelSlicePoint: FunnelSlicePoint): Float {
        val mixMaxXEndPoints = getMidXEnds(funnelSlicePoint)

        return (mixMaxXEndPoints[0] + mixMaxXEndPoints[1]) / 2
    }

    /**
     * [getMidXEnds]
     *
     * Returns mid X values part of all bottom and top points for the
     * sector to which the [funnelSlicePoint] belongs to
     *
     * @param funnelSlicePoint for which mid X value is calculated
     *
     * @return mid [FloatArray] values
     */
    fun getMidXEnds(funnelSlicePoint: FunnelSlicePoint): FloatArray {
        val midXEnds = FloatArray(2)
        val endPoints = getEndPointsForFunnelSlicePoint(funnelSlicePoint)
        val points = funnelSlicePoint.points

        midXEnds[0] = (endPoints[0]!!.x + endPoints[3]!!.x) / 2
        midXEnds[1] = (endPoints[1]!!.x + endPoints[2]!!.x) / 2

        if (points.size == 6) {
            val midY = getMidY(funnelSlicePoint)
            if (points[2].y > midY) {
                // The starting Y is below the mid Y
                return getTextLabelBaseLinePoints(funnelSlicePoint)
            }
            midXEnds[0] = (points[0].x + points[5].x) / 2
            midXEnds[1] = (points[1].x + points[2].x) / 2
        }
        return midXEnds
    }

    /**
     * [getCenterPoint]
     *
     * Returns center point of the sector to which [funnelSlicePoint] belong
     *
     * @param funnelSlicePoint for which center has to be found
     *
     * @return center
     */
    fun getCenterPoint(funnelSlicePoint: FunnelSlicePoint): MPPointF {
        val midY = getMidY(funnelSlicePoint)
        val midX = getMidX(funnelSlicePoint)

        return MPPointF.getInstance(midX, midY)
    }

    /**
     * [getSliceWidthForFunnelPoint]
     *
     * Returns width of the sector to which [funnelSlicePoint] belongs to
     *
     * @param funnelSlicePoint for which width  has to be found
     *
     * @return sectorWidth
     */
    fun getSliceWidthForFunnelPoint(funnelSlicePoint: FunnelSlicePoint): Float {
        val midXEnds = getMidXEnds(funnelSlicePoint)
        return midXEnds[1] - midXEnds[0]
    }

    /**
     * [getSliceHeightForFunnelPoint]
     *
     * Returns height of the sector to which [funnelSlicePoint] belongs to
     *
     * @param funnelSlicePoint for which Height  has to be found
     *
     * @return sectorHeight
     */
    fun getSliceHeightForFunnelPoint(funnelSlicePoint: FunnelSlicePoint?): Float {
        val tbYs = getTopYBottomYForFunnelSlicePoint(funnelSlicePoint)
        return tbYs[1] - tbYs[0]
    }

    /**
     * [getStartXAndEndXForY]
     *
     * @param widthInterpolator to get the width of the line segment
     *
     * @param yValue to find the respective start x and end x values
     *
     * @param yInterpolator to which the interpolation must be made to calculate pecentage
     *
     * @param midX to which point x value difference must be applied
     *
     *  It is function which uses y and gets the x range values for that Y.
     *  This function is used for Line equation calculation for the given Y
     *
     */
    fun getStartXAndEndXForY(
        widthInterpolator: Interpolator<Float>,
        yValue: Float,
        yInterpolator: Interpolator<Float>,
        midX: Float
    ): FloatArray {
        val percent = yInterpolator
            .getPercentage(yValue.toDouble())

        val width_Interpolated = (widthInterpolator
            .interpolate(percent)) as Float
        val width_Interpolated_half = width_Interpolated / 2

        val startX = midX - width_Interpolated_half
        val endX = midX + width_Interpolated_half
        return floatArrayOf(startX, endX)
    }

    /**
     * [getValidEntries]
     *
     * @param dataInfo
     *
     * @param entries to filter and find the valid entries
     *
     * @return list of visible entries having valid X values.
     *
     * An empty list if none of them have valid X values
     *
     * Invalid X values are `null` and `NaN`
     */
    fun getValidEntries(dataInfo: DataInfo, entries: List<Entry>): List<Entry> {
        val validEntries = mutableListOf<Entry>()
        entries.forEach {
            if (it.isVisible && !dataInfo.isXNullOrNan(it)) {
                validEntries.add(it)
            }
        }
        return validEntries
    }

    /**
     * [getNonZeroEntries]
     *
     * @param dataInfo
     *
     * @param entries to filter and find the valid entries
     *
     * @return list of entries having valid Y values
     *
     * An empty list if none of them have valid Y values
     *
     * Invalid Y values are `null` and `NaN`
     */
    fun getNonZeroEntries(dataInfo: DataInfo, entries: List<Entry>): List<Entry> {
        val nonZeroEntries = mutableListOf<Entry>()
        entries.forEach {
            if (!dataInfo.isYNullOrNan(it)) {
                nonZeroEntries.add(it)
            }
        }
        return nonZeroEntries
    }

    /**
     * [getYMin]
     *
     * @param dataInfo
     *
     * @param entries to filter and find the valid entries
     *
     * @return minimum of all the Y values with in the passed entries
     */
    fun getYMin(dataInfo: DataInfo, entries: List<Entry>): Double {
        var minYValue = Double.MAX_VALUE

        entries.forEach {
            val yValue = dataInfo.getY(it)
            val yValueAsDouble: Double = getYValue(yValue)
            if (yValueAsDouble < minYValue) {
                minYValue = yValueAsDouble
            }
        }
        return minYValue
    }

    /**
     * [getYMax]
     *
     * @param dataInfo
     *
     * @param entries to filter and find the valid entries
     *
     * @return maximum of all the Y values with in the passed entries
     */
    fun getYMax(dataInfo: DataInfo, entries: List<Entry>): Double {
        var maxYValue = -Double.MAX_VALUE

        entries.forEach {
            val yValue = dataInfo.getY(it)
            val yValueAsDouble: Double = getYValue(yValue)
            if (yValueAsDouble > maxYValue) {
                maxYValue = yValueAsDouble
            }
        }
        return maxYValue
    }

    /**
     * [getYSum]
     *
     * @param dataInfo
     *
     * @param entries to filter and find the valid entries
     *
     * @return sum of all the Y values with in the passed entries
     */
    fun getYSum(dataInfo: DataInfo, entries: List<Entry>): Double {
        var sum = 0.0

        entries.forEach {
            val yValue = dataInfo.getY(it)
            val yValueAsDouble: Double = getYValue(yValue)
            sum += yValueAsDouble
        }
        return sum
    }

    /**
     * [getYValue]
     *
     * @param y is the y value to be converted to [Double]
     *
     * @return the value as [Double], 0.0 for `null` or `NaN` and 1.0 for non numeric values
     */
    fun getYValue(y: Any?): Double {
        if (isNullOrNan(y)) return 0.0
        val yValue = y as? Number ?: return 1.0
        return yValue.toDouble()
    }

}
