/*
 * Declares the state, event and effect types that a records list screen and its ViewModel
 * exchange, all nested inside one outer class. UI code sends Events subclasses inward. One-shot
 * outcomes come back as Effects subclasses, and the screen renders from a single
 * RecordsScreenUiState snapshot. That snapshot nests smaller states such as RecordsUiState,
 * SortingMeta, ActionInfoMeta and DeleteUiState. Model is a separate serializable UiState holding
 * the custom view selection and count settings. The assign-user flow keeps its own
 * AssignUserUiState, whose ActiveUsersState, AssignState and UserSearchResultState each begin at
 * Idle.
 */
package records

import androidx.compose.runtime.Stable
import com.zoho.iot.models.commonModel.AssignUserSelectionCard
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import androidx.compose.runtime.Immutable
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.mvi.UiState
import kotlinx.serialization.Serializable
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
import com.zoho.iot.networkutils.ConnectionState
import kotlinx.coroutines.flow.Flow
import org.json.JSONArray
import org.json.JSONObject
import records.enums.SortingActionState
import records.sorting.ActionMode
import androidx.paging.PagingData
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.RecordsDataModel
import records.filter.ApiSortType
import records.filter.SortingType

@Immutable
class RecordsContract {

    /**
     * Only apiName is required, so a navigation call can pass just the module api name. The other
     * arguments default to null, or false for isFromRecentlyCreated.
     */
    @Stable
    data class RecordsNavigationArgs(
        val apiName: String,
        val entityName: String? = null,
        val tabID: String? = null,
        val filterID: String? = null,
        val filterName: String? = null,
        val isFromRecentlyCreated: Boolean = false
    )

    /**
     * A null daysRemaining means no count is known, which differs from 0 days. isOverdue is a
     * separate flag that defaults to false and is not derived from daysRemaining.
     */
    @Stable
    data class RecordItem(
        val id: String,
        val title: String,
        val subtitle: String,
        val status: RecordStatus,
        val avatarLetter: String,
        val isOverdue: Boolean = false,
        val daysRemaining: Int? = null
    )

    /**
     * Any exhaustive when over RecordStatus must cover all four values, so adding one forces every
     * such when to change.
     */
    enum class RecordStatus { Open, Won, Lost, Closing }

    /**
     * Declared abstract rather than sealed, so a when over it needs an else branch. Idle and
     * Searching are singleton objects compared by identity. Results and Error carry RecordItem
     * lists and text, while Found and NotFound carry user cards and error text.
     */
    abstract class UserSearchResultState {
        object Idle       : UserSearchResultState()
        object Searching  : UserSearchResultState()
        data class Results(val records: List<RecordsContract.RecordItem>) : UserSearchResultState()
        data class Error(val message: String) : UserSearchResultState()

        data class Found(val data: List<AssignUserSelectionCard>) : UserSearchResultState()

        data class NotFound(val error: String) : UserSearchResultState()
    }

    /**
     * None of the six properties has a default, so every construction must supply all of them.
     * RecordsScreenUiState holds one of these as actionInfoMeta, which is also required there.
     */
    data class ActionInfoMeta(
        val actionId: String ,
        val actionMode: String ,
        val label: String ,
        val clientData: ArrayList<ClientPortalAssosiateClass>,
        val type: String ,
        val sigmaPassData: SigmaDataClass
    )
    
    /**
     * The defaults describe a closed sheet with no field or record chosen and every sub-state at
     * Idle. predefinedView defaults to a JSON object string with an api_name key, and
     * Events.OpenAssignUser carries the same three fields fieldId, recordId and predefinedView.
     */
    data class AssignUserUiState(
        val showSheet      : Boolean          = false,
        val fieldId        : String           = "",
        val recordId       : String           = "",
        val predefinedView : String           = """{"api_name":"ActiveUsers"}""",
        val usersState     : ActiveUsersState = ActiveUsersState.Idle,
        val assignState    : AssignState      = AssignState.Idle,
        val isSearching    : Boolean          = false,
        val searchState    : UserSearchResultState = UserSearchResultState.Idle
    )

    /**
     * An interface rather than a sealed type, so when branches over it need an else. Empty is its
     * own object, but nothing stops Success from holding an empty list, so a check for "no users"
     * should cover both.
     */
    interface ActiveUsersState {
        data object Idle    : ActiveUsersState
        data object Loading : ActiveUsersState
        data class Success(
            val users: List<AssignUserSelectionCard>
        ) : ActiveUsersState
        data class Error(
            val error: String,
            val code: Int
        ) : ActiveUsersState
        data object Empty : ActiveUsersState
    }
    
    /**
     * UserAssigned carries the result as a plain String. Error takes errorCode first and the
     * message second, the reverse of ActiveUsersState.Error(error, code), so positional arguments
     * must follow each declaration.
     */
    interface AssignState{
    data object Idle    : AssignState
    data object Loading : AssignState
    data class UserAssigned( val userMeta: String
        ): AssignState
        data class Error(
            val errorCode: Int,
            val error: String
        ) : AssignState
    }

