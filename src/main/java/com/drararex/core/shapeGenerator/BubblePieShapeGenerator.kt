/*
 * Turns bubble-pie datasets into arc shapes and optional value labels, and stores them on the
 * chart's bubble-pie plot object. generatePlotSeries gets the size range from getMinSize and
 * getMaxSize and maps each grouped unit's size to a pixel diameter. It places each unit through
 * the axis scales and lets the shared PIE_GENERATOR, set up by setupPieGenerator, split the unit
 * into arcs. generateDataLabel places a label beyond each arc's middle angle.
 */
package com.drararex.core.shapeGenerator

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.BubblePiePlotOption
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.jsonparser.utils.JsonObjectUtils
import com.drararex.core.layout.PieGenerator
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.BubblePiePlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.FSize
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.Logger
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.helpers.BubblePieHelper
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAsDoubleOrNan
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.getColumnIndex
import com.drararex.core.viz.getPx
import kotlin.math.cos
import kotlin.math.sin

object BubblePieShapeGenerator {

    fun generatePlotShapes(chart: ZChart) {
        val plotObject = chart.plotObjects[ChartType.BUBBLE_PIE] as BubblePiePlotObject
        plotObject.bubblePieSeries = generatePlotSeries(chart)
    }

    /**
     * The returned shapeList is never null. It is empty when no dataset is both non-empty and
     * visible, and it holds the arcs built so far if building throws.
     */
    private fun generatePlotSeries(chart: ZChart): PlotSeries {
        val plotSeries = PlotSeries()

        val dataLabels: MutableList<IShape> = mutableListOf()
        val piePlotShapes: MutableList<IShape> = mutableListOf()

        val visibleList = chart.data?.getDataSetByType(ChartType.BUBBLE_PIE)

        // A null list, or one without a non-empty visible dataset, returns here before the plot
        // option cast and any axis lookups.
        visibleList?.firstOrNull {
            it.isNotEmptyAndVisible()
        }?: return plotSeries.apply { shapeList=piePlotShapes }

        try {
            val plotOption = chart.plotConfig.plotOptions[ChartType.BUBBLE_PIE] as BubblePiePlotOption
            val sizeIdx = plotOption.sizeIndex
            val valIdx = plotOption.pieValIndex

            val minBubbleSize = getMinSize(chart.data!!.getDataSetByType(ChartType.BUBBLE_PIE), sizeIdx)
            val maxBubbleSize = getMaxSize(chart.data!!.getDataSetByType(ChartType.BUBBLE_PIE), sizeIdx)

            // Sizes are mapped in two steps: bubbleRadiusRange turns a raw size into the value
            // getPercentage gives over the data's size span, and shapeSizeInterpolator turns that
            // value into pixels between the option's minimum and maximum shape sizes.
            val bubbleRadiusRange = InterpolatorInstanciator.getInterpolator(minBubbleSize, maxBubbleSize)
            val shapeSizeInterpolator = InterpolatorInstanciator.getInterpolator(plotOption.minimumShapeSizeInPixel, plotOption.maximumShapeSizeInPixel)

            val bubbleDataUnits = BubblePieHelper.groupBubblePieLayout(chart.dataInfo, visibleList, sizeIdx, valIdx)
            val xScale = chart.xAxis!!.zScale!!
            // A fixed 5dp gap, in pixels, between an arc's outer edge and its label.
            val dataValOffset = JsonObjectUtils.convertDpToPixel(5F)

            for (bubbleDataUnit in bubbleDataUnits) {
                val yAxis = chart.getYAxis(bubbleDataUnit.yAxisIndex)!!
                val yScale = yAxis.zScale!!

                val bubbleCenterX = xScale.getRange(bubbleDataUnit.x).toFloat()
                val bubbleCenterY = yScale.getRange(bubbleDataUnit.y).toFloat()

                // A unit with no size value uses the interpolator's result at 0.0 instead of being
                // skipped. The result is a diameter, so the arcs below use half of it.
                val bubbleShapeSize = if (bubbleDataUnit.size.isNaN()) shapeSizeInterpolator.interpolate(0.0).toFloat() else shapeSizeInterpolator.interpolate(bubbleRadiusRange.getPercentage(bubbleDataUnit.size)).toFloat()

                // setting up pie chart
                val pie = PIE_GENERATOR.apply {
                    // PIE_GENERATOR is one shared instance, so its value and angle functions are
                    // reset from this plot option before every render.
                    setupPieGenerator(this, plotOption)
                }

                val arcs = pie.render(bubbleDataUnit.pieValues.keys.toTypedArray())
                val bubblePieShapes = mutableListOf<ArcShape>()

                val anchor = MPPointF.getInstance(0.5F, 0.5F)
                val isRotated = chart.plotConfig.isRotated
                // Example: a 40px bubble with innerRadiusPercent 0.5 gives innerRadius 20, so the
                // outer radius is 20 and the inner radius is 10. A percent of 0 leaves
                // innerArcEnabled false.
                val innerRadius = bubbleShapeSize * plotOption.innerRadiusPercent

                arcs.forEach { arc ->
                    val arcShape = ArcShape()
                    // The arc stores its end angle and its span, while startAngle carries the
                    // option's rotation for the whole pie.
                    arcShape.absoluteAngle = arc.endAngle.toFloat()
                    arcShape.sliceAngle = (arc.endAngle - arc.startAngle).toFloat()
                    arcShape.centerX = bubbleCenterX
                    arcShape.centerY = bubbleCenterY
                    arcShape.radius = bubbleShapeSize/2
                    arcShape.innerArcRadius = innerRadius/2
                    arcShape.color = chart.getColor(arc.data as Entry).toRgb()
                    arcShape.value = arc.value!!
                    arcShape.startAngle = plotOption.rotationAngle.toFloat()
                    arcShape.data = arc.data
                    arcShape.cornerRadiusInDp = plotOption.cornerRadiusInDp
                    val assignedDataset = chart.data!!.getDataSetForEntry(arc.data as Entry)
                    val renderer = assignedDataset?.dataSetOption?.shapeRenderer
                    if (renderer != null) {
                        arcShape.shapeRenderer = renderer
                    }

                    arcShape.innerArcEnabled = innerRadius > 0f
                    arcShape.sliceSpace = 0
                    arcShape.gradient = plotOption.gradient

                    bubblePieShapes.add(arcShape)

                    // data labels
                    if (assignedDataset != null && assignedDataset.isDrawValuesEnabled) {

                        // Get data label offsets from the assigned dataset
                        val labelOffsetX = getPx(assignedDataset.valueOffset.x.toDouble())
                        val labelOffsetY = getPx(assignedDataset.valueOffset.y.toDouble())

                        // Without y column metadata for the dataset's axis and column, the arc is
                        // still drawn but gets no label.
                        val md = chart.metaInfo.getYColumn(assignedDataset.getAxisIndex(), assignedDataset.getColumnIndex())
                        if (md != null) {
                            // dataLabel formatter custom formatter should be set.. not the normal one
                            val formatter = md.currentFormatter.dataLabelsFormat

                            val txt = formatter.formatValue(arcShape.data as Entry, bubbleDataUnit.y, ValueFormat.DATA_TYPE, yAxis.dataType)

                            // if the text size is smaller than the shape, than those datalabels only will be added
                            if (plotOption.showLongDataLabels || (TEXT_SIZE.width < bubbleShapeSize && TEXT_SIZE.height < bubbleShapeSize)) {
                                val dataLabel = generateDataLabel(txt,arcShape, assignedDataset, anchor, dataValOffset, labelOffsetX, labelOffsetY, isRotated)
                                dataLabels.add(dataLabel)
                            }
                        }
                    }

                }

                piePlotShapes.addAll(bubblePieShapes)

            }


            plotSeries.shapeList = piePlotShapes
            plotSeries.subShapes = dataLabels

        }catch (e: Exception){
            // The series keeps the arcs added before the failure, and subShapes stays unset if the
            // failure came before the assignment above.
            Logger.error("Bubble pie", "Error on creating shapes for bubble pie in generator")
        }

        plotSeries.shapeList = piePlotShapes
        return plotSeries
    }

