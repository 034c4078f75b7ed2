package com.drararex.core.viz

import com.drararex.core.axis.AxisHelper
import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.WaterfallDataSetOption
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.WaterfallPlotOption
import com.drararex.core.data.property.Range
import com.drararex.core.data.property.SortedRange
import com.drararex.core.highlight.IShapeHighlighter
import com.drararex.core.preprocessors.ColorDataProcessor
import com.drararex.core.recognizer.PinchEventRecognizer
import com.drararex.core.shape.AbstractShape
import com.drararex.core.utils.EntryRenderInfo
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.ZCMatrix
import com.drararex.core.utils.helpers.CommonHelper

import kotlin.math.abs

open class ZChart : ChartBase() {

    private val colorDataProcessor = ColorDataProcessor(this)
    private var previousFixedScale: Float = 0.0f
    private var finalYDataValues: MutableMap<Int, MutableMap<Int, LinkedHashMap<Int, EntryRenderInfo>>> = mutableMapOf()
    private lateinit var mMatrix: ZCMatrix

    fun performZoom(recognizer: PinchEventRecognizer, anchorPoint: MPPointF, mode: Int) {
        val touchPoint = CommonHelper.getTrans(this, anchorPoint.x, anchorPoint.y)
        val touchX = touchPoint.x
        val touchY = touchPoint.y

        val handler = this.viewPortHandler
        val rotated = plotConfig.isRotated
        // A rotated chart swaps the X and Y zoom modes
        val mode = if (rotated) {
            // Mode 1 and mode 2 are exchanged here so that later branches always act on the
            // chart's logical axes. Mode 0 and any other value pass through unchanged.
            if (mode == 1) {
                2
            } else {
                1
            }
        } else {
            mode
        }

        if (mode == 0) {
            // A scale below 1.0 means the pinch is zooming out. Each axis is checked against the
            // handler's limit in that direction, so zooming stops at the bound without resetting.
            val isDeZoomTransaction = recognizer.scale < 1.0f
            var canTransformMoreX =
                    if (isDeZoomTransaction) handler.canZoomOutMoreX() else handler.canZoomInMoreX()
            val canTransformMoreY =
                    if (isDeZoomTransaction) handler.canZoomOutMoreY() else handler.canZoomInMoreY()
            // A disabled axis gets a scale of 1.0, so the matrix is rebuilt but the axis does not
            // change size.
            val scaleX = if (plotConfig.isScaleXEnabled) recognizer.scale.toDouble() else 1.0
            val scaleY = if (plotConfig.isScaleYEnabled) recognizer.scale.toDouble() else 1.0
            if (canTransformMoreX) {
                // The matrix is reset and then rebuilt from the axis's current touch matrix, so
                // each pinch step is applied on top of the accumulated zoom.
                mMatrix.reset()
                mMatrix = mMatrix.append(viewPortHandler.xTouchMatrix)
                mMatrix.scale(scaleX, 1.0, touchX, touchY)
                viewPortHandler.refreshX(mMatrix, this, false)
            }
            if (canTransformMoreY) {
                mMatrix.reset()
                mMatrix = mMatrix.append(this.viewPortHandler.yTouchMatrix)
                // The Y refresh is given touchY as the first pivot coordinate and touchX as the
                // second, the reverse of the X branch above.
                mMatrix.scale(scaleY, 1.0, touchY, touchX)
                viewPortHandler.refreshY(mMatrix, this, false)
            }
        } else if (mode == 1 && plotConfig.isScaleXEnabled) {
            val isDeZoomTransactionX = recognizer.scale < 1.0f
            val canTransformMoreX =
                    if (isDeZoomTransactionX) handler.canZoomOutMoreX() else handler.canZoomInMoreX()
            if (canTransformMoreX) {
                mMatrix.reset()
                mMatrix = mMatrix.append(this.viewPortHandler.xTouchMatrix)
                mMatrix.scale(recognizer.scale.toDouble(), 1.0, touchX, touchY)
                this.viewPortHandler.refreshX(mMatrix, this, false)
            }
        } else if (mode == 2 && plotConfig.isScaleYEnabled) {
            val isDeZoomTransactionY = recognizer.scale < 1.0f
            val canTransformMoreY =
                    if (isDeZoomTransactionY) handler.canZoomOutMoreY() else handler.canZoomInMoreY()
            if (canTransformMoreY) {
                mMatrix.reset()
                mMatrix = mMatrix.append(this.viewPortHandler.yTouchMatrix)
                // This Y-only branch passes touchX then touchY, which differs from the pivot order
                // in the combined branch above.
                mMatrix.scale(recognizer.scale.toDouble(), 1.0, touchX, touchY)
                viewPortHandler.refreshY(mMatrix, this, false)
            }
        }

        // Padding is cleared before min/max and offsets are recalculated, so the new extents are
        // computed without the earlier padding.
        mXAxis.setPadding(0.0)
        for (axis in yAxisList) {
            axis.setPadding(0.0)
        }

        calcMinMaxInAxis(false, false)
        calculateOffsets()
        plotPrepared(false)
        // The fixed scale follows the X scale only after a change of at least 0.5
        if (abs(previousFixedScale - viewPortHandler.scaleX) >= 0.5f) {
            previousFixedScale = viewPortHandler.scaleX
        }
        setupScreenPxMapping()
        plotAffected()
        invalidate()

        val rangeUpdateListener = plotConfig.rangeUpdateListener
        if (rangeUpdateListener != null) {
            val currentXAxisMinDomain = AxisHelper.getCurrentAxisMinDomain(this, xAxis)
            val currentXAxisMaxDomain = AxisHelper.getCurrentAxisMaxDomain(this, xAxis)
            if (xAxis.zScale.isOrdinal) {
                // For an ordinal scale the domain bounds are category strings and are reported as
                // indices. A bound that is not in the current list gives -1.
                val from = xAxis.currentCategories.indexOf(currentXAxisMinDomain as String)
                val to = xAxis.currentCategories.indexOf(currentXAxisMaxDomain as String)
                plotConfig.rangeUpdateListener!!.onXRangeUpdated(from, to)
            } else {
                plotConfig.rangeUpdateListener!!.onXRangeUpdated(
                    currentXAxisMinDomain as Double,
                    currentXAxisMaxDomain as Double
                )
            }
        }

        MPPointF.recycleInstance(touchPoint)
    }

