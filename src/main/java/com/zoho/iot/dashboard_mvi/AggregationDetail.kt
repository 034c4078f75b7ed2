/*
 * Couples a comparator string with a list of AggregationValue type-number pairs.
 */
package com.zoho.iot.dashboard_mvi

data class AggregationDetail(
    val comparator: String,
    val value: List<AggregationValue>
)
