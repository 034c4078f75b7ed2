package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.dashboard_mvi.CommandMissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.ZIotButtonCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotCardData
import com.zoho.iot.dashboard_mvi.ZIotCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotCommandData
import com.zoho.iot.dashboard_mvi.ZIotCommandMetaData
import com.zoho.iot.dashboard_mvi.ZIotIconCardWidget
import com.zoho.iot.dashboard_mvi.ZIotNumericCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotSemiCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotSimpleCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotSpinnerCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotToggleCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotVerticalSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.chartutils.cardExpandMethod
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.data.local.ModelRelationWrapperState
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.dataExplorer.DataExplorerTabs
import com.zoho.iot.dataExplorer.GroupByTypes
import com.zoho.iot.dataExplorer.TabSelectionMeta
import com.zoho.iot.dataExplorer.data.DataPointSelectionMeta
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.DetailFieldUiState
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.models.records.FieldShowType
import com.zoho.iot.models.records.FieldWithMenu
import com.zoho.iot.models.records.LiveMessageData
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.ModelRelatedListMeta
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.RecordsDetailResponse
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import records.RecordsContract

/**
 * The detail requests are built from apiName and recordId, and modelId is passed to the dashboard
 * request when the dashboard type changes.
 */
class DeviceDetailsViewModel(
    private val deviceRepository: DevicesRepository
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>(){

    var modelId: String? = null
    private var dashBoardType: String? = null
    private var relations: List<String> = emptyList()
    var apiName: String? = null
    var recordId: String? = null
    private var liveMessages: List<LiveMessageData> = emptyList()

    companion object

    // The second data explorer tab starts out selected.
    private fun getTabSelection(): List<TabSelectionMeta> {
        // Exactly one tab starts selected when there are at least two entries; with fewer, none is
        // selected.
        val list = mutableListOf<TabSelectionMeta>()
        DataExplorerTabs.entries.forEachIndexed { index, tab ->
            list.add(TabSelectionMeta(tab.name, index == 1))
        }
        return list
    }

    // Turns each record-detail event into a state update, a fetch, or a helper call.
    override suspend fun handleEvent(events: RecordDetailContract.Event) {
        when (events) {
            is RecordDetailContract.Event.UpdateCustomDateRange -> {
            }

            is RecordDetailContract.Event.GetTimelineData -> {
                fetchTimeLine()
            }

            is RecordDetailContract.Event.PreviewAttachments -> {
                setEffect { RecordDetailContract.Effect.ShowAttachmentPreview(events.fileId) }
            }

            is RecordDetailContract.Event.ChangeDashBoardType -> {
                // A new dashboard is requested only when the type actually changes and no
                // dashboard load is in progress. Setting Loading before the launch makes a
                // repeated tap fall through the second check.
                if (uiState.value.selectedDashBoardType != events.dashBoardTypeName) {
                    if (uiState.value.overviewDashboardUiState.dashBoardWidgetState != DashBoardContract.DashBoardWidgetState.Loading) {
                        setState {
                            copy(
                                overviewDashboardUiState = overviewDashboardUiState.copy(
                                    dashBoardWidgetState =
                                    DashBoardContract.DashBoardWidgetState.Loading
                                ),
                                selectedDashBoardType = events.dashBoardTypeName
                            )
                        }
                        viewModelScope.launch {
                            setDashBoardResponseState(
                                deviceRepository.getDashBoard(
                                    uiState.value.module.api_name,
                                    uiState.value.recordId,
                                    "",
                                    modelId,
                                    events.dashBoardType
                                )
                            )
                        }
                    }
                }
            }

            is RecordDetailContract.Event.FetchDetailFields -> {
                val module_api_name = events.module_api_name
                val recordId = events.recordId
                // Details show Loading at once, before the fetch coroutine starts.
                setState {
                    copy(detailFieldUiState = DetailFieldUiState.Loading)
                }
                viewModelScope.launch {
                    fetchDetailField(module_api_name, recordId)
                }
            }

            is RecordDetailContract.Event.ShowAllFields -> {
                // Only valid once details are loaded: both reads cast to
                // RecordsDetailResponse.Success. A show type of EMPTY switches to showing all
                // fields; any other type switches back to the shorter view.
                Log.e(
                    "detailsUiState",
                    "-- detail ui state ${(uiState.value.detailsDataUiState.detailResponse as RecordsDetailResponse.Success).data.fieldsShowType}"
                )
                if ((uiState.value.detailsDataUiState.detailResponse as RecordsDetailResponse.Success).data.fieldsShowType == FieldShowType.EMPTY) {
                    changeShowTypeofDetailFields()
                } else {
                    changeShowTypeToShowLess()
                }
            }

            is RecordDetailContract.Event.GetDetailsForRecords, RecordDetailContract.Event.RetryDetails -> {
                // The details URL is BASE_URL_V1 followed by apiName, a slash and recordId. For
                // example, apiName "devices" and recordId "42" give BASE_URL_V1 + "devices/42".
                getLayoutDetailsForDevices(
                    "${IOTDelegate.appRoute?.BASE_URL_V1}" + apiName + "/" + recordId,
                    true, "details", true, apiName = apiName
                )
            }

            is RecordDetailContract.Event.MenuSelection -> {
                // Open data explorer dropdowns are closed and the first tab is selected before the
                // menu's content is loaded. The selection then moves to the new menu.
                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            expandMeasureGroupBy = false,
                            currentMeasureExpandId = "",
                            selectedDeTabIndex = 0,
                            expandPeriod = false
                        )
                    )
                }
                loadMenuMetaBasedType(
                    events.menu
                )
                changeSelectionMenu(
                    events.menu.id
                )
            }

            is RecordDetailContract.Event.DataExplorerMeasureRetry -> {
                // Retrying passes the current data point response state, so the fetch can compare
                // against what is already loaded.
                fetchDashboardMeasures(
                    events.refreshing,
                    uiState.value.dataExplorerUiState.dataPointListResponseState
                )
            }

            is RecordDetailContract.Event.DataPointSelection -> {
                dataPointSelection(events.dpId)
            }

            is RecordDetailContract.Event.SearchDataPoint -> {
                searchDataPoint(
                    events.searchText
                )
            }

            RecordDetailContract.Event.ApplyFilter -> {
                applyFilter()
            }

            RecordDetailContract.Event.ClearFilter -> {
                clearFilter()
            }

            is RecordDetailContract.Event.ChangeChartType -> {
                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            selectedChartType = events.chart,
                            expandChart = false
                        )
                    )
                }
            }

            is RecordDetailContract.Event.ChangeGroupBy -> {
                // The event's groupBy is an index into a period's group options. The data point
                // list must already be in Success, or the cast throws.
                val groupBy = events.groupBy
                val period = events.period
                val dataResponse =
                    (uiState.value.dataExplorerUiState.dataPointListResponseState as RecordDetailContract.DataPointListResponseState.Success).data
                val periods = dataResponse.period
                val newList = arrayListOf<GroupPeriodDropDownMenu>()
                // Same period with a new group-by index: only that period's selectedIndex changes,
                // and the chart is refetched.
                if (uiState.value.dataExplorerUiState.selectedPeriod.apiName == period &&
                    uiState.value.dataExplorerUiState.selectedPeriod.groupPeriod.selectedIndex != groupBy
                ) {
                    periods.forEach { aPeriod ->
                        newList.add(
                            if (aPeriod.apiName == period) {
                                val groupPeriodData = aPeriod.groupPeriod.period[groupBy]
                                aPeriod.copy(
                                    groupPeriod = aPeriod.groupPeriod.copy(
                                        selectedIndex = groupBy
                                    )
                                )
                            } else aPeriod
                        )
                    }
                    setState {
                        copy(
                            dataExplorerUiState = dataExplorerUiState.copy(
                                dataPointListResponseState = RecordDetailContract.DataPointListResponseState.Success(
                                    DataPointSelectionMeta(
                                        measure = dataResponse.measure, period = newList
                                    )
                                ),
                                selectedPeriod = dataExplorerUiState.selectedPeriod.copy(
                                    groupPeriod = dataExplorerUiState.selectedPeriod.groupPeriod.copy(
                                        selectedIndex = groupBy
                                    )
                                ),
                                expandPeriodGroupBy = false
                            )
                        )
                    }

                    applyFilter()
                } else if (uiState.value.dataExplorerUiState.selectedPeriod.apiName != period) {

                    periods.forEach { aPeriod ->
                        newList.add(
                            if (aPeriod.apiName == period) {
                                val groupPeriodData = aPeriod.groupPeriod.period[groupBy]
                                aPeriod.copy(
                                    groupPeriod = aPeriod.groupPeriod.copy(
                                        selectedIndex = groupBy
                                    )
                                )
                            } else aPeriod
                        )
                    }
                    setState {
                        copy(
                            dataExplorerUiState = dataExplorerUiState.copy(
                                dataPointListResponseState = RecordDetailContract.DataPointListResponseState.Success(
                                    DataPointSelectionMeta(
                                        measure = dataResponse.measure, period = newList
                                    )
                                ),
                                selectedPeriod = dataExplorerUiState.selectedPeriod.copy(
                                    groupPeriod = dataExplorerUiState.selectedPeriod.groupPeriod.copy(
                                        selectedIndex = groupBy
                                    )
                                ),
                                expandPeriodGroupBy = false
                            )
                        )
                    }

                    applyFilter()
                } else {
                    setState {
                        copy(
                            dataExplorerUiState = dataExplorerUiState.copy(
                                expandPeriodGroupBy = false
                            )
                        )
                    }
                }
            }

            is RecordDetailContract.Event.ChangePeriod -> {
                // The chart is refetched only when the chosen period's apiName differs from the
                // current one. Otherwise the state is left as is, including the open dropdown.
                if (uiState.value.dataExplorerUiState.selectedPeriod.apiName != events.selectedPeriod.apiName) {
                    setState {
                        copy(
                            dataExplorerUiState = dataExplorerUiState.copy(
                                selectedPeriod = events.selectedPeriod,
                                expandPeriod = false
                            )
                        )
                    }
                    applyFilter()
                }
            }

            is RecordDetailContract.Event.UpdateSelectedTabIndex -> {
                setState { copy(selectedTabIndex = events.index) }
            }

            is RecordDetailContract.Event.FetchRelatedList -> {
                // This requires the tree to be in Success and the matching menu to be a
                // FieldWithMenu holding a RelationsWrapperState; otherwise the casts throw. Only
                // the menu with the event's id is rebuilt. Relations are matched by api_name.
                val treeResponse = uiState.value.treeUiState as TreeDetailResponse.Success
                val updateRelationMap = mutableMapOf<String, MeRelatedData>()
                val updateList = treeResponse.data.map { menu ->
                    if (menu.id == events.currentMenu.id) {
                        val relationWrapperState = (menu as FieldWithMenu).meRelationFields as RelationsWrapperState
                        val relationMap = relationWrapperState.relationMap
                        val updateRelationMetaList = relationMap.map { relationData ->
                            if (relationData.key == events.currentRelation.api_name) {
                                // A relation that already shows data keeps it and only gets a
                                // refreshing flag, so the list stays visible. Any other state is
                                // replaced with Loading until the fetch returns.
                                relationData.key to if (relationData.value.relationList is RelationListUiState.Data) {
                                    relationData.value.copy(isRelationRefreshing = true)
                                } else {
                                    relationData.value.copy(relationList = RelationListUiState.Loading)
                                }
                            } else {
                                relationData.key to relationData.value
                            }
                        }
                        // mutableMapOf keeps insertion order, so the rebuilt map lists relations
                        // in their original order.
                        updateRelationMap.putAll(updateRelationMetaList)
                        menu.copy(
                            meRelationFields = relationWrapperState.copy(
                                relationMap = updateRelationMap
                            )
                        )
                    } else menu
                }

                setState {
                    copy(
                        treeUiState = TreeDetailResponse.Success(updateList)
                    )
                }
                fetchRelatedList(events.currentMenu, events.currentRelation)
            }

            is RecordDetailContract.Event.HandleExpandRelations -> {
                val currentRelation = events.relation
                val currentMenu = events.currentMenu
                // The map to search depends on the menu type. A relations menu and a
                // me_related_list menu use their own top-level states. Any other type reads the
                // map held inside the menu itself. Menus that are neither FieldWithMenu nor
                // ModelTabMenu give an empty map.
                val relationMap: Map<String, Any> = when (currentMenu.type) {
                    "relations" -> {
                        uiState.value.relationsWrapperState.relationMap
                    }

                    "me_related_list" -> {
                        uiState.value.meRelatedListUiState.relationMap
                    }

                    else -> {
                        when (currentMenu) {
                            is FieldWithMenu -> {
                                (currentMenu.meRelationFields as RelationsWrapperState).relationMap
                            }

                            is ModelTabMenu -> {
                                (currentMenu.meRelationFields as ModelRelationWrapperState).modelRelationMap
                            }

                            else -> {
                                mutableMapOf()
                            }
                        }
                    }
                }
                val updateRelationMap = mutableMapOf<String, MeRelatedData>()
                // Only the relation whose key equals the event relation's api_name has its
                // expanded flag flipped; all other entries are copied unchanged.
                when (currentMenu.type) {
                    "related_list" -> {
                        val treeResponse = uiState.value.treeUiState as TreeDetailResponse.Success
                        val mainUpdatedRelationMap = mutableMapOf<String, MeRelatedData>()
                        val updateList =
                            treeResponse.data.map { menu ->
                                if (menu.id == currentMenu.id) {
                                    val relationWrapperState =
                                        (menu as FieldWithMenu).meRelationFields as RelationsWrapperState
                                    val relationMap = relationWrapperState.relationMap
                                    val updateMyRelationMap = relationMap.map { relationData ->
                                        if (relationData.key == currentRelation.api_name) {
                                            relationData.key to relationData.value.copy(
                                                expanded = !relationData.value.expanded
                                            )
                                        } else {
                                            relationData.key to relationData.value
                                        }
                                    }
                                    mainUpdatedRelationMap.putAll(updateMyRelationMap)
                                    menu.copy(
                                        meRelationFields = relationWrapperState.copy(
                                            relationMap = mainUpdatedRelationMap
                                        )
                                    )
                                } else menu
                            }
                        setState {
                            copy(
                                treeUiState = TreeDetailResponse.Success(updateList)
                            )
                        }
                    }

                    "me_related_list" -> {

                        // Values are cast to MeRelatedData, so this branch expects the map to come
                        // from the me-related state chosen above.
                        val mainUpdatedRelationMap = relationMap.map { relationData ->
                            if (relationData.key == currentRelation.api_name) {
                                relationData.key to (relationData.value as MeRelatedData).copy(
                                    expanded = !(relationData.value as MeRelatedData).expanded
                                )

                            } else {
                                relationData.key to relationData.value as MeRelatedData
                            }
                        }

                        updateRelationMap.putAll(mainUpdatedRelationMap)
                        setState {
                            copy(
                                meRelatedListUiState = relationsWrapperState.copy(
                                    relationMap = updateRelationMap
                                )
                            )
                        }
                    }

                    "relations" -> {
                        val mainUpdatedRelationMap = relationMap.map { relationData ->
                            if (relationData.key == currentRelation.api_name) {
                                relationData.key to (relationData.value as MeRelatedData).copy(
                                    expanded = !(relationData.value as MeRelatedData).expanded
                                )

                            } else {
                                relationData.key to relationData.value as MeRelatedData
                            }
                        }
                        updateRelationMap.putAll(mainUpdatedRelationMap)
                        setState {
                            copy(
                                relationsWrapperState = relationsWrapperState.copy(
                                    relationMap = updateRelationMap
                                )
                            )
                        }
                    }
                }
            }

            is RecordDetailContract.Event.RefreshRelation -> {
                val currentMenu = events.currentMenu
                Log.e("refreshingRelatedList", "-- current menu ${events.currentMenu.type}")
                when (events.currentMenu.type) {
                    "relations" -> {
                        // The category count is fetched for all relations at once. Their ids are
                        // joined with commas, for example ids "a" and "b" become "a,b". An empty
                        // map yields "".
                        val relationApiNames = mutableListOf<String>()
                        val mainRelationMap = uiState.value.relationsWrapperState.relationMap
                        mainRelationMap.values.forEach {
                            relationApiNames.add(it.id)
                        }

                        fetchRelationCategoryCount(
                            relationApiNames.joinToString(",")
                        )
                    }

                    "me_related_list" -> {
                        val relationMap = uiState.value.meRelatedListUiState.relationMap
                        // The loading flag is set in a separate coroutine on Dispatchers.Default,
                        // so it is not ordered against the refetch loop launched below.
                        viewModelScope.launch(Dispatchers.Default) {
                            setState {
                                copy(
                                    meRelatedListUiState = meRelatedListUiState.copy(
                                        isRelationLoading = true,
                                    )
                                )
                            }
                        }
                        viewModelScope.launch {
                            // Only relations that were already opened get refetched: those holding
                            // data, an empty result, or a next page in progress. Relations still
                            // Idle or Loading are skipped. The calls run one after another with
                            // 200 ms between them, so refreshing five opened relations adds at
                            // least one second of delay.
                            relationMap.forEach { meMap ->
                                if (meMap.value.relationList is RelationListUiState.Data || meMap.value.relationList is RelationListUiState.Empty || meMap.value.relationList is RelationListUiState.NextPageLoading) {
                                    callMeRelationApi(
                                        relation = meMap.value,
                                        true
                                    )
                                    delay(200)
                                }
                            }
                        }
                    }

                    "related_list" -> {
                        // The tree must already be in Success, and the menu is found by id. Every
                        // relation of that menu is marked refreshing first. Afterwards, only
                        // relations that are expanded and already hold data are refetched.
                        val treeResponse = uiState.value.treeUiState as TreeDetailResponse.Success
                        var isAllSubListEmpty = true
                        val updateList = treeResponse.data.map { menu ->
                            if (menu.id == currentMenu.id) {
                                if (currentMenu is FieldWithMenu) {
                                    val mainUpdatedRelationMap =
                                        mutableMapOf<String, MeRelatedData>()
                                    val relationWrapperState =
                                        (menu as FieldWithMenu).meRelationFields as RelationsWrapperState
                                    relationWrapperState.relationMap.forEach { relationData ->
                                        mainUpdatedRelationMap[relationData.key] =
                                            relationData.value.copy(isRefreshing = true)
                                    }
                                    menu.copy(
                                        meRelationFields = relationWrapperState.copy(
                                            relationMap = mainUpdatedRelationMap
                                        )
                                    )
                                } else if (currentMenu is ModelTabMenu) {
                                    val mainUpdatedRelationMap =
                                        mutableMapOf<String, ModelRelatedListMeta>()
                                    val relationWrapperState =
                                        (menu as ModelTabMenu).meRelationFields as ModelRelationWrapperState
                                    relationWrapperState.modelRelationMap.forEach { relationData ->
                                        mainUpdatedRelationMap[relationData.key] =
                                            relationData.value.copy(isRefreshing = true)
                                    }
                                    menu.copy(
                                        meRelationFields = relationWrapperState.copy(
                                            modelRelationMap = mainUpdatedRelationMap
                                        )
                                    )
                                } else menu
                            } else menu
                        }
                        setState {
                            copy(
                                treeUiState = TreeDetailResponse.Success(updateList)
                            )
                        }
                        viewModelScope.launch {
                            // This loop reads the relation map carried by the event's currentMenu,
                            // not the map just marked refreshing. Expanded and data flags are
                            // therefore taken from the event's snapshot.
                            treeResponse.data.forEach { menu ->
                                if (menu.id == currentMenu.id) {
                                    if (currentMenu is FieldWithMenu) {
                                        (currentMenu.meRelationFields as RelationsWrapperState).relationMap.values
                                            .filter { it.expanded && it.relationList is RelationListUiState.Data }
                                            .forEach {
                                                isAllSubListEmpty = false
                                                fetchRelatedList(currentMenu, it, true)
                                            }
                                    } else if (currentMenu is ModelTabMenu) {
                                        (currentMenu.meRelationFields as ModelRelationWrapperState).modelRelationMap.values
                                            .filter { it.expanded && it.relationList is RelationListUiState.Data }
                                            .forEach {
                                                isAllSubListEmpty = false
                                                fetchModelRelatedList(currentMenu, it, true)
                                            }
                                    }
                                }
                            }
                            // When no relation qualified for a refetch, nothing else will end the
                            // refresh, so the related-list refresh flag is cleared here.
                            if (isAllSubListEmpty) {
                                setState {
                                    copy(
                                        relatedListUiState = relatedListUiState.copy(
                                            isRefreshing = false
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }

            RecordDetailContract.Event.HideGlobalBanner -> {
                // The "refreshed" preference is cleared along with the banner, so the hidden state
                // is kept outside this view model.
                Prefs.putBoolean("refreshed", false)
                setState {
                    copy(
                        showGlobalBanner = false
                    )
                }
            }

            is RecordDetailContract.Event.ShowGlobalBanner -> {
                setState {
                    copy(
                        showGlobalBanner = true,
                        globalBannerMessage = events.message,
                        globalBannerApiName = events.apiName
                    )
                }
            }

            is RecordDetailContract.Event.OnTimePeriodClickEvent -> {
                // The widget is switched to its loader before the period data is requested.
                getLoaderWidget(events.aWidget)
                getPeriodWidgetData(events.aWidget, events.period, events.periodLabel)
            }

            is RecordDetailContract.Event.ExpandCard -> {
                // Expanding only applies to a dashboard in Success; in any other state the event
                // is ignored.
                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                    val expandedState = cardExpandMethod(
                        events.isExpand,
                        events.aWidget,
                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data
                    )
                    setState {
                        copy(overviewDashboardUiState = overviewDashboardUiState.copy(
                            dashBoardWidgetState = expandedState
                        ))
                    }
                }
            }

            is RecordDetailContract.Event.CommandExecuteAction -> {
                executeCommand(
                    commandId = events.commandId,
                    value = events.value,
                    widgetId = events.widgetId
                )
            }

            RecordDetailContract.Event.OnDashboardRefresh -> {
                // A refresh is ignored while a dashboard load is in progress. "Model Dashboard"
                // reloads the template overview for the selected custom view; any other type goes
                // through getDashBoardData.
                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState !is DashBoardContract.DashBoardWidgetState.Loading) {
                    if (uiState.value.selectedDashBoardType == "Model Dashboard") {
                        setDashBoardResponseState(
                            deviceRepository.getDashBoard(
                                uiState.value.module.api_name,
                                uiState.value.recordId,
                                uiState.value.overviewDashboardUiState.customViewTextUiState.selectedCVId,
                                "template_overview"
                            )
                        )
                    } else {
                        getDashBoardData(uiState.value.recordId, uiState.value.selectedDashBoardType)
                    }
                }

            }

            is RecordDetailContract.Event.GetMeRelationData -> {
                val meMap = uiState.value.meRelatedListUiState.relationMap
                val updateMap = meMap.map { entries ->
                    if (entries.value.api_name == events.relation.api_name) {
                        if (entries.value.relationList is RelationListUiState.Data) {
                            entries.key to entries.value.copy(
                                expanded = true,
                                isRelationRefreshing = true
                            )
                        } else {
                            entries.key to entries.value.copy(
                                relationList = RelationListUiState.Loading,
                                expanded = true
                            )
                        }
                    } else {
                        entries.key to entries.value
                    }
                }.associate { it.first to it.second }
                setState {
                    copy(
                        meRelatedListUiState = meRelatedListUiState.copy(
                            relationMap = updateMap
                        )
                    )
                }
                callMeRelationApi(events.relation)
            }

            is RecordDetailContract.Event.GetRelationData -> {
                val currentMap = uiState.value.relationsWrapperState.relationMap
                val updateMap = mutableMapOf<String, MeRelatedData>()
                val idList: MutableList<String> = mutableListOf()
                // Relations are matched here by map key against the event relation's api_name. The
                // matched relation is expanded, and it shows Loading unless it already holds data.
                val updatedDataMap = currentMap.map { entry ->
                    idList.add(entry.value.id)
                    if (entry.key == events.relation.api_name) {
                        if (entry.value.relationList !is RelationListUiState.Data) {
                            entry.key to entry.value.copy(
                                relationList = RelationListUiState.Loading,
                                expanded = true
                            )
                        } else {
                            entry.key to entry.value.copy(expanded = true, isRelationRefreshing = true)
                        }
                    } else {
                        entry.key to entry.value
                    }
                }.associate { it.first to it.second }
                updateMap.putAll(updatedDataMap)

                // relationUiState is set to Loading together with the map update, before the
                // paging fetch starts.
                setState {
                    copy(
                        relationsWrapperState = relationsWrapperState.copy(
                            relationMap = updateMap
                        ),
                        relationUiState = RecordDetailContract.RelationUiState.Loading
                    )
                }
                viewModelScope.launch {
                    fetchRelationPaging(
                        relation = events.relation
                    )
                }
            }

            is RecordDetailContract.Event.StartRefreshing -> {
                when (events.relation) {
                    "timeline" -> {
                        // Starting a refresh only raises the flag for the matching section;
                        // "relations" does nothing here.
                        setState {
                            copy(
                                timeLineDataUiState = timeLineDataUiState.copy(
                                    isRefreshing = true
                                )
                            )
                        }
                    }

                    "me_related_list" -> {
                        setState {
                            copy(
                                meRelationState = meRelationState.copy(
                                    isRefreshing = true
                                )
                            )
                        }
                        viewModelScope.launch {
                            setState {
                                copy(
                                    meRelationState = meRelationState.copy(
                                        isRefreshing = false
                                    )
                                )
                            }
                        }
                    }

                    "relations" -> {
                    }

                    "related_list" -> {
                        setState {
                            copy(
                                relatedListUiState = relatedListUiState.copy(
                                    isRefreshing = true
                                )
                            )
                        }
                    }

                    "model_related_list" -> {
                        setState {
                            copy(
                                modelRelationUiState = modelRelationUiState.copy(
                                    isRefreshing = false
                                )
                            )
                        }
                    }
                }
            }

            is RecordDetailContract.Event.StopRefreshing -> {
                when (events.relation) {
                    "timeline" -> {
                        setState {
                            copy(
                                timeLineDataUiState = timeLineDataUiState.copy(
                                    isRefreshing = false
                                )
                            )
                        }
                    }

                    "me_related_list" -> {
                        setState {
                            copy(
                                meRelationState = meRelationState.copy(
                                    isRefreshing = false
                                )
                            )
                        }
                    }

                    "relations" -> {
                    }
                }
            }

            is RecordDetailContract.Event.ChangeDataExplorerTab -> {
                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            expandChart = false,
                            expandPeriodGroupBy = false,
                            expandPeriod = false,
                            expandDataPointGroupBy = false
                        )
                    )
                }
                changeDataExplorerTab(events.tabName)
            }

            is RecordDetailContract.Event.UpdateCustomRangePeriod -> {
                // rangeAsStr must be JSON; the JSONObject constructor throws on malformed text.
                // The range is read from custom_range.from.value and custom_range.to.value.
                val jsonObject = JSONObject(events.rangeAsStr)
                val rangeObj = jsonObject.optJSONObject("custom_range")
                when (events.selectedTreeSubmenu) {
                    "timeline" -> {
                        setState {
                            copy(
                                timeLineDataUiState = timeLineDataUiState.copy(
                                    selectedDateRange = rangeObj?.optJSONObject("from")
                                        ?.optString("value").toString(),
                                    selectedDateRangeKey = events.selectedTimePeriod.apiName,
                                    isExpandDateRange = false,
                                    selectedDateRangeName = events.selectedTimePeriod.displayName,
                                    selectedDropDown = events.selectedTimePeriod,
                                    customRangeLabel = events.rangeAsStr
                                )
                            )
                        }
                        fetchTimeLine()
                    }

                    "messages" -> {
                        setState {
                            copy(
                                messageUiState = messageUiState.copy(
                                    historicMessageUiState = messageUiState.historicMessageUiState.copy(
                                        selectedTimeFrameName = "${
                                            rangeObj?.optJSONObject("from")?.optString("value")
                                        } - ${rangeObj?.optJSONObject("to")?.optString("value")}",
                                        selectedTimeFrameApiName = events.selectedTimePeriod.apiName,
                                    )
                                )
                            )
                        }
                        // Historic messages are fetched with a fixed count of 20 for the chosen
                        // period.
                        fetchHistoricTelemetryMessages(
                            20, events.selectedTimePeriod.apiName
                        )
                    }
                }
            }


            is RecordDetailContract.Event.UpdateSelectedTimePeriod -> {

                when (events.selectedTreeSubmenu) {
                    "timeline" -> {
                        Log.e("timeline", "timeline ${events.selectedTimePeriod.apiName}")
                        setState {
                            copy(
                                timeLineDataUiState = timeLineDataUiState.copy(
                                    selectedDateRange = events.selectedTimePeriod.title,
                                    selectedDateRangeKey = events.selectedTimePeriod.apiName,
                                    isExpandDateRange = false,
                                    selectedDateRangeName = events.selectedTimePeriod.displayName,
                                    selectedDropDown = events.selectedTimePeriod
                                )
                            )
                        }
                        fetchTimeLine()
                    }

                    "messages" -> {
                        setState {
                            copy(
                                messageUiState = messageUiState.copy(
                                    historicMessageUiState = messageUiState.historicMessageUiState.copy(
                                        selectedTimeFrameName = events.selectedTimePeriod.title,
                                        selectedTimeFrameApiName = events.selectedTimePeriod.apiName,
                                    )
                                )
                            )
                        }
                        fetchHistoricTelemetryMessages(20, events.selectedTimePeriod.apiName)
                    }

                    "related_list" -> {
                    }
                }

            }


            is RecordDetailContract.Event.ChangeCommandExecutionStateToIdle -> {
                val widgetId = events.widgetId
                // This requires the dashboard to be in Success; the cast throws in any other
                // state. Only a command widget whose id matches and whose data is Success is
                // reset. Error, Idle, Loading and missing-configuration widgets pass through
                // unchanged.
                val widgetData =
                    (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data
                val updatedWidgetList = mutableListOf<ZIotWidget>()
                // Command widgets keep their data in a mutable holder. The new Idle state is
                // written into widget.data.value, and the same widget object is returned. A new
                // Success list is then set so the state changes even though the widgets are
                // reused.
                widgetData.map { widget ->
                    updatedWidgetList.add(
                        if (widgetId == widget.id && widget is ZIotCommandData) {
                            when (widget.data.value) {
                                is ZIotCommandMetaData.Error -> widget
                                // A widget whose command data is not Success has no execution
                                // state to reset.
                                ZIotCommandMetaData.Idle -> widget
                                ZIotCommandMetaData.Loading -> widget
                                is ZIotCommandMetaData.Success -> {
                                    val widgetData =
                                        (widget.data.value as ZIotCommandMetaData.Success).data
                                    // Each widget type has its own copy(), so each Success branch
                                    // repeats the same reset to CommandExecutionState.Idle.
                                    when (widgetData) {
                                        is CommandMissingConfigurationWidget -> widget
                                        is ZIotButtonCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotCircleSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotNumericCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotSemiCircleSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotSpinnerCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotToggleCommandWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }

                                        is ZIotVerticalSliderWidget -> {
                                            widget.data.value = ZIotCommandMetaData.Success(
                                                widgetData.copy(
                                                    commandExecutionState = CommandExecutionState.Idle
                                                )
                                            )
                                            widget
                                        }
                                    }
                                }
                            }
                        } else widget
                    )
                }
                setState {
                    copy(
                        overviewDashboardUiState = overviewDashboardUiState.copy(
                            dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                updatedWidgetList
                            )
                        )
                    )
                }
            }

            is RecordDetailContract.Event.ResetCommandExecutionState -> {
            }

            is RecordDetailContract.Event.SetCommandUpdatedValue -> {

            }

            RecordDetailContract.Event.ClearAlarm -> {
                clearAlarm()
            }

            is RecordDetailContract.Event.SplitExpandCard -> {
                // The card with aWidget's id is the one to expand or collapse. nonExpandedWidget
                // is the first other card in listWidget, and that card is always collapsed.
                val expandedWidget =
                    events.listWidget.firstOrNull { it.id == events.aWidget.id }
                val nonExpandedWidget =
                    events.listWidget.firstOrNull { it.id != events.aWidget.id }

                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                    val updatedWidgetList = mutableListOf<ZIotWidget>()
                    if (nonExpandedWidget is ZIotCardData) {
                        when (val cardMetaData = nonExpandedWidget.data.value) {
                            is ZIotCardMetaData.Error -> {}
                            ZIotCardMetaData.Idle -> {}
                            ZIotCardMetaData.Loading -> {}
                            is ZIotCardMetaData.Success -> {
                                when (val cardWidget = cardMetaData.data) {
                                    is ZIotIconCardWidget -> {
                                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map { widget ->
                                            updatedWidgetList += if (widget.id == nonExpandedWidget.id) {
                                                (widget as ZIotCardData).data.value =
                                                    (widget.data.value as ZIotCardMetaData.Success).copy(
                                                        data = cardWidget.copy(
                                                            isExpanded = false
                                                        )
                                                    )
                                                widget
                                            } else widget
                                        }
                                        setState {
                                            copy(overviewDashboardUiState = overviewDashboardUiState.copy(
                                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                                    updatedWidgetList
                                                )
                                            ))
                                        }
                                    }
                                    is ZIotSimpleCardWidget ->{
                                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map { widget ->
                                            updatedWidgetList += if (widget.id == nonExpandedWidget.id) {
                                                (widget as ZIotCardData).data.value =
                                                    (widget.data.value as ZIotCardMetaData.Success).copy(
                                                        data = cardWidget.copy(
                                                            isExpanded = false
                                                        )
                                                    )
                                                widget
                                            } else widget
                                        }
                                        setState {
                                            copy(overviewDashboardUiState = overviewDashboardUiState.copy(
                                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                                    updatedWidgetList
                                                )
                                            ))
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }

                // The card widgets are changed in place through data.value, so the collapse made
                // above is still present when this pass reads the dashboard list again. The expand
                // step runs after the collapse, so the target card's isExpanded = events.isExpand
                // is the value that remains.
                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                    val updatedWidgetList = mutableListOf<ZIotWidget>()
                    if (expandedWidget is ZIotCardData) {
                        when (val cardMetaData = expandedWidget.data.value) {
                            is ZIotCardMetaData.Error -> {}
                            ZIotCardMetaData.Idle -> {}
                            ZIotCardMetaData.Loading -> {}
                            is ZIotCardMetaData.Success -> {
                                when (val cardWidget = cardMetaData.data) {
                                    is ZIotIconCardWidget -> {
                                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map { widget ->
                                            updatedWidgetList += if (widget.id == expandedWidget.id) {
                                                (widget as ZIotCardData).data.value =
                                                    (widget.data.value as ZIotCardMetaData.Success).copy(
                                                        data = cardWidget.copy(
                                                            isExpanded = events.isExpand
                                                        )
                                                    )
                                                widget
                                            } else widget
                                        }
                                        setState {
                                            copy(overviewDashboardUiState = overviewDashboardUiState.copy(
                                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                                    updatedWidgetList
                                                )
                                            ))
                                        }
                                    }
                                    is ZIotSimpleCardWidget ->{
                                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.map { widget ->
                                            updatedWidgetList += if (widget.id == expandedWidget.id) {
                                                (widget as ZIotCardData).data.value =
                                                    (widget.data.value as ZIotCardMetaData.Success).copy(
                                                        data = cardWidget.copy(
                                                            isExpanded = events.isExpand
                                                        )
                                                    )
                                                widget
                                            } else widget
                                        }
                                        setState {
                                            copy(overviewDashboardUiState = overviewDashboardUiState.copy(
                                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                                    updatedWidgetList
                                                )
                                            ))
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }
            }

            is RecordDetailContract.Event.DeleteRecord -> {
                deleteRecord(events.recordId, events.moduleApiName)
            }

            is RecordDetailContract.Event.FetchModelRelatedList -> {
                // This requires the tree in Success and the matching menu to be a ModelTabMenu
                // holding a ModelRelationWrapperState; otherwise the casts throw.
                val treeResponse = uiState.value.treeUiState as TreeDetailResponse.Success
                val updateRelationMap = mutableMapOf<String, ModelRelatedListMeta>()
                val updateList =
                    treeResponse.data.map { menu ->
                        if (menu.id == events.currentMenu.id) {
                            val relationWrapperState =
                                (menu as ModelTabMenu).meRelationFields as ModelRelationWrapperState
                            val relationMap = relationWrapperState.modelRelationMap
                            val updateRelationMetaList = relationMap.map { relationData ->
                                Log.e(
                                    "modelRelationcheck",
                                    "-- relation ${relationData.key} -- ${events.currentRelation.id}"
                                )
                                // Model relations are keyed by the relation's id, not by its
                                // api_name.
                                if (relationData.key == events.currentRelation.id) {
                                    // As with field relations, existing data stays on screen with
                                    // a refreshing flag, and anything else switches to Loading.
                                    // The relation is always marked expanded.
                                    relationData.key to if (relationData.value.relationList is RelationListUiState.Data) {
                                        relationData.value.copy(
                                            expanded = true,
                                            isRelationRefreshing = true
                                        )
                                    } else {
                                        relationData.value.copy(
                                            relationList = RelationListUiState.Loading,
                                            expanded = true
                                        )
                                    }
                                } else {
                                    relationData.key to relationData.value
                                }
                            }
                            updateRelationMap.putAll(updateRelationMetaList)
                            menu.copy(
                                meRelationFields = relationWrapperState.copy(
                                    modelRelationMap = updateRelationMap
                                )
                            )
                        } else menu
                    }

                setState {
                    copy(
                        treeUiState = TreeDetailResponse.Success(updateList)
                    )
                }
                fetchModelRelatedList(events.currentMenu, events.currentRelation)
            }

            is RecordDetailContract.Event.HandleExpandModelRelations -> {
                val currentRelation = events.relation
                val currentMenu = events.currentMenu
                // Model relations can only be toggled from a related_list menu; other menu types
                // leave the state untouched.
                if (currentMenu.type == "related_list") {
                    val treeResponse = uiState.value.treeUiState as TreeDetailResponse.Success
                    val updateList =
                        treeResponse.data.map { menu ->
                            if (menu.id == currentMenu.id) {
                                val subMap = mutableMapOf<String, ModelRelatedListMeta>()
                                val relationWrapperState =
                                    (menu as ModelTabMenu).meRelationFields as ModelRelationWrapperState
                                val relationMap = relationWrapperState.modelRelationMap
                                relationMap.forEach { relationData ->
                                    if (relationData.key == currentRelation.id) {
                                        subMap[relationData.key] = relationData.value.copy(
                                            expanded = !relationData.value.expanded
                                        )
                                    } else {
                                        subMap[relationData.key] = relationData.value
                                    }
                                }
                                menu.copy(
                                    meRelationFields = relationWrapperState.copy(
                                        modelRelationMap = subMap
                                    )
                                )
                            } else menu
                        }
                    setState {
                        copy(
                            treeUiState = TreeDetailResponse.Success(updateList)
                        )
                    }
                }
            }

            is RecordDetailContract.Event.ShowTimerPeriodDropDown -> {
                setState {
                    copy(
                        timeLineDataUiState = timeLineDataUiState.copy(
                            isExpandDateRange = events.expanded
                        )
                    )
                }
            }

            is RecordDetailContract.Event.ChangeMeasureGroupBy -> {
                // This requires the data point list in Success. The !! throws if the selected
                // measure has no group-by whose label equals the event's groupBy.
                val dp =
                    (uiState.value.dataExplorerUiState.dataPointListResponseState as RecordDetailContract.DataPointListResponseState.Success).data
                val selectedMeasureForGroupBy =
                    uiState.value.dataExplorerUiState.selectedMeasureForGroupBy
                val updateMeasureList = mutableListOf<SelectableMeasure>()
                dp.measure.forEach {
                    Log.e(
                        "changeMeasure",
                        "-- change measure ${it.id} -- ${selectedMeasureForGroupBy.id}"
                    )
                    updateMeasureList.add(
                        if (it.id == selectedMeasureForGroupBy.id) {
                            val currentMeasure = it.groupBys.firstOrNull { groupBy ->
                                groupBy.label == events.groupBy
                            }!!
                            it.copy(selectedGroupBy = currentMeasure)
                        } else {
                            it
                        }
                    )
                }
                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            selectedMeasureForGroupBy = dataExplorerUiState.dataPointListResponseState.let {
                                when (it) {
                                    RecordDetailContract.DataPointListResponseState.Error -> SelectableMeasure()
                                    RecordDetailContract.DataPointListResponseState.Loading -> SelectableMeasure()
                                    is RecordDetailContract.DataPointListResponseState.Success -> {
                                        it.data.measure.firstOrNull { measure ->
                                            measure.id == selectedMeasureForGroupBy.id
                                        }
                                    }
                                }
                            } ?: SelectableMeasure(),
                            expandMeasureGroupBy = false,
                            currentMeasureExpandId = "",
                            dataPointListResponseState = RecordDetailContract.DataPointListResponseState.Success(
                                DataPointSelectionMeta(
                                    measure = updateMeasureList, period = dp.period
                                )
                            )
                        )
                    )
                }
                applyFilter()
            }

            RecordDetailContract.Event.CollapseDEExpandGroupBys -> {
                setState { copy(dataExplorerUiState = dataExplorerUiState.copy(
                    expandChart = false,
                    expandPeriod = false,
                    expandPeriodGroupBy = false,
                    expandDataPointGroupBy = false
                )) }
            }

            is RecordDetailContract.Event.ExpandDEGroupBy -> {
                // At most one data explorer dropdown is open: the chosen one toggles and the other
                // three close.
                when(events.groupByType) {
                    GroupByTypes.CHART -> {
                        setState { copy(dataExplorerUiState = dataExplorerUiState.copy(
                            expandChart = !dataExplorerUiState.expandChart,
                            expandPeriod = false,
                            expandPeriodGroupBy = false,
                            expandDataPointGroupBy = false
                        )) }
                    }
                    GroupByTypes.PERIOD -> {
                        setState { copy(dataExplorerUiState = dataExplorerUiState.copy(
                            expandChart = false,
                            expandPeriod = !dataExplorerUiState.expandPeriod,
                            expandPeriodGroupBy = false,
                            expandDataPointGroupBy = false
                        )) }
                    }
                    GroupByTypes.GROUP_BY_PERIOD -> {
                        setState { copy(dataExplorerUiState = dataExplorerUiState.copy(
                            expandChart = false,
                            expandPeriod = false,
                            expandPeriodGroupBy = !dataExplorerUiState.expandPeriodGroupBy,
                            expandDataPointGroupBy = false
                        )) }
                    }
                    GroupByTypes.GROUP_BY_DP -> {
                        setState { copy(dataExplorerUiState = dataExplorerUiState.copy(
                            expandChart = false,
                            expandPeriod = false,
                            expandPeriodGroupBy = false,
                            expandDataPointGroupBy = !dataExplorerUiState.expandDataPointGroupBy
                        )) }
                    }
                }
            }

            is RecordDetailContract.Event.UpdateSelectedMeasureForGroupBy -> {
                val state = uiState.value.dataExplorerUiState.selectedMeasureForGroupBy
                // Re-selecting the same measure keeps its current group-by. A different measure is
                // taken from the loaded list, and the !! throws if its id is not there or the list
                // is not Success.
                if (state.id == events.measure.id) {
                    setState {
                        copy(
                            dataExplorerUiState = dataExplorerUiState.copy(
                                selectedMeasureForGroupBy = events.measure.copy(
                                    selectedGroupBy = state.selectedGroupBy
                                )
                            )
                        )
                    }
                } else {
                    setState {
                        copy(
                            dataExplorerUiState = dataExplorerUiState.copy(
                                selectedMeasureForGroupBy =
                                (dataExplorerUiState.dataPointListResponseState as RecordDetailContract.DataPointListResponseState.Success)
                                    .data.measure.firstOrNull { mes ->
                                        mes.id == events.measure.id
                                    }!!
                            )
                        )
                    }
                }
            }

            is RecordDetailContract.Event.DashboardApi -> {

            }

            RecordDetailContract.Event.FetchChartData -> {
                applyFilter()
            }

            is RecordDetailContract.Event.EnableLegend -> {
                // entryLabel holds the names of hidden legends: enabling a legend removes its
                // name, and disabling adds it. The list is changed in place and then written back.
                val legends =
                    uiState.value.dataExplorerUiState.entryLabel
                legends.remove(events.legendName)

                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            entryLabel = legends
                        )
                    )
                }
            }

            is RecordDetailContract.Event.DisableLegend -> {
                val legends =
                    uiState.value.dataExplorerUiState.entryLabel
                legends.add(events.legendName)

                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            entryLabel = legends
                        )
                    )
                }
            }

            is RecordDetailContract.Event.UpdateShowEditMenu -> {
                if (events.currentMenuType == "details")
                    setState { copy(showEditMenu = true) } else setState {
                    copy(showEditMenu = false)
                }
            }

            is RecordDetailContract.Event.FetchTelemetryMessages -> {
                fetchHistoricTelemetryMessages(events.messageCount, events.period)
            }

            RecordDetailContract.Event.StartListeningLiveMessages -> {
                // isRelationLoading is set together with isListeningLive, before the subscription
                // starts.
                setState {
                    copy(
                        messageUiState = messageUiState.copy(
                            liveMessageUiState = messageUiState.liveMessageUiState.copy(
                                isListeningLive = true,
                                isRelationLoading = true
                            )
                        )
                    )
                }
                subscribeToLive()
            }

            RecordDetailContract.Event.StopListeningLiveMessages -> {
                setState {
                    copy(
                        messageUiState = messageUiState.copy(
                            liveMessageUiState = messageUiState.liveMessageUiState.copy(
                                isListeningLive = false
                            )
                        )
                    )
                }
                unSubscribeToLive()
            }

            RecordDetailContract.Event.clearLiveMessages -> {
                setState {
                    // The live message list held in the state is cleared in place, and that same
                    // list is written back.
                    val liveMsgList = messageUiState.liveMessageUiState.liveMessages
                    liveMsgList.clear()
                    copy(
                        messageUiState = messageUiState.copy(
                            liveMessageUiState = messageUiState.liveMessageUiState.copy(
                                liveMessages = liveMsgList
                            )
                        )
                    )
                }
            }

            is RecordDetailContract.Event.CreateLiveMessageString -> {
                setState {
                    // Entries are appended with no separator between them. Messages (t1, d1) and
                    // (t2, d2) give "t1 \n d1t2 \n d2", and an empty list gives "".
                    var jsonString = ""
                    messageUiState.liveMessageUiState.liveMessages.forEach {
                        jsonString += "${it.timeStamp} \n ${it.data}"
                    }
                    copy(
                        messageUiState = messageUiState.copy(
                            liveMessageUiState = messageUiState.liveMessageUiState.copy(
                                stringMessage = jsonString
                            )
                        )
                    )
                }
            }

            is RecordDetailContract.Event.UpdateHistoricMessageLimit -> {
                setState {
                    copy(
                        messageUiState = messageUiState.copy(
                            historicMessageUiState = messageUiState.historicMessageUiState.copy(
                                selectedRangeDropDown = events.selectedRangeMenu
                            )
                        )
                    )
                }
                // Changing the message limit refetches with the menu's range as the count and an
                // empty period.
                fetchHistoricTelemetryMessages(
                    events.selectedRangeMenu.range, ""
                )
            }

            is RecordDetailContract.Event.UpdateCurrentlySelectedFilter -> {
                setState {
                    copy(
                        messageUiState = messageUiState.copy(
                            historicMessageUiState = messageUiState.historicMessageUiState.copy(
                                selectedHistoricFilter = events.currentlySelected
                            )
                        )
                    )
                }
            }

            RecordDetailContract.Event.fetchOverviewDashboardMessageData -> {
                callOverviewDashboardApi()
            }

            is RecordDetailContract.Event.GlobalRefresh -> {

                detailsInitWorks()
            }

            RecordDetailContract.Event.RefreshTreeMenu -> {
                getDetailTreeCategoryApi()
            }

            RecordDetailContract.Event.GetOverviewDashboardCategories -> {
                viewModelScope.launch {
                    getOverviewDashboardCategories()
                }
            }

            RecordDetailContract.Event.HideBottomSheet -> {
                setState {
                    copy(
                        overviewDashboardUiState = overviewDashboardUiState.copy(
                            customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(
                                showRecordBottomSheet = false
                            )
                        )
                    )
                }
            }

            RecordDetailContract.Event.RefreshDE -> {
                setState { copy(dataExplorerUiState = dataExplorerUiState.copy(refreshSeriesBuilder = true)) }
                fetchReportSeriesBuilder()
            }


            is RecordDetailContract.Event.FetchStreamId -> {
                fetchStreamId()
            }

            RecordDetailContract.Event.ShowBottomSheet -> {
                setState {
                    copy(
                        overviewDashboardUiState = overviewDashboardUiState.copy(
                            customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(
                                showRecordBottomSheet = true
                            )
                        )
                    )
                }
                // Custom view categories are fetched only when they are not already loaded as
                // Data, so reopening the sheet does not refetch them.
                if (uiState.value.overviewDashboardUiState.customViewTextUiState.customViewData !is CustomViewsState.Data) {
                    getOverviewDashboardCategories()
                }
            }

            is RecordDetailContract.Event.RetryTree -> {
                detailsInitWorks()
            }

            is RecordDetailContract.Event.UpdateSelectedTimePeriodRelation ->
                updateSelectedTimePeriodRelation(
                    events.selectedTimePeriod,
                    events.relatedData,
                    events.currentMenu
                )

            is RecordDetailContract.Event.GetAllCategoriesRelationData -> fetchRelationListFor(
                events.relation
            )

            is RecordDetailContract.Event.LoadMoreRelationCategory -> fetchRelationCategories(
                events.aRelation
            )

            is RecordDetailContract.Event.LoadLessRelationCategory -> loadLessRelationCategory(
                events.aRelation
            )

            is RecordDetailContract.Event.DownLoadAttachment -> {
                setState {
                    copy(downLoadUiState = RecordDetailContract.DownLoadUiState.Loading)
                }
                // The attachment download runs on Dispatchers.IO after the state is set to
                // Loading.
                viewModelScope.launch(Dispatchers.IO) {
                    getDownloadAttachment(
                        events.fileName,
                        events.fileId,
                        events.surFix
                    )
                }
            }

            RecordDetailContract.Event.ResetAttachment -> {
                setState {
                    copy(downLoadUiState = RecordDetailContract.DownLoadUiState.Idle)
                }
            }

            is RecordDetailContract.Event.CustomViewMenuItemClicked -> {
                val apiName = events.menuItemId
                val label = events.menuItemText
                // The dashboard is refetched only when a different custom view is chosen. Picking
                // the current one just updates the label and closes the sheet.
                if (uiState.value.overviewDashboardUiState.customViewTextUiState.selectedCVId != apiName) {
                    setState {
                        copy(
                            overviewDashboardUiState = overviewDashboardUiState.copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Loading,
                                customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(
                                    selectedCvName = label,
                                    showRecordBottomSheet = false,
                                    selectedCVId = apiName
                                )
                            )
                        )
                    }

                    setDashBoardResponseState(
                        deviceRepository.getDashBoard(
                            uiState.value.module.api_name,
                            uiState.value.recordId,
                            apiName,
                            "template_overview"
                        )
                    )
                } else {
                    setState {
                        copy(
                            overviewDashboardUiState = overviewDashboardUiState.copy(
                                customViewTextUiState = overviewDashboardUiState.customViewTextUiState.copy(
                                    selectedCvName = label,
                                    showRecordBottomSheet = false,
                                    selectedCVId = apiName
                                )
                            )
                        )
                    }
                }
            }

            // This is the same details request as GetDetailsForRecords, with the extra trailing
            // flag set to true.
            RecordDetailContract.Event.RefreshDetail -> getLayoutDetailsForDevices(
                "${IOTDelegate.appRoute?.BASE_URL_V1}" + apiName + "/" + recordId,
                true, "details", true, apiName = apiName, true
            )

            is RecordDetailContract.Event.OpenAssignUser -> {
                // Opening the picker replaces the whole assign state, so values from an earlier
                // opening do not carry over. The user list starts as Loading.
                setState {
                    copy(
                        assignUserState = RecordsContract.AssignUserUiState(
                            isVisible = true,
                            fieldId = events.fieldId,
                            recordId = events.recordId,
                            predefinedView = events.predefinedView,
                            activeUsersState = RecordsContract.ActiveUsersState.Loading
                        )
                    )
                }
                fetchAssignUsers()
            }

            // Dismissing restores the default assign state.
            RecordDetailContract.Event.DismissAssignUser -> {
                setState {
                    copy(
                        assignUserState = RecordsContract.AssignUserUiState()
                    )
                }
            }

            is RecordDetailContract.Event.AssignUser -> {
                putAssignUser(events.userId)
            }

            RecordDetailContract.Event.ResetAssignState -> {
                setState {
                    copy(
                        assignUserState = assignUserState.copy(
                            assignState = RecordsContract.AssignState.Idle
                        )
                    )
                }
            }

            is RecordDetailContract.Event.SearchAssignUsers -> {
                searchAssignUsers(events.query)
            }

            is RecordDetailContract.Event.UpdateAssignUserSearchState -> {
                if (events.isSearching) {
                    setState {
                        copy(
                            assignUserState = assignUserState.copy(
                                isSearching = true
                            )
                        )
                    }
                } else {
                    // Leaving search also resets the search results to Idle.
                    setState {
                        copy(
                            assignUserState = assignUserState.copy(
                                isSearching = false,
                                searchState = RecordsContract.UserSearchResultState.Idle
                            )
                        )
                    }
                }
            }

            is RecordDetailContract.Event.AcknowledgeAlarm -> {
                acknowledgeAlarm(events.endpoint)
            }
        }
    }
}
