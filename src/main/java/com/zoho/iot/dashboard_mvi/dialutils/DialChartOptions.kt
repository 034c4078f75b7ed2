package com.zoho.iot.dashboard_mvi.dialutils

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.drararex.core.color.Colors
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.viz.ChartType
import com.zoho.iot.dashboard_mvi.AuxiliariesData
import com.zoho.iot.dashboard_mvi.ZIotCircularDial
import com.zoho.iot.dashboard_mvi.ZIotDialAttribute
import com.zoho.iot.dashboard_mvi.ZIotFullDial
import com.zoho.iot.dashboard_mvi.ZIotProgressDial
import com.zoho.iot.dashboard_mvi.ZIotSemiDial
import com.zoho.iot.dashboard_mvi.ZIotSolidDial
import com.zoho.iot.dashboard_mvi.ZIotThresholdDial

// Axis and plot settings of the dashboard's dial widgets. Every dial is scaled by one y axis
// pinned to the dial's minimum and maximum (the response's auxiliary values first, then the
// widget's configured ones), with the axis itself hidden so only the arc shows.

private fun dialAxis(chartConfig: ZChartConfig, min: Double, max: Double, onSurface: Color) {
    chartConfig.xAxisConfig.drawAxisComponents = false
    val yAxisConfig = AxisConfig(AxisConfig.ZAxisOrient.BOTTOM)
    yAxisConfig.drawTickMark = false
    yAxisConfig.drawMinorTickMark = false
    yAxisConfig.axisTitleColor = Colors.rgb(onSurface.toArgb())
    yAxisConfig.setDrawAxisLine(false)
    yAxisConfig.drawAxisComponents = false
    yAxisConfig.customAxisMinimum = min
    yAxisConfig.customAxisMaximum = if (max > min) max else min + 100.0
    chartConfig.yAxisConfigs.add(yAxisConfig)
}

private fun minOf(auxiliary: AuxiliariesData, viewConfig: ZIotDialAttribute): Double =
    auxiliary.minValue.toDoubleOrNull() ?: viewConfig.minValue.toDoubleOrNull() ?: 0.0

private fun maxOf(auxiliary: AuxiliariesData, viewConfig: ZIotDialAttribute): Double =
    auxiliary.maxValue.toDoubleOrNull() ?: viewConfig.maxValue.toDoubleOrNull() ?: 100.0

fun semiDialAxis(chartConfig: ZChartConfig, aWidget: ZIotSemiDial, context: Context, onSurface: Color, auxiliary: AuxiliariesData) =
    dialAxis(chartConfig, minOf(auxiliary, aWidget.viewConfig), maxOf(auxiliary, aWidget.viewConfig), onSurface)

fun solidDialAxis(chartConfig: ZChartConfig, aWidget: ZIotSolidDial, context: Context, onSurface: Color, auxiliary: AuxiliariesData) =
    dialAxis(chartConfig, minOf(auxiliary, aWidget.viewConfig), maxOf(auxiliary, aWidget.viewConfig), onSurface)

fun progressDialAxis(chartConfig: ZChartConfig, aWidget: ZIotProgressDial, context: Context, onSurface: Color, auxiliary: AuxiliariesData) =
    dialAxis(chartConfig, minOf(auxiliary, aWidget.viewConfig), maxOf(auxiliary, aWidget.viewConfig), onSurface)

fun fullDialAxis(chartConfig: ZChartConfig, aWidget: ZIotFullDial, context: Context, onSurface: Color, auxiliary: AuxiliariesData) =
    dialAxis(chartConfig, minOf(auxiliary, aWidget.viewConfig), maxOf(auxiliary, aWidget.viewConfig), onSurface)

fun thresholdDialDialAxis(chartConfig: ZChartConfig, aWidget: ZIotThresholdDial, context: Context, onSurface: Color, auxiliary: AuxiliariesData) =
    dialAxis(chartConfig, minOf(auxiliary, aWidget.viewConfig), maxOf(auxiliary, aWidget.viewConfig), onSurface)

/** The circular dial's rings share one scale, from 0 to the largest configured maximum. */
fun circularDialAxis(chartConfig: ZChartConfig, aWidget: ZIotCircularDial, context: Context, onSurface: Color) =
    dialAxis(chartConfig, 0.0, aWidget.viewConfig.mapNotNull { it.maxValue.toDoubleOrNull() }.maxOrNull() ?: 100.0, onSurface)