    fun getColor(set: DataSet?, entry: Entry?): Color {
        if (set == null || entry == null) {
            return chartConfig.plotConfig.legendData.nullColor
        }
        val options = plotConfig.plotOptions[set.chartType]
        if (options == null) {
            return Colors.getBlack()
        }
        // A colour index of -1 means colour by key instead of by value. Pie, funnel and
        // multi-colour bar charts take the colour from each entry's X, while other charts take it
        // from the set label.
        if (options.colourIndex == -1) {
            if (set.chartType == ChartType.PIE ||
                set.chartType == ChartType.FUNNEL ||
                (set.chartType == ChartType.BAR && (options as BarPlotOptions).multiColorEnabled)
            ) {
                return colorDataProcessor.scale!!.getColor(entry.getX())
                    ?: chartConfig.plotConfig.legendData.nullColor
            }
            return colorDataProcessor.scale!!.getColor(set.label!!)
                ?: chartConfig.plotConfig.legendData.nullColor
        } else {
            if (set.chartType == ChartType.WATERFALL) {
                val waterfallOptions = options as WaterfallPlotOption
                val isCascadeEntry =
                    if (waterfallOptions.cascadeCategoriesDataIndex >= 0 &&
                        entry.values[waterfallOptions.cascadeCategoriesDataIndex].toString().toInt() !=
                        0
                    ) {
                        true
                    } else false
                val waterfallDataSetOption = set.dataSetOption as? WaterfallDataSetOption
                if (waterfallDataSetOption != null) {
                    // The precedence order is cascade, then rising for Y at or above 0, then
                    // falling for Y below 0. A NaN Y matches neither comparison and falls through
                    // to the scale colour.
                    if (isCascadeEntry && waterfallDataSetOption?.cascadeCategoriesColor != null) {
                        return waterfallDataSetOption?.cascadeCategoriesColor!!
                    }
                    if (entry.getYAsDoubleOrNan() >= 0 &&
                        waterfallDataSetOption?.risingCategoriesColor != null
                    ) {
                        return waterfallDataSetOption?.risingCategoriesColor!!
                    }
                    if (entry.getYAsDoubleOrNan() < 0 &&
                        waterfallDataSetOption?.fallingCategoriesColor != null
                    ) {
                        return waterfallDataSetOption?.fallingCategoriesColor!!
                    }
                }
                return colorDataProcessor.scale!!.getColor(
                    entry.values.getOrNull(options.colourIndex)
                )
                    ?: chartConfig.plotConfig.legendData.nullColor
            }
            return colorDataProcessor.scale!!.getColor(entry.values.getOrNull(options.colourIndex))
                ?: chartConfig.plotConfig.legendData.nullColor
        }
    }

