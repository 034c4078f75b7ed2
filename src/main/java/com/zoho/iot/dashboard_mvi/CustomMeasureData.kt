/*
 * Immutable record pairing one measure's identifiers, unit, icon and aggregation with its period,
 * table entity and instance objects, a live flag and a list of further aggregations; data class
 * equality compares all of these.
 */
package com.zoho.iot.dashboard_mvi

data class CustomMeasureData (
    val entityIndex: Int,
    val measureDataId: String,
    val unit: String,
    val period: PeriodObject,
    val name: String,
    val icon: String,
    val aggregation: String,
    val id: String,
    val type: String,
    val displayName: String,
    val dataTypeGroup: String,
    val entityObject: TableEntityObject,
    val instanceObject: TableInstanceObject,
    val isLive: Boolean,
    val aggregationList: List<MultiAggregation>
)
