/*
 * Defines the inputs, outputs and states that a record detail screen exchanges through an MVI
 * loop. Event subclasses implement UiEvents and carry user or lifecycle input. Effect subclasses
 * implement UiEffect and carry single outputs. RecordDetailUiState implements UiState and gathers
 * every sub-state the screen renders. Most sub-states are sealed hierarchies of Idle, Loading,
 * Success or Data, Error, and sometimes Empty, Refreshing or NoNetWork cases, so a `when` over
 * them can be exhaustive without an else branch. All properties are vals, but some hold
 * MutableList, MutableSet or HashMap instances, and a data class copy() shares those same
 * collection objects between the old and new state.
 */
package com.zoho.iot.deviceList.contracts

import records.sorting.ActionMode
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu
import com.zoho.iot.dataExplorer.DataExplorerTabs
import com.zoho.iot.dataExplorer.TabSelectionMeta
import com.zoho.iot.dataExplorer.data.DataExplorerSeriesUiState
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.dataExplorer.data.DataPointSelectionMeta
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import records.DeleteUiState
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dataExplorer.GroupByTypes
import com.zoho.iot.models.records.FieldWithMenu
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.ModelRelatedListMeta
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.deviceList.viewmodel.ActionUIState
import com.zoho.iot.deviceList.viewmodel.StatefulRecordDetailsUiState
import com.zoho.iot.models.DropDownSelectorMenu
import com.zoho.iot.models.PeriodDropDownMenu
import com.zoho.iot.models.PeriodRangeDropDown
import com.zoho.iot.models.RangeDropDownMenu
import androidx.paging.PagingData
import com.zoho.iot.models.records.LiveMessageData
import kotlinx.coroutines.flow.Flow
import com.zoho.iot.deviceList.datasource.local.DetailListUiState
import com.zoho.iot.models.records.ModelRelationLookUp
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.UiState
import com.zoho.iot.networkutils.ConnectionState
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.deviceList.datasource.local.DetailFieldUiState
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.data.RecordsConfig
import com.zoho.iot.models.commonModel.Module
import com.zoho.iot.models.records.IRecordDetailHeaderUiState
import records.ModuleMetaState
import records.RecordsContract
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.deviceList.resposne.TimeLineResponse

/**
 * Holds the UI state types and the action info value type of the record detail contract.
 */

class RecordDetailContract {
    /**
     * Downloaded file bytes plus their name parts. The default equals and hashCode of a data class
     * compare a ByteArray by reference, so both are overridden below to compare its content.
     */
    data class AttachmentUiState(
        val pdfBytes: ByteArray?,
        val fileName: String,
        val surFix: String
    ) {
        /**
         * Two states built from separate arrays with the same bytes, for example byteArrayOf(1, 2)
         * each time, plus equal fileName and surFix, are equal here, whereas the generated equals
         * would return false.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // A null other gives a class mismatch and returns false; because the data class is
            // final, the check amounts to a type test.
            if (javaClass != other?.javaClass) return false

            // Smart cast so the fields of other can be read; it cannot fail after the javaClass
            // check above.
            other as AttachmentUiState

            // contentEquals on nullable arrays treats two null arrays as equal and a null paired
            // with a non-null array as unequal.
            if (!pdfBytes.contentEquals(other.pdfBytes)) return false
            if (fileName != other.fileName) return false
            if (surFix != other.surFix) return false

            return true
        }

        /**
         * Built from the same three fields as equals, so equal states always hash alike, which
         * HashMap, HashSet and distinct-value checks depend on.
         */
        override fun hashCode(): Int {
            // A null array hashes as 0. With null bytes, fileName "a" and surFix "b", the result
            // is 0, then 31*0+97 = 97, then 31*97+98 = 3105.
            var result = pdfBytes?.contentHashCode() ?: 0
            result = 31 * result + fileName.hashCode()
            result = 31 * result + surFix.hashCode()
            return result
        }
    }

