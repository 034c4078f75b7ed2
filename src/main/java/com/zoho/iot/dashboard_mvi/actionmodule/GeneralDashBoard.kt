package com.zoho.iot.dashboard_mvi.actionmodule

import com.zoho.iot.dashboard_mvi.widgetDetails.DropDownSelectorMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodRangeDropDown

/**
 * Dashboard state for the general dashboard type. The default timePeriods holds twelve fixed
 * PeriodDropDownMenu entries followed by one PeriodRangeDropDown keyed "customPeriod", whose from,
 * up-to and format strings start empty until a range is picked. Because the list is mutable and
 * created fresh for each instance built with the default, edits to one dashboard's list do not
 * reach another's; copy() does not rebuild it, so a copied instance shares the same list object.
 * Each entry's selectedKey, such as "last24hours", is a separate string from its label, so
 * renaming a label leaves the key unchanged. globalPeriodData and isGlobalPeriodDropDown sit
 * outside CommonActionData and belong to this type only.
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
            selectedLabel = "Last Hr",
            selectedKey = "lasthour",
            selectedTitle = "Last Hr"
        ),
        PeriodDropDownMenu(
            selectedLabel = "Last 24 Hrs",
            selectedKey = "last24hours",
            selectedTitle = "Last 24 Hrs"
        ),
        PeriodDropDownMenu(
            selectedLabel = "Today",
            selectedKey = "today",
            selectedTitle = "Today"
        ),
        PeriodDropDownMenu(
            selectedLabel = "Yesterday",
            selectedKey = "yesterday",
            selectedTitle = "Yesterday"
        ),
        PeriodDropDownMenu(
            selectedLabel = "This Week",
            selectedKey = "thisweek",
            selectedTitle = "This Week"
        ),
        PeriodDropDownMenu(
            selectedLabel = "Last 7 Days",
            selectedKey = "last7days",
            selectedTitle = "Last 7 Days"
        ),
        PeriodDropDownMenu(
            selectedLabel = "Last Week",
            selectedKey = "lastweek",
            selectedTitle = "Last Week"
        ),
        PeriodDropDownMenu(
            selectedLabel = "This Month",
            selectedKey = "thismonth",
            selectedTitle = "This Month"
        ),
        PeriodDropDownMenu(
            selectedLabel = "Last Month",
            selectedKey = "lastmonth",
            selectedTitle = "Last Month"
        ),
        PeriodDropDownMenu(
            selectedLabel = "Last 30 Days",
            selectedKey = "last30days",
            selectedTitle = "Last 30 Days"
        ),
        PeriodDropDownMenu(
            selectedLabel = "This Year",
            selectedKey = "thisyear",
            selectedTitle = "This Year"
        ),
        PeriodDropDownMenu(
            selectedLabel = "Last Year",
            selectedKey = "lastyear",
            selectedTitle = "Last Year"
        ),
        PeriodRangeDropDown(
            selectedLabel = "Custom Period",
            selectedKey = "customPeriod",
            selectedTitle = "Custom Period",
            selectedFrom = "",
            selectedUpTo = "",
            selectedFormat = "",
            isDateBlank = false
        )
    )
) : CommonActionData
