/*
 * Declares the dashboard screen's MVI contract: the screen's state, the events the screen sends,
 * and the sealed load-state hierarchies that sit inside that state. DashBoardUiState is one
 * immutable data class that implements UiState. Any change means building a new value, such as
 * with copy(), and each sub-state field holds one case of a sealed type such as
 * DashBoardWidgetState or DrillDownState. Events implement UiEvents and carry only ids and values.
 * Widget and group deletion each come as a pair: a click event that carries the id and a confirm
 * event that carries none. DashBoardState is a second, separate state class with its own defaults
 * for the instance, feature and dashboard lists.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.dashboard_mvi.actionmodule.ActionShareInfo
import com.zoho.iot.dashboard_mvi.actionmodule.CommonActionData
import com.zoho.iot.dashboard_mvi.actionmodule.GroupData
import com.zoho.iot.dashboard_mvi.actionmodule.IdleDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.ProfileUiState
import com.zoho.iot.dashboard_mvi.customviewgroups.DashboardCvGroupLoadState
import com.zoho.iot.dashboard_mvi.widgetDetails.DropDownSelectorMenu
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.filter.data.remote.FetchFieldValueState
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.mvi.UiState
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.ConnectionState
import kotlinx.coroutines.flow.Flow
import org.json.JSONArray
import org.json.JSONObject
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import com.zoho.iot.dashboard_mvi.drilldown.DrillDownData
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.dashboard_mvi.actionmodule.ProfileDetail
import com.zoho.iot.dashboard_mvi.customviewgroups.CvGroupTab

/**
 * Has no state or members of its own; every type is nested, so callers name them as
 * DashBoardContract.Event and so on. Because it is open, it can be subclassed.
 */
