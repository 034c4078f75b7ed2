/*
 * Holds category labels beside AggregationItem entries; nothing here ties the two list lengths
 * together.
 */
package com.zoho.iot.dashboard_mvi

data class AggregationValueContainer(
    val categories: List<String>,
    val value: List<AggregationItem>
)
