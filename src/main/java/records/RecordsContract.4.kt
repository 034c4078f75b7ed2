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
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import com.zoho.iot.networkutils.ConnectionState
import kotlinx.coroutines.flow.Flow
import org.json.JSONArray
import org.json.JSONObject
import records.enums.SortingActionState
import records.sorting.ActionMode

class RecordsContract {

    /**
     * With the INITIAL status and empty strings, this describes a toast that has no content yet.
     */
    data class ToastMeta(
        val status: ToastStatus = ToastStatus.INITIAL,
        val message: String = "",
        val description: String = "",
        val isLiveAddressToastVisible: Boolean = false
    )

    /**
     * actionMap maps a string key to a JSONArray. The default empty map, together with INITIAL
     * status, means no action info has been received yet.
     */
    data class RecordActionInfoMeta(
        val status: RecordActionInfoStatus = RecordActionInfoStatus.INITIAL,
        val from: String = "",
        val moduleAssociation: List<AssociationRow> = emptyList(),
        val actionMap: Map<String, JSONArray> = emptyMap()
    )

    enum class RecordActionInfoStatus {
        INITIAL, ACTION_MAP_UPDATED, ACTION_MAP_UPDATE_FAILED
    }

    /**
     * Timer Meta
     * - status - current status of time
     * - type - time(hour, minutes) or dateTime
     * - logic - add/minus
     * - value - no. of hours or minutes
     * - isSelectHours - true or false
     * */
    data class TimerMeta(
        val status: TimerStatus = TimerStatus.INITIAL,
        val type: String = DateAndTimeTypes.TIME,
        val logic: String = DateAndTimeTypes.ADD,
        val value: Int = 0,
        val isSelectHours: Boolean? = true
    )

    /**
     * The defaults describe a list that has not been fetched yet: null user lists, page one, and
     * no loading flags set.
     */
    data class AssignUserUiState(
        val isUserListLoading: Boolean = false,
        val isAssignRecordInProgress: Boolean = false,
        val searchQuery: String? = null,
        val zuidList: MutableList<String>? = null,
        val usersList: ArrayList<FetchUserAndRolesResponse?>? = null,
        val cachedAllUsersList: ArrayList<FetchUserAndRolesResponse?>? = null,
        val userListEndReached: Boolean = false,
        val userFetchPage: Int = 1,
        val isLoadingMoreUsers: Boolean = false
    )


    /**
     * These events carry the screen's scroll position, whether search is active, and the current
     * search text.
     */
    sealed class Events : UiEvents {

        /**
         * newScrollIndex is passed as given, so any range check on the index happens wherever the
         * event is handled.
         */
        data class UpdateScrollUp(val newScrollIndex: Int) : Events()
        data class UpdateSearchOn(val isSearching: Boolean) : Events()
        data class UpdateSearchText(val searchable: String) : Events()
    }



    /**
     * Holds the full state of the records screen. Many fields are private, so other code reads
     * them only through members of this class; the public ones are read directly.
     */
    data class RecordsScreenUiState(
        val deleteUiState: DeleteUiState,
        val recordsUiState: RecordsUiState,
        val customViewUiState: CustomViewTextUiState,
        val apiName: String,

        //general
        val scrollUp: Boolean,
        val isGroupedModule: Boolean,
        val menuAsStr: String,

        //submenu
        val subMenu: JSONArray,
        val selectedSubMenu: String,
        val networkState: ConnectionState,
        val moduleType: ModuleType,
        val moduleMeta: ModuleMetaState,
        val isStartDestinationModule: Boolean,
        val actionInfoMeta: ActionInfoMeta,
        val actionModes: List<ActionMode> = emptyList(),
        val isRecordSupported: Boolean,

        //list fields
        private val listFields: FilterFieldState,
        private val searchListFields: FilterFieldState,

        //filter fields
        private val filterFields: FilterFieldState,
        private val searchFilterFields: FilterFieldState,
        private val isFilterSearchOn: Boolean,
        private val isFilterApplied: Boolean,
        private val isFilterOn: Boolean,
        private val filtersAppliedCount: Int,
        private val enableClearFilter: Boolean,
        private val fetchFieldValues: Map<String, FetchFieldValueState>,
        private val allowedValuesFilterKey: Map<String, AllowedValueKeyMeta>,
        val filterValidationErrorOccurred: Boolean,
        private val timePickerState: DateAndTimePickerUiState,

        //sorting
        private val isSorting: Boolean,
        private val isSortingOn: Boolean,
        private val sortingMeta: SortingMeta,
        private val menuName: String,
        private val enableClearSorting: Boolean,
        val enableApplySortingUi: Boolean,
        private val enableFilterApplyButton: Boolean,
        private val isSortingApplied: Boolean,

        private val requestFields: Set<String>,

        //fieldJson
        val fieldJson: JSONObject,
        private val isReloadingPage: Boolean,
        private val shouldReload: Boolean,
        private val globalNotificationMessage: String,
        private val globalNotificationApiName: String,
        private val startDestination: RecordsStartDestination,
        private val associatedLocationId: String,
        private val associatedLocationName: String,
        private val associatedModuleApiName: String,

        val fieldMeta: List<FieldMeta>,
        val showImageInList: BasicStates = BasicStates.ON,
        val showIconsInList: BasicStates = BasicStates.ON,
        private val lazyListState: LazyListState,
        val connectionState: Flow<ConnectionStates>,
        private val connectionMessage: String,
        private val searchFields: List<SortableFieldMeta>,
        val sortingState: SortingActionState,
        private val previousFilterIds: Set<FieldMeta>,
        val isSortingSearchOn: Boolean,
        val detailFieldUiState: DetailFieldUiState,
        val isLivePaused: Boolean,
        val checkForPermission: Boolean,
        val isCvRefreshing: Boolean,
        private val assignUserState: AssignUserUiState = AssignUserUiState(),

        /** Record selection */
        val selectedRecordIds: Set<String> = emptySet(),
        val enableRecordSelection: Boolean = false,
        val recordActionLoading: Boolean = false
    ) : UiState

}
