package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.ScrollState
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.customviews.CustomViewRepository
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutHelper
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.filter.FilterFieldValueFetcher
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.gobalNotification.global_banner_ui.LivePauseEventController
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshTriggerEventController
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.FiledValueResponseState
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.screens.maps.GeofenceDataBuilder
import com.zoho.iot.screens.maps.MapsRepository
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the initial dashboard state from navigation arguments in SavedStateHandle. It wires
 * filter, connectivity, refresh and live pause streams into that state, then triggers the first
 * load.
 */
class DashBoardViewModel @Inject constructor(
    var dashBoardRepo: ApiRepository,
    private var customViewRepository: CustomViewRepository,
    savedStateHandle: SavedStateHandle,
    connectionObserver: IConnectivityObserver,
    val recordDataBuilder: RecordDataBuilder,
    val geofenceDataBuilder: GeofenceDataBuilder,
    val imageLayoutHelper: ImageLayoutHelper,
    private val mapsRepository: MapsRepository,
    val filterStateManager: FilterStateManager
) : BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {
    /**
     * With SupervisorJob, one failed child does not cancel its siblings. This scope is separate
     * from viewModelScope, so cancelling viewModelScope does not cancel it.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)


    private var dashboardJob: Job? = null
    private var searchJob: Job? = null
    private var subscribeJob: Job? = null
    private var liveDeviceId: ArrayList<EntityDetails> = arrayListOf()


    /**
     * An empty string means the value was not supplied. optString also returns "" for missing
     * keys, so absent and empty are the same.
     */
    private var selectedCvId: String = ""
    private var selectedCvText: String = ""
    private var selectedTitleText: String = ""
    private var selectedInstanceId: String = ""
    private var selectedModuleName: String = ""
    private var selectedModelId: String = ""
    var dashboardType: DashboardType = DashboardType.group
    private var startDestination: String = ""
    private var menuAsStr: String = ""
    private var apiName: String = ""
    private var jsonRecordId: String = ""
    private var jsonDashBoardId: String = ""
    private var globalDashBoardId: String = ""
    private var overViewModuleName: String = ""
    private var overViewInstanceId: String = ""
    private var overViewInstanceName: String = ""
    private var apiNameQueryName: String = ""
    private var modelId: String = ""
    private var modelApiName: String = ""

    private var title = ""
    private var categoryId: String = ""
    var initOperator: String = "subscribe"
    var initOperatorWidget: String = "subscribe"
    private var isFilterModeEnable: Boolean = false
    private var isGlobalPeriod: Boolean = false

    private val originalStatusList = mutableListOf<ZIotWidget>()
    private val updateStatusWidgets = mutableListOf<ZIotWidget>()
    /**
     * Held in the ViewModel so the scroll position outlasts recomposition; it starts at the top
     * (0).
     */
    val scrollState: ScrollState = ScrollState(0)

    private var categoryDashBoard: Boolean = false

    init {
        Log.e("dashboardinit", " ** init dashboard ** ")
        filterStateManager.init(viewModelScope, object : FilterFieldValueFetcher {
            override suspend fun fetchFieldValue(
                fieldId: String,
                index: Int,
                apiName: String,
                allowedValueKeyMeta: AllowedValueKeyMeta
            ): FiledValueResponseState {
                // Filter value lookups go straight to the API repository with the same arguments.
                return dashBoardRepo.fetchFieldValue(fieldId, index ,apiName, allowedValueKeyMeta)
            }
        }, onFiltersApplied = { _ ->
            setState {
                // The filter state is reset before the refetch, so the reload sees the applied
                // filters. The fetch reuses the selected custom view and the global period key and
                // label.
                refreshState(this)
            }
            getDashBoardData(
                uiState.value.customViewTextUiState.selectedCVId,
                "",
                "",
                "",
                uiState.value.globalPeriod.key,
                uiState.value.globalPeriod.label
            )
        }, onFiltersReset = {
            setState {
                // Mirrors the apply path: clear the filter state first, then reload with the same
                // view and period.
                resetState(this)
            }
            getDashBoardData(
                uiState.value.customViewTextUiState.selectedCVId,
                "",
                "",
                "",
                uiState.value.globalPeriod.key,
                uiState.value.globalPeriod.label
            )
        })

        // Each filter flow gets its own coroutine because collect suspends for as long as the flow
        // is active. A single coroutine would never reach the second collect.
        viewModelScope.launch {
            filterStateManager.filterFields.collect(FilterFieldsCollector(this@DashBoardViewModel))
        }
        viewModelScope.launch {
            filterStateManager.searchFilterFields.collect(SearchFilterFieldsCollector(this@DashBoardViewModel))
        }

        viewModelScope.launch {
            filterStateManager.isFilterApplied.collect(FilterAppliedCollector(this@DashBoardViewModel))
        }

        viewModelScope.launch {
            filterStateManager.isFilterOn.collect(FilterOnCollector(this@DashBoardViewModel))
        }

        viewModelScope.launch {
            filterStateManager.isFilterSearchOn.collect(FilterSearchOnCollector(this@DashBoardViewModel))
        }

        viewModelScope.launch {
            filterStateManager.filtersAppliedCount.collect(FiltersAppliedCountCollector(this@DashBoardViewModel))
        }

        viewModelScope.launch {
            filterStateManager.enableClearFilter.collect(ClearFilterEnabledCollector(this@DashBoardViewModel))
        }

        viewModelScope.launch {
            filterStateManager.enableFilterApplyButton.collect(FilterApplyButtonCollector(this@DashBoardViewModel))
        }

        viewModelScope.launch {
            filterStateManager.filterValidationErrorOccurred.collect(FilterValidationErrorCollector(this@DashBoardViewModel))
        }

        viewModelScope.launch {
            filterStateManager.timePickerState.collect(TimePickerStateCollector(this@DashBoardViewModel))
        }


        // The state stores the shared StateFlow itself, not a snapshot, so the UI reads the
        // current connection from it. WhileSubscribed takes milliseconds, so upstream collection
        // stops 5 ms after the last collector leaves. The seed value comes from a direct
        // connectivity check, so the UI has a value before the observer emits.
        connectionObserver.connectionState.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5L),
            if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable
        ).also { connectionState ->
            setState {
                copy(isWifi = connectionState)
            }
        }

        // toString() on a missing key yields the text "null", which is why each branch below
        // compares against "null" as well as checking for empty. The sources are tried in a fixed
        // order: customViewRequestParam, then nonModuleRequestParam, then overviewDetails, and
        // finally cvDetails.
        var cvJson = savedStateHandle.get<Any>("customViewRequestParam").toString()
        var cvNonModule = savedStateHandle.get<Any>("nonModuleRequestParam").toString()
        var overView = savedStateHandle.get<Any>("overviewDetails").toString()

        // This log prints the raw text, which is "null" when the key is absent.
        Log.e("cvJson", "---cv2----" + cvNonModule)

        if (cvJson != "null" && cvJson.length > 0) {
            val json = JSONObject(cvJson)

            var apiName = ""
            val jsonType = json.optString("apiName")
            if (jsonType != null) {
                apiName = jsonType
            }

            categoryId = json.optString("categoryId")
            // optString returns "" for a missing categoryId, so the category flag is true only
            // when a non-empty id was passed.
            categoryDashBoard = categoryId.length > 0
            this.apiName = json.optString("apiName")
            setState {
                copy(
                    pageTitle = json.optString("title"),
                    categoryId = categoryId,
                    apiName = if(apiName == "reports") "report" else apiName,
                    dashboardType = DashboardType.category
                )
            }
            // "reports" is stored as "report"; any other name is kept unchanged. This overwrites
            // the raw value assigned a few lines above.
            this@DashBoardViewModel.apiName = if (apiName == "reports") "report" else apiName
        } else if (cvNonModule != "null" && cvNonModule.length > 0) {
            val json = JSONObject(cvNonModule)

            var apiName = ""

            val jsonType = json.optString("apiName")
            if (jsonType != null) {
                apiName = jsonType
            }

            this.apiName = json.optString("apiName")
            title = json.optString("title")
            var menuId = json.optString("menuId")
            var treeId = json.optString("treeId")
            var isPinned = json.optBoolean("isPinned")

            // Same mapping as the category branch: "reports" becomes "report".
            this.apiName = if (apiName == "reports") "report" else apiName

            setState {
                copy(
                    pageTitle = json.optString("title"),
                    apiName = if(apiName == "reports") "report" else apiName,
                    treeId = treeId,
                    menuId = menuId,
                    isPinned = isPinned
                )
            }
        } else if (overView != "null" && overView.length > 0) {
            val json = JSONObject(overView)
            dashboardType = DashboardType.overview

            selectedCvId = json.optString("selectedCvId")
            selectedInstanceId = json.optString("moduleID")
            selectedModuleName = json.optString("moduleName")
            selectedCvText = json.optString("selectedCvTitle")
            startDestination = json.optString("startDestination")
            selectedModelId = json.optString("model_id")
            selectedTitleText = json.optString("title")
            menuAsStr = json.optString("menuAsStr")
            // The query parameter name is fixed to model_id in both the overview and the cvDetails
            // branch.
            apiNameQueryName = "model_id"
            // In the overview branch the api_name key is used as is, with no "reports" mapping.
            apiName = json.optString("api_name")

            setState {
                copy(
                    pageTitle = this@DashBoardViewModel.selectedCvText,
                    selectedCvId = this@DashBoardViewModel.selectedCvId,
                    dashboardType = DashboardType.valueOf(json.optString("dashboardType")),
                    startDestination = ZohoIotDestinations.valueOf(json.optString("startDestination")),
                    isGroupedModule = false,
                    isStartDestinationModule = isStartDestinationModule,
                    apiName = json.optString("api_name"),
                    customViewTextUiState = customViewTextUiState.copy(
                        subHeader = this@DashBoardViewModel.selectedCvText,
                        selectedCVId = this@DashBoardViewModel.selectedCvId
                    )
                )
            }
            Log.e("cvJson", "------dashboardType-- " + json + " " + uiState.value.dashboardType)
        } else {
            // This fallback requires cvDetails to be present. A missing key becomes the text
            // "null", and JSONObject("null") throws JSONException.
            val json = JSONObject(savedStateHandle.get<Any>("cvDetails").toString())
            Log.e("cvJson", "---cv----" + json)

            // optString gives "" for a missing key, and valueOf("") throws
            // IllegalArgumentException, so dashboardType must always be present. The same rule
            // applies to every valueOf on dashboardType and startDestination below.
            dashboardType = DashboardType.valueOf(json.optString("dashboardType"))
            selectedCvId = json.optString("selectedCvId")
            selectedInstanceId = json.optString("moduleID")
            selectedModuleName = json.optString("moduleName")
            selectedCvText = json.optString("selectedCvTitle")
            selectedTitleText = json.optString("title")
            startDestination = json.optString("startDestination")
            selectedModelId = json.optString("model_id")
            menuAsStr = json.optString("menuAsStr")
            apiNameQueryName = "model_id"
            if(menuAsStr.length > 0) {
                // The enum's name is compared as text. Only the Main destination parses menuAsStr
                // for a subMenu array.
                if(startDestination == ZohoIotDestinations.Main.toString()) {
                    val jsonMenu = JSONObject(json.optString("menuAsStr"))
                    val hasSubMenu = jsonMenu.optJSONArray("subMenu") != null
                    if(hasSubMenu) {
                        // optInt gives 0 when the key is missing, so the first sub menu is chosen
                        // by default. Only an explicit -1 means no selection.
                        val selectedIndex = json.optInt("selectedSubMenuIndex")
                        val isStartDestination = json.optBoolean("isStartDestination")
                        if(isStartDestination) {
                            this.apiName = json.optString("apiName")
                            setState {
                                copy(
                                    pageTitle = this@DashBoardViewModel.selectedCvText,
                                    selectedCvId = this@DashBoardViewModel.selectedCvId,
                                    dashboardType = DashboardType.valueOf(json.optString("dashboardType")),
                                    isGroupedModule = hasSubMenu,
                                    menuAsStr = json.optString("menuAsStr"),
                                    subMenu = jsonMenu.optJSONArray("subMenu") ?: JSONArray(),
                                    selectedSubMenu = if(jsonMenu.optJSONArray("subMenu") != null) { JSONObject(jsonMenu.optJSONArray("subMenu")?.get(selectedIndex).toString()).optString("name") } else "",
                                    isStartDestinationModule = isStartDestination,
                                    apiName = "dashboard"
                                )
                            }

                        } else {
                            // With -1, selectedSubMenu stays "". The check at the end of init then
                            // skips initNwcalls, so nothing loads until a sub menu is picked.
                            if(selectedIndex == -1) {
                                setState {
                                    copy(
                                        pageTitle = this@DashBoardViewModel.selectedCvText,
                                        selectedCvId = this@DashBoardViewModel.selectedCvId,
                                        isGroupedModule = hasSubMenu,
                                        menuAsStr = json.optString("menuAsStr"),
                                        subMenu = jsonMenu.optJSONArray("subMenu") ?: JSONArray(),
                                        selectedSubMenu = "",
                                        isStartDestinationModule = isStartDestination,
                                        apiName = "dashboard"
                                    )
                                }
                            } else {
                                setState {
                                    copy(
                                        pageTitle = this@DashBoardViewModel.selectedCvText,
                                        selectedCvId = this@DashBoardViewModel.selectedCvId,
                                        dashboardType = DashboardType.valueOf(json.optString("dashboardType")),
                                        isGroupedModule = hasSubMenu,
                                        menuAsStr = json.optString("menuAsStr"),
                                        subMenu = jsonMenu.optJSONArray("subMenu") ?: JSONArray(),
                                        selectedSubMenu = if(jsonMenu.optJSONArray("subMenu") != null) { JSONObject(jsonMenu.optJSONArray("subMenu")?.get(selectedIndex).toString()).optString("name") } else "",
                                        isStartDestinationModule = isStartDestination,
                                        apiName = "dashboard"
                                    )
                                }
                            }
                        }

                    } else {
                        setState {
                            copy(
                                pageTitle = this@DashBoardViewModel.selectedCvText,
                                selectedCvId = this@DashBoardViewModel.selectedCvId,
                                dashboardType = DashboardType.valueOf(json.optString("dashboardType")),
                                startDestination = ZohoIotDestinations.valueOf(json.optString("startDestination")),
                                isStartDestinationModule = isStartDestinationModule,
                                menuAsStr = json.optString("menuAsStr"),
                                apiName = "dashboard"
                            )
                        }
                    }
                } else {
                    setState {
                        copy(
                            pageTitle = this@DashBoardViewModel.selectedCvText,
                            selectedCvId = this@DashBoardViewModel.selectedCvId,
                            dashboardType = DashboardType.valueOf(json.optString("dashboardType")),
                            startDestination = ZohoIotDestinations.valueOf(json.optString("startDestination")),
                            isStartDestinationModule = isStartDestinationModule,
                            menuAsStr = json.optString("menuAsStr"),
                            apiName = "dashboard"
                        )
                    }
                }

            } else {
                this.apiName = json.optString("api_name")
                setState {
                    copy(
                        pageTitle = this@DashBoardViewModel.selectedCvText,
                        selectedCvId = this@DashBoardViewModel.selectedCvId,
                        dashboardType = DashboardType.valueOf(json.optString("dashboardType")),
                        startDestination = ZohoIotDestinations.valueOf(json.optString("startDestination")),
                        isGroupedModule = false,
                        isStartDestinationModule = isStartDestinationModule,
                        apiName = json.optString("api_name"),
                        customViewTextUiState = customViewTextUiState.copy(
                            subHeader = this@DashBoardViewModel.selectedCvText,
                            selectedCVId = this@DashBoardViewModel.selectedCvId
                        )
                    )
                }
            }

            Log.e("cvJson", "------dashboardType-- " + json + " " + uiState.value.dashboardType)
        }

        // Refresh and live pause events are collected for the whole viewModelScope lifetime and
        // stop when the ViewModel is cleared.
        viewModelScope.launch {
            RefreshTriggerEventController.events.collect(
                RefreshTriggerEventsCollector(
                    this@DashBoardViewModel
                )
            )
        }

        viewModelScope.launch {
            LivePauseEventController.events.collect(
                LivePauseEventsCollector(
                    this@DashBoardViewModel
                )
            )
        }

        // A grouped module loads only once a sub menu name is set. Every other dashboard loads
        // immediately.
        if (uiState.value.isGroupedModule) {
            if (uiState.value.selectedSubMenu.length > 0) {
                initNwcalls()
            }
        } else {
            initNwcalls()
        }
    }
}
