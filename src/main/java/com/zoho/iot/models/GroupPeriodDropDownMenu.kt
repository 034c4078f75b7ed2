/*
 * Describes one drop-down entry, pairing its title, display name and API name with an aggregation
 * period.
 */
package com.zoho.iot.models

import kotlinx.serialization.Serializable

@Serializable
data class GroupPeriodDropDownMenu(
    override val title: String,
    val apiName: String,
    override val displayName: String,
    override val groupPeriod: AggregationPeriod
) : DropDownSelectorMenu, GroupPeriod
