/*
 * Holds an aggregation name, its value and a color, all kept as strings.
 */
package com.zoho.iot.dashboard_mvi

data class AggregationMainResult(
    val aggregation: String,
    val value: String,
    val color: String
)
