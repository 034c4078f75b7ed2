/*
 * Period option holding from and to strings, a range string, an isCustom flag and an apiName.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

data class PeriodRangeDropDown(
    override val title:String,
    val apiName:String,
    val from:String,
    val to:String,
    override val displayName:String,
    val rangeASStr:String,
    val isCustom:Boolean
):DropDownSelectorMenu {
}
