package com.drararex.core.viz

import com.drararex.core.axis.AxisHelper
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.data.plotoption.BarRangePlotOption
import com.drararex.core.js.plot.sankey.SankeyDataWrapper
import com.drararex.core.js.plot.wordcloud.WordCloudDataWrapper
import com.drararex.core.preprocessors.ColorDataProcessor
import com.drararex.core.utils.CommonUtils

open class ZChart : ChartBase() {

    private var sankeyDataWrapper: SankeyDataWrapper? = null
    private var wordCloudDataWrapper: WordCloudDataWrapper? = null
    private val colorDataProcessor = ColorDataProcessor(this)

    override fun notifyDataSetChanged(isNewData: Boolean) {
        // Without data only the no-data text is prepared; nothing else is recomputed.
        data ?: run {
            prepareNoDataTextShape()
            return
        }

        // Time preprocessing, plot component setup and the x/y value maps are rebuilt only for new
        // data, not for a plain refresh.
        if (isNewData) {
            preProcessTimeData()
            setupPlotComponents()
            dataInfo.calculateXYValueMapForAllSets()
        }

        if (plotConfig.updatePlotShapesOnPlotChanges) {
            data!!.let { data ->
                data.notifyDataChanged()
                updateYAxisVisiblity()
                updateZeroBaseInYAxis()
                dataInfo.retainScale = CommonUtils.isStack(this, ChartType.AREA)
                        || CommonUtils.isStack(this, ChartType.LINE)
                        || CommonUtils.isStack(this, ChartType.RADAR)
                // A listener can force the empty-data path even when the data set itself has
                // entries.
                plotConfig.chartActionListener?.let { listener ->
                    isCustomDataEmpty = listener.checkEmptyData(this)
                }

                if (isCustomDataEmpty || data.isEmpty) {
                    prepareNoDataTextShape()
                    // Pending word cloud and sankey callbacks are run once and cleared, so nothing
                    // waits forever for shapes that an empty chart will not produce.
                    wordCloudDataWrapper?.onShapesPreparedOnJsResponse?.let { function ->
                        function()
                        wordCloudDataWrapper?.onShapesPreparedOnJsResponse = null
                    }
                    sankeyDataWrapper?.onShapesPreparedOnJsResponse?.let { function ->
                        function()
                        sankeyDataWrapper?.onShapesPreparedOnJsResponse = null
                    }
                    clearOldSeriesForEmptyData()

                    // Scale and legend entries are rebuilt only for new data, in both the empty
                    // and non-empty branches.
                    if (isNewData) {
                        this@ZChart.data?.let { colorDataProcessor.prepareScale(it.dataSets) }
                        plotConfig.chartActionListener?.onLegendDataChange(this, colorDataProcessor.prepareLegendEntries())
                    }
                } else {
                    dataCalculation()
                    // Axis padding is reset before min/max are computed so earlier padding does
                    // not widen the new range.
                    mXAxis.padding = 0.0
                    yAxisList.forEach { it.padding = 0.0 }
                    updateTimeScaleObject()

                    // With a custom category order, the domain scale is kept on refresh and
                    // recomputed only for new data.
                    val includeDomainScale = !mXAxis.isCustomCategoryOrderEnabled || isNewData
                    calcMinMaxInAxis(includeDomainScale, true)

                    if (isNewData) {
                        this@ZChart.data?.let { colorDataProcessor.prepareScale(it.dataSets) }
                        plotConfig.chartActionListener?.onLegendDataChange(this, colorDataProcessor.prepareLegendEntries())
                    }

                    calculateOffsets()
                    val isApplyAxisRangeToEntries = plotObjects.containsKey(ChartType.BAR)
                            || plotObjects.containsKey(ChartType.WATERFALL)
                            || plotObjects.containsKey(ChartType.BOXPLOT)
                            || plotObjects.containsKey(ChartType.HEAT_MAP)
                    plotPrepared(isApplyAxisRangeToEntries)
                    plotConfig.rangeUpdateListener?.let { rangeUpdateListener ->
                        var startValue: Any? = AxisHelper.getCurrentAxisMinDomain(this, xAxis)
                        var endValue: Any? = AxisHelper.getCurrentAxisMaxDomain(this, xAxis)

                        // For an ordinal x axis the listener gets category indices; indexOf yields
                        // -1 when the domain value is not among the current categories.
                        if (xAxis.zScale.isOrdinal) {
                            startValue = xAxis.currentCategories.indexOf(startValue)
                            endValue = xAxis.currentCategories.indexOf(endValue)
                            rangeUpdateListener.onXRangeUpdated(startValue as Int, endValue as Int)
                        } else {
                            rangeUpdateListener.onXRangeUpdated(startValue as Double, endValue as Double)
                        }
                    }

                    // Pixel mapping is refreshed after offsets and axis ranges are final and
                    // before shapes are prepared.
                    setupScreenPxMapping()
                    prepareShapes(true)
                }
            }
        }
    }