    /**
     * Load state for the list of ActionMode values. Error keeps both a message and a numeric code,
     * so callers can branch on the code.
     */
    sealed interface ActionModeUiState {
        data object Idle : ActionModeUiState
        data object Loading : ActionModeUiState


        data class Success(val actionModes: List<ActionMode>) : ActionModeUiState


        data class Error(val error: String, val code: Int) : ActionModeUiState
    }


    /**
     * Result of obtaining connection identifiers. Only Success carries data, the networkId and
     * streamId pair; Error carries just a message.
     */
    sealed interface ConnectCommentUiState {
        data object Idle : ConnectCommentUiState
        data object Loading : ConnectCommentUiState

        data class Success(
            val networkId: String,
            val streamId: String,
        ) : ConnectCommentUiState

        data class Error(val message: String) : ConnectCommentUiState
    }


    /**
     * Edit and delete flags bundled with an action id, held as one value in
     * RecordDetailUiState.actionInfoMeta.
     */
    data class ActionInfoMeta(
        val isEdit: Boolean,
        val isDelete: Boolean,
        val actionId: String
    )

        // Holds the state of the data explorer screen.
        data class DataExplorerUiState(
            val dataExplorerTabState: List<TabSelectionMeta>,
            val selectedDataPointCount: Int,
            val dataPointListResponseState: DataPointListResponseState,
            val searchedDataPoint: DataPointListResponseState,
            val isSearchOn: Boolean,
            val searchText : String,
            val enableClearFilter : Boolean,
            val enableApplyFilter : Boolean,
            val filterCount: Int,
            val seriesDataUiState: DataExplorerSeriesUiState,
            val modulePropertiesTypeChart : List<ChartDropDownMenu> = mutableListOf(
                ChartDropDownMenu("Column Chart", "Column Chart", "vertical_bar", R.drawable.column_chart),
                ChartDropDownMenu("Bar Chart", "Bar Chart", "horizontal_bar", R.drawable.horizontal_chart),
                ChartDropDownMenu("Line Chart", "Line Chart", "line", R.drawable.line_chart),
                ChartDropDownMenu("Area Chart", "Area Chart", "area", R.drawable.area_chart),
                ChartDropDownMenu("Combined Chart", "Combined Chart", "single_axis", R.drawable.combined_chart)
            ),
            val  selectedChartType : ChartDropDownMenu,


            val selectedPeriod : GroupPeriodDropDownMenu,
            val selectedTab : DataExplorerTabs,
            val expandChart: Boolean,
            val expandPeriodGroupBy: Boolean,
            val expandPeriod: Boolean,
            val expandDataPointGroupBy : Boolean,
            val selectedMeasureForGroupBy : SelectableMeasure,
            val isRefreshing : Boolean,
            val entryLabel : MutableSet<String>,
            val expandMeasureGroupBy: Boolean = false,
            val currentMeasureExpandId: String = "",
            val selectedDeTabIndex: Int = 0,
            val refreshSeriesBuilder: Boolean = false,
            val isRawDataLoading: Boolean = false,
            val isAggregatedDataLoading: Boolean = false,
            val isLiveDataLoading: Boolean = false,
            val isDataExplorerInitialLoading: Boolean = false
        )

    /**
     * Every input the screen sends is one subclass here. Data-class events compare by their
     * arguments and data objects by type, so two events of the same kind with equal arguments are
     * equal values, and anything that drops equal consecutive values would drop a repeat.
     */
    sealed class Event : UiEvents {

        // Carries the whole ChartDropDownMenu entry, not just its key, so the chosen entry can be
        // stored directly as DataExplorerUiState.selectedChartType.
        data class ChangeChartType(val chart: ChartDropDownMenu) : Event()
        // Scoped to one widget by widgetId. ResetCommandExecutionState below carries no id.
        data class ChangeCommandExecutionStateToIdle(val widgetId: String) : Event()
        data class AcknowledgeAlarm(val endpoint: String) : Event()
        data class AssignUser(val userId: String) : Event()