open class DashBoardContract {
    /**
     * Nearly every field has a default, so building a first state needs only connectionState,
     * dashboardPinState and dashboardCvGroupLoadState, which have none. The defaults start the
     * main widgets, url generation and invoke access at Loading, and the manage-widget sheet at
     * Empty. As a data class, copy() is shallow: subMenu, instanceObject and the connectionState
     * flow are the same objects in the copy, and equality compares them with their own equals.
     * editActionMeta and editCopyActionMeta both start as equal IdleDashBoard values with blank
     * strings, an empty list, false flags and ProfileUiState.Idle.
     */
    data class DashBoardUiState(
        val title: String = "",
        val id: String = "",
        val dashBoardWidgetState: DashBoardWidgetState = DashBoardWidgetState.Loading,
        val commandExecutionState: CommandExecutionState = CommandExecutionState.Idle,
        val isRefreshing: Boolean = false,
        val networkState: ConnectionState = ConnectionState.Available,
        val dashboardType: DashboardType = DashboardType.group,
        val startDestination: ZohoIotDestinations = ZohoIotDestinations.Dashboard,
        val isGroupedModule: Boolean = false,
        val menuAsStr: String = "",
        val subMenu: JSONArray = JSONArray(),
        val selectedSubMenu: String = "",
        val isStartDestinationModule: Boolean = false,
        val instanceData: CustomViewTextUiState = CustomViewTextUiState(),
        val isFilterMode: Boolean = false,
        val filterFields: FilterFieldState = FilterFieldState.Idle,
        val previousFilterIds: List<FieldMeta> = emptyList(),
        val searchFilterFields: FilterFieldState = FilterFieldState.Idle,
        val isFilterSearchOn: Boolean = false,
        val isFilterApplied: Boolean = false,
        val isFilterOn: Boolean = false,
        val filtersAppliedCount: Int = 0,
        val enableClearFilter: Boolean = false,
        val fetchFieldValues: Map<String, FetchFieldValueState> = emptyMap(),
        val allowedValuesFilterKey: Map<String, AllowedValueKeyMeta> = emptyMap(),
        val filterValidationErrorOccurred: Boolean = false,
        val timePickerState: DateAndTimePickerUiState = DateAndTimePickerUiState.Hidden,
        val categoryId: String = "",
        val apiName: String = "",
        val customViewTextUiState: CustomViewTextUiState = CustomViewTextUiState(),
        val isSearchOn: Boolean = false,
        val isReloadingPage: Boolean = false,
        val shouldReload: Boolean = false,
        val globalNotificationMessage: String = "",
        val globalNotificationApiName: String = "",
        val isGlobalPeriod: Boolean = false,
        val globalPeriod: GlobalPeriod = GlobalPeriod(),
        val timePeriods: List<DropDownSelectorMenu> = emptyList(),
        val connectionState: Flow<ConnectionStates>,
        val enableManageWidget: Boolean = true,
        val manageWidgetSearchEnable: Boolean = false,
        val dashBoardManageWidgetState: DashBoardManageWidgetState = DashBoardManageWidgetState.Empty,
        val manageWidgetSearchText: String = "",
        val editActionMeta: CommonActionData = IdleDashBoard("", "", "", "", GroupData("", ""), arrayListOf(), "", false, ProfileUiState.Idle, false),
        val editCopyActionMeta: CommonActionData = IdleDashBoard("", "", "", "", GroupData("", ""), arrayListOf(), "", false, ProfileUiState.Idle, false),
        val isEnableEditActionPage: Boolean = false,
        val isEnableCloneActionPage: Boolean = false,
        val isEnableCloneDashBoard: Boolean = false,
        val actionDataList: List<String> = emptyList(),
        val shareActionInfo: ActionShareInfo = ActionShareInfo("", "", ""),
        val enableShareDialog: Boolean = false,
        val enableInvokeAccessDialog: Boolean = false,
        val isDashBoardWidgetSearch: Boolean = false,
        val generateUrlState: GenerateUrlState = GenerateUrlState.Loading,
        val invokeAccessState: InvokeAccessState = InvokeAccessState.Loading,
        val enableFilterApplyButton: Boolean = true,
        val isShowMenu: Boolean = true,
        val isLiveEnable: Boolean = false,
        val filterValue: String = "",
        val instancePreviewData: InstancePreviewClass = InstancePreviewClass(false, "", "", ""),
        val selectedInstanceModelType: String = "",
        val isLivePaused: Boolean = false,
        val instanceImageUrl: String = "",
        val instanceObject: JSONObject = JSONObject(),
        /**
         * Drill-down state keyed by id.
         */
        val drillDownData: Map<String, DrillDownState> = emptyMap(),
        /**
         * Field id of the row whose inline child table is expanded; empty when none is.
         */
        val expandedInlineFieldId: String = "",
        /**
         * Widget pin state of the dashboard.
         */
        val dashboardPinState: DashboardPinState,
        val treeId: String = "",
        val menuId: String = "",
        val isPinned: Boolean = false,
        val dashboardCvGroupLoadState: DashboardCvGroupLoadState,
        /** Whether the instance list sheet is shown. */
        val showInstanceList: Boolean = false,
        /** A dashboard load or custom view fetch is in progress. */
        val isLoading: Boolean = false,
        /** Whether the dashboard menu is open. */
        val isMenuExpanded: Boolean = false,
        /** Custom view (entity) chosen for the dashboard, its id and its name. */
        val selectedCvId: String = "",
        val selectedCvText: String = "",
        /** Whether the group categories load shows its loader. */
        val showLoader: Boolean = false,
        /** The filter criteria have been fetched once. */
        val isFilterLoaded: Boolean = false,
        /** Whether the global notification banner is shown. */
        val isGlobalBanner: Boolean = false,
        /** Custom view groups are being loaded. */
        val isCvGroupLoading: Boolean = false,
        /** Whether the generate-url dialog is open. */
        val isGenerateUrlDialogOpen: Boolean = false,
        /** The screen is resumed (in the foreground). */
        val isResumed: Boolean = false,
        /** Name of the dashboard type chosen in the type switch. */
        val dashBoardTypeName: String = "",
        /** Whether the clock (period) dialog is open. */
        val showClockDialog: Boolean = false,
        /** The period widgets' data has been loaded. */
        val isPeriodDataLoaded: Boolean = false,
        /** Taps on the refresh and back buttons, as the screen reports them. */
        val isRefreshButtonClicked: Boolean = false,
        val isBackButtonClicked: Boolean = false,
        /** Whether the dashboard's detail view is expanded. */
        val isDashboardDateilViewExpand: Boolean = false,
        /** Whether the global notification banner is drawn with a stroke (after a refresh). */
        val isStrokeEnabledForGlobalNotification: Boolean = false,
        /** Filter fields of the alarm filter. */
        val alarmFilterFieldState: FilterFieldState = FilterFieldState.Idle,
        /** Which pickers the map filter offers: reference, date-time and status. */
        val isRefPickerMapEnable: Boolean = false,
        val isDateTimePickerMapEnable: Boolean = false,
        val isStatusPickerMapEnable: Boolean = false,
        /** Column count of the dashboard grid. */
        val dashboardIdColFlow: Int = 0,
        /** Record of the dashboard, for drill-downs of record dashboards. */
        val recordId: String = "",
        /** Drill-down modal: whether it is shown, the chart it was opened from and its period. */
        val drillDownModalVisibility: Boolean = false,
        val chartData: List<Any>? = null,
        val isPeriodSelectionDrillDown: Boolean = false,
        val drillDownPeriodData: ZIotDrillDownModal? = null,
        val drillDownPeriodCriteria: ValuesItem? = null,
        /** Period modal of a drill-down: whether it is shown, its view, module, chart and criteria. */
        val periodModalVisibility: Boolean = false,
        val periodViewId: String = "",
        val modalModuleName: String = "",
        val chartPos: Int = 0,
        val periodCriteria: String? = null,
        /** KPI results per widget id and the period side bar's state with its defaults. */
        val kpiData: Map<String, ZIotKPIModal> = emptyMap(),
        val state: State = State.Idle,
        val periodPosition: String = "",
        val existChartType: String = "",
        val chartSubTypePos: Int = 0,
        val burnRate: String = "",
        val burnRateDescription: String = ""
    ) : UiState