    /**
     * This method will essentially create data for processing to add offset for Stack bar graph
     */
    private fun chartDataOrganiser(): Map<ChartType, MutableList<AxisGrouping>> {
        val groupMapping: MutableMap<ChartType, MutableList<AxisGrouping>> = mutableMapOf()
        val data = data ?: return groupMapping

        val arrangedDataSet: Map<ChartType, List<DataSet>> = data.dataSets.groupBy { it.chartType }

        arrangedDataSet.forEach { (chartType, sets) ->
            if (chartType == ChartType.PIE || chartType == ChartType.FUNNEL) {
                // For pie and funnel, only visible entries are summed, and a y value that is not a
                // Number counts as zero.
                val sum = sets.sumOf { dataSet ->
                    dataSet.values
                        .filter { it.isVisible }
                        .sumOf { entry ->
                            val yValue = dataInfo.getY(entry)
                            ((yValue as? Number)?.toDouble() ?: 0.0)
                        }
                }
                // With several chart types this is overwritten per type, so the last pie or funnel
                // group processed sets the sum.
                dataInfo.entryValuesSum = sum
            }
            val axisGroups: MutableList<AxisGrouping> = mutableListOf()
            sets.groupBy {
                getAxisIndex(it)
            }.forEach { (axisIndex, datasets) ->
                val axisGrouping = AxisGrouping()
                axisGrouping.axisIndex = axisIndex

                // One domain group exists unless this is a stacked bar chart with a non-empty
                // current bar group, in which case there is one per bar group.
                var barCounter = 1
                if (chartType == ChartType.BAR) {
                    val barOptions = plotConfig.plotOptions[chartType] as? BarPlotOptions
                    if (barOptions?.isStack == true && data.currentBarGroup.isNotEmpty()) {
                        barCounter = data.currentBarGroup.size
                    }
                }

                for (i in 0 until barCounter) {
                    val domainGrouping = DomainGrouping()
                    domainGrouping.groupIndex = i
                    axisGrouping.domainGroups.add(domainGrouping)
                }

                datasets.forEachIndexed { dataSetIndex, dataSet ->
                    if (dataSet.isEmpty || !dataSet.isVisible) {
                        return@forEachIndexed
                    }
                    // Group processing for grouped bar charts.
                    val stackNo = if (chartType == ChartType.BAR) dataSet.stackNo else 0
                    val groupNo = if (chartType == ChartType.BAR) dataSet.groupNo else 0

                    // Ensure the grouping number doesn't exceed available bars.
                    val validGroupNo = if (groupNo >= 0 && groupNo < barCounter) groupNo else 0

                    if (validGroupNo < axisGrouping.domainGroups.size) {
                        processEntries(dataSet, dataSetIndex, stackNo, validGroupNo, axisGrouping.domainGroups)
                    }
                }

                axisGroups.add(axisGrouping)
            }
            groupMapping[chartType] = axisGroups
        }
        dataInfo.finalAxisGroup = groupMapping
        return groupMapping
    }

    private fun processEntries(
        dataSet: DataSet,
        dataSetIndex: Int,
        stackIndex: Int,
        groupIndex: Int,
        domainGroupings: MutableList<DomainGrouping>
    ) {
        dataSet.values.forEachIndexed { entryIndex, entry ->
            val domainValue = entry.x ?: return@forEachIndexed

            if (groupIndex < domainGroupings.size) {
                val domainGrouping = domainGroupings[groupIndex]

                // Find or create a StackGrouping.
                var stackGrouping = domainGrouping.stackGroups.find {
                    // A stack group is unique per stack index and x value within one domain group;
                    // entries sharing both are stacked onto each other.
                    it.stackIndex == stackIndex && it.domainValue == domainValue
                }

                if (stackGrouping == null) {
                    stackGrouping = StackGrouping().apply {
                        this.domainValue = domainValue
                        this.stackIndex = stackIndex
                    }

                    domainGrouping.stackGroups.add(stackGrouping)
                }
                val yValue = entry.y
                val doubleValue: Double = getAsDoubleOrNan(yValue)
                // A zero y goes on the positive side; a NaN y compares false and goes on the
                // negative side, so its from/to come out as the negative sum and NaN.
                val cumulativeSize = if (doubleValue >= 0) {
                    stackGrouping.positiveSum
                } else {
                    stackGrouping.negativeSum
                }
                // Each entry's span starts where the previous entry of the same sign ended, so
                // positives stack upward and negatives downward independently. Example: y values
                // 3, -2, 4 give spans 0..3, 0..-2, 3..7.
                val from = cumulativeSize
                val to = cumulativeSize + doubleValue

                // Populate entry info.
                val entryInfo = EntryInfo().apply {
                    this.entryIndex = entryIndex
                    this.dataSetIndex = dataSetIndex
                    this.actualYValue = yValue
                    this.from = from
                    this.to = to
                }
                stackGrouping.entriesInfo.add(entryInfo)

                // The running sum is updated only after EntryInfo is built, so from/to reflect the
                // entries before this one.
                if (doubleValue >= 0) {
                    stackGrouping.positiveSum += doubleValue
                } else {
                    stackGrouping.negativeSum += doubleValue
                }
            }
        }
    }

