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
 * Container for the dashboard screen's MVI state type. DashBoardUiState is a data class, so
 * updates go through copy() and equality compares every field. The constructor has no defaults, so
 * each new instance must supply all fields, and the many nullable fields must be null-checked
 * where they are read. The Flow field and the org.json JSONArray and JSONObject fields do not
 * compare by content, so two states holding equal JSON or an equivalent flow still count as
 * different unless they share the same instance. Most fields are nullable and several flags are
 * independent Booleans, such as isFilterMode, isFilterOn and isFilterApplied. The type itself
 * enforces no link between them, so any rule tying them together lives wherever the state is
 * built.
 */
class DashBoardContract {

    // Holds the dashboard screen's state fields.
    data class DashBoardUiState(
        val title: String?,
        val id: String?,
        val dashBoardWidgetState: DashBoardWidgetState?,
        val commandExecutionState: CommandExecutionState?,
        val isRefreshing: Boolean,
        val networkState: ConnectionState?,
        val dashboardType: DashboardType?,
        val startDestination: ZohoIotDestinations?,
        val isGroupedModule: Boolean,
        val menuAsStr: String?,
        val subMenu: JSONArray?,
        val selectedSubMenu: String?,
        val isStartDestinationModule: Boolean,
        val instanceData: CustomViewTextUiState?,
        val isFilterMode: Boolean,

        val filterFields: FilterFieldState?,

        val previousFilterIds: List<FieldMeta>?,

        val searchFilterFields: FilterFieldState?,
        val isFilterSearchOn: Boolean,
        val isFilterApplied: Boolean,
        val isFilterOn: Boolean,
        val filtersAppliedCount: Int,
        val enableClearFilter: Boolean,
        val fetchFieldValues: Map<String, FetchFieldValueState>?,
        val allowedValuesFilterKey: Map<String, AllowedValueKeyMeta>?,
        val filterValidationErrorOccurred: Boolean,
        val timePickerState: DateAndTimePickerUiState?,
        val categoryId: String?,
        val apiName: String?,
        val customViewTextUiState: CustomViewTextUiState?,
        val isSearchOn: Boolean,
        val isReloadingPage: Boolean,
        val shouldReload: Boolean,
        val globalNotificationMessage: String?,
        val globalNotificationApiName: String?,
        val isGlobalPeriod: Boolean,
        val globalPeriod: GlobalPeriod?,
        val timePeriods: List<DropDownSelectorMenu>?,

        val connectionState: Flow<ConnectionStates>?,
        val enableManageWidget: Boolean,
        val manageWidgetSearchEnable: Boolean,
        val dashBoardManageWidgetState: DashBoardManageWidgetState?,
        val manageWidgetSearchText: String?,

        val editActionMeta: CommonActionData?,
        val editCopyActionMeta: CommonActionData?,
        val isEnableEditActionPage: Boolean,
        val isEnableCloneActionPage: Boolean,
        val isEnableCloneDashBoard: Boolean,
        val actionDataList: List<String>?,
        val shareActionInfo: ActionShareInfo?,
        val enableShareDialog: Boolean,
        val enableInvokeAccessDialog: Boolean,
        val isDashBoardWidgetSearch: Boolean,
        val generateUrlState: GenerateUrlState?,
        val invokeAccessState: InvokeAccessState?,
        val enableFilterApplyButton: Boolean,
        val isShowMenu: Boolean,
        val isLiveEnable: Boolean,
        val filterValue: String?,
        val instancePreviewData: InstancePreviewClass?,
        val selectedInstanceModelType: String?,
        val isLivePaused: Boolean,
        val instanceImageUrl: String?,
        val instanceObject: JSONObject?,
        val drillDownData: Map<String, DrillDownState>?,
        val expandedInlineFieldId: String?,
        val dashboardPinState: DashboardPinState?,
        val treeId: String?,
        val menuId: String?,
        val isPinned: Boolean,
        val dashboardCvGroupLoadState: DashboardCvGroupLoadState?
    ) : UiState {

    }

}
