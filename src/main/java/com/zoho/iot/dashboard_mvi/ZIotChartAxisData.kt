/*
 * Groups one chart y-axis's naming, unit, aggregation and data-point fields with nested option
 * objects into one immutable, serializable value.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

/**
 * Every property has no default value, so decoding fails when any field is missing, and the nested
 * types must also be serializable.
 */
@Serializable
data class ZIotChartAxisData(
    val yAxisName : String,
    val yAxisUnit : String,
    val yAxisAggregation : String,
    val dataPointId : String,
    val dataPointName : String,
    val icon : String,
    val isTreShould: Boolean,
    val customYAxis: CustomYAxis,
    val treShouldValue: TreShouldMeta,
    val dataType: String,
    val measureDataId : String,
    val comparison: ComparisonDataView,
    val id: String
)
