/*
 * Dropdown option holding a title, display name and an apiName.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

data class PeriodDropDownMenu(
    override val title:String,
    val apiName:String,
    override val displayName:String
):DropDownSelectorMenu {
}
