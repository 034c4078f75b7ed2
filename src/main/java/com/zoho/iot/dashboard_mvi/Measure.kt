/*
 * Immutable record of a measure's aggregation, entity index, id, name and type.
 */
package com.zoho.iot.dashboard_mvi

data class Measure(
    val aggregation: String,
    val entity_idx: Int,
    val id: String,
    val name: String,
    val type: String
)
