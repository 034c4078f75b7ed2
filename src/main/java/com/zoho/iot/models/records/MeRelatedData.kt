/*
 * Holds the whole UI state of one related-records section in a single immutable value. It combines
 * the relation's identity and payload with loading, refresh and pagination flags and a time-period
 * drop-down selection, and callers change it by copying with new field values.
 */
package com.zoho.iot.models.records

import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.models.DropDownSelectorMenu
import com.zoho.iot.models.PeriodDropDownMenu
import com.zoho.iot.models.PeriodRangeDropDown

/**
 * Only displayName, fields, id, api_name, data, moduleName, is_bdaas_module, relationList and
 * isLoading must be passed; every other field has a default. The default selection ("Last 7 days",
 * "last7days") matches the fifth of the seven timePeriods entries, and the seventh is a custom
 * range with empty bounds. Each construction that omits timePeriods gets a new list, but copy()
 * passes the same list instance along, so changing it changes every copy.
 */
data class MeRelatedData(
    val displayName: String,
    val fields: RecordsDataModel,
    val id: String,
    val api_name: String,
    val data: RecordDetailContract.RelationUiState,
    val count: Int = 0,
    val moduleName: String,
    val isRefreshing: Boolean = false,
    val is_bdaas_module: Boolean,
    val relationList: RelationListUiState,
    val timePeriods: MutableList<DropDownSelectorMenu> = mutableListOf(
        PeriodDropDownMenu("Last 1 hour", "last1hour", "Last 1 hour"),
        PeriodDropDownMenu("Last 12 hours", "last12hours", "Last 12 hours"),
        PeriodDropDownMenu("Today", "today", "Today"),
        PeriodDropDownMenu("Yesterday", "yesterday", "Yesterday"),
        PeriodDropDownMenu("Last 7 days", "last7days", "Last 7 days"),
        PeriodDropDownMenu("This Month", "thismonth", "This Month"),
        PeriodRangeDropDown("Custom range", "today", "", "", "", "")
    ),
    val selectedTimePeriodTitle: String = "Last 7 days",
    val selectedPeriodApiName: String = "last7days",
    val showTimePeriodDropDown: Boolean = false,
    val menuDisplayName: String = "Last 7 days",
    val selectedDropDownMenu: DropDownSelectorMenu = PeriodDropDownMenu(
        "Last 7 days",
        "last7days",
        "Last 7 days"
    ),
    val expanded: Boolean = false,
    val isLoading : Boolean,
    val isFetched: Boolean = false,
    val isShowMoreLoading: Boolean = false,
    val isPaginated: Boolean = false,
    val isPaginationLoading: Boolean = false,
    // The relation's list was loaded anew rather than refreshed in place.
    val isFreshData: Boolean = false,
    // Page-load flags and the count text that the relation page loader (CallMeRelationApi) sets.
    val isFilterApplied: Boolean = false,
    val isFirstLoadInProgress: Boolean = false,
    val isSuccessLoad: Boolean = false,
    val dataCount: String = ""
)
