/*
 * Dropdown option whose value is an integer range, beside title and displayName.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

data class RangeDropDownMenu(
    override val title:String,
    val range:Int,
    override val displayName:String
):DropDownSelectorMenu {
}