    /**
     * Only visible entries of visible datasets count, and NaN or missing indexes are skipped. It
     * returns Double.MAX_VALUE when nothing qualifies.
     */
    fun getMinSize(sets: List<DataSet>, sizeIndex: Int): Double {
        var minVal = Double.MAX_VALUE
        sets.filter {
            it.isVisible
        }.forEach {
            it.values!!.filter { entry ->
                entry.isVisible
            }.forEach { entry ->

                val eval = getAsDoubleOrNan(entry.values.getOrNull(sizeIndex))
                    if (!eval.isNaN() && eval < minVal) {
                        minVal = eval
                    }

            }
        }

        return minVal
    }

    fun getMaxSize(sets: List<DataSet>, sizeIndex: Int): Double {
        // Starts at the most negative finite double, which is returned when no visible entry has a
        // size.
        var maxVal = -1.7976931348623157E308
        sets.filter {
            it.isVisible
        }.forEach {
            it.values!!.filter { entry ->
                entry.isVisible
            }.forEach { entry ->
                var eval = getAsDoubleOrNan(entry.values.getOrNull(sizeIndex))
                if (!eval.isNaN() && eval > maxVal) {
                    maxVal = eval
                }
            }
        }

        return maxVal
    }

    fun setupPieGenerator(generator: PieGenerator<Entry>, plotOption: BubblePiePlotOption) {
        // Slice values come from the entry's pieValIndex column, or NaN when that column is
        // missing. Every pie spans 0 to maxAngle.
        generator.value = { entry ->
            getAsDoubleOrNan(entry.values.getOrNull(plotOption.pieValIndex))
        }
        generator.startAngle = { 0.0 }
        generator.endAngle = { plotOption.maxAngle.toDouble() }
    }

    fun generateDataLabel(formattedLabel: String, arcShape: ArcShape, currentDataSet: DataSet, anchor: MPPointF, valOffset: Float, labelXOffSet: Float, labelYOffSet: Float,isRotated:Boolean ): TextShape {
        // we need the mid to the centroid to set the position of the label
        val midAngle = PieHelper.getMidAngle(arcShape)
        val radius = arcShape.radius + valOffset
        val midAngleRadians = (CommonUtils.FDEG2RAD * midAngle).toDouble()

        // As named, y takes centerX plus the cosine term and x takes centerY plus the sine term.
        // Example: centerX 100, radius 20, valOffset 5 and a middle angle of 0 give y = 125.
        var y = arcShape.centerX + cos(midAngleRadians).toFloat() * radius
        val x = arcShape.centerY + radius * sin(midAngleRadians).toFloat()

        // A midAngle of up to 90 or from 270 adds half the text width to y, and any other angle
        // subtracts it.
        if((midAngle <= 90f) || (midAngle>=270f))
            y += TEXT_SIZE.width/2
        else
            y -= TEXT_SIZE.width/2

        return BubbleShapeGenerator.generateLabels(isRotated, labelXOffSet, labelYOffSet, y, x, anchor, formattedLabel, currentDataSet)
    }


    private val PIE_GENERATOR = PieGenerator<Entry>()

    // Label size used for the fitting check and label placement
    private val TEXT_SIZE = FSize.getInstance(0.0F, 0.0F)

}