        data object ApplyFilter : Event()

        // Dashboard related Events

        /**
         * Represents the event for changing dashboard type.
         *
         * @property dashBoardType Type of the dashboard.
         */
        data class ChangeDashBoardType(val dashBoardType: String, val dashBoardTypeName: String) :
            Event()

        // The data explorer tab is named by a string here, while DataExplorerUiState stores
        // DataExplorerTabs and a separate index.
        data class ChangeDataExplorerTab(val tabName: String) : Event()

        data object CollapseDEExpandGroupBys : Event()

        /**
         * Represents the event for changing group-by options.
         *
         * @property period Time period for grouping.
         * @property groupBy Condition for grouping.
         */
        data class ChangeGroupBy(val period: String, val groupBy: String) : Event()

        // Changes the measure group-by alone, unlike ChangeGroupBy, which carries a period and a
        // condition together.
        data class ChangeMeasureGroupBy(val groupBy: String) : Event()

        data class ChangeDEWidgetGroupBy(val groupBy: String) : Event()

        // Carries the full GroupPeriodDropDownMenu entry, matching the type of
        // DataExplorerUiState.selectedPeriod.
        data class ChangePeriod(val selectedPeriod: GroupPeriodDropDownMenu) : Event()

        // The flag says whether the retry happens as a refresh; DataExplorerUiState has an
        // isRefreshing field of the same kind.
        data class DataExplorerMeasureRetry(val refreshing: Boolean) : Event()

        /**
         * Represents an event to create a message string.
         */
        data object CreateLiveMessageString : Event()

        /**
         * Represents an event to initiate the process of clearing the alarm
         */
        data object ClearAlarm : Event()

        // Pairs with ApplyFilter. DataExplorerUiState tracks whether each is enabled through
        // enableClearFilter and enableApplyFilter.
        data object ClearFilter : Event()

        /**
         * Represents an action event for executing a command.
         *
         * @property value Value of the action.
         * @property commandId The Unique Identifier of every command.
         */
        data class CommandExecuteAction(
            val value: String,
            val commandId: String,
            val widgetId: String
        ) : Event()

        // Sends both the id and the visible text of the tapped menu item, so a handler needs no
        // lookup to show the label.
        data class CustomViewMenuItemClicked(val menuItemId: String, val menuItemText: String) :
            Event()

        data class DashboardApi(val dashboardId: String) : Event()

        // Toggles a single data point by id; the running total is
        // DataExplorerUiState.selectedDataPointCount.
        data class DataPointSelection(val dpId: String) : Event()

        // A delete needs both the record id and the module API name; its outcome comes back as
        // Effect.DeleteAction.
        data class DeleteRecord(val recordId : String, val moduleApiName : String) : Event()

        // Carries the widget object itself plus the desired expanded flag, not a toggle, so
        // sending the same event twice leaves the same result.
        data class ExpandCard(val aWidget : ZIotWidget, val isExpand : Boolean) : Event()

        // Names which group-by dropdown to open by GroupByTypes; CollapseDEExpandGroupBys closes
        // them together.
        data class ExpandDEGroupBy(val groupByType : GroupByTypes) : Event()

        // Legends are addressed by name. This and DisableLegend pair with the
        // DataExplorerUiState.entryLabel set of strings.
        data class EnableLegend(val legendName : String) : Event()

        data class DisableLegend(val legendName : String) : Event()

        data object DismissAssignUser : Event()

        data object FetchChartData : Event()

        // Asks for a bounded batch: messageCount messages within the given period string.
        data class FetchTelemetryMessages(val messageCount : Int, val period : String) : Event()

        data object FetchStreamId : Event()

        // Variant for model relations, typed with ModelTabMenu and ModelRelatedListMeta.
        // FetchRelatedList below takes FieldWithMenu and MeRelatedData instead.
        data class FetchModelRelatedList(val currentMenu: ModelTabMenu, val currentRelation : ModelRelatedListMeta) : Event()

