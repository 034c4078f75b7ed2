package com.drararex.core.jsonparser.helper

import com.drararex.core.color.Color
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.PlotConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.jsonparser.formatter.LabelTickFormatter
import com.drararex.core.scale.ZDataType
import com.drararex.core.viz.getPx
import java.io.IOException

object ReportHelperFunctions {

    /**
     * Copies one y-axis JSON block onto yConfigs. Keys that are absent or of another type leave
     * the existing setting unchanged, except the title text and scale type, which are always
     * written.
     */
    private fun yAxisCompleteSetup(
        yConfigs: AxisConfig,
        axisData: AxisData,
        yAxisJson: Map<String, Any>,
        plotConfig: PlotConfig
    ) {
        val isHorizontalChart = plotConfig.isRotated
        // Any orient string other than "left" gives RIGHT. A missing orient keeps the current
        // value, which the title offsets below then read.
        val newOrientValue =  yAxisJson["orient"] as? String
        newOrientValue?.let {
            if (it == "left") {
                yConfigs.orient = AxisConfig.ZAxisOrient.LEFT
            } else {
                yConfigs.orient = AxisConfig.ZAxisOrient.RIGHT
            }
        }
        // The margin defaults swap with rotation: horizontal charts default to left 0 and top 5,
        // vertical charts to top 0 and left 5, before getPx conversion.
        if (isHorizontalChart) {
            // Only a Float value is read; an Int or Double here falls back to the default.
            val marginLeft = (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("marginLeft") as? Float ?: 0f
            val marginLeftInPx = marginLeft.getPx()

            val marginTop = (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("marginTop") as? Float ?: 5f
            val marginTopInPx = marginTop.getPx()

            // Tick offsets are symmetric: left and right both take marginLeft, top and bottom both
            // take marginTop.
            val tickMarginOffset = FloatArray(4)
            tickMarginOffset[0] = marginLeftInPx // le
            tickMarginOffset[1] = marginTopInPx  // top
            tickMarginOffset[2] = marginLeftInPx // ri
            tickMarginOffset[3] = marginTopInPx  // bot
            yConfigs.axisTickOffset.set(tickMarginOffset[0], tickMarginOffset[1], tickMarginOffset[2], tickMarginOffset[3])

            // The title gets the horizontal margin only on the side the axis is oriented to, plus
            // the bottom margin.
            if (yConfigs.orient == AxisConfig.ZAxisOrient.LEFT) {
                val titleMarginOffset = FloatArray(4)
                titleMarginOffset[0] = marginLeftInPx // le
                titleMarginOffset[1] = 0f            // top
                titleMarginOffset[2] = 0f            // ri
                titleMarginOffset[3] = marginTopInPx  // bot
                yConfigs.axisTitleOffset.set(titleMarginOffset[0], titleMarginOffset[1], titleMarginOffset[2], titleMarginOffset[3])
            } else {
                val titleMarginOffset = FloatArray(4)
                titleMarginOffset[0] = 0f            // le
                titleMarginOffset[1] = 0f            // top
                titleMarginOffset[2] = marginLeftInPx // ri
                titleMarginOffset[3] = marginTopInPx  // bot
                yConfigs.axisTitleOffset.set(titleMarginOffset[0], titleMarginOffset[1], titleMarginOffset[2], titleMarginOffset[3])
            }

        } else {
            val marginTop = (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("marginTop") as? Float ?: 0f
            val marginTopInPx = marginTop.getPx()
            val marginLeft = (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("marginLeft") as? Float ?: 5f
            val marginLeftInPx = marginLeft.getPx()

            val tickMarginOffset = FloatArray(4)
            tickMarginOffset[0] = marginLeftInPx // le
            tickMarginOffset[1] = marginTopInPx  // top
            tickMarginOffset[2] = marginLeftInPx // ri
            tickMarginOffset[3] = marginTopInPx  // bot
            yConfigs.axisTickOffset.set(tickMarginOffset[0], tickMarginOffset[1], tickMarginOffset[2], tickMarginOffset[3])

            if (yConfigs.orient == AxisConfig.ZAxisOrient.LEFT) {
                val titleMarginOffset = FloatArray(4)
                titleMarginOffset[0] = marginLeftInPx // le
                titleMarginOffset[1] = 0f            // top
                titleMarginOffset[2] = 0f            // ri
                titleMarginOffset[3] = marginTopInPx  // bot
                yConfigs.axisTitleOffset.set(titleMarginOffset[0], titleMarginOffset[1], titleMarginOffset[2], titleMarginOffset[3])
            } else {
                val titleMarginOffset = FloatArray(4)
                titleMarginOffset[0] = 0f            // le
                titleMarginOffset[1] = 0f            // top
                titleMarginOffset[2] = marginLeftInPx // ri
                titleMarginOffset[3] = marginTopInPx  // bot
                yConfigs.axisTitleOffset.set(titleMarginOffset[0], titleMarginOffset[1], titleMarginOffset[2], titleMarginOffset[3])
            }
        }

        ((yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("fontSize") as? Float)?.let {
            yConfigs.axisTickFontSizeInDp = it
        }

        ((yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("fontColor") as? String)?.let {
            yConfigs.axisTickFontColor = ChartUtils.parseColor(it)
        }

        (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.let {
            val maxWidth = it["maxWidth"]
            // The text "null" counts as absent. A real width also turns on tick truncation.
            if (maxWidth != null && maxWidth.toString() != "null") {
                yConfigs.maxTickWidth = maxWidth.toFloat.getPx()
                yConfigs.truncateTick = true
            }

            val maxHeight = it["maxHeight"]
            if (maxHeight != null) {
                // Unlike maxWidth, a "null" height is not ignored; it clears the limit to NaN.
                yConfigs.maxTickHeight = if (maxHeight.toString() != "null") maxHeight.toFloat.getPx() else Float.NaN
            }
        }

        ((yAxisJson["axisline"] as? MutableMap<String, Any>)?.get("show") as? Boolean)?.let {
            yConfigs.drawAxisLine = it
        }

        (yAxisJson["show"] as? Boolean)?.let {
            yConfigs.drawAxisLine = it
            yConfigs.drawAxisTick = it
            yConfigs.drawAxisTitle = it
        }
        (yAxisJson["tickmark"] as? MutableMap<String, Any>)?.get("size")?.let {
            yConfigs.tickMarkSizeInPx = it.toFloat.getPx()
            yConfigs.drawTickMark = true
        }
        (yAxisJson["reversed"] as? Boolean)?.let {
            yConfigs.reverse = it
        }
        (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("rotation")?.let {
            // Rotation values that fail the digits-only check become 0.
            yConfigs.labelRotationAngle =
                if (isDigitsOnly(it.toString())) it.toFloat else 0f
        }
        ((yAxisJson["axisline"] as? MutableMap<String, Any>)?.get("color") as? String)?.let {
            yConfigs.axisLineColor = ChartUtils.parseColor(it)
        }
        (yAxisJson["axisline"] as? MutableMap<String, Any>)?.get("strokeWidth")?.let {
            yConfigs.axisLineWidth = it.toInt
        }

        (yAxisJson["tickCount"] as? Int)?.let {
            yConfigs.tickCount = it
        }
        // A "null" text value leaves the custom minimum unset; maxRange below follows the same
        // rule.
        yAxisJson["minRange"]?.let {
            if (it.toString() != "null") {
                yConfigs.customAxisMinimum = it.toDouble
            }
        }
        yAxisJson["maxRange"]?.let {
            if (it.toString() != "null") {
                yConfigs.customAxisMaximum = it.toDouble
            }
        }

        yConfigs.axisTitle = axisData.axisLabel

        ((yAxisJson["label"] as? MutableMap<String, Any>)?.get("show") as? Boolean)?.let {
            yConfigs.drawAxisTitle = it
        }

        val axisTickLabelsAlignMode =
            (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("alignMode") as? String
        if (axisTickLabelsAlignMode != null) {
            // Any align mode containing "rotate" forces the label count; other modes change
            // nothing.
            if (axisTickLabelsAlignMode.contains("rotate")) {
                yConfigs.labelCountType = AxisConfig.LabelCountType.FORCED
            }
        }

        val tickType = (yAxisJson["ticklabel"] as? MutableMap<String, Any>)?.get("tickType") as? String
        if (tickType != null) {
            when (tickType) {
                "image" -> {

                }

                "multiline" -> {

                }
            }
        }

        // The first series' formatter decides the scale type; with no series, a default formatter
        // is used.
        val dataFormatter: LabelTickFormatter =
            axisData.series.firstOrNull()?.dataFormatter ?: LabelTickFormatter()
        updateScaleType(yConfigs, dataFormatter, false)
    }

    fun updateXYStringOrder(
        xConfigs: AxisConfig,
        yConfigs: List<AxisConfig>?,
        reportData: ReportDataModal
    ) {
        // X categories are replaced only when the data has some; an empty list keeps the existing
        // ones.
        if (xConfigs._dataType == ZDataType.ORDINAL) {
            reportData.dashboardChartData.xAxis?.let { xAxis ->
                if (xAxis.categories.isNotEmpty()) {
                    xConfigs.categories = ArrayList()
                    xAxis.categories.forEach { category ->
                        xConfigs.categories.add(category.toString())
                    }
                }
            }
        }

        yConfigs?.forEachIndexed { index, yAxisParams ->
            if (yAxisParams._dataType == ZDataType.ORDINAL) {
                // yConfigs and axisDataList are paired by position; a config without a matching
                // entry is skipped.
                reportData.dashboardChartData.axisDataList.getOrNull(index)?.let { axisData ->
                    if (axisData.series.firstOrNull()?.dataFormatter != null) {
                        axisData.categoriesData?.let { categoriesData ->
                            if (axisData.reversed == true) {
                                yAxisParams.categories = ArrayList()
                            }
                            categoriesData.forEach { category ->
                                yAxisParams.categories.add(category.toString())
                            }
                        }
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    fun prepareChartData(reportData: ReportDataModal, chartType: DashboardsChartType):ChartData? {
        val dataSets: MutableList<DataSet> = ArrayList()

        // Extract data required.
        val xAxis: XAxisData? = reportData.dashboardChartData.xAxis
        val isPxAxisStacked: Boolean = chartType.isStacked
        // Stacked charts merge every axis into one numeric AxisData, so all series share one axis.
        var AxisDataList: ArrayList<AxisData> =
            if (isPxAxisStacked) arrayListOf(
                reportData.dashboardChartData.mergeAxisData(
                    reportData.dashboardChartData.axisDataList,
                    DataType.Numeric
                )
            ) else reportData.dashboardChartData.axisDataList

        // A non-axis chart with no axis data gets one axis built from the first y series.
        if (AxisDataList.isEmpty() && chartType.isNonAxisChart && reportData.dashboardChartData.yAxisData.isNotEmpty()) {
            AxisDataList.add(
                AxisData(
                    reportData.dashboardChartData.yAxisData.first().name,
                    arrayListOf(reportData.dashboardChartData.yAxisData.first())
                )
            )
        }

        val isYAxisContains_Bar_Type: Boolean =
            reportData.dashboardChartData.yAxisData.map { it.chartType }.contains(DashboardsChartType.Bar)

        // True only for Combo charts where some series is in the bar family.
        val isYAxisContainsLineChart: Boolean =
            reportData.dashboardChartData.yAxisData.map { it.chartType }.any { it.isBarFamily } && chartType == DashboardsChartType.Combo

        val xFormatter = xAxis?.formatter


        for (thisAxisData in AxisDataList) {
            for (thisYAxisData in thisAxisData.series) {
                val entries: ArrayList<Entry> = ArrayList()
                val seriesColor: Color?
                val dataSetIndex: Int = thisYAxisData.dataSetIndex

                // Entries are built once and cached in chartEntries; later calls copy the cached
                // entries instead.
                if (thisYAxisData.data.isNotEmpty() && thisYAxisData.chartEntries.isNullOrEmpty()) {
                    val categories = ArrayList<String>()
                    // A missing x formatter or index aborts the whole chart with null, while a
                    // missing y formatter only skips this series.
                    val xDataFormatter = xFormatter ?: return null
                    val xCombinedFormatter = xDataFormatter.dataIndex ?: return null
                    val yDataFormatter = thisYAxisData.dataFormatter ?: continue
                    val yCombinedFormatter = yDataFormatter.dataIndex ?: continue

                    // First Fill Data...
                    for (yValue in 0 until thisYAxisData.data.size) {
                        val yData = thisYAxisData.data.getOrNull(yValue) ?: continue
                        entries.add(prepareEntry(reportData,thisYAxisData,yData,categories,chartType,isYAxisContainsLineChart,xDataFormatter,yDataFormatter))
                    }
                    thisYAxisData.chartEntries = entries
                    // Hierarchy charts get a single root entry with an empty label and value 0.0,
                    // with the built entries as its children.
                    if (thisYAxisData.chartType.isHierarchyFamily) {
                        Entry("", 0.0).also { emptyEntry ->
                            emptyEntry.childEntries.addAll(entries)
                            entries.clear()
                            entries.add(emptyEntry)
                        }
                    }
                } else {
                    thisYAxisData.chartEntries.forEach {
                        entries.add(it.copy())
                    }
                }
                // Combo charts take each series' own chart type
                val dataSetChartType =
                    if (chartType == DashboardsChartType.Combo) thisYAxisData.chartType else chartType
                val dataSet = DataSet(
                    yVals = entries,
                    label = thisYAxisData.name,
                    type = getNChartType(dataSetChartType)
                )

                dataSet.yAxisColumnIndex =
                    arrayOf(thisYAxisData.axisIndex ?: 0, 0).toMutableList()
                dataSet.valueTextSize = 10f

                dataSet.isVisible = thisYAxisData.isEnabled
                // Stacked charts put every series on the first axis, whatever its axisIndex.
                if (chartType.isStacked) {
                    dataSet.yAxisColumnIndex = arrayOf(0, 0).toMutableList()
                }

                // The series color wins. Otherwise colorAxis colors cycle by dataSetIndex: index 5
                // with 3 colors takes colors[2].
                seriesColor =
                    thisYAxisData.color ?: reportData.dashboardChartData.colorAxis?.run {
                        if (this.colors.isNullOrEmpty())
                            null
                        else if (!this.colors.isNullOrEmpty()) {
                            colors?.get(dataSetIndex % colors!!.size)?.let { ChartUtils.parseColor(it) }
                        } else {
                            null
                        }
                    }

                updateDataSetOption(
                    chartType = dataSetChartType,
                    dataset = dataSet,
                    dataSetIndex = dataSetIndex,
                    drillColorAvailable = seriesColor,
                    plotOptionsData = (((reportData.viewData["chartJSON"] as? Map<String, Any>)?.get("chart") as? Map<String, Any>)?.get("plot") as? Map<String, Any>)?.get("plotoptions")?.let { it as MutableMap<String, Any> } ?: mutableMapOf()
                )
                dataSets.add(dataSet)
            }
        }
        // Group settings are copied only when set, so ChartData keeps its own defaults otherwise.
        return ChartData(dataSets).apply {
            reportData.dashboardChartData.barGroup?.let {
                this.barGroup= it
            }
            reportData.dashboardChartData.stackGroup?.let {
                this.stackGroup= it
            }
        }
    }

}
