package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.customviews.CustomViewRepository
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.gobalNotification.global_banner_ui.LiveMessageEventController
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ConnectionState
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.screens.maps.MapsRepository
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DashBoardViewModel(
    var dashBoardRepo: ApiRepository,
    var customViewRepository: CustomViewRepository,
    val mapsRepository: MapsRepository,
    val filterStateManager: FilterStateManager
) : BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>(
    DashBoardContract.DashBoardUiState()
) {

    var isFilterModeEnable = false
    /**
     * The getter reads from the filter state manager on every access, so this is the same state
     * object the manager exposes to its other users.
     */
    val filterStringState: MutableState<String> get() = filterStateManager.filterStringState
    val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Entities tracked for live updates; cleared whenever the network calls are re-initialised.
     */
    var liveDeviceId: ArrayList<EntityDetails> = ArrayList()

    var selectedCvId: String = ""
    var selectedCvText: String = ""
    var selectedTitleText: String = ""
    var selectedInstanceId: String = ""
    var selectedModuleName: String = ""
    var selectedModelId: String = ""
    var dashboardType: DashboardType = DashboardType.individual
    var startDestination: String = ""
    var menuAsStr: String = ""
    var apiName: String = ""
    var jsonRecordId: String = ""
    var jsonDashBoardId: String = ""
    var globalDashBoardId: String = ""

    var overViewModuleName: String = ""
    var overViewInstanceId: String = ""
    var overViewInstanceName: String = ""
    var apiNameQueryName: String = ""
    var modelId: String = ""
    var modelApiName: String = ""
    val originalStatusList: MutableList<ZIotWidget> = mutableListOf()
    val updateStatusWidgets: MutableList<ZIotWidget> = mutableListOf()

    /**
     * Kept in the ViewModel so the dashboard's scroll position outlives recomposition.
     */
    val scrollState: ScrollState = ScrollState(0)
    var isGlobalPeriod = false

    /**
     * Performs start-up network calls.
     *
     * - Clears the live entity list and records the current connection state.
     * - Individual dashboards: clear status widgets and fetch widget data for the selected instance.
     * - Other dashboards: clear status widgets and fetch report categories plus default report
     *   data in parallel.
     * - Admin and client users: also collect live message events.
     */
    private fun initNwcalls() {
        // Emptied before the connectivity check, so the live entity list is also reset when
        // offline.
        liveDeviceId.clear()


        // Both branches set isRefreshing to false, so a pull-to-refresh indicator stops whether or
        // not a fetch follows. When offline, the status widget lists keep their previous contents.
        if (IOTUtils.isInternetAvailable()) {
            setState { copy(connectionState = ConnectionState.Available, isRefreshing = false) }
            if (dashboardType == DashboardType.individual) {
                // Both lists are emptied before the fetch, so widgets from an earlier load are not
                // mixed with the new response.
                updateStatusWidgets.clear()
                originalStatusList.clear()

                // The custom view id comes from the UI state, not from selectedCvId. The period
                // key and label are empty strings after the global period has been cleared.
                getDashBoardData(
                   cvId = uiState.value.customViewTextUiState.selectedCVId,
                   instanceId = selectedInstanceId,
                    moduleName = selectedModuleName,
                    apiName = apiNameQueryName,
                    periodKey = uiState.value.globalPeriod.key,
                    periodLabel = uiState.value.globalPeriod.label

                )
            } else {
                updateStatusWidgets.clear()
                originalStatusList.clear()
                fetchReportCategoryAndDefaultReportParallel()
            }
        } else {
            setState { copy(connectionState = ConnectionState.Unavailable, isRefreshing = false) }
        }
        // Live message collection starts whether or not the device is online. It runs only when
        // the "loginuser" preference is "admin" or "client"; any other value, including an unset
        // one, collects nothing.
        if (Prefs.getString("loginuser") == "admin") {
            // Start a coroutine in the ViewModel's scope
            viewModelScope.launch {
                // Collect live message events
                LiveMessageEventController.events.collect(LiveEventCollector(this@DashBoardViewModel))
            }
        }else if (Prefs.getString("loginuser") == "client") {
            // Start a coroutine in the ViewModel's scope
            viewModelScope.launch {
                // Collect live message events
                LiveMessageEventController.events.collect(LiveEventCollector(this@DashBoardViewModel))
            }
        }
    }

    /**
     * Clears the global period label and key.
     */
    private fun clearGlobalPeriodFirst(currentState: DashBoardContract.DashBoardUiState) =
        currentState.copy(
            isGlobalPeriodSelected = false,
            globalPeriod = currentState.globalPeriod.copy(label = "", key = "")
        )

    /**
     * Gives the same result as clearGlobalPeriodFirst: the flag is false and the label and key are
     * empty.
     */
    private fun clearGlobalPeriodSecond(currentState: DashBoardContract.DashBoardUiState) =
        currentState.copy(
            isGlobalPeriodSelected = false,
            globalPeriod = currentState.globalPeriod.copy(label = "", key = "")
        )

}
