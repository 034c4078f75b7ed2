package com.drararex.core.jsonparser.helper

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.components.LimitLine
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.AxisConfig.ZAxisOrient
import com.drararex.core.configs.AxisConfig.ZAxisOrient.LEFT
import com.drararex.core.configs.PlotConfig
import com.drararex.core.jsonparser.formatter.LabelTickFormatter
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.RectMarker
import com.drararex.core.viz.getPx

object ReportHelperFunctions {

    /**
     * Degrees per radian, 180/π ≈ 57.2958.
     */
    private const val FRAD2DEG = 57.2958

    /**
     * Only the line and ticks are hidden. Labels and other axis settings are left as they are.
     */
    fun nonAxisSetup(xConfigs: AxisConfig) {
        xConfigs.drawAxisLine = false
        xConfigs.drawAxisTick = false
    }

    @Suppress("UNCHECKED_CAST")
    fun axesSetup(
        plotConfig: PlotConfig,
        reportData: ReportDataModal,
        chartType: DashboardsChartType,
        xConfigs: AxisConfig,
        yConfigList: MutableList<AxisConfig>
    ) {

        // Each lookup uses a safe cast, so a missing or differently typed "chartJSON", "chart" or
        // "axes" entry yields null rather than throwing.
        val chartJsonMap = reportData.viewData["chartJSON"] as? MutableMap<String, Any>
        val chartMap = chartJsonMap?.get("chart") as? MutableMap<String, Any>
        val axesMap = chartMap?.get("axes") as? MutableMap<String, Any>
        // A missing "xaxis" becomes an empty map, but a non-null value that is not a map throws
        // here. The same applies to "yaxis" on the next line.
        val xAxisJson = axesMap?.get("xaxis") as MutableMap<String, Any>? ?: mutableMapOf()
        val yAxisJsonList = axesMap?.get("yaxis") as ArrayList<Map<String, Any>>? ?: ArrayList()

        val dashboardChartData = reportData.dashboardChartData
        when (chartType) {
            DashboardsChartType.SunBurst -> {
                // The x axis is hidden, but xAxisCompleteSetup still runs for it when x-axis data
                // exists.
                xConfigs.isEnabled = false
                dashboardChartData.xAxis?.let {
                    xAxisCompleteSetup(
                        xConfigs,
                        it,
                        chartType,
                        plotConfig.isRotated,
                        xAxisJson
                    )
                }
                // Margins are read only when stored as a Float. Any other numeric type falls back
                // to 0.
                plotConfig.extraLeftOffset = (chartMap?.get("marginLeft") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.extraTopOffset = (chartMap?.get("marginTop") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.extraRightOffset = (chartMap?.get("marginRight") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.extraBottomOffset = (chartMap?.get("marginBottom") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                // With minOffset 0, the JSON margins alone set the padding.
                plotConfig.minOffset = 0.0f
            }

            DashboardsChartType.PackedBubble -> {
                xConfigs.isEnabled = false
                plotConfig.extraLeftOffset = (chartMap?.get("marginLeft") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.extraTopOffset = (chartMap?.get("marginTop") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.extraRightOffset = (chartMap?.get("marginRight") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.extraBottomOffset = (chartMap?.get("marginBottom") as? Float)
                    ?.let { getPx(it) } ?: 0.0f
                plotConfig.minOffset = 0.0f
            }

            DashboardsChartType.Web -> {
                val axisConfig = AxisConfig(LEFT)
                dashboardChartData.axisDataList.firstOrNull()?.series
                    ?.firstOrNull()?.dataFormatter?.let {
                        updateScaleType(axisConfig, it, false)
                    }
                // Requires at least one "yaxis" entry. When "yaxis" is absent the list is empty
                // and this index throws.
                val yAxisJson = yAxisJsonList[0] // Access the first map in the list
                val ticklabel = yAxisJson["ticklabel"] as? MutableMap<String, Any>
                // Defaults to 5 before px conversion. The left/top pair is reused for right/bottom
                // in the offset below.
                val marginLeft =
                    ticklabel?.get("marginLeft") as? Float ?: 5f
                val marginTop =
                    ticklabel?.get("marginTop") as? Float ?: 5f
                axisConfig.axisTickOffset.set(
                    getPx(marginLeft),
                    getPx(marginTop),
                    getPx(marginLeft),
                    getPx(marginTop)
                )
                axisConfig.drawAxisTick = false
                val axisline = yAxisJson["axisline"] as? MutableMap<String, Any>
                axisConfig.drawAxisLine =
                    axisline?.get("show") as? Boolean ?: false
                axisConfig.axisLineWidth =
                    axisline?.get("strokeWidth")?.toInt
                        ?: 1
                // Handle minRange and maxRange
                yAxisJson["minRange"]?.let {
                    axisConfig.customAxisMinimum = it.toDouble
                }
                yAxisJson["maxRange"]?.let {
                    axisConfig.customAxisMaximum = it.toDouble
                }
                yConfigList.add(axisConfig)
                dashboardChartData.xAxis?.formatter?.let { updateScaleType(xConfigs, it, true) }

                val chartXaxisTicklabel: Map<String, Any?>? =
                    xAxisJson["ticklabel"] as? MutableMap<String, Any?>
                val xTickMarginLeft: Float =
                    chartXaxisTicklabel?.get("marginLeft") as? Float ?: 5f
                val xTickMarginTop: Float =
                    chartXaxisTicklabel?.get("marginTop") as? Float ?: 5f

                xConfigs.axisTickOffset.set(
                    getPx(xTickMarginLeft),
                    getPx(xTickMarginTop),
                    getPx(xTickMarginLeft),
                    getPx(xTickMarginTop)
                )
                chartXaxisTicklabel?.get("rotation")?.let {
                    xConfigs.labelRotationAngle = it.toFloat
                }
                val chartXaxisAxisline: Map<String, Any?>? =
                    xAxisJson["axisline"] as? MutableMap<String, Any?>
                xConfigs.drawAxisLine =
                    (chartXaxisAxisline?.get("show") as? Boolean) ?: false
                // Ticks are drawn even when the JSON hides the axis line.
                xConfigs.drawAxisTick = true
                xConfigs.axisLineWidth =
                    chartXaxisAxisline?.get("strokeWidth")?.toInt
                        ?: 1
            }

            DashboardsChartType.Dial, DashboardsChartType.FullDial -> {

                plotConfig.minOffset = 10.0f

                plotConfig.extraRightOffset = getPx(5.0f)
                plotConfig.extraLeftOffset = getPx(5.0f)

                // The dial x axis is hidden by default. A Boolean "show" toggles line, tick and
                // title together.
                xConfigs._dataType = ZDataType.ORDINAL
                xConfigs.drawAxisLine = false
                xConfigs.drawAxisTick = false
                xConfigs.drawAxisTitle = false

                (xAxisJson["show"] as? Boolean)?.let {
                    xConfigs.drawAxisLine = it
                    xConfigs.drawAxisTick = it
                    xConfigs.drawAxisTitle = it
                }

                dashboardChartData.axisDataList.forEach { chartYaxis ->
                    val yAxisConfig = AxisConfig(LEFT)
                    yAxisConfig.drawAxisLine = false
                    // Every dial y axis is configured from the first "yaxis" JSON entry.
                    yAxisCompleteSetup(yAxisConfig, chartYaxis, yAxisJsonList[0], plotConfig)
                    (yAxisJsonList[0]["subtickmark"] as? MutableMap<String, Any?>)?.let {
                        yAxisConfig.minorTickMarkSizeInPx = 15.0f
                        yAxisConfig.drawMinorTickMark = true
                        (it["color"] as? String)?.let {
                            yAxisConfig.minorTickMarkColor = ChartUtils.parseColor(it)
                        }
                        (it["count"] as? Int)?.let {
                            yAxisConfig.minorTickMarkCount = it
                        }
                    }
                    yConfigList.add(yAxisConfig)
                }

            }

            else -> {
                dashboardChartData.xAxis?.let {
                    xAxisCompleteSetup(
                        xConfigs,
                        it,
                        chartType,
                        plotConfig.isRotated,
                        xAxisJson
                    )
                }
                // Stacked charts merge every axis into one numeric axis, so only one y-axis
                // config, and only yAxisJsonList[0], is used for them.
                val yAxisDataList = if (chartType == DashboardsChartType.HStacked || chartType == DashboardsChartType.Stacked) {
                    arrayListOf(
                        dashboardChartData.mergeAxisData(dashboardChartData.axisDataList, DataType.Numeric)
                    )
                } else {
                    dashboardChartData.axisDataList
                }
                yAxisDataList.forEachIndexed { index, chartYaxis ->
                    val yAxisConfig = AxisConfig(LEFT)
                    // Rotated charts put the first axis on TOP and the rest on BOTTOM. Otherwise
                    // the first axis goes LEFT and the rest RIGHT, and a Bullet chart puts every
                    // axis RIGHT.
                    yAxisConfig.orient = if (plotConfig.isRotated) {
                        if (index >= 1) {
                            ZAxisOrient.BOTTOM
                        } else {
                            ZAxisOrient.TOP
                        }
                    } else {
                        if (index < 1 && chartType != DashboardsChartType.Bullet) {
                            ZAxisOrient.LEFT
                        } else {
                            ZAxisOrient.RIGHT
                        }
                    }
                    // LINEAR is set before yAxisCompleteSetup, while the heat-map ORDINAL below is
                    // set after it, so that one overrides whatever the setup chose.
                    if (chartType.isBullet()) {
                        yAxisConfig._dataType = ZDataType.LINEAR
                    }
                    // Expects one "yaxis" JSON entry per axis in yAxisDataList. With fewer entries
                    // this index throws.
                    yAxisCompleteSetup(yAxisConfig, chartYaxis, yAxisJsonList[index], plotConfig)
                    if (chartType.isHeatMapFamily()) {
                        yAxisConfig._dataType = ZDataType.ORDINAL
                    }
                    if (chartYaxis.thresholds.isNotEmpty()) {
                        chartYaxis.thresholds.forEach {
                            val limitLine = LimitLine(it.value, it.label).apply line@{
                                lineColor = Colors.blue
                                lineWidth = 1.0f
                                textSizeInDp = yAxisConfig.axisTickFontSizeInDp
                                markerProperties.apply {
                                    type = MarkerShape.MarkerType.CUSTOM
                                    customMarkerRenderer = RectMarker()
                                    fillAlpha = 1.0
                                    // The marker fill reuses the line colour. The cast requires
                                    // lineColor to be an RgbColor.
                                    fillColor = this@line.lineColor as RgbColor
                                }
                                textColor = Colors.black
                            }
                            yAxisConfig.addLimitLine(limitLine)
                        }
                    }

                    yConfigList.add(yAxisConfig)
                }
            }
        }
    }

    private fun updateScaleType(
        axisConfig: AxisConfig,
        formatter: LabelTickFormatter,
        isWebChartXaxis: Boolean
    ) {
        // Comparing with true treats a null isDiscrete as not discrete. A discrete formatter is
        // always ORDINAL, whatever its dataType.
        if (formatter.isDiscrete == true) {
            axisConfig._dataType = ZDataType.ORDINAL
            return
        }

        when (formatter.dataType) {
            DataType.Numeric -> {
                axisConfig._dataType = ZDataType.LINEAR
                axisConfig.maximumDecimalInterval = 0.9
            }

            DataType.Time -> {
                // Time data on the web chart's x axis is laid out as ordinal categories rather
                // than on a datetime scale.
                if (isWebChartXaxis) {
                    axisConfig._dataType = ZDataType.ORDINAL
                } else {
                    axisConfig._dataType = ZDataType.DATETIME
                }


            }

            else -> {
                axisConfig._dataType = ZDataType.ORDINAL
            }
        }
    }



}