    /**
     * Load state of the manage-widget sheet; DashBoardUiState starts it at Empty, not at Idle or
     * Loading. Empty and EmptyData are distinct cases, so an exhaustive when over this type has to
     * handle both.
     */
    sealed class DashBoardManageWidgetState {
        data object Loading : DashBoardManageWidgetState()

        /**
         * A plain object rather than a data object: it is still a singleton and matches with is or
         * ==, but its toString is the default one, not its name.
         */
        object EmptyData : DashBoardManageWidgetState()

        data object Idle : DashBoardManageWidgetState()

        data object Refreshing : DashBoardManageWidgetState()

        /**
         * State indicating no network is available
         */
        data object NoNetWork : DashBoardManageWidgetState()

        /**
         * State for remote api Error
         * @param error: Error message to display to the user
         * @param code: Error code
         * @param title: Title for the error
         */
        data class Error(val error: String, val code: Int, val title: String) :
            DashBoardManageWidgetState()

        data object Empty : DashBoardManageWidgetState()

        /**
         * Widgets listed in the sheet, of the same ZIotWidget type that
         * DashBoardWidgetState.Success holds.
         */
        data class Success(val data: List<ZIotWidget>) : DashBoardManageWidgetState()
    }

    /**
     * The dashboard's global period: its label, its key and, for a custom range, the range's JSON.
     * Every field defaults to empty, so GlobalPeriod() carries no period.
     */
    data class GlobalPeriod(
        val label: String = "",
        val key: String = "",
        val customJson: String = ""
    )

    /**
     * Bundles what the instance picker sheet needs: the load state, the chosen name, whether the
     * sheet is shown, and the search flag with its own SearchUiState. Search results therefore sit
     * apart from the full list held in instanceUiState.
     */
    data class InstanceModelData(
        val instanceUiState: InstanceUiState,
        val selectedInstanceName: String,
        val isShowBottomSheetUi: Boolean,
        val isSearchOn: Boolean,
        val searchState: SearchUiState
    )

    /**
     * One load of instances: the Instance list paired with a DisplayField. The snake_case property
     * names stand as they are.
     */
    data class InstanceModel(val data: List<Instance>, val display_field: DisplayField) {
        /** Dashboard of an instance, as DashboardInfo carries it. */
        data class DashboardDetail(val id: String, val name: String)
    }

