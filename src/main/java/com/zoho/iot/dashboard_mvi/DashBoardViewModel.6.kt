package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.zoho.iot.R
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.dashboard_mvi.actionmodule.ActionShareInfo
import com.zoho.iot.dashboard_mvi.actionmodule.GroupData
import com.zoho.iot.dashboard_mvi.actionmodule.IdleDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.ProfileUiState
import com.zoho.iot.dashboard_mvi.chartutils.liveDataUpdateMethodNew
import com.zoho.iot.dashboard_mvi.customviewgroups.DashboardCvGroupLoadState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.records.SortableFieldMeta
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.ConnectionState
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import records.RecordsContract

/**
 * Holds the dashboard screen state and turns DashBoardContract events into state changes and
 * effects.
 */
class DashBoardViewModel :
    BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {

    // ---------------------------------------------------------------------------
    // Shared refresh helper
    // ---------------------------------------------------------------------------

    private fun customViewRefereshFunction(
        checkPermission: Boolean
    ) {
        // When a reload is pending, this only raises isCreateDashboard and returns. The widget and
        // custom view states are left untouched, not set to Loading.
        if (uiState.value.shouldReload) {
            setState {
                copy(
                    isCreateDashboard = true
                )
            }
            return
        }

        // Both the widget list and the traditional custom views show Loading together, so the
        // screen does not show a stale list beside a spinner.
        setState {
            copy(
                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Loading,
                customViewTextUiState = customViewTextUiState.copy(
                    isDataLoading = true,
                    traditionalCustomViewsState = CustomViewsState.Loading,
                )
            )
        }
    }

    // ---------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------

    private suspend fun processCustomViewCategory(customViews: JSONObject): Map<String, ExpandableCustomViewCategories> =
        withContext(Dispatchers.Default) {
            // Every value in the parsed map must be a list of maps, or the cast below fails. A
            // null parse result yields an empty map.
            Parser<Map<String, Any>>().parse(
                customViews.toString(),
                Parser.ClassGraph(Map::class.java)
            )?.mapValues { value ->
                val list = value.value as ArrayList<Map<String, *>>
                // categoryCount is the sum of each entry's "count", with a missing count taken as
                // 0. For counts 3, missing and 5 it is 8. A count whose text is not an integer
                // throws NumberFormatException.
                ExpandableCustomViewCategories(
                    isCategorySelected = false,
                    categoryName = value.key,
                    categoryCount = list.map { it["count"]?.toString()?.toInt() ?: 0 }.sum(),
                    subCategories = list.mapNotNull {
                        // Entries without a "key" are dropped from subCategories.
                        val key = it["key"]?.toString()
                        // The prefix test is case-sensitive, so only keys starting exactly with
                        // "CATEGORY" are left out.
                        if (key?.startsWith("CATEGORY") == true) {
                            null
                        } else {
                            key
                        }
                    }
                )
            } ?: emptyMap()
        }

    /**
     * Output is pretty-printed, with line breaks and indentation, not compact JSON.
     */
    fun mapToJsonString(data: Map<String, Any>): String =
        GsonBuilder().setPrettyPrinting().create().toJson(data)

    /**
     * Applies the live values in [dataPointValueArray] to every widget of the
     * current dashboard while live mode is enabled.
     */
    @Synchronized
    fun liveDataUpdateMethod(
        dataPointValueArray: ArrayList<LiveDataPointAndValue>,
        formatDate: String,
        liveTimeStamp: Long
    ) {
        // The lock covers only launching the coroutine. The update itself runs later in
        // viewModelScope, so two calls can still queue two separate passes over the widgets.
        viewModelScope.launch {
            // Live values that arrive while live mode is off are dropped, not buffered.
            if (uiState.value.isLiveEnable) {
                val dashboardWidgets = uiState.value.dashBoardWidgetState
                if (dashboardWidgets is DashBoardContract.DashBoardWidgetState.Success) {
                    // The loop walks the snapshot read above, but each call re-reads uiState and
                    // casts it to Success. This assumes the widget state has not left Success
                    // while the loop runs.
                    dashboardWidgets.data.forEach { dashboardWidget ->
                        val updatedWidgetState = liveDataUpdateMethodNew(
                            dashboardWidget,
                            (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data
                                .toMutableList(),
                            dataPointValueArray,
                            uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success,
                            formatDate,
                            liveTimeStamp,
                        )
                        // The result replaces the whole widget state, once per widget, rather than
                        // once after the loop.
                        setState {
                            copy(
                                dashBoardWidgetState = updatedWidgetState
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Everything starts idle or empty except isInstanceProductsFetched, which starts true.
     */
    override fun createInitialState(): DashBoardContract.DashBoardUiState {
        return DashBoardContract.DashBoardUiState(
            dashboardId = "",
            dashboardName = "",
            dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Idle,
            commandExecutionState = CommandExecutionState.Idle,
            shouldReload = false,
            connectionState = if (IOTUtils.isInternetAvailable()) {
                // Connectivity is sampled once, when the view model is created, and is not
                // re-checked here.
                ConnectionState.Available
            } else {
                ConnectionState.Unavailable
            },
            dashboardType = DashboardType.group,
            zohoIotDestinations = ZohoIotDestinations.Main,
            isLiveEnable = false,
            filterDateSelectedString = "",
            emotObject = JSONArray(),
            assetSelected = "",
            isSpineLayoutEnable = false,
            customViewFilterUIState = CustomViewTextUiState(
                "",
                "",
                R.drawable.cheveron_down,
                "",
                false,
                false,
                "",
                false,
                "",
                false,
                CustomViewsState.Idle,
                CustomViewSearchResult.Idle,
                0,
                false,
                false,
                "",
                "",
                false,
                DefaultUiState.Idle,
                RecordsContract.CustomViewErrorState.Idle,
                "",
                "",
                emptyList(),
                CustomViewWrapperResponse.Idle,
                defaultCustomViewUiState = DefaultCustomViewUiState.Idle
            ),
            isCustomViewFilterEnable = false,
            customViewPeriodCVUI = FilterFieldState.Idle,
            filteredCVList = arrayListOf(),
            customViewPeriodUI = FilterFieldState.Idle,
            preferencesChanged = false,
            isFilterChanged = false,
            isDatePageVisible = false,
            datePageAdapterPosition = 0,
            isDefaultCustomViewFilterEnable = false,
            customFilterJSON = mutableMapOf(),
            filterSet = mutableMapOf(),
            isCustomFilterApplied = false,
            customViewDateTimeState = DateAndTimePickerUiState.Hidden,
            confirmationDialogueTitle = "",
            confirmationDialogueDesc = "",
            customViewTextUiState = CustomViewTextUiState(
                "",
                "",
                R.drawable.cheveron_down,
                "",
                false,
                false,
                "",
                false,
                "",
                false,
                CustomViewsState.Idle,
                CustomViewSearchResult.Idle,
                0,
                false,
                false,
                "",
                "",
                false,
                DefaultUiState.Idle,
                RecordsContract.CustomViewErrorState.Idle,
                "",
                "",
                emptyList<SortableFieldMeta>(),
                CustomViewWrapperResponse.Idle,
                false,
                DefaultCustomViewUiState.Idle
            ),
            isDeleteDashboard = false,
            isCreateDashboard = false,
            shouldShowConfirmationDialogue = false,
            periodPlaceHolder = "",
            customViewDateTimeStateUI = "",
            shouldSwitchOnLiveButton = false,
            customPeriodJson = DashBoardContract.GlobalPeriod("", ""),
            connectionStates = flowOf(
                if (IOTUtils.isInternetAvailable()) {
                    // flowOf emits this single value and completes, so this flow never reports
                    // later connectivity changes.
                    ConnectionStates.Available
                } else {
                    ConnectionStates.Unavailable
                }
            ),
            isMinimalCustomViewPillEnable = false,
            isDashboardAccessFetched = false,
            dashboardManageWidgetState = DashBoardContract.DashBoardManageWidgetState.Idle,
            dashboardDescription = "",
            dashboardIdeal =
                IdleDashBoard(
                    "",
                    "",
                    "",
                    "",
                    GroupData("", ""),
                    arrayListOf(),
                    "",
                    false,
                    ProfileUiState.Idle,
                    false,
                ),
            originalDashboard = IdleDashBoard(
                "",
                "",
                "",
                "",
                GroupData("", ""),
                arrayListOf(),
                "",
                false,
                ProfileUiState.Idle,
                false,
            ),
            preferencesPageVisibility = false,
            filterPageVisibility = false,
            dashBoardPageVisibility = false,
            recentOpenDashBoardList = arrayListOf(),
            actionShareInfo = ActionShareInfo("", "", ""),
            isDashBoardChanged = false,
            isDashBoardNameChanged = false,
            showImportIndicator = false,
            generateUrlData = DashBoardContract.GenerateUrlState.Idle,
            invokeAccessState = DashBoardContract.InvokeAccessState.Idle,
            isAssetReportsFetched = false,
            isAssetDashboardViewAssetFromDashboardType = false,
            isInstanceProductsFetched = true,
            instanceId = "",
            instancePinnedDashboardResponse = InstancePreviewClass(
                statusCode = false,
                status = "",
                message = "",
                dashboardId = ""
            ),
            reportLimitedExceed = "",
            triggerTabIdEffect = false,
            selectedTabId = "",
            headerObject = JSONObject(),
            productsComponentInfo = mapOf(),
            productsList = "",
            dashboardPinState = DashBoardContract.DashboardPinState.Idle,
            pinnedDashboardId = "",
            selectedProductId = "",
            isSuperAccess = false,
            customViewGroupState = DashboardCvGroupLoadState.Idle
        )
    }

    /**
     * The label must equal "Custom Period" exactly, including case. In that case customData is
     * returned verbatim and key is ignored.
     */
    private fun getPeriodJson(key: String, label: String, customData: String): String {
        return if (label == "Custom Period") {
            customData
        } else if (!key.isEmpty()) {
            // Any other non-empty key is wrapped, so key "today" gives {"key":"today"}. An empty
            // key gives an empty string.
            JSONObject().apply {
                put("key", key)
            }.toString()
        } else {
            ""
        }
    }
}
