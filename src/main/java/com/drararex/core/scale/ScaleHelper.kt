/*
 * Chooses the scale type for one chart axis. getScaleTypeForAxis starts from the default type that
 * getScaleType gives for the axis's data type. It then overrides that with BAND or POINT,
 * depending on which chart types share the axis. The other functions are membership checks over
 * groups of ChartType values that feed those overrides.
 */
package com.drararex.core.scale

import com.drararex.core.viz.ChartType

/**
 * | Provide utilities for derivation of appropriate [ZScaleType]
 * | depending on provided [ZDataType] for [ZAxis], and [ChartType]'s for [ZChart]s
 */
object ScaleHelper {

    fun getScaleTypeForAxis(
        zDataType: ZDataType,
        chartTypes: List<ChartType>,
        isXAxis: Boolean
    ): ZScaleType {
        var scaleType = getScaleType(zDataType)

        // By operator precedence this reads (isXAxis && bar type) || heat map, so a heat map
        // forces BAND on both axes while bar-like charts force it only on the x axis; e.g. a y
        // axis with [BAR] and LINEAR data stays LINEAR.
        if (isXAxis && containsBarType(chartTypes) || containsChartType(
                chartTypes,
                ChartType.HEAT_MAP
            )
        ) {
            return ZScaleType.BAND
        } else if (isXAxis && zDataType == ZDataType.ORDINAL && (isPointChart(chartTypes) ||
                    containsChartType(chartTypes, ChartType.LINE) ||
                    containsChartType(chartTypes, ChartType.AREA) ||
                    containsChartType(chartTypes, ChartType.AREA_RANGE))
        ) {
            scaleType = ZScaleType.POINT
        }

        // Ordinal data on the y axis always becomes POINT, whatever the chart types.
        if (!isXAxis && zDataType == ZDataType.ORDINAL) scaleType = ZScaleType.POINT

        return scaleType
    }

    fun isPointChart(chartTypes: List<ChartType>): Boolean =
        containsChartType(chartTypes, ChartType.SCATTER)
                || containsChartType(chartTypes, ChartType.BUBBLE)
                || containsChartType(chartTypes, ChartType.BUBBLE_PIE)

    fun containsBarType(chartTypes: List<ChartType>): Boolean =
        containsChartType(chartTypes, ChartType.BAR)
                || containsChartType(chartTypes, ChartType.BOXPLOT)
                || containsChartType(chartTypes, ChartType.BAR_RANGE)
                || containsChartType(chartTypes, ChartType.WATERFALL)
                || containsChartType(chartTypes, ChartType.HEAT_MAP)

    fun containsChartType(chartTypes: List<ChartType>, chartType: ChartType): Boolean =
        chartTypes.contains(chartType)

    fun getScaleType(zDataType: ZDataType): ZScaleType {
        var type = ZScaleType.ORDINAL

        if (zDataType == ZDataType.ORDINAL) type = ZScaleType.ORDINAL
        else if (zDataType == ZDataType.LINEAR) type = ZScaleType.LINEAR
        else if (zDataType == ZDataType.DATETIME) type = ZScaleType.DATETIME

        return type
    }
}