    /**
     * One entry of the instance list and of search results; both InstanceModel and
     * SearchUiState.Success hold lists of it.
     */
    data class Instance(val id: String, val name: String, val record_image: String)

    /**
     * Paging values count, page and per_page as Ints, with more_records as a Boolean.
     */
    data class Info(
        val count: Int,
        val more_records: Boolean,
        val page: Int,
        val per_page: Int
    )

    /**
     * Main load state of the dashboard widgets; DashBoardUiState starts it at Loading. Refreshing
     * is its own case here, apart from the separate isRefreshing flag in the state, so the two are
     * set independently.
     */
    sealed class DashBoardWidgetState {
        data object Idle : DashBoardWidgetState()

        data object Loading : DashBoardWidgetState()

        data object Refreshing : DashBoardWidgetState()

        data object Empty : DashBoardWidgetState()

        data object NoNetWork : DashBoardWidgetState()

        /**
         * Failed load: the message shown, the HTTP code (403 shows the no-permission view) and a
         * title or error type.
         */
        data class Error(val error: String, val errorCode: Int, val errorType: String) : DashBoardWidgetState() {
            /**
             * Alias of errorCode, so code reads the same value under the name that
             * DashBoardManageWidgetState.Error uses; a 403 gives 403 through either name.
             */
            val code: Int get() = errorCode
        }

        /** The dashboard's widgets, in the order they are drawn. */
        data class Success(val data: List<ZIotWidget>) : DashBoardWidgetState()
    }

    /** Group name with its pin items */
    data class DashboardGroupCategories(val name: String, val pinItems: List<DashboardPinItems>)

    /**
     * Request state of url generation; DashBoardUiState starts it at Loading. Idle and Loading are
     * plain objects while Success and Error are data objects, and matching by is or == behaves the
     * same for both kinds.
     */
    sealed class GenerateUrlState {
        /** The url was generated; the url itself is kept in shareActionInfo. */
        data object Success : GenerateUrlState()
        object Idle : GenerateUrlState()
        object Loading: GenerateUrlState()
        data object Error : GenerateUrlState()
    }

    /**
     * Shared by three fields that start differently: DashBoardUiState.invokeAccessState begins at
     * Loading, while DashBoardState's invokeAccessState and saveExplorerState begin at Idle.
     */
    sealed class InvokeAccessState {
        object Idle : InvokeAccessState()
        object Loading : InvokeAccessState()
        data object Success : InvokeAccessState()
        data object Error : InvokeAccessState()
    }

    @Stable
    sealed class SearchUiState {
        data object Idle : SearchUiState()

        data object Loading : SearchUiState()

        data class Success(val data: List<Instance>) : SearchUiState()

        data class Error(val error: String) : SearchUiState()
    }

    /**
     * Five strings handed on together: the dashboard id, the chosen instance by id and name, the
     * module and the global period key. All are non-null, so an absent value has to be given as
     * some string, such as an empty one.
     */
    @Stable
    data class SigmaPassData(
        val dashBoardId: String,
        val instanceId: String,
        val instanceName: String,
        val module: String,
        val globalPeriodKey: String
    )

    /**
     * Flags of one dashboard in the pin list; the four booleans are separate fields, each read on
     * its own, and type is kept as a free string.
     */
    @Stable
    data class PinInfo(
        val name: String,
        val id: String,
        val isFavourite: Boolean,
        val isDefault: Boolean,
        val isPinned: Boolean,
        val isTemplate: Boolean,
        val type: String
    )

    /**
     * Pairs a dashboard's id and name with a device id; selectedDeviceId is null when none is
     * given.
     */
    data class DashboardInfo(
        val dashboardDetail: InstanceModel.DashboardDetail,
        val selectedDeviceId: String? = null
    )

    /**
     * Drill-down state of one entry in drillDownData. LoadingMore keeps the rows already fetched
     * while the next page is requested, so the drawn list can stay, and Success holds them
     * afterwards; Idle and Loading carry no rows. The events about it, GetDrillDownData,
     * LoadMoreDrillDown and ClearDrillDown, each carry a widgetId.
     */
    sealed class DrillDownState {
        data object Idle : DrillDownState()
        data object Loading : DrillDownState()

