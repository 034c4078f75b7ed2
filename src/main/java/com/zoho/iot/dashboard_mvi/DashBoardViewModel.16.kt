package com.zoho.iot.dashboard_mvi

import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardManageWidgetState
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardWidgetState
import com.zoho.iot.dashboard_mvi.actionmodule.GeneralDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.IdleDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.ModelSpecificDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.getDashBoardDataParse
import com.zoho.iot.dashboard_mvi.chartutils.getWidgetList
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.gobalNotification.global_banner_ui.ForceDialogTriggerEventController
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

// This portion of DashBoardViewModel holds the loading of dashboard data, which fetches the
// response, parses it into widgets and global or instance filters, and pushes the matching state updates.
// Members used here and declared in other parts of the class:
//   var jsonRecordId: String
//   var globalDashBoardId: String
//   var isFilterModeEnable: Boolean
//   var modelApiName: String
//   private fun getActionData(dashBoardId: String, recordId: String)
//   private fun fetchFieldCriteria()
//   suspend fun getDashBoardApi(...)
//   class gridView
//   modelId, jsonDashBoardId, overViewInstanceId, overViewInstanceName, overViewModuleName,
//   selectedInstanceId (by name only)
class DashBoardViewModel(
) : BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {

    /**
     * Holds the widget refresh job of the most recent successful load. It is cancelled and
     * replaced on each new successful load.
     */
    private var dashboardJob: Job? = null

    var isGlobalPeriod = false

    /**
     * All dashboard loading and refreshing runs in this scope on Dispatchers.IO, so setState is
     * called from IO threads.
     */
    val ioScope = CoroutineScope(Dispatchers.IO)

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
        isDashMenuChange: Boolean,
        globalPeriodKey: String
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
                    showDashBoardMenu = false
                )
            }
        } else {
            setState {
                copy(shouldReload = true, showDashBoardMenu = false)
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
                                    generalDashBoardTemplate = commonActionData,
                                    modelDashBoardTemplate = commonActionData
                                )
                            }
                        }

                        is ModelSpecificDashBoard -> {
                            setState {
                                copy(
                                    generalDashBoardTemplate = commonActionData,
                                    modelDashBoardTemplate = commonActionData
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
                                    isFilterAlwaysEnable = true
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
                                    isFilterAlwaysEnable = false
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
                                    showInstanceButton = showButton,
                                    instanceButtonTitle = if (type == "instance_overview") "Instance Dashboard" else "Model Dashboard",
                                    type = type,
                                    modelId = modelId
                                ),
                                screenTitle = if (type == "instance_overview") "Instance Dashboard" else "Model Dashboard",
                                selectedInstanceImage = recordImage,
                                selectedInstanceDetails = instanceObject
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
                                    fieldValue = instanceObjectName,
                                    displayValue = instanceObjectName,
                                    instanceId = intId,
                                    instanceRecordId = intId,
                                    moduleApiName = moduleName
                                ),
                                showInstanceList = false,
                                customViewTextUiState = customViewTextUiState.copy(
                                    customViewData = DefaultCustomViewUiState.Data(dashboardJsonObject.optString("id"), name),
                                    fieldValue = name,
                                    displayValue = name,
                                    instanceId = dashboardJsonObject.optString("id"),
                                    isError = false,
                                    instanceRecordId = dashboardJsonObject.optString("id")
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
                                dashBoardWidgetState = DashBoardWidgetState.Success(widgetsList = emptyList()),
                                dashBoardManageWidgets = DashBoardManageWidgetState.Empty,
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
                                widget = data.optJSONObject(widgetIndex)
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
                    setState { copy(dashBoardWidgetState = DashBoardWidgetState.Success(widgetsList = widgetList), shouldReload = false) }
                    dashboardJob?.cancel()
                    dashboardJob = ioScope.launch { refreshDashBoardWidgets(periodLabel = periodLabel, customPeriod = period, periodKey = periodKey) }
                }

                // When there is no data, both the widget state and the manage-widget state become
                // Empty, and shouldReload is cleared.
                Resource.NoData -> {
                    setState {
                        copy(
                            dashBoardWidgetState = DashBoardWidgetState.Empty,
                            dashBoardManageWidgets = DashBoardManageWidgetState.Empty,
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
                                dashBoardManageWidgets = DashBoardManageWidgetState.Error(
                                    dashboardData.message,
                                    errorCode = -1,
                                    errorType = dashboardData.code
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
                                dashBoardManageWidgets = DashBoardManageWidgetState.Error(
                                    dashboardData.message,
                                    errorCode = -1,
                                    errorType = dashboardData.code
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
                            dashBoardManageWidgets = DashBoardManageWidgetState.NoNetWork,
                            shouldReload = false
                        )
                    }
                }
            }
        }
    }
}
