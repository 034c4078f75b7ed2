/*
 * Describes a drop-down entry with the same fields as GroupPeriodDropDownMenu, plus a rangeValue
 * string stored next to its aggregation period.
 */
package com.zoho.iot.models

import kotlinx.serialization.Serializable

@Serializable
data class GroupPeriodRangeDropDownMenu(
    override val title: String,
    val apiName: String,
    override val displayName: String,
    override val groupPeriod: AggregationPeriod,
    val rangeValue: String
) : DropDownSelectorMenu, GroupPeriod
