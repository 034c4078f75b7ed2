/*
 * One colour band: value holds inclusive lower and upper bounds.
 */
package com.zoho.iot.dashboard_mvi.calendarWidget

data class Condition(
    val color: String,
    val value: List<Double>
)
