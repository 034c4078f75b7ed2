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

/**
 * Holds the records screen state as one nested data class that implements UiState. It has no
 * default values, so every field must be supplied when it is built, and new states are usually
 * made with copy(). Equality is compared field by field. org.json's JSONArray and JSONObject do
 * not override equals, and neither do LazyListState or a Flow, so for subMenu, fieldJson,
 * lazyListState and connectionState two states count as equal only when they hold the same
 * instances. Replacing any of these with an equal-looking new object yields a state that is no
 * longer equal to the old one, while changing one of them in place leaves the states equal. Sets
 * and maps, such as selectedRecordIds, requestFields, previousFilterIds and fetchFieldValues, are
 * compared by their contents.
 */
class RecordsContract {

    /**
     * Data class representing the UI state of a records screen.
     *
     * This class holds all necessary information to render a records screen, including
     * metadata about the module, records content, UI states, filtering and sorting options,
     * and more.
     *
     * @property deleteUiState The UI state for delete operations.
     * @property recordsUiState The UI state for the records content display.
     * @property customViewUiState The UI state for custom view information used in the screen.
     * @property apiName The API name of the module being displayed.
     * @property scrollUp Indicates whether the screen should scroll to top.
     * @property isGroupedModule Indicates whether the module organizes records in groups.
     * @property menuAsStr String representation of the menu associated with the module.
     * @property subMenu Array of submenu items available for the current module.
     * @property selectedSubMenu The currently selected submenu item.
     * @property networkState The current network connection state.
     * @property moduleType The type of module being displayed.
     * @property moduleMeta State holding information about the module's metadata.
     * @property isStartDestinationModule Indicates if this module is the starting module.
     * @property actionInfoMeta Meta that holds info related to action.
     * @property actionModes Available action modes.
     * @property isRecordSupported Indicates whether records are supported in the current module.
     * @property listFields State holding information about the fields to be displayed in the list view.
     * @property searchListFields State holding information about the fields to be used in search functionality.
     * @property filterFields State representing available filter fields for the module.
     * @property searchFilterFields State representing search-related filter fields.
     * @property isFilterSearchOn Indicates whether filter search is active.
     * @property isFilterApplied Indicates whether filters are currently applied to the records.
     * @property isFilterOn Indicates whether filter UI is currently visible or active.
     * @property filtersAppliedCount Count of filters that are currently applied.
     * @property enableClearFilter Indicates whether clearing filters should be enabled.
     * @property fetchFieldValues Map of field keys to their fetched values.
     * @property allowedValuesFilterKey Map of field keys to their allowed values for filtering.
     * @property timePickerState State for date/time picker interactions.
     * @property isSorting Indicates whether sorting is currently active.
     * @property isSortingOn Indicates whether sort UI is currently visible or active.
     * @property sortingMeta Metadata about available sort options.
     * @property menuName Name of the current menu being displayed.
     * @property enableClearSorting Indicates whether clearing sorting should be enabled.
     * @property enableApplySortingUi Indicates whether the apply sorting UI should be enabled.
     * @property enableFilterApplyButton Indicates whether filter apply button should be enabled.
     * @property isSortingApplied Indicates whether sorting is currently applied to the records.
     * @property previousFilterIds Set of previously applied filter fields.
     * @property isSortingSearchOn Indicates whether search within sorting fields is active.
     * @property detailFieldUiState State holding detailed field information.
     * @property globalNotificationMessage Global notification message to be displayed.
     * @property globalNotificationApiName associate apiName for global notification.
     * @property startDestination Enum representing the start destination for the screen.
     * @property associatedLocationId associated location ID for the screen.
     * @property associatedLocationName associated location name for the screen.
     * @property associatedModuleApiName name of the module when the start destination is associated with the location of that module.
     * @property fieldMeta list of Meta required to build a request payload for record requests.
     * @property assignUserState State of the assign user action.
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
        val actionModes: List<records.sorting.ActionMode>,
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
        val recordActionLoading : Boolean,
    ) : UiState
}