        data class LoadingMore(val data: DrillDownData) : DrillDownState()
        data class Success(val data: DrillDownData) : DrillDownState()
        /**
         * Carries the message that the request failed with.
         */
        data class Error(val message: String) : DrillDownState()
    }

    /**
     * Every user action the dashboard screen reports. Most carry their ids as strings, and the
     * ones with empty bodies are singletons, so two sends of one are equal. A few are plain
     * objects rather than data objects, which changes only their toString.
     */
    sealed class Event : UiEvents {
        /**
         * Carries the custom view key and id of the group whose expansion is toggled.
         */
        data class ChangeGroupExpand(val cvKey : String, val cvId : String) : Event()
        /**
         * Drops one widget's drill-down. The widgetId is its only value, so clearing needs none of
         * the series, measure or period of the earlier request.
         */
        data class ClearDrillDown(val widgetId: String) : Event()

        /** Opens a widget's drill-down: the series, measure and period of the tapped point. */
        data class GetDrillDownData(
            val widgetId: String,
            val seriesKey: String,
            val measureId: String,
            val measureDataId: String,
            val isCompareWithDrillDown: Boolean,
            val period: String,
            val sliceKey: String,
            val aggregation: String
        ) : Event()

        /** Next page of a widget's drill-down, with the same values as GetDrillDownData. */
        data class LoadMoreDrillDown(
            val widgetId: String,
            val seriesKey: String,
            val measureId: String,
            val measureDataId: String,
            val isCompareWithDrillDown: Boolean,
            val period: String,
            val sliceKey: String,
            val aggregation: String
        ) : Event()

        /** A filter event, handed on to the filter state manager. */
        data class Filter(val event: FilterEvent) : Event()

        /**
         * Carries no id or flag, unlike NonModuleFavouriteAction and OnCvGroupFavourite, which
         * name their target and the new isFav value.
         */
        data object FavouriteAction : Event()

        /**
         * Another of the payload-free sheet events; ShowBottomSheet, OnShowBottomSheet and
         * OnHideBottomSheet are separate cases to match.
         */
        data object HideBottomSheet : Event()

        /**
         * Payload-free; onRefresh is a separate case with no payload either.
         */
        data object GlobalRefresh : Event()

        data object HideGlobalBanner : Event()

        /** A pinned dashboard chosen from the pin list. */
        data class GetDashboardCustomPin(val menuItemId: String, val menuItemText: String) : Event()
        /**
         * Takes only a widgetId, as ResetCommandExecutionState does, while the state holds a
         * single commandExecutionState.
         */
        data class ChangeCommandExecutionStateToIdle(val widgetId: String) : Event()
        /**
         * Carries both the type key and its display name; the state keeps a dashBoardTypeName
         * string beside dashboardType.
         */
        data class ChangeDashBoardType(val dashBoardType : String, val dashBoardTypeName : String) : Event()
        data object CancelShareDialog : Event()
        data object CancelManageWidget : Event()

        /**
         * Turns search on or off for custom dashboards; each query then arrives in
         * CustomDashboardSearchText.
         */
        data class CustomDashboardSearchOn(val isSearching: Boolean) : Event()

        data class CustomDashboardSearchText(val query: String) : Event()

        data class CustomViewListExpand(val cvString: String): Event()

        data class CustomViewMenuItemClicked(val menuItemId: String, val menuItemText: String) :
            Event()

        /**
         * Runs a command on a widget: value is the input string, commandId names the command and
         * widgetId the widget.
         */
        data class CommandExecuteAction(val value: String, val commandId: String, val widgetId: String) : Event()

        /**
         * Carries the whole widget rather than its id, together with the wanted expanded flag;
         * SplitExpandCard is the variant for card data plus a widget list.
         */
        data class ExpandCard(val aWidget: ZIotWidget, val isExpand: Boolean) : Event()

        data class EnableManageWidgetSheet(val enable: Boolean) : Event()