        data class FetchRelatedList(val currentMenu: FieldWithMenu, val currentRelation : MeRelatedData) : Event()

        // fileName and surFix match the fields of AttachmentUiState, which DownLoadUiState.Success
        // wraps. fileId selects the file.
        data class DownLoadAttachment(val fileName: String, val fileId: String, val surFix: String) : Event()

        // Takes a list of relations at once, while GetMeRelationData takes one.
        data class GetAllCategoriesRelationData(val relation : List<MeRelatedData>) : Event()

        data class GetMeRelationData(val relation : MeRelatedData) : Event()

        data object GetDetailsForRecords : Event()

        // Parameters keep snake_case naming; module_api_name is a constructor argument, so
        // renaming it breaks any named-argument calls.
        data class FetchDetailFields(val module_api_name: String, val recordId: String) : Event()

        data class MenuSelection(val menu: RecordDetailTreeMenu) : Event()

        data class HandleExpandRelations(val relation: MeRelatedData, val currentMenu: RecordDetailTreeMenu) : Event()

        data class HandleExpandModelRelations(val relation: ModelRelatedListMeta, val currentMenu: ModelTabMenu) : Event()

        // isForRefresh defaults to false, so GetRelationData(relation) means a plain load.
        data class GetRelationData(val relation: MeRelatedData, val isForRefresh : Boolean = false) : Event()

        // shouldReload has a matching field in RecordDetailUiState.
        data class GlobalRefresh(val shouldReload: Boolean) : Event()

        data object GetTimelineData : Event()

        // Carries the full Relations value, including its paging fields limit, skip and
        // availableCount. LoadLessRelationCategory takes the same type.
        data class LoadMoreRelationCategory(val aRelation : Relations) : Event()

        data class LoadLessRelationCategory(val aRelation : Relations) : Event()

        // Carries both the widget id and the widget itself, along with the period's API value and
        // its display label.
        data class OnTimePeriodClickEvent(
            val widgetId: String,
            val period: String,
            val periodLabel: String,
            val aWidget: ZIotWidget
        ) : Event()

        data object GetOverviewDashboardCategories : Event()

        data object OnDashboardRefresh : Event()

        // Opening the assign-user sheet needs the field id, the record id and a predefined view
        // name. DismissAssignUser and ResetAssignState close and reset it.
        data class OpenAssignUser(val fieldId: String, val recordId: String, val predefinedView: String) : Event()

        data object HideBottomSheet : Event()

        data object HideGlobalBanner : Event()

        data class UpdateSelectedTabIndex(val index: Int) : Event()

        // selectedTreeSubmenu names which submenu the period applies to.
        data class UpdateSelectedTimePeriod(
            val selectedTimePeriod: PeriodDropDownMenu,
            val selectedTreeSubmenu: String
        ) : Event()

        // Same as UpdateSelectedTimePeriod but for a relation, so it also carries the related data
        // and the tree menu it belongs to.
        data class UpdateSelectedTimePeriodRelation(
            val selectedTimePeriod: PeriodDropDownMenu,
            val selectedTreeSubmenu: String,
            val relatedData: MeRelatedData,
            val currentMenu: RecordDetailTreeMenu
        ) : Event()

        // Custom range variant. rangeAsStr holds the range already serialized to a string, beside
        // the PeriodRangeDropDown entry.
        data class UpdateCustomRangePeriod(
            val selectedTimePeriod: PeriodRangeDropDown,
            val selectedTreeSubmenu: String,
            val rangeAsStr: String
        ) : Event()

        data class UpdateCustomDateRange(
            val title: String,
            val displayName: String
        ) : Event()

        // Selects a RangeDropDownMenu entry for historic messages; HistoricMessageUiState keeps
        // its selection as selectedRange.
        data class UpdateHistoricMessageLimit(
            val selectedRangeMenu: RangeDropDownMenu
        ) : Event()

