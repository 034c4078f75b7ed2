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
 * Groups the sealed state types used by the dashboard screen, and the UiState that holds one value
 * of each.
 */
class DashBoardContract{
    /**
     * Has no subclasses of its own here. Any subclass must be declared in the same package and
     * module, because the class is sealed.
     */
    sealed class DashBoardWidgetState

    /**
     * The UI can tell every outcome apart with an exhaustive when, without an else branch.
     */
    sealed class GenerateUrlState {
        /**
         * As a data class, two Success values with the same url compare equal.
         */
        data class Success(val url : String) : GenerateUrlState()
        object Idle : GenerateUrlState()
        object Loading: GenerateUrlState()
        /**
         * The exception is optional and defaults to null, so an Error may carry no cause.
         */
        class Error(val exception: Throwable? = null) : GenerateUrlState()
    }

    sealed class InvokeAccessState {
        object Idle : InvokeAccessState()
        object Loading : InvokeAccessState()
        /**
         * This is not a data class, so two Success values with the same message are still unequal.
         * Each one counts as a new state.
         */
        class Success(val message : String) : InvokeAccessState()
        /**
         * The cause may be null, as in GenerateUrlState.Error.
         */
        class Error(val exception: Throwable? = null) : InvokeAccessState()
    }

    /**
     * These values are kept per key in the drillDownData map, so each entry has its own progress.
     */
    sealed class DrillDownState {
        data object Idle : DrillDownState()
        data object Loading : DrillDownState()
        data object Success : DrillDownState()
        /**
         * Unlike the other Error types, this one requires a non-null throwable.
         */
        data class Error(val throwable: Throwable) : DrillDownState()
    }

    /**
     * Refreshing is the only in-progress value. There is no separate Loading state.
     */
    sealed class DashboardPinState {
        object Idle : DashboardPinState()
        object Refreshing: DashboardPinState()
        data class Error(val exception: Throwable) : DashboardPinState()
        object Success: DashboardPinState()
    }

    /**
     * EmptyData is separate from Success, so an empty result can be shown differently from a
     * filled one.
     */
    sealed class DashBoardManageWidgetState {
        object Idle : DashBoardManageWidgetState()
        object Loading: DashBoardManageWidgetState()
        object EmptyData : DashBoardManageWidgetState()
        object Success : DashBoardManageWidgetState()
        /**
         * This takes an Exception rather than a Throwable. An Error or any other non-Exception
         * Throwable cannot be wrapped here directly.
         */
        data class Error(val exception: Exception) : DashBoardManageWidgetState()
    }

    /**
     * Every field is nullable and defaults to null, so GlobalPeriod() carries no period, start or
     * end. Callers must handle each field being absent.
     */
    data class GlobalPeriod(
        val timePeriod: String? = null,
        val startTime: String? = null,
        val endTime: String? = null
    )

    // State of the dashboard screen.
    data class DashBoardUiState(
        val title: String,
        val id: String,
        val dashBoardWidgetState: DashBoardWidgetState,
        val commandExecutionState: CommandExecutionState,
        val isRefreshing: Boolean,
        val networkState: ConnectionState,
        val dashboardType: DashboardType,
        val startDestination: ZohoIotDestinations,
        val isGroupedModule: Boolean,
        val menuAsStr: String,
        val subMenu: JSONArray,
        val selectedSubMenu: String,
        val isStartDestinationModule: Boolean,
        val instanceData: CustomViewTextUiState,
        val isFilterMode: Boolean,
        val filterFields: FilterFieldState,
        val previousFilterIds: List<FieldMeta>,
        val searchFilterFields: FilterFieldState,
        val isFilterSearchOn: Boolean,
        val isFilterApplied: Boolean,
        val isFilterOn: Boolean,
        val filtersAppliedCount: Int,
        val enableClearFilter: Boolean,
        val fetchFieldValues: Map<String, FetchFieldValueState>,
        val allowedValuesFilterKey: Map<String, AllowedValueKeyMeta>,
        val filterValidationErrorOccurred: Boolean,
        val timePickerState: DateAndTimePickerUiState,
        val categoryId: String,
        val apiName: String,
        val customViewTextUiState: CustomViewTextUiState,
        val isSearchOn: Boolean,
        val isReloadingPage: Boolean,
        val shouldReload: Boolean,
        val globalNotificationMessage: String,
        val globalNotificationApiName: String,
        val isGlobalPeriod: Boolean,
        val globalPeriod: GlobalPeriod,
        val timePeriods: List<DropDownSelectorMenu>,
        val connectionState: Flow<ConnectionStates>,
        val enableManageWidget: Boolean,
        val manageWidgetSearchEnable: Boolean,
        val dashBoardManageWidgetState: DashBoardManageWidgetState,
        val manageWidgetSearchText: String,
        val editActionMeta: CommonActionData,
        val editCopyActionMeta: CommonActionData,
        val isEnableEditActionPage: Boolean,
        val isEnableCloneActionPage: Boolean,
        val isEnableCloneDashBoard: Boolean,
        val actionDataList: List<String>,
        val shareActionInfo : ActionShareInfo,
        val enableShareDialog: Boolean,
        val enableInvokeAccessDialog: Boolean,
        val isDashBoardWidgetSearch: Boolean,
        val generateUrlState: GenerateUrlState,
        val invokeAccessState: InvokeAccessState,
        val enableFilterApplyButton: Boolean,
        val isShowMenu: Boolean,
        val isLiveEnable: Boolean,
        val filterValue: String,
        val instancePreviewData: InstancePreviewClass,
        val selectedInstanceModelType: String,
        val isLivePaused: Boolean,
        val instanceImageUrl: String,
        val instanceObject: JSONObject,
        val drillDownData: Map<String, DrillDownState>,
        val expandedInlineFieldId : String,
        val dashboardPinState: DashboardPinState,
        val treeId: String,
        val menuId: String,
        val isPinned: Boolean,
        val dashboardCvGroupLoadState: DashboardCvGroupLoadState
    ) : UiState
}