        /**
         * This event and the two after it open or close an edit control and carry the
         * CommonActionData being edited, so the edit draft travels inside the event.
         */
        data class EnableGlobalPeriodDropDown(val enable: Boolean, val data: CommonActionData) : Event()

        data class EnablePermissionDropDown(val enable: Boolean, val data: CommonActionData) : Event()

        data class EnableModelCheckBox(val enable: Boolean, val data: CommonActionData): Event()

        /**
         * Payload is only the wanted on or off value; the clone page has its own event right
         * after.
         */
        data class EnableEditActionPage(val enable: Boolean): Event()

        data class EnableCloneActionPage(val enable: Boolean): Event()

        data object DeleteDashboard: Event()

        /**
         * Widget search uses two payload-free events for on and off, unlike ManageWidgetSearchOn,
         * which takes a Boolean.
         */
        data object EnableWidgetSearch: Event()

        data object DisableWidgetSearch: Event()

        /**
         * Marks a dashboard in a custom view group as default; the name is sent along with the id.
         */
        data class OnCvGroupMakeDefault(
            val dashboardId: String,
            val dashboardName: String
        ) : Event()

        data class OnCvGroupFavourite(
            val isFav: Boolean,
            val dashboardId: String
        ) : Event()

        /**
         * Carries only the group id, so it names the group but gives no expanded flag;
         * OnGroupExpansionChange carries both.
         */
        data class OnCvGroupExpand(val groupId: String) : Event()

        data class OnCvGroupDashboardSelected(
            val dashboardId: String,
            val dashboardName: String
        ) : Event()

        /**
         * Carries the custom view's id with its title and header strings.
         */
        data class MakeMeDefault(
            val cvId: String,
            val cvTitle: String,
            val cvHeader: String
        ) : Event()

        /**
         * Favourite toggle outside a module, carrying the new isFav value, the ids, the group
         * title and the report item as CustomViewCategories.
         */
        data class NonModuleFavouriteAction(
            val isFav: Boolean,
            val id: String,
            val titleId: String,
            val groupTitle: String,
            val reportItemData: CustomViewCategories
        ) : Event()

        data class ManageWidgetSearchOn(val isSearching: Boolean) : Event()

        data class ManageWidgetSearchText(val query: String) : Event()

        data class OnCvGroupSearchOn(val isSearching: Boolean) : Event()

        /**
         * Opens the alarm overview for one record of an entity within a widget. entityIndex is an
         * Int position and the rest are string ids. OnAlarmOverviewButtonDismiss closes it by
         * widgetId alone.
         */
        data class OnAlarmOverviewButtonClick(
            val entityId: String,
            val recordId: String,
            val widgetId: String,
            val entityIndex: Int
        ) : Event()

        data class OnAlarmOverviewButtonDismiss(val widgetId: String) : Event()

        data object OnGetFilterCriteria : Event()

        /**
         * The OnDashBoardEdit events each carry one change plus the CommonActionData it applies
         * to; here isChecked is the new checkbox value for the named filter field.
         */
        data class OnDashBoardEditFilterDataAdd(
            val name: String,
            val id: String,
            val isChecked: Boolean,
            val data: CommonActionData,
        ) : Event()

        data class OnDashBoardEditGlobalPeriod(
            val key: String,
            val label: String,
            val data: CommonActionData,
        ) : Event()

        data class OnDashBoardEditTextChanges(
            val apiName: String,
            val value: String,
            val data: CommonActionData,
        ) : Event()

        data class OnDashBoardEditPermission(
            val profileData: ProfileDetail,
            val isChecked: Boolean,
            val data: CommonActionData,
        ) : Event()

        /**
         * Submits the edited CommonActionData; OnDashBoardUpdateCancel carries nothing.
         */
        data class OnDashBoardUpdate(
            val data: CommonActionData,
        ) : Event()

        data object OnDashBoardUpdateCancel : Event()

        data object OnDashBoardInvokeAccess : Event()

        data object OnDashBoardShareEnable : Event()

        /**
         * Carries the raw search text; an empty string is still a valid value.
         */
        data class OnDashBoardWidgetSearch(
            val searchText: String,
        ) : Event()