    fun getColor(entry: Entry): Color {
        // When packed bubbles are present, entries are looked up as children, because their owning
        // set is not found by the plain lookup.
        return if (plotObjects.containsKey(ChartType.PACKED_BUBBLE)) {
            getColor(data!!.getDataSetForChildEntry(entry), entry)
        } else getColor(data!!.getDataSetForEntry(entry), entry)
    }

    fun getShapesForObject(objects: List<Any?>?, type: ChartType): ArrayList<AbstractShape> {
        val list = ArrayList<AbstractShape>()
        if (plotObjects.containsKey(type)) {
            objects?.forEach { obj ->
                val shapeData = plotObjects[type]!!.getShapeForObject(obj)
                shapeData?.let { list.add(it as AbstractShape) }
            }
        }
        return list
    }

    private fun prepareMinMaxOfLinearDataFromData() {
        if (data == null) {
            return
        }

        // The sentinels start inverted, so if no visible set has a numeric X, the range stays at
        // MAX_VALUE to -MAX_VALUE.
        var xMin = Double.MAX_VALUE
        var xMax = -Double.MAX_VALUE

        for (set in data!!.dataSets) {
            var range = dataInfo.yMinMaxMap[set.axisIndex]
            if (range == null) {
                // A range stored for the axis is widened in place. Several sets on one axis
                // therefore build up into a single range.
                range = Range(Double.MAX_VALUE, -Double.MAX_VALUE)
            }
            if (set.isVisible) {
                for (e in set.values) {
                    val xValue = dataInfo.getX(e).asDoubleOrNan
                    val yValue = dataInfo.getY(e).asDoubleOrNan
                    // A NaN value is skipped, so it never widens the range.
                    if (!yValue.isNaN()) {
                        if (yValue < range.from) range.from = yValue.toDouble()
                        if (yValue > range.to) range.to = yValue.toDouble()
                    }
                    if (!xValue.isNaN()) {
                        if (xValue < xMin) xMin = xValue
                        if (xValue > xMax) xMax = xValue
                    }
                }
            }
            dataInfo.yMinMaxMap[set.axisIndex] = range
        }

        dataInfo.xMinMax.from = xMin
        dataInfo.xMinMax.to = xMax
    }

