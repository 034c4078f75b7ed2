/*
 * Immutable rule record: color, values, compared value, comparator and apply-color flag.
 */
package com.zoho.iot.dashboard_mvi

data class RuleCondition(
    val color: String,
    val value: List<String>,
    val compareValue: String,
    val comparator: String,
    val apply_color: Boolean
)
