/*
 * Builds a ZChart from a container and a report model. It instantiates the chart, then configures
 * the color-axis legend, the axes, the chart data, the plot options, the draw order and the axis
 * formatters from the report's dashboard data and its chartJSON view data. The order matters:
 * updatePlotOptions reads chartConfig.chartData, so data must be prepared first, and the
 * formatters run last on the configured axes. An unsupported chart type is logged and returned as
 * it was instantiated.
 */
package com.drararex.core.jsonparser.helper

import com.drararex.core.configs.LegendConfig
import com.drararex.core.data.plotoption.GeoMapPlotOptions
import com.drararex.core.jsonparser.helper.DashboardsChartType.Combo
import com.drararex.core.jsonparser.model.ZCChartContainer
import com.drararex.core.jsonparser.model.ZCLegendView
import com.drararex.core.jsonparser.model.ZCTooltipView
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.BarShapeRenderer
import com.drararex.core.shape.MarkerShape
import com.drararex.core.utils.Logger
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * Returns null only when container.instantiate() yields null. The tooltip is set to horizontal and
 * disabled before the chart type is checked.
 */
fun initializeChart(container: ZCChartContainer, chartType: DashboardsChartType, reportData: ReportDataModal, isAnimationNeeded: Boolean = true): ZChart? {
    val chart = container.instantiate() ?: return null
    // Throws NullPointerException when the container has no legend, before any configuration runs.
    container.legend!!
    container.tooltipView?.type = ZCTooltipView.ToolTipType.HORIZONTAL
    container.tooltipView?.enable = false

    val chartConfig = chart.chartConfig

    // Every step from the legend through the axis formatters runs only for supported types.
    if (chartType.isChartSupported()) {
        chart.plotConfig.legendData.enable = reportData.dashboardChartData.colorAxis.isEnabled
        chart.plotConfig.legendData.continuousLegend = reportData.dashboardChartData.colorAxis.type.isContinuosScale()
        chart.plotConfig.legendData.orientation = when (reportData.dashboardChartData.colorAxis.orientation) {
            ZCLegendView.Orientation.HORIZONTAL -> LegendConfig.Orientation.HORIZONTAL
            ZCLegendView.Orientation.VERTICAL -> LegendConfig.Orientation.VERTICAL
            ZCLegendView.Orientation.HORIZONTAL_ZIGZAG -> LegendConfig.Orientation.HORIZONTAL_ZIGZAG
        }

        chart.plotConfig.legendData.position = when (reportData.dashboardChartData.colorAxis.position) {
            ZCLegendView.Position.TOP -> LegendConfig.Position.TOP
            ZCLegendView.Position.BOTTOM -> LegendConfig.Position.BOTTOM
            ZCLegendView.Position.LEFT -> LegendConfig.Position.LEFT
            ZCLegendView.Position.RIGHT -> LegendConfig.Position.RIGHT
        }

        // Any shape value other than "star", "circle" or "line", e.g. "square", gets a custom
        // marker drawn by BarShapeRenderer.
        when (reportData.dashboardChartData.colorAxis.shape) {
            "star" -> {
                chart.plotConfig.legendData.formProperties.type = MarkerShape.MarkerType.STAR
            }
            "circle" -> {
                chart.plotConfig.legendData.formProperties.type = MarkerShape.MarkerType.CIRCLE
            }
            "line" -> {
                chart.plotConfig.legendData.formProperties.type = MarkerShape.MarkerType.LINE
            }
            else -> {
                chart.plotConfig.legendData.formProperties.type = MarkerShape.MarkerType.CUSTOM
                chart.plotConfig.legendData.formProperties.customMarkerRenderer = BarShapeRenderer()
            }
        }
        reportData.dashboardChartData.colorAxis.customFormat


        // Walks chartJSON, then chart, then axes, then rotated. A missing level at any step leaves
        // rotation false.
        chartConfig.plotConfig.rotated = reportData.viewData?.get("chartJSON")?.dive<Any>("chart")?.dive<Any>("axes")?.dive("rotated") ?: false

        // Per-y-axis chart types are collected only for combos; every other type passes an empty
        // list to updatePlotOptions.
        val yAxesTypes = if (chartType == Combo) {
            reportData.dashboardChartData.yAxisData.map { it.chartType }
        } else {
            emptyList()
        }

        val xAxisConfig = chartConfig.xAxisConfig
        val yAxisConfigs = chartConfig.yAxisConfigs

        if (chartType.isNonAxisChart()) {
            ReportHelperFunctions.nonAxisSetup(xAxisConfig)
        } else {
            ReportHelperFunctions.axesSetup(chartConfig.plotConfig, reportData, chartType, xAxisConfig, yAxisConfigs)
            // A combo with any bar series needs an ordinal x axis
            if (chartType == Combo && yAxesTypes.any { it.isBarFamily() }) xAxisConfig._dataType = ZDataType.ORDINAL
            ReportHelperFunctions.updateXYStringOrder(xAxisConfig, yAxisConfigs, reportData)
        }

        // Bullet and dial data is built by prepareBulletChartData, so these types get no bar or
        // stack groups and no color-axis update.
        if (chartType.isBullet() || chartType.isDial()) {
            val chartData = ReportHelperFunctions.prepareBulletChartData(reportData, false)
            chartConfig.chartData = chartData

        } else {
            val chartData = if (chartType.isGeoMap()) ReportHelperFunctions.prepareGeoChartData(reportData, chartType) else ReportHelperFunctions.prepareChartData(reportData, chartType)
            // The groups are copied into new outer and inner mutable lists, so later edits to the
            // chart data don't reach the report's lists.
            if (reportData.dashboardChartData.barGroup != null && chartData != null) {
                chartData.barGroup = reportData.dashboardChartData.barGroup!!.map { it.toMutableList() }.toMutableList()
            }

            if (reportData.dashboardChartData.stackGroup != null && chartData != null) {
                chartData.stackGroup = reportData.dashboardChartData.stackGroup!!.map { it.toMutableList() }.toMutableList()
            }

            // If preparation returns null, chartData keeps whatever instantiation set and the
            // color axis is left untouched.
            if (chartData != null) {
                chartConfig.chartData = chartData
                ChartUtils.updateColorAxis(chartConfig.plotConfig.legendData, reportData)
            }
        }


        // Takes the plotoptions map under chartJSON, chart and plot, or an empty map when any
        // level is missing.
        val advancedChartConfigs = reportData.viewData["chartJSON"]?.dive<Any>("chart")?.dive<Any>("plot")?.dive<Map<String, Any?>>("plotoptions") ?: mutableMapOf()


        if (chartType.isGeoMap()) {

            val mapMetaData: MutableMap<String, Any?> = reportData.viewData["chartJSON"]?.dive("map") ?: mutableMapOf()
            val tooltipformaters = reportData.dashboardChartData.tooltipformaters?.getOrNull(reportData.dashboardChartData.geoAxis?.columnOrder ?: -1)
            // Falls back to "zc-key" when there is no geo axis, no formatter at its column order,
            // or no String joinBy value in that formatter.
            val joinBy = reportData.dashboardChartData.geoAxis?.let {
                reportData.dashboardChartData.tooltipformaters?.getOrNull(it.columnOrder)?.get("joinBy") as? String
                        ?: "zc-key"
            } ?: "zc-key"
            // Expects the GEO_HEATMAP plot options entry to be a GeoMapPlotOptions; the cast
            // throws otherwise.
            ReportHelperFunctions.updatePlotOptionsForGeoFamily(
                    chartConfig.plotConfig.plotOptions[ChartType.GEO_HEATMAP] as GeoMapPlotOptions,
                    advancedChartConfigs,
                    mapMetaData,
                    joinBy,
                    reportData.dashboardChartData.colorAxis.type.isContinuosScale()
            )

        } else {
            // Requires chartConfig.chartData to be set by this point; the !! throws when it is
            // null.
            ReportHelperFunctions.updatePlotOptions(chartConfig, chartConfig.chartData!!, chartType, yAxesTypes, advancedChartConfigs, reportData.dashboardChartData.colorAxis.type.isContinuosScale())
        }

        ChartUtils.setupDrawOrder(chartConfig.plotConfig, chartType)
        // Formatters are applied only to axis charts, after setup so they act on the final axis
        // configs.
        if (!chartType.isNonAxisChart()) {
            ReportHelperFunctions.updateAxisFormatter(xAxisConfig, yAxisConfigs, reportData)
        }
    } else {
        Logger.error("empty chart", "chart type is NONE")
    }

    return chart
}
