/*
 * Holds the state of one general dashboard as a data class implementing CommonActionData: its id,
 * name, description, group, permissions, entity filter mode, profile state and the flags for which
 * dropdowns are open. It also carries the chosen global period and the list of period choices
 * offered for it. Every constructor property is a val, so a change is made by building a copy. The
 * period list itself is mutable.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

import com.zoho.iot.dashboard_mvi.widgetDetails.DropDownSelectorMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodRangeDropDown

/**
 * When timePeriods is omitted, each construction gets a fresh list, because Kotlin evaluates
 * default arguments per call. The list holds thirteen entries: twelve fixed PeriodDropDownMenu
 * presets, then a PeriodRangeDropDown for a custom period with empty from, to and rangeASStr and
 * isCustom false. copy() is shallow and passes the same list instance to the new object, so
 * editing the list through one copy changes it in the other. The generated equals and hashCode
 * compare the list's contents.
 */
data class GeneralDashBoard(
    override val selectedType: String,
    override val dashBoardId: String,
    override val dashBoardName: String,
    override val description: String,
    override val dashBoardGroup: GroupData,
    override val permission: List<CommonData>,
    override val entityFilterMode: String,
    override val hasGlobalPeriodFilter: Boolean,
    override val profileState: ProfileUiState,
    val globalPeriodData: GlobalPeriodData,
    override val isPermissionDropDown: Boolean,
    val isGlobalPeriodDropDown: Boolean,
    val timePeriods: MutableList<DropDownSelectorMenu> = mutableListOf<DropDownSelectorMenu>(
        PeriodDropDownMenu(
            title = "Last Hr",
            apiName = "lasthour",
            displayName = "Last Hr"
        ),
        PeriodDropDownMenu(
            title = "Last 24 Hrs",
            apiName = "last24hours",
            displayName = "Last 24 Hrs"
        ),
        PeriodDropDownMenu(
            title = "Today",
            apiName = "today",
            displayName = "Today"
        ),
        PeriodDropDownMenu(
            title = "Yesterday",
            apiName = "yesterday",
            displayName = "Yesterday"
        ),
        PeriodDropDownMenu(
            title = "This Week",
            apiName = "thisweek",
            displayName = "This Week"
        ),
        PeriodDropDownMenu(
            title = "Last 7 Days",
            apiName = "last7days",
            displayName = "Last 7 Days"
        ),
        PeriodDropDownMenu(
            title = "Last Week",
            apiName = "lastweek",
            displayName = "Last Week"
        ),
        PeriodDropDownMenu(
            title = "This Month",
            apiName = "thismonth",
            displayName = "This Month"
        ),
        PeriodDropDownMenu(
            title = "Last Month",
            apiName = "lastmonth",
            displayName = "Last Month"
        ),
        PeriodDropDownMenu(
            title = "Last 30 Days",
            apiName = "last30days",
            displayName = "Last 30 Days"
        ),
        PeriodDropDownMenu(
            title = "This Year",
            apiName = "thisyear",
            displayName = "This Year"
        ),
        PeriodDropDownMenu(
            title = "Last Year",
            apiName = "lastyear",
            displayName = "Last Year"
        ),
        PeriodRangeDropDown(
            title = "Custom Period",
            apiName = "customPeriod",
            displayName = "Custom Period",
            from = "",
            to = "",
            rangeASStr = "",
            isCustom = false
        )
    )
) : CommonActionData
