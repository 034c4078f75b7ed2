/*
 * Holds the records screen's state for one module and turns RecordsContract events into network
 * calls and state updates. Loading goes from loadRecords to loadListFields, which runs only when
 * the device is online, and then to fetchRecordsCount, which is handed this view model. The paged
 * list is a Pager built in getDeviceListForSelectedCustomView from the sorting, filter string,
 * field meta and custom view id found in the state at that moment. Filtering is delegated to
 * filterStateManager: its flows are copied into the UI state, and its apply and clear callbacks
 * reload the list. Sorting lives in sortingMeta, and both Apply and Clear trigger a reload.
 */
package records

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.deviceList.datasource.local.DetailFieldUiState
import com.zoho.iot.deviceList.pagination.CustomListPagingSource
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.deviceList.views.ModuleType
import com.zoho.iot.deviceList.views.RecordsStartDestination
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.FilterFieldValueFetcher
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.gobalNotification.global_banner_ui.DeleteRecordEventController
import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.SortableFieldMeta
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ConnectionState
import com.zoho.iot.networkutils.ResponseState
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.user.AssignUserRepository
import com.zoho.iot.utils.ComparatorPair
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import records.enums.SortingActionState
import records.filter.ApiSortType
import records.filter.SortingType
import records.sorting.ActionMode
import records.sorting.ActionModeDeserializer
import javax.inject.Inject

/**
 * The records list of one module. The module comes from the route's "api_name" argument; the list
 * is loaded page by page through [CustomListPagingSource] after the record count
 * ([fetchRecordsCount]) says there is anything to show.
 */
