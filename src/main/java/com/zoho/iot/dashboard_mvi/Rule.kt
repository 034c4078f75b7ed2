/*
 * Immutable rule holding a min/max range, metric names, mode strings and its RuleCondition list.
 */
package com.zoho.iot.dashboard_mvi

data class Rule(
    val minValue: Double,
    val maxValue: Double,
    val ruleAppliedOn: String,
    val ruleMetrics: List<String>,
    val transitionType: String,
    val paletteMode: String,
    val conditions: List<RuleCondition>
)
