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
 * Groups the records screen's contract types, with the nested RecordsScreenUiState as the single
 * UiState for the list screen, covering filtering, sorting, search, selection and connection
 * display. Only selectedRecordIds has a default, an empty set, so every other field must be passed
 * when building the state, and changes are expected through the data class copy(). Equality is
 * generated from all fields, but LazyListState, the connectionState Flow, and the org.json
 * JSONArray and JSONObject compare by reference. Two states holding equal JSON content in
 * different objects are therefore unequal, and editing subMenu or fieldJson in place leaves
 * equality unchanged because the reference stays the same. Filter and search field lists are kept
 * apart (listFields versus searchListFields, filterFields versus searchFilterFields), so clearing
 * a search can return to the full list without fetching it again.
 */
class RecordsContract {

    // Screen state for the records list screen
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
        val selectedRecordIds: Set<String> = emptySet(),
        val enableRecordSelection: Boolean,
        val recordActionLoading : Boolean
    ) : UiState
}
