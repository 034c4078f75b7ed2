/*
 * Pairs an aggregation name with its value as strings; unlike AggregationMainResult, it carries no
 * color.
 */
package com.zoho.iot.dashboard_mvi

data class AggregationResult(
    val aggregation: String,
    val value: String
)