        data class OnDashBoardClone(val data: CommonActionData) : Event()

        data class OnDashBoardGetUrl(val value: String, val timeLine: String) : Event()

        /**
         * Carries the chosen CvGroupTab itself rather than an index.
         */
        data class OnCvGroupTabChanged(val tab: CvGroupTab) : Event()

        data class OnCvGroupSearchText(val query: String) : Event()

        /**
         * The widget click events below each carry the widget's id, the only key they give for
         * finding the widget; metadata clicks add a title and label, and alert clicks add an
         * instanceId.
         */
        data class OnWidgetItemClickEvent(
            val widgetId: String): Event()

        data class OnEditButtonClickEvent(val widgetId: String): Event()

        data class OnWidgetItemMetaDataClickEvent(val widgetId: String, val metaDataTitle: String, val metaDataLabel: String): Event()

        data class OnWidgetItemAlertsClickEvent(val widgetId: String, val instanceId: String): Event()

        data class OnMenuButtonClickEvent(val widgetId: String): Event()

        data class OnChartsOverlayMenuButtonClickEvent(val widgetId: String): Event()

        /**
         * Carries both the name and the id of the chosen instance.
         */
        data class OnInstanceSelected(val instanceName:String, val instanceID: String):Event()

        //widget deletion related
        data class DeleteWidgetClickEvent(val widgetId: String) : Event()

        /**
         * Carries no id; in deletion the widget id travels only in DeleteWidgetClickEvent.
         */
        object DeleteWidget : Event()

        //group deletion related
        data class DeleteGroupClickEvent(val groupId: String) : Event()

        /**
         * Carries no id; the group id travels only in DeleteGroupClickEvent.
         */
        object DeleteGroup: Event()

        // command related events
        data class SetCommandUpdatedValue(val widgetId: String, val value: String): Event()

        /**
         * Carries no value; a widget's value arrives separately in SetCommandUpdatedValue.
         */
        data class OnExecuteCommandButtonClick(val widgetId: String): Event()

       /**
        * Carries the ResponseStatus to show for one widget.
        */
       data class ShowStatus(val widgetId: String, val status:ResponseStatus) : Event()

       data class ResetCommandExecutionState(val widgetId: String) : Event()

        /**
         * Turns one widget's status display on or off.
         */
        data class SetWidgetStatus(val widgetId: String, val showStatus: Boolean): Event()

        //gauge related events
       data class UpdateGaugeData(val widgetId: String, val gaugeData: List<List<Any>>): Event()

        //manage widget detail sheet events
        data object SaveManageWidget : Event()

        data object ShowBottomSheet: Event()

        data object OnShowBottomSheet: Event()

        data object OnHideBottomSheet: Event()

        //map widget related events
        data class SetMapWidgetLocationData(val widgetId: String, val location: LocationData): Event()

        /**
         * Plain payload-free object; every send is the same instance.
         */
        object HideErrorStatus: Event()

        //global time picker
        data class OnGlobalPeriodClickEvent(
            val period: PeriodDropDownMenu,
            val isCustomPeriod: Boolean,
            val customJson: String
        ): Event()

        /**
         * Per-widget period change: the period key with its label, plus the whole widget.
         * GlobalPeriod keeps the same key and label pair for the dashboard-wide period.
         */
        data class OnTimePeriodClickEvent(
            val widgetId: String,
            val period: String,
            val periodLabel: String,
            val aWidget: ZIotWidget
        ): Event()

        /**
         * Message and api name of the banner; the state has globalNotificationMessage and
         * globalNotificationApiName fields for the same two strings.
         */
        data class ShowGlobalBanner(
            val message: String,
            val apiName: String
        ): Event()

        /**
         * fieldId is nullable, while expandedInlineFieldId in the state uses an empty string for
         * none.
         */
        data class OnInlineDropdownExpanded(val fieldId: String?) : Event()

        data class OnGroupExpansionChange(
            val groupId: String,
            val isExpanded: Boolean
        ): Event()

        /**
         * Carries the org thing id with the case id and name, all strings.
         */
        data class UpdateCvGroupCase(val orgThingDmId: String, val caseId: String, val caseName: String): Event()

