/*
 * Groups AggregationResult entries under a measure id, an integer entity index and an id.
 */
package com.zoho.iot.dashboard_mvi

data class AggregationItem(
    val measureDataId: String,
    val entityIdx: Int,
    val values: List<AggregationResult>,
    val id: String
)
