/*
 * Pairs a type string with an integer value; equality compares both fields.
 */
package com.zoho.iot.dashboard_mvi

data class AggregationValue(
    val type: String,
    val value: Int
)
