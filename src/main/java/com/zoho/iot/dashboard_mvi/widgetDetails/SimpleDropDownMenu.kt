/*
 * Dropdown option with only the title and displayName that DropDownSelectorMenu declares.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

data class SimpleDropDownMenu(
    override val title:String,
    override val displayName:String
):DropDownSelectorMenu {
}