        // Keyed by relation name; StartRefreshing below takes the same kind of key, so the two
        // strings must match for a start and a stop to pair up.
        data class StopRefreshing(
            val relation: String
        ): Event()

        data class UpdateAssignUserSearchState(
            val isSearching: Boolean
        ): Event()

        data class UpdateSelectedMeasureForGroupBy(
            val measure: SelectableMeasure
        ): Event()

        // The selected filter entry, stored as HistoricMessageUiState.currentlySelectedFilter.
        data class UpdateCurrentlySelectedFilter(
            val currentlySelected: DropDownSelectorMenu
        ): Event()

        // toString is overridden to return the object's name as a fixed string.
        data object fetchOverviewDashboardMessageData: Event() {
            override fun toString(): String {
                return "fetchOverviewDashboardMessageData"
            }
        }

        // toString returns the name as a fixed string, the same way as the object above.
        data object clearLiveMessages: Event() {
            override fun toString(): String {
                return "clearLiveMessages"
            }
        }

        // Takes the current menu type as a string; the result is RecordDetailUiState.showEditMenu.
        data class UpdateShowEditMenu(val currentMenuType: String): Event()

        // The same fileId comes back in Effect.ShowAttachmentPreview.
        data class PreviewAttachments(val fileId: String) : Event()
        data object RefreshDE : Event()
        data object RefreshDetail : Event()
        data class RefreshRelation(val currentMenu: RecordDetailTreeMenu) : Event()
        data object RefreshTreeMenu : Event()
        data object ResetAssignState : Event()
        data object ResetAttachment : Event()
        data object ResetCommandExecutionState : Event()
        data object RetryDetails : Event()
        data object RetryTree : Event()
        data class SearchAssignUsers(val query: String) : Event()
        data class SearchDataPoint(val searchText: String) : Event()
        data object SetCommandUpdatedValue : Event()
        data object ShowAllFields : Event()
        data object ShowBottomSheet : Event()
        // Message and API name correspond to globalNotificationMessage and
        // globalNotificationApiName in RecordDetailUiState; HideGlobalBanner carries nothing.
        data class ShowGlobalBanner(val message: String, val apiName: String) : Event()
        data class ShowTimerPeriodDropDown(val expanded: Boolean) : Event()
        // Sends the target widget and expand flag together with the whole widget list.
        data class SplitExpandCard(
            val aWidget: ZIotWidget, val isExpand: Boolean,
            val listWidget: List<ZIotWidget>,
        ) : Event()
        // Start and stop of the live message stream are separate objects, so their order is up to
        // the sender.
        data object StartListeningLiveMessages : Event()
        data class StartRefreshing(val relation: String) : Event()
        data object StopListeningLiveMessages : Event()
    }

    /**
     * Download progress for an attachment. NoNetWork and Empty are their own cases, apart from
     * Error, so a `when` can treat them separately from a coded failure.
     */
    sealed class DownLoadUiState {
        data object Idle : DownLoadUiState()
        data object Loading : DownLoadUiState()
        data class Error(val message: String, val code: Int) : DownLoadUiState()

        /**
         * Wraps AttachmentUiState, so two Success values holding equal bytes compare equal through
         * its content-based equals.
         */
        data class Success(val attachmentUiSate: AttachmentUiState) : DownLoadUiState()

        data object NoNetWork : DownLoadUiState()

        data object Empty : DownLoadUiState()
    }

    /**
     * Single outputs rather than lasting state. Each subclass wraps a value: a ResponseState for
     * alarm actions, a DeleteUiState for deletes, and a file id for previews.
     */
    sealed class Effect : UiEffect {
        data class AlarmActionState(
            val state: ResponseState
        ) : Effect()

        data class DeleteAction(
            val deleteUiState: DeleteUiState
        ) : Effect()

        data class ShowAttachmentPreview(
            val fileId: String
        ) : Effect()
    }

