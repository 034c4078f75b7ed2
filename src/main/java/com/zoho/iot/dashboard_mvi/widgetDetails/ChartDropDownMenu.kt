/*
 * Dropdown entry adding a chart type and a drawable icon resource.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

data class ChartDropDownMenu(override val title: String, override val displayName: String, val chartType: String, val icon: Int): DropDownSelectorMenu
