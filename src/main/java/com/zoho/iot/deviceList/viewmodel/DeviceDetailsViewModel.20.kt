package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.InstancePreviewClass
import com.zoho.iot.dashboard_mvi.actionmodule.ActionShareInfo
import com.zoho.iot.dashboard_mvi.actionmodule.GroupData
import com.zoho.iot.dashboard_mvi.actionmodule.IdleDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.ProfileUiState
import com.zoho.iot.dashboard_mvi.customviewgroups.DashboardCvGroupLoadState
import com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.dataExplorer.DataExplorerTabs
import com.zoho.iot.dataExplorer.data.DataExplorerSeriesUiState
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.dataExplorer.data.local.GroupByMeta
import com.zoho.iot.deviceList.contracts.AssociationUiState
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.DetailFieldUiState
import com.zoho.iot.deviceList.datasource.local.DetailListUiState
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.deviceList.repository.getAggregatedTimePeriod
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.data.RecordsConfig
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.models.DropDownSelectorMenu
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.models.PeriodDropDownMenu
import com.zoho.iot.models.PeriodRangeDropDown
import com.zoho.iot.models.RangeDropDownMenu
import com.zoho.iot.models.SimpleDropDownMenu
import com.zoho.iot.models.records.IRecordDetailHeaderUiState
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.models.records.RecordsDetailResponse
import com.zoho.iot.models.records.SimpleDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.ConnectionState
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.flow.flowOf
import org.json.JSONArray
import org.json.JSONObject
import records.DeleteUiState
import records.ModuleMetaState
import records.RecordsContract

/**
 * View model for the device record detail screen. It is typed on RecordDetailContract's event,
 * effect and UI state, and everything it shows starts from the state built in createInitialState.
 */
