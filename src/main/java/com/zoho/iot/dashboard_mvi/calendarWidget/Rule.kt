/*
 * Immutable holder for a color rule's conditions, Double value range and string settings.
 */
package com.zoho.iot.dashboard_mvi.calendarWidget

data class Rule(
   val conditions: List<Condition>,
   val max_value: Double,
    val min_value: Double,
   val palette_mode: String,
    val rule_applied_on: String,
    val transition_type: String
)