    /**
     * Load state of the data point list. DataExplorerUiState holds two of these, one for the full
     * list (dataPointListResponseState) and one for search results (searchedDataPoint), and the
     * two change independently. Error puts code before message, unlike DownLoadUiState.Error.
     */
    sealed interface DataPointListResponseState {
        data object Idle : DataPointListResponseState

        data object Loading : DataPointListResponseState

        data object Empty : DataPointListResponseState

        data class Error(val code: Int, val message: String) : DataPointListResponseState

        data class Success(
            val data: DataPointSelectionMeta
        ) : DataPointListResponseState
    }

    /**
     * Live stream state. The messages are kept both as a MutableList and as a prebuilt
     * liveMessageString, and isError and errorMessage are separate fields, so whoever changes one
     * must keep the other consistent.
     */
    data class LiveMessagingUiState(
        val topic: List<String>,
        val status: String,
        val isLive: Boolean,
        val liveMessages: MutableList<LiveMessageData>,
        val liveMessageString: String,
        val isLoading: Boolean,
        val errorMessage: String,
        val isError: Boolean
    )

    /**
     * Historic message view. dropDownMenus maps a key to its list of selectable menus.
     * messagePager is a paging Flow, so unless that flow overrides equals, two states holding
     * different flow instances never compare equal. The last timestamp is kept twice, as
     * lastTimeStamp (a Long) and rangeLastTimeStamp (a String).
     */
    data class HistoricMessageUiState(
        val isLoading: Boolean,
        val isRefreshing: Boolean,
        val selectedTimePeriodTitle: String,
        val selectedTimePeriod: String,
        val showTimePeriodDropDown: Boolean,
        val dropDownMenus: HashMap<String, MutableList<DropDownSelectorMenu>>,
        val topic: List<String>,
        val selectedStream: String,
        val messagePager: Flow<PagingData<LiveMessageData>>,
        val selectedRange: DropDownSelectorMenu,
        val lastTimeStamp: Long,
        val currentlySelectedFilter: DropDownSelectorMenu,
        val lastFiveMessages: List<LiveMessageData>,
        val rangeLastTimeStamp: String
    )

    /**
     * Joins the historic and live message states. subMenus defaults to an empty list of string
     * pairs.
     */
    data class MessageUiState(
        val subMenus: List<Pair<String,String>> = listOf(),
        val historicMessageUiState: HistoricMessageUiState,
        val liveMessageUiState: LiveMessagingUiState
    )

    /**
     * Every field has a default, so MeRelationState() builds a start state. The default relation
     * is a placeholder MeRelatedData whose inner states are RelationUiState.Idle and
     * RelationListUiState.Idle. totalItem starts at -1, not 0, so a check for zero items does not
     * match the initial value.
     */
    data class MeRelationState(
        val name: String = "",
        val isLoading: Boolean = false,
        val isError: Boolean = false,
        val errorMessage: String = "",
        val meRelationData: MeRelatedData = MeRelatedData(
            "", RecordsDataModel("", mutableListOf(), false), "", "", RelationUiState.Idle,
            moduleName = "", isRefreshing = false, is_bdaas_module = false,
            relationList = RelationListUiState.Idle, isLoading = false
        ),
        val isRefreshing: Boolean = false,
        val selectedTabIndex: Int = 0,
        val totalItem: Int = -1,
        val childScroll: Boolean = false,
        val count:Int = 0
    )

    /**
     * Load state for model relation look-ups; Data wraps the ModelRelationLookUp result.
     */
    sealed class ModelLookUpUiState {
        data object Loading : ModelLookUpUiState()
        data class Data(val lookUpRelationLookUp: ModelRelationLookUp) : ModelLookUpUiState()
        data class Error(val errorMessage: String) : ModelLookUpUiState()
        data object Idle:ModelLookUpUiState()
    }

