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
import dagger.hilt.android.lifecycle.HiltViewModel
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
import androidx.compose.runtime.MutableState
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.gobalNotification.global_banner_ui.LiveMessageEventController
import com.zoho.iot.networkutils.ConnectionState
import com.zoho.iot.dashboard_mvi.chartutils.getActionDataParser
import com.zoho.iot.dashboard_mvi.chartutils.getShareActionDataParser
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.IOTDelegate
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.gobalNotification.global_banner_ui.ForceDialogTriggerEventController
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardWidgetState
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashboardGroupCategories
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashboardPinItems
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashboardPinState
import com.zoho.iot.dashboard_mvi.DashBoardContract.PinInfo
import com.google.gson.GsonBuilder
import com.zoho.iot.R
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.dashboard_mvi.actionmodule.ActionShareInfo
import com.zoho.iot.dashboard_mvi.actionmodule.GroupData
import com.zoho.iot.dashboard_mvi.actionmodule.IdleDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.ProfileUiState
import com.zoho.iot.dashboard_mvi.chartutils.liveDataUpdateMethodNew
import com.zoho.iot.dashboard_mvi.customviewgroups.DashboardCvGroupLoadState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.records.SortableFieldMeta
import com.zoho.iot.screens.maps.CustomViewSearchResult
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext
import records.RecordsContract
import com.drararex.core.jsonparser.helper.ReportHelperFunctions
import com.zoho.iot.dashboard_mvi.actionmodule.CommonData
import com.zoho.iot.dashboard_mvi.actionmodule.FieldList
import com.zoho.iot.dashboard_mvi.actionmodule.FieldUiState
import com.zoho.iot.dashboard_mvi.actionmodule.GeneralDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.GlobalPeriodData
import com.zoho.iot.dashboard_mvi.actionmodule.ModelSpecificDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.ProfileDetail
import com.zoho.iot.dashboard_mvi.actionmodule.buildDashboardJson
import com.zoho.iot.dashboard_mvi.actionmodule.buildModelSpecificDashboardJson
import com.zoho.iot.dashboard_mvi.chartutils.cardExpandMethod
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.ReportCategoriesType
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.networkutils.ktor.AppRoute
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import com.zoho.iot.dashboard_mvi.actionmodule.CommonActionData
import com.zoho.iot.dashboard_mvi.actionmodule.getModelFieldListParse
import com.zoho.iot.dashboard_mvi.actionmodule.getProfileDataParse
import com.zoho.iot.models.commonModel.SimpleCustomView
import com.google.gson.Gson
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionStates
import com.zoho.iot.dashboard_mvi.zohocommand.CommandPayload
import com.zoho.iot.dashboard_mvi.zohocommand.CommandPayloadData
import com.zoho.iot.dashboard_mvi.zohocommand.model.ExecutionResponseModel
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.networkutils.FilterMetaWrapper
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardManageWidgetState
import com.zoho.iot.dashboard_mvi.actionmodule.getDashBoardDataParse
import com.zoho.iot.dashboard_mvi.chartutils.getWidgetList
import com.zoho.iot.dashboard_mvi.chartutils.errorDataReturn
import com.zoho.iot.dashboard_mvi.chartutils.noDataReturn
import com.zoho.iot.dashboard_mvi.chartutils.noNetworkReturn
import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.screens.maps.EntityDataPointMeta
import com.zoho.iot.screens.maps.MapEntityUIState
import com.zoho.iot.screens.maps.MapEntityWrapper
import android.os.CountDownTimer
import com.zoho.iot.dashboard_mvi.chartutils.subscribeWidgetDeviceId
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Semaphore
import com.zoho.iot.dashboard_mvi.DashBoardContract.DrillDownState
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardUiState
import com.zoho.iot.dashboard_mvi.DashBoardContract.Effect
import com.zoho.iot.dashboard_mvi.DashBoardContract.Event
import com.zoho.iot.dashboard_mvi.DashBoardContract.Instance
import com.zoho.iot.dashboard_mvi.drilldown.DrillDownData
import com.drararex.core.data.ChartData
import kotlin.jvm.internal.Ref
import com.zoho.iot.dashboard_mvi.wmsConnect as wmsConnectAction
import com.zoho.iot.dashboard_mvi.wmsConnectSubScribe as wmsConnectSubScribeAction
import com.zoho.iot.dashboard_mvi.fetchDashboardGroupCategories as loadDashboardGroupCategories
import com.zoho.iot.dashboard_mvi.updateFavoriteState as updateFavoriteStateOf
import com.zoho.iot.dashboard_mvi.processCustomViewCategory as processCustomViewCategoryOf

/**
 * Builds the initial dashboard state from navigation arguments in SavedStateHandle. It wires
 * filter, connectivity, refresh and live pause streams into that state, then triggers the first
 * load.
 */