    /** Error state of the custom view selection. */
    sealed class CustomViewErrorState {
        /**
         * title defaults to an empty string, so Error(code, message) is valid without it.
         */
        data class Error(val code: Int, val message: String, val title: String = "") : CustomViewErrorState()

        data object Idle : CustomViewErrorState()

        /**
         * Unlike Error, this case carries no code or message, so the UI has nothing to show beyond
         * the state itself.
         */
        data object NoCustomView : CustomViewErrorState()
    }

    /**
     * One-shot effects sent to the UI.
     *
     * ### Categories in this sealed class
     *
     * **Refresh signal** ([SwipeToRefresh])
     * Carries the id of the selected custom view.
     *
     * **Deletion feedback** ([SwipeToDelete], [DeleteFromDetail])
     * Carry the [DeleteUiState] or the message to show for a deletion.
     *
     * **Alarm feedback** ([ClearAlarmResult])
     * Carries the success flag and message after clearing alarms.
     */
    sealed class Effects : UiEffect {
        /** Refresh of the records for the selected custom view. */
        data class SwipeToRefresh(val selectedCvId: String) : Effects()

        /** Result of a swipe-to-delete. */
        data class SwipeToDelete(val deleteUiState: DeleteUiState) : Effects()

        /** Result of a delete from the detail screen. */
        data class DeleteFromDetail(val message: String) : Effects()

        /** Clear-alarm operation completed, with success flag and message. */
        data class ClearAlarmResult(val isSuccess: Boolean, val message: String) : Effects()
    }

    /**
     * User actions dispatched from UI to ViewModel.
     */
    sealed class Events : UiEvents {
        /** User selected a custom view menu item. */
        data class CustomViewMenuItemClicked(val menuItemId: String, val menuItemText: String) : Events()

        /** Custom view list expanded. */
        data class CustomViewListExpand(val cvString: String) : Events()

        /** Delete a single record of the given module. */
        data class DeleteRecord(val recordId: String, val moduleApiName: String) : Events()

        // ==================== Sorting Actions ====================

        /** User tapped "Apply Sort". */
        data object ApplySorting : Events()

        /** User tapped "Clear Sorting". */
        data object ClearSorting : Events()

        // ==================== Selection & Clear Alarm Actions ====================

        /** Clear the selected alarms. */
        data object ClearSelectedAlarms : Events()

        /** Exit multi-select mode. */
        data object ClearSelection : Events()

        // ==================== Assign User ====================
        /** User selected a user to assign. */
        data class AssignUser(val userId: String) : Events()

        /** Assign-user selection closed without a selection. */
        data object DismissAssignUser : Events()

        /**
         * Carries only the field id. The chosen ascending or descending direction arrives
         * separately in SortTypeSelection.
         */
        data class ExpandSortType(val fieldId: String): Events()

        /** The sort sheet's ascending/descending choice for a field. */
        data class SortTypeSelection(val fieldId: String, val sortType: ApiSortType) : Events()

        /**
         * The favourite flag travels with the item's ids, group title and its
         * CustomViewCategories, so the handler has the whole item without a lookup.
         */
        data class FavouriteAction(
            val isFav: Boolean, val id: String, val titleId: String,
            val groupTitle: String, val reportItemData: CustomViewCategories
        ) : Events()

        /**
         * The parameter is named module_api_name in snake case, so named-argument calls must spell
         * it exactly that way.
         */
        data class FetchDetailFields(val module_api_name: String, val recordId: String) : Events()

        /**
         * Wraps a FilterEvent, so filter actions share the same Events channel as every other
         * screen action.
         */
        data class Filter(val event: FilterEvent) : Events()

        data object FilterCallback : Events()

        data object GlobalRefresh : Events()

        data object HideBottomSheet: Events()

        data object HideGlobalBanner : Events()

        /**
         * Carries the custom view's id, title and header together, so the handler has all three
         * without a lookup.
         */
        data class MakeMeDefault(val cvId: String, val cvTitle:String, val cvHeader:String) : Events()

        data object OnCustomViewRetry : Events()

        data class OnRecordClick(val recordId: String) : Events()

        data object OnRecordsCountRetry: Events()

        data object OnSorting : Events()

        data object OnSwipeToRefresh : Events()

        /**
         * Its three fields match AssignUserUiState's fieldId, recordId and predefinedView, so the
         * handler can open the sheet for one field of one record.
         */
        data class OpenAssignUser(
            val fieldId: String,
            val recordId: String,
            val predefinedView: String
        ) : Events()

        /**
         * Carries an Int index, while RecordsScreenUiState exposes only the Boolean scrollUp.
         */
        data class UpdateScrollUp(val newScrollIndex: Int) : Events()

        data class UpdateSearchOn(val isSearching: Boolean) : Events()

        data class UpdateSearchText(val searchable: String) : Events()
    }

