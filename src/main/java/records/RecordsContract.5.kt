package records

import androidx.compose.foundation.lazy.LazyListState
import com.zoho.iot.BasicStates
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.deviceList.datasource.local.DetailFieldUiState
import com.zoho.iot.deviceList.views.ModuleType
import com.zoho.iot.deviceList.views.RecordsStartDestination
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.filter.data.remote.FetchFieldValueState
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.SortableFieldMeta
import com.zoho.iot.mvi.UiState
import com.zoho.iot.networkutils.ConnectionState
import kotlinx.coroutines.flow.Flow
import org.json.JSONArray
import org.json.JSONObject
import records.enums.SortingActionState
import records.sorting.ActionMode

class RecordsContract {

    /**
     * Represents the UI state of the Records screen.
     *
     * @property deleteUiState The state for delete operations.
     * @property recordsUiState The state for the records list.
     * @property customViewUiState The state for custom view operations.
     * @property isCvRefreshing Indicates if the custom view is refreshing.
     * @property apiName The API name of the module.
     * @property scrollUp Indicates if the list should scroll up.
     * @property isGroupedModule Indicates if the module is a grouped module.
     * @property menuAsStr The menu as a string.
     * @property subMenu The submenu as a JSONArray.
     * @property selectedSubMenu The selected submenu.
     * @property networkState The network connection state.
     * @property moduleType The type of the module.
     * @property moduleMeta The metadata of the module.
     * @property isStartDestinationModule Indicates if this is the start destination module.
     * @property actionInfoMeta The metadata for action info.
     * @property actionModes The list of action modes.
     * @property isRecordSupported Indicates if records are supported.
     * @property listFields The fields for the list.
     * @property searchListFields The fields for searching the list.
     * @property filterFields The fields for filtering.
     * @property searchFilterFields The fields for searching in filters.
     * @property isFilterSearchOn Indicates if filter search is on.
     * @property isFilterApplied Indicates if a filter is applied.
     * @property isFilterOn Indicates if the filter is on.
     * @property filtersAppliedCount The number of applied filters.
     * @property enableClearFilter Indicates if the clear filter option is enabled.
     * @property fetchFieldValues The state for fetching field values.
     * @property allowedValuesFilterKey The allowed values for filter keys.
     * @property filterValidationErrorOccurred Indicates if a filter validation error occurred.
     * @property timePickerState The state for the date and time picker.
     * @property isSorting Indicates if sorting is active.
     * @property isSortingOn Indicates if sorting is on.
     * @property sortingMeta The metadata for sorting.
     * @property menuName The name of the menu.
     * @property enableClearSorting Indicates if the clear sorting option is enabled.
     * @property enableApplySortingUi Indicates if the UI for applying sorting is enabled.
     * @property enableFilterApplyButton Indicates if the filter apply button is enabled.
     * @property isSortingApplied Indicates if sorting is applied.
     * @property requestFields The set of requested fields.
     * @property fieldJson The JSON object for fields.
     * @property isReloadingPage Indicates if the page is being reloaded.
     * @property shouldReload Indicates if the page should be reloaded.
     * @property globalNotificationMessage The global notification message.
     * @property globalNotificationApiName The API name for the global notification.
     * @property startDestination The start destination for records.
     * @property associatedLocationId The ID of the associated location.
     * @property associatedLocationName The name of the associated location.
     * @property associatedModuleApiName The API name of the associated module.
     * @property fieldMeta The metadata of the fields.
     * @property showImageInList Indicates if images should be shown in the list.
     * @property showIconsInList Indicates if icons should be shown in the list.
     * @property lazyListState The state of the lazy list.
     * @property connectionState The flow of connection states.
     * @property connectionMessage The connection message.
     * @property sortingState The state of sorting actions.
     */
    data class RecordsScreenUiState(
        val deleteUiState: DeleteUiState,
        val recordsUiState: RecordsUiState,
        val customViewUiState: CustomViewTextUiState,
        val apiName: String,
        val scrollUp: Boolean,
        val isGroupedModule: Boolean,
        val menuAsStr: String,
        val subMenu: JSONArray,
        val selectedSubMenu: String,
        val networkState: ConnectionState,
        val moduleType: ModuleType,
        val moduleMeta: ModuleMetaState,
        val isStartDestinationModule: Boolean,
        val actionInfoMeta: ActionInfoMeta,
        val actionModes: List<ActionMode>,
        val isRecordSupported: Boolean,
        val listFields: FilterFieldState,
        val searchListFields: FilterFieldState,
        val filterFields: FilterFieldState,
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
        val isSorting: Boolean,
        val isSortingOn: Boolean,
        val sortingMeta: SortingMeta,
        val menuName: String,
        val enableClearSorting: Boolean,
        val enableApplySortingUi: Boolean,
        val enableFilterApplyButton: Boolean,
        val isSortingApplied: Boolean,
        val requestFields: Set<String>,
        val fieldJson: JSONObject,
        val isReloadingPage: Boolean,
        val shouldReload: Boolean,
        val globalNotificationMessage: String,
        val globalNotificationApiName: String,
        val startDestination: RecordsStartDestination,
        val associatedLocationId: String,
        val associatedLocationName: String,
        val associatedModuleApiName: String,
        val fieldMeta: List<FieldMeta>,
        val showImageInList: BasicStates,
        val showIconsInList: BasicStates,
        val lazyListState: LazyListState,
        val connectionState: Flow<ConnectionStates>,
        val connectionMessage: String,
        val searchFields: List<SortableFieldMeta>,
        val sortingState: SortingActionState,
        val previousFilterIds: Set<FieldMeta>,
        val isSortingSearchOn: Boolean,
        val detailFieldUiState: DetailFieldUiState,
        val isLivePaused: Boolean,
        val checkForPermission: Boolean,
        val isCvRefreshing: Boolean,
        val assignUserState: AssignUserUiState,
        val selectedRecordIds: Set<String>,
        val enableRecordSelection: Boolean,
        val recordActionLoading: Boolean
    ) : UiState

}
