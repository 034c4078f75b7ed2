/*
 * Click action for one period entry that either opens a date-time chooser or applies the period.
 */
package com.zoho.iot.dataExplorer

import com.zoho.iot.models.GroupPeriodDropDownMenu

internal class PeriodClick(
    private val aPeriod: GroupPeriodDropDownMenu,
    private val showDataTimeChooser: (GroupPeriodDropDownMenu) -> Unit,
    private val changePeriod: (GroupPeriodDropDownMenu) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Only the custom_range entry opens the chooser; any other apiName is applied at once.
        if (aPeriod.apiName == "custom_range") {
            showDataTimeChooser(aPeriod)
        } else changePeriod(aPeriod)
    }
}
