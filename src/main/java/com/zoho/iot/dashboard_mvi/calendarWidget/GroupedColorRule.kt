/*
 * Parsed by Gson from one grouped_color_rule entry; getColorResponse consults only rules[0].
 */
package com.zoho.iot.dashboard_mvi.calendarWidget

data class GroupedColorRule(
    val measure_idx: Int,
    val rules: List<Rule>
)