@HiltViewModel
class RecordsViewModel @Inject constructor(
    internal val deviceRepository: DevicesRepository,
    private val saveState: SavedStateHandle,
    private val recordDataBuilder: RecordDataBuilder,
    private val connectivityObserver: IConnectivityObserver,
    private val assignUserRepository: AssignUserRepository,
    val filterStateManager: FilterStateManager
) : BaseViewModel<RecordsContract.Events, RecordsContract.Effects, RecordsContract.RecordsScreenUiState>() {

    /**
     * The map below keeps only the pairs whose first element starts with the literal characters
     * dollar and brace (the backslash stops string templating) and keys each pair by its second
     * element; when two pairs share a key, associate keeps the later one.
     */
    companion object {
        const val TAG = "RecordsViewModel"

        /**
         * Comparator labels that carry their own value (today, is empty, ...): a filter with one of
         * them is sent as "equal" with the mapped value, and needs no value typed or picked.
         */
        val defaultValueComparatorMap: Map<String, String> = listOf(
            ComparatorPair.MULTISELECT, ComparatorPair.BOOLEAN, ComparatorPair.DATE,
            ComparatorPair.DATETIME, ComparatorPair.SELECT, ComparatorPair.STRING,
            ComparatorPair.TAG, ComparatorPair.TIME
        ).flatMap { it.toList() }
            .filter { it.first.startsWith("\${") }
            .associate { it.second to it.first }
    }

    /**
     * The route argument is read once, when the view model is constructed. A missing argument
     * gives an empty name, and that empty text is then appended to every request URL built from
     * apiName.
     */
    var apiName: String = saveState.get<Any>("api_name")?.toString() ?: ""

    /** The filter conditions of the applied filter, as sent to the list and count requests. */
    val filterStringState: MutableStateFlow<Any?> = MutableStateFlow("")

    init {
        // The route's start destination is matched by exact enum name; a missing or unknown value
        // falls back to Main.
        val startDestination = RecordsStartDestination.entries.firstOrNull {
            it.name == saveState.get<Any>("start_destination")?.toString()
        } ?: RecordsStartDestination.Main
        // The state is set to Loading before the first load, so the first frame shows the loader
        // and not the list that the screen draws for Idle.
        setState {
            copy(
                apiName = this@RecordsViewModel.apiName,
                startDestination = startDestination,
                menuName = saveState.get<Any>("menu_name")?.toString() ?: "",
                connectionState = connectivityObserver.connectionState,
                recordsUiState = recordsUiState.copy(isLoading = true, recordsCountState = RecordsCountState.Loading)
            )
        }
        // The first load starts before the filter callbacks are registered, and it runs unfiltered
        // because filterStringState starts empty.
        loadRecords(isFromClear = false)
        // The filter sheet's state lives in the filter manager; an applied filter reloads the list with its conditions.
        filterStateManager.init(viewModelScope, object : FilterFieldValueFetcher {
            // The filter manager gets its field values only through this adapter, which passes the
            // call straight to the repository. The apply and clear callbacks below set
            // filterStringState before calling loadRecords, since a pager built afterwards reads
            // that value. Clear also passes isFromClear = true, so the pager gets an empty filter
            // string either way.
            override suspend fun fetchFieldValue(url: String, uiType: Int, moduleApi: String, allowedValueKeyMeta: AllowedValueKeyMeta) =
                deviceRepository.fetchFieldValue(url, uiType, moduleApi, allowedValueKeyMeta)
        }, onFilterApplied = { filter ->
            filterStringState.value = filter
            setState { copy(isFilterApplied = true) }
            loadRecords(isFromClear = false)
        }, onFilterCleared = {
            filterStringState.value = ""
            setState { copy(isFilterApplied = false) }
            loadRecords(isFromClear = true)
        })
        // Each of these six coroutines copies one filter manager flow into the matching UI state
        // field. All of them end when viewModelScope is cancelled, and isFilterOn is the flag the
        // screen uses to show the filter sheet.
        viewModelScope.launch { filterStateManager.filterFields.collect { setState { copy(filterFields = it) } } }
        viewModelScope.launch { filterStateManager.searchFilterFields.collect { setState { copy(searchFilterFields = it) } } }
        viewModelScope.launch { filterStateManager.isFilterOn.collect { setState { copy(isFilterOn = it) } } }
        viewModelScope.launch { filterStateManager.isFilterSearchOn.collect { setState { copy(isFilterSearchOn = it) } } }
        viewModelScope.launch { filterStateManager.enableClearFilter.collect { setState { copy(enableClearFilter = it) } } }
        viewModelScope.launch { filterStateManager.enableFilterApplyButton.collect { setState { copy(enableFilterApplyButton = it) } } }
        // A record deleted from its details: the list shows the message and reloads (a delete
        // before this list was opened is already out of what it loads).
        viewModelScope.launch {
            // drop skips as many events as the replay cache holds right now. For example, with one
            // cached event, drop(1) discards exactly that one and lets every later emission
            // through.
            DeleteRecordEventController.events.drop(DeleteRecordEventController.events.replayCache.size).collect {
                // The message effect is sent before the refresh event. GlobalRefresh is handled
                // like a pull to refresh: it sets isRefreshing and shouldReload and then calls
                // loadRecords.
                setEffect { RecordsContract.Effects.DeleteFromDetail(it.message) }
                setEvent(RecordsContract.Events.GlobalRefresh)
            }
        }
    }

    /**
     * Each call starts its own coroutine, and nothing here cancels a load that is still running.
     */
    private fun loadRecords(isFromClear: Boolean) {
        viewModelScope.launch {
            try {
                // When the device is offline, the count fetch still runs, using the fieldJson and
                // fieldMeta already in state.
                if (IOTUtils.isInternetAvailable()) loadListFields()
                fetchRecordsCount(
                    this@RecordsViewModel,
                    IOTDelegate.appRoute?.BASE_URL_V1 + apiName,
                    isFromClear,
                    false
                )
            } catch (e: Exception) {
                // Any exception from either step ends here: loading and refreshing are cleared and
                // the count state becomes Error with code -1 and the exception message, or an
                // empty message if there is none. The screen then shows its retry view.
                Log.e(TAG, "records count failed: ${e.message}")
                setState {
                    copy(
                        recordsUiState = recordsUiState.copy(
                            isLoading = false,
                            isRefreshing = false,
                            recordsCountState = RecordsCountState.Error(e.message ?: "", -1)
                        )
                    )
                }
            }
        }
    }

    /**
     * The cards take their title, fields, tags and image keys from the module's list meta (kept in
     * the settings under the module's name by MainViewModel) and their labels and types from the
     * module's list fields.
     */
    private suspend fun loadListFields() {
        // The setting stored under the module name holds a JSON object with the list meta nested
        // under that same key. For a module "devices", the object found at "devices" inside the
        // stored text is used. A missing setting parses as "{}" and yields an empty object, while
        // malformed text throws JSONException, which loadRecords catches.
        val fieldJson = JSONObject(Prefs.getString(apiName, "{}")).optJSONObject(apiName) ?: JSONObject()
        val response = deviceRepository.fetchDetailFields(
            IOTDelegate.appRoute?.SETTINGS + IOTDelegate.appRoute?.FIELDS, "list", true, apiName
        )
        // If the request fails or the body has no "fields" array, the list stays empty, and that
        // empty list still replaces fieldMeta below.
        val fields = mutableListOf<FieldMeta>()
        if (response.isSuccessful) response.body()?.string()?.let { body ->
            JSONObject(body).optJSONArray("fields")?.let { deviceRepository.buildFields(it, LinkedHashMap(), fields) }
        }
        setState { copy(fieldJson = fieldJson, fieldMeta = fields) }
    }

    /**
     * Points the list at a new pager over [url] for the selected custom view; the list reloads
     * from its first page.
     */
    fun getDeviceListForSelectedCustomView(
        url: String,
        apiName: String,
        page: Int,
        type: String,
        isFromClear: Boolean
    ) {
        // The state is read once here, and the pager's factory captures this snapshot. Every
        // PagingSource that the same Pager creates on a refresh therefore keeps the sorting,
        // filter and fields of this moment.
        val state = uiState.value
        // sortBy is the api name of the field marked selected, or empty when no field is selected.
        val sortBy = state.sortingMeta.sortableFields.firstOrNull { it.isSelected }?.apiName ?: ""
        val records = Pager(PagingConfig(pageSize = page)) {
            // The filter string is empty when isFromClear is true or when filterStringState holds
            // anything other than a String. The sorted flag is true only in the SORTED state.
            CustomListPagingSource(
                deviceRepository,
                url,
                apiName,
                state.customViewUiState.selectedCVId,
                state.fieldMeta,
                recordDataBuilder,
                state.apiName,
                if (isFromClear) "" else (filterStringState.value as? String ?: ""),
                MutableLiveData(0),
                state.sortingState == SortingActionState.SORTED,
                sortBy,
                state.sortingMeta.sortType.sortType,
                type,
                state.fieldJson,
                state.associatedModuleApiName,
                state.associatedLocationId,
                state.sortingState,
                state.startDestination.name
            )
        }.flow.cachedIn(viewModelScope)
        // cachedIn keeps loaded pages in viewModelScope, so the screen collecting the flow again
        // reuses them. Storing the new flow in state makes the screen switch to it and clears the
        // loading and refreshing flags.
        setState {
            copy(
                recordsUiState = recordsUiState.copy(
                    customizedRecords = records,
                    isLoading = false,
                    isRefreshing = false,
                    fromCvSelection = false
                )
            )
        }
    }

    /** Loads the action modes (bulk actions, popups) of the module's custom view. */
    fun fetchActionDetails(apiName: String, viewId: String) {
        viewModelScope.launch {
            try {
                val response = deviceRepository.getActionMode(
                    IOTDelegate.appRoute?.ACTION_MODE_DETAILS ?: "", apiName, viewId, "module"
                )
                // Only an exact 200 with a body is parsed; any other response leaves actionModes
                // unchanged.
                if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                    // The body can be read only once, so its text is taken a single time and
                    // parsed as an object; a missing "action_modes" array parses as an empty list.
                    val jsonArray = JSONObject(response.body()!!.string()).optJSONArray("action_modes")
                    // The custom deserializer decides how each ActionMode element is built from
                    // its JSON.
                    val gson = GsonBuilder()
                        .registerTypeAdapter(ActionMode::class.java, ActionModeDeserializer())
                        .create()
                    // TypeToken keeps the List<ActionMode> element type, which a plain class
                    // literal would lose to erasure.
                    val type = object : TypeToken<List<ActionMode>>() {}.type
                    val list: List<ActionMode> = gson.fromJson((jsonArray ?: JSONArray()).toString(), type)
                    setState { copy(actionModes = list) }
                }
            } catch (e: Exception) {
                // Network and parse failures are only logged, and the state keeps its earlier
                // action modes.
                Log.e(TAG, "action modes failed: ${e.message}")
            }
        }
    }

    private fun deleteRecord(recordId: String, moduleApiName: String) {
        viewModelScope.launch {
            try {
                // The delete URL is the v1 base URL followed by the module's api name; the record
                // id goes to the repository as a separate argument.
                val url = "${IOTDelegate.appRoute?.BASE_URL_V1}${moduleApiName}"
                val response = deviceRepository.deleteRecord(url, recordId)
                // Any unsuccessful HTTP response becomes Error, carrying its status message and
                // code.
                val deleteUiState = if (response.isSuccessful) {
                    DeleteUiState.Success
                } else {
                    DeleteUiState.Error(response.message(), response.code())
                }
                // The state and the SwipeToDelete effect carry the same value, so the screen can
                // react once through the effect while the state keeps the result.
                setState { copy(deleteUiState = deleteUiState) }
                setEffect { RecordsContract.Effects.SwipeToDelete(deleteUiState) }
            } catch (e: Exception) {
                // A thrown exception only updates the state, and no SwipeToDelete effect is sent
                // for it.
                setState { copy(deleteUiState = DeleteUiState.Exception(e.message ?: "")) }
            }
        }
    }

    override suspend fun handleEvent(events: RecordsContract.Events) {
        when (events) {
            // Both refreshes keep the current count state, so the list stays visible while
            // isRefreshing drives the pull indicator.
            RecordsContract.Events.OnSwipeToRefresh, RecordsContract.Events.GlobalRefresh -> {
                setState {
                    copy(
                        recordsUiState = recordsUiState.copy(isRefreshing = true),
                        shouldReload = true
                    )
                }
                loadRecords(isFromClear = false)
            }

            // Retry returns the count state to Loading, so the screen swaps its error view for the
            // loader until the count comes back.
            RecordsContract.Events.OnRecordsCountRetry -> {
                setState {
                    copy(recordsUiState = recordsUiState.copy(isLoading = true, recordsCountState = RecordsCountState.Loading))
                }
                loadRecords(isFromClear = false)
            }

            is RecordsContract.Events.DeleteRecord -> deleteRecord(events.recordId, events.moduleApiName)

            is RecordsContract.Events.UpdateScrollUp -> setState { copy(scrollUp = events.newScrollIndex > 0) }

            RecordsContract.Events.HideGlobalBanner -> setState { copy(globalNotificationMessage = "") }

            // Sorting: the sheet lists the sortable fields of the selected custom view (the first when none is).
            RecordsContract.Events.OnSorting -> viewModelScope.launch {
                try {
                    // The custom views list is fetched every time the sheet opens; a missing body
                    // gives an empty list.
                    val views = deviceRepository.fetchFieldMetaForCvID(IOTDelegate.appRoute?.CUSTOM_VIEW_URL, apiName).body()?.custom_views.orEmpty()
                    // The sortable fields come from the custom view whose id matches the selected
                    // one, or else from the first view, or from null when there are no views at
                    // all.
                    val sortable = deviceRepository.getSortableField(views.firstOrNull { it.id == uiState.value.customViewUiState.selectedCVId } ?: views.firstOrNull()).first
                    // Fetched fields are used only while the list is still empty, so selections
                    // made earlier survive when the sheet is reopened. A failure is only logged,
                    // and the sheet stays closed.
                    setState { copy(isSortingOn = true, sortingMeta = sortingMeta.copy(sortableFields = sortingMeta.sortableFields.ifEmpty { sortable })) }
                } catch (e: Exception) {
                    Log.e(TAG, "sortable fields failed: ${e.message}")
                }
            }

            is RecordsContract.Events.ExpandSortType -> setState {
                // The same mapping is applied to the full list and to the search result. For
                // fields a, b and c with id b, only b ends up selected and expanded, and a and c
                // are cleared.
                val select: (List<SortableFieldMeta>) -> List<SortableFieldMeta> = { fields -> fields.map { it.copy(isSelected = it.id == events.fieldId, isSortTypeSelectionViewExpanded = it.id == events.fieldId) } }
                copy(sortingMeta = sortingMeta.copy(sortableFields = select(sortingMeta.sortableFields), searchedSortable = select(sortingMeta.searchedSortable)), enableApplySortingUi = true)
            }

            is RecordsContract.Events.SortTypeSelection -> setState {
                // Only the matching field's sort type changes; which field is selected stays as it
                // is.
                val choose: (List<SortableFieldMeta>) -> List<SortableFieldMeta> = { fields -> fields.map { if (it.id == events.fieldId) it.copy(selectedSortType = events.sortType) else it } }
                copy(sortingMeta = sortingMeta.copy(sortableFields = choose(sortingMeta.sortableFields), searchedSortable = choose(sortingMeta.searchedSortable)))
            }

            RecordsContract.Events.ApplySorting -> {
                setState {
                    // The order comes from the selected field and defaults to asc when no field is
                    // selected.
                    val order = sortingMeta.sortableFields.firstOrNull { it.isSelected }?.selectedSortType ?: ApiSortType.asc
                    // SortingType is matched by comparing its sortType text with the ApiSortType
                    // name, for example "asc". first throws if no entry matches.
                    copy(isSortingOn = false, isSortingApplied = true, enableClearSorting = true, sortingState = SortingActionState.SORTED,
                        sortingMeta = sortingMeta.copy(sortType = SortingType.entries.first { it.sortType == order.name }))
                }
                // The state is set before the reload starts, so the load begins with SORTED
                // already in state.
                loadRecords(isFromClear = false)
            }

            // Clearing deselects every field, resets each field to asc and sets CLEARED_SORTING,
            // not NOT_SORTED, before reloading.
            RecordsContract.Events.ClearSorting -> {
                setState {
                    copy(isSortingOn = false, isSortingApplied = false, enableClearSorting = false, sortingState = SortingActionState.CLEARED_SORTING,
                        sortingMeta = sortingMeta.copy(sortType = SortingType.Ascending, sortableFields = sortingMeta.sortableFields.map { it.copy(isSelected = false, selectedSortType = ApiSortType.asc) }))
                }
                loadRecords(isFromClear = false)
            }

            // Only the sorting sheet is closed by this event; the filter sheet has its own
            // FilterOn(false) event.
            RecordsContract.Events.HideBottomSheet -> setState { copy(isSortingOn = false) }

            // The sort sheet's field search.
            is RecordsContract.Events.UpdateSearchOn -> setState { copy(isSortingSearchOn = events.isSearching) }

            is RecordsContract.Events.UpdateSearchText -> setState {
                // The search always filters the full sortableFields list with a case-insensitive
                // substring match, so empty text brings back every field.
                copy(sortingMeta = sortingMeta.copy(searchedSortable = sortingMeta.sortableFields.filter { it.label.contains(events.searchable, ignoreCase = true) }))
            }

            // Filtering: the sheet's fields come from the module's criteria fields.
            RecordsContract.Events.FilterCallback -> viewModelScope.launch {
                // Criteria fields are fetched for the selected custom view; any result other than
                // Success changes nothing.
                val response = deviceRepository.fetchFieldFilterCriteria(
                    IOTDelegate.appRoute?.SETTINGS + IOTDelegate.appRoute?.FIELDS, cvId = uiState.value.customViewUiState.selectedCVId, apiName = apiName
                )
                if (response is ResponseState.Success) {
                    // putAll adds to the keys from earlier fetches and overwrites a key that
                    // appears again, while the UI state gets only this response's map.
                    filterStateManager.allowedValuesFilterKey.putAll(response.meta.allowedValueKeyMap)
                    filterStateManager.setFilterFields(FilterFieldState.Data(FieldWrapperMeta(false, response.meta.filterFields)))
                    setState { copy(allowedValuesFilterKey = response.meta.allowedValueKeyMap) }
                }
            }

            is RecordsContract.Events.Filter -> filterStateManager.handleEvent(events.event)

            else -> Unit
        }
    }

    /**
     * The network state is sampled once here, when the state is created. The count state starts
     * Idle and the sorting state NOT_SORTED, and this is where the list's LazyListState is
     * created.
     */
    override fun createInitialState(): RecordsContract.RecordsScreenUiState =
        RecordsContract.RecordsScreenUiState(
            deleteUiState = DeleteUiState.Idle,
            recordsUiState = RecordsContract.RecordsUiState(
                records = emptyFlow(),
                customizedRecords = emptyFlow(),
                count = 0,
                error = "",
                isLoading = false,
                idle = true,
                customViewField = emptyList(),
                isError = false,
                isSwipeRefreshing = false,
                isRefreshing = false,
                recordsCountState = RecordsCountState.Idle,
                fromCvSelection = false
            ),
            customViewUiState = CustomViewTextUiState(
                "", "", R.drawable.cheveron_down, "", false, false, "", false, "", false,
                CustomViewsState.Data(mutableMapOf()), CustomViewSearchResult.Idle, 0, false, false,
                "", "", false, DefaultUiState.Idle, RecordsContract.CustomViewErrorState.Idle, "", "",
                emptyList<SortableFieldMeta>(), CustomViewWrapperResponse.Idle, false,
                DefaultCustomViewUiState.Idle
            ),
            apiName = "",
            scrollUp = false,
            isGroupedModule = false,
            menuAsStr = "",
            subMenu = JSONArray(),
            selectedSubMenu = "",
            networkState = if (IOTUtils.isInternetAvailable()) ConnectionState.Available else ConnectionState.Unavailable,
            moduleType = ModuleType.entity,
            moduleMeta = ModuleMetaState.Idle,
            isStartDestinationModule = false,
            actionInfoMeta = RecordsContract.ActionInfoMeta("", "", "", arrayListOf(), "", SigmaDataClass()),
            isRecordSupported = true,
            listFields = FilterFieldState.Idle,
            searchListFields = FilterFieldState.Idle,
            filterFields = FilterFieldState.Idle,
            searchFilterFields = FilterFieldState.Idle,
            isFilterSearchOn = false,
            isFilterApplied = false,
            isFilterOn = false,
            filtersAppliedCount = 0,
            enableClearFilter = false,
            fetchFieldValues = emptyMap(),
            allowedValuesFilterKey = emptyMap(),
            filterValidationErrorOccurred = false,
            timePickerState = DateAndTimePickerUiState.Hidden,
            isSorting = false,
            isSortingOn = false,
            sortingMeta = RecordsContract.SortingMeta(emptyList(), SortingType.Ascending, emptyList(), emptyList()),
            menuName = "",
            enableClearSorting = false,
            enableApplySortingUi = false,
            enableFilterApplyButton = false,
            isSortingApplied = false,
            requestFields = emptySet(),
            fieldJson = JSONObject(),
            isReloadingPage = false,
            shouldReload = false,
            globalNotificationMessage = "",
            globalNotificationApiName = "",
            startDestination = RecordsStartDestination.Main,
            associatedLocationId = "",
            associatedLocationName = "",
            associatedModuleApiName = "",
            fieldMeta = emptyList(),
            lazyListState = LazyListState(),
            connectionState = emptyFlow(),
            connectionMessage = "",
            searchFields = emptyList(),
            sortingState = SortingActionState.NOT_SORTED,
            previousFilterIds = emptySet(),
            isSortingSearchOn = false,
            detailFieldUiState = DetailFieldUiState.Idle,
            isLivePaused = false,
            checkForPermission = false,
            isCvRefreshing = false
        )
}
