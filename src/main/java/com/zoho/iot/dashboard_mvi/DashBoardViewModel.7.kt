package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.drararex.core.jsonparser.helper.ReportHelperFunctions
import com.zoho.iot.dashboard_mvi.actionmodule.ActionShareInfo
import com.zoho.iot.dashboard_mvi.actionmodule.CommonData
import com.zoho.iot.dashboard_mvi.actionmodule.FieldList
import com.zoho.iot.dashboard_mvi.actionmodule.FieldUiState
import com.zoho.iot.dashboard_mvi.actionmodule.GeneralDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.GlobalPeriodData
import com.zoho.iot.dashboard_mvi.actionmodule.IdleDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.ModelSpecificDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.ProfileDetail
import com.zoho.iot.dashboard_mvi.actionmodule.ProfileUiState
import com.zoho.iot.dashboard_mvi.actionmodule.buildDashboardJson
import com.zoho.iot.dashboard_mvi.actionmodule.buildModelSpecificDashboardJson
import com.zoho.iot.dashboard_mvi.chartutils.cardExpandMethod
import com.zoho.iot.dashboard_mvi.customviewgroups.DashboardCvGroupLoadState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONObject

class DashBoardViewModel(
) : BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {

    /**
     * This mirrors uiState.isGlobalPeriod and is reset to false in the same places. ExpandCard and
     * SplitExpandCard check this field, not the state.
     */
    var isGlobalPeriod = false
    lateinit var dashBoardRepo: ApiRepository

    private val filterStateManager = FilterStateManager()
    /**
     * Cleared on refresh, submenu change and global period change, so entries from the previous
     * load are not carried over.
     */
    private var liveDeviceId: ArrayList<EntityDetails> = ArrayList()
    private var selectedCvId = ""
    private var selectedCvText = ""
    var selectedInstanceId: String = ""
    var selectedModuleName: String = ""
    var dashboardType: DashboardType? = null
    var apiName: String = ""
    private var jsonDashBoardId = ""
    var apiNameQueryName: String = ""

    private var modelApiName = ""

    /**
     * Full widget list used as the source for widget search, manage-widget search and cancel.
     * Searches always filter from it, not from the last result.
     */
    private val originalStatusList: MutableList<ZIotWidget> = mutableListOf()

    /**
     * Working copy edited by SetWidgetStatus, sent by SaveManageWidget and restored from
     * originalStatusList by CancelManageWidget.
     */
    val updateStatusWidgets: MutableList<ZIotWidget> = mutableListOf()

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
                            filterString = filterStringState.value,
                            zId = selectedInstanceId,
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
                    filterString = filterStringState.value,
                    zId = selectedInstanceId,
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
                                                    isExpanded = false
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
                                                    isExpanded = false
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
                                                    isExpanded = events.isExpand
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
                                                    isExpanded = events.isExpand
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
                                                    response.exception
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
                            isLoading = false
                        )
                    )
                }
            }

            DashBoardContract.Event.OnShowBottomSheet -> {
                setState {
                    copy(
                        instanceData = instanceData.copy(
                            isLoading = true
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
                                    instanceId = events.instanceID,
                                    label = events.instanceName,
                                    isLoading = false
                                ),
                                customViewTextUiState = customViewTextUiState.copy(
                                    instanceId = jsonDashBoardId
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
                                    instanceId = events.instanceID,
                                    label = events.instanceName,
                                    isLoading = false
                                ),
                                customViewTextUiState = customViewTextUiState.copy(
                                    instanceId = jsonDashBoardId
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
                                instanceId = events.instanceID,
                                label = events.instanceName,
                                isLoading = false
                            ),
                            customViewTextUiState = customViewTextUiState.copy(
                                instanceId = jsonDashBoardId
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
                        fieldId = events.fieldId.orEmpty()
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
                                            cmd.copy(executionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotCircleSliderWidget -> {
                                            cmd.copy(executionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotNumericCommandWidget -> {
                                            cmd.copy(executionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotSemiCircleSliderWidget -> {
                                            cmd.copy(executionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotSliderWidget -> {
                                            cmd.copy(executionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotSpinnerCommandWidget -> {
                                            cmd.copy(executionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotToggleCommandWidget -> {
                                            cmd.copy(executionState = CommandExecutionState.Idle)
                                        }

                                        is ZIotVerticalSliderWidget -> {
                                            cmd.copy(executionState = CommandExecutionState.Idle)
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
                                isLoading = true,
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
                                isLoading = true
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
                                    label = events.menuItemText, isLoading = false, instanceId = events.menuItemId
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

                            filterStateManager.clearFilters()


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
                                label = events.menuItemText, isLoading = false, instanceId = events.menuItemId
                            ),
                            isGlobalPeriod = false,
                            globalPeriod = globalPeriod.copy("", ""),
                            isMenuExpanded = false
                        )
                    }

                    if (uiState.value.filterFields is FilterFieldState.Data) {

                        syncFilterStateToManager()

                        filterStateManager.clearFilters()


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
                                            isPinned = pinItem.pinInfo.id == selectedId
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
                        customViewTextUiState = customViewTextUiState.copy(isLoading = false)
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
                setState { copy(isGlobalBanner = true, bannerMessage = events.message, bannerApiName = events.apiName) }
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
                                "template_overview",
                                isLoader = true,
                                originTitle = "Custom Period"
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
                                "template_overview",
                                isLoader = true,
                                originTitle = events.period.title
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
                                events.period.title,
                                originTitle = "Custom Period"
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
                                events.period.title,
                                originTitle = events.period.title
                            )

                        }


                    }
                }
                Log.e("cvnjdvb", "----${events.period.apiName}---${events.period.title}")
            }

            is DashBoardContract.Event.EnableManageWidgetSheet -> {
                setState { copy(isManageWidgetSheet = events.enable) }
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
                                    isManageWidgetSheet = false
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
                if (events.isSearching) setState { copy(isManageWidgetSearchOn = events.isSearching) }
                else setState {
                    copy(
                        isManageWidgetSearchOn = events.isSearching,
                        manageWidgetState = DashBoardContract.DashBoardManageWidgetState.Success(
                            originalStatusList
                        ),
                        searchQuery = ""
                    )
                }
            }

            is DashBoardContract.Event.ManageWidgetSearchText -> {

              // Each query filters the full list, so widening a query brings back widgets dropped
              // by a narrower one.
              val widgetList =  originalStatusList.widgetSearchList(events.query)
                setState { copy(manageWidgetState = DashBoardContract.DashBoardManageWidgetState.Success(widgetList), searchQuery = events.query) }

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
                setState { copy(isEditActionPage = events.enable) }
            }

            is DashBoardContract.Event.EnableCloneActionPage -> {
                setState { copy(isCloneActionPage = events.enable) }
            }

            is DashBoardContract.Event.EnablePermissionDropDown -> {
                Log.e("actionPermission","------permission----"+events.enable)
               when(events.data){
                   is GeneralDashBoard ->{
                       // This relies on editCopyActionMeta holding the same variant as
                       // events.data.
                       setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(isEnabled = events.enable )) }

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
                       setState { copy(editCopyActionMeta = (events.data as IdleDashBoard).copy(isEnabled = events.enable )) }
                   }
                   is ModelSpecificDashBoard ->{

                       setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(isEnabled = events.enable )) }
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
                        setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(isGlobalPeriodEnabled = events.enable )) }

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
                        setState { copy(editCopyActionMeta = (editCopyActionMeta as ModelSpecificDashBoard).copy(isModelCheckBoxEnabled = events.enable )) }

                        if(events.enable){

                            // On enable, fields not yet loaded are marked Loading. Loaded fields
                            // are kept.
                            if((events.data as ModelSpecificDashBoard).fieldState !is FieldUiState.Success){

                                setState { copy(editCopyActionMeta =
                                   (editCopyActionMeta as ModelSpecificDashBoard).copy(fieldState = FieldUiState.Loading))
                                }


                            }
                        }
                    }
                }
            }

            is DashBoardContract.Event.OnDashBoardEditTextChanges ->{

                when(events.data){
                    is GeneralDashBoard ->{

                        if(events.apiName == "name")
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(name = events.value)) }
                        else if(events.apiName == "description")
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(name = events.value)) }

                    }
                    is IdleDashBoard ->{

                    }
                    is ModelSpecificDashBoard ->{
                        if(events.apiName == "name")
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(name = events.value)) }
                        else if(events.apiName == "description")
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(name = events.value)) }

                    }
                }
            }

            is DashBoardContract.Event.OnDashBoardEditGlobalPeriod -> {


                when(events.data){
                    is GeneralDashBoard ->{
                        // Choosing a period stores its label and apiName and closes the dropdown.
                        setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(globalPeriodData = GlobalPeriodData(label = events.label, apiName = events.key), isGlobalPeriodEnabled = false)) }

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
                                updatedFieldList.addAll(fieldState.data.updateFieldList(FieldList(name = events.name, id = events.id , isChecked = events.isChecked, null)))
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
                        val userProfileCrmId = Prefs.getString("profile_id")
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
                                            currentItem.copy(isDefault = true)
                                        } else if (currentItem.id == data.id) {
                                            currentItem.copy(isDefault = isClicked)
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
                        val userProfileCrmId = Prefs.getString("profile_id")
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
                                            currentItem.copy(isDefault = true)
                                        } else if (currentItem.id == data.id) {
                                            currentItem.copy(isDefault = isClicked)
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
                                                  label = clonedresponse.optString("name"),
                                                  subLabel = clonedresponse.optString("name"),
                                                  instanceId = clonedresponse.optString("id"),
                                                  jsonId = clonedresponse.optString("id")
                                              ),
                                              isCloneActionPage = false,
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
                                                    label = clonedresponse.optString("name"),
                                                    subLabel = clonedresponse.optString("name"),
                                                    instanceId = clonedresponse.optString("id"),
                                                    jsonId = clonedresponse.optString("id")
                                                ),
                                                isCloneActionPage = false,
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
                                       setState { copy(isEditActionPage = false) }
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
                                        setState { copy(isEditActionPage = false) }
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
                setState { copy(isGenerateUrlDialogOpen = false, isShareDialogOpen = false) }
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
                               value = events.value,
                               url =url
                           ),
                               isGenerateUrlDialogOpen = false,
                               isShareDialogOpen=true,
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
                                isShareDialogOpen = false,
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
                          isShareDialogOpen = true
                      ) }

                  }else{
                      setState { copy(
                          isGenerateUrlDialogOpen = true,
                          isShareDialogOpen = false
                      ) }
                  }
            }
            DashBoardContract.Event.DisableWidgetSearch -> {
                // Turning widget search off restores the full originalStatusList on the dashboard.
                setState { copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(originalStatusList), isWidgetSearchEnabled = false) }
                }
            DashBoardContract.Event.EnableWidgetSearch -> {
                setState { copy(isWidgetSearchEnabled = true) }
            }
            is DashBoardContract.Event.OnDashBoardWidgetSearch -> {
                Log.e("widgetList","----WidgetList--"+originalStatusList)
              // The search always filters the full originalStatusList, not the list currently
              // shown.
              val widgetList =  originalStatusList.widgetSearchList(events.searchText)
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
                                                payloadValue = events.value,
                                            )
                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotCircleSliderWidget -> {
                                            val updatedData = data.copy(
                                                payloadValue = events.value,
                                            )


                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotNumericCommandWidget -> {
                                            val updatedData = data.copy(
                                                payloadValue = events.value,
                                            )
                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotSemiCircleSliderWidget -> {
                                            val updatedData = data.copy(
                                                payloadValue = events.value,
                                            )
                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotSliderWidget -> {
                                            val updatedData = data.copy(
                                                payloadValue = events.value,
                                            )
                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotSpinnerCommandWidget -> {
                                            val updatedData = data.copy(
                                                payloadValue = events.value,
                                            )
                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotToggleCommandWidget -> {
                                            val updatedData = data.copy(
                                                payloadValue = events.value,
                                            )
                                            widget.data.value = ZIotCommandMetaData.Success(updatedData)
                                        }

                                        is ZIotVerticalSliderWidget -> {
                                            val updatedData = data.copy(
                                                payloadValue = events.value,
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
                                                            jsonObject = jsonObjectCheck,
                                                            listMeasureData = data.viewConfig.measureData,
                                                            currentIndexCheck = events.entityIndex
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
                                    label = events.menuItemText, isLoading = false, instanceId = events.menuItemId
                                ),
                                isGlobalPeriod = false,
                                globalPeriod = globalPeriod.copy("", ""),
                                isMenuExpanded = false
                            )
                        }
                        if (uiState.value.filterFields is FilterFieldState.Data) {
                            syncFilterStateToManager()
                            filterStateManager.clearFilters()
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
                                label = events.menuItemText, isLoading = false, instanceId = events.menuItemId
                            ),
                            isGlobalPeriod = false,
                            globalPeriod = globalPeriod.copy("", ""),
                            isMenuExpanded = false
                        )
                    }

                    if (uiState.value.filterFields is FilterFieldState.Data) {

                        syncFilterStateToManager()

                        filterStateManager.clearFilters()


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
                                            isPinned = pinItem.pinInfo.id == selectedId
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
                    isFromTabHeader = false
                )
            }

            is DashBoardContract.Event.OnCvGroupTabChanged -> {

            }
        }
    }

}