    /**
     * Same layout and defaults as MeRelationState, minus count, plus the look-up list and its load
     * state, which starts at ModelLookUpUiState.Idle.
     */
    data class ModelRelationsState(
        val name: String = "",
        val isLoading: Boolean = false,
        val isError: Boolean = false,
        val errorMessage: String = "",
        val meRelationData: MeRelatedData = MeRelatedData(
            "", RecordsDataModel("", mutableListOf(), false), "", "", RelationUiState.Idle,
            moduleName = "", isRefreshing = false, is_bdaas_module = false,
            relationList = RelationListUiState.Idle, isLoading = false
        ),
        val isRefreshing: Boolean = false,
        val selectedTabIndex: Int = 0,
        val totalItem: Int = -1,
        val childScroll: Boolean = false,
       val lookUps: List<ModelRelationLookUp.Model> = listOf(),
        val lookUpUiState: ModelLookUpUiState = ModelLookUpUiState.Idle
    )

    /**
     * Implements UiState itself. It pairs a refresh flag with a paging flow of RecordsDataModel.
     */
    data class RelatedListUiState(
        val isRefreshing: Boolean,
        val relatedFlow: Flow<PagingData<RecordsDataModel>>
    ) : UiState

    /**
     * Same first nine fields as MeRelationState, but none has a default, so every value must be
     * given.
     */
    data class RelatedState(
        val name: String,
        val isLoading: Boolean,
        val isError: Boolean,
        val errorMessage: String,
        val meRelationData: MeRelatedData,
        val isRefreshing: Boolean,
        val selectedTabIndex: Int,
        val totalItem: Int,
        val childScroll: Boolean
    )

     /**
      * The single state object of the screen. Fields without defaults must all be passed when it
      * is constructed; only the trailing ones from isFromOverview on can be left out. Network
      * status appears three ways, as networkState, the connectionState flow and
      * isNetworkAvailable, and selectedTabIndex appears here and in several sub-states. Nothing in
      * this type keeps those copies in agreement.
      */
     data class RecordDetailUiState(
        val id: String,
        val deleteUiState: DeleteUiState,
        val associationType : AssociationUiState,
        val startDestination: String,
        val isLivePaused: Boolean,
        val pskey: String,
        val businessCardPskey: String,
        val networkState: ConnectionState,
        val selectedMenu: RecordDetailTreeMenu,
        val showEditMenu: Boolean,
        val recordId: String,
        val treeUiState: TreeDetailResponse,
        val toolbarTitle: String,
        val detailsDataUiState: DetailListUiState,
        val headerUiState: IRecordDetailHeaderUiState,
        val meRelationState: MeRelationState,
        val treeBadgeUiState: Map<String, Int>,
        val moduleMeta: ModuleMetaState,
        val relationListUiState: List<Relations>,
        val pagingRelationState: RelationUiState,
        val relationsWrapperState: RelationsWrapperState,
        val meRelatedListUiState: RelationsWrapperState,
        val relatedMapUiState: RelationsWrapperState,
        val relatedListUiState: MeRelationState,
        val timeLineDataUiState: TimeLineState,
        val modelRelationUiState: ModelRelationsState,
        val messageUiState: MessageUiState,
        val isRefreshing: Boolean,
        val selectedTabIndex: Int,
        val totalItem: Int,
        val parentScroll: Boolean,
        val detailConfigFields: RecordsConfig,
        val overviewDashboardUiState: DashBoardContract.DashBoardUiState,
        val actionInfoMeta: ActionInfoMeta,
        val dataExplorerUiState: DataExplorerUiState,
        val overviewDashboardCommandExecutionState: CommandExecutionState,
        val shouldReload: Boolean,
        val globalNotificationMessage: String,
        val globalNotificationApiName: String,
        val connectionState: Flow<ConnectionStates>,
        val detailFieldUiState: DetailFieldUiState,
        val isInstanceDashBoardEnable: Boolean,
        val selectedDashBoardType: String,
        val attachmentState: DownLoadUiState,
        val modelId: String,
        val module: com.zoho.iot.models.commonModel.Module,
        val connectCommentUiState: ConnectCommentUiState,
        val assignUserState: RecordsContract.AssignUserUiState,
        val actionModes: List<ActionMode>,
        val recordActionLoading:Boolean,
        val isFromOverview: Boolean = false,
        val moduleName: String = "",
        val isNetworkAvailable: Boolean = true,
        val showGlobalBanner: Boolean = false,
        val actions: List<ActionUIState> = emptyList(),
        val statefulRecordDetailsUiState: StatefulRecordDetailsUiState = StatefulRecordDetailsUiState()
    ): UiState

