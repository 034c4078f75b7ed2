/*
 * Holds a list of GroupedColorRule entries under grouped_color_rule.
 */
package com.zoho.iot.dashboard_mvi.calendarWidget

data class Group_color_Rule(
    val grouped_color_rule: List<GroupedColorRule>
)
