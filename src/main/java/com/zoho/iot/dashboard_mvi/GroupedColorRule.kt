/*
 * Ties a list of colour rules to one measure, chosen by its index.
 */
package com.zoho.iot.dashboard_mvi

data class GroupedColorRule(
    val measureIdx: Int,
    val rules: List<Rule>
)
