/*
 * Holds two boolean switches and a list of GroupedColorRule entries, compared by value.
 */
package com.zoho.iot.dashboard_mvi

data class AdvancedOptionData(
    val groupedColorRuleEnabled: Boolean,
    val disableSourceLabel: Boolean,
    val groupedColorRule: List<GroupedColorRule>
)
