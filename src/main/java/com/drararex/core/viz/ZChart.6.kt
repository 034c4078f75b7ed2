package com.drararex.core.viz

import com.drararex.core.axis.TimeScaleTickHelper
import com.drararex.core.components.ZAxis
import com.drararex.core.js.plot.geo.GeoMapDataWrapper
import com.drararex.core.js.plot.packedbubble.PackedBubbleDataWrapper
import com.drararex.core.js.plot.sankey.SankeyDataWrapper
import com.drararex.core.js.plot.sunburst.SunBurstDataWrapper
import com.drararex.core.js.plot.wordcloud.WordCloudDataWrapper
import com.drararex.core.shape.AxisObject
import com.drararex.core.shape.AxisObjectGroup
import com.drararex.core.shapeGenerator.BarRangeShapeGenerator
import com.drararex.core.shapeGenerator.BarShapeGenerator
import com.drararex.core.shapeGenerator.BoxPlotShapeGenerator
import com.drararex.core.shapeGenerator.BubblePieShapeGenerator
import com.drararex.core.shapeGenerator.BubbleShapeGenerator
import com.drararex.core.shapeGenerator.DialShapeGenerator
import com.drararex.core.shapeGenerator.FunnelShapeGenerator
import com.drararex.core.shapeGenerator.HeatMapShapeGenerator
import com.drararex.core.shapeGenerator.LineShapeGenerator
import com.drararex.core.shapeGenerator.NoteShapeGenerator
import com.drararex.core.shapeGenerator.PieShapeGenerator
import com.drararex.core.shapeGenerator.PolarAxisGroupGenerator
import com.drararex.core.shapeGenerator.RadiusAxisGroupGenerator
import com.drararex.core.shapeGenerator.ScatterShapeGenerator
import com.drararex.core.shapeGenerator.ZAxisGroupGenerator

open class ZChart : ChartBase() {