    /**
     * Annotated for kotlinx.serialization, and every property has a default, so decoding input
     * with missing keys falls back to these values. crmView, predefinedView, subModuleId and
     * parentModule are nullable yet default to "", so an explicit null differs from an absent key.
     * MAX_CUSTOM_VIEWS is a constructor property rather than a const, so it can differ per
     * instance.
     */
    @Serializable
    data class Model(
        val crmView: String? = "", // custom view id
        val fetchAIRecordsCount: Boolean = false,
        val isDC: Boolean = false,
        val MAX_CUSTOM_VIEWS: Int = 5,
        val predefinedView: String? = "",
        val conditionResultsCount: Int? = 0,
        val recordsCountResultCount: Int = 0,
        val selectedCVId: String = "0", // default predefined view
        val selectedCVTitle: String = "",
        val showEmptyState: Boolean = true,
        val stopExecution: Boolean = false,
        val subModuleId: String? = "",
        val parentModule: String? = "",
        val initialized: Boolean = false,
    ): UiState {
        /**
         * Lives in the companion object, so it is shared by all instances and is not part of the
         * serialized data.
         */
        companion object {
            const val TYPE_CLEANUP = "Cleanup"
        }
    }

    sealed class UiAction : UiEffect {
    }

    /**
     * The defaults give an INITIAL status with empty message and description, and
     * isLiveAddressToastVisible false.
     */
    data class ToastMeta(
        val status: ToastStatus = ToastStatus.INITIAL,
        val message: String = "",
        val description: String = "",
        val isLiveAddressToastVisible: Boolean = false
    )

    /**
     * actionMap maps string keys to raw JSONArray values, and moduleAssociation holds
     * AssociationRow entries. status starts at INITIAL and is one of the three values declared
     * below.
     */
    data class RecordActionInfoMeta(
        val status: RecordActionInfoStatus = RecordActionInfoStatus.INITIAL,
        val from: String = "",
        val moduleAssociation: List<AssociationRow> = emptyList(),
        val actionMap: Map<String, JSONArray> = emptyMap()
    )

    /**
     * INITIAL means no update has been attempted yet, while the other two record a success or a
     * failure of updating the action map.
     */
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
     * Most properties have no default, so every construction must supply them all. The private
     * properties cannot be read outside this class, but as data class constructor properties they
     * still take part in copy, equals, hashCode and toString. Changing one therefore yields an
     * unequal state, and copy(name = ...) can still set them. fieldJson and subMenu are org.json
     * types, which compare by reference, so two snapshots holding equal JSON in different objects
     * are unequal.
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
        val filterFields: FilterFieldState,
        val searchFilterFields: FilterFieldState,
        val isFilterSearchOn: Boolean,
        val isFilterApplied: Boolean,
        val isFilterOn: Boolean,
        private val filtersAppliedCount: Int,
        val enableClearFilter: Boolean,
        val fetchFieldValues: Map<String, FetchFieldValueState>,
        val allowedValuesFilterKey: Map<String, AllowedValueKeyMeta>,
        val filterValidationErrorOccurred: Boolean,
        private val timePickerState: DateAndTimePickerUiState,

        //sorting
        private val isSorting: Boolean,
        val isSortingOn: Boolean,
        val sortingMeta: SortingMeta,
        val menuName: String,
        val enableClearSorting: Boolean,
        val enableApplySortingUi: Boolean,
        val enableFilterApplyButton: Boolean,
        private val isSortingApplied: Boolean,

        private val requestFields: Set<String>,

        //fieldJson
        val fieldJson: JSONObject,
        val isReloadingPage: Boolean,
        val shouldReload: Boolean,
        private val globalNotificationMessage: String,
        private val globalNotificationApiName: String,
        val startDestination: RecordsStartDestination,
        val associatedLocationId: String,
        private val associatedLocationName: String,
        val associatedModuleApiName: String,

        val fieldMeta: List<FieldMeta>,
        val showImageInList: BasicStates = BasicStates.ON,
        val showIconsInList: BasicStates = BasicStates.ON,
        val lazyListState: LazyListState,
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

    /**
     * records and customizedRecords are separate paging flows over different item types. The
     * loading, idle, error and refresh flags are independent Booleans, so the type does not rule
     * out combinations such as isLoading and isError both true. error holds the text beside
     * isError.
     */
    data class RecordsUiState(
        val records: Flow<PagingData<RecordsDataModel>>,
        val customizedRecords: Flow<PagingData<ICustomizedRecordMeta>>,
        val count: Int,
        val error: String,
        val isLoading: Boolean,
        val idle: Boolean,
        val customViewField: List<RecordsDataModel>,
        val isError: Boolean,
        val isSwipeRefreshing: Boolean,
        val isRefreshing: Boolean,
        val recordsCountState: RecordsCountState,
        val fromCvSelection: Boolean,
        val isLoadingMore: Boolean = false,
    )

    /**
     * sortBy is a list of SortingMeta, so the type is recursive. Each entry carries its own
     * sortable fields, sort type and nested list, and nesting stops only at an entry whose sortBy
     * is empty. All four properties are required.
     */
    data class SortingMeta(
        val sortableFields: List<SortableFieldMeta>,
        val sortType: SortingType, val sortBy: List<SortingMeta>,
        val searchedSortable: List<SortableFieldMeta>
    )
}