    /**
     * Load state of one relation's categories, held in Relations.relationsCategoriesState; Success
     * carries the loaded ICustomizedRecordMeta list.
     */
    sealed class RelationCategoriesState {
        data object Idle : RelationCategoriesState()
        data object Loading : RelationCategoriesState()
        data object Refreshing : RelationCategoriesState()
        data class Error(val error: String) : RelationCategoriesState()
        data object Empty : RelationCategoriesState()
        data class Success(val data: List< ICustomizedRecordMeta>) : RelationCategoriesState()
    }

    /**
     * Paged relation load state. Data wraps a paging flow rather than a list. Error's code is a
     * String, unlike the Int codes in DownLoadUiState and ActionModeUiState.
     */
    sealed interface RelationUiState {
        data object Idle : RelationUiState
        data class Error(val errorMessage: String, val code: String) : RelationUiState
        data object Empty : RelationUiState
        data object Loading : RelationUiState
        data object Refreshing : RelationUiState

        data class Data(val relationData: Flow<PagingData<ICustomizedRecordMeta>>) : RelationUiState
    }

    /**
     * One expandable relation section. Items are held both as loadedItems and relationRawData
     * lists and as the data paging flow. Expansion is tracked by both expand and isExpanded, so
     * both need updating together.
     */
    data class Relations(
        val name: String,
        val selectedTabIndex: Int,
        val totalCount: Int,
        val count: Int,
        val page: Int,
        val expand: Boolean,
        val loadedCount: Int,
        val perPageCount: Int,
        val relationsCategoriesState: RelationCategoriesState,
        val id: String,
        val apiName: String,
        val fields: RecordsDataModel,
        val isExpanded: Boolean,
        val loadedItems: List<ICustomizedRecordMeta>,
        val lastFetchIndex: Int,
        val moduleName: String,
        val data: Flow<PagingData<ICustomizedRecordMeta>>,
        // Paging window of the shown items: how many remain (limit) after the skipped ones, and
        // how many are still to load from the server (availableCount).
        val limit: Int = 0,
        val skip: Int = 0,
        val availableCount: Int = 0,
        val relationRawData: List<ICustomizedRecordMeta> = emptyList(),
        val isLoading: Boolean = false
    )

    /**
     * Outcome of an alarm action, carried by Effect.AlarmActionState. Loading is the only case
     * without a message.
     */
    sealed interface ResponseState {
        data class Success(val message: String) : ResponseState
        data class Error(val message: String) : ResponseState
        data object Loading : ResponseState
    }

    /**
     * Timeline section. Each paged item is a map from a key to a list of timeline entries. The
     * chosen range is kept as a JSON string, and timeLineActionMap maps a key to a pair of
     * strings.
     */
    data class TimeLineState(
        val name: String,
        val isLoading: Boolean,
        val isError: Boolean,
        val errorMessage: String,
        val meRelationData:  Flow<PagingData<Map<String, List<TimeLineResponse.Timeline>>>>,
        val isRefreshing: Boolean,
        val selectedTabIndex: Int,
        val totalItem: Int,
        val childScroll: Boolean,
        val timePeriods: List<DropDownSelectorMenu>,
        val selectedTimePeriodTitle: String,
        val selectedPeriodApiName: String,
        val showTimePeriodDropDown: Boolean,
        val menuDisplayName: String,
        val selectedDropDownMenu: DropDownSelectorMenu,
        val chosenRangeJson: String,
        val timeLineActionMap: HashMap<String, Pair<String, String>>
    )
}