    private var axisObjectGroup: AxisObjectGroup = AxisObjectGroup()
    private var geoMapDataWrapper: GeoMapDataWrapper? = null
    private var packedBubbleDataWrapper: PackedBubbleDataWrapper? = null
    private var sunBurstDataWrapper: SunBurstDataWrapper? = null
    private var wordCloudDataWrapper: WordCloudDataWrapper? = null
    private var sankeyDataWrapper: SankeyDataWrapper? = null
    private var invalidateForWordCloud = false
    private fun prepareShapes(isNewData: Boolean) {

        if (plotObjects.containsKey(ChartType.PIE)) {
            PieShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.DIAL)) {
            DialShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.FUNNEL)) {
            FunnelShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.RADAR)) {
            LineShapeGenerator.generateRadarPlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.BAR)) {
            BarShapeGenerator.generatePlotShapes(this)
        }

        if (plotObjects.containsKey(ChartType.LINE)) {
            LineShapeGenerator.generatePlotShapes(this, ChartType.LINE)
        }

        if (plotObjects.containsKey(ChartType.AREA)) {
            LineShapeGenerator.generatePlotShapes(this, ChartType.AREA)
        }
        if (plotObjects.containsKey(ChartType.AREA_RANGE)) {
            LineShapeGenerator.generateAreaPlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.SCATTER)) {
            ScatterShapeGenerator.generatePlotShapes(this)
        }

        if (plotObjects.containsKey(ChartType.BUBBLE)) {
            BubbleShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.BUBBLE_PIE)) {
            BubblePieShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.HEAT_MAP)) {
            HeatMapShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.PACKED_BUBBLE)) {
            packedBubbleDataWrapper?.prepareShapes(isNewData)
        }
        if (plotObjects.containsKey(ChartType.GEO_HEATMAP)) {
            // If the chart has this type, its wrapper must already be set, or this throws. The
            // same holds for the word cloud, sankey and sunburst wrappers below. The packed bubble
            // wrapper is skipped when null.
            geoMapDataWrapper!!.prepareShapes(isNewData)
        }
        // The invalidate flag is consumed and cleared here. If a sankey is also present, it
        // receives false, because the word cloud cleared the flag first.
        if (plotObjects.containsKey(ChartType.WORD_CLOUD)) {
            wordCloudDataWrapper!!.prepareShapes(isNewData, invalidateForWordCloud)
            invalidateForWordCloud = false
        }
        // This reads the flag that the word cloud block may already have cleared, then clears it
        // again.
        if (plotObjects.containsKey(ChartType.SANKEY)) {
            sankeyDataWrapper!!.prepareShapes(isNewData, invalidateForWordCloud)
            invalidateForWordCloud = false
        }
        if (plotObjects.containsKey(ChartType.WATERFALL)) {
            BarShapeGenerator.generatePlotShapesForWaterFall(this)
        }
        if (plotObjects.containsKey(ChartType.SUNBURST)) {
            sunBurstDataWrapper!!.prepareShapes(isNewData)
        }

        if (plotObjects.containsKey(ChartType.BOXPLOT)) {
            BoxPlotShapeGenerator.generatePlotShapes(this)
        }
        if (plotObjects.containsKey(ChartType.BAR_RANGE)) {
            BarRangeShapeGenerator.generatePlotShapes(this)
        }


        // Axis values are computed after all plot shapes exist and before the axis groups are
        // built from them.
        if (mXAxis.configs.enabled) mXAxis.computeAxisValues(this)

        yAxisList.forEach { axis ->
            if (axis.configs.enabled) axis.computeAxisValues(this)
        }

        val axesList = mutableListOf<AxisObject>()
        if (!this.isNonAxisChart) {

            // Y axes are handled first, so a polar y axis is known when the x axis is processed
            // and can become that axis's radius axis. If several y axes are polar, the last one is
            // kept.
            var polarAxis: ZAxis? = null
            yAxisList.forEach { axis ->
                if (axis.configs.enabled && axis.isPolarAxis) {
                    axesList.add(PolarAxisGroupGenerator.generateAxisGroup(this, axis))
                    polarAxis = axis
                } else if (axis.configs.enabled && mXAxis.isPolarAxis) {
                    axesList.add(RadiusAxisGroupGenerator.generateAxisGroup(this, axis, mXAxis))
                } else if (axis.configs.enabled && !axis.isPolarAxis) {
                    axesList.add(ZAxisGroupGenerator.generateAxisGroup(this, axis))
                }
            }
            mXAxis.let { axis ->
                if (axis.configs.enabled && axis.isPolarAxis) {
                    axesList.add(PolarAxisGroupGenerator.generateAxisGroup(this, axis))
                } else if (axis.configs.enabled && polarAxis != null) {
                    axesList.add(RadiusAxisGroupGenerator.generateAxisGroup(this, axis, polarAxis!!))
                } else if (axis.configs.enabled && !axis.isPolarAxis) {
                    axesList.add(ZAxisGroupGenerator.generateAxisGroup(this, axis))
                }
            }

        }

        // This replaces the previous axes each time, so disabled axes drop out of the drawn group.
        axisObjectGroup.axesList = axesList
        //note shapes
        if (plotConfig.notes != null) {
            noteShapes = NoteShapeGenerator.generateNotes(this)
        }
        //preRenderCallBack
        plotConfig.preRenderCallBack?.onShapesPrepared(this, plotObjects)

    }

    /**
     * This returns null for an index outside the list instead of throwing.
     */
    fun getYAxis(axisIndex: Int): ZAxis? {
        return yAxisList.getOrNull(axisIndex)

    }

       fun updateYAxisVisiblity() {
        // This only acts when both custom data and chart data are present. Otherwise the current
        // axis visibility is left unchanged.
        data?.let { data ->
            if (!isCustomDataEmpty && !data.isEmpty) {
                // The x axis starts hidden and is shown again only when at least one y axis has a
                // visible dataset. A chart whose visible datasets are all word clouds ends up with
                // no axes shown.
                mXAxis.configs.enabled = false
                //set visiblity of axis based on axis index of visible datasets
                val visibleDataSetAxisIndexes = mutableSetOf<Int>()
                data.dataSets.forEach { dataSet ->
                    if (dataSet.isVisible && dataSet.chartType != ChartType.WORD_CLOUD) {
                        visibleDataSetAxisIndexes.add(getAxisIndex(dataSet))
                    }
                }

                yAxisList.forEachIndexed { index, axis ->
                    if (visibleDataSetAxisIndexes.contains(index)) {
                        axis.configs.enabled = true
                        mXAxis.configs.enabled = true
                    } else {
                        axis.configs.enabled = false
                    }
                }
            }
        }

    }

    /**
     * Swaps the positions of two y axes in the axis list together with their orients.
     */
    fun swapAxis(axisIndexA: Int, axisIndexZ: Int) {
        val axisA = getYAxis(axisIndexA)
        val axisZ = getYAxis(axisIndexZ)
        if (axisA != null && axisZ != null) {
            val axisAOrient = axisA.configs.orient
            val axisZOrient = axisZ.configs.orient

            val indexAisAxisA = yAxisList.indexOf(axisA)
            val indexAisAxisZ = yAxisList.indexOf(axisZ)

            val aAtAIndex = yAxisList[indexAisAxisZ]
            val ZAtZIndex = yAxisList[indexAisAxisA]

            yAxisList.remove(axisZ)
            yAxisList.remove(axisA)
            // The order of these two inserts depends on which axis sits earlier, so the first
            // insert never shifts the index used by the second.
            if (indexAisAxisA <= indexAisAxisZ) {
                yAxisList.add(indexAisAxisA, aAtAIndex)
                yAxisList.add(indexAisAxisZ, ZAtZIndex)
            } else {
                yAxisList.add(indexAisAxisZ, ZAtZIndex)
                yAxisList.add(indexAisAxisA, aAtAIndex)
            }

            //orient swap
            axisA.configs.orient = axisZOrient
            axisZ.configs.orient = axisAOrient

            // Axis order decides which datasets map to which axis, so data and layout are
            // refreshed after the swap.
            notifyDataSetChanged(false)
            invalidate()
        }
    }

    private fun updateTimeScaleObject() {
        // The cast assumes a date-time axis always carries a TimeScaleTickHelper and throws
        // otherwise.
        if (mXAxis.isDateTimeScale) {
            (mXAxis.axisTickHelper as TimeScaleTickHelper).apply {
                val xColumn =
                    chartConfig.metaInfo.columns.getOrNull(chartConfig.metaInfo.xColumnIndex)
                xColumn?.dateTimeFormatter?.let {
                    // With auto tick enabled, the tick type is chosen from the x data range, and
                    // the choice is written back to the formatter before the helper copies it.
                    if (it.useAutoTick) {
                        it.tickType =
                            TimeScaleTickHelper.getDateTimeRange(dataInfo.xMin, dataInfo.xMax)
                    }
                    dateTimeTickType = it.tickType
                    useUTC = it.useUTC
                }
            }
        }
        // set time scale for y as well
        yAxisList.forEachIndexed { index, yAxis ->
            if (yAxis.isDateTimeScale) {
                (yAxis.axisTickHelper as TimeScaleTickHelper).apply {
                    // For each y axis, the date-time settings come from the first column mapped to
                    // that axis index.
                    val yColumn = chartConfig.metaInfo.getYColumn(index, 0)
                    yColumn?.dateTimeFormatter?.let {
                        if (it.useAutoTick) {
                            it.tickType = TimeScaleTickHelper.getDateTimeRange(
                                dataInfo.getYMin(index),
                                dataInfo.getYMax(index)
                            )
                        }
                        dateTimeTickType = it.tickType
                        useUTC = it.useUTC
                    }
                }
            }
        }
    }

    protected fun calcMinMaxInAxis(isNewXData: Boolean, isNewYData: Boolean) {

        // Pie data only needs angles, not axis ranges. This returns before the data check below,
        // so a pie never reaches it.
        if (plotObjects.containsKey(ChartType.PIE)) {
            PieShapeGenerator.calcAnglesForPieData(this)
            return
        }
        val axis = mXAxis
        // chart data is required from here on
        data!!
        if (plotObjects.containsKey(ChartType.DIAL) || plotObjects.containsKey(ChartType.RADAR)) {
            if (plotObjects.containsKey(ChartType.DIAL)) {
            }
            if (axis.configs.enabled && axis.isCategoryScale) {
                // The category list is copied so the axis does not share the list held by
                // dataInfo.
                axis.setCurrentCategories(
                    ArrayList<String>(dataInfo.currentXStrings),
                    isNewXData,
                    this
                )
            }
            yAxisList.forEach { yaxis ->
                if (yaxis.configs.enabled) {
                    if (yaxis.isCategoryScale) {
                        yaxis.setCurrentCategories(
                            ArrayList<String>(dataInfo.getCurrentYStrings(yAxisList.indexOf(yaxis))),
                            isNewYData,
                            this
                        )
                    } else {
                        var finalMin = dataInfo.getYMin(yAxisList.indexOf(yaxis))
                        var finalMax = dataInfo.getYMax(yAxisList.indexOf(yaxis))
                        if (plotObjects.containsKey(ChartType.DIAL)) {
                            // A dial needs a range of nonzero width. When all values are equal,
                            // the range is stretched to include zero: 5..5 becomes 0..5, and
                            // -3..-3 becomes -3..0.
                            if (finalMin == finalMax) {
                                if (finalMin >= 0) {
                                    finalMin = 0.0
                                } else {
                                    finalMax = 0.0
                                }
                            }
                        }
                        yaxis.setCurrentRange(finalMin, finalMax)
                    }
                }
            }
        } else if (plotObjects.containsKey(ChartType.HEAT_MAP)) {
            if (axis.configs.enabled && axis.isCategoryScale) {
                axis.setCurrentCategories(
                    dataInfo.currentXStrings.toMutableList(),
                    isNewXData,
                    this
                )
            }
            // Heat maps only set categories. Numeric axes keep whatever range they already have.
            yAxisList.forEach { yaxis ->
                if (yaxis.configs.enabled && yaxis.isCategoryScale) {
                    yaxis.setCurrentCategories(
                        dataInfo.getCurrentYStrings(indexOf(yaxis)).toMutableList(),
                        isNewYData,
                        this
                    )
                }
            }
        } else {
            if (axis.configs.enabled) {
                if (axis.isCategoryScale) {
                    axis.setCurrentCategories(
                        dataInfo.currentXStrings.toMutableList(),
                        isNewXData,
                        this
                    )
                } else {
                    var finalMin = dataInfo.xMin
                    var finalMax = dataInfo.xMax
                    // The range is widened to the enclosing tick boundaries of dateTimeTickType,
                    // so the first and last ticks sit on whole units. When min equals max, this is
                    // skipped and the single point is used as is.
                    if (axis.isDateTimeScale && finalMin != finalMax) { //extending axis range based on tick type
                        (axis.axisTickHelper as TimeScaleTickHelper).apply {
                            finalMin =
                                TimeScaleTickHelper.getMin(finalMin.toLong(),
                                    dateTimeTickType,
                                    timeZone).toDouble()
                            finalMax =
                                TimeScaleTickHelper.getMax(finalMax.toLong(),
                                    dateTimeTickType,
                                    timeZone).toDouble()
                        }
                    }
                    axis.setCurrentRange(finalMin, finalMax)
                }
            }

            yAxisList.forEach { yaxis ->
                if (yaxis.configs.enabled) {
                    if (yaxis.isCategoryScale) {
                        yaxis.setCurrentCategories(
                            dataInfo.getCurrentYStrings(indexOf(yaxis)).toMutableList(),
                            isNewYData,
                            this
                        )

                    } else {
                        var finalMin = dataInfo.getYMin(indexOf(yaxis))
                        var finalMax = dataInfo.getYMax(indexOf(yaxis))
                        // This applies the same tick-boundary widening as the x axis, using this y
                        // axis's own helper and time zone.
                        if (yaxis.isDateTimeScale && finalMin != finalMax) { //extending axis range based on tick type
                            (yaxis.axisTickHelper as TimeScaleTickHelper).apply {
                                finalMin =
                                    TimeScaleTickHelper.getMin(finalMin.toLong(),
                                        dateTimeTickType,
                                        timeZone).toDouble()
                                finalMax =
                                    TimeScaleTickHelper.getMax(finalMax.toLong(),
                                        dateTimeTickType,
                                        timeZone).toDouble()
                            }
                        }
                        yaxis.setCurrentRange(finalMin, finalMax)
                    }
                }
            }
        }
    }

}
