/*
 * Wraps a chart-type change as a no-argument action bound to one drop-down entry.
 */
package com.zoho.iot.dataExplorer

import com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.DropDownSelectorMenu

internal class ChartTypeClick(
    private val changeChartType: (ChartDropDownMenu) -> Unit,
    private val aChart: DropDownSelectorMenu,
) : () -> Unit {
    /**
     * The cast throws if the entry is not a ChartDropDownMenu.
     */
    override fun invoke() = changeChartType(aChart as ChartDropDownMenu)
}
