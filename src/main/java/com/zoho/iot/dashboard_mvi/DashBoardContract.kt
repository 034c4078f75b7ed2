package com.zoho.iot.dashboard_mvi

import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.dashboard_mvi.actionmodule.ActionShareInfo
import com.zoho.iot.dashboard_mvi.actionmodule.CommonActionData
import com.zoho.iot.dashboard_mvi.customviewgroups.DashboardCvGroupLoadState
import com.zoho.iot.dashboard_mvi.widgetDetails.DropDownSelectorMenu
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.filter.data.remote.FetchFieldValueState
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.mvi.UiState
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.ConnectionState
import kotlinx.coroutines.flow.Flow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Open holder that groups the dashboard's state types; DashBoardManageWidgetState is a sealed
 * class, so a when over it must cover all seven states, and adding one breaks every exhaustive
 * when.
 */
open class DashBoardContract {
    /**
     * Whole-screen state for the dashboard; every field but connectionState, dashboardPinState and
     * dashboardCvGroupLoadState has a default, so those three must be passed when building it.
     * Being a data class, updates are made with copy(), and equality compares every field,
     * including the JSONArray and JSONObject ones, which use reference equality.
     */
    data class DashBoardUiState(
        val title: String = "",
        val id: String = "",
        val dashBoardWidgetState: DashBoardWidgetState = DashBoardWidgetState.Loading,
        val commandExecutionState: CommandExecutionState = CommandExecutionState.Idle,
        val isRefreshing: Boolean = false,
        val networkState: ConnectionState = ConnectionState.Available,
        val dashboardType: DashboardType = DashboardType.NONE,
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
        val timePickerState: DateAndTimePickerUiState = DateAndTimePickerUiState(),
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
        val editActionMeta: CommonActionData = CommonActionData(),
        val editCopyActionMeta: CommonActionData = CommonActionData(),
        val isEnableEditActionPage: Boolean = false,
        val isEnableCloneActionPage: Boolean = false,
        val isEnableCloneDashBoard: Boolean = false,
        val actionDataList: List<String> = emptyList(),
        val shareActionInfo: ActionShareInfo = ActionShareInfo(),
        val enableShareDialog: Boolean = false,
        val enableInvokeAccessDialog: Boolean = false,
        val isDashBoardWidgetSearch: Boolean = false,
        val generateUrlState: GenerateUrlState = GenerateUrlState.Loading,
        val invokeAccessState: InvokeAccessState = InvokeAccessState.Loading,
        val enableFilterApplyButton: Boolean = true,
        val isShowMenu: Boolean = true,
        val isLiveEnable: Boolean = false,
        val filterValue: String = "",
        val instancePreviewData: InstancePreviewClass = InstancePreviewClass(),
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
        val dashboardCvGroupLoadState: DashboardCvGroupLoadState
    ) : UiState

    /**
     * State of the manage-widgets list.
     */
    sealed class DashBoardManageWidgetState {
        /**
         * First load of the manage-widgets list, as opposed to Refreshing, which reloads a list
         * that may already be on screen.
         */
        data object Loading : DashBoardManageWidgetState()

        /**
         * Neutral state with no load in progress and no result to show.
         */
        data object Idle : DashBoardManageWidgetState()

        /**
         * Reload of a list already shown; kept distinct from Loading so the screen can keep
         * existing content while fetching.
         */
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

        /**
         * Default value of dashBoardManageWidgetState in DashBoardUiState, so the manage-widgets
         * list starts here before any load is requested.
         */
        data object Empty : DashBoardManageWidgetState()

        /**
         * Holds the widgets to list. Kept separate from Empty so that a result with no widgets can
         * be shown as Empty rather than as Success with an empty list.
         */
        data class Success(val data: List<ZIotWidget>) : DashBoardManageWidgetState()
    }

}
