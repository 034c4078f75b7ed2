/*
 * Drop-down period option also carrying from/to bounds and a range string.
 */
package com.zoho.iot.models

data class PeriodRangeDropDown(
    override val title: String,
    val apiName: String,
    val from: String,
    val to: String,
    override val displayName: String,
    val rangeASStr: String
) : DropDownSelectorMenu