private fun dialPlotOption(chartConfig: ZChartConfig): DialPlotOption =
    chartConfig.plotConfig.plotOptions.getOrPut(ChartType.DIAL) { DialPlotOption() } as DialPlotOption

/**
 * Common dial look: the arc starts at rotationAngle and sweeps maxAngle degrees; min and max
 * labels in the surface colour; the target marker only when a target value is configured.
 */
private fun gauge(
    chartConfig: ZChartConfig,
    rotationAngle: Float,
    maxAngle: Float,
    innerRadiusPercent: Float,
    onSurface: Color,
    trackColor: Color,
    targetValue: String
): DialPlotOption {
    val plotOption = dialPlotOption(chartConfig)
    plotOption.rotationAngle = rotationAngle
    plotOption.maxAngle = maxAngle
    plotOption.innerRadiusPercent = innerRadiusPercent
    plotOption.curvedEdgeDial = true
    plotOption.drawValueCircle = false
    plotOption.needleEnabled = false
    plotOption.minMaxLabelEnabled = true
    plotOption.minMaxTextColor = Colors.rgb(onSurface.toArgb())
    plotOption.levelMarkerColors = mutableListOf(Colors.rgb(trackColor.toArgb()))
    plotOption.targetValueEnabled = targetValue.isNotEmpty()
    plotOption.targetLabelEnabled = targetValue.isNotEmpty()
    plotOption.targetLabelTextColor = Colors.rgb(onSurface.toArgb())
    return plotOption
}

/** Half circle from the left to the right. */
fun semiDialGaugePlotOption(chartConfig: ZChartConfig, viewConfig: ZIotDialAttribute, context: Context, onSurface: Color, tertiary: Color, onTertiary: Color) {
    gauge(chartConfig, 180f, 180f, 0.7f, onSurface, onTertiary, viewConfig.targetValue)
}

/** Half circle drawn as a thick solid band. */
fun solidDialGaugePlotOption(chartConfig: ZChartConfig, viewConfig: ZIotDialAttribute, context: Context, onSurface: Color, tertiary: Color, onTertiary: Color) {
    gauge(chartConfig, 180f, 180f, 0.5f, onSurface, onTertiary, viewConfig.targetValue)
}

/** Three-quarter meter, open at the bottom. */
fun fullMeterGaugePlotOption(chartConfig: ZChartConfig, viewConfig: ZIotDialAttribute, context: Context, onSurface: Color, tertiary: Color, onTertiary: Color) {
    gauge(chartConfig, 135f, 270f, 0.7f, onSurface, onTertiary, viewConfig.targetValue)
}

/** Full ring whose track is coloured by the widget's colour ranges. */
fun progressDialGaugePlotOption(chartConfig: ZChartConfig, viewConfig: ZIotDialAttribute, colorList: IntArray, context: Context, onSurface: Color, onTertiary: Color) {
    val plotOption = gauge(chartConfig, 270f, 360f, 0.8f, onSurface, onTertiary, viewConfig.targetValue)
    if (colorList.isNotEmpty()) {
        plotOption.levelMarkerColors = colorList.map { Colors.rgb(it) }.toMutableList()
    }
}

/** Half circle whose level bands take the widget's threshold colours. */
fun thresholdDialGaugePlotOption(chartConfig: ZChartConfig, viewConfig: ZIotDialAttribute, colorList: IntArray, context: Context, onSurface: Color, onTertiary: Color) {
    val plotOption = gauge(chartConfig, 180f, 180f, 0.7f, onSurface, onTertiary, viewConfig.targetValue)
    plotOption.levelMarkerEnabled = true
    if (colorList.isNotEmpty()) {
        plotOption.levelMarkerColors = colorList.map { Colors.rgb(it) }.toMutableList()
    }
}

/** Concentric full rings, one per measure, on a tertiary track. */
fun circularDialGaugePlotOption(chartConfig: ZChartConfig, context: Context, onSurface: Color, tertiary: Color) {
    gauge(chartConfig, 270f, 360f, 0.4f, onSurface, tertiary, "")
}
