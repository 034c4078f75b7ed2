/*
 * Drop-down option whose selection is a single integer range value.
 */
package com.zoho.iot.models

data class RangeDropDownMenu(
    override val title: String,
    val range: Int,
    override val displayName: String
) : DropDownSelectorMenu