        data object RefreshCvGroupList: Event()

        /**
         * Lifecycle pair with OnResumeCallBack; the state's isResumed and isLivePaused are the
         * flags for foreground and paused live data.
         */
        data object OnPauseCallBack: Event()

        data object OnResumeCallBack: Event()

        // keep all the events which needed on the UI
        data class UpdateSearchOn(val isSearching: Boolean) : Event()

        /**
         * Carries the search string as typed.
         */
        data class UpdateSearchText(val searchable: String) : Event()

        /**
         * The name keeps its lower-case start; it is a separate case from GlobalRefresh.
         */
        data object onRefresh : Event()

        /**
         * Carries a JSONObject, while the state keeps the sub menus as a JSONArray in subMenu and
         * the chosen one as a string.
         */
        data class UpdateDashboardSubMenu(val menuJSONObject: JSONObject) : Event()

        /**
         * Card data to expand or collapse, with the full widget list passed alongside.
         */
        data class SplitExpandCard(
            val aWidget: ZIotCardData, val isExpand: Boolean,
            val listWidget: List<ZIotWidget>,
        ) : Event()
    }

    sealed class Effect : UiEffect {

    }

    /**
     * One row of the pin list: a type string, its PinInfo and whether it is selected.
     */
    data class DashboardPinItems(val type: String,
                                 val pinInfo: PinInfo,
                                 val isSelected: Boolean)

    /**
     * Load state of the pin list. DashBoardUiState gives it no default, so every state must be
     * built with a starting case. Error keeps the Throwable itself, where the other Error types
     * keep strings.
     */
    sealed class DashboardPinState {
        object Idle : DashboardPinState()

        data object Loading : DashboardPinState()

        data object NoNetWork : DashboardPinState()
        object Refreshing: DashboardPinState()
        data class Error(val exception: Throwable) : DashboardPinState()
        /**
         * One DashboardGroupCategories per group name, each holding that group's pin items.
         */
        data class Success(val data: List<DashboardGroupCategories>) : DashboardPinState()

        data object Empty : DashboardPinState()
    }

    /**
     * The api name and id of a field, both strings.
     */
    data class DisplayField(val api_name : String,val id : String)

    @Immutable
    data class DashBoardState(
        val instanceBasicInfo: InstanceBasicInfo? = null,
        val instanceUiState: InstanceUiState = InstanceUiState.Idle,
        val invokeAccessState: InvokeAccessState = InvokeAccessState.Idle,
        val saveExplorerState: InvokeAccessState = InvokeAccessState.Idle,
        val featureList: List<DashBoardFeatures> = emptyList(),
        val selectedFeatureItemId: String? = null,
        val dashBoardList: List<DashBoardListItem> = emptyList(),
        val selectedDashBoardItemId: String? = null,
        val toggleFeatureCollapseState: ToggleCollapseState = ToggleCollapseState.Idle,
        val toggleDashBoardListCollapseState: ToggleCollapseState = ToggleCollapseState.Idle,
        val createDashboardState: CreateDashboardState = CreateDashboardState(),
        val certValidityInDaysState: CertValidityState = CertValidityState.Unknown,
        val moduleType: ModuleType = ModuleType.Unknown,
        val selectedDeviceId: String? = null,
        val currentGlobalPeriodKey: String? = null
    )

    /**
     * Name, id and icon of one instance, all strings.
     */
    @Immutable
    data class InstanceBasicInfo(
        val instanceName: String,
        val instanceId: String,
        val instanceIcon: String
    )

    /**
     * Load state of the instance list; DashBoardState starts it at Idle, and Success holds the
     * whole InstanceModel, including its DisplayField.
     */
    @Stable
    sealed class InstanceUiState {
        data object Idle : InstanceUiState()

        data object Loading : InstanceUiState()

        data class Success(val data: InstanceModel) : InstanceUiState()

        data object Empty : InstanceUiState()

        data class Error(val error: String) : InstanceUiState()

        data object NoNetWork : InstanceUiState()
    }

}


// -------------------------------------------------------------------------------------------------
// CONTRACT (MVI)
// -------------------------------------------------------------------------------------------------

