/*
 * Click action for a measure group: reports GROUP_BY_DP to expandActions, then passes the group's
 * label to changeMeasureGroup.
 */
package com.zoho.iot.dataExplorer

import com.zoho.iot.dataExplorer.data.local.GroupByMeta

internal class MeasureGroupClick(
    private val expandActions: (GroupByTypes) -> Unit,
    private val changeMeasureGroup: (String) -> Unit,
    private val aGroupBy: GroupByMeta,
) : () -> Unit {
    override fun invoke() {
        expandActions(GroupByTypes.GROUP_BY_DP)
        changeMeasureGroup(aGroupBy.label)
    }
}