@HiltViewModel
class DashBoardViewModel @Inject constructor(
    var dashBoardRepo: ApiRepository,
    internal var customViewRepository: CustomViewRepository,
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

    /**
     * Loads the dashboard for the given view, record and module, turns the response into widgets
     * and filter state, and then starts one widget refresh job. isDashMenuChange is only forwarded
     * to getDashBoardApi, and globalPeriodKey is only forwarded to each getWidgetList call.
     */
    private fun getDashBoardData(
        CvId: String,
        recordID: String,
        moduleID: String,
        queryName: String,
        periodKey: String,
        periodLabel: String = "",
        dashBoardModelType: String = "",
        isDashMenuChange: Boolean = false,
        globalPeriodKey: String = periodKey
    ) {
        var period = ""
        // For "Custom Period" the key is passed through as it is. Any other key is wrapped as a
        // JSON object, so periodKey "k" becomes {"key":"k"}. The result is used only by the
        // refresh job started after a successful load.
        period =
            if (periodLabel == "Custom Period") periodKey else JSONObject(mapOf("key" to periodKey)).toString()
        // The full-screen Loading state is shown only on a first load, when no reload is pending
        // and no widgets are displayed yet. Otherwise shouldReload is set to true, so the widgets
        // already on screen stay visible during the fetch. The dashboard menu is hidden in both
        // cases.
        if (!uiState.value.shouldReload && uiState.value.dashBoardWidgetState !is DashBoardWidgetState.Success) {
            setState {
                copy(
                    dashBoardWidgetState = DashBoardWidgetState.Loading,
                    isShowMenu = false
                )
            }
        } else {
            setState {
                copy(shouldReload = true, isShowMenu = false)
            }
        }
        ioScope.launch {
            when (val dashboardData =
                getDashBoardApi(
                    CvId,
                    recordID,
                    moduleID,
                    queryName,
                    dashBoardModelType,
                    isDashMenuChange
                )) {
                is Resource.Success -> {
                    // If the body is an HTML page rather than JSON, JSONObject would throw when
                    // parsing it. So the page is reported as a parser error, shouldReload is
                    // cleared, and nothing further is parsed.
                    if (dashboardData.result.toString().startsWith("<!DOCTYPE html>")) {
                        setState {
                            copy(
                                dashBoardWidgetState = DashBoardWidgetState.Error("Parser Error", errorCode = 0, errorType = ""),
                                shouldReload = false
                            )
                        }
                        return@launch
                    }
                    val widgetList = arrayListOf<ZIotWidget>()
                    val mainJsonContent = JSONObject(dashboardData.result.toString())
                    val commonActionData = getDashBoardDataParse(mainJsonContent)

                    // Both dashboard kinds store the same object in both template slots.
                    // IdleDashBoard leaves the previously stored templates as they were.
                    when (
                        commonActionData
                    ) {
                        is GeneralDashBoard -> {
                            setState {
                                copy(
                                    editActionMeta = commonActionData,
                                    editCopyActionMeta = commonActionData
                                )
                            }
                        }

                        is ModelSpecificDashBoard -> {
                            setState {
                                copy(
                                    editActionMeta = commonActionData,
                                    editCopyActionMeta = commonActionData
                                )
                            }
                        }

                        is IdleDashBoard -> {}
                    }

                    var dashboardJsonObject: JSONObject
                    // Without a selected instance the general dashboard with its global filters is shown
                    if (selectedInstanceId.isEmpty()) {
                        // In this response "dashboards" is a single object, while the instance
                        // response at 195 carries an array. If it is missing, an empty object is
                        // used: every opt* call then returns its default, and the widgets step
                        // ends in an empty Success.
                        dashboardJsonObject =
                            mainJsonContent.optJSONObject("dashboards")
                                ?: JSONObject()
                        globalDashBoardId = dashboardJsonObject.optString("id")
                        val dashboard_entity_filter =
                            dashboardJsonObject.optString("entity_filter_mode")
                        // The flag is kept both on the view model and in the UI state. The widget
                        // loop reads the UI state copy.
                        isGlobalPeriod = dashboardJsonObject.optBoolean("has_global_period_filter")
                        if (isGlobalPeriod) {
                            val globalPeriodFilter = dashboardJsonObject.optJSONObject("global_period_filter")
                            val defaultLabel = globalPeriodFilter?.optString("label") ?: ""
                            val defaultKey = globalPeriodFilter?.optString("key") ?: ""
                            // A "custom_range" key requires a custom_range object inside
                            // global_period_filter, because getJSONObject throws a JSONException
                            // when it is absent. The stored customJson has the form
                            // {"key":"custom_range","custom_range":{...}}.
                            if (defaultKey == "custom_range") {
                                val customRange = JSONObject().apply {
                                    put("key", "custom_range")
                                    put("custom_range", globalPeriodFilter?.getJSONObject("custom_range"))
                                }
                                // The caller's label and key take priority. The server's defaults
                                // are used only when the caller passed empty strings.
                                setState {
                                    copy(
                                        isGlobalPeriod = dashboardJsonObject.optBoolean("has_global_period_filter"),
                                        globalPeriod = globalPeriod.copy(
                                            label = periodLabel.ifEmpty { defaultLabel },
                                            key = periodKey.ifEmpty { defaultKey },
                                            customJson = customRange.toString()
                                        ),
                                    )
                                }
                            } else {
                                setState {
                                    copy(
                                        isGlobalPeriod = dashboardJsonObject.optBoolean("has_global_period_filter"),
                                        globalPeriod = globalPeriod.copy(
                                            label = periodLabel.ifEmpty { defaultLabel },
                                            key = periodKey.ifEmpty { defaultKey },
                                        ),
                                    )
                                }
                            }
                        } else {
                            // With no global period filter, the label and key are cleared so that
                            // a period from an earlier dashboard is not kept.
                            setState {
                                copy(
                                    isGlobalPeriod = dashboardJsonObject.optBoolean("has_global_period_filter"),
                                    globalPeriod = globalPeriod.copy(label = "", key = "")
                                )
                            }
                        }

                        // In "global" entity filter mode the filter stays enabled. The module
                        // api_name is read from global_entity_filter.entity.info.module, and a
                        // missing step in that path gives an empty name.
                        if (dashboard_entity_filter == "global") {
                            val dashboardEntityFilterObj =
                                dashboardJsonObject.optJSONObject("global_entity_filter")
                            val entityObject = dashboardEntityFilterObj?.optJSONObject("entity")
                            val infoObject = entityObject?.optJSONObject("info")
                            val moduleObject = infoObject?.optJSONObject("module")
                            modelApiName = moduleObject?.optString("api_name") ?: ""
                            modelId = dashboardJsonObject.optString("model_id") ?: ""

                            setState {
                                copy(
                                    isFilterMode = true
                                )
                            }
                            isFilterModeEnable = true
                            // Field criteria are fetched only while filterFields is still Idle, so
                            // a reload does not request them again.
                            if (uiState.value.filterFields is FilterFieldState.Idle) {
                                fetchFieldCriteria()
                            }
                        } else {
                            setState {
                                copy(
                                    isFilterMode = false
                                )
                            }
                            isFilterModeEnable = false
                        }
                    } else {
                        // Instance dashboards come as an array, and only the first entry is used.
                        // The ids are stored before getActionData runs.
                        dashboardJsonObject =
                            mainJsonContent.optJSONArray("dashboards")
                                ?.optJSONObject(0) ?: JSONObject()
                        jsonRecordId = dashboardJsonObject.optString("record_id")
                        jsonDashBoardId = dashboardJsonObject.optString("id")
                        globalDashBoardId = dashboardJsonObject.optString("id")
                        overViewModuleName = dashboardJsonObject.optString("module")
                        val type = dashboardJsonObject.optString("type")
                        dashboardJsonObject.optString("model_id")
                        val name = dashboardJsonObject.optString("name")
                        val dashboardId = dashboardJsonObject.optString("id")
                        val dashBoardRecordId = dashboardJsonObject.optString("record_id")
                        // Requests the action data using the id and record_id of the dashboard
                        // that was just loaded.
                        getActionData(dashboardId, dashBoardRecordId)
                        val infoObject = mainJsonContent.optJSONObject("info") ?: JSONObject()

                        val instanceObject = infoObject.optJSONObject("instance")
                        val instanceName = instanceObject?.optString("name") ?: ""
                        val instanceId = instanceObject?.optString("id") ?: ""
                        overViewInstanceId = instanceId
                        overViewInstanceName = instanceName
                        val recordImage = instanceObject?.optString("record_image") ?: ""

                        val moduleObject = infoObject.optJSONObject("module") ?: JSONObject()
                        val moduleName = moduleObject.optString("api_name") ?: ""

                        val modelObject = infoObject.optJSONObject("model") ?: JSONObject()
                        val buttonSetting =
                            modelObject.optJSONObject("settings") ?: JSONObject()
                        val showButton = buttonSetting.optBoolean("show_instance_dashboard")
                        val modelId = modelObject.optString("id")

                        // The button label and the screen title both depend on the type.
                        // "instance_overview" gives "Instance Dashboard", and any other value,
                        // including an empty one, gives "Model Dashboard".
                        setState {
                            copy(
                                instancePreviewData = instancePreviewData.copy(
                                    isEnabledInstanceView = showButton,
                                    selectedInstanceView = if (type == "instance_overview") "Instance Dashboard" else "Model Dashboard",
                                    dashBoardTypeString = type,
                                    modelId = modelId
                                ),
                                title = if (type == "instance_overview") "Instance Dashboard" else "Model Dashboard",
                                instanceImageUrl = recordImage,
                                instanceObject = instanceObject
                            )
                        }

                        // In this branch modelApiName comes from info.module, not from the entity
                        // filter path used for general dashboards.
                        modelApiName = moduleName
                        // The period resolves as in the general branch: the caller's values come
                        // first, then global_period_filter, and the period is cleared when there
                        // is no global period filter.
                        isGlobalPeriod = dashboardJsonObject.optBoolean("has_global_period_filter")
                        if (isGlobalPeriod) {
                            val globalPeriodFilter = dashboardJsonObject.optJSONObject("global_period_filter")
                            val defaultLabel = globalPeriodFilter?.optString("label") ?: ""
                            val defaultKey = globalPeriodFilter?.optString("key") ?: ""
                            setState {
                                copy(
                                    isGlobalPeriod = dashboardJsonObject.optBoolean("has_global_period_filter"),
                                    globalPeriod = globalPeriod.copy(label = periodLabel.ifEmpty { defaultLabel }, key = periodKey.ifEmpty { defaultKey }),
                                )
                            }
                        } else {
                            setState {
                                copy(
                                    isGlobalPeriod = dashboardJsonObject.optBoolean("has_global_period_filter"),
                                    globalPeriod = globalPeriod.copy(label = "", key = "")
                                )
                            }
                        }
                        val instanceObjectName = instanceObject?.optString("name") ?: ""
                        val intId = instanceObject?.optString("id") ?: ""
                        // Keeps the instance selector and the custom-view selector in line with
                        // the loaded instance and dashboard. The same id is used for both
                        // instanceId and instanceRecordId.
                        setState {
                            copy(
                                instanceData = instanceData.copy(
                                    selectedCVText = instanceObjectName,
                                    defaultCVText = instanceObjectName,
                                    selectedCVId = intId,
                                    defaultCvId = intId,
                                    modelName = moduleName
                                ),
                                showInstanceList = false,
                                customViewTextUiState = customViewTextUiState.copy(
                                    defaultCustomViewUiState = DefaultCustomViewUiState.Data(dashboardJsonObject.optString("id"), name),
                                    selectedCVText = name,
                                    defaultCVText = name,
                                    selectedCVId = dashboardJsonObject.optString("id"),
                                    isCustomViewListError = false,
                                    defaultCvId = dashboardJsonObject.optString("id")
                                )
                            )
                        }
                    }

                    // When there is no widgets array, the result is a Success with an empty list
                    // rather than the Empty state, and the manage list is set to Empty. The
                    // function returns before any refresh job is started.
                    val data = dashboardJsonObject.optJSONArray("widgets")
                    if (data == null) {
                        setState {
                            copy(
                                dashBoardWidgetState = DashBoardWidgetState.Success(data = emptyList()),
                                dashBoardManageWidgetState = DashBoardManageWidgetState.Empty,
                                shouldReload = false
                            )
                        }
                        return@launch
                    }
                    val sortedList = arrayListOf<gridView>()
                    for (widgetIndex in 0 until data.length()) {
                        // A widget without grid_config.layout is placed at position (0,0).
                        val widgetJsonObject = data.optJSONObject(widgetIndex)
                            .optJSONObject("grid_config")
                            ?.optJSONObject("layout")
                        sortedList.add(
                            gridView(
                                x = widgetJsonObject?.optInt("x") ?: 0,
                                y = widgetJsonObject?.optInt("y") ?: 0,
                                widgetObjectArray = data.optJSONObject(widgetIndex)
                            )
                        )
                    }
                    // Widgets are ordered by x, then by y. For example, positions (0,2), (1,0),
                    // (0,0) become (0,0), (0,2), (1,0). getWidgetList appends to widgetList in
                    // this order.
                    sortedList.sortWith(compareBy<gridView> { it.x }.thenBy { it.y })
                    sortedList.forEach {
                        getWidgetList(it, widgetList, jsonRecordId,uiState.value.isGlobalPeriod, globalPeriodKey)
                    }
                    // The parsed widgets are published before the refresh begins. The earlier
                    // refresh job is cancelled, so only the job started by the latest successful
                    // load keeps running.
                    setState { copy(dashBoardWidgetState = DashBoardWidgetState.Success(data = widgetList), shouldReload = false) }
                    dashboardJob?.cancel()
                    dashboardJob = ioScope.launch { loadWidgetsForPeriod(periodKey = periodKey, periodLabel = periodLabel, period = Ref.ObjectRef<String>().apply { element = period }) }
                }

                // When there is no data, both the widget state and the manage-widget state become
                // Empty, and shouldReload is cleared.
                Resource.NoData -> {
                    setState {
                        copy(
                            dashBoardWidgetState = DashBoardWidgetState.Empty,
                            dashBoardManageWidgetState = DashBoardManageWidgetState.Empty,
                            shouldReload = false
                        )
                    }
                }

                is Resource.Failure -> {
                    Log.e("dashboardData", "-- error dashboardData ${dashboardData.exception} ** ")
                    // The failure code is forwarded to ForceDialogTriggerEventController before
                    // the error state is set.
                    ForceDialogTriggerEventController.sendEvent(dashboardData.code)
                    if (dashboardData.code == "INVALID_URL_PATTERN") {
                        setState {
                            copy(
                                dashBoardWidgetState = DashBoardWidgetState.Error(
                                    dashboardData.message,
                                    errorCode = -1,
                                    errorType = dashboardData.code
                                ),
                                dashBoardManageWidgetState = DashBoardManageWidgetState.Error(
                                    dashboardData.message,
                                    code = -1,
                                    title = dashboardData.code
                                ),
                                shouldReload = false
                            )
                        }
                    }
                    else {
                        setState {
                            copy(
                                dashBoardWidgetState = DashBoardWidgetState.Error(
                                    dashboardData.message,
                                    errorCode = -1,
                                    errorType = dashboardData.code
                                ),
                                dashBoardManageWidgetState = DashBoardManageWidgetState.Error(
                                    dashboardData.message,
                                    code = -1,
                                    title = dashboardData.code
                                ),
                                shouldReload = false
                            )
                        }
                    }

                }

                // Nothing is done here, because the loading or reload state was already set before
                // the coroutine started.
                Resource.Loading -> {}
                is Resource.Network -> {
                    // A network failure sets NoNetWork on both the widget state and the
                    // manage-widget state.
                    setState {
                        copy(
                            dashBoardWidgetState = DashBoardWidgetState.NoNetWork,
                            dashBoardManageWidgetState = DashBoardManageWidgetState.NoNetWork,
                            shouldReload = false
                        )
                    }
                }
            }
        }
    }


    /**
     * Holds the widget refresh job of the most recent successful load. It is cancelled and
     * replaced on each new successful load.
     */
    private var dashboardJob: Job? = null
    private var searchJob: Job? = null

    private var isCustomReportViewCategory :Boolean = false

    private var appRoute: AppRoute? = null

    private var dashboardRepository :ApiRepository?= null

    fun fetchDashboardGroupCategories(
        page: Int = 1,
        perPage: Int = 200,
        showLoader: Boolean = true
    ) {
        viewModelScope.launch {
            loadDashboardGroupCategories(
                showLoader = showLoader,
                page = page,
                perPage = perPage,
            )
        }
    }

    private fun searchDashboardGroupCategories(query: String) {
        // Cancel first so that a pending search cannot overwrite the result below, even when the
        // new query is empty.
        searchJob?.cancel()
        // isBlank also covers the empty case, so any whitespace-only query restores the loaded
        // list without a request.
        if (query.isEmpty() || query.isBlank()) {
            // an empty query shows the categories that are already loaded
            setState {
                // If the loaded data is not in the Data state, an empty map is shown instead.
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Found(
                            (customViewTextUiState.customViewData as? CustomViewsState.Data)?.categories
                                ?: mutableMapOf()
                        )
                    )
                )
            }
            return
        }
        searchJob = viewModelScope.launch {
            // debounce: a newer query cancels this job while it waits
            delay(300)

            // Loading is set only after the delay, so keystrokes typed within 300 ms of each other
            // never show it.
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Loading
                    )
                )
            }
            try {
                // Without an app route the job ends here and the result stays at Loading.
                val appUrl = IOTDelegate.appRoute?.DASHBOARD_GROUP_CATEGORIES_URL ?: return@launch
                val response = customViewRepository.searchDashboardGroupCategories(
                    url = appUrl,
                    page = 1,
                    perPage = 200,
                    searchQuery = query
                )
                // Only a 200 response is parsed; other codes leave the result at Loading.
                if (response.isSuccessful && response.code() == 200) {
                    val responseString = response.body()?.string() ?: ""
                    // An empty body or an HTML page is not valid JSON, so it is returned from
                    // before JSONObject would throw.
                    if (responseString.isEmpty() || responseString.startsWith("<!DOCTYPE html>")) return@launch
                    val jsonObject = JSONObject(responseString)
                    // reuse the existing parser for the search results
                    val map = parseDashboardGroupToExistingModel(jsonObject)
                    if (map.isEmpty()) {
                        setState {
                            copy(
                                customViewTextUiState = customViewTextUiState.copy(
                                    customViewSearch = CustomViewSearchResult.NotFound("No dashboards found")
                                )
                            )
                        }
                    } else {
                        setState {
                            copy(
                                customViewTextUiState = customViewTextUiState.copy(
                                    customViewSearch = CustomViewSearchResult.Found(map)
                                )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Rethrow cancellation so that a newer query stops this job quietly instead of
                // being logged as an error.
                if (e is CancellationException) throw e
                Log.e("CvGroup", "searchDashboardGroupCategories error: ${e.message}")
            }
        }
    }

    /**
     * Groups without an items array, or whose items give no entries, are left out. A repeated
     * group name replaces the earlier entry.
     */
    fun parseDashboardGroupToExistingModel(jsonObject: JSONObject): MutableMap<String, ExpandableCustomViewCategories> {
        val mapItems = jsonObject.optJSONArray("dashboard_group_categories") ?: JSONArray()
        val resultMap: MutableMap<String, ExpandableCustomViewCategories> =
            mutableMapOf<String, ExpandableCustomViewCategories>()

        for (i in 0 until mapItems.length()) {
            val groupObj = mapItems.optJSONObject(i) ?: continue
            val groupName = groupObj.optString("name")
            val itemsArray = groupObj.optJSONArray("items") ?: continue

            val list = mutableListOf<CustomViewCategories>()

            for (j in 0 until itemsArray.length()) {
                val item    = itemsArray.optJSONObject(j) ?: continue
                val type    = item.optString("type")        // "group" or "dashboard"
                val info    = item.optJSONObject("info") ?: continue

                if (type == "group") {
                    // A group entry starts collapsed with an empty list, and its dashboards are
                    // filled in on expand. The title adds the count, for example name "Plant" with
                    // dashboards_count 3 gives "Plant (3)". A missing count gives "(0)".
                    list.add(CustomViewGroupItemData(
                        ReportCategoriesType.None.toString(),
                        groupItem = mutableListOf(),
                        expanded = false,
                        id         = info.optString("id"),
                        title      = info.optString("name") + " " + "(" + info.optInt("dashboards_count", 0) + ")",
                        -1,
                        type   = "group",
                        isLive      = false
                    ))
                } else if (type == "dashboard") {
                    // dashboardId is 0 when is_favourite is true and -1 otherwise, while isFav is
                    // always false.
                    list.add(CustomViewCategoryItemData(
                        id = info.optString("id"),
                        isLive = false,
                        isDefault = info.optBoolean("is_default"),
                        title = info.optString("name"),
                        favourite = if(info.optBoolean("is_favourite") == true) 0 else -1,
                        type = apiName,
                        reportType = info.optString("type")
                    ))
                }
            }
            // Leaving out empty groups lets a search with no usable items reach the NotFound
            // branch.
            if (list.isNotEmpty()) {
                resultMap[groupName] = ExpandableCustomViewCategories(true, list)
            }
        }

        return resultMap
    }

    private fun fetchGroupDashboardsOnExpand(cvKey: String, groupId: String) {
        // The group is marked expanded before the request so that it opens at once. Every failure
        // path below sets it back to collapsed.
        updateGroupInCvData(groupId) { it.copy(expanded = true) }
        viewModelScope.launch {
            try {
                val appUrl =IOTDelegate.appRoute?.DASHBOARD_GROUP_CATEGORIES_URL ?: return@launch
                val response = customViewRepository.getDashboardGroupCategories(
                    url = appUrl,
                    page = 1,
                    groupId = groupId
                )
                if (response.isSuccessful &&response.code() == 200) {
                    val responseString = response.body()?.string() ?: ""
                    // An empty body makes JSONObject throw, and the catch below then collapses the
                    // group.
                    val jsonObject = JSONObject(responseString)
                    val dashboards = parseGroupDashboardItems(jsonObject)
                    updateGroupInCvData(groupId) { it.copy(groupItem = dashboards, expanded = true) }
                } else {
                    updateGroupInCvData(groupId) { it.copy(expanded = false) }
                }
            } catch (e: Exception) {
                Log.e("CvGroup", "fetchGroupDashboardsOnExpand error: ${e.message}")
                updateGroupInCvData(groupId) { it.copy(expanded = false) }
            }
        }
    }

    /**
     * This does nothing unless the current data is in the Data state. Every category containing a
     * group with this id is changed, and a new map is set as state.
     */
    private fun updateGroupInCvData(groupId: String, transform: (CustomViewGroupItemData) -> CustomViewGroupItemData) {
        val currentData = (uiState.value.customViewTextUiState.customViewData as? CustomViewsState.Data) ?: return

        val updatedCategories = currentData.categories.mapValues { (_, expandableCv) ->
            expandableCv.copy(
                customViewList = expandableCv.customViewList.map { item ->
                    if (item is CustomViewGroupItemData && item.id == groupId) {
                        transform(item)
                    } else {
                        item
                    }
                }
            )
        }.toMutableMap()

        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(categories = updatedCategories)
                )
            )
        }
    }

    /**
     * Items from all groups are flattened into one list, and every item is read as a dashboard
     * whatever its type.
     */
    private fun parseGroupDashboardItems(jsonObject: JSONObject): List<CustomViewCategoryItemData> {
        val result = mutableListOf<CustomViewCategoryItemData>()

        val jsonArray = jsonObject.optJSONArray("dashboard_group_categories") ?: return result

        for (i in 0 until jsonArray.length()) {
            val groupObject = jsonArray.optJSONObject(i) ?: continue
            val itemsArray  = groupObject.optJSONArray("items") ?: continue

            for (j in 0 until itemsArray.length()) {
                val item    = itemsArray.optJSONObject(j) ?: continue
                val info    = item.optJSONObject("info") ?: continue

                result.add(
                    CustomViewCategoryItemData(
                        id                  = info.optString("id"),
                        title               = info.optString("name"),
                        isLive               = false,
                        isDefault = info.optBoolean("is_default"),
                        reportType            = info.optString("type"),
                        favourite         = if (info.optBoolean("is_favourite")) 0 else -1,
                        type        = apiName
                    )
                )
            }
        }

        return result
    }
    private var subscribeJob: Job? = null
    internal var liveDeviceId: ArrayList<EntityDetails> = arrayListOf()

    private fun subscribeMapEntities(entities: List<MapEntityWrapper>) {
        Log.e("dashBoardWidgetState", "--dashBoardWidgetState *** subscribeMapEntities")
        // This local list hides the field of the same name, so map entities are never added to the
        // field.
        val liveDeviceId = ArrayList<EntityDetails>()
        entities.forEach { entity ->
            liveDeviceId.add(
                EntityDetails(
                    entityId = entity.recordId,
                    apiName = entity.entity.info.module.api_name
                )
            )
        }

        // Ticks every 30,000 ms for 3,000,000 ms (50 minutes), about 100 ticks, with the first
        // tick at start. Every tick sends "subscribe", never "resubscribe". The timer is not
        // stored, so nothing here can stop it early.
        object : CountDownTimer(3000000, 30000) {
            override fun onTick(millisUntilFinished: Long) {
                // Each tick starts a new coroutine on Main, so the connects run off the timer
                // callback itself.
                viewModelScope.launch(Dispatchers.Main) {
                    subscribeMapTimer(
                        "subscribe",
                        liveEntities = liveDeviceId
                    )
                }
            }

            override fun onFinish() {}
        }.start()
    }

    /**
     * The first pass uses initOperatorValue. Afterwards initOperator is always "resubscribe",
     * whatever was passed in.
     */
    fun subscribeMapTimer(
        initOperatorValue: String,
        liveEntities: List<EntityDetails>
    ) {

        val limitedParallelism = 5
        val semaphore = Semaphore(limitedParallelism)
        liveEntities.forEach {
            // Only an "admin" login, or a "client" with a portalId, subscribes. Any other login
            // value sends nothing.
            if (Prefs.getString("loginuser", "") == "admin") {

                // The topic is "IO_<APP_ID>_me_<apiName>_<entityId>". For example, apiName
                // "devices" and entityId "42" give "IO_<APP_ID>_me_devices_42". If appRoute is
                // null, APP_ID renders as "null".
                val finalOperator = "IO_${IOTDelegate.appRoute?.APP_ID}_me_${it.apiName}_${it.entityId}"
                // Connectivity is checked for each entity, so a drop partway through skips only
                // the rest.
                if (IOTUtils.isInternetAvailable()) {
                    wmsConnect(finalOperator, initOperatorValue)
                }
            } else if (Prefs.getString("loginuser", "") == "client" && IOTDelegate.clientSdk.currentUser.portalId != null) {
                val finalOperator = "IO_${IOTDelegate.appRoute?.APP_ID}_me_${it.apiName}_${it.entityId}"
                if (IOTUtils.isInternetAvailable()) {
                    wmsConnect(finalOperator, initOperatorValue)
                }
            }

        }
        this.initOperator = "resubscribe"
    }

    fun callSubscribe(widgetData: List<ZIotWidget>) {
        val subscribeIds = subscribeWidgetDeviceId(widgetData = widgetData)
        // The field only grows here. Ids from earlier calls are kept alongside the new ones.
        liveDeviceId.addAll(subscribeIds)
        Log.e("subscribeIds", "--$subscribeIds")
        // Cancelling the old loop first keeps just one resubscribe loop, for the latest widget
        // set.
        subscribeJob?.cancel()

        subscribeJob = viewModelScope.launch(Dispatchers.IO) {
            subscribeTimer(
                "subscribe",
                subscribeIds = subscribeIds
            )
            // The first call is "subscribe". After that, "resubscribe" is sent every 30 s until
            // the job is cancelled or viewModelScope is cleared.
            delay(30000)
            while (isActive) {
                // With no ids, the loop keeps waiting but sends nothing.
                if (subscribeIds.isNotEmpty()) {
                    subscribeTimer(
                        "resubscribe",
                        subscribeIds
                    )
                }
                delay(30000)
            }
        }
    }

    override fun onCleared() {
        SigmaWebViewCache.clear()
    }

    fun subscribeTimer(
        initOperatorValue: String,
        subscribeIds: ArrayList<EntityDetails>
    ) {

        // Ids that are equal are sent once per pass.
        val distinctSubscribeIds = subscribeIds.distinct()
        distinctSubscribeIds.forEach {
            if (Prefs.getString("loginuser", "") == "admin") {

                val finalOperator =
                    "IO_${IOTDelegate.appRoute?.APP_ID}_me_${it.apiName}_${it.entityId}"
                if (IOTUtils.isInternetAvailable()) {
                    wmsConnect(finalOperator, initOperatorValue)
                }
            } else if (Prefs.getString("loginuser", "") == "client" && IOTDelegate.clientSdk.currentUser.portalId != null) {
                val finalOperator = "IO_${IOTDelegate.appRoute?.APP_ID}_me_${it.apiName}_${it.entityId}"
                if (IOTUtils.isInternetAvailable()) {
                    wmsConnect(finalOperator, initOperatorValue)
                }
            }
        }
        this.initOperator = "resubscribe"

    }

    private fun doSearch(query: String) {
        val previousState = uiState.value
        // This needs the Data state. Any other CustomViewsState throws here.
        val customViewData = previousState.instanceData.customViewData as CustomViewsState.Data
        val categoriesData: MutableMap<String, ExpandableCustomViewCategories> =
            customViewData.categories.toMutableMap()

        // isBlank already covers the empty case. A blank query resets the result to Idle.
        if (query.isEmpty() || query.isBlank()) {
            setState {
                copy(
                    instanceData = instanceData.copy(
                        customViewSearch = CustomViewSearchResult.Idle
                    )
                )
            }
        } else {
            // This flag is reversed. It stays true only while nothing matches, and any item match
            // sets it to false.
            var isFound = true
            // Every category is kept and set to expanded, even one whose list filters down to
            // empty.
            val filteredCategories = categoriesData.mapValuesTo(mutableMapOf()) { (_, categories) ->

                val filteredCategories =
                    categories.customViewList.mapNotNull { category ->

                        if (category is SimpleCustomView) { // Simple Custom View
                            // Titles match as a case-insensitive substring.
                            if (category.title.contains(query, true)) {
                                isFound = false
                                category
                            } else null
                        } else { // Grouped Card Custom view

                            // Every entry that is not a SimpleCustomView is taken to be a group.
                            // Any other type throws here.
                            val groupItem = category as CustomViewGroupItemData
                            val filteredItems = groupItem.groupItem.filter {
                                if (it.title.contains(query, true)) {
                                    isFound = false
                                    true
                                } else false
                            }

                            when {
                                // Matching children take priority: the group keeps only those
                                // children. If only the group title matches, the whole group is
                                // kept unchanged.
                                filteredItems.isNotEmpty() ->
                                    groupItem.copy(groupItem = filteredItems)  // check whether group has items matching search

                                // A match on the group title alone also clears isFound.
                                groupItem.title.contains(query, true) -> {
                                    isFound = false
                                    category // check Group has matching title
                                }

                                else -> null
                            }
                        }

                    }
                categories.copy(
                    expanded = true,
                    customViewList = filteredCategories
                )

            }

            if (isFound) {
                setState {
                    copy(
                        instanceData = instanceData.copy(
                            customViewSearch = CustomViewSearchResult.NotFound("No such dashboard found")
                        )
                    )
                }
            } else {
                setState {
                    copy(
                        instanceData = instanceData.copy(
                            customViewSearch = CustomViewSearchResult.Found(filteredCategories)
                        )
                    )
                }
            }
        }
    }

    private fun doSearchCustomView(query: String) {

        Log.e(
            "customDashboardSearch",
            "--custom dashboard ${uiState.value.isSearchOn} " +
                    "${uiState.value.customViewTextUiState.isSearchOn}"
        )

        // Nothing happens unless search is on.
        if (uiState.value.isSearchOn) {

            val customViewData = uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data
            val categoriesData: MutableMap<String, ExpandableCustomViewCategories> =
                customViewData.categories.toMutableMap()

            // Unlike doSearch, a blank query here shows all categories unfiltered, as Found.
            if (query.isEmpty() || query.isBlank()) {

                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewSearch = CustomViewSearchResult.Found(categoriesData)
                        )
                    )
                }
            } else {
                var isFound = true
                val filteredCategories = categoriesData.mapValuesTo(mutableMapOf()) { (_, categories) ->

                    val filteredCategories = categories.customViewList.mapNotNull { category ->
                        if (category is CustomViewCategoryItemData) { // Single card custom view
                            Log.e(
                                "searchQuery",
                                "--- vm search text $query ${category.title} ${
                                    category.title.contains(query, true)
                                }"
                            )
                            if (category.title.contains(query, true)) {
                                isFound = false
                                category
                            } else null
                        } else { // Grouped Card Custom view

                            val groupItem = category as CustomViewGroupItemData
                            val filteredItems = groupItem.groupItem.filter {
                                if (it.title.contains(query, true)) {
                                    isFound = false
                                    true
                                } else false
                            }

                            when {
                                // Groups with matching children are shown expanded.
                                filteredItems.isNotEmpty() ->
                                    groupItem.copy(
                                        groupItem = filteredItems,
                                        expanded = true
                                    )

                                groupItem.title.contains(query, true) ->
                                    category // check Group has matching title

                                else -> null
                            }
                        }

                    }

                    // The category's isExpand is left as it was, unlike in doSearch.
                    categories.copy(
                        customViewList = filteredCategories
                    )

                }
                if (isFound) {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                customViewSearch = CustomViewSearchResult.NotFound("No such dashboard found")
                            )
                        )
                    }
                } else {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                customViewSearch = CustomViewSearchResult.Found(filteredCategories)
                            )
                        )
                    }
                }

            }
        }

    }

    private fun getLoaderWidget(aWidget: ZIotWidget, period: String, periodLabel: String) {
        // This runs on viewModelScope's default Main dispatcher and is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            LoaderWidgetUpdater(periodLabel, period, this@DashBoardViewModel, aWidget).update()
        }
    }


    /**
     * An empty string means the value was not supplied. optString also returns "" for missing
     * keys, so absent and empty are the same.
     */
    private var selectedCvId: String = ""
    private var selectedCvText: String = ""
    private var selectedTitleText: String = ""
    internal var selectedInstanceId: String = ""
    internal var selectedModuleName: String = ""
    private var selectedModelId: String = ""
    var dashboardType: DashboardType = DashboardType.group

    private fun getActionData(dashBoardId: String, recordId: String) {
        viewModelScope.launch {
            val actionResource = when (dashboardType) {
                DashboardType.group, DashboardType.individual -> {
                    dashBoardRepo.getDashBoardActionMode(
                        dashBoardId, "global_dashboards"
                    )
                }

                // Overview dashboards fetch actions for a specific record
                DashboardType.overview -> {
                    dashBoardRepo.getDashBoardActionMode(
                        dashBoardId,
                        "overview_dashboards",
                        recordId,
                        true,
                    )
                }

                // Category dashboards use the same global_dashboards call as group and individual,
                // without a record id.
                DashboardType.category -> {
                    dashBoardRepo.getDashBoardActionMode(
                        dashBoardId, "global_dashboards"
                    )
                }
            }
            // Only Success changes state; Failure just logs, and Loading, Network and NoData leave
            // the current action data as it is.
            when (actionResource) {
                is Resource.Failure -> {
                    Log.e("action", "----actionError----" + actionResource.exception)
                }

                Resource.Loading -> {}
                is Resource.Network -> {}
                is Resource.Success<*> -> {

                    // The result is stringified once and the same text feeds both parsers, so
                    // action and share data always come from one response.
                    val removeBrackets = actionResource.result.toString()
                    val actionData = getActionDataParser(removeBrackets)
                    val shareActionData = getShareActionDataParser(removeBrackets)
                    Log.e("action", "----actionError----$shareActionData")
                    setState {
                        copy(
                            actionDataList = actionData,
                            shareActionInfo = shareActionData
                        )
                    }
                }

                Resource.NoData -> {}
            }
        }
    }

    private fun triggerGlobalNotification(apiName: String, message: Any) {
        // The "refreshed" preference is set to true before the message state is published.
        Prefs.putBoolean("refreshed", true)
        setState {
            copy(
                isGlobalBanner = true,
                globalNotificationMessage = message.toString(),
                globalNotificationApiName = apiName,

                )
        }

    }
    private var startDestination: String = ""
    private var menuAsStr: String = ""
    var apiName: String = ""
    private var jsonRecordId: String = ""
    private var jsonDashBoardId: String = ""
    internal var globalDashBoardId: String = ""
    internal var overViewModuleName: String = ""
    internal var overViewInstanceId: String = ""
    internal var overViewInstanceName: String = ""
    private var apiNameQueryName: String = ""
    private var modelId: String = ""
    private var modelApiName: String = ""

    private fun wmsConnect(pskey: String?, operator: String?) {
        // Runs on the IO dispatcher, off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            this@DashBoardViewModel.wmsConnectAction(pskey ?: "", operator ?: "")
        }
    }

    private fun wmsConnectSubScribe(pskey: String?, operator: String?) {
        viewModelScope.launch {
            this@DashBoardViewModel.wmsConnectSubScribeAction(pskey ?: "")
        }
    }

    // Copies cvMap into resMap, toggling the expanded flag of the cvId item in the cvKey group.
    private fun expandGroup(
        cvMap: Map<String, ExpandableCustomViewCategories>,
        resMap: MutableMap<String, ExpandableCustomViewCategories>,
        cvKey: String,
        cvId: String
    ) {
        cvMap.forEach foreach@{ (key, value) ->
            val customViewList = arrayListOf<CustomViewCategories>()
            if (key == cvKey) {
                value.customViewList.forEach inner@{
                    if (it.id == cvId) {
                        Log.e("customViewKey", "---" + cvId + " ****  " + it.id)
                        // Throws ClassCastException if the item matching cvId is not a
                        // CustomViewGroupItemData.
                        val data: CustomViewGroupItemData = it as CustomViewGroupItemData
                        // Builds a new item with expanded flipped instead of changing the existing
                        // one; every item with this id is toggled.
                        customViewList.add(data.copy(expanded = !data.expanded))
                    } else
                        customViewList.add(it)
                }
                // The group gets a freshly built list, so the list inside cvMap stays untouched.
                resMap.put(key, value.copy(customViewList = customViewList))
            } else {
                // All other groups are put into resMap unchanged, so resMap ends up with every key
                // of cvMap.
                resMap.put(key, value)
            }
        }
    }

    private fun fetchFieldCriteria() {
        viewModelScope.launch {

            val fetchFieldCriteria = dashBoardRepo.fetchFieldFilterCriteria(
                IOTDelegate.appRoute?.SETTINGS + IOTDelegate.appRoute?.FIELDS,
                selectedInstanceId,
                modelApiName
            )

            when (fetchFieldCriteria) {
                is Resource.Failure -> {
                    setState {
                        copy(
                            filterFields = FilterFieldState.Error(
                                0,
                                error = fetchFieldCriteria.exception
                            )
                        )
                    }
                }

                // These results leave the filter state unchanged.
                Resource.Loading, is Resource.Network, Resource.NoData -> {
                }

                is Resource.Success<*> -> {
                    // The second request only runs after the criteria call succeeds, and takes its
                    // result as a string.
                    val fetchFieldMeta =
                        dashBoardRepo.fetchFieldMeta("${(fetchFieldCriteria as Resource.Success).result}")
                    val wrapper = FilterMetaWrapper(
                        fetchFieldMeta.first,
                        fetchFieldMeta.second
                    )
                    val fieldMetaState =
                        FilterFieldState.Data(FieldWrapperMeta(false, wrapper.filterFields))
                    filterStateManager.setFilterFields(fieldMetaState)
                    // Clearing before putAll replaces the allowed-value keys so keys from an
                    // earlier fetch don't linger.
                    filterStateManager.allowedValuesFilterKey.clear()
                    filterStateManager.allowedValuesFilterKey.putAll(wrapper.allowedValueKeyMap)
                    setState {
                        copy(
                            filterFields = fieldMetaState,
                            allowedValuesFilterKey = wrapper.allowedValueKeyMap
                        )
                    }
                }
            }
        }
    }

    private var title = ""

    private fun doCustomDashboardSearch(query: String) {
        // Assumes the view data is already loaded; any other CustomViewsState throws
        // ClassCastException here.
        val data = (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories

        // A blank query restores the full, unfiltered category map.
        if (query.isBlank()) {
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Found(data)
                    )
                )
            }
        } else {

            val cvList: MutableMap<String, ExpandableCustomViewCategories> = mutableMapOf()
            var search = false
            // Every category key is written to the result, even when nothing in it matches, so its
            // list may be empty.
            data.entries.map { set ->
                val cvListNew = mutableListOf<CustomViewCategories>()
                set.value.customViewList.map { data ->
                    when (data) {
                        is CustomViewCategoryItemData -> {
                            if (data.title.contains(query, ignoreCase = true)) {
                                cvListNew.add(data)
                                search = true
                            }
                        }
                        else -> {
                            // Anything that is not a single item is expected to be a group
                            val groupData = data as CustomViewGroupItemData
                            val groupListNew = mutableListOf<CustomViewCategoryItemData>()
                            groupData.groupItem.map { cvList ->
                                if (cvList.title.contains(query, ignoreCase = true)) {
                                    groupListNew.add(cvList)
                                    search = true
                                }
                            }
                            // If any child matches, the group is kept with only those children.
                            // For example, query "temp" on a group holding "Temp A" and "Humidity"
                            // gives a copy holding just "Temp A". If no child matches, the whole
                            // group is kept with all its children only when the group title itself
                            // matches.
                            if (groupListNew.isNotEmpty()) {
                                val cViews = groupData.copy(groupItem = groupListNew)
                                cvListNew.add(cViews)
                            } else if (groupData.title.contains(
                                    query,
                                    ignoreCase = true
                                )
                            ) {
                                cvListNew.add(data)
                            }
                        }
                    }
                }
                cvList[set.key] = set.value.copy(customViewList = cvListNew)
            }

            // The flag is set only by a matching item title, never by a group title alone.
            if (search) {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewSearch = CustomViewSearchResult.Found(cvList)
                        )
                    )
                }
            } else {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewSearch = CustomViewSearchResult.NotFound("No such maps found")
                        )
                    )
                }
            }
        }
    }

    /**
     * API call to set a view as default
     * @param cvId -> id of the view
     * @param cvTitle title of the view
     * @param cvHeader -> title of header
     */
    private fun callDefaultActionApi(cvId: String, cvTitle: String, cvHeader: String) {
        viewModelScope.launch {
            // The path segment is apiName with "s" appended.
            val url = "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/${apiName}s/$cvId/actions/set_default"
            val response = customViewRepository.defaultApi(url)
            when {
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // goes to the error branch.
                response.isSuccessful && response.code() == 200 -> {
                    // Rebuilds the map from the state current when the response arrives, not from
                    // when the call was made.
                    val map = processCvMap(cvHeader, cvTitle, cvId)
                    setState {
                        copy(customViewTextUiState = customViewTextUiState.copy(selectedCVText = cvTitle,
                            customViewData = CustomViewsState.Data(categories = map),
                            customViewListErrorMessage = cvId,
                            setDefaultUiState = DefaultUiState.Success(response.message())))
                    }
                }
                else -> {
                    setState {
                        copy(customViewTextUiState = customViewTextUiState.copy(
                            customViewData = customViewTextUiState.customViewData,
                            setDefaultUiState = DefaultUiState.Error(response.message())))
                    }
                }
            }
        }
    }

    /**
     * Only the category whose key equals cvHeader is rebuilt. In it, the item whose id equals cvId
     * is flagged default. A group is only entered when its own id equals cvId, and then children
     * with that same id are flagged.
     */
    private suspend fun processCvMap(cvHeader: String, cvTitle: String, cvId: String): Map<String, ExpandableCustomViewCategories> {
        val mapCv = (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories
        return mapCv.mapValues { categories ->
            if(categories.key == cvHeader) {
                categories.value.copy(customViewList = categories.value.customViewList.map {
                    when (it) {
                        is SimpleCustomView -> {
                            if (cvId == it.id) {
                                it.copy(isDefault = true)
                            } else it.copy(isDefault = false)
                        }
                        is CustomViewGroupItemData -> {
                            if (cvId == it.id) {
                                it.copy(groupItem = it.groupItem.map { cvCat ->
                                    if (cvCat.id == cvId) {
                                        cvCat.copy(isDefault = true)
                                    } else cvCat
                                })
                            } else it
                        }
                        else -> it
                    }
                })
            }else categories.value
        }.also {
            // Logs every title in the result on each call.
            it.entries.map { map -> map.value.customViewList.map { list-> Log.e("aMap", "-- ${map.key} -- ${list.title}") } }
        }
    }

    /**
     * Sets or unsets a particular map or dashboard as Favourite
     * @param id -> id of the particular view
     * @param groupTitle -> title of the group the view belongs to
     */
    private fun favouriteApi(id: String, cvKey: String, groupTitle: String = "", isFav: Boolean, reportItem: CustomViewCategories) {
        // isFav is the current state, so the action requests the opposite.
        val actionsStr = if (isFav) "unset_favourite" else "set_favourite"
        viewModelScope.launch {
            val url = "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/${apiName}s/$id/actions/$actionsStr"
            val favouriteApi = customViewRepository.favourite(url)
            // A failed call leaves the state unchanged.
            if (favouriteApi.code() == 200 && favouriteApi.isSuccessful) {
                // While searching, the search result is updated too; the main list is always
                // updated.
                if (uiState.value.isSearchOn) processSearchListFavourites(id, cvKey, groupTitle, isFav, reportItem)
                processFavourites(id, cvKey, groupTitle, isFav, reportItem)
            }
        }
    }
    /**
     * Sent with the default-report request when the dashboard type is category.
     */
    private var categoryId: String = ""

    private fun getDashboardPinResponse(
        dataObject: JSONObject,
        selectedCVId: String? = null
    ) {
        val categories = mutableListOf<DashboardGroupCategories>()
        val groupCategories = dataObject.optJSONArray("dashboard_group_categories")
        // Grouped categories take priority. data.pinned_records is read only when the group list
        // is absent or empty, not when every group turns out to have no usable items.
        if (groupCategories != null && groupCategories.length() > 0) {
            for (i in 0 until groupCategories.length()) {
                val category = groupCategories.optJSONObject(i)
                if (category != null) {
                    val categoryName = category.optString("name")
                    val items = category.optJSONArray("items")
                    val pinItems = mutableListOf<DashboardPinItems>()
                    if (items != null) {
                        for (j in 0 until items.length()) {
                            val item = items.optJSONObject(j)
                            if (item != null) {
                                val type = item.optString("type")
                                val infoObj = item.optJSONObject("info")
                                // Items without an "info" object are skipped.
                                if (infoObj != null) {
                                    val pinInfo = PinInfo(
                                        name = infoObj.optString("name"),
                                        id = infoObj.optString("id"),
                                        isFavourite = infoObj.optBoolean("is_favourite"),
                                        isDefault = infoObj.optBoolean("is_default"),
                                        isPinned = infoObj.optBoolean("is_pinned"),
                                        isTemplate = infoObj.optBoolean("is_template"),
                                        type = infoObj.optString("type")
                                    )
                                    // optString never returns null, so a null selectedCVId leaves
                                    // every item unselected.
                                    val isSelected = pinInfo.id == selectedCVId
                                    pinItems.add(DashboardPinItems(type, pinInfo, isSelected))
                                }
                            }
                        }
                    }
                    // Categories with no usable items are dropped, so an all-empty response yields
                    // Empty.
                    if (pinItems.isNotEmpty()) {
                        categories.add(DashboardGroupCategories(categoryName, pinItems))
                    }
                }
            }
        } else {
            val pinnedRecords = dataObject.optJSONObject("data")?.optJSONArray("pinned_records")
            if (pinnedRecords != null) {
                val pinItems = mutableListOf<DashboardPinItems>()
                for (i in 0 until pinnedRecords.length()) {
                    val item = pinnedRecords.optJSONObject(i) ?: continue
                    val id = item.optString("id")
                    val name = item.optString("name")
                    // A record with no type is treated as "dashboard".
                    val type = item.optString("type").ifEmpty { "dashboard" }
                    // Records missing an id or a name are skipped.
                    if (id.isEmpty() || name.isEmpty()) continue
                    // Flat pinned records carry no flags, so every one is marked pinned and
                    // nothing else.
                    val pinInfo = PinInfo(
                        name = name,
                        id = id,
                        isFavourite = false,
                        isDefault = false,
                        isPinned = true,
                        isTemplate = false,
                        type = type
                    )
                    val isSelected = pinInfo.id == selectedCVId
                    pinItems.add(DashboardPinItems(type, pinInfo, isSelected))
                }
                if (pinItems.isNotEmpty()) {
                    // All flat records go into a single category with this fixed name.
                    categories.add(DashboardGroupCategories("Pinned Records", pinItems))
                }
            }
        }
        // Empty is published whenever no category survived, whichever response shape was read.
        val pinState = if (categories.isEmpty()) {
            DashboardPinState.Empty
        } else {
            DashboardPinState.Success(categories)
        }
        setState {
            copy(dashboardPinState = pinState)
        }
    }

    // Loads the default report or dashboard and maps the response into the custom view state.
    private fun fetchReportInstanceModelCustomViewReportParallel(checkPermission: Boolean = false) {
        // When a reload is already pending, the loading placeholders are not shown, so the current
        // widget and custom view content stays on screen while the fetch runs.
        if (uiState.value.shouldReload) {
            setState {
                copy(shouldReload = true)
            }
        } else {
            setState {
                copy(
                    dashBoardWidgetState = DashBoardWidgetState.Loading,
                    customViewTextUiState = customViewTextUiState.copy(
                        isCustomViewRecordsLoading = true,
                        defaultCustomViewUiState = DefaultCustomViewUiState.Loading,
                        customViewData = CustomViewsState.Loading
                    )
                )
            }
        }
        viewModelScope.launch {
            // When offline, nothing is requested, and whatever state was set above stays as it is.
            if (!IOTUtils.isInternetAvailable()) {
                // Nothing to fetch while offline
            } else {
                // Only category dashboards pass categoryId; every other type loads the default
                // dashboard.
                val response = if (uiState.value.dashboardType == DashboardType.category) {
                    customViewRepository.getDefaultReport("${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/${apiName}s",categoryId)
                }else {
                    customViewRepository.getDefaultDashboard("${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/${apiName}s")
                }
                // Only an exact 200 with a body counts as success; any other 2xx code falls
                // through to the final branch.
                if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                    val dataRes = response.body()?.string()
                    val wrapper = JSONObject(dataRes!!)
                    var dataObject = JSONObject()
                    // Unless apiName is "dashboard", the response holds an array under the plural
                    // key and only its first element is used; for "dashboard" that key holds a
                    // single object.
                    if (apiName != "dashboard") {
                        val arrayDataObj = wrapper.optJSONArray("${apiName}s")
                        val str = "${arrayDataObj?.get(0)}"
                        dataObject = JSONObject(str)
                    } else {
                        dataObject = wrapper.optJSONObject("${apiName}s")!!
                    }

                    setState {
                        copy(
                            isLoading = false,
                            customViewTextUiState = customViewTextUiState.copy(
                                selectedCVText = dataObject.optString("name"),
                                defaultCVText = dataObject.optString("name"),
                                defaultCvId = dataObject.optString("id"),
                                isCustomViewRecordsLoading = false,
                                selectedMapEntityCount = dataObject.optJSONArray("widgets")?.length() ?: 0,
                                selectedCVId = dataObject.optString("id"),
                                defaultCustomViewUiState = DefaultCustomViewUiState.Data(
                                    dataObject.optString("id"),
                                    dataObject.optString("name")
                                )
                            )
                        )
                    }
                } else if (response.code() == 403) {
                    val errorBody = response.errorBody()?.string()
                    Log.e("defaultReportResponse", "----error---$errorBody")
                    // An empty or missing error body leaves the state unchanged, including the
                    // loading flags set before the fetch.
                    if (errorBody?.isNotEmpty() == true) {
                        val errorResponse = JSONObject(errorBody)
                        val code = errorResponse.optString("code")
                        // A deactivated user puts the same message into both the widget error and
                        // the custom views error, each with code 403.
                        if (code =="USER_DEACTIVATED"){
                            val userdeativateerror = errorResponse.optString("message").orEmpty()
                            setState {
                                copy(dashBoardWidgetState =  DashBoardWidgetState.Error(userdeativateerror, 403,"user DeActivated"),
                                    customViewTextUiState = customViewTextUiState.copy(isCustomViewRecordsLoading = false, customViewData = CustomViewsState.Error(userdeativateerror, 403, "user DeActivated")),
                                    shouldReload = false)
                            }
                        }else {
                            // Each missing level defaults to an empty object, so an absent path
                            // yields an empty message or title rather than a null lookup.
                            val errorInfo = errorResponse.optJSONObject("error_info") ?: JSONObject()
                            val popupInfo = errorInfo.optJSONObject("popup_info") ?: JSONObject()
                            val warnings = popupInfo.optJSONObject("warnings") ?: JSONObject()
                            val primary = warnings.optJSONObject("primary") ?: JSONObject()
                            val errorMessage = primary.optString("default") ?: ""
                            val title = popupInfo.optString("title") ?: ""
                            setState {
                                copy(customViewTextUiState = customViewTextUiState.copy(
                                    isCustomViewRecordsLoading = false,
                                    customViewData = CustomViewsState.Error( errorMessage,
                                        if (code == "MODULE_PERMISSION_ERROR") 403 else 500, title),
                                    defaultCustomViewUiState = DefaultCustomViewUiState.NoPermission(
                                        code = 403,
                                        message = errorMessage,
                                        title = title
                                    )
                                ),
                                    dashBoardWidgetState = DashBoardWidgetState.Error(errorMessage,
                                    errorCode = 403,
                                    errorType = title),
                                    shouldReload = false
                                )
                            }
                        }
                    }
                } else if (response.code() == 504) {
                    // A 504 gives the widget error code 0 and an empty title; only the custom view
                    // data keeps the real code.
                    setState {
                        copy(dashBoardWidgetState =  DashBoardWidgetState.Error(response.message().toString(), 0, ""),
                            customViewTextUiState = customViewTextUiState.copy(
                                isCustomViewRecordsLoading = false,
                                defaultCustomViewUiState = DefaultCustomViewUiState.Error(response.code(),response.message().toString()),
                                customViewData = CustomViewsState.Error(response.message().toString())
                            ),
                            shouldReload = false
                        )
                    }
                } else {
                    // Any other failure updates only the custom view state; dashBoardWidget keeps
                    // its previous value and isLoading is not reset.
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                isCustomViewRecordsLoading = false,
                                defaultCustomViewUiState = DefaultCustomViewUiState.Error(response.code(),response.message()),
                                customViewData = CustomViewsState.Error(
                                    response.message(),
                                    response.code()
                                )
                            ),
                            shouldReload = false
                        )
                    }
                }
            }
        }

    }

    private fun fetchReportCategoryAndDefaultReportParallel(checkPermission: Boolean = false) {
        // On reload only the reloading flag is raised, so the view already on screen stays
        // visible. A first load sets widgets and custom view state to Loading.
        if (uiState.value.shouldReload) {
            setState { copy(isReloadingPage = true) }
        } else {
            setState {
                copy(
                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Loading,
                    customViewTextUiState = customViewTextUiState.copy(
                        isCustomViewRecordsLoading = true,
                        customViewData = CustomViewsState.Loading,
                        defaultCustomViewUiState = DefaultCustomViewUiState.Loading
                    )
                )
            }
        }
        // Network work runs on the IO dispatcher, so the state updates below are issued from that
        // thread.
        viewModelScope.launch(Dispatchers.IO) {
            // Without connectivity the coroutine ends here. The Loading or reloading state set
            // above stays in place, and the pin lookup below is skipped too.
            if (!IOTUtils.isInternetAvailable()) {
                return@launch
            }
            // Dashboards load their default dashboard; categories load the default report of the category
            val response = if (uiState.value.dashboardType != DashboardType.category) {
                // The path is the customization route plus the pluralised apiName, e.g. apiName
                // "dashboard" gives ".../dashboards".
                customViewRepository.getDefaultDashboard(
                    "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/${apiName}s"
                )
            } else {
                customViewRepository.getDefaultReport(
                    "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/${apiName}s",
                    categoryId
                )
            }
            Log.e("isInternetAvailable", "--isInternetAvailable---" + response.raw())
            // Only a 200 with a body counts as success. Other 2xx codes fall through to the final
            // else.
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                // A response body can be read only once, so its string is kept here for parsing.
                val responseString = response.body()?.string()
                val responseObject = JSONObject(responseString!!)
                var defaultObject = JSONObject()
                // For any apiName other than "dashboard", the body holds an array under the
                // pluralised key, e.g. "reports", and only its first element is used. An empty or
                // missing array makes this throw. For "dashboard", the key "dashboards" holds a
                // single object.
                if (apiName != "dashboard") {
                    val defaultArray = responseObject.optJSONArray(apiName + "s")
                    defaultObject = JSONObject(defaultArray?.get(0).toString())
                } else {
                    defaultObject = responseObject.optJSONObject(apiName + "s")!!
                }
                // The default view becomes both the default and the selected view. widgetCount is
                // 0 when the object has no widgets array.
                setState {
                    copy(
                        isLoading = false,
                        customViewTextUiState = customViewTextUiState.copy(
                            defaultCustomViewUiState = DefaultCustomViewUiState.Data(
                                defaultObject.optString("id"),
                                defaultObject.optString("name")
                            ),
                            selectedCVText = defaultObject.optString("name"),
                            defaultCvId = defaultObject.optString("id"),
                            selectedCVId = defaultObject.optString("id"),
                            defaultCVText = defaultObject.optString("name"),
                            isFetchingDefaultDetailsLoading = false,
                            selectedMapEntityCount = defaultObject.optJSONArray("widgets")?.length() ?: 0
                        )
                    )
                }
                // Actions and widget data are fetched only while widgets are not yet loaded. On a
                // reload over widgets already shown, only the widget data is fetched again and the
                // actions are kept. Both calls read selectedCVId after the setState above, so they
                // use the default view's id.
                if (uiState.value.dashBoardWidgetState !is DashBoardContract.DashBoardWidgetState.Success) {
                    getActionData(uiState.value.customViewTextUiState.selectedCVId, "")
                    getDashBoardData(
                        uiState.value.customViewTextUiState.selectedCVId,
                        selectedInstanceId,
                        selectedModuleName,
                        apiNameQueryName,
                        uiState.value.globalPeriod.key,
                        uiState.value.globalPeriod.label
                    )
                    // The title is copied only when both an instance and a module are selected.
                    if (selectedInstanceId.isNotEmpty() && selectedModuleName.isNotEmpty()) {
                        setState { copy(title = this@DashBoardViewModel.selectedTitleText) }
                        viewModelScope.launch {
                        }
                    }
                } else if (uiState.value.isReloadingPage) {
                    getDashBoardData(
                        uiState.value.customViewTextUiState.selectedCVId,
                        selectedInstanceId,
                        selectedModuleName,
                        apiNameQueryName,
                        uiState.value.globalPeriod.key,
                        uiState.value.globalPeriod.label
                    )
                    if (selectedInstanceId.isNotEmpty() && selectedModuleName.isNotEmpty()) {
                        viewModelScope.launch {
                        }
                    }
                }
            } else if (response.code() == 403) {
                // The error body is read once and reused for logging and parsing.
                val errorBody = response.errorBody()?.string()
                Log.e("defaultReportResponse", "----error---$errorBody")
                if (!errorBody.isNullOrEmpty()) {
                    val errorObject = JSONObject(errorBody)
                    val errorCode = errorObject.optString("code")
                    // Every 403 with a non-empty body forwards its code before the state is
                    // updated, whether or not the code is handled below. An empty body changes no
                    // state.
                    ForceDialogTriggerEventController.sendEvent(errorCode)
                    when (errorCode) {
                        "USER_DEACTIVATED" -> {
                            val message = errorObject.optString("message") ?: ""
                            setState {
                                copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                        message, 403, "user DeActivated"
                                    ),
                                    customViewTextUiState = customViewTextUiState.copy(
                                        isCustomViewRecordsLoading = false,
                                        customViewData = CustomViewsState.Error(message, 403, "user DeActivated")
                                    ),
                                    isReloadingPage = false
                                )
                            }
                        }
                        "INVALID_TOKEN" -> {
                            val message = errorObject.optString("message") ?: ""
                            setState {
                                copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                        message, 403, "your session is Expired"
                                    ),
                                    customViewTextUiState = customViewTextUiState.copy(
                                        isCustomViewRecordsLoading = false,
                                        customViewData = CustomViewsState.Error(
                                            message, 403, "your session is Expired"
                                        )
                                    ),
                                    isReloadingPage = false
                                )
                            }
                        }
                        "MODULE_PERMISSION_ERROR" -> {
                            // The permission message sits at
                            // error_info.popup_info.warnings.primary.default. Each missing level
                            // is replaced by an empty object, so the result falls back to an empty
                            // string instead of throwing.
                            val popupInfo = (errorObject.optJSONObject("error_info") ?: JSONObject())
                                .optJSONObject("popup_info") ?: JSONObject()
                            val message = ((popupInfo.optJSONObject("warnings") ?: JSONObject())
                                .optJSONObject("primary") ?: JSONObject())
                                .optString("default") ?: ""
                            val title = popupInfo.optString("title") ?: ""
                            setState {
                                copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                        message, 403, title
                                    ),
                                    customViewTextUiState = customViewTextUiState.copy(
                                        isCustomViewRecordsLoading = false,
                                        customViewData = CustomViewsState.Error(
                                            message,
                                            if (errorCode == "MODULE_PERMISSION_ERROR") 403 else 500,
                                            title
                                        ),
                                        defaultCustomViewUiState = DefaultCustomViewUiState.NoPermission(
                                            403, message, title
                                        )
                                    ),
                                    isReloadingPage = false
                                )
                            }
                        }
                        else -> {
                            val message = errorObject.optString("message") ?: ""
                            setState {
                                copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                        message, 403, ""
                                    ),
                                    customViewTextUiState = customViewTextUiState.copy(
                                        isCustomViewRecordsLoading = false,
                                        customViewData = CustomViewsState.Error(message, 403, "")
                                    ),
                                    isReloadingPage = false
                                )
                            }
                        }
                    }
                }
            } else if (response.code() == 401) {
                val errorBody = response.errorBody()?.string()
                if (!errorBody.isNullOrEmpty()) {
                    val errorObject = JSONObject(errorBody)
                    val errorCode = errorObject.optString("code")
                    ForceDialogTriggerEventController.sendEvent(errorCode)
                    if (errorCode == "INVALID_TOKEN") {
                        val message = errorObject.optString("message") ?: ""
                        setState {
                            copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                    message, 401, "your session is Expired"
                                ),
                                customViewTextUiState = customViewTextUiState.copy(
                                    isCustomViewRecordsLoading = false,
                                    customViewData = CustomViewsState.Error(
                                        message, 401, "your session is Expired"
                                    )
                                ),
                                isReloadingPage = false
                            )
                        }
                    } else {
                        // For 401 codes other than INVALID_TOKEN, the server message is also used
                        // as the error title.
                        val message = errorObject.optString("message") ?: ""
                        setState {
                            copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                    message, 401, message
                                ),
                                customViewTextUiState = customViewTextUiState.copy(
                                    isCustomViewRecordsLoading = false,
                                    customViewData = CustomViewsState.Error(message, 401, message)
                                ),
                                isReloadingPage = false
                            )
                        }
                    }
                }
            } else if (response.code() == 504) {
                // A gateway timeout puts status 0 and an empty title on the widget error, while
                // the default view error keeps 504.
                setState {
                    copy(
                        dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                            response.message().toString(), 0, ""
                        ),
                        customViewTextUiState = customViewTextUiState.copy(
                            isCustomViewRecordsLoading = false,
                            customViewData = CustomViewsState.Error(response.message().toString()),
                            defaultCustomViewUiState = DefaultCustomViewUiState.Error(
                                504, response.message().toString()
                            )
                        ),
                        isReloadingPage = false
                    )
                }
            } else {
                // Other status codes leave dashBoardWidgetState unchanged, so on a first load it
                // stays Loading and only the custom view state shows the error.
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            isCustomViewRecordsLoading = false,
                            isFetchingDefaultDetailsLoading = false,
                            customViewData = CustomViewsState.Error(response.message(), response.code()),
                            defaultCustomViewUiState = DefaultCustomViewUiState.Error(
                                response.code(), response.message()
                            )
                        ),
                        isReloadingPage = false
                    )
                }
            }
            // The pin lookup runs after every outcome of the default request, errors included, but
            // only for pinned dashboards. It runs in the same coroutine, after the state updates
            // above.
            if (!uiState.value.isPinned) {
                return@launch
            }
            when (val resource = dashBoardRepo.getDashboardCustomPin(uiState.value.treeId, uiState.value.menuId)) {
                is Resource.Failure -> setState {
                    copy(dashboardPinState = DashBoardContract.DashboardPinState.Error(Throwable(resource.exception)))
                }
                Resource.Loading -> setState {
                    copy(dashboardPinState = DashBoardContract.DashboardPinState.Loading)
                }
                is Resource.Network -> setState {
                    copy(dashboardPinState = DashBoardContract.DashboardPinState.NoNetWork)
                }
                Resource.NoData -> setState {
                    copy(dashboardPinState = DashBoardContract.DashboardPinState.Empty)
                }
                is Resource.Success -> {
                    val pinObject = JSONObject(resource.result.toString())
                    // The pin response is applied only when a view is selected. After a failed
                    // default request, this id is whatever was selected before and may be empty.
                    if (uiState.value.customViewTextUiState.selectedCVId.isNotEmpty()) {
                        getDashboardPinResponse(pinObject, uiState.value.customViewTextUiState.selectedCVId)
                    }
                }
            }
        }
    }
    var initOperator: String = "subscribe"
    var initOperatorWidget: String = "subscribe"
    private var isFilterModeEnable: Boolean = false

    /**
     * The getter reads from the filter state manager on every access, so this is the same state
     * object the manager exposes to its other users.
     */
    val filterStringState: MutableState<String> get() = filterStateManager.filterStringState
    private var isGlobalPeriod: Boolean = false
    private var liveMessageJob: Job? = null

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
            setState { copy(networkState = ConnectionState.Available, isRefreshing = false) }
            if (dashboardType == DashboardType.individual) {
                // Both lists are emptied before the fetch, so widgets from an earlier load are not
                // mixed with the new response.
                updateStatusWidgets.clear()
                originalStatusList.clear()

                // The custom view id comes from the UI state, not from selectedCvId. The period
                // key and label are empty strings after the global period has been cleared.
                getDashBoardData(
                   CvId = uiState.value.customViewTextUiState.selectedCVId,
                   recordID = selectedInstanceId,
                    moduleID = selectedModuleName,
                    queryName = apiNameQueryName,
                    periodKey = uiState.value.globalPeriod.key,
                    periodLabel = uiState.value.globalPeriod.label

                )
            } else {
                updateStatusWidgets.clear()
                originalStatusList.clear()
                fetchReportCategoryAndDefaultReportParallel()
            }
        } else {
            setState { copy(networkState = ConnectionState.Unavailable, isRefreshing = false) }
        }
        // Live message collection starts whether or not the device is online. It runs only when
        // the "loginuser" preference is "admin" or "client"; any other value, including an unset
        // one, collects nothing.
        if (Prefs.getString("loginuser", "") == "admin") {
            // Start a coroutine in the ViewModel's scope
            liveMessageJob?.cancel()
            liveMessageJob = viewModelScope.launch {
                // Collect live message events
                LiveMessageEventController.events.collect(DashBoardLiveDataCollector(this@DashBoardViewModel))
            }
        }else if (Prefs.getString("loginuser", "") == "client") {
            // Start a coroutine in the ViewModel's scope
            liveMessageJob?.cancel()
            liveMessageJob = viewModelScope.launch {
                // Collect live message events
                LiveMessageEventController.events.collect(DashBoardLiveDataCollector(this@DashBoardViewModel))
            }
        }
    }

    /**
     * Clears the global period label and key.
     */
    private fun clearGlobalPeriodFirst(currentState: DashBoardContract.DashBoardUiState) =
        currentState.copy(
            isGlobalPeriod = false,
            globalPeriod = currentState.globalPeriod.copy(label = "", key = "")
        )

    /**
     * Gives the same result as clearGlobalPeriodFirst: the flag is false and the label and key are
     * empty.
     */
    private fun clearGlobalPeriodSecond(currentState: DashBoardContract.DashBoardUiState) =
        currentState.copy(
            isGlobalPeriod = false,
            globalPeriod = currentState.globalPeriod.copy(label = "", key = "")
        )

    /**
     * State for a reload after the filters were applied: the filter panel closes and the widgets
     * on screen stay while the dashboard is fetched again.
     */
    private fun refreshState(currentState: DashBoardContract.DashBoardUiState) =
        currentState.copy(isFilterOn = false, shouldReload = true)

    /** State for a reload after the filters were cleared; the same as after applying them. */
    private fun resetState(currentState: DashBoardContract.DashBoardUiState) =
        currentState.copy(isFilterOn = false, shouldReload = true)

    private val originalStatusList = mutableListOf<ZIotWidget>()
    private val updateStatusWidgets = mutableListOf<ZIotWidget>()

    /**
     * Single entry point for every screen event. State changes go through setState, and network
     * calls either suspend here or run in viewModelScope.
     */
    override suspend fun handleEvent(events: DashBoardContract.Event) {
        when (events) {
            is DashBoardContract.Event.GetDrillDownData -> {


                // Drill-down is only requested for general dashboards. Idle and model-specific
                // edit metadata ignore the event.
                when (uiState.value.editActionMeta) {
                    is IdleDashBoard, is ModelSpecificDashBoard -> {

                    }

                    is GeneralDashBoard -> {

                        getDrillDownData(
                            widgetId = events.widgetId,
                            seriesKey = events.seriesKey,
                            measureId = events.measureId,
                            measureDataId =  events.measureDataId,
                            isCompareWithDrillDown = events.isCompareWithDrillDown,
                            period = if (uiState.value.isGlobalPeriod) {
                                getPeriodJson(
                                    uiState.value.globalPeriod.key,
                                    uiState.value.globalPeriod.label,
                                    uiState.value.globalPeriod.customJson
                                )
                            } else {
                                events.period
                            },
                            filter = filterStringState.value,
                            recordId = selectedInstanceId,
                            sliceKey = events.sliceKey,
                            aggregation = events.aggregation
                        )
                    }
                }
            }

            is DashBoardContract.Event.LoadMoreDrillDown -> {
                loadMoreDrillDownData(
                    widgetId = events.widgetId,
                    seriesKey = events.seriesKey,
                    measureId = events.measureId,
                    measureDataId = events.measureDataId,
                    isCompareWithDrillDown = events.isCompareWithDrillDown,
                    period = if (uiState.value.isGlobalPeriod) {
                        getPeriodJson(
                            uiState.value.globalPeriod.key,
                            uiState.value.globalPeriod.label,
                            uiState.value.globalPeriod.customJson
                        )
                    } else {
                        events.period
                    },
                    filter = filterStringState.value,
                    recordId = selectedInstanceId,
                    sliceKey = events.sliceKey,
                    aggregation = events.aggregation
                )
            }

            is DashBoardContract.Event.ClearDrillDown -> {
                // Removes only this widget's drill-down entry. An id with no entry leaves the map
                // unchanged.
                setState { copy(drillDownData = drillDownData.minus(events.widgetId)) }
            }

            is DashBoardContract.Event.Filter -> {
                filterStateManager.handleEvent(events.event)
            }

            is DashBoardContract.Event.OnTimePeriodClickEvent -> {
                // The widget is put into its loader state before its data for the new period is
                // fetched.
                getLoaderWidget(events.aWidget, events.period, events.periodLabel)
                getPeriodWidgetData(
                    events.aWidget, events.period, events.periodLabel, filterStringState.value
                )
            }

            is DashBoardContract.Event.ExpandCard -> {

                // Expanding is ignored while a global period is active or before the widgets have
                // loaded. cardExpandMethod builds the replacement widget state from the loaded
                // list.
                if (!isGlobalPeriod && uiState.value.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                    val aValue = cardExpandMethod(
                        events.isExpand,
                        events.aWidget,
                        (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data
                    )
                    setState {
                        copy(
                            dashBoardWidgetState = aValue
                        )
                    }
                }

            }

            is DashBoardContract.Event.SplitExpandCard -> {
                // iconCardData is the tapped card. simpleCardData is the first card in the pair
                // whose id differs from it. With a one-card list it is null, and only the second
                // pass below runs.
                val iconCardData = events.listWidget.firstOrNull { it.id == events.aWidget.id }
                val simpleCardData = events.listWidget.firstOrNull { it.id != events.aWidget.id }

                // First pass: the other card of the split pair is collapsed. Both passes are
                // skipped while a global period is active or the widgets are not loaded.
                if (!isGlobalPeriod && uiState.value.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {

                    val newList = mutableListOf<ZIotWidget>()
                    // Only card widgets whose data is Success are touched. Error, Idle and Loading
                    // cards are left as they are.
                    if (simpleCardData is ZIotCardData) {
                        when (val metaData = simpleCardData.data.value) {
                            is ZIotCardMetaData.Error -> {}
                            ZIotCardMetaData.Idle -> {}
                            ZIotCardMetaData.Loading -> {}
                            is ZIotCardMetaData.Success -> {
                                when (metaData.data) {
                                    is ZIotIconCardWidget -> {
                                        // newList collects every widget in its original order.
                                        // Only the widget with the sibling's id has its data
                                        // replaced.
                                        val newApp = (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                                            if (it.id == simpleCardData.id) {
                                                val data = (metaData.data as ZIotIconCardWidget).copy(
                                                    isExpand = false
                                                )
                                                // This relies on the widget with the matching id
                                                // being a ZIotCardData in Success, the same object
                                                // checked above when ids are unique.
                                                val cardMetaData = (it as ZIotCardData).data.value as ZIotCardMetaData.Success
                                                // The data holder is written in place, so the change
                                                // lives on the shared widget object as well as in
                                                // the published list.
                                                it.data.value =
                                                    cardMetaData.copy(data = data)
                                            }

                                            newList.add(it)
                                        }

                                        setState {
                                            copy(
                                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(newList)
                                            )
                                        }
                                    }

                                    is ZIotSimpleCardWidget -> {
                                        val newApp = (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                                            if (it.id == simpleCardData.id) {
                                                val data = (metaData.data as ZIotSimpleCardWidget).copy(
                                                    isExpand = false
                                                )
                                                val cardMetaData = (it as ZIotCardData).data.value as ZIotCardMetaData.Success
                                                it.data.value =
                                                    cardMetaData.copy(data = data)
                                            }

                                            newList.add(it)
                                        }

                                        setState {
                                            copy(
                                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(newList)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                // Second pass: the tapped card gets the requested expand state. This runs after
                // the sibling was collapsed, so at most the tapped card of the pair ends up
                // expanded.
                if (!isGlobalPeriod && uiState.value.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                    val newList = mutableListOf<ZIotWidget>()

                    if (iconCardData is ZIotCardData) {
                        when (val metaData = iconCardData.data.value) {
                            is ZIotCardMetaData.Error -> {}
                            ZIotCardMetaData.Idle -> {}
                            ZIotCardMetaData.Loading -> {}
                            is ZIotCardMetaData.Success -> {
                                when (metaData.data) {
                                    is ZIotIconCardWidget -> {
                                        // The list is read from state again here. The first pass
                                        // wrote into the widget objects themselves, so the
                                        // sibling's collapse is kept.
                                        val newApp = (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                                            if (it.id == iconCardData.id) {
                                                val data = (metaData.data as ZIotIconCardWidget).copy(
                                                    isExpand = events.isExpand
                                                )
                                                val cardMetaData = (it as ZIotCardData).data.value as ZIotCardMetaData.Success
                                                it.data.value =
                                                    cardMetaData.copy(data = data)
                                            }

                                            newList.add(it)
                                        }

                                        setState {
                                            copy(
                                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(newList)
                                            )
                                        }
                                    }

                                    is ZIotSimpleCardWidget -> {
                                        val newApp = (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                                            if (it.id == iconCardData.id) {
                                                val data = (metaData.data as ZIotSimpleCardWidget).copy(
                                                    isExpand = events.isExpand
                                                )
                                                val cardMetaData = (it as ZIotCardData).data.value as ZIotCardMetaData.Success
                                                it.data.value =
                                                    cardMetaData.copy(data = data)
                                            }

                                            newList.add(it)
                                        }

                                        setState {
                                            copy(
                                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(newList)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }


            is DashBoardContract.Event.CommandExecuteAction -> {
                executeCommand(events.commandId, events.value, events.widgetId)
            }

            DashBoardContract.Event.onRefresh -> {
                // Entries from the previous load are dropped before any reload path runs.
                liveDeviceId.clear()
                if (uiState.value.instancePreviewData.isEnabledInstanceView) {
                    // In instance view the dashboard type string picks the overview: "Model
                    // Dashboard" loads template_overview, any other value loads instance_overview.
                    if (uiState.value.selectedInstanceModelType == "Model Dashboard") {
                        getDashBoardData(
                            uiState.value.instancePreviewData.modelId,
                            uiState.value.instanceData.selectedCVId,
                            selectedModuleName,
                            apiNameQueryName,
                            uiState.value.globalPeriod.key,
                            uiState.value.globalPeriod.label,
                            "template_overview"
                        )
                    } else {
                        getDashBoardData(
                            uiState.value.instancePreviewData.modelId,
                            uiState.value.instanceData.selectedCVId,
                            selectedModuleName,
                            apiNameQueryName,
                            uiState.value.globalPeriod.key,
                            uiState.value.globalPeriod.label,
                            "instance_overview"
                        )
                    }

                } else {
                    // A refresh while the widgets are still loading is ignored, so overlapping
                    // loads are not started.
                    if (uiState.value.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Loading) {
                        return
                    } else {
                        // With a CV selected, that dashboard is reloaded. With none, the report
                        // categories and default report are fetched instead.
                        if (uiState.value.customViewTextUiState.selectedCVId.isNotEmpty()) {
                            // The global period and menu are reset before reloading. The plain
                            // field below is kept in step with the state flag.
                            setState {
                                copy(
                                    isGlobalPeriod = false,
                                    globalPeriod = globalPeriod.copy("", ""),
                                    isMenuExpanded = false
                                )
                            }
                            isGlobalPeriod = false
                            // For a pinned dashboard, the pin list is fetched first.
                            // getDashBoardData below runs whatever the pin result is.
                            if(uiState.value.isPinned){
                                val response = dashBoardRepo.getDashboardCustomPin(
                                    uiState.value.treeId,menuId = uiState.value.menuId
                                )
                                when (response) {

                                    is Resource.Failure -> {

                                        setState {
                                            copy(
                                                dashboardPinState = DashBoardContract.DashboardPinState.Error(
                                                    Throwable(response.exception)
                                                )
                                            )
                                        }
                                    }

                                    Resource.Loading -> {
                                        setState {
                                            copy(dashboardPinState = DashBoardContract.DashboardPinState.Loading)
                                        }
                                    }

                                    is Resource.Network -> {
                                        setState {
                                            copy(dashboardPinState = DashBoardContract.DashboardPinState.NoNetWork)
                                        }
                                    }

                                    Resource.NoData -> {
                                        setState {
                                            copy(dashboardPinState = DashBoardContract.DashboardPinState.Empty)
                                        }
                                    }

                                    is Resource.Success -> {
                                        // The pin response body is parsed as JSON. A body that is
                                        // not a JSON object throws JSONException.
                                        val result = response.result.toString()
                                        val json = JSONObject(result)

                                        // The pin response is applied only if a CV is still
                                        // selected when the call returns.
                                        if(uiState.value.customViewTextUiState.selectedCVId.isNotEmpty()){

                                            getDashboardPinResponse(json,uiState.value.customViewTextUiState.selectedCVId)

                                        }



                                    }
                                }
                            }
                            getDashBoardData(
                                uiState.value.customViewTextUiState.selectedCVId,
                                selectedInstanceId,selectedModuleName,apiNameQueryName,
                                uiState.value.globalPeriod.key,
                                uiState.value.globalPeriod.label
                            )
                        } else {
                            setState {
                                copy(
                                    isGlobalPeriod = false,
                                    globalPeriod = globalPeriod.copy("", ""),
                                    isMenuExpanded = false
                                )
                            }
                            isGlobalPeriod = false
                            // Individual dashboards skip this reload. For the rest, both
                            // manage-widget lists are emptied so widgets from the previous
                            // dashboard do not remain.
                            if (dashboardType != DashboardType.individual) {
                                updateStatusWidgets.clear()
                                originalStatusList.clear()
                                fetchReportCategoryAndDefaultReportParallel()
                            }
                        }
                    }
                }
            }

            is DashBoardContract.Event.UpdateDashboardSubMenu -> {
                liveDeviceId.clear()
                // org.json isNull is true both for a missing "entity" key and for an explicit
                // null. Either way the current CV is reloaded.
                if (events.menuJSONObject.isNull("entity")) {

                    // A menu change during a load is ignored, as with refresh.
                    if (uiState.value.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Loading) {
                        return
                    } else {

                        setState {
                            copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Loading,
                                apiName = events.menuJSONObject.optString("name"),
                                isGlobalPeriod = false,
                                globalPeriod = globalPeriod.copy("", ""),
                                isMenuExpanded = false
                            )
                        }
                        isGlobalPeriod = false
                        getDashBoardData(
                            uiState.value.customViewTextUiState.selectedCVId,
                            selectedInstanceId, selectedModuleName,
                            apiNameQueryName,
                            uiState.value.globalPeriod.key,
                            uiState.value.globalPeriod.label
                        )

                    }

                } else {


                    // A menu entry with an entity but no category changes nothing.
                    if (!events.menuJSONObject.isNull("category")) {
                        val entityObject = events.menuJSONObject.optJSONObject("entity")
                        // A missing entity object or missing keys give "" for id and name, and
                        // that empty id is then used to load data.
                        val entityId = entityObject?.optString("id") ?: ""
                        val entityName = entityObject?.optString("name") ?: ""
                        // The private fields and the state copies of the selection are updated
                        // together.
                        selectedCvId = entityId
                        selectedCvText = entityName
                        setState {
                            copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Loading,
                                selectedCvId = entityId,
                                selectedCvText = entityName,
                                apiName = events.menuJSONObject.optString("name"),
                                isGlobalPeriod = false,
                                globalPeriod = globalPeriod.copy("", ""),
                                isMenuExpanded = false
                            )
                        }


                        isGlobalPeriod = false
                        getDashBoardData(
                            entityId, selectedInstanceId, selectedModuleName,
                            apiNameQueryName,
                            uiState.value.globalPeriod.key,
                            uiState.value.globalPeriod.label
                        )


                    }


                }
            }

            DashBoardContract.Event.OnHideBottomSheet -> {
                setState {
                    copy(
                        instanceData = instanceData.copy(
                            isCustomViewRecordsLoading = false
                        )
                    )
                }
            }

            DashBoardContract.Event.OnShowBottomSheet -> {
                setState {
                    copy(
                        instanceData = instanceData.copy(
                            isCustomViewRecordsLoading = true
                        )
                    )
                }
            }

            is DashBoardContract.Event.OnInstanceSelected -> {


                // In instance view only "Model Dashboard" and "Instance Dashboard" are handled.
                // Any other type string makes the selection a no-op.
                if (uiState.value.instancePreviewData.isEnabledInstanceView) {
                    if (uiState.value.selectedInstanceModelType == "Model Dashboard") {
                        setState {
                            copy(
                                instanceData = instanceData.copy(
                                    selectedCVId = events.instanceID,
                                    selectedCVText = events.instanceName,
                                    isCustomViewRecordsLoading = false
                                ),
                                customViewTextUiState = customViewTextUiState.copy(
                                    selectedCVId = jsonDashBoardId
                                ),
                                showLoader = true,
                                isGlobalPeriod = uiState.value.isGlobalPeriod,
                                globalPeriod = uiState.value.globalPeriod,
                                isMenuExpanded = false
                            )
                        }
                        // From now on reloads query by "record_id" with the chosen instance id,
                        // because later refresh paths reuse apiNameQueryName and
                        // selectedInstanceId.
                        apiNameQueryName = "record_id"
                        selectedInstanceId = events.instanceID

                        selectedCvId = jsonDashBoardId
                        getDashBoardData(
                            uiState.value.instancePreviewData.modelId,
                            events.instanceID,
                            selectedModuleName,
                            apiNameQueryName,
                            uiState.value.globalPeriod.key,
                            uiState.value.globalPeriod.label,
                            "template_overview"
                        )

                    } else if (uiState.value.selectedInstanceModelType == "Instance Dashboard") {
                        setState {
                            copy(
                                instanceData = instanceData.copy(
                                    selectedCVId = events.instanceID,
                                    selectedCVText = events.instanceName,
                                    isCustomViewRecordsLoading = false
                                ),
                                customViewTextUiState = customViewTextUiState.copy(
                                    selectedCVId = jsonDashBoardId
                                ),
                                showLoader = true,
                                isGlobalPeriod = false,
                                globalPeriod = globalPeriod.copy("", ""),
                                isMenuExpanded = false
                            )
                        }
                        apiNameQueryName = "record_id"
                        selectedInstanceId = events.instanceID
                        selectedCvId = jsonDashBoardId
                        getDashBoardData(
                            uiState.value.instancePreviewData.modelId,
                            events.instanceID,
                            selectedModuleName,
                            apiNameQueryName,
                            uiState.value.globalPeriod.key,
                            uiState.value.globalPeriod.label,
                            "instance_overview")

                    }
                } else {
                    setState {
                        copy(
                            instanceData = instanceData.copy(
                                selectedCVId = events.instanceID,
                                selectedCVText = events.instanceName,
                                isCustomViewRecordsLoading = false
                            ),
                            customViewTextUiState = customViewTextUiState.copy(
                                selectedCVId = jsonDashBoardId
                            ),
                            showLoader = true,
                            isGlobalPeriod = false,
                            globalPeriod = globalPeriod.copy("", ""),
                            isMenuExpanded = false
                        )
                    }
                    apiNameQueryName = "record_id"
                    selectedInstanceId = events.instanceID
                    selectedCvId = jsonDashBoardId
                    // Outside instance view, the selected CV is reloaded for the chosen instance
                    // instead of the preview model.
                    getDashBoardData(
                        uiState.value.customViewTextUiState.selectedCVId,
                        events.instanceID,
                        selectedModuleName,
                        apiNameQueryName,
                        uiState.value.globalPeriod.key,
                        uiState.value.globalPeriod.label
                    )
                }
            }

            is DashBoardContract.Event.UpdateSearchOn -> {
                // Leaving search first drops the search result, then turns the flag off.
                if (!events.isSearching) {
                    setState {
                        copy(
                            instanceData = instanceData.copy(
                                customViewSearch = CustomViewSearchResult.Idle
                            )
                        )
                    }

                }
                setState {
                    copy(
                        instanceData = instanceData.copy(
                            isSearchOn = events.isSearching
                        )
                    )
                }
            }

            is DashBoardContract.Event.UpdateSearchText -> { doSearch(events.searchable) }
            // Filter criteria are fetched only once. Data already loaded is reused, and anything
            // else shows Loading until fetchFieldCriteria completes.
            DashBoardContract.Event.OnGetFilterCriteria -> {
                val filterState = uiState.value.filterFields
                setState {
                    copy(
                        filterFields = if (filterState is FilterFieldState.Data) filterState else FilterFieldState.Loading,
                        isFilterLoaded = true
                    )
                }
                if (filterState !is FilterFieldState.Data) fetchFieldCriteria()
            }


            is DashBoardContract.Event.OnInlineDropdownExpanded -> {
                setState {
                    copy(
                        expandedInlineFieldId = events.fieldId.orEmpty()
                    )
                }
            }

            is DashBoardContract.Event.ChangeCommandExecutionStateToIdle -> {
                val updateWidgetList = mutableListOf<ZIotWidget>()
                // This relies on the widget list being loaded (Success). Any other state throws
                // ClassCastException at this cast.
                val newApp = (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map {
                    if (it.id == events.widgetId) {
                        if (it is ZIotCommandData) {
                            when (val metaData = it.data.value) {
                                is ZIotCommandMetaData.Error -> {}
                                ZIotCommandMetaData.Idle -> {}
                                ZIotCommandMetaData.Loading -> {}
                                is ZIotCommandMetaData.Success -> {
                                    val data = when (val cmd = metaData.data) {
                                        is CommandMissingConfigurationWidget -> {
                                            // There is only status for this and nothing to update
                                            cmd
                                        }

                                        is ZIotButtonCommandWidget -> {
                                            cmd.copy(commandExecutionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotCircleSliderWidget -> {
                                            cmd.copy(commandExecutionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotNumericCommandWidget -> {
                                            cmd.copy(commandExecutionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotSemiCircleSliderWidget -> {
                                            cmd.copy(commandExecutionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotSliderWidget -> {
                                            cmd.copy(commandExecutionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotSpinnerCommandWidget -> {
                                            cmd.copy(commandExecutionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotToggleCommandWidget -> {
                                            cmd.copy(commandExecutionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotVerticalSliderWidget -> {
                                            cmd.copy(commandExecutionState = CommandExecutionState.Idle)
                                        }
                                    }
                                    // A missing-configuration widget has no execution state, so
                                    // its data holder is not rewritten.
                                    if (data !is CommandMissingConfigurationWidget) {
                                        it.data.value = ZIotCommandMetaData.Success(data)
                                    }
                                }
                            }
                        }
                    }
                    updateWidgetList.add(it)
                }

                // The matching widget's data holder is already updated in place. The list is
                // published again in a new Success.
                setState {
                    copy(
                        dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                            updateWidgetList
                        )
                    )
                }
            }

            DashBoardContract.Event.ShowBottomSheet -> {

                // The CV sheet does not open while the dashboard is still loading.
                if (uiState.value.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Loading) {
                    return
                }
                if (uiState.value.selectedInstanceModelType == "Model Dashboard") {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                isCustomViewRecordsLoading = true,
                                customViewData = CustomViewsState.Loading
                            )
                        )
                    }
                    if (uiState.value.customViewTextUiState.customViewData is CustomViewsState.Data) return
                    getInstanceDashboardCategories(
                        uiState.value.instancePreviewData.modelId,
                        uiState.value.instanceData.selectedCVId,
                        "template_overview",
                        modelApiName
                    )
                } else {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                isCustomViewRecordsLoading = true
                            )
                        )
                    }
                    // Dashboard group categories are fetched only from the Idle load state, so
                    // reopening the sheet does not refetch them.
                    if (uiState.value.dashboardCvGroupLoadState is DashboardCvGroupLoadState.Idle) {
                        fetchDashboardGroupCategories()
                    }
                }

            }


            is DashBoardContract.Event.CustomViewMenuItemClicked -> {
                // In instance view, selecting a menu item always loads template_overview for it.
                // The state reset and filter clear happen only for "Model Dashboard".
                if (uiState.value.instancePreviewData.isEnabledInstanceView) {
                    if (uiState.value.selectedInstanceModelType == "Model Dashboard") {


                        setState {
                            copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Loading,
                                customViewTextUiState = customViewTextUiState.copy(
                                    selectedCVText = events.menuItemText, isCustomViewRecordsLoading = false, selectedCVId = events.menuItemId
                                ),
                                isGlobalPeriod = false,
                                globalPeriod = globalPeriod.copy("", ""),
                                isMenuExpanded = false
                            )
                        }
                        // Filter state is synced into the manager before clearing, so clearFilters
                        // acts on the current field set. Without loaded fields, both steps are
                        // skipped.
                        if (uiState.value.filterFields is FilterFieldState.Data) {

                            syncFilterStateToManager()

                            filterStateManager.clearFilters(-1)


                        }


                    }
                    getDashBoardData(
                        events.menuItemId, uiState.value.instanceData.selectedCVId,
                        "", uiState.value.instanceData.modelName, uiState.value.globalPeriod.key,
                        uiState.value.globalPeriod.label,
                        "template_overview",
                        true
                    )
                } else {

                    setState {
                        copy(
                            dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Loading,
                            customViewTextUiState = customViewTextUiState.copy(
                                selectedCVText = events.menuItemText, isCustomViewRecordsLoading = false, selectedCVId = events.menuItemId
                            ),
                            isGlobalPeriod = false,
                            globalPeriod = globalPeriod.copy("", ""),
                            isMenuExpanded = false
                        )
                    }

                    if (uiState.value.filterFields is FilterFieldState.Data) {

                        syncFilterStateToManager()

                        filterStateManager.clearFilters(-1)


                    }

                    // The filter string is emptied so the newly selected CV loads unfiltered.
                    filterStringState.value = ""
                    getDashBoardData(
                        events.menuItemId,
                        "",
                        "",
                        "",
                        uiState.value.globalPeriod.key,
                        uiState.value.globalPeriod.label
                    )

                }

                // Updating pin icon after selecting new cv
                val selectedId = events.menuItemId
                // Exactly the pin items whose id equals the selected menu item become pinned, and
                // all others are unpinned. A pin state other than Success is left unchanged.
                val updatedPinState = when (val state = uiState.value.dashboardPinState) {
                    is DashBoardContract.DashboardPinState.Success -> {
                        DashBoardContract.DashboardPinState.Success(
                            state.data.map { group ->
                                group.copy(
                                    pinItems = group.pinItems.map { pinItem ->
                                        pinItem.copy(
                                            isSelected = pinItem.pinInfo.id == selectedId
                                        )
                                    }
                                )
                            }
                        )
                    }
                    else -> null
                }

                if (updatedPinState != null) {
                    setState {
                        copy(dashboardPinState = updatedPinState)
                    }
                }

            }

            is DashBoardContract.Event.ChangeGroupExpand -> {
                val isSearching = uiState.value.isSearchOn
                val unit = mutableMapOf<String, ExpandableCustomViewCategories>()
                // This relies on search results being Found while searching, and CV data being
                // Data otherwise. Either cast throws on any other state.
                val categories =
                    if (isSearching) (uiState.value.customViewTextUiState.customViewSearch as CustomViewSearchResult.Found).categories
                    else (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories


                // Getting the item from the group
                val targetGroup = categories[events.cvKey]
                    ?.customViewList
                    ?.filterIsInstance<CustomViewGroupItemData>()
                    ?.firstOrNull { it.id == events.cvId }

// Fetch group items when data not already fetched and the group is not expanded
                if (targetGroup != null && targetGroup.groupItem.isEmpty() && !targetGroup.expanded) {
                    // Fetch group dashboards for the expanded group and update state
                    fetchGroupDashboardsOnExpand(events.cvKey, events.cvId)
                } else {
                    // Group data already available or user is collapsing — toggle immediately
                    expandGroup(categories, unit, events.cvKey, events.cvId)
                    // expandGroup fills unit. The result replaces the search result or the full CV
                    // data, matching the list the categories came from.
                    if (isSearching) {
                        setState {
                            copy(
                                customViewTextUiState = customViewTextUiState.copy(
                                    customViewSearch = CustomViewSearchResult.Found(unit)
                                )
                            )
                        }
                    } else {
                        setState {
                            copy(
                                customViewTextUiState = customViewTextUiState.copy(
                                    customViewData = CustomViewsState.Data(unit)
                                )
                            )
                        }
                    }


                }
            }

            is DashBoardContract.Event.CustomViewListExpand -> {
                changeCvExpandCollapse(events.cvString)
            }

            is DashBoardContract.Event.FavouriteAction -> {
            }

            is DashBoardContract.Event.MakeMeDefault -> {
                callDefaultActionApi(events.cvId, events.cvTitle, events.cvHeader)
            }

            is DashBoardContract.Event.NonModuleFavouriteAction -> {
                favouriteApi(
                    events.id, events.titleId, events.groupTitle, events.isFav, events.reportItemData
                )
            }

            is DashBoardContract.Event.CustomDashboardSearchOn -> {
                // The search result is reset to Idle only when search is turned off. Both
                // isSearchOn flags are then set together.
                if (!events.isSearching) {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                customViewSearch = CustomViewSearchResult.Idle
                            )
                        )
                    }
                }
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(isSearchOn = events.isSearching),
                        isSearchOn = events.isSearching
                    )

                }
                Log.e("customDashboardSearch", "-- on ${uiState.value.isSearchOn} ${uiState.value.customViewTextUiState.isSearchOn}")
            }

            is DashBoardContract.Event.CustomDashboardSearchText -> {
                searchDashboardGroupCategories(events.query)
            }

            DashBoardContract.Event.HideBottomSheet -> {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(isCustomViewRecordsLoading = false)
                    )
                }
            }

            is DashBoardContract.Event.GlobalRefresh -> {
                // For non-individual dashboards, categories and the default report are refetched,
                // with the flag set to true. Individual dashboards reset the global period and
                // reload the selected CV.
                if (uiState.value.dashboardType != DashboardType.individual) {
                    fetchReportCategoryAndDefaultReportParallel(true)
                } else {
                    setState {
                        copy(
                            isGlobalPeriod = false,
                            globalPeriod = globalPeriod.copy("", ""),
                            isMenuExpanded = false
                        )
                    }
                    isGlobalPeriod = false
                    getDashBoardData(
                        uiState.value.customViewTextUiState.selectedCVId,
                        selectedInstanceId,
                        selectedModuleName,
                        apiNameQueryName,
                        uiState.value.globalPeriod.key,
                        uiState.value.globalPeriod.label
                    )
                }
            }

            DashBoardContract.Event.HideGlobalBanner -> {
                // Hiding the banner also clears the stored "refreshed" flag.
                Prefs.putBoolean("refreshed", false)
                setState { copy(isGlobalBanner = false) }
            }

            is DashBoardContract.Event.ShowGlobalBanner -> {
                setState { copy(isGlobalBanner = true, globalNotificationMessage = events.message, globalNotificationApiName = events.apiName) }
            }

            is DashBoardContract.Event.OnGlobalPeriodClickEvent -> {

                // Entries from the previous load are dropped before the new period is applied.
                liveDeviceId.clear()
                if (uiState.value.instancePreviewData.isEnabledInstanceView) {
                    // In instance view only "Model Dashboard" reacts to a period change. In both
                    // modes the change is ignored while widgets are loading.
                    if (uiState.value.selectedInstanceModelType == "Model Dashboard" &&
                        uiState.value.dashBoardWidgetState !is DashBoardContract.DashBoardWidgetState.Loading
                    ) {
                        if (events.isCustomPeriod) {
                            Log.e("customdatepicker", "--viewmodel--" + events.customJson)

                            // For a custom period the custom JSON is stored as the period key, and
                            // sent as the key, with originTitle fixed to "Custom Period".
                            setState {
                                copy(
                                    showLoader = true,
                                    globalPeriod = globalPeriod.copy(
                                        label = events.period.title,
                                        key = events.customJson,
                                        customJson = events.customJson

                                    ),
                                    isMenuExpanded = false
                                )
                            }
                            getDashBoardData(
                                uiState.value.customViewTextUiState.selectedCVId,
                                uiState.value.instanceData.selectedCVId,
                                selectedModuleName,
                                apiNameQueryName,
                                events.customJson,
                                events.period.title,
                                "template_overview"
                            )

                        } else {
                            // For a preset period the key is the period's apiName, and its title
                            // is used both as label and originTitle.
                            setState {
                                copy(
                                    showLoader = true,
                                    globalPeriod = globalPeriod.copy(
                                        label = events.period.title,
                                        key = events.period.apiName
                                    ),
                                    isMenuExpanded = false
                                )
                            }

                            getDashBoardData(
                                uiState.value.customViewTextUiState.selectedCVId,
                                uiState.value.instanceData.selectedCVId,
                                selectedModuleName,
                                apiNameQueryName,
                                events.period.apiName,
                                events.period.title,
                                "template_overview"
                            )

                        }
                    }
                } else {
                    if (uiState.value.dashBoardWidgetState !is DashBoardContract.DashBoardWidgetState.Loading) {
                        if (events.isCustomPeriod) {
                            Log.e("customdatepicker", "--viewmodel--" + events.customJson)

                            // Outside instance view the custom JSON is stored as the key only;
                            // customJson in the state is left unchanged.
                            setState {
                                copy(
                                    showLoader = true,
                                    globalPeriod = globalPeriod.copy(
                                        label = events.period.title,
                                        key = events.customJson
                                    ),
                                    isMenuExpanded = false
                                )
                            }

                            getDashBoardData(
                                uiState.value.customViewTextUiState.selectedCVId,
                                selectedInstanceId,
                                selectedModuleName,
                                apiNameQueryName,
                                events.customJson,
                                events.period.title
                            )

                        } else {
                            setState {
                                copy(
                                    showLoader = true,
                                    globalPeriod = globalPeriod.copy(
                                        label = events.period.title,
                                        key = events.period.apiName
                                    ),
                                    isMenuExpanded = false
                                )
                            }

                            getDashBoardData(
                                uiState.value.customViewTextUiState.selectedCVId,
                                selectedInstanceId,
                                selectedModuleName,
                                apiNameQueryName,
                                events.period.apiName,
                                events.period.title
                            )

                        }


                    }
                }
                Log.e("cvnjdvb", "----${events.period.apiName}---${events.period.title}")
            }

            is DashBoardContract.Event.EnableManageWidgetSheet -> {
                setState { copy(enableManageWidget = events.enable) }
            }
            is DashBoardContract.Event.SetWidgetStatus -> {
                // Status edits are applied only while widgets are loaded. An id with no match
                // leaves the working list unchanged.
                if(uiState.value.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success){

                    // replaceAll on the mutableList
                    updateStatusWidgets.replaceAll { widget->
                        if (widget.id == events.widgetId){
                           widget.copyStatus(events.showStatus)
                        }else{
                            widget
                        }
                    }
                }
            }
            is DashBoardContract.Event.SaveManageWidget -> {

                // The save body is built from the working list for the selected CV before the
                // request is launched.
                val manageWidget = buildSaveJson(
                    uiState.value.customViewTextUiState.selectedCVId,
                    updateStatusWidgets
                )

                viewModelScope.launch {

                    val response = dashBoardRepo.setManageWidgetStatus(
                        manageWidget,uiState.value.customViewTextUiState.selectedCVId
                    )

                    // Only Success applies the change. It shows the working list on the dashboard
                    // and closes the sheet. A failure is only logged, and the sheet stays open.
                    when(response){
                        is Resource.Failure -> {

                            Log.e("ManageWidget","----response- failed---"+response.exception)

                        }
                        Resource.Loading -> {

                        }

                        is Resource.Network -> {

                        }

                        Resource.NoData -> {

                        }
                        is Resource.Success -> {

                            Log.e("ManageWidget","----response success----"+response.result)

                            setState {
                                copy(
                                    dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(updateStatusWidgets),
                                    enableManageWidget = false
                                )
                            }
                        }
                    }
                }
                Log.e("ManageWidget","----manageWisget----"+manageWidget)
            }
            is DashBoardContract.Event.CancelManageWidget ->{

                // Cancelling discards all status edits by refilling the working list from
                // originalStatusList.
                updateStatusWidgets.clear()
                updateStatusWidgets.addAll(originalStatusList)
            }

            is DashBoardContract.Event.ManageWidgetSearchOn -> {
                // Leaving search shows the full originalStatusList again and clears the query.
                if (events.isSearching) setState { copy(manageWidgetSearchEnable = events.isSearching) }
                else setState {
                    copy(
                        manageWidgetSearchEnable = events.isSearching,
                        dashBoardManageWidgetState = DashBoardContract.DashBoardManageWidgetState.Success(
                            originalStatusList
                        ),
                        manageWidgetSearchText = ""
                    )
                }
            }

            is DashBoardContract.Event.ManageWidgetSearchText -> {

              // Each query filters the full list, so widening a query brings back widgets dropped
              // by a narrower one.
              val widgetList =  widgetSearchList(originalStatusList, events.query)
                setState { copy(dashBoardManageWidgetState = DashBoardContract.DashBoardManageWidgetState.Success(widgetList), manageWidgetSearchText = events.query) }

            }

            DashBoardContract.Event.DeleteDashboard -> {
                // After a successful delete everything is reloaded through initNwcalls. Failures
                // are only logged.
                viewModelScope.launch {
                    val deleteResponse = dashBoardRepo.deleteDashBoard(uiState.value.customViewTextUiState.selectedCVId)

                    when(deleteResponse){
                        is Resource.Failure -> {

                            Log.e("failureDelte","----failure---"+deleteResponse.exception)
                        }
                        Resource.Loading -> {}
                        is Resource.Network -> {}
                        Resource.NoData -> {}
                        is Resource.Success -> {

                            initNwcalls()

                        }
                    }
                }
            }

            is DashBoardContract.Event.EnableEditActionPage -> {
                setState { copy(isEnableEditActionPage = events.enable) }
            }

            is DashBoardContract.Event.EnableCloneActionPage -> {
                setState { copy(isEnableCloneActionPage = events.enable) }
            }

            is DashBoardContract.Event.EnablePermissionDropDown -> {
                Log.e("actionPermission","------permission----"+events.enable)
               when(events.data){
                   is GeneralDashBoard ->{
                       // This relies on editCopyActionMeta holding the same variant as
                       // events.data.
                       setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(isPermissionDropDown = events.enable )) }

                       // Profiles are fetched only when the dropdown opens and are not already
                       // loaded. Loading is set before the request starts.
                       if(events.enable){
                           if((events.data as GeneralDashBoard).profileState !is ProfileUiState.Success){

                               val profileStateData = (events.data as GeneralDashBoard).profileState
                              val profileState =  events.enable
                               Log.e("actionPermission","------permissio--n"+profileStateData +"----"+profileState)

                               setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(profileState =
                                   ProfileUiState.Loading )) }
                           getDashBoardPermissionData(events.data)

                           }
                       }

                   }

                   is IdleDashBoard -> {
                       // The Idle branch copies from the event's data, not from the stored state.
                       setState { copy(editCopyActionMeta = (events.data as IdleDashBoard).copy(isPermissionDropDown = events.enable )) }
                   }
                   is ModelSpecificDashBoard ->{

                       setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(isPermissionDropDown = events.enable )) }
                       if(events.enable){
                           // Same rule as general dashboards: fetch profiles only on open, and
                           // only if they are not yet loaded.
                           if((events.data as ModelSpecificDashBoard).profileState !is ProfileUiState.Success){

                               setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(profileState =
                               ProfileUiState.Loading )) }
                               getDashBoardPermissionData(events.data)

                           }
                       }
                   }
               }

            }

            is DashBoardContract.Event.EnableGlobalPeriodDropDown -> {

                // Only general dashboards have a global period dropdown. The other variants ignore
                // the event.
                when(events.data){
                    is GeneralDashBoard ->{
                        setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(isGlobalPeriodDropDown = events.enable )) }

                    }

                    is IdleDashBoard, is ModelSpecificDashBoard ->{

                    }

                }
            }

            is DashBoardContract.Event.EnableModelCheckBox -> {

                when(events.data){
                    is GeneralDashBoard ->{

                    }

                    is IdleDashBoard -> {

                    }
                    is ModelSpecificDashBoard ->{

                        // This uses the editCopyActionMeta of the state being copied, and relies
                        // on it being ModelSpecificDashBoard.
                        setState { copy(editCopyActionMeta = (editCopyActionMeta as ModelSpecificDashBoard).copy(isEnableModelCheckBox = events.enable )) }

                        if(events.enable){

                            // On enable, fields not yet loaded are marked Loading. Loaded fields
                            // are kept.
                            if((events.data as ModelSpecificDashBoard).fieldState !is FieldUiState.Success){

                                setState { copy(editCopyActionMeta =
                                   (editCopyActionMeta as ModelSpecificDashBoard).copy(fieldState = FieldUiState.Loading))
                                }
                                getDashBoardModelFieldList(modelApiName, (events.data as ModelSpecificDashBoard).modelId, events.data)


                            }
                        }
                    }
                }
            }

            is DashBoardContract.Event.OnDashBoardEditTextChanges ->{

                when(events.data){
                    is GeneralDashBoard ->{

                        if(events.apiName == "name")
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(dashBoardName = events.value)) }
                        else if(events.apiName == "description")
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(description = events.value)) }

                    }
                    is IdleDashBoard ->{

                    }
                    is ModelSpecificDashBoard ->{
                        if(events.apiName == "name")
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(dashBoardName = events.value)) }
                        else if(events.apiName == "description")
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(description = events.value)) }

                    }
                }
            }

            is DashBoardContract.Event.OnDashBoardEditGlobalPeriod -> {


                when(events.data){
                    is GeneralDashBoard ->{
                        // Choosing a period stores its label and apiName and closes the dropdown.
                        setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(globalPeriodData = GlobalPeriodData(label = events.label, key = events.key), isGlobalPeriodDropDown = false)) }

                    }

                    is IdleDashBoard ->{}

                    is ModelSpecificDashBoard ->{}
                }

            }

            is DashBoardContract.Event.OnDashBoardEditFilterDataAdd -> {

                when(events.data){
                    is GeneralDashBoard -> {

                    }
                    is IdleDashBoard -> {

                    }
                    is ModelSpecificDashBoard -> {

                        // Filter fields can only be changed once fieldState is Success. In any
                        // other state the event is ignored.
                        when(val fieldState =  (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).fieldState){
                            is FieldUiState.Success -> {

                                // Adding filterdata in filed state

                                val updatedFieldList = mutableListOf<FieldList>()
                                // updateFieldList receives the new entry with the event's name, id
                                // and checked flag, and its result replaces the whole field list.
                                updatedFieldList.addAll(updateFieldList(fieldState.data.toMutableList(), FieldList(label = events.name, id = events.id , isChecked = events.isChecked, null)))
                                setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(fieldState =FieldUiState.Success(updatedFieldList) )) }

                            }
                            else -> {}

                        }




                    }
                }

            }

            is DashBoardContract.Event.OnDashBoardEditPermission -> {

                when (events.data) {
                    is GeneralDashBoard -> {
                        val data = events.profileData
                        val isClicked = events.isChecked
                        val userProfileCrmId = Prefs.getString("profile_id", "")
                        // This relies on editCopyActionMeta being the same variant as events.data.
                        // A mismatch throws ClassCastException at this cast.
                        val editActionMeta = uiState.value.editCopyActionMeta as GeneralDashBoard

                        val updatedCommonDataList = editActionMeta.permission.toMutableList()
                        if (isClicked) {
                            // Checking a profile adds it at most once. A second check of the same
                            // id leaves the list unchanged.
                            if (updatedCommonDataList.none { item -> item.id == data.id }) {
                                updatedCommonDataList.add(
                                    CommonData(
                                        name = data.name,
                                        id = data.id
                                    )
                                )
                            }
                        } else {
                            // The current user's profile, read from Prefs "profile_id", is never
                            // removed from the permission list. Only unchecking some other profile
                            // removes it.
                            if (data.id != userProfileCrmId) {
                                updatedCommonDataList.removeAll { item -> item.id == data.id }
                            }
                        }

                        // If profiles are not loaded yet (not Success), only the permission list
                        // changes and profileState is kept as is.
                        val profileStateData = when (editActionMeta.profileState) {
                            is ProfileUiState.Success -> {

                                // Rebuilds every profile group. The current user's profile is
                                // always marked default, the toggled profile follows the checkbox,
                                // and every other profile is copied with its values unchanged.
                                val updatedData = editActionMeta.profileState.data.mapValues { (_, profiles) ->
                                    profiles.map { currentItem ->
                                        if (currentItem.id == userProfileCrmId) {
                                            currentItem.copy(isChecked = true)
                                        } else if (currentItem.id == data.id) {
                                            currentItem.copy(isChecked = isClicked)
                                        } else {
                                            currentItem.copy()
                                        }
                                    }
                                }.toMutableMap() as HashMap<String, List<ProfileDetail>>

                                ProfileUiState.Success(updatedData)
                            }
                            else -> editActionMeta.profileState
                        }

                        setState { copy(editCopyActionMeta = editActionMeta.copy(permission = updatedCommonDataList, profileState = profileStateData)) }
                    }

                    is IdleDashBoard -> {}

                    is ModelSpecificDashBoard ->{

                        val data = events.profileData
                        val isClicked = events.isChecked
                        val userProfileCrmId = Prefs.getString("profile_id", "")
                        val editActionMeta = uiState.value.editCopyActionMeta as ModelSpecificDashBoard

                        val updatedCommonDataList = editActionMeta.permission.toMutableList()
                        if (isClicked) {
                            // Same rules as the GeneralDashBoard branch: add once on check, and
                            // never remove the current user's profile on uncheck.
                            if (updatedCommonDataList.none { item -> item.id == data.id }) {
                                updatedCommonDataList.add(
                                    CommonData(
                                        name = data.name,
                                        id = data.id
                                    )
                                )
                            }
                        } else {
                            if (data.id != userProfileCrmId) {
                                updatedCommonDataList.removeAll { item -> item.id == data.id }
                            }
                        }
                        val profileStateData = when (editActionMeta.profileState) {
                            is ProfileUiState.Success -> {
                                // The current user's profile stays default, the toggled profile
                                // follows isChecked, and all others are copied unchanged.
                                val updatedData = editActionMeta.profileState.data.mapValues { (_, profiles) ->
                                    profiles.map { currentItem ->
                                        if (currentItem.id == userProfileCrmId) {
                                            currentItem.copy(isChecked = true)
                                        } else if (currentItem.id == data.id) {
                                            currentItem.copy(isChecked = isClicked)
                                        } else {
                                            currentItem.copy()
                                        }
                                    }
                                }.toMutableMap() as HashMap<String, List<ProfileDetail>>

                                ProfileUiState.Success(updatedData)
                            }
                            else -> editActionMeta.profileState
                        }

                        setState { copy(editCopyActionMeta = editActionMeta.copy(permission = updatedCommonDataList, profileState = profileStateData)) }


                    }
                }
            }
            is DashBoardContract.Event.OnDashBoardClone ->{

                when(events.data){

                    is GeneralDashBoard ->{

                        // An empty JSON string from buildDashboardJson means nothing is sent.
                        val clone = buildDashboardJson(uiState.value.editCopyActionMeta as GeneralDashBoard)
                        if(clone.isNotEmpty()){
                            Log.e("dashBoardEdit","-----jsonBuilder---"+clone)
                          viewModelScope.launch {
                            val cloneResponse = dashBoardRepo.cloneDashBoardDetails(uiState.value.customViewTextUiState.selectedCVId,clone)



                              when(cloneResponse){
                                  is Resource.Failure -> {

                                      Log.e("dashBoardEdit","-----failure---"+cloneResponse.exception)
                                  }
                                  Resource.Loading -> {}
                                  is Resource.Network -> {}
                                  Resource.NoData -> {}
                                  is Resource.Success -> {

                                      // On success the selection switches to the clone's id and
                                      // name, the CV list is refreshed, and the clone's dashboard
                                      // is loaded.
                                      val clonedresponse = JSONObject(cloneResponse.result.toString())
                                          .optJSONObject("dashboards")

                                      setState {
                                          copy(
                                              isCvGroupLoading = false,
                                              customViewTextUiState = customViewTextUiState.copy(
                                                  selectedCVText = clonedresponse.optString("name"),
                                                  defaultCVText = clonedresponse.optString("name"),
                                                  selectedCVId = clonedresponse.optString("id"),
                                                  defaultCvId = clonedresponse.optString("id")
                                              ),
                                              isEnableCloneActionPage = false,
                                              isMenuExpanded = false
                                          )
                                      }
                                      customViewRefereshFunction()


                                      getDashBoardData(clonedresponse.optString("id"),
                                                  selectedInstanceId,selectedModuleName,
                                          apiNameQueryName,
                                          uiState.value.globalPeriod.key,
                                          uiState.value.globalPeriod.label
                                      )
                                  }
                              }
                          }
                        }

                    }

                    is IdleDashBoard ->{}

                    is ModelSpecificDashBoard ->{
                        logLong("datr",uiState.value.editCopyActionMeta.toString())
                        val clone = buildModelSpecificDashboardJson(uiState.value.editCopyActionMeta as ModelSpecificDashBoard)
                        if (clone.isNotEmpty()) {
                            Log.e("dashBoardEdit", "-----jsonBuilder---" + clone)
                            viewModelScope.launch {
                                val cloneResponse = dashBoardRepo.cloneDashBoardDetails(uiState.value.customViewTextUiState.selectedCVId,clone)

                                when (cloneResponse) {
                                    is Resource.Failure -> {

                                        Log.e("dashBoardEdit", "-----failure---" + cloneResponse.exception)
                                    }

                                    Resource.Loading -> {}
                                    is Resource.Network -> {}
                                    Resource.NoData -> {}
                                    is Resource.Success -> {

                                       // A response without "dashboards" falls back to an empty
                                       // object, so the id and name read as "".
                                       val clonedresponse = JSONObject(cloneResponse.result.toString())
                                            .optJSONObject("dashboards")
                                           ?: JSONObject()

                                        setState {
                                            copy(
                                                isCvGroupLoading = false,
                                                customViewTextUiState = customViewTextUiState.copy(
                                                    selectedCVText = clonedresponse.optString("name"),
                                                    defaultCVText = clonedresponse.optString("name"),
                                                    selectedCVId = clonedresponse.optString("id"),
                                                    defaultCvId = clonedresponse.optString("id")
                                                ),
                                                isEnableCloneActionPage = false,
                                                isMenuExpanded = false
                                            )
                                        }
                                        customViewRefereshFunction()


                                        getDashBoardData(
                                            clonedresponse.optString("id"),
                                            selectedInstanceId, selectedModuleName,
                                            apiNameQueryName,
                                            uiState.value.globalPeriod.key,
                                            uiState.value.globalPeriod.label

                                        )
                                    }
                                }
                            }
                        }

                    }
                }

            }

            is DashBoardContract.Event.OnDashBoardUpdate -> {

                when(events.data){

                   is GeneralDashBoard -> {
                       // An empty update body means no request is made.
                       val clone = buildDashboardJson(uiState.value.editCopyActionMeta as GeneralDashBoard)
                       if(clone.isNotEmpty()){
                           Log.e("dashBoardEdit","-----jsonBuilder---"+clone)
                           viewModelScope.launch {
                               val update = dashBoardRepo.updateDashBoardDetails(uiState.value.customViewTextUiState.selectedCVId,clone)


                               when(update){
                                   is Resource.Failure -> {

                                       Log.e("dashBoardEdit","-----failure---"+update.exception)
                                   }
                                   Resource.Loading -> {}
                                   is Resource.Network -> {}
                                   Resource.NoData -> {}
                                   is Resource.Success -> {
                                       // A successful update closes the edit page and reloads
                                       // everything through initNwcalls.
                                       setState { copy(isEnableEditActionPage = false) }
                                       initNwcalls()
                                   }
                               }
                           }
                       }
                   }

                    is IdleDashBoard -> {}

                    is ModelSpecificDashBoard -> {

                        logLong("datr",uiState.value.editCopyActionMeta.toString())
                        val clone = buildModelSpecificDashboardJson(uiState.value.editCopyActionMeta as ModelSpecificDashBoard)
                        if (clone.isNotEmpty()) {
                            Log.e("dashBoardEdit", "-----jsonBuilder---" + clone)
                            viewModelScope.launch {
                                val update = dashBoardRepo.updateDashBoardDetails(uiState.value.customViewTextUiState.selectedCVId,clone)
                                when(update){
                                    is Resource.Failure -> {

                                        Log.e("dashBoardEdit","-----failure---"+update.exception)
                                    }
                                    Resource.Loading -> {}
                                    is Resource.Network -> {}
                                    Resource.NoData -> {}
                                    is Resource.Success -> {
                                        setState { copy(isEnableEditActionPage = false) }
                                        initNwcalls()
                                    }
                                }
                            }
                        }

                    }
                }

            }

            DashBoardContract.Event.OnDashBoardUpdateCancel -> {
                // Cancelling edits resets the editable copy to the committed editActionMeta.
                setState { copy(editCopyActionMeta = uiState.value.editActionMeta) }
            }

            DashBoardContract.Event.CancelShareDialog ->{
                setState { copy(isGenerateUrlDialogOpen = false, enableShareDialog = false) }
            }
            is DashBoardContract.Event.OnDashBoardGetUrl -> {
                // Loading is published before the body is built and the request starts, so the
                // dialog can show progress for the whole call.
                setState { copy(generateUrlState = DashBoardContract.GenerateUrlState.Loading) }
                val bodyObject = JSONObject()
                val dataObject = JSONObject()
                val validityTimerObject = JSONObject()
                // The request body has the shape
                // {"data":{"validity_timer":{"value":N,"timeline":T}}}. For example, a value
                // converting to 7 with timeLine "Days" sends
                // {"data":{"validity_timer":{"value":7,"timeline":"days"}}}. The value goes
                // through the ReportHelperFunctions toInt extension, and the timeline is always
                // lowercased.
                validityTimerObject.put("value", with(ReportHelperFunctions) { events.value.toInt })
                validityTimerObject.put("timeline", events.timeLine.lowercase())
                dataObject.put("validity_timer", validityTimerObject)
                bodyObject.put("data", dataObject)



               viewModelScope.launch {
                   val generateUrl = dashBoardRepo.generateUrlDashBoard(uiState.value.customViewTextUiState.selectedCVId,bodyObject.toString())
                   when(generateUrl){
                       is Resource.Failure -> {

                           // Only Failure moves the state to Error. Loading, Network and NoData
                           // leave generateUrlState at Loading.
                           setState { copy(generateUrlState = DashBoardContract.GenerateUrlState.Error) }
                       }
                       Resource.Loading -> {

                       }
                       is Resource.Network -> {

                       }
                       Resource.NoData -> {

                       }
                       is Resource.Success -> {
                           val response = generateUrl.result.toString()
                           // The link is read from data.url. A missing "data" object or "url" key
                           // yields "", which OnDashBoardShareEnable treats the same as no link.
                           val urlObject = JSONObject(response).optJSONObject("data")
                          val  url = urlObject?.optString("url")?:""

                           // On success the generate dialog closes and the share dialog opens.
                           // invokeAccessState is also reset to Idle so a result from an earlier
                           // invoke does not show.
                           setState { copy(shareActionInfo = ActionShareInfo(
                               timeLine = events.timeLine,
                               timeValue = events.value,
                               url =url
                           ),
                               isGenerateUrlDialogOpen = false,
                               enableShareDialog=true,
                               generateUrlState = DashBoardContract.GenerateUrlState.Success,
                               invokeAccessState = DashBoardContract.InvokeAccessState.Idle
                               ) }
                       }
                   }
                }
            }
            // Calls invokeAccessDashBoard for the selected CV with an empty body. On success the
            // share info is reset to three empty strings, so the next OnDashBoardShareEnable finds
            // no url and opens the generate-url dialog again.
            DashBoardContract.Event.OnDashBoardInvokeAccess -> {
                setState { copy(invokeAccessState = DashBoardContract.InvokeAccessState.Loading) }
                viewModelScope.launch {
                    val invokeAccess = dashBoardRepo.invokeAccessDashBoard(uiState.value.customViewTextUiState.selectedCVId,"")

                    when(invokeAccess){
                        is Resource.Failure -> {
                            setState { copy(invokeAccessState = DashBoardContract.InvokeAccessState.Error) }
                        }
                        Resource.Loading -> {
                        }
                        is Resource.Network -> {
                        }
                        Resource.NoData -> {
                        }
                        is Resource.Success -> {
                            setState { copy(
                               generateUrlState = DashBoardContract.GenerateUrlState.Idle,
                                shareActionInfo = ActionShareInfo("","",""),
                                isGenerateUrlDialogOpen = false,
                                enableShareDialog = false,
                                invokeAccessState = DashBoardContract.InvokeAccessState.Success
                            ) }


                        }
                    }

                }
            }
            DashBoardContract.Event.OnDashBoardShareEnable -> {
                  // An empty url means no link has been generated yet, or OnDashBoardInvokeAccess
                  // has just cleared it. In that case the user goes to the generate dialog, not
                  // the share dialog.
                  if(uiState.value.shareActionInfo.url.isNotEmpty()){

                      setState { copy(
                          isGenerateUrlDialogOpen = false,
                          enableShareDialog = true
                      ) }

                  }else{
                      setState { copy(
                          isGenerateUrlDialogOpen = true,
                          enableShareDialog = false
                      ) }
                  }
            }
            DashBoardContract.Event.DisableWidgetSearch -> {
                // Turning widget search off restores the full originalStatusList on the dashboard.
                setState { copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(originalStatusList.toList()), isDashBoardWidgetSearch = false) }
                }
            DashBoardContract.Event.EnableWidgetSearch -> {
                val currentWidgets = (uiState.value.dashBoardWidgetState as? DashBoardContract.DashBoardWidgetState.Success)?.data?.toList()
                if (currentWidgets != null) {
                    originalStatusList.clear()
                    originalStatusList.addAll(currentWidgets)
                }
                setState { copy(isDashBoardWidgetSearch = true) }
            }
            is DashBoardContract.Event.OnDashBoardWidgetSearch -> {
                Log.e("widgetList","----WidgetList--"+originalStatusList)
              // The search always filters the full originalStatusList, not the list currently
              // shown.
              val widgetList =  widgetSearchList(originalStatusList, events.searchText)
                Log.e("widgetList","----filterList--"+widgetList)

                setState { copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(widgetList)) }
            }
            is DashBoardContract.Event.ResetCommandExecutionState -> {
            }

            is DashBoardContract.Event.SetCommandUpdatedValue -> {

                // This relies on the widgets being loaded (Success). Only the matching command
                // widget gets the new payloadValue, and a missing-configuration widget is left
                // unchanged.
                val dashboardData =
                    (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data

                val resetWidgetList = mutableListOf<ZIotWidget>()

                dashboardData.forEach { widget ->
                    if (widget.id == events.widgetId) {
                        if (widget is ZIotCommandData) {

                            when (val metaData = widget.data.value) {
                                is ZIotCommandMetaData.Error -> {}
                                ZIotCommandMetaData.Idle -> {}
                                ZIotCommandMetaData.Loading -> {}
                                is ZIotCommandMetaData.Success -> {
                                    when (val data = metaData.data) {
                                        is CommandMissingConfigurationWidget -> {
                                        }

                                        is ZIotButtonCommandWidget -> {
                                            val updatedData = data.copy(
                                                updatedValue = events.value,
                                            )
                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotCircleSliderWidget -> {
                                            val updatedData = data.copy(
                                                updatedValue = events.value,
                                            )


                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotNumericCommandWidget -> {
                                            val updatedData = data.copy(
                                                updatedValue = events.value,
                                            )
                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotSemiCircleSliderWidget -> {
                                            val updatedData = data.copy(
                                                updatedValue = events.value,
                                            )
                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotSliderWidget -> {
                                            val updatedData = data.copy(
                                                updatedValue = events.value,
                                            )
                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotSpinnerCommandWidget -> {
                                            val updatedData = data.copy(
                                                updatedValue = events.value,
                                            )
                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotToggleCommandWidget -> {
                                            val updatedData = data.copy(
                                                updatedValue = events.value,
                                            )
                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotVerticalSliderWidget -> {
                                            val updatedData = data.copy(
                                                updatedValue = events.value,
                                            )
                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    resetWidgetList.add(widget)
                }


                // Every widget is republished in its original order, with the updated one changed
                // in place.
                setState {
                    copy(
                        dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                            resetWidgetList
                        )
                    )
                }
            }
            DashBoardContract.Event.OnPauseCallBack ->{
                setState { copy(isResumed = false) }

            }

            DashBoardContract.Event.OnResumeCallBack ->{
                // isResumed is set to true from a coroutine in viewModelScope rather than directly
                // here.
                viewModelScope.launch {

                    setState { copy(isResumed = true) }

                }
            }

            is DashBoardContract.Event.ChangeDashBoardType -> {
                // The type name is always stored. Only "instance_overview" and "template_overview"
                // trigger a reload.
                setState { copy(dashBoardTypeName = events.dashBoardTypeName) }

                if(events.dashBoardType == "instance_overview"){
                    getDashBoardData(
                        uiState.value.instancePreviewData.modelId,
                        uiState.value.instanceData.selectedCVId,
                        selectedModuleName,
                        apiNameQueryName,
                        uiState.value.globalPeriod.key,
                        uiState.value.globalPeriod.label,
                        "instance_overview")
                }else if (events.dashBoardType == "template_overview"){
                    getDashBoardData(
                        uiState.value.instancePreviewData.modelId,
                        uiState.value.instanceData.selectedCVId,
                        selectedModuleName,
                        apiNameQueryName,
                        uiState.value.globalPeriod.key,
                        uiState.value.globalPeriod.label,
                        "template_overview")
                }
            }

            is DashBoardContract.Event.OnAlarmOverviewButtonClick -> {

                viewModelScope.launch {

                    // The widget is found by id in the loaded list. If the list is not Success, or
                    // no widget matches, nothing is marked Loading, but the request below still
                    // runs.
                    val currentWidgetState = (uiState.value.dashBoardWidgetState as? DashBoardContract.DashBoardWidgetState.Success)
                        ?.data
                        ?.firstOrNull { it.id == events.widgetId }

                    when (currentWidgetState){
                        is ZIotAlarmOverViewData -> {

                            when (val metaData = currentWidgetState.data.value) {

                                is ZIotAlarmOverViewMetaData.Error -> {}
                                ZIotAlarmOverViewMetaData.Idle -> {}
                                ZIotAlarmOverViewMetaData.Loading -> {}
                                is ZIotAlarmOverViewMetaData.Success -> {

                                    when(val data = metaData.data){
                                        is AlarmOverViewWidget -> {

                                            // The info state is set to Loading before the
                                            // suspending request, so the widget shows progress
                                            // while getAlarmInfoData runs.
                                            data.alarmInfoData.value = ZIotAlarmInfoValueState.Loading

                                            val fullList = (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.toMutableList()
                                            val index = fullList.indexOfFirst { it.id == currentWidgetState.id }
                                            if (index != -1) {
                                                val widgetToUpdate = fullList[index]
                                                if (widgetToUpdate is ZIotAlarmOverViewData) {
                                                    widgetToUpdate.data.value = ZIotAlarmOverViewMetaData.Success(data)
                                                }
                                                fullList[index] = widgetToUpdate
                                            }


                                            // Same republish as in the response path, so the
                                            // Loading write is published before the request
                                            // starts.
                                            setState { copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                                (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data))  }

                                        }
                                        is EmptyAlarmOverViewWidget ->{

                                        }
                                    }

                                }

                            }
                        }

                        else -> {}
                    }

                    // The request runs whatever the widget lookup found. Its result is only
                    // applied if a matching alarm widget is present when the response arrives.
                    val response = dashBoardRepo.getAlarmInfoData(
                        events.entityId,
                        events.widgetId,
                        events.recordId
                    )



                    when (response) {


                        is Resource.Failure -> {
                        }

                        Resource.Loading -> {}

                        is Resource.Network -> {
                        }

                        Resource.NoData -> {

                        }

                        is Resource.Success -> {

                            // The whole response body is parsed as JSON. A body that is not a JSON
                            // object throws JSONException here.
                            val jsonObjectCheck = JSONObject(response.result.toString())


                            // The widget is looked up again after the suspend, because the widget
                            // list may have been replaced while the request was in flight. A
                            // widget that is gone, or no longer in Success, receives no result.
                            val currentWidgetState = (uiState.value.dashBoardWidgetState as? DashBoardContract.DashBoardWidgetState.Success)
                                ?.data
                                ?.firstOrNull { it.id == events.widgetId }

                            when (currentWidgetState){
                                is ZIotAlarmOverViewData -> {

                                    when (val metaData = currentWidgetState.data.value) {

                                        is ZIotAlarmOverViewMetaData.Error -> {}
                                        ZIotAlarmOverViewMetaData.Idle -> {}
                                        ZIotAlarmOverViewMetaData.Loading -> {}
                                        is ZIotAlarmOverViewMetaData.Success -> {

                                            when(val data = metaData.data){
                                                is AlarmOverViewWidget -> {

                                                    // events.entityIndex is passed as currentIndexCheck,
                                                    // together with the widget's configured measureData,
                                                    // when the response JSON is turned into the info
                                                    // value.
                                                    data.alarmInfoData.value = ZIotAlarmInfoValueState.Success(
                                                        getAlarmInfoResponseData(
                                                            rawResponse = jsonObjectCheck,
                                                            measureData = data.viewConfig.measureData,
                                                            entityIndex = events.entityIndex
                                                        )
                                                    )
                                                    val fullList = (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.toMutableList()
                                                    val index = fullList.indexOfFirst { it.id == currentWidgetState.id }
                                                    if (index != -1) {
                                                        val widgetToUpdate = fullList[index]
                                                        if (widgetToUpdate is ZIotAlarmOverViewData) {
                                                            widgetToUpdate.data.value = ZIotAlarmOverViewMetaData.Success(data)
                                                        }
                                                        fullList[index] = widgetToUpdate
                                                    }

                                                    // The widget itself was already updated through its
                                                    // data holder. The current list is wrapped in a new
                                                    // Success instance to publish a new state.
                                                    setState { copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                                        (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data))  }

                                                }
                                                is EmptyAlarmOverViewWidget ->{

                                                }
                                            }

                                        }

                                    }
                                }

                                 else -> {}
                            }


                        }

                    }
                }


            }
            is DashBoardContract.Event.OnAlarmOverviewButtonDismiss ->{

                val currentWidgetState = (uiState.value.dashBoardWidgetState as? DashBoardContract.DashBoardWidgetState.Success)
                    ?.data
                    ?.firstOrNull { it.id == events.widgetId }

                when(currentWidgetState){

                    is ZIotAlarmOverViewData -> {

                        val currentWidgetData = currentWidgetState
                        when (val metaData = currentWidgetData.data.value) {
                            is ZIotAlarmOverViewMetaData.Error -> {}
                            ZIotAlarmOverViewMetaData.Idle -> {}
                            ZIotAlarmOverViewMetaData.Loading -> {}
                            is ZIotAlarmOverViewMetaData.Success -> {

                                when(val data = metaData.data){
                                    is AlarmOverViewWidget -> {

                                        // Dismissing returns the info state to Idle; any earlier
                                        // result is dropped from the widget.
                                        data.alarmInfoData.value = ZIotAlarmInfoValueState.Idle

                                        val fullList = (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.toMutableList()
                                        val index = fullList.indexOfFirst { it.id == currentWidgetData.id }
                                        if (index != -1) {
                                            val widgetToUpdate = fullList[index]
                                            if (widgetToUpdate is ZIotAlarmOverViewData) {
                                                widgetToUpdate.data.value = ZIotAlarmOverViewMetaData.Success(data)
                                            }
                                            fullList[index] = widgetToUpdate
                                        }

                                        // Republishes the current list in a new Success after the
                                        // in-place data holder write.
                                        setState { copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                            (uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data))  }

                                    }
                                    is EmptyAlarmOverViewWidget ->{

                                    }
                                }

                            }

                        }
                    }
                    else -> {}
                }


            }

            is DashBoardContract.Event.GetDashboardCustomPin -> {
                // Same flow as CustomViewMenuItemClicked: reset and load the chosen item, then
                // move the pin mark to it.
                if (uiState.value.instancePreviewData.isEnabledInstanceView) {
                    if (uiState.value.selectedInstanceModelType == "Model Dashboard") {
                        setState {
                            copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Loading,
                                customViewTextUiState = customViewTextUiState.copy(
                                    selectedCVText = events.menuItemText, isCustomViewRecordsLoading = false, selectedCVId = events.menuItemId
                                ),
                                isGlobalPeriod = false,
                                globalPeriod = globalPeriod.copy("", ""),
                                isMenuExpanded = false
                            )
                        }
                        if (uiState.value.filterFields is FilterFieldState.Data) {
                            syncFilterStateToManager()
                            filterStateManager.clearFilters(-1)
                        }

                    }
                    getDashBoardData(
                        events.menuItemId, uiState.value.instanceData.selectedCVId,
                        "", uiState.value.instanceData.modelName, uiState.value.globalPeriod.key,
                        uiState.value.globalPeriod.label,
                        "template_overview",
                        true
                    )
                } else {

                    setState {
                        copy(
                            dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Loading,
                            customViewTextUiState = customViewTextUiState.copy(
                                selectedCVText = events.menuItemText, isCustomViewRecordsLoading = false, selectedCVId = events.menuItemId
                            ),
                            isGlobalPeriod = false,
                            globalPeriod = globalPeriod.copy("", ""),
                            isMenuExpanded = false
                        )
                    }

                    if (uiState.value.filterFields is FilterFieldState.Data) {

                        syncFilterStateToManager()

                        filterStateManager.clearFilters(-1)


                    }

                    // The filter string is emptied so the chosen dashboard loads unfiltered.
                    filterStringState.value = ""
                    getDashBoardData(
                        events.menuItemId, "", "", "", uiState.value.globalPeriod.key,
                        uiState.value.globalPeriod.label
                    )

                }

                // Updating pin icon after selecting new cv
                val selectedId = events.menuItemId
                // Only the item with the chosen id stays pinned. A pin state other than Success is
                // left unchanged.
                val updatedPinState = when (val state = uiState.value.dashboardPinState) {
                    is DashBoardContract.DashboardPinState.Success -> {
                        DashBoardContract.DashboardPinState.Success(
                            state.data.map { group ->
                                group.copy(
                                    pinItems = group.pinItems.map { pinItem ->
                                        pinItem.copy(
                                            isSelected = pinItem.pinInfo.id == selectedId
                                        )
                                    }
                                )
                            }
                        )
                    }
                    else -> null
                }

                if (updatedPinState != null) {
                    setState {
                        copy(dashboardPinState = updatedPinState)
                    }
                }

            }

            is DashBoardContract.Event.RefreshCvGroupList -> {
                // The group loader is shown before the categories are fetched; isFromTabHeader is
                // false for this refresh.
                setState { copy(isCvGroupLoading = true) }
                fetchDashboardGroupCategories(
                    showLoader = false
                )
            }

            is DashBoardContract.Event.OnCvGroupTabChanged -> {

            }

            else -> {}
        }
    }
    /**
     * Held in the ViewModel so the scroll position outlasts recomposition; it starts at the top
     * (0).
     */
    val scrollState: ScrollState = ScrollState(0)

    private var categoryDashBoard: Boolean = false

    private var allDashboardsCollections =
        mutableMapOf<String, ExpandableCustomViewCategories>("dashboard" to ExpandableCustomViewCategories(false, emptyList()))

    private var allFilteredDashboardsCollections =
        mutableMapOf<String, ExpandableCustomViewCategories>("dashboard" to ExpandableCustomViewCategories(false, emptyList()))

    private var isEditCustomViewClicked = false

    lateinit var kosClient: KosClient

    var historicalWidgetPrevious = 0

    val MAX_HISTORICAL_WIDGET_LAST_COUNT = 4

    val MAX_INDIVUDUAL_DATA_WIDGET_COUNT = 4

    var pageNumber = 1

    var perPAgeLimit = 25

    var isDashboardRegionTimeZoneEnabled = false

    companion object{
        val DEFAULT_DETAILS = "device_details"
        val TIMESERIES_PERIOD_DATA = "timeseriesperioddata"

        val NUMERIC_PERFORMANCE_WIDGET_try1 = "numericperformancewidget"
        val TIMESERIES_PERFORMANCE_WIDGET_try1 = "timeseriesperformancewidget"

        val NUMERIC_PERFORMANCE_WIDGET = "performancewidgetdata"
        val TIMESERIES_PERFORMANCE_WIDGET = "timeseriesperformancewidgetdata"
        /**
         * These live in the companion, so a change here affects every instance of this view model.
         */
        var EACH_PAGE_SIZE = 20
        var INITIAL_PAGE_SIZE = 30
        const val WIDGET_SIZE = 50
        const val searchLimit: Int = 30
        const val DEFAULT_PERIOD = "24hours"
        const val FILTER_OPTIONS = 0
        const val CHANNEL_AGENT_ENABLED = 1
    }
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
        }, onFilterApplied = { _ ->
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
        }, onFilterCleared = {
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
                copy(connectionState = connectionState)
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
                    title = json.optString("title"),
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
                    title = json.optString("title"),
                    apiName = if(apiName == "reports") "report" else apiName,
                    treeId = treeId,
                    menuId = menuId,
                    isPinned = isPinned
                )
            }
            // A dashboard menu opens its dashboard by id (DashboardEntityNavigator).
            if (json.optString("dashboardType") == DashboardType.individual.name) {
                dashboardType = DashboardType.individual
                setState { copy(customViewTextUiState = customViewTextUiState.copy(selectedCVId = json.optString("id"))) }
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
                    title = this@DashBoardViewModel.selectedCvText,
                    selectedCvId = this@DashBoardViewModel.selectedCvId,
                    dashboardType = DashboardType.valueOf(json.optString("dashboardType")),
                    startDestination = ZohoIotDestinations.valueOf(json.optString("startDestination")),
                    isGroupedModule = false,
                    isStartDestinationModule = isStartDestinationModule,
                    apiName = json.optString("api_name"),
                    customViewTextUiState = customViewTextUiState.copy(
                        defaultCVText = this@DashBoardViewModel.selectedCvText,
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
                                    title = this@DashBoardViewModel.selectedCvText,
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
                                        title = this@DashBoardViewModel.selectedCvText,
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
                                        title = this@DashBoardViewModel.selectedCvText,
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
                                title = this@DashBoardViewModel.selectedCvText,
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
                            title = this@DashBoardViewModel.selectedCvText,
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
                        title = this@DashBoardViewModel.selectedCvText,
                        selectedCvId = this@DashBoardViewModel.selectedCvId,
                        dashboardType = DashboardType.valueOf(json.optString("dashboardType")),
                        startDestination = ZohoIotDestinations.valueOf(json.optString("startDestination")),
                        isGroupedModule = false,
                        isStartDestinationModule = isStartDestinationModule,
                        apiName = json.optString("api_name"),
                        customViewTextUiState = customViewTextUiState.copy(
                            defaultCVText = this@DashBoardViewModel.selectedCvText,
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


    // ---------------------------------------------------------------------------
    // Shared refresh helper
    // ---------------------------------------------------------------------------


    private fun customViewRefereshFunction(
        checkPermission: Boolean = false
    ) {
        // When a reload is pending, this only raises isCreateDashboard and returns. The widget and
        // custom view states are left untouched, not set to Loading.
        if (uiState.value.shouldReload) {
            setState {
                copy(
                    isReloadingPage = true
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
                    isCustomViewRecordsLoading = true,
                    customViewData = CustomViewsState.Loading,
                )
            )
        }
    }


    // ---------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------


    private suspend fun processCustomViewCategory(customViews: JSONObject): Map<String, ExpandableCustomViewCategories> =
        withContext(Dispatchers.Default) {
            // The categories are built by the package's processCustomViewCategory.
            processCustomViewCategoryOf(customViews, this@DashBoardViewModel)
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
            id = "",
            title = "",
            dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Idle,
            commandExecutionState = CommandExecutionState.Idle,
            isRefreshing = false,
            networkState = if (IOTUtils.isInternetAvailable()) {
                // Connectivity is sampled once, when the view model is created, and is not
                // re-checked here.
                ConnectionState.Available
            } else {
                ConnectionState.Unavailable
            },
            dashboardType = DashboardType.group,
            startDestination = ZohoIotDestinations.Main,
            isGroupedModule = false,
            menuAsStr = "",
            subMenu = JSONArray(),
            selectedSubMenu = "",
            isStartDestinationModule = false,
            instanceData = CustomViewTextUiState(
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
            isFilterMode = false,
            filterFields = FilterFieldState.Idle,
            previousFilterIds = arrayListOf(),
            searchFilterFields = FilterFieldState.Idle,
            isFilterSearchOn = false,
            isFilterApplied = false,
            isFilterOn = false,
            filtersAppliedCount = 0,
            enableClearFilter = false,
            fetchFieldValues = mutableMapOf(),
            allowedValuesFilterKey = mutableMapOf(),
            filterValidationErrorOccurred = false,
            timePickerState = DateAndTimePickerUiState.Hidden,
            categoryId = "",
            apiName = "",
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
            isSearchOn = false,
            isReloadingPage = false,
            shouldReload = false,
            globalNotificationMessage = "",
            globalNotificationApiName = "",
            isGlobalPeriod = false,
            globalPeriod = DashBoardContract.GlobalPeriod("", ""),
            connectionState = flowOf(
                if (IOTUtils.isInternetAvailable()) {
                    // flowOf emits this single value and completes, so this flow never reports
                    // later connectivity changes.
                    ConnectionStates.Available
                } else {
                    ConnectionStates.Unavailable
                }
            ),
            enableManageWidget = false,
            manageWidgetSearchEnable = false,
            dashBoardManageWidgetState = DashBoardContract.DashBoardManageWidgetState.Idle,
            manageWidgetSearchText = "",
            editActionMeta =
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
            editCopyActionMeta = IdleDashBoard(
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
            isEnableEditActionPage = false,
            isEnableCloneActionPage = false,
            isEnableCloneDashBoard = false,
            actionDataList = arrayListOf(),
            shareActionInfo = ActionShareInfo("", "", ""),
            enableShareDialog = false,
            enableInvokeAccessDialog = false,
            isDashBoardWidgetSearch = false,
            generateUrlState = DashBoardContract.GenerateUrlState.Idle,
            invokeAccessState = DashBoardContract.InvokeAccessState.Idle,
            enableFilterApplyButton = false,
            isShowMenu = false,
            isLiveEnable = true,
            filterValue = "",
            instancePreviewData = InstancePreviewClass(
                isEnabledInstanceView = false,
                selectedInstanceView = "",
                dashBoardTypeString = "",
                modelId = ""
            ),
            selectedInstanceModelType = "",
            isLivePaused = false,
            instanceImageUrl = "",
            instanceObject = JSONObject(),
            drillDownData = mapOf(),
            expandedInlineFieldId = "",
            dashboardPinState = DashBoardContract.DashboardPinState.Idle,
            treeId = "",
            menuId = "",
            isPinned = false,
            dashboardCvGroupLoadState = DashboardCvGroupLoadState.Idle
        )
    }

    suspend fun getWidgetDataWithPeriod(
        aWidget: ZIotWidget,
        period:String,
        periodLabel:String,
        filterData:String,
        widgetStyle:String
    ): Resource<*> {

        // An empty recordId selects the widget-level endpoints and a non-empty one the
        // record-scoped ones; within each, an empty period falls back to the call without a
        // period, giving four distinct requests.
        if(aWidget.recordId.isEmpty()) {
            if(period.isNotEmpty()) {
                return  dashBoardRepo.getWidgetPeriodData(aWidget.id,period,filterData,widgetStyle,false)
            }
            return  dashBoardRepo.getWidgetData(aWidget.id,filterData,widgetStyle)
        }else {
            if(period.isNotEmpty()) {
                return   dashBoardRepo.getWidgetRecordPeriodData(aWidget.id,aWidget.recordId,period,filterData,widgetStyle,false)
            }
            return  dashBoardRepo.getWidgetRecordData(aWidget.id,aWidget.recordId,filterData,widgetStyle,false)
        }
    }

    suspend fun getInstanceData(apiName:String, page:Int , perPage:Int, modelId:String):Resource<*> {
       return dashBoardRepo.getInstanceData(apiName,page ,perPage,modelId)
    }

    data class gridView(
        val x: Int,
        val y: Int,
        val widgetObjectArray: JSONObject
    )

    data class LiveDataPointAndValue(
        val dataPointId:String,
        val dataPointValue:Any
    ) {

    }

    /**
     * Matching ignores case, so 'a' and 'A' return the same instances.
     */
    fun searchInstancesByLetter(letter: Char, instances: List<Instance>): List<Instance> {
        return instances.filter { instance ->
            instance.name.startsWith(letter, ignoreCase = true)
        }
    }

    /**
     * Matching ignores case, and an empty prefix matches every instance.
     */
    fun searchInstancesByPrefix(prefix: String, instances: List<Instance>): List<Instance> {
        return instances.filter { instance ->
            instance.name.startsWith(prefix, ignoreCase = true)
        }
    }

    /**
     * Copies the current filter fields, search fields, search flag and allowed-values key from the
     * UI state into the shared manager, so the manager mirrors the state as of this call.
     */
    private fun syncFilterStateToManager() {
        filterStateManager.syncFromMviState(
            filterFields = uiState.value.filterFields,
            searchFilterFields = uiState.value.searchFilterFields,
            isFilterSearchOn = uiState.value.isFilterSearchOn,
            allowedValuesFilterKey = uiState.value.allowedValuesFilterKey
        )
    }

    fun getDashboardCategories(){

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

    fun getInstanceDashboardCategories(modelId: String,
                                       instanceId: String,
                                       type: String,
                                       moduleName: String) {
        viewModelScope.launch {
            val response = customViewRepository.getInstanceCategoryCustomViews(
                IOTDelegate.appRoute?.CUSTOMIZATION_URL + "/" + apiName + "-categories",
                modelId, moduleName, type, instanceId)

            when {
                // Only a 200 reaches parsing. Any other 2xx code fails this check and the later
                // ones, so it lands in the generic error branch.
                response.isSuccessful && response.code() == 200 -> {
                    val jsonString = response.body()?.string()
                    jsonString!!
                    // A successful response can still carry an HTML page instead of JSON. That
                    // case resets the widget and custom view data to Idle rather than handing
                    // markup to JSONObject, which would throw.
                    if (jsonString.startsWith("<!DOCTYPE html>")) {
                        setState {

                            copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Idle,
                                showClockDialog = false,
                                customViewTextUiState =
                                customViewTextUiState.copy(customViewData = CustomViewsState.Idle),
                            )
                        }
                    }
                    else{
                        var modifiedJSONObject = JSONObject(jsonString)
                        val categories = modifiedJSONObject.optJSONArray(apiName + "_categories")
                        categories!!
                        // Only the first category's "items" decides whether the result counts as
                        // Empty. The category map is built from the whole response object.
                        val details = JSONObject(categories.get(0).toString()).optJSONArray("items") ?: JSONArray()
                        val categoryMap = processCustomViewCategory(modifiedJSONObject)

                        when {
                            details.length() == 0 -> {
                                setState {
                                    copy(
                                        apiName = apiName,
                                        customViewTextUiState =
                                        customViewTextUiState.copy(isCustomViewRecordsLoading = false, customViewData = CustomViewsState.Empty)
                                    )
                                }
                            }

                            // Once custom view data has loaded, later successful responses do not
                            // replace it. They only close the clock dialog.
                            uiState.value.customViewTextUiState.customViewData !is CustomViewsState.Data -> {
                                setState {
                                    copy(
                                        isLoading = false,
                                        customViewTextUiState =
                                        customViewTextUiState.copy(isCustomViewRecordsLoading = false, customViewData = CustomViewsState.Data(categoryMap)),
                                        showClockDialog = false
                                    )
                                }
                            }

                            else -> {
                                setState { copy(showClockDialog = false) }
                            }
                        }
                    }



                }

                response.code() == 403 -> {
                    val responseError = response.errorBody()?.string()

                    Log.e(
                        "defaultReportResponse",
                        "----error---" + responseError
                    )

                    // A 403 with a null or empty error body only gets logged. The UI state is left
                    // unchanged, so any loading flag stays as it was.
                    if (responseError != null && responseError.isNotEmpty()) {
                        val errorObject = JSONObject(responseError)
                        val errorCode = errorObject.optString("code") ?: ""

                        when (errorCode) {
                            "USER_DEACTIVATED" -> {
                                val message = errorObject.optString("message") ?: ""
                                setState {
                                    copy(
                                        dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                            message,
                                            403,
                                            "user DeActivated"
                                        ),
                                        customViewTextUiState = customViewTextUiState.copy(
                                            isCustomViewRecordsLoading = false,
                                            customViewData = CustomViewsState.Error(
                                                message,
                                                403,
                                                "user DeActivated"
                                            )
                                        ),
                                        showClockDialog = false
                                    )
                                }
                            }
                            else -> {
                                // Each missing level falls back to an empty object. An absent
                                // "error_info" or "popup_info" therefore gives an empty message
                                // and title instead of a null.
                                val error = errorObject.optJSONObject("error_info") ?: JSONObject()
                                val popupInfo = error.optJSONObject("popup_info") ?: JSONObject()
                                val message =
                                    popupInfo.optJSONObject("warnings")?.optJSONObject("primary")
                                        ?.optString("default") ?: ""
                                val title = popupInfo.optString("title") ?: ""

                                setState {
                                    copy(
                                        dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Error(
                                            message,
                                            403,
                                            title
                                        ),
                                        customViewTextUiState = customViewTextUiState.copy(
                                            isCustomViewRecordsLoading = false,
                                            customViewData = CustomViewsState.Error(
                                                message,
                                                if (errorCode == "MODULE_PERMISSION_ERROR") 403 else 500,
                                                title
                                            )
                                        ),
                                        showClockDialog = false
                                    )
                                }
                            }
                        }
                    }
                }

                response.code() == 504 -> {
                    setState {
                        copy(
                            dashBoardWidgetState =DashBoardContract.DashBoardWidgetState.Error(response.message().toString(), 0, ""),
                            customViewTextUiState = customViewTextUiState.copy(
                                isCustomViewRecordsLoading = false,
                                customViewData =
                                CustomViewsState.Error(
                                    response.message().toString()
                                )
                            ),
                            showClockDialog = false
                        )
                    }
                }

                else -> {
                    setState {
                        copy(
                            dashBoardWidgetState =DashBoardContract.DashBoardWidgetState.Error(response.message().toString(), 0, ""),
                            customViewTextUiState = customViewTextUiState.copy(
                                isCustomViewRecordsLoading = false,
                                customViewData =
                                CustomViewsState.Error(
                                    response.message().toString()
                                )
                            ),
                            showClockDialog = false
                        )
                    }
                }
            }


        }

    }

    /**
     * Splits the message into chunks of at most 4000 characters, one log call each. A
     * 9000-character message logs as 4000, 4000 and 1000.
     */
    fun logLong(tag: String, msg: String) {
        val maxLen = 4000
        if (msg.length > maxLen) {
            var i = 0
            while (i < msg.length) {
                Log.d(
                    tag,
                    msg.substring(i, (i + maxLen).coerceAtMost(msg.length))
                )
                i += maxLen
            }
        } else {
            Log.d(tag, msg)
        }
    }

    /**
     * Updates a list of FieldList items based on selection changes.
     *
     * @param oldList   Current list of FieldList items
     * @param newItem   The item being selected or deselected
     * @param maxSelect Maximum allowed selected items
     * @return Updated list with columnCount assigned where needed
     */
    fun updateFieldList(
        oldList: MutableList<FieldList>,
        newItem: FieldList,
        maxSelect: Int = 3
    ): List<FieldList> {

        // oldList is changed in place. The sorted result is a separate copy, so the caller's list
        // stays in its unsorted order.
        val index = oldList.indexOfFirst { it.id == newItem.id }

        // Count selected items
        val selectedCount = oldList.count { it.isChecked }

        if (newItem.isChecked) {

            // Prevent exceeding maxSelect (but allow re-selecting existing item)
            if (selectedCount >= maxSelect && (index == -1 || !oldList[index].isChecked)) {
                // The cap blocks only a newly checked item. Re-checking an item that is already
                // checked passes. This early return skips renumbering and sorting.
                return oldList
            }

            if (index != -1) {
                oldList[index] = oldList[index].copy(
                    isChecked = true,
                    columnCount = oldList[index].columnCount ?: (selectedCount + 1)
                )
            } else {
                // An unknown item is appended at the end. Renumbering then gives it the highest
                // column number.
                oldList.add(
                    newItem.copy(
                        isChecked = true,
                        columnCount = selectedCount + 1
                    )
                )
            }

        } else {
            // Deselect
            if (index != -1) {
                // Deselecting an id that is not in the list changes nothing, but the list is still
                // renumbered and sorted.
                oldList[index] = oldList[index].copy(
                    isChecked = false,
                    columnCount = null
                )
            }
        }

        // Reassign columnCount sequentially for selected items
        var counter = 1
        // Renumbering follows list position, not the earlier columnCount. Selected items at
        // positions 0, 2 and 5 become 1, 2 and 3, which closes any gap left by a deselection.
        oldList.replaceAll {
            if (it.isChecked) {
                it.copy(columnCount = counter++)
            }
              else {
                it.copy(columnCount = null)
            }
        }

        // Unchecked items sort as Int.MAX_VALUE, so they go last. The sort is stable, so they keep
        // their relative order.
        return oldList
            .sortedWith(compareBy { it.columnCount ?: Int.MAX_VALUE })
            .toMutableList()
    }

 // Loads the model's field list and stores the outcome in the model-specific action's field state.
 private fun getDashBoardModelFieldList(module: String?, modelId: String?, data1: CommonActionData) {
		viewModelScope.launch {
			when (val resource = dashBoardRepo.getModelFilterList(module ?: "", modelId ?: "", "criteria_builder")) {
				is Resource.Success -> {
					// The cast runs before data1 is checked, so for a success response
					// editCopyActionMeta must already be a ModelSpecificDashBoard, whatever data1
					// is.
					val result = getModelFieldListParse(
						"${resource.result}",
						((uiState.value.editCopyActionMeta as ModelSpecificDashBoard).globalEntityFilter.inlineFields)
					)
					// Only the type of data1 decides whether the result is stored; for General and
					// Idle dashboards it is discarded.
					when (data1) {
						is GeneralDashBoard,is IdleDashBoard -> {}
						is ModelSpecificDashBoard -> {
							setState {
								// Copies the meta as it is when the state is set, so only
								// fieldUiState changes and other edits made meanwhile are kept.
								copy(
									editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(fieldState =  FieldUiState.Success(result))
								)
							}
						}
					}
				}

				is Resource.Failure -> {
					when (data1) {
						is GeneralDashBoard,is IdleDashBoard -> {}
						is ModelSpecificDashBoard -> {
							setState{
								copy(
									editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(fieldState = FieldUiState.Error(""))
								)
							}
						}
					}
				}

				// Loading leaves the field state unchanged.
				Resource.Loading -> {


				}

				Resource.NoData -> {
					when (data1) {
						is GeneralDashBoard,is IdleDashBoard -> {}
						is ModelSpecificDashBoard -> {
							setState{
								copy(
									editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(fieldState = FieldUiState.Empty)
								)
							}
						}
					}
				}

				is Resource.Network -> {
					when (data1) {
						is GeneralDashBoard,is IdleDashBoard -> {}
						is ModelSpecificDashBoard -> {
							setState{
								copy(
									editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(fieldState = FieldUiState.NoNetwork)
								)
							}
						}
					}
				}
			}
		}

	}

    // Fetches the dashboard profile and stores its permission status in the edit-copy action meta.
    private fun getDashBoardPermissionData(data:CommonActionData){

        viewModelScope.launch {
            // The state changes only after the request returns, so the Loading status appears only
            // if the repository itself returns Loading.
            when(val response = dashBoardRepo.getProfile("dashboards",true)){
                Resource.Loading -> {
                    when (data) {
                        is GeneralDashBoard -> {
                            // The cast assumes editCopyActionMeta in state already holds a
                            // GeneralDashBoard; any other type there makes it throw
                            // ClassCastException. The same holds for ModelSpecificDashBoard below.
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(profileState = ProfileUiState.Loading)) }
                        }
                        is IdleDashBoard -> {
                            // For IdleDashBoard the passed data is copied rather than the current
                            // state, so the argument's fields replace whatever editCopyActionMeta
                            // held.
                            setState { copy(editCopyActionMeta = data.copy(profileState = ProfileUiState.Loading)) }
                        }
                        is ModelSpecificDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(profileState = ProfileUiState.Loading)) }
                        }
                    }
                }
                // NoData resets the status to Idle instead of reporting an error.
                Resource.NoData -> {
                    when (data) {
                        is GeneralDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(profileState = ProfileUiState.Idle)) }
                        }
                        is IdleDashBoard -> {
                            setState { copy(editCopyActionMeta = data.copy(profileState = ProfileUiState.Idle)) }
                        }
                        is ModelSpecificDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(profileState = ProfileUiState.Idle)) }
                        }
                    }
                }
                is Resource.Failure -> {
                    when (data) {
                        is GeneralDashBoard -> {
                            // A failure stores an empty message, so only the network case below
                            // carries error text.
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(profileState = ProfileUiState.Error(""))) }
                        }
                        is IdleDashBoard -> {
                            setState { copy(editCopyActionMeta = data.copy(profileState = ProfileUiState.Error(""))) }
                        }
                        is ModelSpecificDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(profileState = ProfileUiState.Error(""))) }
                        }
                    }
                }
                is Resource.Network -> {
                    when (data) {
                        is GeneralDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(profileState = ProfileUiState.Error("No Network"))) }
                        }
                        is IdleDashBoard -> {
                            setState { copy(editCopyActionMeta = data.copy(profileState = ProfileUiState.Error("No Network"))) }
                        }
                        is ModelSpecificDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(profileState = ProfileUiState.Error("No Network"))) }
                        }
                    }
                }
                is Resource.Success -> {
                    // Parsed once before the type switch, so every dashboard type gets the same
                    // permission result for the given data.permission.
                    val permissionData = getProfileDataParse(response.result.toString(), data.permission)
                    when (data) {
                        is GeneralDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(profileState = ProfileUiState.Success(permissionData))) }
                        }
                        is IdleDashBoard -> {
                            setState { copy(editCopyActionMeta = data.copy(profileState = ProfileUiState.Success(permissionData))) }
                        }
                        is ModelSpecificDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(profileState = ProfileUiState.Success(permissionData))) }
                        }
                    }
                }
            }
        }
    }

    private suspend fun processFavourites(
        id: String,
        cvKey: String,
        groupTitle: String,
        isFav: Boolean,
        reportItem: CustomViewCategories
    ) {
        // Throws ClassCastException unless the current data is CustomViewsState.Data, so call this
        // only once categories have loaded.
        val cvMap = (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories
        val res = mutableMapOf<String, ExpandableCustomViewCategories>()
        val sortRes = mutableListOf<CustomViewCategories>()
        val resMap = mutableMapOf<String, ExpandableCustomViewCategories>()
        // Arguments shift by position: sortRes fills the list parameter, res gets resMap's role
        // and resMap gets filterMap's, so resMap ends up holding the rebuilt categories.
        updateFavoriteState(
            cvKey,
            cvMap,
            sortRes,
            id,
            isFav,
            res,
            groupTitle,
            resMap,
            reportItem
        )
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(resMap),
                )
            )

        }
    }

    private suspend fun processSearchListFavourites(
        id: String,
        cvKey: String,
        groupTitle: String,
        isFav: Boolean,
        reportItem: CustomViewCategories
    ) {
        // Throws unless the current search state is CustomViewSearchResult.Found.
        val cvMap =
            (uiState.value.customViewTextUiState.customViewSearch as CustomViewSearchResult.Found).categories
        val res = mutableMapOf<String, ExpandableCustomViewCategories>()
        val sortRes = mutableListOf<CustomViewCategories>()
        val resMap = mutableMapOf<String, ExpandableCustomViewCategories>()
        updateFavoriteState(
            cvKey,
            cvMap,
            sortRes,
            id,
            isFav,
            res,
            groupTitle,
            resMap,
            reportItem
        )

        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewSearch = CustomViewSearchResult.Found(resMap),
                )
            )
        }
    }

    // Adds the report to, or removes it from, the favourites of the matching group and
    // fills filterMap with the updated categories.
    private suspend fun updateFavoriteState(
        cvKey: String,
        cvMap: Map<String, ExpandableCustomViewCategories>,
        res: MutableList<CustomViewCategories>,
        id: String,
        isFav: Boolean,
        resMap: MutableMap<String, ExpandableCustomViewCategories>,
        groupTitle: String,
        filterMap: MutableMap<String, ExpandableCustomViewCategories>,
        reportItem: CustomViewCategories
    ) {
        // The favourite toggle itself is the package's updateFavoriteState.
        updateFavoriteStateOf(cvKey, this, cvMap.toMutableMap(), resMap, res, id, isFav, groupTitle, filterMap, reportItem)
    }

    private fun changeCvExpandCollapse(cvId: String) {
        val cvMap = (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories

        // Flips only the matching key. An unknown cvId leaves every entry as it was, and toMap
        // keeps the order.
        val toggledCvMap = cvMap.map { (key, value) ->
            if (key == cvId) {
                Pair(key, value.copy(expanded = !value.expanded))
            } else {
                Pair(key, value)
            }
        }.toMap()
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(toggledCvMap)
                )
            )
        }
    }

    /**
     * Runs the command bound to one widget, found by widgetId. An empty data re-applies the
     * widget's own data locally. Otherwise the widget is marked Loading, the command is posted
     * with data as its payload, and the response sets the widget to Loading, Queued or Error.
     */
    private fun executeCommand(
        commandId: String,
        data: String,
        widgetId: String
    ) {
        Log.e("aWidgetData","-- executeCommand fun  "+data)
        // Without a payload the widget's current value is re-applied locally; no request is sent.
        if (data.isEmpty()) {

            val newWidget = uiState.value.dashBoardWidgetState.let {
                // The dashboard must already be in the Success state when a command runs. Any
                // other DashBoardWidgetState makes this cast throw ClassCastException, and the
                // same cast is repeated in each later pass.
                val state = it as DashBoardContract.DashBoardWidgetState.Success
                // The map hands back the same widget objects it was given. The change is made by
                // writing a new value into widget.data, and the new Success wrapper passed to
                // setState below is what publishes the list. Every branch, including the inner
                // when whose value is discarded, yields the unchanged widget reference.
                state.data.map { widget ->
                    if (widgetId == widget.id && widget is ZIotCommandData) {
                        val commandData = widget.data.value
                        // Only a widget whose metadata holds Success is updated. Idle, Loading and
                        // Error widgets pass through untouched, so a command on a widget that has
                        // not loaded its metadata changes nothing here.
                        when (commandData) {
                            is ZIotCommandMetaData.Error -> widget
                            ZIotCommandMetaData.Idle -> widget
                            ZIotCommandMetaData.Loading -> widget
                            is ZIotCommandMetaData.Success -> {
                                // CommandMissingConfigurationWidget is returned as is. Each of the
                                // other eight types gets a copy with only the field shown in its
                                // branch changed.
                                when (val widgetType = commandData.data) {
                                    is CommandMissingConfigurationWidget -> {
                                        widget
                                    }

                                    is ZIotButtonCommandWidget -> {
                                        // The control's shown value is reset from the widget's own
                                        // data. Buttons use switchStatus, the slider types
                                        // sliderValue, the spinner spinnerItem and the toggle
                                        // toggle, each taken from the same widget's data field.
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                data = widgetType.data
                                            )
                                        )
                                        widget
                                    }

                                    is ZIotCircleSliderWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                data = widgetType.data
                                            )
                                        )
                                        widget
                                    }

                                    is ZIotNumericCommandWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                data = widgetType.data
                                            )
                                        )
                                        widget
                                    }

                                    is ZIotSemiCircleSliderWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                data = widgetType.data
                                            )
                                        )

                                        widget
                                    }

                                    is ZIotSliderWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                data = widgetType.data
                                            )
                                        )

                                        widget
                                    }

                                    is ZIotSpinnerCommandWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                data = widgetType.data
                                            )
                                        )
                                        widget
                                    }

                                    is ZIotToggleCommandWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                data = widgetType.data
                                            )
                                        )
                                        widget
                                    }

                                    is ZIotVerticalSliderWidget -> {
                                        widget.data.value = ZIotCommandMetaData.Success(
                                            widgetType.copy(
                                                data = widgetType.data
                                            )
                                        )
                                        widget
                                    }
                                }
                                widget
                            }
                        }
                        widget
                    } else widget
                }
            }
            // A new Success wrapper is published even when no widget matched widgetId, so the
            // state is always replaced by this path.
            setState {
                copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(newWidget))
            }

            Log.e("aWidgetData","-- dashBoardWidgetState  "+
                    uiState.value.dashBoardWidgetState)
        } else {
            // The network path runs only while IOTUtils reports a connection. Without one, this
            // call makes no state change and sends nothing.
            if (IOTUtils.isInternetAvailable()) {
                val newWidget = uiState.value.dashBoardWidgetState.let {
                    val state = it as DashBoardContract.DashBoardWidgetState.Success
                    state.data.map { widget ->
                        if (widgetId == widget.id && widget is ZIotCommandData) {
                            // This pass repeats the same matching as the empty-payload path: only
                            // a matching command widget whose metadata is Success changes.
                            val commandData = widget.data.value
                            when (commandData) {
                                is ZIotCommandMetaData.Error -> widget
                                ZIotCommandMetaData.Idle -> widget
                                ZIotCommandMetaData.Loading -> widget
                                is ZIotCommandMetaData.Success -> {
                                    when (val widgetType = commandData.data) {
                                        is CommandMissingConfigurationWidget -> {
                                            widget
                                        }

                                        is ZIotButtonCommandWidget -> {
                                            // Every command widget type is marked
                                            // CommandExecutionState.Loading before the request
                                            // starts, so the pending state is visible at once. The
                                            // outcome below replaces it with Loading, Queued or
                                            // Error.
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                     )
                                            )
                                            widget
                                        }

                                        is ZIotCircleSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                    )
                                            )
                                            widget
                                        }

                                        is ZIotNumericCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                   )
                                            )
                                            widget
                                        }

                                        is ZIotSemiCircleSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                    )
                                            )
                                            widget
                                        }

                                        is ZIotSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                  )
                                            )
                                            widget
                                        }

                                        is ZIotSpinnerCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                   )
                                            )
                                            widget
                                        }

                                        is ZIotToggleCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                    )
                                            )
                                            widget
                                        }

                                        is ZIotVerticalSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetType.copy(
                                                    commandExecutionState = CommandExecutionState.Loading
                                                  )
                                            )
                                            widget
                                        }
                                    }
                                    widget
                                }
                            }
                            widget
                        } else widget
                    }
                }
                // The Loading state is published before the request is launched, so it is in place
                // before any response can be applied.
                setState {
                    copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(newWidget))
                }

                // With commandId "42" the URL is BASE_URL + COMMAND_ENDPOINT + "/42/" +
                // COMMAND_EXECUTE_ACTION. IOTDelegate.appRoute must be set by then, because string
                // concatenation turns each part of a null route into the text "null".
                val url =
                    IOTDelegate.appRoute?.BASE_URL +
                            IOTDelegate.appRoute?.COMMAND_ENDPOINT +
                            "/" + commandId + "/" +
                            IOTDelegate.appRoute?.COMMAND_EXECUTE_ACTION
                // viewModelScope cancels this work when the ViewModel is cleared, and then no
                // result state is written. The coroutine resumes on the main dispatcher, so the
                // state reads and writes after the call stay on the main thread.
                viewModelScope.launch {
                    val response = dashBoardRepo.executeCommandNw(
                        url,
                        CommandPayload(payload = CommandPayloadData(data))
                    )

                    // Only status 200 counts as success. Any other code, including other 2xx
                    // codes, takes the error branch below, which reads the error body.
                    if ((response.isSuccessful) && (response.code() == 200)) {

                        val newWidget = ArrayList<ZIotWidget>()
                        val gson = Gson()
                        // The body is read once as a string and parsed with Gson into
                        // ExecutionResponseModel. Both the execution id and the status key come
                        // from data.execute.
                        val executionResponseModel = gson.fromJson(
                            response.body()?.string(),
                            ExecutionResponseModel::class.java
                        )
                        val executionId = executionResponseModel.data.execute.execution_id
                        // The status key decides the widget's command state. A key equal to
                        // CommandExecutionStates.inprogress.toString() becomes Loading, and every
                        // other key, whatever its value, becomes Queued.
                        val commandState =
                            executionResponseModel.data.execute.execution_status.key
                        // The widget list is read again from uiState after the request returns
                        // instead of reusing the list built before it. Changes made to other
                        // widgets while the request was in flight are kept, and only the widget
                        // matching widgetId is touched.
                        val widgetList = uiState.value.dashBoardWidgetState.let {
                            val state = it as DashBoardContract.DashBoardWidgetState.Success
                            state.data.map { widget ->
                                if (widgetId == widget.id && widget is ZIotCommandData) {
                                    val commandData = widget.data.value
                                    when (commandData) {
                                        is ZIotCommandMetaData.Error -> widget
                                        ZIotCommandMetaData.Idle -> widget
                                        ZIotCommandMetaData.Loading -> widget
                                        is ZIotCommandMetaData.Success -> {
                                            when (val widgetType = commandData.data) {
                                                is CommandMissingConfigurationWidget -> {
                                                    widget
                                                }

                                                is ZIotButtonCommandWidget -> {
                                                    // The executionId from the response is stored on the
                                                    // widget together with the new command state. The
                                                    // other seven types get the same update.
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executeId = executionId,
                                                                commandExecutionState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotCircleSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executeId = executionId,
                                                                commandExecutionState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotNumericCommandWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executeId = executionId,
                                                                commandExecutionState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotSemiCircleSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executeId = executionId,
                                                                commandExecutionState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executeId = executionId,
                                                                commandExecutionState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotSpinnerCommandWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executeId = executionId,
                                                                commandExecutionState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotToggleCommandWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executeId = executionId,
                                                                commandExecutionState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotVerticalSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                executeId = executionId,
                                                                commandExecutionState = if (commandState == CommandExecutionStates.inprogress.toString())
                                                                    CommandExecutionState.Loading
                                                                else
                                                                    CommandExecutionState.Queued
                                                            )
                                                        )
                                                    widget
                                                }
                                            }
                                            widget
                                        }
                                    }
                                    widget
                                } else widget
                            }
                        }
                        // The mapped list is copied into a fresh ArrayList before it is handed to
                        // setState.
                        newWidget.addAll(widgetList)
                        setState {
                            copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(newWidget))
                        }
                    } else {
                        val errorWidget = ArrayList<ZIotWidget>()

                        // The error body is read once and parsed as a JSON object. optString
                        // returns an empty string when "message" is absent, so the Error state can
                        // carry an empty message under the fixed title "Execution Failed".
                        val errorMsg = JSONObject(response.errorBody()!!.string())
                        val widgetList = uiState.value.dashBoardWidgetState.let {
                            val state = it as DashBoardContract.DashBoardWidgetState.Success
                            state.data.map { widget ->
                                if (widget.id == widgetId && widget is ZIotCommandData) {
                                    // The same matching applies on failure: Idle, Loading and
                                    // Error widgets and CommandMissingConfigurationWidget keep
                                    // their current state.
                                    when (val commandData = widget.data.value) {
                                        is ZIotCommandMetaData.Error -> widget
                                        ZIotCommandMetaData.Idle -> widget
                                        ZIotCommandMetaData.Loading -> widget
                                        is ZIotCommandMetaData.Success -> {
                                            when (val widgetType = commandData.data) {
                                                is CommandMissingConfigurationWidget -> {
                                                    widget
                                                }

                                                is ZIotButtonCommandWidget -> {
                                                    // The failure lives only in commandState. Both the
                                                    // dashboard state and the widget's metadata stay
                                                    // Success, so the rest of the widget's data is kept.
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    error = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotCircleSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    error = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotNumericCommandWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    error = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotSemiCircleSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    error = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    error = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotSpinnerCommandWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    error = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotToggleCommandWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    error = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }

                                                is ZIotVerticalSliderWidget -> {
                                                    widget.data.value =
                                                        ZIotCommandMetaData.Success(
                                                            widgetType.copy(
                                                                commandExecutionState = CommandExecutionState.Error(
                                                                    error = errorMsg.optString(
                                                                        "message"
                                                                    ),
                                                                    title = "Execution Failed"
                                                                )
                                                            )
                                                        )
                                                    widget
                                                }
                                            }
                                            widget
                                        }
                                    }
                                    widget
                                } else widget
                            }
                        }
                        // The mapped list is copied into a fresh ArrayList before the error state
                        // is published.
                        errorWidget.addAll(widgetList)
                        Log.e("commandState","--- command State "+errorWidget)
                        setState {
                            copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                errorWidget
                            )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the current widget state is Success, so a no-data result arriving in any
     * other state is dropped.
     */
    private suspend fun handleNoData(aWidget: ZIotWidget) {
        val dashBoardWidgetState = uiState.value.dashBoardWidgetState
        if (dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
            val data=
                noDataReturn(aWidget, dashBoardWidgetState.data, true)
            // Only setState runs on the main dispatcher; the new state was built beforehand from
            // the state read above, on the caller's dispatcher.
            withContext(Dispatchers.Main) {
                setState {
                    copy(dashBoardWidgetState = data)
                }
            }
        }
    }

    /**
     * Same Success-only rule as handleNoData; both the exception and the whole response are passed
     * on.
     */
    private suspend fun handleFailure(aWidget: ZIotWidget, response: Resource.Failure) {
        val widgetError = response.exception

        val dashBoardWidgetState = uiState.value.dashBoardWidgetState
        if (dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
            val newDataMap = errorDataReturn(aWidget, dashBoardWidgetState.data, widgetError,true,response)
            withContext(Dispatchers.Main) {
                setState {
                    copy(dashBoardWidgetState = newDataMap)
                }
            }
        }
    }

    /**
     * Same Success-only rule; any other state is left unchanged.
     */
    private suspend fun handleNetwork(aWidget: ZIotWidget) {
        var dashBoardWidgetState = uiState.value.dashBoardWidgetState
        if (dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
            val newDataMap=noNetworkReturn(aWidget, dashBoardWidgetState.data,true)
            withContext(Dispatchers.Main) {
                setState {
                    copy(dashBoardWidgetState = newDataMap)
                }
            }
        }
    }

/**
 * Loads data point meta for the markers of one map card and writes the result into the widget
 * whose id matches aWidget.id.
 */
fun fetchMarkerAssociatedDataPoints(
    url: String,
    instanceIds: List<String>,
    data_type: String,
    per_page: Int,
    mapMarkerEntitiesJsonObject: JSONObject,
    aWidget: ZIotMapDataCardData,
    entities: List<MapEntityWrapper>
) {

    // Rebuilt from every widget in the current state, matching or not, so the published list keeps
    // all widgets in their original order.
    val currentList = mutableListOf<ZIotWidget>()
    viewModelScope.launch {

        val liveCardData = mapsRepository.getDataPointMeta(
            url,
            data_type,
            per_page,
            instanceIds
        )

        // Only an exact 200 with a body counts as success; any other 2xx code, such as 204, takes
        // the reset branch below.
        if (liveCardData.code() == 200 && liveCardData.isSuccessful && liveCardData.body() != null) {

            val gson = Gson()

            /**
             * Entity Data Point Meta
             */
            val dataPoinsMeta = gson.fromJson(
                liveCardData.body()!!.string(),
                EntityDataPointMeta::class.java
            )
            // Only the second element of the returned pair is used, as the marker entity level
            // data.
            val instanceListRaw = mapsRepository.buildLiveMarkerList(
                entities,
                dataPoinsMeta!!
            )

            // State is read after the network call returns, so widgets changed while the request
            // ran are kept.
            val updatedState = this@DashBoardViewModel.uiState.value

            // If the widget list is not in Success by now, the response is dropped and nothing is
            // published.
            when (updatedState.dashBoardWidgetState) {
                is DashBoardContract.DashBoardWidgetState.Success -> {
                    updatedState.dashBoardWidgetState.data.forEach { widget ->
                        if (widget.id == aWidget.id) {
                            if (widget is ZIotMapDataCardData) {
                                when (val data = widget.data.value) {
                                    is ZIotMapCardMetaData.Error -> {

                                    }

                                    ZIotMapCardMetaData.Idle -> {

                                    }

                                    ZIotMapCardMetaData.Loading -> {

                                    }

                                    is ZIotMapCardMetaData.Success -> {
                                        when (val mapWidget = data.data) {
                                            is LicenseRestrictCardWidget -> {
                                            }

                                            is ZIotMapWidget -> {
                                                // This replaces the value inside the widget's own
                                                // state holder, so anything observing that holder
                                                // updates even before setState runs.
                                                widget.data.value = ZIotMapCardMetaData.Success(
                                                    data = mapWidget.copy(
                                                        myMarkers = mutableStateOf(instanceListRaw.second)
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        currentList.add(widget)
                    }

                    this@DashBoardViewModel.setState {
                        copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(data = currentList))
                    }
                }

                else -> Unit
            }

        } else {
            // The data point meta could not be loaded, so the marker selection is reset to idle
            val updatedState = this@DashBoardViewModel.uiState.value

            when (updatedState.dashBoardWidgetState) {
                is DashBoardContract.DashBoardWidgetState.Success -> {
                    updatedState.dashBoardWidgetState.data.forEach { widget ->
                        if (widget.id == aWidget.id) {
                            if (widget is ZIotMapDataCardData) {
                                when (val data = widget.data.value) {
                                    is ZIotMapCardMetaData.Error -> {

                                    }

                                    ZIotMapCardMetaData.Idle -> {

                                    }

                                    ZIotMapCardMetaData.Loading -> {

                                    }

                                    is ZIotMapCardMetaData.Success -> {
                                        when (val mapWidget = data.data) {
                                            is LicenseRestrictCardWidget -> {
                                            }

                                            is ZIotMapWidget -> {
                                                widget.data.value = ZIotMapCardMetaData.Success(
                                                    data = mapWidget.copy(
                                                        myMarkers = mutableStateOf(emptyList())
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        currentList.add(widget)
                    }

                    this@DashBoardViewModel.setState {
                        copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(data = currentList))
                    }
                }

                else -> Unit
            }
        }

    }


}

/**
 * Fetches one page of instances for a model and stores the parsed custom views under
 * instanceData.mapData.
 */
fun getInstanceDataResponse(apiName: String, page: Int, perPage: Int, modelId: String) {
    // Loading flags and the error are set before the coroutine starts, so the UI shows loading at
    // once and no earlier error remains.
    setState {
        copy(instanceData = instanceData.copy(isCustomViewRecordsLoading = true, isFetchingDefaultDetailsLoading = true, customViewListErrorMessage = "", isCustomViewListError = false))
    }
    viewModelScope.launch {
        val result = getInstanceData(apiName, page, perPage, modelId)
        when (result) {
            is Resource.Failure -> {
                setState {
                    copy(instanceData = instanceData.copy(isCustomViewRecordsLoading = false, isFetchingDefaultDetailsLoading = false, customViewListErrorMessage = result.exception, isCustomViewListError = true))
                }
            }
            Resource.Loading -> {
                setState {
                    copy(instanceData = instanceData.copy(isCustomViewRecordsLoading = true, isFetchingDefaultDetailsLoading = true, customViewListErrorMessage = "", isCustomViewListError = false))
                }
            }
            is Resource.Network -> {
                setState {
                    copy(instanceData = instanceData.copy(isCustomViewRecordsLoading = false, isFetchingDefaultDetailsLoading = false, customViewListErrorMessage = "No NetWork", isCustomViewListError = true))
                }
            }
            Resource.NoData -> {
                setState {
                    copy(instanceData = instanceData.copy(isCustomViewRecordsLoading = false, isFetchingDefaultDetailsLoading = false, customViewListErrorMessage = "No Data", isCustomViewListError = true))
                }
            }
            is Resource.Success -> {
                // The result is turned into text and parsed again so the array can be looked up by
                // apiName as a key.
                val jsonData = result.result.toString()
                val data = JSONObject(jsonData)
                // Null when the key is missing or its value is not an array; the null is passed on
                // to getCustomViews.
                val jsonArray: JSONArray? = data.optJSONArray(apiName)
                val value = CustomViewsState.Data(dashBoardRepo.getCustomViews(jsonArray ?: JSONArray()))
                Log.e("instanse_Map", "-----" + value)
                setState {
                    copy(
                        instanceData = instanceData.copy(
                            customViewData = value
                        )
                    )
                }
            }
        }
    }
}

    /**
     * A null value or a null modal makes this call a no-op.
     */
    private fun toggleDrillDown(value: Boolean?, drillDownModal: ZIotDrillDownModal?) {
        if (value == null || drillDownModal == null) {
            return
        }
        // Check if we need to fetch data before showing modal
        val currentState = uiState.value
        // A fetch runs only when opening, and either the modal is not yet visible or this is a
        // non-period drill-down for a modal other than drillDownPeriodData. Every other call,
        // including closing, goes to the plain state update below.
        if (value && (currentState.drillDownModalVisibility == false || (
                !currentState.isPeriodSelectionDrillDown &&
                (drillDownModal != currentState.drillDownPeriodData)
            ))
        ) {
            // Only fetch data if we have the required fields
            if (drillDownModal.dp.isNotEmpty() &&
                drillDownModal.parent.isNotEmpty() &&
                drillDownModal.measureLabel.isNotEmpty()
            ) {
                // If this is a period selection drill-down, fetch data before showing modal
                if (currentState.isPeriodSelectionDrillDown) {
                    // updateModal stays at its default of false here, so on success only this
                    // modal's drillDownData entry changes. The period-selection flag and criteria
                    // are left untouched.
                    fetchDrillDownDataForModal(drillDownModal, currentState, modalVisible = true)
                } else {
                    // Fetch data and update the modal state
                    fetchDrillDownDataForModal(drillDownModal, currentState, updateModal = true)
                }
            } else {
                // Missing dp, parent or measureLabel leaves the state unchanged, so nothing is
                // shown or fetched.
                return
            }
        } else {
            // Update state for non-period drill-down or when modal is already visible
            setState {
                // Closing resets the period-selection flag and criteria. A null chartData becomes
                // an empty list either way.
                copy(
                    drillDownModalVisibility = value,
                    chartData = chartData ?: emptyList(),
                    isPeriodSelectionDrillDown = if (value) isPeriodSelectionDrillDown else false,
                    drillDownPeriodCriteria = if (value) drillDownPeriodCriteria else null
                )
            }
        }
    }

    private fun togglePeriodDrillDown(value: Boolean, viewId: String, moduleName: String, position: Int, criteria: String?) {
        setState { copy(periodModalVisibility = value, periodViewId = viewId, modalModuleName = moduleName, chartPos = position, periodCriteria = criteria) }
    }

    /**
     * Set this before toggleDrillDown, because drillDownPeriodData and the period flag decide
     * whether that call fetches.
     */
    private fun setPeriodDrillDownData(data: ZIotDrillDownModal?, isPeriodSelection: Boolean, periodCriteria: ValuesItem?) {
        setState { copy(drillDownPeriodData = data, isPeriodSelectionDrillDown = isPeriodSelection, drillDownPeriodCriteria = periodCriteria) }
    }

    /**
     * Unlike fetchDrillDownDataForModal, updateModal defaults to true here.
     */
    private fun updateDrillDownDataState(drillDownModal: ZIotDrillDownModal, updateModal: Boolean = true, modalVisible: Boolean = false) {
        // This function is called from the UI to fetch data for modal display
        val currentState = uiState.value
        fetchDrillDownDataForModal(drillDownModal, currentState, updateModal = updateModal, modalVisible = modalVisible)
    }

    private fun getPeriodWidgetData(aWidget: ZIotWidget, period: String, periodLabel: String, filterData: String) {
        viewModelScope.launch {
            val response = getWidgetData(aWidget, filterData, period, periodLabel, "card")
            if (response is Resource.Success) {
                val newState = uiState.value
                
                // A KPI result is stored in kpiData under the widget id, replacing any earlier
                // entry. defValue falls back to periodPosition when periodLabel is empty.
                if (response.result is ZIotKPIModal) {
                    val modal = response.result
                    setState {
                        copy(
                            kpiData = (newState.kpiData + (aWidget.id to modal)).toMutableMap(),
                            state = State.SidebarCriteria(
                                kpiDataObj = modal,
                                defValue = if(periodLabel.length > 0){periodLabel} else periodPosition
                            )
                        )
                    }
                } else if (response.result is ChartData) {
                    val chartData = response.result
                    setState {
                        copy(
                            state = State.SidebarCriteria(
                                chartData = chartData,
                                existChartType = existChartType,
                                defValue = if(periodLabel.length > 0){periodLabel} else periodPosition,
                                defChartSubTypePos = chartSubTypePos,
                                burnRate = burnRate,
                                burnRateDesc = burnRateDescription
                            )
                        )
                    }
                }
            } else if (response is Resource.Failure) {
                handleFailure(aWidget, response)
            } else if (response is Resource.Network) {
                handleNetwork(aWidget)
            } else if (response is Resource.NoData) {
                handleNoData(aWidget)
            }
        }
    }

    private fun getDrillDownData(
        widgetId: String,
        seriesKey: String,
        measureId : String,
        measureDataId: String,
        isCompareWithDrillDown : Boolean,
        period: String,
        filter: String,
        recordId: String,
        sliceKey : String,
        aggregation : String
    ) {
        // Set loading state for this specific table
        setState { copy(drillDownData = drillDownData + (widgetId to DrillDownState.Loading)) }

        // Loading is written before the launch so the table shows it at once. The first page is
        // requested as 10 rows, page 1, with the total count.
        viewModelScope.launch(Dispatchers.IO) {
            // First call with isFetchTotalCount=true to get totalCount
            when (val response = dashBoardRepo.getDrillDownDataWithMeta(
                widgetId, seriesKey, measureId, measureDataId,
                10, 1, true,
                isCompareWithDrillDown, period, filter, recordId, sliceKey, aggregation
            )) {
                is Resource.Success -> {
                    // Map plus replaces only this widget's entry and leaves other tables' states
                    // intact.
                    setState { copy(drillDownData = drillDownData + (widgetId to DrillDownState.Success(response.result as DrillDownData))) }
                }
                is Resource.Failure -> {
                    setState { copy(drillDownData = drillDownData + (widgetId to DrillDownState.Error(response.message))) }
                }
                is Resource.Network -> {
                    // A network failure is shown as an Error with the message "No network".
                    setState { copy(drillDownData = drillDownData + (widgetId to DrillDownState.Error("No network"))) }
                }
                else -> {
                    // Any other Resource type resets the entry to Idle.
                    setState { copy(drillDownData = drillDownData + (widgetId to DrillDownState.Idle)) }
                }
            }
        }
    }

    /**
     * Load more drill-down data (pagination) for any drill-down type
     * Uses drillDownData map for pagination information
     */
    private fun loadMoreDrillDownData(
        widgetId: String,
        seriesKey: String,
        measureId: String,
        measureDataId: String,
        isCompareWithDrillDown: Boolean,
        period: String,
        filter: String,
        recordId: String,
        sliceKey: String,
        aggregation: String
    ) {
        // Pattern: Get current drill-down data from drillDownData map
        val currentState = uiState.value
        val currentDrillDownState = currentState.drillDownData[widgetId]
        
        // Pagination proceeds only from Success. Loading, LoadingMore, Error, Idle or a missing
        // entry returns early. Because the entry becomes LoadingMore before the request, a second
        // call made while the page is loading does nothing.
        if (currentDrillDownState !is DrillDownState.Success) {
            return
        }
        
        val currentData = currentDrillDownState.data
        
        // Pattern: Early return if no more records
        if (!currentData.hasMoreRecords) {
            return
        }

        // Pattern: Update state to LoadingMore
        setState {
            val updatedDrillDownData = drillDownData.toMutableMap()
            // LoadingMore carries the current data so the rows already loaded stay visible while
            // the next page loads.
            updatedDrillDownData[widgetId] = DrillDownState.LoadingMore(currentData)
            copy(drillDownData = updatedDrillDownData)
        }

        // Pattern: Fetch next page
        val nextPage = currentData.currentPage + 1

        // The next page is currentPage + 1, so page 1 leads to a request for page 2 at the same
        // perPage. The total count is not requested again.
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = dashBoardRepo.getDrillDownDataWithMeta(
                widgetId, seriesKey, measureId, measureDataId,
                currentData.perPage, nextPage, false, // isFetchTotalCount = false for subsequent pages
                isCompareWithDrillDown, period, filter, recordId, sliceKey, aggregation
            )) {
                is Resource.Success -> {
                    // The merge builds on currentData, the snapshot taken before the request. Any
                    // change made to this entry in the meantime is replaced. totalCount keeps the
                    // larger of the old total and the merged size: 25 with 20 merged rows stays
                    // 25, and 25 with 30 merged rows becomes 30.
                    val newData = response.result as DrillDownData

                    // Pattern: Merge new rows with existing rows
                    val mergedRows = currentData.rows + newData.rows

                    // Pattern: Update existing DrillDownData with new page data
                    // Preserve totalCount from previous response
                    val updatedData = currentData.copy(
                        rows = mergedRows,
                        hasMoreRecords = newData.hasMoreRecords,
                        currentPage = newData.currentPage,
                        totalCount = maxOf(currentData.totalCount, mergedRows.size) // Preserve total count
                    )

                    // Pattern: Update state to Success with merged data
                    setState {
                        val updatedDrillDownData = drillDownData.toMutableMap()
                        updatedDrillDownData[widgetId] = DrillDownState.Success(updatedData)
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
                is Resource.Failure -> {
                    // Pattern: On API failure, restore to Success state
                    setState {
                        val updatedDrillDownData = drillDownData.toMutableMap()
                        // Failure puts back the pre-request data with hasMoreRecords unchanged, so
                        // load-more can be retried. No error is surfaced.
                        updatedDrillDownData[widgetId] = DrillDownState.Success(currentData)
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
                is Resource.Network -> {
                    // Pattern: On network error, restore to Success state
                    setState {
                        val updatedDrillDownData = drillDownData.toMutableMap()
                        updatedDrillDownData[widgetId] = DrillDownState.Success(currentData)
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
                else -> {
                    // Pattern: This shouldn't happen, but restore to Success state
                    setState {
                        val updatedDrillDownData = drillDownData.toMutableMap()
                        updatedDrillDownData[widgetId] = DrillDownState.Success(currentData)
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
            }
        }
    }

    // Helper function to fetch drill-down data for modal display
    // Uses drillDownData map to store all drill-down states
    private fun fetchDrillDownDataForModal(
        drillDownModal: ZIotDrillDownModal,
        currentState: DashBoardContract.DashBoardUiState,
        isLoadMore: Boolean = false, // Keep for compatibility but not used
        updateModal: Boolean = false,
        modalVisible: Boolean = false
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Determine recordId and isDefWidget
            val filter = ""
            val selectedOrg = SharedPrefOperations.selectedOrg
            // With isDefaultWidget false, the first branch always applies and the request goes out
            // with an empty recordId.
            val isDefaultWidget = false

            // Use isDefaultWidget parameter to determine which recordId to use
            val recordId = if (!isDefaultWidget) {
                ""
            } else if (selectedOrg?.recordId != null) {
                selectedOrg.recordId ?: ""
            } else {
                currentState.recordId
            }
            
            val defaultDrillDownData = ZIotDrillDownData(emptyList(), false, 0)
            
            // Get period parameters using DrillDownUtils
            val periodParams = currentState.drillDownPeriodCriteria?.let {
                DrillDownUtils.getDrillDownParamsForPeriodCriteria(it)
            } ?: Triple("", "", "") // Default values when periodCriteria is null
            // With no periodCriteria, period, sliceKey and aggregation are all empty strings.
            val (period, sliceKey, aggregation) = periodParams

            // Fetch first page with isFetchTotalCount=true
            val result = dashBoardRepo.getDrillDownDataWithMeta(
                drillDownModal.id ?: "", drillDownModal.parent, drillDownModal.measureLabel, drillDownModal.dp, 10, 1, true,
                drillDownModal.isIsCompareWithDrillDown ?: false,
                period, filter, recordId, sliceKey, aggregation
            )

            when (result) {
                is Resource.Success -> {
                    // A result of any other type falls back to empty rows, no more records and a
                    // total of 0.
                    val drillDownDataResult = (result.result as? ZIotDrillDownData) ?: defaultDrillDownData
                    
                    // Extract columns from totalCount metadata and extract rows from first page
                    var extractedColumns: List<ZIotTableColumn> = emptyList()
                    var extractedRows: List<ZIotTableRow> = drillDownDataResult.rows ?: emptyList()
                    // These are defaults until meta overrides them. The first request always asks
                    // for page 1 with 10 rows.
                    var totalCount = extractedRows.size // Default to actual row count
                    var currentPage = 1 // First page returns page 1
                    var hasMoreRecords = drillDownDataResult.isHasMoreRecords ?: false
                    
                    // Extract columns from meta.totalCount
                    drillDownDataResult.meta?.let { meta ->
                        meta.totalCount?.let {
                            // The meta totalCount replaces the row-count default. hasMoreRecords
                            // is recomputed only when rows exist and a dataRange is present. For
                            // example, end 10 with total 25 gives true, end 25 gives false, and a
                            // null end gives false.
                            totalCount = it
                            // Only recalculate hasMoreRecords if we have valid rows and datarange
                            if (extractedRows.isNotEmpty() && meta.dataRange != null) {
                                val dataRange = meta.dataRange!!
                                val end = dataRange.end
                                hasMoreRecords = end != null && end < totalCount
                            }
                        }

                        // When columns are present, each row's cells are rebuilt in column order.
                        // A column's Position, parsed as an int, picks the source cell. A null or
                        // non-numeric Position falls back to the column's own index. An index past
                        // the row's cells yields an empty Cells carrying the row's assetId. For
                        // example, Positions "2","0" on a three-cell row give [cell2, cell0].
                        meta.columns?.let { columns ->
                            extractedColumns = columns
                            // Now populate rows with actual records
                            extractedRows = extractedRows.map { row ->
                                val originalColumns = row.Cells ?: emptyList()
                                val newCells = mutableListOf<Any?>()
                                
                                // Build cells array based on column positions
                                columns.forEachIndexed { colIndex, col ->
                                    val colPosition = col.Position?.toIntOrNull() ?: colIndex
                                    
                                    // Get value from original cells array if available
                                    if (colPosition < originalColumns.size) {
                                        newCells.add(originalColumns[colPosition])
                                    } else {
                                        // Create empty cell if missing
                                        newCells.add(com.zoho.iot.commons.Cells(assetId = row.assetId))
                                    }
                                }
                                
                                // Rebuilt rows keep only the new cells and the assetId.
                                ZIotTableRow(Cells = newCells, assetId = row.assetId)
                            }
                        }
                    }
                    
                    // Create populated ZIotDrillDownData with columns and rows
                    val populatedDrillDownData = ZIotDrillDownData(
                        rows = extractedRows,
                        columns = extractedColumns,
                        isHasMoreRecords = hasMoreRecords,
                        currentPage = currentPage,
                        totalCount = totalCount,
                        perPage = 10
                    )
                    
                    // Update drillDownData map
                    setState {
                        val updatedDrillDownData = this.drillDownData.toMutableMap()
                        // A modal with a null id is stored under the empty-string key, so all such
                        // modals share one entry.
                        updatedDrillDownData[drillDownModal.id ?: ""] = DrillDownState.Success(populatedDrillDownData.toDrillDownData())
                        
                        if (updateModal) {
                            // Update drillDownModal with populated data including columns
                            val updatedModal = drillDownModal.copy(
                                drillDownData = populatedDrillDownData
                            )
                            copy(
                                drillDownData = updatedDrillDownData,
                                drillDownPeriodData = updatedModal,
                                drillDownModalVisibility = true,
                                chartData = chartData ?: emptyList(),
                                isPeriodSelectionDrillDown = if (modalVisible) isPeriodSelectionDrillDown else false,
                                drillDownPeriodCriteria = if (modalVisible) drillDownPeriodCriteria else null
                            )
                        } else {
                            copy(drillDownData = updatedDrillDownData)
                        }
                    }
                }
                is Resource.Failure -> {
                    setState {
                        val updatedDrillDownData = this.drillDownData.toMutableMap()
                        updatedDrillDownData[drillDownModal.id ?: ""] = DrillDownState.Error(result.message)
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
                is Resource.Network -> {
                    setState {
                        val updatedDrillDownData = this.drillDownData.toMutableMap()
                        updatedDrillDownData[drillDownModal.id ?: ""] = DrillDownState.Error("No network")
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
                else -> {
                    setState {
                        val updatedDrillDownData = this.drillDownData.toMutableMap()
                        updatedDrillDownData[drillDownModal.id ?: ""] = DrillDownState.Idle
                        copy(drillDownData = updatedDrillDownData)
                    }
                }
            }
        }
    }

    /**
     * Get drill-down data for a specific drillDownId
     */
    fun getDrillDownDataForId(drillDownId: String): DrillDownState? {
        // Returns null when no drill-down was started for this id.
        return uiState.value.drillDownData[drillDownId]
    }

    suspend fun getWidgetData(
        aWidget: ZIotWidget,
        filterData: String,
        periodKey: String,
        periodLabel: String,
        widgetStyle: String,
    ): Resource<*> {
        // Widgets without a recordId use the widget endpoints, and those with one use the record
        // endpoints. A non-empty periodKey is sent as {"key": periodKey}, so "p" becomes
        // {"key":"p"}. The exception is the widget path with the label "Custom Period", where
        // periodKey is sent unchanged.
        return if (aWidget.recordId.isEmpty()) {
            if (periodKey.isNotEmpty()) {
                val perValue = if (periodLabel != "Custom Period") {
                    val jsonObject = mapOf<String,String>("key" to periodKey)
                    JSONObject(jsonObject).toString()
                } else {
                    periodKey
                }
                dashBoardRepo.getWidgetPeriodData(aWidget.id, perValue, filterData, widgetStyle,true)
            } else {
               dashBoardRepo.getWidgetData(aWidget.id, filterData, widgetStyle,true)
            }
        } else {
            if (periodKey.isNotEmpty()) {
                val jsonObject = mapOf<String,String>("key" to periodKey)
                val prdValues = JSONObject(jsonObject).toString()
                // The record path always wraps periodKey, including for "Custom Period".
                dashBoardRepo.getWidgetRecordPeriodData(aWidget.id, aWidget.recordId, prdValues, filterData, widgetStyle,true)
            } else {
                dashBoardRepo.getWidgetRecordData(aWidget.id, aWidget.recordId, filterData, widgetStyle,true)
            }
        }
    }

    suspend fun getDashBoardApi(
        cvId: String,
        recordId: String,
        module:String,
        queryName: String,
        dashBoardModelType: String,
        isDashMenuChange: Boolean
    ): Resource<*> {
        // With no recordId and no model type, the plain dashboard loads. With a recordId but no
        // model type, the overview loads. With a model type, the instance dashboard loads. When
        // isDashMenuChange is set, queryName takes the module slot and cvId moves to the last
        // argument.
        return if (recordId.isEmpty() && dashBoardModelType.isEmpty()) {
            dashBoardRepo.getDashBoardData(cvId,true )
        } else if(dashBoardModelType.isEmpty()){
            // Use full context parameters for instance overview dashboard
            dashBoardRepo.getOverviewDashboardData(recordId, module, true, queryName, cvId, dashBoardModelType)
        } else if (!isDashMenuChange) {
            dashBoardRepo.getOverviewInstanceDashboardData(cvId, module, true, dashBoardModelType,
                recordId,"")

        } else {
            dashBoardRepo.getOverviewInstanceDashboardData("", queryName, true, dashBoardModelType,
                recordId,cvId)
        }
    }
}