    /**
     * Initialize screen pixel mapping if not already initialized.
     */
    private fun setupScreenPxMapping() {
        // The pixel mapper is used only when not all data labels are shown; it is created once at
        // the current size, while translation, scale and the visible-label mapping are refreshed
        // on every pass.
        if (chartConfig.dataLabelRenderingMode != ZChartConfig.DataLabelRenderingMode.SHOW_ALL) {
            if (!screenPxMapper.isScreenPxMapperInitialized) {
                screenPxMapper.initializePxArray(this, currentWidth.toInt(), currentHeight.toInt())
                screenPxMapper.isScreenPxMapperInitialized = true
            }

            screenPxMapper.updateTranslationValue(plotConfig.isRotated, mViewPortHandler.transX, mViewPortHandler.transY)
            screenPxMapper.updateScaleValue(plotConfig.isRotated, mViewPortHandler.scaleX, mViewPortHandler.scaleY)
            screenPxMapper.resetVisibleLabelMapping()
        }
    }

    fun dataCalculation() {

        if (mXAxis.isCategoryScale) {
            dataInfo.prepareCurrentXCategoryList(chartConfig.xAxisConfig.categories)
        }
        for ((yAxisIndex, yAxisConfig) in chartConfig.yAxisConfigs.withIndex()) {
            if (yAxisConfig.enabled && yAxisList.size > yAxisIndex && yAxisList[yAxisIndex].isCategoryScale) {
                dataInfo.prepareCurrentYCategoryList(yAxisIndex, yAxisConfig.categories)
            }
        }
        // Word clouds need only linear min/max; bar grouping and y value preparation are skipped.
        if (plotObjects.containsKey(ChartType.WORD_CLOUD)) {
            prepareMinMaxOfLinearDataFromData()
            return
        }
        // Bar-like sets are grouped before final y values are prepared.
        if (plotConfig.plotOptions.containsKey(ChartType.BAR)) {
            groupBarSets(ChartType.BAR)
        }
        if (plotConfig.plotOptions.containsKey(ChartType.WATERFALL)) {
            groupBarSets(ChartType.WATERFALL)
        }
        if (plotConfig.plotOptions.containsKey(ChartType.BOXPLOT)) {
            groupBarSets(ChartType.BOXPLOT)
        }
        if (plotConfig.plotOptions.containsKey(ChartType.BAR_RANGE)) {
            groupBarSets(ChartType.BAR_RANGE)
        }
        prepareFinalYValuesForChartData()

        if (plotObjects.containsKey(ChartType.BAR)) {
            updateDataYMinMaxForBullet(plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions, data!!)
        }
        if (plotObjects.containsKey(ChartType.DIAL)) {
            updateDataYMinMaxForDial()
        }

        if (plotObjects.containsKey(ChartType.BOXPLOT)) {
            updateDataYMinMaxForBoxPlots(ChartType.BOXPLOT)
        }
        if (plotObjects.containsKey(ChartType.BAR_RANGE)) {
            updateDataYMinMaxForBoxPlots(ChartType.BAR_RANGE)
        }
    }

    private fun updateDataYMinMaxForBoxPlots(type: ChartType) {
        val plotOption = plotConfig.plotOptions[type] as BarRangePlotOption
        // A whiskers index of -1 means there is no whisker component to widen the y range with.
        if (plotOption.whiskersDataIndex == -1) {
            return
        }
        val componentIndices = intArrayOf(plotOption.whiskersDataIndex)
        updateMinMaxOfLinearDataForComponents(data!!.getDataSetByType(type), componentIndices)
    }

    private fun groupBarSets(chartType: ChartType) {
        val plotOption: BarPlotOptions = plotConfig.plotOptions[chartType] as BarPlotOptions
        data!!.prepareCurrentBarGroup(chartType, plotOption.isStack)
    }
}
