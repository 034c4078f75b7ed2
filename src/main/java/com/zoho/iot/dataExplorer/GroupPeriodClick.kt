/*
 * Click action for a period entry: reports GROUP_BY_PERIOD to expandActions, then sends the
 * selected period's apiName and item to changeGroupBy.
 */
package com.zoho.iot.dataExplorer

import com.zoho.iot.models.GroupPeriodDropDownMenu

internal class GroupPeriodClick(
    private val expandActions: (GroupByTypes) -> Unit,
    private val changeGroupBy: (String, String) -> Unit,
    private val selectedPeriod: GroupPeriodDropDownMenu,
    private val item: String,
) : () -> Unit {
    override fun invoke() {
        expandActions(GroupByTypes.GROUP_BY_PERIOD)
        changeGroupBy(selectedPeriod.apiName, item)
    }
}
