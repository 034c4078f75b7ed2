/*
 * Holds one chart widget's settings as an immutable value, so the whole configuration can be
 * passed along or encoded and decoded with kotlinx.serialization in one piece.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails unless the input supplies every field.
 */
@Serializable
data class DataPassChartWidget(
    val name: String,
    val xAxis: String,
    val id: String,
    val chartMeasureData: List<ZIotChartAxisData>,
    val period: PeriodObject,
    val entityObject: EntityObject,
    val groupingType: String,
    val chartColorPalette: List<Int>,
    val isLive: Boolean,
    val chartType: String,
    val showKpiBanner: Boolean,
    val kpiConfig: List<KpiConfig>,
    val catagory: List<String>,
    val recordId: String,
    val filterValue: String,
    val showActualData: Boolean,
    val isShowSingleKpiBanner: Boolean,
    val isShowDrillDown: Boolean
)