class DeviceDetailsViewModel :
    BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    /**
     * Defaults for the historic-messages range, shared by the pagination index and both default
     * range menus.
     */
    companion object {
        /**
         * This text is the pagination index and also the label and value of both default range
         * menus. Changing it changes all three together, so any code that compares against one of
         * them must still see the same text.
         */
        private const val LAST_5_EVENTS = "Last 5 Messages"
        /**
         * Row count that goes with LAST_5_EVENTS. Keep it in step with the number in that label,
         * so "Last 5 Messages" stays paired with 5.
         */
        private const val RANGE_LAST_5_EVENTS_NUM = 5
    }

    // Default state shown before any record data has been loaded.
    @Suppress("detekt.MagicNumber")
    override fun createInitialState(): RecordDetailContract.RecordDetailUiState {
        return RecordDetailContract.RecordDetailUiState(
            "",
            deleteUiState = DeleteUiState.Idle,
            associationUiState = AssociationUiState.Idle,
            appName = "",
            showLoading = false,
            moduleName = "",
            recordId = "",
            connectionState = ConnectionState.Available,
            recordMeta = SimpleDetailTreeMenu(
                recordId = "",
                hasPhoto = false,
                moduleName = "",
                showCreatedTime = "",
                recordName = "",
                recordColor = 0,
                recordImageUrl = "",
                isExpanded = false,
            ),
            selectedRecordMeta = false,
            selectedRelationName = "",
            selectedRecordTreeMenu = TreeDetailResponse.Idle,
            formName = "",
            details = DetailListUiState(false, RecordsDetailResponse.Idle),
            summary = IRecordDetailHeaderUiState.Idle,
            meRelation = RecordDetailContract.MeRelationState(
                relationName = "",
                false,
                false,
                "",
                MeRelatedData(
                    "",
                    RecordsDataModel("", mutableListOf(), false),
                    "",
                    "",
                    RecordDetailContract.RelationUiState.Idle,
                    0,
                    "",
                    false,
                    false,
                    RelationListUiState.Idle,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    false,
                    false,
                ),
                false,
                0,
                0,
                false,
                0,
            ),
            appConfigMap = mapOf(),
            moduleMeta = ModuleMetaState.Idle,
            meRecordList = emptyList(),
            relationUiState = RecordDetailContract.RelationUiState.Loading,
            associationRelation = RelationsWrapperState(false, emptyMap()),
            me_related_relation = RelationsWrapperState(false, mutableMapOf()),
            allRelations = RelationsWrapperState(false, emptyMap()),
            RecordDetailContract.MeRelationState(
                "",
                false,
                false,
                "",
                MeRelatedData(
                    "",
                    RecordsDataModel("", mutableListOf(), false),
                    "",
                    "",
                    RecordDetailContract.RelationUiState.Idle,
                    0,
                    "",
                    false,
                    false,
                    RelationListUiState.Idle,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    false,
                    false,
                ),
                false,
                0,
                0,
                false,
                0,
            ),
            timeLineState = RecordDetailContract.TimeLineState(
                "",
                false,
                false,
                "",
                flowOf(),
                false,
                0,
                0,
                false,
                periodMenus = mutableListOf<DropDownSelectorMenu>(
                    PeriodDropDownMenu("Last 1 hour", "last1hour", "Last 1 hour"),
                    PeriodDropDownMenu("Last 12 hours", "last12hours", "Last 12 hours"),
                    PeriodDropDownMenu("Today", "today", "Today"),
                    PeriodDropDownMenu("Yesterday", "yesterday", "Yesterday"),
                    PeriodDropDownMenu("Last 7 days", "last7days", "Last 7 days"),
                    PeriodDropDownMenu("This Month", "thismonth", "This Month"),
                    PeriodRangeDropDown("Custom range", "today", "", "", "", ""),
                ),
                "Last 7 days",
                "last7days",
                false,
                "Last 7 days",
                rangeMenu = SimpleDropDownMenu(
                    "",
                    "",
                ),
                "",
                connectionState = hashMapOf(
                    Pair("update", Pair("#1CBC9B", "#e0f5ef")),
                    Pair("add", Pair("#5D30A1", "#E8E8FA")),
                    Pair("remove", Pair("#F2545B", "#FAE8E8")),
                    Pair("mail", Pair("#F07353", "#EEF4DF")),
                    Pair("assign", Pair("#7A8A9A", "#EAEFF5")),
                ),
            ),
            modelsRelationsState = RecordDetailContract.ModelRelationsState(
                "",
                false,
                false,
                "",
                MeRelatedData(
                    "",
                    RecordsDataModel("", mutableListOf(), false),
                    "",
                    "",
                    RecordDetailContract.RelationUiState.Idle,
                    0,
                    "",
                    false,
                    false,
                    RelationListUiState.Idle,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    false,
                    false,
                ),
                false,
                0,
                0,
                false,
                modelLookUpResultCache = mutableListOf(),
                modelLookupUiState = RecordDetailContract.ModelLookUpUiState.Idle,
            ),
            messageState = RecordDetailContract.MessageUiState(
                messageTabs = mutableListOf(
                    Pair("Summary", ""),
                    Pair("Live Messages", ""),
                    Pair("Historic Messages", ""),
                ),
                historicMessageUiState = RecordDetailContract.HistoricMessageUiState(
                    false,
                    false,
                    paginationIndex = LAST_5_EVENTS,
                    "",
                    false,
                    historicDropDownMenu = buildDropdownSelectorMenu(),
                    mutableListOf(
                        "/devices/491000000270059/telemetry",
                        "/devices/491000000270059/events",
                    ),
                    "",
                    historicList = flowOf(),
                    RangeDropDownMenu(LAST_5_EVENTS, RANGE_LAST_5_EVENTS_NUM, LAST_5_EVENTS),
                    0L,
                    RangeDropDownMenu(LAST_5_EVENTS, RANGE_LAST_5_EVENTS_NUM, LAST_5_EVENTS),
                    mutableListOf(),
                    "",
                ),
                liveMessagingUiState = RecordDetailContract.LiveMessagingUiState(
                    selectedLiveMessageList = mutableListOf(),
                    selectedLiveMessageTab = "Not listening",
                    isPaused = false,
                    messageList = mutableListOf(),
                    "",
                    false,
                    "",
                    false,
                ),
            ),
            false,
            3,
            0,
            true,
            getConfig = RecordsConfig.EmptyField,
            dashboardWidgetUiState = DashBoardContract.DashBoardUiState(
                moduleName = "",
                dashboardName = "",
                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Loading,
                commandExecutionState = CommandExecutionState.Idle,
                false,
                internetStatus = when {
                    // Decided once, when this initial state is built. A later change in
                    // connectivity is not reflected here unless the state is updated separately.
                    IOTUtils.isInternetAvailable() -> ConnectionState.Available
                    else -> ConnectionState.Unavailable
                },
                dashboardType = DashboardType.overview,
                dashboardNavDirection = ZohoIotDestinations.Main,
                false,
                "",
                filter = JSONArray(),
                "",
                false,
                CustomViewTextUiState(
                    "",
                    "",
                    com.zoho.iot.R.drawable.cheveron_down,
                    "",
                    false,
                    false,
                    "",
                    false,
                    "",
                    false,
                    customViewsState = CustomViewsState.Data(mutableMapOf()),
                    customViewSearchResult = CustomViewSearchResult.Idle,
                    0,
                    false,
                    false,
                    "",
                    "",
                    false,
                    defaultStateOfCustomViewUiState = DefaultUiState.Idle,
                    customViewErrorState = RecordsContract.CustomViewErrorState.Idle,
                    "",
                    "",
                    sortableFields = emptyList(),
                    wrapperResponse = CustomViewWrapperResponse.Idle,
                    defaultCustomViewUiState = DefaultCustomViewUiState.Idle,
                ),
                false,
                currentFilterState = FilterFieldState.Idle,
                mutableListOf(),
                FilterFieldState.Idle,
                false,
                false,
                false,
                0,
                false,
                mutableMapOf(),
                mutableMapOf(),
                false,
                dateAndTimePickerUiState = DateAndTimePickerUiState.Hidden,
                "",
                "",
                CustomViewTextUiState(
                    "",
                    "",
                    com.zoho.iot.R.drawable.cheveron_down,
                    "",
                    false,
                    false,
                    "",
                    false,
                    "",
                    false,
                    customViewsState = CustomViewsState.Idle,
                    customViewSearchResult = CustomViewSearchResult.Idle,
                    0,
                    false,
                    false,
                    "",
                    "",
                    false,
                    defaultStateOfCustomViewUiState = DefaultUiState.Idle,
                    customViewErrorState = RecordsContract.CustomViewErrorState.Idle,
                    "",
                    "",
                    sortableFields = emptyList(),
                    wrapperResponse = CustomViewWrapperResponse.Idle,
                    false,
                    defaultCustomViewUiState = DefaultCustomViewUiState.Idle,
                ),
                false,
                false,
                false,
                "",
                "",
                false,
                globalPeriod = DashBoardContract.GlobalPeriod("", ""),
                null,
                internetStatusValue = flowOf(ConnectionStates.Available),
                false,
                false,
                manageWidgetUiState = DashBoardContract.DashBoardManageWidgetState.Idle,
                "",
                IdleDashBoard("", "", "", "", GroupData("", ""), mutableListOf(), "", false, ProfileUiState.Idle, false),
                IdleDashBoard("", "", "", "", GroupData("", ""), mutableListOf(), "", false, ProfileUiState.Idle, false),
                false,
                false,
                false,
                mutableListOf(),
                actionShareInfo = ActionShareInfo("", "", ""),
                false,
                false,
                false,
                DashBoardContract.GenerateUrlState.Idle,
                DashBoardContract.InvokeAccessState.Idle,
                false,
                false,
                true,
                "",
                dashBoardConfigDataOfPreviewUrl = InstancePreviewClass(false, "", "", ""),
                "",
                false,
                "",
                dashBoardConfigResponseData = JSONObject(),
                currentProgressOfWidget = emptyMap<String, MutableList<Pair<Int, String>>>(),
                "",
                dashBoardPinUiState = DashBoardContract.DashboardPinState.Idle,
                "",
                "",
                false,
                cvGroupUiState = DashboardCvGroupLoadState.Idle,
            ),
            RecordDetailContract.ActionInfoMeta(false, false, ""),
            dataExplorerUiState = RecordDetailContract.DataExplorerUiState(
                listOfTabs = getTabSelection(),
                0,
                dataPointListResponseState = RecordDetailContract.DataPointListResponseState.Loading,
                dataPointListInitialResponse = RecordDetailContract.DataPointListResponseState.Idle,
                displayChip = false,
                datapointId = "",
                false,
                false,
                0,
                dataExplorerChartUiState = DataExplorerSeriesUiState.Idle,
                null,
                selectedChartMenu = ChartDropDownMenu(
                    chartName = "Column Chart",
                    tooltip = "Column Chart",
                    chartProvider = "vertical_bar",
                    icon = com.zoho.iot.R.drawable.column_chart,
                ),
                selectedPeriod = GroupPeriodDropDownMenu(
                    key = "today",
                    displayName = "Today",
                    value = "Today",
                    period = getAggregatedTimePeriod("today"),
                ),
                dataExplorerTabs = DataExplorerTabs.Raw,
                false,
                false,
                false,
                false,
                measure = SelectableMeasure(
                    false,
                    "",
                    0,
                    "",
                    "",
                    false,
                    "",
                    "",
                    "",
                    "",
                    groupByMeta = GroupByMeta(
                        key = "avg",
                        displayName = "AVG",
                        admissibleGroupByType = listOf("datapoint", "field", "datapoint_definition"),
                        admissibleFieldType = listOf("Numeric"),
                    ),
                    emptyList(),
                ),
                false,
                measureSet = mutableSetOf(),
            ),
            commandExecutionState = CommandExecutionState.Idle,
            false,
            "",
            "",
            demoDeviceStatus = flowOf(
                when {
                    // flowOf with a single value emits only that value and then completes.
                    // Collectors of demoDeviceStatus see connectivity as it was at construction
                    // and get no further updates from this flow.
                    IOTUtils.isInternetAvailable() -> ConnectionStates.Available
                    else -> ConnectionStates.Unavailable
                },
            ),
            DetailFieldUiState.Idle,
            false,
            "",
            downloadUiState = RecordDetailContract.DownLoadUiState.Idle,
            downloadFileLocation = "",
            com.zoho.iot.models.commonModel.Module("", "", "", ""),
            connectingCommentUiState = RecordDetailContract.ConnectCommentUiState.Idle,
            directShareRecordForm = mutableListOf(),
        )
    }

}