    private fun prepareMinMaxOfLinearData() {
        var yMin = 0.0
        var yMax = 0.0

        var xMin = Double.MAX_VALUE
        var xMax = -Double.MAX_VALUE

        val isXCategorical = mXAxis.isCategoryScale

        for (axis in yAxisList) {
            if (!axis.configs.enabled && axis.isCategoryScale) {
                // A disabled category axis is pinned to 0..0 and its data is ignored.
                dataInfo.yMinMaxMap[indexOf(axis)] = SortedRange(0.0, 0.0)
                continue
            }
            val dataSetValues = finalYDataValues[indexOf(axis)] ?: continue
            // An axis whose map holds no sets gets 0..0 rather than the inverted sentinels.
            if (dataSetValues.keys.isEmpty()) {
                yMin = 0.0
                yMax = 0.0
            } else {
                yMin = Double.MAX_VALUE
                yMax = -Double.MAX_VALUE
            }

            for (index in dataSetValues.keys) {
                val dataSet = data!!.getDataSetByIndex(index)
                val stackedYMap = dataSetValues[index]!!
                stackedYMap.values.forEach {
                    val to = it.to
                    if (to.asDoubleOrNan < yMin) yMin = to.asDoubleOrNan
                    if (to.asDoubleOrNan > yMax) yMax = to.asDoubleOrNan
                    if (!isXCategorical) {
                        val xd = it.x.asDoubleOrNan
                        if (xd < xMin) xMin = xd
                        if (xd > xMax) xMax = xd
                    }
                }

                // Range-type charts also span down to their lower values
                if (dataSet!!.chartType == ChartType.AREA_RANGE ||
                    dataSet.chartType == ChartType.BOXPLOT ||
                    dataSet.chartType == ChartType.BAR_RANGE
                ) {
                    stackedYMap.values.forEach {
                        val from = it.from
                        if (from.asDoubleOrNan < yMin) yMin = from.asDoubleOrNan
                        if (from.asDoubleOrNan > yMax) yMax = from.asDoubleOrNan
                    }
                }
            }
            dataInfo.yMinMaxMap[indexOf(axis)] = SortedRange(yMin, yMax)
        }

        if (!isXCategorical) {
            dataInfo.xMinMax.from = xMin
            dataInfo.xMinMax.to = xMax
        } else {
            // Categorical X axes take their extent from the categories rather than from numbers,
            // so this range is held at 0..0.
            dataInfo.xMinMax.from = 0.0
            dataInfo.xMinMax.to = 0.0
        }
    }


    private fun updateMinMaxOfLinearDataForComponents(
        datasets: List<DataSet>,
        componentIndices: IntArray
    ) {
        datasets.forEach { set ->
            val range = dataInfo.yMinMaxMap[set.axisIndex] ?: return@forEach
            set.values.forEach { entry ->
                componentIndices.forEach { idx ->
                    // Ensure the component index is valid for the current entry
                    if (idx >= 0 && idx < entry.values.size) {
                        val v = entry.values[idx]
                        // A component may hold several values, as a list or an array. Each element
                        // widens the range, and NaN elements change nothing.
                        if (v is List<*>) {
                            v.forEach {
                                val value = it.asDoubleOrNan
                                if (value < range.from) range.from = value
                                if (value > range.to) range.to = value
                            }
                        } else if (v is Array<*>) {
                            v.forEach {
                                val value = it.asDoubleOrNan
                                if (value < range.from) range.from = value
                                if (value > range.to) range.to = value
                            }
                        } else {
                            val value = v.asDoubleOrNan
                            if (value < range.from) {
                                range.from = value
                            }
                            if (value > range.to) {
                                range.to = value
                            }
                        }
                    }
                }
            }
        }
    }

    fun getColor(set: DataSet): Color {
        return colorDataProcessor.scale!!.getColor(set.label!!) ?: chartConfig.plotConfig.legendData.nullColor
    }

    fun getPlotHighlighter(chartType: ChartType): IShapeHighlighter? {
        var plotHighlighter = plotConfig.highlighters[chartType]
        if (plotHighlighter == null) {
            // A highlighter configured for the chart type overrides the default one, and null is
            // returned when neither exists.
            plotHighlighter = defaultHighlighter[chartType]
        }
        return plotHighlighter
    }

    private fun Entry.getYAsDoubleOrNan(): Double {
        return dataInfo.getY(this).asDoubleOrNan
    }

    private fun Entry.getXAsDoubleOrNan(): Double {
        return dataInfo.getX(this).asDoubleOrNan
    }

    private fun Entry.getXString(): String? {
        return dataInfo.getX(this) as? String
    }

    private fun Entry.getYString(): String? {
        return dataInfo.getY(this) as? String
    }

    private fun Entry.getX(): Any? {
        return dataInfo.getX(this)
    }

    private fun Entry.getY(): Any? {
        return dataInfo.getY(this)
    }

}
