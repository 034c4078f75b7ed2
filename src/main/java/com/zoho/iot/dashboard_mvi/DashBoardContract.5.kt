package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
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

// -------------------------------------------------------------------------------------------------
// CONTRACT (MVI)
// -------------------------------------------------------------------------------------------------

@Immutable
@Stable
class DashBoardContract {

    @Immutable
    @Suppress(names = arrayOf("DataClassContainsFunctions"))
    // -----------------------------
    // UI STATE
    // -----------------------------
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
        val shareActionInfo: ActionShareInfo,
        val enableShareDialog: Boolean,
        val enableInvokeAccessDialog: Boolean,
        val isDashBoardWidgetSearch: Boolean,
        val generateUrlState: GenerateUrlState,
        val invokeAccessState: InvokeAccessState,
        val enableFilterApplyButton: Boolean,
        val isShowMenu: Boolean,

        // Instance preview and live view
        val isLiveEnable: Boolean,
        val filterValue: String,
        val instancePreviewData: InstancePreviewClass,
        val selectedInstanceModelType: String,
        val isLivePaused: Boolean,
        val instanceImageUrl: String,
        val instanceObject: JSONObject,

        // Drill-down
        val drillDownData: Map<String, DrillDownState>,
        val expandedInlineFieldId: String,

        val dashboardPinState: DashboardPinState,
        val treeId: String,
        val menuId: String,
        val isPinned: Boolean,
        /** Loading state of the custom view groups */
        val dashboardCvGroupLoadState: DashboardCvGroupLoadState,
    ) : UiState

    /**
     * Mutually exclusive load states of the widget list, so the screen renders exactly one of them
     * at a time. Adding a subclass forces every exhaustive when over this type to handle it.
     */
    @Immutable
    sealed class DashBoardWidgetState {

        /**
         * Carries the widgets to render; Empty is a separate state, so screens branching on type
         * should not rely on an empty list here.
         */
        @Immutable
        data class Success(val data: List<ZIotWidget>) : DashBoardWidgetState()

        @Immutable
        data object Idle : DashBoardWidgetState()

        @Immutable
        data object Loading : DashBoardWidgetState()

        /**
         * Kept apart from Loading so a pull-to-refresh can be told from a first load, which lets
         * the screen keep existing content visible while refreshing.
         */
        @Immutable
        data object Refreshing : DashBoardWidgetState()

        /**
         * Distinct from Error because no server response exists, so there is no code or title to
         * carry.
         */
        @Immutable
        data object NoNetWork : DashBoardWidgetState()

        /**
         * A completed load that returned no widgets, as opposed to Idle, where no load has run
         * yet.
         */
        @Immutable
        data object Empty : DashBoardWidgetState()

        /**
         * Holds a message, a numeric code and a title so the screen can show a titled error and
         * branch on the code.
         */
        @Immutable
        data class Error(
            val error: String,
            val code: Int,
            val title: String
        ) :
            DashBoardWidgetState()
    }

    /** Group name with its pin items */
    data class DashboardGroupCategories(val name: String, val pinItems: List<DashboardPinItems>)

}
