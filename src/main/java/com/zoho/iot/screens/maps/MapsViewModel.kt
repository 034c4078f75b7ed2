/*
 * Drives a map screen: it loads the map settings, the default map and the list of selectable maps,
 * then for the chosen map its sub-entity tabs, geofences, entities and markers, all kept in one UI
 * state that handleEvent changes in response to screen events. Start-up runs fetchMapMeta,
 * fetchDefaultMapCategory, fetchRecordModelsList, getCustomMapMeta and getMapEntities in that
 * order, each starting the next once its response is usable. Sub-entity filters and entity search
 * become JSON payloads held in filterStringState, which the marker requests send. Live maps load
 * datapoint positions, repeat a subscribe pass every 30 seconds and move markers as messages
 * arrive.
 */
package com.zoho.iot.screens.maps

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.deviceList.utils.constructRecordRowData
import com.zoho.iot.filter.FilterFieldValueFetcher
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.gobalNotification.global_banner_ui.LiveMessageEventController
import com.zoho.iot.gobalNotification.global_banner_ui.LivePauseEventController
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshTriggerEventController
import com.zoho.iot.models.commonModel.ExpandableCustomViewModel
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.FiledValueResponseState
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.utils.IOTUtils
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.json.JSONObject
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.zoho.iot.IOTDelegate
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.commonModel.SimpleCustomView
import com.zoho.iot.reports.CustomViewsState
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.StateFlow
import androidx.lifecycle.Lifecycle
import com.zoho.iot.R
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.deviceList.repository.getMapAggregatedTimePeriod
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.filter.data.remote.FetchFieldValueState
import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.models.SimpleDropDownMenu
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.records.SortableFieldMeta
import com.zoho.iot.screens.maps.views.EntitySearchUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext
import records.RecordsContract
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.settings.FieldsViewModeType
import com.zoho.iot.dashboard_mvi.LocationPreference
import com.zoho.iot.utils.Log
import androidx.compose.runtime.mutableDoubleStateOf
import com.google.android.gms.maps.model.LatLng
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TextValueState
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.models.records.FieldMeta
import com.google.gson.Gson
import org.json.JSONArray
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.utils.OperattorKey
import records.RecordsViewModel
import com.zoho.iot.networkutils.ResponseState
import com.zoho.iot.BuildConfig
import android.location.Location
import com.zoho.iot.deviceList.utils.processInstanceLiveAddress
import com.zoho.iot.utils.IOTUtils.mapToJsonString
import com.zoho.iot.networkutils.parseApiError
import com.zoho.iot.screens.maps.views.calculateBearing
import java.util.Hashtable
import com.zoho.iot.common.enums.ZIotExpandActions
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import android.annotation.SuppressLint
import com.zoho.iot.networkutils.Requestors

/**
 * Built by Hilt. mapsRepository makes the map, filter, geolocation, datapoint and subscription
 * calls. mapsHelper builds search payloads, parses the entity arrays and merges field values.
 * geofenceDataBuilder turns the geofences array into UI state, and recordDataBuilder builds
 * business card meta. filterStateManager holds filter field state by sub-entity index and is kept
 * in step with subEntityFilter in both directions. The saved-state handle carries the navigation
 * arguments, which init reads once.
 */
@HiltViewModel
class MapsViewModel @Inject constructor(
    val mapsRepository: MapsRepository,
    internal val recordDataBuilder: RecordDataBuilder,
    private val saveState: SavedStateHandle,
    private val connectivityObserver: IConnectivityObserver,
    internal val dashboardRepository: ApiRepository,
    internal val geofenceDataBuilder: GeofenceDataBuilder,
    private val mapsHelper: MapsHelper,
    val filterStateManager: FilterStateManager,
) :
    BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {

    companion object {
        /**
         * Pause between two passes of the subscribe loop in subscribeToLive. delay takes
         * milliseconds, so 30000 is 30 seconds. Inside that loop the bare name refers to this
         * value rather than to the member function of the same name, because it is used without a
         * call.
         */
        val subscribeTimer = 30000L
        const val TAG = "MapsViewModel"

        /**
         * Page size that getMapEntities passes to fetchDataPointMeta for the datapoint-located
         * entities of a live map. It replaces the default of 50 declared on fetchDataPointMeta.
         */
        private const val DATAPOINT_REVERSE_GEO_LIMIT = 100
    }

    /**
     * Passed to processCustomViewCategory by fetchRecordModelsList. When true, only the
     * custom_views_maps array of the response is read. When false, every other array becomes a
     * category.
     */
    private var isDefaultLive: Boolean = false

    /**
     * Handle of the running subscribe loop. subscribeToLive cancels it before it starts a new one,
     * so one loop polls at a time. Clearing the ViewModel cancels viewModelScope, and with it this
     * job.
     */
    private var liveSubscribeJob: Job? = null

    private var map = mutableStateMapOf<String, ExpandableCustomViewModel>()

    private var _searchText = MutableStateFlow("")
    private val searchText = _searchText.asStateFlow()

    /**
     * Filter or search payload that getMapEntities and fetchSubEntity send. applyFilters stores a
     * JSON array of per-sub-entity filters here, and SearchMap stores the payload built by
     * mapsHelper. Retry, an empty search and the start of each apply reset it to empty, which
     * fetchSubEntity treats as no filter.
     */
    private val filterStringState = mutableStateOf("")

    /**
     * Order matters. The filter collectors and the fetcher are set up first. Then the navigation
     * arguments are read and the connection state is stored. Only at the end does one of the two
     * loading paths start, so every handler is in place before any request completes.
     */
    init {

        // FilterStateManager asks this fetcher for the allowed values of a field. Each call goes
        // straight to mapsRepository.fetchFieldValue with the same field id, offset, query and key
        // meta, and returns its response state unchanged.
        filterStateManager.init(viewModelScope, object : FilterFieldValueFetcher {
            override suspend fun fetchFieldValue(
                fieldId: String,
                offset: Int,
                query: String,
                meta: AllowedValueKeyMeta
            ): FiledValueResponseState {
                return mapsRepository.fetchFieldValue(fieldId, offset, query, meta)
            }
        })
        // Each flow gets its own coroutine because collect suspends until viewModelScope is
        // cancelled; a second collect in the same coroutine would never run. Every handler
        // receives this ViewModel so it can write the emitted value into the UI state.
        viewModelScope.launch {
            filterStateManager.filterFields.collect(FilterFieldsHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.mapFilterFields.collect(MapFilterFieldsHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.searchFilterFields.collect(SearchFilterFieldsHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.isFilterApplied.collect(FilterAppliedHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.isFilterOn.collect(FilterOnHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.isFilterSearchOn.collect(FilterSearchOnHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.filtersAppliedCount.collect(FiltersAppliedCountHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.enableClearFilter.collect(ClearFilterHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.enableFilterApplyButton.collect(FilterApplyButtonHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.filterValidationErrorOccurred.collect(FilterValidationErrorHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.timePickerState.collect(TimePickerStateHandler(this@MapsViewModel))
        }

        saveState.getStateFlow("latitude", null as String?)
        val requiredLat = saveState.get<String>("latitude")

        // get returns null when the argument is absent, and toString on null yields the text null.
        // That is why the widget check below compares with the string "null" rather than with
        // null. widgetName and recordId behave the same way.
        val widgetId = saveState.get<Any>("widgetId").toString()

        val widgetName = saveState.get<Any>("widgetName").toString()

        val recordId = saveState.get<Any>("recordId").toString()

        // Starts from the reachability reported by IOTUtils and follows connectivityObserver only
        // while something collects it. WhileSubscribed(0, 0) stops the upstream as soon as the
        // last collector leaves and drops the cached value at once. The Available check below
        // reads .value right after creation, so it sees this initial value.
        val connectionStatus = connectivityObserver.connectionState
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(0L, 0L),
                if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable
            )

        // The flow itself is stored in the state, so the screen can collect it and react to later
        // changes in connectivity.
        setState {
            copy(
                connectionState = connectionStatus
            )
        }
        // The argument must hold JSON object text. If it is absent, toString gives the text null
        // and the JSONObject constructor throws JSONException. optString returns an empty string
        // when apiName or name is missing.
        val fullRequestParam = saveState.get<Any>("nonModuleRequestParam").toString()
        val nonModuleRequestJson = JSONObject(fullRequestParam)
        setState {
            copy(
                apiName = nonModuleRequestJson.optString("apiName"),
                title = nonModuleRequestJson.optString("name")
            )
        }
        // collectLatest cancels the handling of a live message that is still running when a newer
        // one arrives, so a burst of messages applies fully only the latest. Refresh and pause
        // events below use collect and are handled one after another.
        viewModelScope.launch {
            LiveMessageEventController.events.collectLatest(LiveMessageHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            RefreshTriggerEventController.events.collect(RefreshTriggerHandler(this@MapsViewModel))
        }

        viewModelScope.launch {
            LivePauseEventController.events.collect(LivePauseHandler(this@MapsViewModel))
        }
        // Without a widget id the map is opened on its own; otherwise it shows a dashboard widget
        if (widgetId == "null") {
            // A map that a dashboard's custom button opens is marked so by its route, so back returns there.
            if (saveState.get<String>("startDestination") == ZohoIotDestinations.Dashboard.name) setState { copy(startDestinations = ZohoIotDestinations.Dashboard) }
            // Offline at start, nothing is fetched here. GlobalRefresh calls fetchMapMeta again
            // later.
            if (connectionStatus.value == ConnectionStates.Available) {
                fetchMapMeta()
            }
        } else {
            // A widget map takes its title from the widget name and always returns to the
            // Dashboard destination. Its data comes from loadMapWidgetData instead of the settings
            // chain.
            setState {
                copy(
                    title = widgetName,
                    startDestinations = ZohoIotDestinations.Dashboard,
                )
            }
            fetchMapWidgetData(widgetId, recordId)
        }


    }

    /**
     * Marks cvId as the default map on the server. Only after an HTTP 200 success does it rebuild
     * the category tree with processCvMap and select that map with its title. Any other response
     * leaves the state as it was.
     */
    private fun callDefaultActionApi(
        cvId: String, cvTitle: String, cvHeader: String
    ) {
        viewModelScope.launch {
            val res = mapsRepository.makeMeDefault(
                cvId
            )
            if (res.isSuccessful && res.code() == HttpURLConnection.HTTP_OK) {
                val processedMap = processCvMap(
                    cvHeader, cvTitle, cvId
                )
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            selectedCVText = cvTitle,
                            customViewData = CustomViewsState.Data(
                                categories = processedMap
                            ),
                            selectedCVId = cvId
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns a new category map in which the view cvId in category cvHeader is flagged default
     * and every other simple view in every category loses the flag. For categories {A: [s1
     * default, s2], B: [s3 default]} with cvHeader A and cvId s2, the result is A: [s1 no, s2 yes]
     * and B: [s3 no]. customViewData must be CustomViewsState.Data, or the cast throws
     * ClassCastException.
     */
    private suspend fun processCvMap(
        cvHeader: String, cvTitle: String, cvId: String
    ): Map<String, ExpandableCustomViewCategories> {
        val categoryMap =
            ((uiState.value as MapContract.MapScreenUIState).customViewTextUiState.customViewData as CustomViewsState.Data).categories
        // Only the category whose key equals cvHeader is rebuilt in full; in every other entry
        // only simple views lose their default flag.
        return categoryMap.map { (key, singleGroup) ->
            if (key == cvHeader) {
                key to singleGroup.copy(
                    customViewList = singleGroup.customViewList.map { customView ->
                        when (customView) {
                            is SimpleCustomView -> {
                                if (cvId == customView.id) {
                                    customView.copy(
                                        isDefault = true
                                    )
                                } else {
                                    customView.copy(isDefault = false)
                                }
                            }

                            is CustomViewGroupItemData -> {
                                // A group is touched only when its own id equals cvId. Then only
                                // its children with that same id become default. The other
                                // children, and the groups in other categories, keep their flags.
                                if (cvId == customView.id) {
                                    customView.copy(groupItem = ArrayList(customView.groupItem.map { groupChildCustomViewItem ->
                                        if (groupChildCustomViewItem.id == cvId) {
                                            groupChildCustomViewItem.copy(
                                                isDefault = true
                                            )
                                        } else {
                                            groupChildCustomViewItem
                                        }
                                    }))
                                } else {
                                    customView
                                }
                            }
                            else -> customView
                        }
                    })
            } else {
                key to singleGroup.copy(customViewList = singleGroup.customViewList.map { if (it is SimpleCustomView) it.copy(isDefault = false) else it })
            }
        }.toMap()
    }

    /**
     * isFav is the current flag, so true sends unset_favourite and false sends set_favourite to
     * the maps action URL built from CUSTOMIZATION_URL and id. reportItem is put in place of the
     * item with this id. Nothing changes unless the call succeeds with HTTP 200.
     */
    private fun favouriteApi(
        id: String, cvKey: String, groupTitle: String = "", isFav: Boolean, reportItem: CustomViewCategories
    ) {
        val actionsStr = if (isFav) "unset_favourite" else "set_favourite"
        viewModelScope.launch {
            val url =
                "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/maps/$id/actions/$actionsStr"

            val res = mapsRepository.favoriteAction(
                url
            )
            if (res.code() == HttpURLConnection.HTTP_OK && res.isSuccessful) {
                // While custom view search results are shown, they are updated first, and the full
                // category list is updated after them in every case.
                if (uiState.value.customViewTextUiState.customViewSearch is CustomViewSearchResult.Found) {
                    processSearchListFavourites(id, cvKey, groupTitle, isFav, reportItem)
                }
                processFavourites(id, cvKey, groupTitle, isFav, reportItem)
            }
        }
    }

    /**
     * Rebuilds the full category tree with reportItem swapped in and stores it as
     * CustomViewsState.Data. customViewData must already be Data. workingMap and processedList are
     * scratch buffers for updateFavoriteState, and dMap receives the finished map.
     */
    private suspend fun processFavourites(
        id: String, cvKey: String, groupTitle: String, isFav: Boolean, reportItem: CustomViewCategories
    ) {
        val categoryMap =
            ((uiState.value as MapContract.MapScreenUIState).customViewTextUiState.customViewData as CustomViewsState.Data).categories
        val workingMap = mutableMapOf<String, ExpandableCustomViewCategories>()
        val processedList = mutableListOf<CustomViewCategories>()
        val dMap = mutableMapOf<String, ExpandableCustomViewCategories>()
        // Fills dMap with the categories after toggling the favourite flag of the item
        updateFavoriteState(cvKey, categoryMap, processedList, id, isFav, workingMap, groupTitle, dMap, reportItem)
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(
                        categories = dMap
                    )
                )
            )
        }
    }

    /**
     * Does the same swap on the search result categories, so the visible filtered list shows the
     * new state too. The caller runs it only while customViewSearch is Found, which the cast
     * requires.
     */
    private suspend fun processSearchListFavourites(
        id: String,
        cvKey: String,
        groupTitle: String,
        isFav: Boolean,
        reportItem: CustomViewCategories
    ) {
        val cvMap = (uiState.value.customViewTextUiState.customViewSearch as CustomViewSearchResult.Found)
            .categories
        val resMap = mutableMapOf<String, ExpandableCustomViewCategories>()
        val res = mutableListOf<CustomViewCategories>()
        val filterMap = mutableMapOf<String, ExpandableCustomViewCategories>()

        updateFavoriteState(cvKey, cvMap, res, id, isFav, resMap, groupTitle, filterMap, reportItem)

        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewSearch = CustomViewSearchResult.Found(
                        categories = filterMap
                    )
                )
            )
        }
    }

    /**
     * Copies cvMap into resMap. In category cvKey it puts reportItem in place of the item with
     * this id, either at top level or inside the group titled groupTitle, and then copies resMap
     * into filterMap. With cvKey fav, id 7 and groupTitle G, the list [item 5, item 7, group G [7,
     * 8]] becomes [item 5, reportItem, group G [reportItem, 8]]. Every item that is not a
     * CustomViewCategoryItemData must be a CustomViewGroupItemData, or the cast throws.
     */
    private suspend fun updateFavoriteState(
        cvKey: String,
        cvMap: Map<String, ExpandableCustomViewCategories>,
        res: MutableList<CustomViewCategories>,
        id: String,
        isFav: Boolean,
        resMap: MutableMap<String, ExpandableCustomViewCategories>,
        groupTitle: String,
        filterMap: MutableMap<String, ExpandableCustomViewCategories>,
        reportItem: CustomViewCategories
    ) {
        // The rebuild runs on Dispatchers.Default, off the main thread, since it walks every item
        // of every category.
        withContext(Dispatchers.Default) {
            // Rebuild the categories, swapping in the updated item inside the category it belongs to
            cvMap.forEach { (key, expandableItem) ->
                if (key == cvKey) {
                    // res is the caller's buffer, so it is cleared before use. toList below stores
                    // a copy, which keeps the saved list apart from any later change to res.
                    res.clear()
                    expandableItem.customViewList.forEach { item ->
                        if (item is CustomViewCategoryItemData) {
                            res.add(if (item.id == id) reportItem else item)
                        } else {
                            val group = item as CustomViewGroupItemData
                            // Only a group with the matching title is rebuilt, and only when
                            // reportItem is a plain category item, since groupItem holds category
                            // items. Every other group is added unchanged.
                            res.add(
                                if (group.title == groupTitle && reportItem is CustomViewCategoryItemData) {
                                    group.copy(
                                        groupItem = group.groupItem.map { itemData ->
                                            if (itemData.id == id) reportItem else itemData
                                        }
                                    )
                                } else {
                                    group
                                }
                            )
                        }
                    }
                    resMap[key] = expandableItem.copy(customViewList = res.toList())
                } else {
                    resMap[key] = expandableItem
                }
            }
            // The caller reads filterMap, not resMap, so this copy is what reaches the state.
            filterMap.putAll(resMap)
        }
    }

    /**
     * Filters the custom view tree by a case-insensitive title match and stores the result as
     * customViewSearch. It does nothing unless search mode is on. customViewData must be
     * CustomViewsState.Data.
     */
    private fun doSearch(query: String) {
        if (!uiState.value.customViewTextUiState.isSearchOn) {
            return
        }
        val customViews = (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data)
            .categories

        // A blank query shows the whole tree as a Found result, not NotFound, so clearing the
        // search box brings back every map.
        if (query.isBlank()) {
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Found(
                            categories = customViews
                        )
                    )
                )
            }
            return
        }
        // Set to false by any match in any category. After every category is scanned, it decides
        // between NotFound and Found.
        var notFound = true
        // mapValues keeps every category key even when none of its items match, so an empty
        // category stays in the result. For the query pump, group Pumps with children North and
        // South keeps both children through its own title. Group Sites with child Pump A keeps
        // only Pump A. A group that matches neither way is dropped.
        val searchMap = customViews.mapValues { (_, expandableItem) ->
            val searchList = expandableItem.customViewList.mapNotNull { item ->
                when (item) {
                    is com.zoho.iot.models.commonModel.CustomViewCategoryItemData -> {
                        if (item.title.contains(query, ignoreCase = true)) {
                            notFound = false
                            item
                        } else {
                            null
                        }
                    }

                    else -> {
                        // Every item that is not a CustomViewCategoryItemData is taken to be a
                        // group; any other type would make this cast throw.
                        item as com.zoho.iot.models.commonModel.CustomViewGroupItemData
                        val groupItems =
                            item.groupItem.mapNotNull { itemData ->
                                if (itemData.title.contains(
                                        query,
                                        ignoreCase = true
                                    )
                                ) {
                                    notFound = false
                                    itemData
                                } else {
                                    null
                                }
                            }
                        // Matching children take precedence: if any child matches, the group shows
                        // only those children. The group title is checked only when no child
                        // matches, and then all children stay.
                        if (groupItems.isNotEmpty()) {
                            item.copy(
                                groupItem = groupItems
                            )
                        } else {
                            if (item.title.contains(
                                    query,
                                    ignoreCase = true
                                )
                            ) {
                                notFound = false
                                item
                            } else {
                                null
                            }
                        }
                    }
                }
            }

            expandableItem.copy(
                customViewList = searchList
            )
        }

        // NotFound carries a fixed message, so every search without a single match shows the same
        // text.
        if (notFound) {
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.NotFound(
                            error = "No such maps found"
                        )
                    )
                )
            }
        } else {
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Found(
                            categories = searchMap
                        )
                    )
                )
            }
        }

        return
    }

    /**
     * cvId here is a category key. The category with that key has its expanded flag flipped, and
     * all others are returned unchanged. customViewData must be CustomViewsState.Data.
     */
    private fun changeCvExpandCollapse(cvId: String) {
        val customViewData = (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data)
            .categories
            .mapValues {
                if (it.key == cvId) {
                    it.value.copy(
                        expanded = !it.value.expanded
                    )
                } else {
                    it.value
                }
            }

        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(
                        categories = customViewData
                    )
                )
            )
        }
    }

    /**
     * Builds the starting state with positional arguments, so each value depends on the exact
     * parameter order of MapScreenUIState. Adding, removing or moving a field there means changing
     * this list in step, or values land in the wrong fields or the build fails.
     */
    override fun createInitialState(): MapContract.MapScreenUIState {
        // Notable starting values are: map meta Loading; zoom 10; an empty custom view tree; six
        // time periods from Yesterday to Today along with the labels Last 7 days and last7days;
        // route speeds 0.5x to 2x with 1x chosen; and the Main start destination. The connection
        // flow holds one value from isInternetAvailable until init stores the live StateFlow.
        return MapContract.MapScreenUIState(
            MapContract.MapMeta.Loading,
            CustomViewTextUiState(
                "",
                "",
                R.drawable.cheveron_down,
                "",
                false,
                false,
                "",
                false,
                "",
                false,
                CustomViewsState.Data(
                    mutableMapOf()
                ),
                CustomViewSearchResult.Idle,
                0,
                false,
                false,
                "",
                "",
                false,
                DefaultUiState.Idle,
                RecordsContract.CustomViewErrorState.Idle,
                "",
                "",
                emptyList<SortableFieldMeta>(),
                CustomViewWrapperResponse.Idle,
                false,
                DefaultCustomViewUiState.Idle
            ),
            MapEntityUIState.Idle,
            MapMarkerListUIState.Idle,
            10.0f,
            0L,
            true,
            GeolocationUiState.Idle,
            -1,
            false,
            "",
            mutableSetOf<String>(),
            false,
            "",
            "",
            emptyList(),
            false,
            PolygonUiState.Idle,
            FilterFieldState.Idle,
            FilterFieldState.Idle,
            FilterFieldState.Idle,
            FilterFieldState.Idle,
            false,
            false,
            false,
            0,
            false,
            mutableMapOf<String, FetchFieldValueState>(),
            mutableMapOf<String, AllowedValueKeyMeta>(),
            false,
            false,
            DateAndTimePickerUiState.Hidden,
            false,
            MapEntitiesUiState.Idle,
            mutableListOf(
                GroupPeriodDropDownMenu(
                    "Yesterday",
                    "yesterday",
                    "Yesterday",
                    getMapAggregatedTimePeriod("yesterday")
                ),
                GroupPeriodDropDownMenu(
                    "This Month",
                    "thismonth",
                    "This Month",
                    getMapAggregatedTimePeriod("thismonth")
                ),
                GroupPeriodDropDownMenu(
                    "Last 1 hour",
                    "last1hour",
                    "Last 1 hour",
                    getMapAggregatedTimePeriod("last1hour")
                ),
                GroupPeriodDropDownMenu(
                    "Last 12 hours",
                    "last12hours",
                    "Last 12 hours",
                    getMapAggregatedTimePeriod("last12hours")
                ),
                GroupPeriodDropDownMenu(
                    "Last 7 days",
                    "last7days",
                    "Last 7 days",
                    getMapAggregatedTimePeriod("last7days")
                ),
                GroupPeriodDropDownMenu(
                    "Today",
                    "today",
                    "Today",
                    getMapAggregatedTimePeriod("today")
                )
            ),
            "Last 7 days",
            "last7days",
            false,
            "Last 7 days",
            SimpleDropDownMenu("", ""),
            "",
            GroupPeriodDropDownMenu(
                "Today",
                "today",
                "Today",
                getMapAggregatedTimePeriod("today")
            ),
            false,
            false,
            Lifecycle.Event.ON_CREATE,
            emptyList(),
            emptyList(),
            emptyList(),
            "",
            flowOf(
                if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable
            ),
            emptyList(),
            ZohoIotDestinations.Main,
            GeofenceUiState.Idle,
            false,
            listOf("0.5x", "1x", "1.5x", "2x"),
            "1x",
            emptyList(),
            GeolocationUiState.Idle,
            "",
            emptyList(),
            false,
            EntitySearchUiState.Idle,
            "",
            emptyList(),
            false,
            false,
            false
        )
    }

   /**
    * Single entry point for screen events. Branches that call the network launch their own
    * coroutines, so this function returns before their results are written to the state.
    */
   override suspend fun handleEvent(event: MapContract.Event) {
      when (event) {
         is MapContract.Event.ShowBottomSheet -> {
            setState {
               copy(
                  customViewTextUiState = customViewTextUiState.copy(expandBottomSheet = true)
               )
            }
         }
         is MapContract.Event.HideBottomSheet -> {
            setState {
               copy(
                  customViewTextUiState = customViewTextUiState.copy(expandBottomSheet = false)
               )
            }
         }
         is MapContract.Event.CustomViewListExpand -> {
            // cvString names a category key, and the matching category is expanded or collapsed.
            changeCvExpandCollapse(event.cvString)
         }
         is MapContract.Event.UpdateSearchText -> {
            // doSearch ignores the text unless search mode is on.
            doSearch(event.searchable)
         }
         is MapContract.Event.UpdateSearchOn -> {
            // Turning search off resets customViewSearch to Idle, so old matches are not shown
            // when search is turned on again. Turning it on only sets the flag.
            if (event.isSearching.not()) {
               setState {
                  copy(
                     customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Idle,
                     )
                  )
               }
            }
            setState {
               copy(
                  customViewTextUiState = customViewTextUiState.copy(
                     isSearchOn = event.isSearching,
                  )
               )
            }
         }
         is MapContract.Event.UpdateScrollUp -> TODO()
         is MapContract.Event.UpdateRecordsWithSubMenu -> {
         }
         is MapContract.Event.UpdateCurrentZoomMap -> {
            setState {
               copy(currentZoom = event.zoom)
            }
         }
         is MapContract.Event.NonModuleFavouriteAction -> {
            // titleId is the key of the category that holds the item. The rebuild uses it as
            // cvKey.
            favouriteApi(event.id, event.titleId, event.groupTitle, event.isFav, event.reportItemData)
         }
         is MapContract.Event.ChangeGroupExpand -> {
            // Toggles the group in whichever list is on screen: the search results while they are
            // Found, otherwise the full tree. Only that list is replaced, so the other keeps its
            // previous expanded flag.
            val categories: Map<String, ExpandableCustomViewCategories>
            val expandedCategories = mutableMapOf<String, ExpandableCustomViewCategories>()
            if (uiState.value.customViewTextUiState.customViewSearch is CustomViewSearchResult.Found) {
               categories =
                  uiState.value.customViewTextUiState.customViewSearch.let {
                     // This branch runs only when the custom view search result is Found.
                     it as CustomViewSearchResult.Found
                  }.categories
               expandGroup(
                  categories,
                  resMap = expandedCategories,
                  cvKey = event.cvKey,
                  cvId = event.cvId,
               )
               setState {
                  copy(
                     customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Found(expandedCategories)
                     )
                  )
               }
            } else {
               categories =
                  uiState.value.customViewTextUiState.customViewData.let {
                     it as CustomViewsState.Data
                  }.categories
               expandGroup(
                  categories,
                  resMap = expandedCategories,
                  cvKey = event.cvKey,
                  cvId = event.cvId,
               )
               setState {
                  copy(
                     customViewTextUiState = customViewTextUiState.copy(
                        customViewData = CustomViewsState.Data(expandedCategories)
                     )
                  )
               }
            }

         }
         is MapContract.Event.FavouriteAction -> TODO()
         is MapContract.Event.MakeMeDefault -> {
            // cvHeader is the category key passed to processCvMap.
            callDefaultActionApi(event.cvId, event.cvTitle, event.cvHeader)
         }
         is MapContract.Event.CustomViewMenuItemClicked -> {
            // Choosing another map drops everything tied to the previous one: sub-entity filter
            // values, the route polygon, the filter flags and count, the search state and text,
            // and the route speed, which goes back to 1x.
            setState {
               copy(
                  subEntityFilter = mapsHelper.resetFilterFields(uiState.value.subEntityFilter),
                  customViewTextUiState = customViewTextUiState.copy(
                     selectedCVText = event.menuItemText,
                     expandBottomSheet = false,
                     selectedCVId = event.menuItemId
                  ),
                  polygonMeta = PolygonUiState.Idle,
                  isPolygonMode = false,
                  isFilterOn = false,
                  isFilterApplied = false,
                  filtersAppliedCount = 0,
                  isSearchOn = false,
                  isPolygonApplied = false,

                  selectedLocationRouteSpeed = "1x",
                  isSubEntityFilterApplied = false,
                  entitySearchQuery = "",
                  isRetryClickable = true
               )
            }
            // With this flag set, the next subscribeToLive sends subscribe as the global operation
            // instead of resubscribe.
            IOTDelegate.isSubscribe = true
            // Loads the new map's metadata, which then fetches its entities and markers.
            getCustomMapMeta(event.menuItemId)
         }

         is MapContract.Event.ChangeMarkerStateToIdle -> {
            setState {
               copy(
                  markerListUiState = MapMarkerListUIState.Idle
               )
            }
         }

         is MapContract.Event.MapMarkerClicked -> {
            // recordId must be numeric text, or toLong throws NumberFormatException. Marker taps
            // always use the CARD click type, while list taps pass their own type through
            // MapEntityClicked.
            extracted(event.recordId.toLong(), event.modelId, EntityClickType.CARD)
         }

         is MapContract.Event.UpdateLifecycleState -> {
            setState {
               copy(lifecycle = event.lifecycle)
            }
         }

         is MapContract.Event.ExpandDEGroupBy -> {
         }

         is MapContract.Event.MapSubEntitiesClick -> {
            // Exactly the tab whose label matches is selected. The event's meta replaces it with
            // selected set to true, and every other tab is copied with selected set to false.
            val mapSubEntitiesList = uiState.value.mapSubEntities.map {
               if (it.label == event.meta.label) {
                  event.meta.copy(selected = true)
               } else
                  it.copy(selected = false)
            }
            setState {
               copy(mapSubEntities = mapSubEntitiesList)
            }
            // The map id is read once here, so a map change during the request does not change
            // which map's markers are requested.
            val mapId = uiState.value.customViewTextUiState.selectedCVId
            // The all_entities tab reloads the whole map's markers. Any other tab goes through
            // fetchSubEntity, which asks for that sub-entity only.
            if(event.meta.moduleApiName == "all_entities") {
               viewModelScope.launch {
                  val response = mapsRepository.fetchMapMarkers(
                     mapId = mapId
                  )
                  // body() is read once as a string. The pair from constructRecordRowData holds
                  // the entity list first and the markers second.
                  if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                     val jsonObject = JSONObject(response.body()?.string()!!)
                     val data = constructRecordRowData(jsonObject)
                     // On a live map, only the entity list and its count change here.
                     if (uiState.value.customViewTextUiState.isLiveMap) {
                        setState {
                           copy(
                              customViewTextUiState = customViewTextUiState.copy(
                                 selectedMapEntityCount = data.first.size
                              ),
                              mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(
                                 entities = data.first
                              ),
                              isMapLoaded = true,
                           )
                        }

                     } else {
                        // With neither entities nor markers, both lists show Empty.
                        if(data.second.isEmpty() && data.first.isEmpty()){
                           setState {
                              copy(
                                 customViewTextUiState = customViewTextUiState.copy(
                                    selectedMapEntityCount = data.first.size
                                 ),
                                 markerListUiState = MapMarkerListUIState.Empty,
                                 mapEntityListUiState = MapEntityUIState.Empty,
                                 isMapLoaded = true
                              )
                           }
                        }
                        else {
                           IMarkerMeta.SimpleMarkers(emptyList(), data.second)
                           setState {
                              copy(
                                 customViewTextUiState = customViewTextUiState.copy(
                                    selectedMapEntityCount = data.first.size
                                 ),
                                 mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(
                                    entities = data.first
                                 ),
                                 isMapLoaded = true,
                              )
                           }
                        }
                     }
                  } else if (response.code() == 204) {
                     setState {
                        copy(
                           markerListUiState = MapMarkerListUIState.Empty,
                           customViewTextUiState = customViewTextUiState.copy(selectedMapEntityCount = 0),
                           mapEntityListUiState = MapEntityUIState.Empty,
                           isMapLoaded = true
                        )
                     }
                  } else if (response.code() == 403){
                     val errorResponse = response.errorBody()?.string()
                     if (errorResponse?.isNotEmpty() == true) {
                        val errorInfo = JSONObject(errorResponse)
                        val errorPopupInfo =
                           errorInfo.optJSONObject("error_info")?.optJSONObject(
                              "popup_info"
                           )
                        val errorMessage =
                           errorPopupInfo?.optString("title").orEmpty()
                        setState {
                           copy(
                              customViewTextUiState = customViewTextUiState.copy(selectedMapEntityCount = 0),
                              markerListUiState = MapMarkerListUIState.Error(
                                 response.code(),
                                 response.message(),
                                 errorMessage
                              ),
                              isMapLoaded = true
                           )
                        }
                     }
                  } else {
                     setState {
                        copy(
                           customViewTextUiState = customViewTextUiState.copy(selectedMapEntityCount = 0),
                           markerListUiState = MapMarkerListUIState.Error(
                              response.code(),
                              response.message(),
                              response.message()
                           ),
                           isMapLoaded = true
                        )
                     }
                  }
               }
            }
            else{
               fetchSubEntity(event.meta, mapId)
            }
         }

         is MapContract.Event.MapEntityClicked -> {
            extracted(event.mapEntityId.toLong(), event.modelId, event.clickType)
         }

            is MapContract.Event.UpdateSelectedLocationRouteSpeed -> {
                setState { copy(selectedLocationRouteSpeed = event.speed) }
            }

         is MapContract.Event.ChangePeriod -> {
            // The period is stored first because callRouteLocationHistory, reached through
            // grouping, reads selectedPeriod when it builds the request.
            setState {
               copy(selectedPeriod = event.selectedPeriod)
            }
            grouping(event.mapEntityId, event.modelId)
         }

            is MapContract.Event.ChangeGroupBy -> {
                // Sets the group-by index on the time period whose apiName equals event.period,
                // keeps all other periods, and stores the same index as selectedTimePeriod before
                // the route history is reloaded. A period that matches no entry leaves the list
                // unchanged.
                val groupPeriodList = arrayListOf<GroupPeriodDropDownMenu>()
                val list: List<GroupPeriodDropDownMenu> =
                    uiState.value.timePeriods.mapIndexed { index, groupPeriod ->
                        if (groupPeriod.apiName == event.period){
                            groupPeriod.copy(
                                groupPeriod = groupPeriod.groupPeriod.copy(
                                    selectedIndex = event.groupBy
                                )
                            )

                        }
                        else
                            groupPeriod
                    }
                groupPeriodList.addAll(list)
                setState {
                    copy(
                        timePeriods = groupPeriodList,
                        selectedTimePeriod = event.groupBy
                    )
                }
                grouping(event.mapEntityId, event.modelId)
            }

            // Retry drops any filter payload and search text and reloads the selected map with its
            // current live flag.
            MapContract.Event.RetryEntityAndMarker -> {
                filterStringState.value = ""
                setState {
                    copy(
                        entitySearchQuery = ""
                    )
                }
                getMapEntities(
                    uiState.value.customViewTextUiState.selectedCVId,
                    uiState.value.customViewTextUiState.isLiveMap
                )
            }

            is MapContract.Event.SearchMap -> {
                // An empty query clears the payload and reloads the whole selected map. It returns
                // before any search state is set.
                if (event.query.isEmpty()) {
                    filterStringState.value = ""
                    getMapEntities(
                        uiState.value.customViewTextUiState.selectedCVId,
                        uiState.value.customViewTextUiState.isLiveMap
                    )
                    return
                }

                // Index of the selected sub-entity tab, or -1 when none is selected.
                val index = uiState.value.mapSubEntities.indexOfFirst { it.selected }

                filterStringState.value = ""
                // Search runs only when the map's entities are loaded as
                // MapEntitiesUiState.Entities; otherwise the query is dropped without a request.
                // Starting a search resets the sub-entity filters and the filter flags, so the
                // search payload replaces any applied filter.
                if (uiState.value.entities is MapEntitiesUiState.Entities) {
                    setState {
                        copy(
                            entitySearchUiState = EntitySearchUiState.Loading,
                            entitySearchQuery = event.query,
                            subEntityFilter = mapsHelper.resetFilterFields(uiState.value.subEntityFilter),
                            isFilterOn = false,
                            isFilterApplied = false,
                            filtersAppliedCount = 0,
                            isSearchOn = true
                        )
                    }

                    // The payload is built from the map's entity list, the query and the selected
                    // tab index.
                    val payload = mapsHelper.getSearchEntityPayload(
                        data = (uiState.value.entities as MapEntitiesUiState.Entities).data,
                        query = event.query,
                        selectedModuleIndex = index
                    )

                    filterStringState.value = payload

                    // Tab 0 goes through getMapEntities, which sends this payload because
                    // entitySearchUiState is now Loading. Any other tab goes through
                    // fetchSubEntity, which sends it for the same reason.
                    if (index == 0) {
                        getMapEntities(
                            uiState.value.customViewTextUiState.selectedCVId,
                            uiState.value.customViewTextUiState.isLiveMap
                        )
                    } else fetchSubEntity(
                        uiState.value.mapSubEntities[index],
                        uiState.value.customViewTextUiState.selectedCVId
                    )
                }
            }

            is MapContract.Event.SetGeoLocation -> {
                setGeoLocation(event.latLong, event.moduleApiName, event.recordId)
            }

            is MapContract.Event.FetchSubEntityFilter -> {
                // event.index must be a valid position in subEntityFilter. The request uses that
                // sub-entity's module api name and model id.
                val filterMeta = uiState.value.subEntityFilter[event.index]
                fetchSubEntityFilterField(
                    moduleApi = filterMeta.entities.moduleApiName,
                    moduleId = filterMeta.entities.modelId,
                    viewMode = FieldsViewModeType.criteria_builder.toString()
                )
            }

            is MapContract.Event.ExpandSubEntityFilter -> {
                // Works like an accordion: the chosen sub-entity flips its expanded flag and all
                // others collapse. The new list is then pushed to FilterStateManager.
                val updatedList = uiState.value.subEntityFilter.mapIndexed { index, filterMeta ->
                    filterMeta.copy(expanded = if (index == event.index) !filterMeta.expanded else false)
                }
                setState {
                    copy(
                        subEntityFilter = updatedList
                    )
                }
                syncSubEntityFilterToManager(updatedList)
            }

            // A global refresh clears an earlier refresh failure and restarts the whole chain from
            // the map settings.
            MapContract.Event.GlobalRefresh -> {
                setState {
                    copy(isRefreshFailed = false, isRefreshing = true)
                }
                fetchMapMeta()
            }

            // A pull refresh skips the settings call and keeps the current lists visible, because
            // fetchDefaultMapCategory, fetchRecordModelsList and getMapEntities keep existing data
            // while isRefreshing is true.
            MapContract.Event.StartRefreshing -> {
                setState {
                    copy(isRefreshing = true)
                }
                fetchDefaultMapCategory(isRefreshing = true)
            }
            MapContract.Event.StopRefreshing -> {

            }
            is MapContract.Event.ShowGlobalBanner -> {
                // Keeps the banner message and its api name and sets shouldReload.
                setState {
                    val tempApiName = event.apiName
                    copy(shouldReload = true, globalNotificationMessage = event.message, globalNotificationApiName = tempApiName)
                }
            }

            MapContract.Event.HideGlobalBanner -> {
                // Resets the stored refreshed flag in shared preferences before the banner is
                // hidden.
                Prefs.putBoolean("refreshed", false)
                setState {
                    copy(shouldReload = false)
                }
            }

            is MapContract.Event.UpdateCurrentClusterItems -> {
                // Splits the current markers by recordId into those inside the visible clusters
                // and the rest. For markers 1, 2 and 3 with clusters holding 2, clusterMarker
                // becomes [2], taken from the event, and nonClusteredMarker becomes [1, 3].
                // Nothing happens unless markers are loaded as MarkerStateMeta.
                if (uiState.value.markerListUiState is MapMarkerListUIState.MarkerStateMeta) {
                    val items = event.clusters
                    val filteredMarkers = mutableListOf<MyMarkerItem>()
                    val originalMarkers = mutableListOf<MyMarkerItem>()
                    val markerMeta = uiState.value.markerListUiState
                        .let { it as MapMarkerListUIState.MarkerStateMeta }
                        .markerMeta.myMarkers

                    markerMeta.forEach {
                        val item = items.find { item -> item.recordId == it.recordId }
                        if (item != null)
                            filteredMarkers.add(item)
                        else
                            originalMarkers.add(it)
                    }

                    setState {
                        copy(
                            clusterMarker = filteredMarkers,
                            nonClusteredMarker = originalMarkers
                        )
                    }
                }
            }

            is MapContract.Event.Filter -> {
                // Apply, clear and restore are handled here and return. Every other filter event
                // goes to FilterStateManager first.
                when (val filterEvent = event.event) {
                    is FilterEvent.ApplyFilters -> {
                        applyFilters()
                        return
                    }

                    is FilterEvent.ClearFilters -> {
                        clearFilters()
                        return
                    }

                    is FilterEvent.FilterOn -> {
                        filterStateManager.handleEvent(event.event, event.subEntityIndex)
                        // Closing the panel while a filter is applied restores the fields to the
                        // last applied set, so edits that were never applied are dropped.
                        if (filterEvent.isFilter.not() && uiState.value.isFilterApplied)
                            updatePreviousFields()

                    }
                    is FilterEvent.UpdatePreviouslyFilterIds -> {
                        updatePreviousFields()
                        return
                    }
                    else ->{
                        // subEntityIndex -1 marks an event that is not tied to a sub-entity. For
                        // any other index, the manager's per-index state is copied back into
                        // subEntityFilter.
                        filterStateManager.handleEvent(event.event, event.subEntityIndex)
                        if (event.subEntityIndex != -1)
                            syncMapToSubEntityFilter()
                    }
                }
            }

            is MapContract.Event.UpdatePreviouslyFilterIds -> {
                updatePreviousFields()
            }

            // Marks the filter as applied, pushes every loaded sub-entity filter to the manager,
            // and then loads the criteria builder fields for the first sub-entity.
            MapContract.Event.FilterCallback -> {
                setState {
                    copy(isFilterApplied = true)
                }
                syncSubEntityFilterToManager()
                fetchFieldCriteria(FieldsViewModeType.criteria_builder.toString())
            }

            MapContract.Event.OnCustomViewRetry -> {
                // Reloads the list of maps, which ends by loading the default map's metadata.
                fetchRecordModelsList()
            }
            MapContract.Event.OnRecordsCountRetry -> {
            }

            MapContract.Event.Retry -> {
                // Retry restarts from the default map without calling the settings endpoint again.
                fetchDefaultMapCategory()
            }
        }
    }

    /**
     * Loads the markers of one sub-entity of map mapId and updates the same lists as
     * getMapEntities. Every branch requests fit to screen. The payload in filterStringState is
     * sent while a search is loading or whenever the payload is not empty, so an applied filter
     * also narrows sub-entity results.
     */
    private fun fetchSubEntity(subEntityMeta: MapCustomViewMeta.MapSubEntityMeta, mapId: String) {
        viewModelScope.launch {
            val response =
                if (uiState.value.entitySearchUiState is EntitySearchUiState.Loading || filterStringState.value.isNotEmpty()) {
                    mapsHelper.fetchMarkersBasedOnSubEntities(
                        "${IOTDelegate.appRoute?.customization_map}/${mapId}/${IOTDelegate.appRoute?.markersEndPoint}",
                        subEntityMeta,
                        filterStringState.value
                    )
                } else
                    mapsHelper.fetchMarkersBasedOnSubEntities(
                        "${IOTDelegate.appRoute?.customization_map}/${mapId}/${IOTDelegate.appRoute?.markersEndPoint}",
                        subEntityMeta,
                    )
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                val result = response.body()?.string()!!
                val responseBody = JSONObject(result)
                val resultList = constructRecordRowData(responseBody)
                Log.e("isLiveMap","-- is live map ${uiState.value.customViewTextUiState.isLiveMap}")
                // On a live map, only the entity list, its count and the search state change here.
                if (uiState.value.customViewTextUiState.isLiveMap){

                    val liveDatapoints= resultList.first.filter { mapEntityWrapper ->
                        mapEntityWrapper.locationPreference == LocationPreference.datapoint
                    }
                        .map { it.recordId }

                    setState {
                        copy(
                            mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(
                                resultList.first
                            ),
                            isFitToScreenRequired = true,
                            entitySearchUiState = EntitySearchUiState.Success,
                            customViewTextUiState = customViewTextUiState.copy(
                                selectedMapEntityCount = resultList.first.size,
                            )

                        )
                    }
                }
                else if (resultList.second.isEmpty() && resultList.first.isEmpty()) {
                    setState {
                        copy(
                            mapEntityListUiState = MapEntityUIState.Empty,
                            markerListUiState = MapMarkerListUIState.Empty,
                            customViewTextUiState = customViewTextUiState.copy(
                                selectedMapEntityCount = 0,

                                ),
                            isFitToScreenRequired = true,
                            entitySearchUiState = EntitySearchUiState.Idle

                        )

                    }
                } else {
                    // On other maps, the markers from the second half of the pair are shown as
                    // plain markers.
                    val markers = IMarkerMeta.SimpleMarkers(
                        emptyList(), resultList.second
                    )
                    setState {
                        copy(
                            mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(
                                resultList.first
                            ),
                            markerListUiState = MapMarkerListUIState.MarkerStateMeta(markers),
                            customViewTextUiState = customViewTextUiState.copy(
                                selectedMapEntityCount = resultList.first.size,
                            ),
                            isFitToScreenRequired = true,
                            entitySearchUiState = EntitySearchUiState.Success
                        )
                    }
                }
            } else if (response.code() == 204) {
                setState {
                    copy(

                        customViewTextUiState = customViewTextUiState.copy(
                            selectedMapEntityCount = 0
                        ),
                        markerListUiState = MapMarkerListUIState.Empty,
                        mapEntityListUiState = MapEntityUIState.Empty,
                        isFitToScreenRequired = true,
                        entitySearchUiState = EntitySearchUiState.Success
                    )
                }
            } else if (response.code() == 403) {
                val errorBody = response.errorBody()?.string()
                if (!errorBody.isNullOrEmpty()) {
                    val errorResponse = JSONObject(errorBody)
                    val errorInfo: JSONObject? = errorResponse.optJSONObject("error_info")
                    val popupInfo: JSONObject? = errorInfo?.optJSONObject("popup_info")
                    val title = popupInfo?.optString("title") ?: ""
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                selectedMapEntityCount = 0,
                            ),
                            markerListUiState = MapMarkerListUIState.Error(
                                response.code(), response.message(), title
                            ),
                            isFitToScreenRequired = true,
                            entitySearchUiState = EntitySearchUiState.Error
                        )
                    }
                }
            } else {
                // Any other failure uses the HTTP status message as both the error and the title.
                setState {
                    copy(
                        markerListUiState = MapMarkerListUIState.Error(
                            response.code(), response.message(), response.message()
                        ),
                        customViewTextUiState = customViewTextUiState.copy(
                            selectedMapEntityCount = 0
                        ),
                        isFitToScreenRequired = true,
                        entitySearchUiState = EntitySearchUiState.Error
                    )
                }

            }
        }

    }

    /**
     * Clears the value of field fieldId in the sub-entity whose modelId and label match, and keeps
     * whether the field is selected. Lists lose their selections and text and time fields become
     * empty. Dynamic lists are cleared only when their values are loaded. A matching sub-entity
     * whose filter is not Data ends up with an empty field list. The first statement casts
     * filterFields to Data and throws if it is not Data.
     */
    private fun clearFieldValue(fieldId: String, modelId: String, apiName: String) {
        (uiState.value.filterFields as FilterFieldState.Data).fields.fields
        val subEntityFilter = uiState.value.subEntityFilter.map {
            // The label is compared with apiName, so both the model id and the label must agree.
            if (it.entities.modelId == modelId && it.entities.label == apiName) {
                it.copy(
                    filterUiState = FilterFieldState.Data(
                        fields = FieldWrapperMeta(
                            enableApplyButton = true,
                            fields = (it.filterUiState as? FilterFieldState.Data)?.fields?.fields?.map { fieldMeta ->

                                if (fieldMeta.id == fieldId) {
                                    when (fieldMeta) {
                                        is AllowedValuesFieldType -> {
                                            val currentList =
                                                fieldMeta.fieldValue.allowedValues.map {
                                                    it.copy(
                                                        isSelected = false
                                                    )
                                                }
                                            fieldMeta.copy(
                                                fieldValue = ListFieldValueState.AllowedValueList(
                                                    currentList
                                                )
                                            )
                                        }

                                        is TimeZoneField.DateSelectionFieldMeta -> fieldMeta.copy(
                                            fieldValue = TextValueState.SimpleTextValue("")
                                        )

                                        is DynamicAllowedValueList -> {
                                            // Values that are still loading, or that failed, are
                                            // left as they are.
                                            if (fieldMeta.fieldValue is FieldValueResponseState.Data) {
                                                val currentList = fieldMeta.fieldValue.value.allowedValues
                                                    .map { allowedValue ->
                                                        allowedValue.copy(
                                                            isSelected = false
                                                        )
                                                    }
                                                fieldMeta.copy(
                                                    fieldValue = FieldValueResponseState.Data(
                                                        ListFieldValueState.AllowedValueList(
                                                            currentList
                                                        )
                                                    )
                                                )
                                            } else {
                                                fieldMeta
                                            }
                                        }

                                        is DynamicPickList -> TODO()

                                        is PickListField -> {
                                            val currentList =
                                                fieldMeta.fieldValue.picks.map { item ->
                                                    item.copy(
                                                        isSelected = false
                                                    )
                                                }
                                            fieldMeta.copy(
                                                fieldValue = ListFieldValueState.SimplePickList(
                                                    currentList
                                                )
                                            )
                                        }

                                        is TextTypeFieldMeta -> {
                                            fieldMeta.copy(
                                                fieldValue = FieldValueState.TextFieldValue("")
                                            )
                                        }

                                        is TimeZoneField.TimeSelectionFieldMeta -> fieldMeta.copy(
                                            fieldValue = TextValueState.SimpleTextValue("")
                                        )

                                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> fieldMeta.copy(
                                            fieldValue = TextValueState.SimpleTextValue("")
                                        )

                                        is MultiTextTypeFieldMeta -> {
                                            fieldMeta.copy(
                                                fieldValue = FieldValueState.TextFieldValue("")
                                            )
                                        }
                                    }
                                } else {
                                    fieldMeta
                                }
                            } ?: emptyList())
                    )
                )

            } else {
                it
            }
        }
        setState {
            copy(
                subEntityFilter = subEntityFilter
            )
        }
    }

    /**
     * Saves a new position for record recordId, then moves its entity and marker there. The
     * geolocation state shows Loading during the call, and Error for any non-200 status or a
     * missing body.
     */
    private fun setGeoLocation(latLong: LatLng, moduleApiName: String, recordId: String) {

        setState {
            copy(
                currentGeoLocation = GeolocationUiState.Loading
            )
        }

        viewModelScope.launch {
            val response = mapsRepository.setGeoLocation(latLong, recordId, moduleApiName);
            if (response.code() == 200) {
                val isSuccessful = response.isSuccessful;
                if (isSuccessful && response.body() != null) {
                    // The new location starts with an empty address. Its last updated time comes
                    // from the device clock at the moment of success, not from the server.
                    var newGeolocState = GeolocationUiState.MapGeoLocation(
                        mutableStateOf(""),
                        mutableStateOf("Last Updated Time: " + IOTUtils.convertMillisToDate(
                            System.currentTimeMillis(),
                            "MMM dd, yyyy hh:mm:ss a"
                        )),
                        mutableDoubleStateOf(latLong.latitude),
                        mutableDoubleStateOf(latLong.longitude),
                        mutableDoubleStateOf(0.0)
                    );
                    // The entity list must be MapEntityUiMeta here; any other state makes the cast
                    // throw.
                    val mapListState = uiState.value.mapEntityListUiState as MapEntityUIState.MapEntityUiMeta

                    var updatedEntities = mapListState.entities.map { curVal ->
                        if (curVal.recordId == recordId) {
                            curVal.copy(
                                geoLocation = newGeolocState
                            )
                        } else {
                            curVal
                        }
                    }

                    val geoFencedEntity = updatedEntities.findLast { it.recordId == recordId };

                    var newMarker: MyMarkerItem? = null;
                    // The marker reuses the entity's icon and status colour, falling back to
                    // #D3D3D3. It starts with bearing 0, the unSubscribe state and an empty data
                    // point id.
                    if (geoFencedEntity != null) {
                        // update the gelocation related properties of my marker item
                        newMarker = MyMarkerItem(
                            lat = latLong.latitude,
                            long = latLong.longitude,
                            markerBitmap = geoFencedEntity.mapEntityCustomData.entityIcon,
                            colorCode = geoFencedEntity.mapEntityCustomData.status?.color_code
                                ?: "#D3D3D3",
                            markerIcon = R.drawable.device,
                            dataPointId = "",
                            recordId = recordId,
                            modelId = geoFencedEntity.mapEntityCustomData.parentAsset.id,
                            bearing = 0f,
                            subscriptionState = SubscriptionState.unSubscribe
                        )
                    }
                    val currentMarkerState = uiState.value.markerListUiState;
                    var newMarkerState: MapMarkerListUIState = currentMarkerState
                    // If no entity has this record id, the marker list is left unchanged.
                    if(newMarker !=null){
                        newMarkerState = when(newMarkerState){
                            is MapMarkerListUIState.MarkerStateMeta -> {
                                // Replace-or-add keeps one marker per record id: an existing
                                // marker is swapped in place, otherwise the new one is appended.
                                val markers = newMarkerState.markerMeta.myMarkers.toMutableList()
                                // Get the index of the item using indexOfFirst
                                val index = markers.indexOfFirst { it.recordId == recordId }

                                // Replace or add the item
                                if (index >= 0) {
                                    markers[index] = newMarker // Replace
                                } else {
                                    markers.add(newMarker) // Add
                                }

                                // A live list keeps its liveMarker and markers lists and only gets
                                // new myMarkers. A simple list gets the same new list in both of
                                // its fields.
                                MapMarkerListUIState.MarkerStateMeta(
                                    when(newMarkerState.markerMeta){
                                        is IMarkerMeta.LiveMarkerMeta -> {
                                            (newMarkerState.markerMeta as IMarkerMeta.LiveMarkerMeta).copy(
                                                myMarkers = markers
                                            )
                                        }
                                        is IMarkerMeta.SimpleMarkers -> {
                                            IMarkerMeta.SimpleMarkers(myMarkers = markers, markersList = markers)
                                        }
                                    }
                                )
                            }
                            else -> {
                                // From any state without markers, such as Idle, Empty, Loading or
                                // Error, the list becomes this single marker.
                                MapMarkerListUIState.MarkerStateMeta(
                                    IMarkerMeta.SimpleMarkers(listOf(newMarker), listOf(newMarker))
                                )
                            }
                        }
                    }
                    setState {
                        copy(
                            currentGeoLocation = newGeolocState,
                            mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(updatedEntities),
                            markerListUiState = newMarkerState
                        )
                    }
                } else {
                    setState { copy(currentGeoLocation = GeolocationUiState.Error) }
                }
            } else {
                setState { copy(currentGeoLocation = GeolocationUiState.Error) }
            }
        }
    }

    // Marks the selected entity's location history as loading, clears the overlap flag on the
    // others, then requests the route history of the selected entity.
    private fun grouping(mapEntityId: String, modelId: String) {
        val mapUiState = uiState.value.mapEntityListUiState
        // Needs a loaded entity list. Record ids are compared as numbers, so 7 and 007 match, and
        // a non-numeric id throws NumberFormatException.
        val mapEntityMetaUiState = mapUiState as MapEntityUIState.MapEntityUiMeta
        val mapEntityWrappers = mapEntityMetaUiState.entities.map {
            if (it.recordId.toLong() == mapEntityId.toLong()) it.copy(
                locationHistoryUiState = LocationHistoryUiState.Loading,
            ) else it.copy(
                isOverlap = false,
            )
        }
        setState {
            copy(mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(entities = mapEntityWrappers))
        }
        callRouteLocationHistory(mapEntityId, modelId)
    }

    /**
     * Loads the allowed values of field fieldId from url and merges them into the sub-entity
     * filters through mapsHelper. It passes the key meta stored for the field, which is null when
     * none was stored. The search copy is updated too when search was on at the moment of the
     * call.
     */
    private fun fetchFilterValueMeta(
        fieldId: String,
        url: String,
        uiType: Int,
        moduleApi: String,
        modelId: String,
    ) {
        // Read before the launch, so toggling search during the request does not change which
        // lists are updated.
        val isSearchOn = uiState.value.isFilterSearchOn
        viewModelScope.launch {
            val completedList = mutableListOf<SubEntityFilterMetaWrapper>()
            val cacheState = uiState.value.allowedValuesFilterKey[fieldId]
            mapsRepository.fetchFieldValue(
                url,
                uiType,
                moduleApi,
                cacheState
            ).also { state ->
                if (isSearchOn) {
                    // The search list is rebuilt into its own buffer first, then the full list.
                    // Each setState replaces its list as a whole.
                    val filterList = mutableListOf<SubEntityFilterMetaWrapper>()
                    mapsHelper.processSuccessFieldValue(
                        uiState.value.searchSubEntityFilter,
                        filterList,
                        state,
                        modelId,
                        moduleApi,
                        fieldId
                    )
                    setState {
                        copy(
                            searchSubEntityFilter = filterList
                        )
                    }
                }
                mapsHelper.processSuccessFieldValue(
                    uiState.value.subEntityFilter,
                    completedList,
                    state,
                    modelId,
                    moduleApi,
                    fieldId
                )
                setState {
                    copy(
                        subEntityFilter = completedList
                    )
                }
            }
        }
    }

    /**
     * Selects or deselects field fieldId in the sub-entity with modelId, and does the same in the
     * search copy while filter search is on. Selecting clears the field's error and sets SELECTED.
     * Deselecting keeps the error, collapses the field and sets UN_SELECTED. Text and multi-text
     * fields always stay expanded.
     */
    private fun updateFieldSelection(
        selected: Boolean,
        fieldId: String,
        modelId: String,
        modelApiName:String
    ) {
        val updatedSubEntityFilter = uiState.value.subEntityFilter.map { subEntity ->
            if (subEntity.entities.modelId == modelId) {
                val fields = mutableListOf<FieldMeta>()
                // A sub-entity whose filter is not Data gets Data with an empty field list,
                // because the field buffer stays empty.
                if (subEntity.filterUiState is FilterFieldState.Data) {
                    val fieldState = subEntity.filterUiState.fields
                    for (field in fieldState.fields) {
                        if (fieldId == field.id) {
                            when (field) {
                                is AllowedValuesFieldType -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is TimeZoneField.DateSelectionFieldMeta -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is DynamicAllowedValueList -> {
                                    // Deselecting a dynamic list also unchecks its loaded values,
                                    // so they are not sent on the next apply. Values that are
                                    // still loading are kept.
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED,
                                            fieldValue = if (!selected) {
                                                val fieldValue = field.fieldValue
                                                if (fieldValue is FieldValueResponseState.Data) {
                                                    val value = fieldValue.value
                                                    val newAllowedValues = value.allowedValues.map {
                                                        it.copy(
                                                            isSelected = false
                                                        )
                                                    }
                                                    fieldValue.copy(
                                                        value = ListFieldValueState.AllowedValueList(
                                                            newAllowedValues
                                                        )
                                                    )
                                                } else {
                                                    fieldValue
                                                }
                                            } else {
                                                field.fieldValue
                                            }
                                        )
                                    )
                                }

                                is DynamicPickList -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is PickListField -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is TextTypeFieldMeta -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = true,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is TimeZoneField.TimeSelectionFieldMeta -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = if (!selected) false else field.isValueExpanded,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }

                                is MultiTextTypeFieldMeta -> {
                                    fields.add(
                                        field.copy(
                                            isSelected = selected,
                                            errorText = if (selected) "" else field.errorText,
                                            isValueExpanded = true,
                                            fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                }
                            }
                        } else {
                            fields.add(field)
                        }
                    }
                }
                subEntity.copy(filterUiState = FilterFieldState.Data(FieldWrapperMeta(true, fields)))
            } else {
                subEntity
            }
        }

        // isPropertyFilterEnabled turns true as soon as any field of any loaded sub-entity is
        // selected.
        val isAtLeastOnePropertySelected = updatedSubEntityFilter
            .filter { it.filterUiState is FilterFieldState.Data }
            .any {
                val fieldWrapper = it.filterUiState as FilterFieldState.Data
                fieldWrapper.fields.fields.any { it.isSelected }
            }

        // shouldRefreshFilterList follows the new selection: true after a select, false after a
        // deselect.
        setState {
            copy(
                subEntityFilter = updatedSubEntityFilter,
                isPropertyFilterEnabled = isAtLeastOnePropertySelected,
                shouldRefreshFilterList = selected
            )
        }

        // Mirror the same selection change into the search results
        if (uiState.value.isFilterSearchOn) {
            // The search copy is matched by modelId or by module api name, which is a looser match
            // than the full list uses (modelId only).
            val updatedSearchFilterSubEntity = uiState.value.searchSubEntityFilter.map { subEntity ->

                if (subEntity.entities.modelId == modelId || subEntity.entities.moduleApiName == modelApiName
                ) {
                    if (subEntity.filterUiState is FilterFieldState.Data) {
                        val fields = mutableListOf<FieldMeta>()
                        val fieldState = subEntity.filterUiState.fields
                        for (field in fieldState.fields) {
                            if (fieldId == field.id) {
                                when (field) {
                                    is AllowedValuesFieldType -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is TimeZoneField.DateSelectionFieldMeta -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is DynamicAllowedValueList -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is DynamicPickList -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is PickListField -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is TextTypeFieldMeta -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = true,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is TimeZoneField.TimeSelectionFieldMeta -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = if (!selected) false else field.isValueExpanded,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }

                                    is MultiTextTypeFieldMeta -> {
                                        fields.add(
                                            field.copy(
                                                isSelected = selected,
                                                errorText = if (selected) "" else field.errorText,
                                                isValueExpanded = true,
                                                fieldActionState = if (selected) FilterFieldActionState.SELECTED else FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    }
                                }
                            } else {
                                fields.add(field)
                            }
                        }
                        subEntity.copy(filterUiState = FilterFieldState.Data(FieldWrapperMeta(true, fields)))
                    } else {
                        subEntity
                    }
                } else {
                    subEntity
                }
            }

            setState {
                copy(
                    searchSubEntityFilter = updatedSearchFilterSubEntity,
                )
            }


        }
    }

    /**
     * True when both lists have the same size and previousFilterIds contains every selected field
     * by FieldMeta equality. Order does not matter, so [a, b] and [b, a] count as the same.
     */
    private fun checkSameFilterFields(
        previousFilterIds: List<FieldMeta>,
        selectedFields: List<FieldMeta>
    ): Boolean {
        if (previousFilterIds.size != selectedFields.size) {
            return false
        } else if (!previousFilterIds.containsAll(selectedFields)) {
            return false
        }
        return true
    }

    /**
     * While filter search is on, fills searchSubEntityFilter with each sub-entity's fields whose
     * label contains searchText, ignoring case, and shows the map view. For example, temp keeps
     * both Temperature and Room Temp. Sub-entities whose filter is not Data are copied unchanged.
     * When search is off, both lists go back to the full filter and the map view is hidden.
     */
    private fun filterSearch(isSearchOn: Boolean, searchText: String) {
        val existingFilters = uiState.value.subEntityFilter
        val modifiedSubEntityFilters = mutableListOf<SubEntityFilterMetaWrapper>()

        if (uiState.value.isFilterSearchOn) {
            existingFilters.forEach { wrapper ->
                val updatedFilterUiState = when (val filterUiState = wrapper.filterUiState) {
                    is FilterFieldState.Data -> {
                        val filtered = filterUiState.fields.fields.filter {
                            it.label.contains(searchText, ignoreCase = true)
                        }
                        wrapper.copy(
                            filterUiState = FilterFieldState.Data(
                                FieldWrapperMeta(
                                    enableApplyButton = true,
                                    fields = filtered
                                )
                            )
                        )
                    }

                    else -> wrapper
                }
                modifiedSubEntityFilters.add(updatedFilterUiState)
            }

            setState {
                copy(
                    searchSubEntityFilter = modifiedSubEntityFilters,
                    showMapView = true
                )
            }
        } else {
            // Search is off: show the full, unfiltered sub-entity filter list again
            setState {
                copy(
                    showMapView = false,
                    subEntityFilter = existingFilters,
                    searchSubEntityFilter = existingFilters
                )
            }
        }
    }

    /**
     * Pushes each loaded sub-entity filter to FilterStateManager under its position in the list,
     * so both sides must keep subEntityFilter in the same order. Entries that are not Data are
     * skipped, and the manager keeps whatever it held for that index.
     */
    private fun syncSubEntityFilterToManager(
        subEntities: List<SubEntityFilterMetaWrapper> = uiState.value.subEntityFilter
    ) {
        subEntities.forEachIndexed { index, wrapper ->
            if (wrapper.filterUiState is FilterFieldState.Data) {
                filterStateManager.setMapFilterFields(index, wrapper.filterUiState)
            }
        }
    }

    // Copies the filter states kept by the manager back into the matching sub-entity filters
    fun syncMapToSubEntityFilter() {
        // Indices with no state in the manager keep their wrapper. If either side is empty,
        // nothing is written.
        val mapFilterFields: Map<Int, FilterFieldState> = filterStateManager.mapFilterFields.value
        val subEntityFilter = uiState.value.subEntityFilter
        if (subEntityFilter.isNotEmpty() && mapFilterFields.isNotEmpty()) {
            val updatedFilters = subEntityFilter.mapIndexed { index, wrapper ->
                val state = mapFilterFields[index]
                if (state != null) {
                    wrapper.copy(filterUiState = state)
                } else {
                    wrapper
                }
            }
            setState {
                copy(subEntityFilter = updatedFilters)
            }
        }
    }

    /**
     * Turns every sub-entity filter into one entry of a JSON array and writes the error or applied
     * markers back to the fields. It reloads the map with the array as payload only when no field
     * failed validation. Needs loaded entities and at least as many entities as sub-entity
     * filters, since both are read by the same index.
     */
    private fun applyFilters() {
        // The old payload is dropped first, so a failed validation leaves no filter in
        // filterStringState.
        filterStringState.value = ""
        var hasValidationError = false
        val existingFilters: List<SubEntityFilterMetaWrapper> = uiState.value.subEntityFilter
        val location = uiState.value.entities as MapEntitiesUiState.Entities
        val getMapMetaDataList: List<MapCustomViewMeta.Entity> =
            location.data
        val modifiedSubEntityFilters = mutableListOf<SubEntityFilterMetaWrapper>()
        val jsonArray = JSONArray()

        existingFilters.forEachIndexed { index: Int, wrapper: SubEntityFilterMetaWrapper ->
            var modifiedFilterWrapper: SubEntityFilterMetaWrapper = wrapper
            when (val result = processFilter(wrapper.filterUiState, index)) {
                is FilterPayloadType.Payload -> {
                    val outputJson = JSONObject()
                    // Each entry pairs the filter body with the parent entity, taken from the
                    // entity's Gson serialisation as its entity object: [{filter: {...},
                    // parent_entity: {...}}, ...].
                    outputJson.put("filter", JSONObject(result.filter))
                    outputJson.put(
                        "parent_entity",
                        JSONObject(Gson().toJson(getMapMetaDataList[index])).optJSONObject("entity")
                    )
                    // Entries are written at the sub-entity's index, so positions in the array
                    // line up with positions in subEntityFilter. org.json pads any skipped index
                    // with null.
                    jsonArray.put(index, outputJson)
                    Log.e("outJsonArr", "---outputJsonArray $jsonArray")
                    modifiedFilterWrapper = wrapper.copy(
                        filterUiState = FilterFieldState.Data(
                            FieldWrapperMeta(
                                enableApplyButton = false,
                                fields = result.appliedFields
                            )
                        )

                    )
                }

                FilterPayloadType.NoFilter -> {
                    val outputJson = JSONObject()
                    // org.json removes a key when put is given null, so a sub-entity without a
                    // filter sends only parent_entity.
                    outputJson.put("filter", null)
                    outputJson.put(
                        "parent_entity",
                        JSONObject(Gson().toJson(getMapMetaDataList[index])).optJSONObject("entity")
                    )
                    jsonArray.put(index, outputJson)
                }

                is FilterPayloadType.ValidationError -> {
                    modifiedFilterWrapper = wrapper.copy(
                        filterUiState = FilterFieldState.Data(
                            FieldWrapperMeta(
                                enableApplyButton = false,
                                fields = result.fields
                            )
                        )
                    )
                    hasValidationError = true
                }
            }

            modifiedSubEntityFilters.add(modifiedFilterWrapper)
        }

        // The wrappers are saved even when validation fails, so the failing fields show their
        // error text.
        setState {
            copy(subEntityFilter = modifiedSubEntityFilters)
        }

        if (!hasValidationError) {

            // Only a fully valid set reaches the server. The entity search is reset and the clear
            // option is marked, and getMapEntities sends the array while isFilterApplied is true.
            setState {
                copy(
                    entitySearchUiState = EntitySearchUiState.Idle,
                    entitySearchQuery = "",
                    isClearModal = true,
                )
            }

            filterStringState.value = jsonArray.toString()
            getMapEntities(
                uiState.value.customViewTextUiState.selectedCVId,
                uiState.value.customViewTextUiState.isLiveMap
            )
        }
    }

    /**
     * Keeps filterOn and previousFilterIds, which are updated only when a filter passes
     * validation.
     */
    // Builds the filter request body from the selected fields, or marks the fields
    // that are missing a value and returns them as a validation error.
    private fun processFilter(fields: FilterFieldState, index: Int): FilterPayloadType {
        // Error text per field id. It is filled during validation and read when the failing fields
        // are marked.
        val errorMessages = HashMap<String, String>()
        return when (fields) {

            is FilterFieldState.Data -> {
                // Only selected fields take part. A field's position in this list is also its
                // condition number.
                val fieldMetas =
                    (fields.fields.fields).filter {_field -> _field.isSelected}
                val size = fieldMetas.size
                // condition_text joins one number per selected field with AND: three fields give
                // (1 AND 2 AND 3), and one field gives (1). The numbers match the keys used in
                // conditions below.
                val filterString = buildString {
                    append("(")
                    for (i in 0..<size) {
                        val filterCount = i + 1
                        append(filterCount)

                        if (i != fieldMetas.size - 1) {
                            append(" AND ")
                        }

                    }
                    append(")")
                }
                val reqBody = JSONObject()
                reqBody.put("condition_text", filterString)
                val condtions = JSONObject()
                if (fieldMetas.isNotEmpty()) {

                    var allValid = true

                    fieldMetas.forEachIndexed { fieldIndex, field ->
                        val filterCount = fieldIndex + 1
                        when (field) {
                            is PickListField -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)
                                // comparator is the pair from the first selected comparator
                                // option, or null when none is selected. Its first value is what
                                // the request sends, and its second is looked up in
                                // defaultValueComparatorMap.
                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                // A comparator found in defaultValueComparatorMap carries its own
                                // value. No selection is needed, and the request sends equal with
                                // the mapped value.
                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.second)

                                val selectedItems = field.fieldValue.picks.filter {
                                    it.isSelected && it.isChecked
                                }

                                // With no selected, checked pick and no such comparator, the field
                                // fails with the message select <label> to filter.
                                if (selectedItems.isEmpty() && !checkForFunction) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "select ${field.label} to filter"
                                } else {
                                    val uiStateValue = uiState.value
                                    // The condition is added only when allowedValuesFilterKey has
                                    // key meta for the field. Without it, the field adds no
                                    // condition but still counts as valid.
                                    val keyMeta =
                                        uiStateValue.allowedValuesFilterKey[field.id]
                                    keyMeta?.let {
                                        val conditionJson = JSONObject()

                                        conditionJson.put("field", fieldJson)
                                        conditionJson.put(
                                            "comparator",
                                            if (!checkForFunction) {
                                                comparator?.first
                                            } else {
                                                "equal"
                                            }
                                        )
                                        conditionJson.put(
                                            "value",
                                            if (!checkForFunction) {
                                                val valuesArray = JSONArray()
                                                selectedItems.forEachIndexed { valueIndex, picks ->
                                                    val valueItem = JSONObject()
                                                    // Each pick sends its display_value: under propKey
                                                    // alone when propKey equals propLabel, otherwise
                                                    // under both keys. With keys id and name, the pick
                                                    // Red gives {id: Red, name: Red}.
                                                    if (keyMeta.propKey == keyMeta.propLabel) {
                                                        valueItem.put(
                                                            keyMeta.propKey,
                                                            picks.display_value
                                                        )
                                                    } else {
                                                        valueItem.put(
                                                            keyMeta.propKey,
                                                            picks.display_value
                                                        )
                                                        valueItem.put(
                                                            keyMeta.propLabel,
                                                            picks.display_value
                                                        )
                                                    }

                                                    valuesArray.put(valueIndex, valueItem)
                                                }
                                                valuesArray
                                            } else {
                                                RecordsViewModel.defaultValueComparatorMap[comparator?.second]
                                            }
                                        )
                                        condtions.put("$filterCount", conditionJson)
                                    }
                                }

                            }

                            is TextTypeFieldMeta -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)

                                val conditionJson = JSONObject()
                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                val textFieldValue = field.fieldValue.textValue

                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.second)
                                // An empty text fails unless the comparator is a function
                                // comparator, which sends its mapped value instead.
                                if (textFieldValue.isEmpty() && !checkForFunction) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "Enter ${field.label} to filter"
                                } else {
                                    conditionJson.put("field", fieldJson)
                                    conditionJson.put(
                                        "comparator",
                                        if (!checkForFunction) {
                                            comparator?.first
                                        } else {
                                            "equal"
                                        }
                                    )
                                    conditionJson.put(
                                        "value",
                                        if (!checkForFunction) {
                                            textFieldValue
                                        } else {
                                            RecordsViewModel.defaultValueComparatorMap[comparator?.second]
                                        }
                                    )
                                    condtions.put("$filterCount", conditionJson)
                                }

                            }

                            is AllowedValuesFieldType -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)
                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.second)


                                // Only values that are both selected and checked are sent.
                                val selectedItems = field.fieldValue.allowedValues.filter {
                                    it.isSelected && it.isChecked
                                }

                                if (selectedItems.isEmpty() && !checkForFunction) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "select ${field.label} to filter"
                                } else {
                                    val uiStateValue = uiState.value
                                    val keyMeta =
                                        uiStateValue.allowedValuesFilterKey[field.id]

                                    keyMeta?.let {
                                        val allowedValuesConditionJson = JSONObject()

                                        allowedValuesConditionJson.put("field", fieldJson)
                                        allowedValuesConditionJson.put(
                                            "comparator",
                                            if (!checkForFunction) {
                                                comparator?.first
                                            } else {
                                                "equal"
                                            }
                                        )
                                        allowedValuesConditionJson.put(
                                            "value",
                                            if (checkForFunction) {
                                                RecordsViewModel.defaultValueComparatorMap[comparator?.second]
                                            } else {
                                                val valuesArray = JSONArray()
                                                selectedItems.forEachIndexed { valueIndex, picks ->
                                                    val valueItem = JSONObject()
                                                    // When the keys differ, propKey gets the value's
                                                    // secondary and propLabel gets its label. With keys
                                                    // id and name and a value labelled Plant A with
                                                    // secondary 42, the item is {id: 42, name: Plant A}.
                                                    if (keyMeta.propKey == keyMeta.propLabel) {
                                                        valueItem.put(
                                                            keyMeta.propKey,
                                                            picks.allowedValue.label
                                                        )
                                                    } else {
                                                        valueItem.put(
                                                            keyMeta.propKey,
                                                            picks.allowedValue.secondary
                                                        )
                                                        valueItem.put(
                                                            keyMeta.propLabel,
                                                            picks.allowedValue.label
                                                        )
                                                    }

                                                    valuesArray.put(valueIndex, valueItem)
                                                }
                                                valuesArray
                                            }
                                        )
                                        condtions.put("$filterCount", allowedValuesConditionJson)
                                    }
                                }
                            }

                            is DynamicAllowedValueList -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)
                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                // Values exist only once loaded. A dynamic list that is still
                                // loading, or that failed, has nothing selected.
                                val selectedItems = when (field.fieldValue) {
                                    is FieldValueResponseState.Data -> (field.fieldValue as FieldValueResponseState.Data).value.allowedValues.filter { it.isSelected && it.isChecked }

                                    else -> listOf<SelectableAllowedValue>()

                                }

                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.second)

                                if (selectedItems.isEmpty() || checkForFunction) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "select ${field.label} to filter"
                                } else {
                                    val uiStateValue = uiState.value
                                    val keyMeta =
                                        uiStateValue.allowedValuesFilterKey[field.id]
                                    keyMeta?.let {
                                        val conditionJson = JSONObject()

                                        conditionJson.put("field", fieldJson)
                                        conditionJson.put(
                                            "comparator",
                                            if (!checkForFunction) {
                                                comparator?.first
                                            } else {
                                                "equal"
                                            }
                                        )
                                        conditionJson.put(
                                            "value",
                                            if (!checkForFunction) {
                                                val valuesArray = JSONArray()
                                                selectedItems.forEachIndexed { valueIndex, picks ->
                                                    val valueItem = JSONObject()
                                                    // Both branches put the secondary under propKey. The
                                                    // label is added under propLabel only when the keys
                                                    // differ.
                                                    if (keyMeta.propKey == keyMeta.propLabel) {
                                                        valueItem.put(
                                                            keyMeta.propKey,
                                                            picks.allowedValue.secondary
                                                        )
                                                    } else {
                                                        valueItem.put(
                                                            keyMeta.propKey,
                                                            picks.allowedValue.secondary
                                                        )
                                                        valueItem.put(
                                                            keyMeta.propLabel,
                                                            picks.allowedValue.label
                                                        )
                                                    }

                                                    valuesArray.put(valueIndex, valueItem)
                                                }
                                                valuesArray
                                            } else {
                                                RecordsViewModel.defaultValueComparatorMap[comparator?.second]
                                            }
                                        )
                                        condtions.put("$filterCount", conditionJson)
                                    }
                                }
                            }

                            is MultiTextTypeFieldMeta -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)

                                val conditionJson = JSONObject()
                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                val textFieldValue = field.fieldValue.textValue

                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.second)
                                // Same rule as plain text fields: an empty value passes only with
                                // a function comparator.
                                if (textFieldValue.isEmpty() && !checkForFunction) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "Enter ${field.label} to filter"
                                } else {
                                    conditionJson.put("field", fieldJson)
                                    conditionJson.put(
                                        "comparator",
                                        if (!checkForFunction) {
                                            comparator?.first
                                        } else {
                                            "equal"
                                        }
                                    )
                                    conditionJson.put(
                                        "value",
                                        if (!checkForFunction) {
                                            textFieldValue
                                        } else {
                                            RecordsViewModel.defaultValueComparatorMap[comparator?.second]
                                        }
                                    )
                                    condtions.put("$filterCount", conditionJson)
                                }

                            }

                            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {

                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)

                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.second)

                                // timeInMilli holds the date millis and the time millis joined by
                                // a dash. Both parts are parsed only when a value has been chosen.
                                val dateAndTime = field.timeInMilli.split("-")

                                val selectedTimeDataInMillis = field.fieldValue.fieldValue

                                // With a function comparator, the comparator text itself counts as
                                // the value. Otherwise the date and time are converted to UTC
                                // text, and that text only decides whether a value is present; the
                                // request carries fieldValue as stored.
                                val selectedTimeData = if (checkForFunction) {
                                    comparator?.first ?: ""
                                } else {
                                    if (selectedTimeDataInMillis.isNotEmpty()) {
                                        val date = dateAndTime[0].toLong()
                                        val time = dateAndTime[1].toLong()

                                        val dateValue = IOTUtils
                                            .localToUTC(
                                                millis = date,
                                                "yyyy-MM-dd"
                                            )
                                        val timeValue = IOTUtils.localToUTC(
                                            millis = time,
                                            "'T'HH:mm:ss"
                                        )

                                        dateValue + timeValue
                                    } else {
                                        ""
                                    }

                                }

                                val fieldExpressionText: String = if (!checkForFunction) {
                                    comparator?.first ?: ""
                                } else {
                                    "equal"
                                }

                                if (selectedTimeData.isEmpty()) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "select ${field.label} to filter"
                                } else {

                                    // between needs both ends. The value becomes [{value: start},
                                    // {value: end}], and a missing end fails the field.
                                    if (comparator?.second == OperattorKey.betweenText) {
                                        if (field.endDateAndTime.fieldValue.isEmpty()) {
                                            allValid = false
                                            errorMessages[field.id] =
                                                "select ${field.label} to filter"

                                        } else {
                                            val conditionJson = JSONObject()
                                            conditionJson.put("field", fieldJson)
                                            conditionJson.put("comparator", fieldExpressionText)

                                            val startTimeJson = JSONObject()
                                            startTimeJson.put("value", field.fieldValue.fieldValue)

                                            val endTimeJson = JSONObject()
                                            endTimeJson.put(
                                                "value",
                                                field.endDateAndTime.fieldValue
                                            )

                                            val valueJsonArray = JSONArray()
                                            valueJsonArray.put(0, startTimeJson)
                                            valueJsonArray.put(1, endTimeJson)

                                            conditionJson.put(
                                                "value",
                                                valueJsonArray
                                            )

                                            condtions.put("$filterCount", conditionJson)
                                        }
                                    } else {
                                        // Any other comparator sends {value: x}, where x is the
                                        // comparator text for a function comparator, or the stored
                                        // value otherwise.
                                        val conditionJson = JSONObject()
                                        conditionJson.put("field", fieldJson)
                                        conditionJson.put("comparator", fieldExpressionText)

                                        val valueJson = JSONObject()
                                        valueJson.put(
                                            "value",
                                            if (checkForFunction) {
                                                comparator?.first ?: ""
                                            } else {
                                                field.fieldValue.fieldValue
                                            }
                                        )

                                        conditionJson.put(
                                            "value",
                                            valueJson

                                        )

                                        condtions.put("$filterCount", conditionJson)
                                    }
                                }
                            }

                            is TimeZoneField.DateSelectionFieldMeta -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)

                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                // Date fields look up comparator.first in
                                // defaultValueComparatorMap. For a function comparator,
                                // comparator.second serves as the value text.
                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.first)

                                val selectedTimeDataInMillis = field.fieldValue.fieldValue

                                val selectedTimeData = if (checkForFunction) {
                                    comparator?.second ?: ""
                                } else {
                                    selectedTimeDataInMillis.let {
                                        if (it.isNotEmpty()) {
                                            // The formatted date only decides whether a value is
                                            // present. The request sends fieldValue as stored.
                                            IOTUtils.convertMillisToDate(
                                                field.timeMilli,
                                                "yyyy-MM-dd"
                                            )
                                        } else {
                                            ""
                                        }

                                    }
                                }

                                val fieldExpressionText: String = if (!checkForFunction) {
                                    comparator?.first ?: ""
                                } else {
                                    "equal"
                                }
                                if (selectedTimeData.isEmpty()) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "select ${field.label} to filter"
                                } else {

                                    // between takes endDate as the second value and fails the
                                    // field when endDate is empty.
                                    if (comparator?.second == OperattorKey.betweenText) {
                                        if (field.endDate.fieldValue.isEmpty()) {
                                            allValid = false
                                            errorMessages[field.id] =
                                                "select ${field.label} to filter"

                                        } else {
                                            val conditionJson = JSONObject()
                                            conditionJson.put("field", fieldJson)
                                            conditionJson.put("comparator", fieldExpressionText)

                                            val startTimeJson = JSONObject()
                                            startTimeJson.put("value", field.fieldValue.fieldValue)

                                            val endTimeJson = JSONObject()
                                            endTimeJson.put("value", field.endDate.fieldValue)

                                            val valueJsonArray = JSONArray()
                                            valueJsonArray.put(0, startTimeJson)
                                            valueJsonArray.put(1, endTimeJson)

                                            conditionJson.put(
                                                "value",
                                                valueJsonArray
                                            )

                                            condtions.put("$filterCount", conditionJson)
                                        }
                                    } else {
                                        val conditionJson = JSONObject()
                                        conditionJson.put("field", fieldJson)
                                        conditionJson.put("comparator", fieldExpressionText)

                                        val valueJson = JSONObject()
                                        valueJson.put(
                                            "value",
                                            field.fieldValue.fieldValue
                                        )

                                        conditionJson.put(
                                            "value",
                                            valueJson

                                        )

                                        condtions.put("$filterCount", conditionJson)
                                    }
                                }
                            }

                            is TimeZoneField.TimeSelectionFieldMeta -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)

                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()


                                // Time fields also look up comparator.first, and a missing
                                // comparator is looked up as an empty key.
                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.first ?: "")

                                val selectedTimeData = if (checkForFunction) {
                                    comparator?.second ?: ""
                                } else {
                                    field.fieldValue.fieldValue
                                }

                                val fieldExpressionText: String = if (!checkForFunction) {
                                    comparator?.first ?: ""
                                } else {
                                    "equal"
                                }
                                // selectedTimeData becomes the start value for between. Other
                                // comparators send comparator.second or the stored time.
                                if (selectedTimeData.isNotEmpty()) {
                                    if (comparator?.second == OperattorKey.betweenText) {
                                        if (field.endTime.fieldValue.isEmpty()) {
                                            allValid = false
                                            errorMessages[field.id] =
                                                "select ${field.label} to filter"

                                        } else {
                                            val conditionJson = JSONObject()
                                            conditionJson.put("field", fieldJson)
                                            conditionJson.put("comparator", fieldExpressionText)

                                            val startTimeJson = JSONObject()
                                            startTimeJson.put("value", selectedTimeData)

                                            val endTimeJson = JSONObject()
                                            endTimeJson.put("value", field.endTime.fieldValue)

                                            val valueJsonArray = JSONArray()
                                            valueJsonArray.put(0, startTimeJson)
                                            valueJsonArray.put(1, endTimeJson)

                                            conditionJson.put(
                                                "value",
                                                valueJsonArray
                                            )

                                            condtions.put("$filterCount", conditionJson)
                                        }
                                    } else {
                                        val conditionJson = JSONObject()
                                        conditionJson.put("field", fieldJson)
                                        conditionJson.put("comparator", fieldExpressionText)

                                        val valueJson = JSONObject()
                                        valueJson.put(
                                            "value",
                                            if (checkForFunction) {
                                                comparator?.second ?: ""
                                            } else {
                                                field.fieldValue.fieldValue
                                            }
                                        )

                                        conditionJson.put(
                                            "value",
                                            valueJson

                                        )

                                        condtions.put("$filterCount", conditionJson)
                                    }
                                } else {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "select ${field.label} to filter"
                                }


                            }

                            is DynamicPickList -> TODO()
                        }

                    }

                    // When every field passes, the manager closes the filter and keeps these
                    // fields as the previous set that updatePreviousFields restores later.
                    if (allValid) {
                        filterStateManager.setFilterOn(false)
                        filterStateManager.setPreviousFilterIds(fieldMetas)
                        setState {
                            copy(
                                validateFilter = true,
                                filtersAppliedCount = fieldMetas.size,
                                isReloadingPage = true,
                                previousFilterIds = fieldMetas,
                                enableClearFilter = true
                            )
                        }
                        // conditions is attached only to a body in which every field passed.
                        reqBody.put("conditions", condtions)
                        // SELECTED fields become APPLIED, so the next look at the filter shows
                        // what was sent. All other fields keep their state.
                        val updatedFields = fields.fields.fields.let {
                            it.map { _field ->
                                if (_field.fieldActionState == FilterFieldActionState.SELECTED) {
                                    when (_field) {
                                        is AllowedValuesFieldType -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is DynamicAllowedValueList -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is DynamicPickList -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is MultiTextTypeFieldMeta -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is PickListField -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is TextTypeFieldMeta -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is TimeZoneField.DateSelectionFieldMeta -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is TimeZoneField.TimeSelectionFieldMeta -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }
                                    }
                                } else {
                                    _field
                                }
                            }
                        }

                        setState {
                            copy(
                                validateFilter = true,
                                filtersAppliedCount = fieldMetas.size,
                                isReloadingPage = true,
                                previousFilterIds = fieldMetas
                            )
                        }
                        // After an earlier failed attempt, the error texts are also cleared on
                        // filterFields, since that failure set filterValidationErrorOccurred.
                        if (uiState.value.filterValidationErrorOccurred) {
                            val errorUpdateFields = fields.fields.fields.let {
                                it.map { _field ->
                                    when (_field) {
                                        is AllowedValuesFieldType -> {
                                            _field.copy(
                                                errorText = ""
                                            )
                                        }

                                        is DynamicAllowedValueList -> {
                                            _field.copy(
                                                errorText = ""
                                            )
                                        }

                                        is DynamicPickList -> {
                                            _field.copy(
                                                errorText = ""
                                            )
                                        }

                                        is MultiTextTypeFieldMeta -> {
                                            _field.copy(
                                                errorText = ""
                                            )
                                        }

                                        is PickListField -> {
                                            _field.copy(
                                                errorText = ""
                                            )
                                        }

                                        is TextTypeFieldMeta -> {
                                            _field.copy(
                                                errorText = ""
                                            )
                                        }

                                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                                            _field.copy(
                                                errorText = ""
                                            )
                                        }

                                        is TimeZoneField.DateSelectionFieldMeta -> {
                                            _field.copy(
                                                errorText = ""
                                            )
                                        }

                                        is TimeZoneField.TimeSelectionFieldMeta -> {
                                            _field.copy(
                                                errorText = ""
                                            )
                                        }
                                    }
                                }
                            }

                            setState {
                                copy(
                                    filterFields = FilterFieldState.Data(
                                        FieldWrapperMeta(
                                            enableApplyButton = true,
                                            fields = errorUpdateFields
                                        )
                                    )
                                )
                            }


                        }
                        // Payload carries the body as text, for example {condition_text: (1),
                        // conditions: {1: {field: {api_name: ...}, comparator: ..., value: ...}}},
                        // together with the fields in their APPLIED states.
                        FilterPayloadType.Payload(reqBody.toString(), updatedFields)

                    } else {
                        // On failure, only fields that have an error message get it as errorText.
                        // The !! holds because containsKey was checked first.
                        val updatedFields = fields.fields.fields.let {
                            it.map { _field ->
                                if (errorMessages.containsKey(_field.id)) {
                                    when (_field) {
                                        is AllowedValuesFieldType -> {
                                            _field.copy(
                                                errorText = errorMessages[_field.id]!!
                                            )
                                        }

                                        is DynamicAllowedValueList -> {
                                            _field.copy(
                                                errorText = errorMessages[_field.id]!!
                                            )
                                        }

                                        is DynamicPickList -> {
                                            _field.copy(
                                                errorText = errorMessages[_field.id]!!
                                            )
                                        }

                                        is MultiTextTypeFieldMeta -> {
                                            _field.copy(
                                                errorText = errorMessages[_field.id]!!
                                            )
                                        }

                                        is PickListField -> {
                                            _field.copy(
                                                errorText = errorMessages[_field.id]!!
                                            )
                                        }

                                        is TextTypeFieldMeta -> {
                                            _field.copy(
                                                errorText = errorMessages[_field.id]!!
                                            )
                                        }

                                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                                            _field.copy(
                                                errorText = errorMessages[_field.id]!!
                                            )
                                        }

                                        is TimeZoneField.DateSelectionFieldMeta -> {
                                            _field.copy(
                                                errorText = errorMessages[_field.id]!!
                                            )
                                        }

                                        is TimeZoneField.TimeSelectionFieldMeta -> {
                                            _field.copy(
                                                errorText = errorMessages[_field.id]!!
                                            )
                                        }
                                    }
                                } else {
                                    _field
                                }
                            }
                        }

                        // The flag lets the next successful apply clear the error texts on
                        // filterFields.
                        setState {
                            copy(
                                filterValidationErrorOccurred = true
                            )
                        }
                        FilterPayloadType.ValidationError(updatedFields)
                    }

                } else {
                    // No selected field means no filter for this sub-entity, the same result as a
                    // filter state that is not Data.
                    FilterPayloadType.NoFilter
                }
            }

            else -> {
                FilterPayloadType.NoFilter
            }
        }
    }

    /**
     * Unselects every field of every loaded sub-entity, clears values and errors, and disables
     * apply. It then resets paging and the applied flag and reloads the selected map. Because
     * isFilterApplied is now false, getMapEntities uses the unfiltered request unless a search is
     * loading.
     */
    private fun clearFilters() {
        val clearedFilters = uiState.value.subEntityFilter.map { entityFilter ->
            val clearedFilterUiState = if (entityFilter.filterUiState is FilterFieldState.Data) {
                FilterFieldState.Data(
                    fields = FieldWrapperMeta(
                        enableApplyButton = false,
                        fields = (entityFilter.filterUiState as FilterFieldState.Data).fields.fields.map { field ->
                            when (field) {
                                is AllowedValuesFieldType -> {
                                    field.copy(
                                        errorText = "",
                                        isValueExpanded = false,
                                        fieldValue = ListFieldValueState.AllowedValueList(
                                            field.fieldValue.allowedValues.map {
                                                it.copy(isSelected = false)
                                            }
                                        ),
                                        fieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is TextTypeFieldMeta -> {
                                    field.copy(
                                        errorText = "",
                                        isValueExpanded = false,
                                        fieldValue = FieldValueState.TextFieldValue(""),
                                        fieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is DynamicAllowedValueList -> {
                                    // Loaded dynamic values are reset to Idle, so they are loaded
                                    // again the next time they are needed.
                                    field.copy(
                                        fieldValue = if (field.fieldValue is FieldValueResponseState.Data) {
                                            (field.fieldValue as FieldValueResponseState.Data).value.allowedValues.map {
                                                it.copy(isSelected = false)
                                            }
                                            FieldValueResponseState.Idle
                                        } else {
                                            field.fieldValue
                                        },
                                        errorText = "",
                                        isValueExpanded = false,
                                        fieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is PickListField -> {
                                    field.copy(
                                        errorText = "",
                                        isValueExpanded = false,
                                        fieldValue = ListFieldValueState.SimplePickList(
                                            field.fieldValue.picks.map {
                                                it.copy(isSelected = false)
                                            }
                                        ),
                                        fieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is DynamicPickList -> {
                                    field.copy(
                                        fieldValue = if (field.fieldValue is FieldValueResponseState.Data) {
                                            (field.fieldValue as FieldValueResponseState.Data).value.allowedValues.map {
                                                it.copy(isSelected = false)
                                            }
                                            FieldValueResponseState.Idle
                                        } else {
                                            field.fieldValue
                                        },
                                        errorText = "",
                                        isValueExpanded = false,
                                        fieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is MultiTextTypeFieldMeta -> {
                                    field.copy(
                                        errorText = "",
                                        isValueExpanded = false,
                                        fieldValue = FieldValueState.TextFieldValue(""),
                                        fieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is TimeZoneField.TimeSelectionFieldMeta -> {
                                    field.copy(
                                        errorText = "",
                                        isValueExpanded = false,
                                        fieldValue = TextValueState.SimpleTextValue(""),
                                        fieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is TimeZoneField.DateSelectionFieldMeta -> {
                                    field.copy(
                                        errorText = "",
                                        isValueExpanded = false,
                                        fieldValue = TextValueState.SimpleTextValue(""),
                                        fieldActionState = FilterFieldActionState.UN_SELECTED
                                    )
                                }
                                is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                                    field.copy(
                                        errorText = "",
                                        fieldValue = TextValueState.SimpleTextValue("")
                                    )
                                }
                            }
                        }
                    )
                )
            } else {
                entityFilter.filterUiState
            }
            entityFilter.copy(filterUiState = clearedFilterUiState)
        }
        setState {
            copy(
                isEntityListLoading = false,
                isFilterApplied = false,
                pageIndex = 0,
                subEntityFilter = clearedFilters,
                isFetchAllData = false,
                isFilteredIdsReq = true
            )
        }
        getMapEntities(
            uiState.value.customViewTextUiState.selectedCVId,
            uiState.value.customViewTextUiState.isLiveMap,
        )
    }

    /**
     * Loads the filter fields of the first sub-entity's module for the selected map. In criteria
     * builder mode, the fields go to the first sub-entity, to filterFields and to
     * FilterStateManager along with the merged key map. In any other mode, only filterFields and
     * the raw key map are replaced. Does nothing when there are no sub-entities.
     */
    private fun fetchFieldCriteria(viewMode: String = FieldsViewModeType.list.toString()) {
        val subEntityFilter = uiState.value.subEntityFilter

        if (subEntityFilter.isNotEmpty()) {
            viewModelScope.launch {
                val fieldResponse = mapsRepository.fetchFieldFilterCriteria(
                    url = IOTDelegate.appRoute?.SETTINGS + IOTDelegate.appRoute?.FIELDS,
                    cvId = uiState.value.customViewTextUiState.selectedCVId,
                    apiName = subEntityFilter[0].entities.moduleApiName,
                    viewmode = viewMode
                )
                when (fieldResponse) {
                    is ResponseState.Success -> {
                        if (viewMode == FieldsViewModeType.criteria_builder.toString()) {
                            val updatedSubEntityFilter = subEntityFilter.mapIndexed { index, entityFilter ->
                                if (index == 0) {
                                    entityFilter.copy(
                                        filterUiState = FilterFieldState.Data(
                                            fields = FieldWrapperMeta(
                                                enableApplyButton = false,
                                                fields = fieldResponse.meta.filterFields
                                            )
                                        ),
                                        isApplied = true
                                    )
                                } else {
                                    entityFilter
                                }
                            }
                            val filterFields = FilterFieldState.Data(
                                fields = FieldWrapperMeta(
                                    enableApplyButton = false,
                                    fields = fieldResponse.meta.filterFields
                                )
                            )

                            //Sync filter state manager
                            filterStateManager.setFilterFields(filterFields)
                            // The manager's key map is cleared and refilled from the merge of the
                            // new keys with those already in the state, so stale entries do not
                            // linger.
                            filterStateManager.allowedValuesFilterKey.clear()
                            filterStateManager.allowedValuesFilterKey.putAll(mapsHelper.getAllowedValueKeyMap(fieldResponse.meta.allowedValueKeyMap,
                                uiState.value.allowedValuesFilterKey
                            ))


                            setState {
                                copy(
                                    filterFields = filterFields,
                                    allowedValuesFilterKey = mapsHelper.getAllowedValueKeyMap(fieldResponse.meta.allowedValueKeyMap,
                                        uiState.value.allowedValuesFilterKey),
                                    subEntityFilter = updatedSubEntityFilter
                                )
                            }
                            // The updated list is pushed again, so the manager's per-index state
                            // includes the new fields at index 0.
                            syncSubEntityFilterToManager(updatedSubEntityFilter)
                        } else {
                            setState {
                                copy(
                                    filterFields = FilterFieldState.Data(
                                        fields = FieldWrapperMeta(
                                            enableApplyButton = false,
                                            fields = fieldResponse.meta.filterFields
                                        )
                                    ),
                                    allowedValuesFilterKey = fieldResponse.meta.allowedValueKeyMap
                                )
                            }
                        }
                    }

                    is ResponseState.Error -> {
                        // A failure shows FilterFieldState.Error with the response's code and
                        // message.
                        setState {
                            copy(
                                filterFields = FilterFieldState.Error(
                                    code = fieldResponse.error.code(),
                                    error = fieldResponse.error.message()
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches filter fields for sub-entities and updates the UI state.
     *
     * - Fetches criteria builder fields for the specified model and view mode.
     * - In criteria builder mode, updates sub-entity filters with the new fields.
     * - Updates filter field state in the UI, and in criteria builder mode also in FilterStateManager.
     */
    private fun fetchSubEntityFilterField(moduleApi: String, moduleId: String, viewMode: String) {
        val existingSubEntitiesFilterMeta = uiState.value.subEntityFilter

        // Without sub-entity filters, there is nothing to fill.
        if (existingSubEntitiesFilterMeta.isEmpty()) return

        viewModelScope.launch {
            // The request always asks for criteria builder fields. viewMode only decides where the
            // response is stored.
            when (val fieldResp = mapsRepository.fetchFieldFilterCriteriaModule("${IOTDelegate.appRoute?.SETTINGS}${IOTDelegate.appRoute?.FIELDS}", moduleApi, FieldsViewModeType.criteria_builder.toString(), moduleId)) {
                is ResponseState.Success -> {
                    if (viewMode == FieldsViewModeType.criteria_builder.toString()) {
                        // The sub-entity of the matching module gets the new fields and is
                        // expanded, and all others collapse.
                        val updatedEntitiesFilter = existingSubEntitiesFilterMeta.map { entity ->
                            if (moduleId == entity.entities.modelId) {
                                entity.copy(filterUiState = FilterFieldState.Data(FieldWrapperMeta(false, fieldResp.meta.filterFields)), expanded = true)
                            } else {
                                entity.copy(expanded = false)
                            }
                        }
                        val dataState = FilterFieldState.Data(FieldWrapperMeta(false, fieldResp.meta.filterFields))
                        filterStateManager.setFilterFields(dataState)
                        filterStateManager.allowedValuesFilterKey.clear()
                        filterStateManager.allowedValuesFilterKey.putAll(mapsHelper.getAllowedValueKeyMap(fieldResp.meta.allowedValueKeyMap, uiState.value.allowedValuesFilterKey))
                        setState {
                            copy(subEntityFilter = updatedEntitiesFilter,
                                allowedValuesFilterKey = mapsHelper.getAllowedValueKeyMap(fieldResp.meta.allowedValueKeyMap, uiState.value.allowedValuesFilterKey), filterFields = dataState
                            )
                        }
                        syncSubEntityFilterToManager(updatedEntitiesFilter)
                    } else {
                        setState {
                            copy(filterFields =  FilterFieldState.Data(FieldWrapperMeta(false, fieldResp.meta.filterFields)), allowedValuesFilterKey = fieldResp.meta.allowedValueKeyMap)
                        }
                    }
                }
                is ResponseState.Error -> {
                    setState {
                        copy(filterFields =  FilterFieldState.Error(fieldResp.error.code(),fieldResp.error.message()))
                    }
                }
            }
        }
    }

    /**
     * Loads the settings of map menuItemId. It stores the map's sub-entity tabs, filter meta,
     * geofences and live and history flags, marks the map live or not in the category tree, and
     * fetches its entities. appRoute and customization_map must be set, or !! throws.
     */
    private fun getCustomMapMeta(menuItemId: String) {
        viewModelScope.launch {
            val route = IOTDelegate.appRoute
            val mapMockPath = route?.customization_map!!
            val mapUrl = "$mapMockPath/$menuItemId"
            val response = mapsRepository.getMapCustomMeta(mapUrl)
            if (response.code() == HttpURLConnection.HTTP_OK && response.isSuccessful && response.body() != null) {
                val responsebody = response.body()
                val jsonString = responsebody!!.string()
                val json = JSONObject(jsonString)
                val mapsJsonObject = json.optJSONObject("maps")
                val featuresArray = mapsJsonObject?.optJSONArray("features")
                // The same entities array feeds both the sub-entity tabs and the per-sub-entity
                // filter meta, so their positions match.
                val features = mapsJsonObject?.optJSONArray("entities") ?: JSONArray()
                val entityInfoList = mapsHelper.getEntities(features)
                val entityMetaInfoArray = mapsJsonObject?.optJSONArray("entities") ?: JSONArray()
                val metaInfoList = mapsHelper.getEntityFilterMeta(entityMetaInfoArray)
                // is_live gives the first value. When features are present, each feature key in
                // order updates the flags: live sets true, geofences and history set their own
                // flags, and any other key sets false. So [history, live] is live, while [live, x]
                // with x any other key is not.
                var isLiveMap: Boolean? = mapsJsonObject?.optBoolean("is_live")
                var isGenFence = false
                var isHistoryFenceDetails = false
                val geofencesJsonArray = mapsJsonObject?.optJSONArray("geofences")
                val geofenceDetails = geofenceDataBuilder.getGeofenceUiState(geofencesJsonArray)
                if (featuresArray != null) {
                    val sizeOfArray = featuresArray.length()

                    for (it in 0 until sizeOfArray) {
                        val objectOfObj = featuresArray.get(it).toString()
                        val dataJSONObject = JSONObject(objectOfObj)
                        if (dataJSONObject.optString("key") == "live") {
                            isLiveMap = true
                        } else if (dataJSONObject.optString("key") == "geofences") {
                            isGenFence = true
                        } else if (dataJSONObject.optString("key") == "history") {
                            isHistoryFenceDetails = true
                        } else {
                            isLiveMap = false
                        }
                    }
                }

                val selectedMapId = mapsJsonObject?.optString("id")

                val customViewTree =
                    (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories

                // Only top-level items with the map's id get the live flag. Children inside groups
                // are left as they are.
                val customViewTreeLiveUpdated = customViewTree.mapValues { eachCategory ->
                    val newCustomViews = eachCategory.value.customViewList.map { customView ->
                        if (customView.id == selectedMapId) {
                            when (customView) {
                                is CustomViewCategoryItemData -> customView.copy(isLive = isLiveMap == true)
                                is SimpleCustomView -> customView.copy(isLive = isLiveMap == true)
                                is CustomViewGroupItemData -> customView.copy(isLive = isLiveMap == true)
                                else -> customView
                            }

                        } else {
                            customView
                        }
                    }
                    eachCategory.value.copy(
                        customViewList = newCustomViews
                    )
                }

                setState {
                    copy(
                        shouldShowGeofence = isGenFence,
                        mapSubEntities = entityInfoList,
                        subEntityFilter = metaInfoList,
                        isHistoryFence = isHistoryFenceDetails,
                        geoFenceUiState = geofenceDetails,
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewData = CustomViewsState.Data(
                                categories = customViewTreeLiveUpdated
                            ),
                            isLiveMap = isLiveMap == true
                        )
                    )
                }

                // isLiveMap == true turns a missing is_live into false.
                getMapEntities(menuItemId, isLiveMap == true)

            } else {
                // 400 and 403 responses with a body show the body's message on the geofence state
                // and the HTTP message on the category tree. RESOURCE_NOT_AVAILABLE is always
                // reported with code 403. An empty body writes no state.
                if (response.code() == 400 || response.code() == 403) {

                    val errorResponseString = response.errorBody()?.string() ?: ""

                    var errorBodyJson: JSONObject?

                    if (errorResponseString.isNotEmpty()) {
                        errorBodyJson = JSONObject(errorResponseString)
                        val errorCode = errorBodyJson?.optString("code")
                        val errorMessage = errorBodyJson?.optString("message")
                        val errorTitle =
                            errorBodyJson.optJSONObject("popup_info")?.optString("title")

                        if (errorCode == "RESOURCE_NOT_AVAILABLE") {
                            setState {
                                copy(
                                    geoFenceUiState = GeofenceUiState.Error(
                                        code = 403,
                                        error = errorMessage!!
                                    ),
                                    customViewTextUiState = customViewTextUiState.copy(
                                        customViewData = CustomViewsState.Error(
                                            error = response.message().toString()
                                        )
                                    ),
                                    internalLoading = false,
                                    isRefreshing = false
                                )
                            }
                        } else {
                            setState {
                                copy(
                                    geoFenceUiState = GeofenceUiState.Error(
                                        code = response.code(),
                                        error = errorMessage!!
                                    ),
                                    customViewTextUiState = customViewTextUiState.copy(
                                        customViewData = CustomViewsState.Error(
                                            error = response.message().toString()
                                        )
                                    ),
                                    internalLoading = false,
                                    isRefreshing = false
                                )
                            }
                        }
                    }
                } else {
                    // Other failures use the HTTP status message for both the category tree and
                    // the geofence state.
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                customViewData = CustomViewsState.Error(
                                    error = response.message().toString()
                                )
                            ),
                            geoFenceUiState = GeofenceUiState.Error(
                                code = response.code(),
                                error = response.message()
                            ),
                            internalLoading = false,
                            isRefreshing = false
                        )
                    }
                }
            }
        }
    }

    // Copies every category of cvMap into resMap, toggling the expanded flag of the group cvId in category cvKey.
    private fun expandGroup(
        cvMap: Map<String, ExpandableCustomViewCategories>,
        resMap: MutableMap<String, ExpandableCustomViewCategories>,
        cvKey: String,
        cvId: String
    ) {
        // map is used only to walk the entries, and the results go into resMap. The item with cvId
        // must be a group, or the cast throws.
        cvMap.map { cvIt ->
            if (cvIt.key == cvKey) {
                val newCustomViewList = cvIt.value.customViewList.map { childCustomViewIt ->
                    if (childCustomViewIt.id == cvId) {
                        Log.e(
                            "customViewKey",
                            "---" + cvId + " ****  " + childCustomViewIt.id
                        )
                        (childCustomViewIt as CustomViewGroupItemData).copy(
                            expanded = !childCustomViewIt.expanded
                        )

                    } else {
                        childCustomViewIt
                    }
                }
                resMap[cvIt.key] =
                    cvIt.value.copy(customViewList = newCustomViewList)
            } else {
                resMap[cvIt.key] = cvIt.value
            }
        }
    }

    /**
     * Straight-line distance in metres between two latitude and longitude points, computed with
     * Android's Location.distanceTo.
     */
    fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        val startPoint = Location("").apply {
            latitude = lat1
            longitude = lon1
        }

        val endPoint = Location("").apply {
            latitude = lat2
            longitude = lon2
        }

        return startPoint.distanceTo(endPoint)
    }

    /**
     * Needs loaded entities and a MarkerStateMeta marker list, or the casts throw. myMarker is
     * null when no marker has this record id. The state is captured before the launch and handed
     * to the six-argument extracted.
     */
    private fun extracted(
        mapEntityId: Long,
        modelId: String,
        clickType: EntityClickType
    ) {
        val currentMapEntity = uiState.value.mapEntityListUiState
        val data = (currentMapEntity as MapEntityUIState.MapEntityUiMeta)
        val currentMyMarkers =
            (uiState.value.markerListUiState as MapMarkerListUIState.MarkerStateMeta).markerMeta.myMarkers
        val currentMarker = uiState.value.currentMarker
        val myMarker = currentMyMarkers.firstOrNull { it.recordId == mapEntityId.toString() }
        viewModelScope.launch(block = {
            extracted(data, mapEntityId, modelId, clickType, currentMarker, myMarker)
        })
    }

    /**
     * Called by its package path, so the top-level function of the same name runs instead of this
     * member. Only apiName is passed on.
     */
    private fun triggerGlobalNotification(message: Any?, apiName: String) {

        viewModelScope.launch {
            com.zoho.iot.screens.maps.triggerGlobalNotification(apiName)
        }
    }

    /**
     * Applies one live message to the markers. msgData maps a data point id to comma-separated
     * text whose first two fields are latitude and longitude. Each marker whose data point id is
     * present moves there with a bearing from its old position, and its entity's location is
     * updated. Runs only when markers are LiveMarkerMeta and entities are loaded.
     */
    fun updateMarkerDetailsInLive(msgData : Hashtable<out Any , out Any>) {
        val markerListUiState = uiState.value.markerListUiState
        val mapEntityListUiState = uiState.value.mapEntityListUiState
        val markerList = mutableListOf<MyMarkerItem>()
        val markerListBackUp = mutableListOf<MyMarkerItem>()
        val nonClusteredList = uiState.value.nonClusteredMarker
        val nonClusteredListBackUp = mutableListOf<MyMarkerItem>()
        val entityList = mutableListOf<MapEntityWrapper>()
        val map = mapOf("data" to msgData)
        val json = mapToJsonString(map)
        // The whole message is turned into JSON only to read data.occurred_timestamp. A missing
        // value gives 0.
        val occurredTimestamp = JSONObject(json).optJSONObject("data")?.optLong("occurred_timestamp") ?: 0L
        if (markerListUiState is MapMarkerListUIState.MarkerStateMeta) {
            val markerMeta = markerListUiState.markerMeta
            val liveMarkerMeta = (markerMeta as? IMarkerMeta.LiveMarkerMeta) ?: return
            if (mapEntityListUiState is MapEntityUIState.MapEntityUiMeta) {
                // Handle Marker
                liveMarkerMeta.myMarkers.forEach { marker ->
                    val markerUpdated = if (msgData.containsKey(marker.dataPointId)) {
                        // For 12.9,77.6,5 there are three fields, so no address is read and the
                        // marker moves to 12.9, 77.6. Text that is not a number throws
                        // NumberFormatException.
                        val markerValue = msgData[marker.dataPointId].toString().split(",")
                        val address = if (markerValue.size > 3) {
                            // With more than three fields, the first three are dropped. The rest are
                            // rejoined with ", " and parsed as the address JSON.
                            val jsonObject = org.json.JSONObject(markerValue.takeLast(markerValue.size - 3).joinToString())
                            processInstanceLiveAddress(jsonObject)
                        } else {
                            null
                        }
                        val lat = markerValue[0].toDouble()
                        val long = markerValue[1].toDouble()
                        val startPoint = LatLng(marker.lat, marker.long)
                        val endPoint = LatLng(lat, long)
                        // The bearing runs from the marker's stored position to the new one, so it
                        // follows the last move.
                        val bearing = calculateBearing(startPoint, endPoint)
                        val filteredEntity = entityList.ifEmpty { mapEntityListUiState.entities }.map { entityWrapper ->
                            if (entityWrapper.recordId == marker.recordId) {
                                // An existing MapGeoLocation is changed in place through its
                                // MutableState fields, so views reading those states update
                                // without a new object. An address is written only when the
                                // message carried one.
                                val geoLocation = if (entityWrapper.geoLocation is GeolocationUiState.MapGeoLocation) {
                                    if (address != null) (entityWrapper.geoLocation as GeolocationUiState.MapGeoLocation).address.value = address
                                    (entityWrapper.geoLocation as GeolocationUiState.MapGeoLocation).lat.value = lat
                                    (entityWrapper.geoLocation as GeolocationUiState.MapGeoLocation).long.value = long
                                    (entityWrapper.geoLocation as GeolocationUiState.MapGeoLocation).last_updated_time.value =
                                        "Last Updated Time: ${IOTUtils.convertMillisToDate(occurredTimestamp, "MMM dd, yyyy hh:mm:ss a")}"
                                    entityWrapper.geoLocation as GeolocationUiState.MapGeoLocation
                                } else {
                                    // An entity without a loaded location gets a new
                                    // MapGeoLocation built from the message.
                                    GeolocationUiState.MapGeoLocation(
                                        address = mutableStateOf(address ?: ""),
                                        last_updated_time = mutableStateOf("Last Updated Time: ${IOTUtils.convertMillisToDate(occurredTimestamp, "MMM dd, yyyy hh:mm:ss a")}"),
                                        lat = mutableStateOf(lat),
                                        long = mutableStateOf(long),
                                        mutableStateOf(0.0)
                                    )
                                }
                                entityWrapper.copy(geoLocation = geoLocation)
                            } else {
                                entityWrapper
                            }
                        }
                        // Each marker's change is applied on top of the earlier ones, so the list
                        // holds every entity once.
                        entityList.clear()
                        entityList.addAll(filteredEntity)
                        marker.copy(lat = lat, long = long, bearing = bearing)
                    } else marker
                    markerListBackUp.add(markerUpdated)
                    markerList.add(markerUpdated)
                }

                // Handle None Clustered Marker
                nonClusteredList.forEach { marker ->
                    val markerUpdated = if (msgData.containsKey(marker.dataPointId)) {
                        val markerValue = msgData[marker.dataPointId].toString().split(",")
                        if (markerValue.size > 3) {
                            val jsonObject = org.json.JSONObject(markerValue.takeLast(markerValue.size - 3).joinToString())
                            processInstanceLiveAddress(jsonObject)
                        }
                        val lat = markerValue[0].toDouble()
                        val long = markerValue[1].toDouble()
                        val startPoint = LatLng(marker.lat, marker.long)
                        val endPoint = LatLng(lat, long)
                        val bearing = calculateBearing(startPoint, endPoint)
                        marker.copy(lat = lat, long = long, bearing = bearing)
                    } else marker
                    nonClusteredListBackUp.add(markerUpdated)
                }

                // Both myMarkers and markers get the updated list, liveMarker is kept, and the map
                // is marked live. Entities fall back to the old list when no marker moved.
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(isLiveMap = true),
                        markerListUiState = MapMarkerListUIState.MarkerStateMeta(
                            IMarkerMeta.LiveMarkerMeta(
                                myMarkers = markerList,
                                markers = markerListBackUp,
                                liveMarker = liveMarkerMeta.liveMarker
                            )
                        ),
                        mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(
                            entities = entityList.takeIf { it.isNotEmpty() }
                                ?: mapEntityListUiState.entities
                        ),
                        nonClusteredMarker = nonClusteredListBackUp
                    )
                }
            }
        }
    }

    /**
     * First step of loading. It checks the map settings; on success it starts the default map load
     * and marks the meta Success. On failure, the message comes from the parsed API error or else
     * the HTTP message.
     */
    private fun fetchMapMeta() {
        viewModelScope.launch {
            val response = mapsRepository.fetchSettingsMetaMaps()
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                response.body()?.string()
                fetchDefaultMapCategory(false)
                setState { copy(mapMeta = MapContract.MapMeta.Success) }
            } else {
                val apiError = response.parseApiError()
                val code = response.code()
                // isRefreshFailed copies isRefreshing from the current state before refreshing is
                // switched off, so only a failure during a refresh is flagged.
                setState { copy(mapMeta = MapContract.MapMeta.Error(apiError?.message ?: response.message(), code), isRefreshFailed = isRefreshing, isRefreshing = false) }
            }
        }
    }

    // Marks the custom view as live when the map's settings offer the "live" feature.
    private fun setDefaultLive(isLive: Boolean) {
        setState { copy(customViewTextUiState = customViewTextUiState.copy(isLiveMap = isLive)) }
    }

    private fun fetchMapWidgetData(
        widgetId: String,
        recordId: String
    ) {
        viewModelScope.launch {
            mapsRepository.loadMapWidgetData(recordId, this@MapsViewModel, widgetId)
        }
    }

    /**
     * Order matters: the manager restores its saved fields first, and only then is the result
     * copied into subEntityFilter.
     */
    private fun updatePreviousFields() {
        filterStateManager.restorePreviousFields()
        syncMapToSubEntityFilter()
    }

    /**
     * Loads the default map and its features, then the list of maps. isRefreshing true keeps the
     * default-details loader hidden. While the state is refreshing, the current category tree
     * stays on screen instead of Loading.
     */
    private fun fetchDefaultMapCategory(isRefreshing: Boolean = false) {
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    isFetchingDefaultDetailsLoading = !isRefreshing,
                    customViewData = if (uiState.value.isRefreshing) customViewTextUiState.customViewData
                    else CustomViewsState.Loading,
                )
            )
        }

        Log.e("isFetchingDefaultDetailsLoading", "--- isFetchingDefaultDetailsLoading ${uiState.value.customViewTextUiState.customViewData}")

        viewModelScope.launch {
            val response = mapsRepository.fetchMapDefaultCategory()
            // The body is the parsed MapCustomViewMeta. Its features decide whether the map starts
            // live.
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                val response1 = response.body() as MapCustomViewMeta
                val liveAvailable =
                    response1?.maps?.features?.any { it.key == "live" }
                val response2 = response.body() as MapCustomViewMeta
                val historyEnabled =
                    response2?.maps?.features?.any { it.key == "history" }
                val response3 = response.body() as MapCustomViewMeta
                val geofencesEnabled =
                    response3?.maps?.features?.any { it.key == "geofences" }
                setDefaultLive(liveAvailable == true)
                val response4 = response.body() as MapCustomViewMeta
                // toString on a missing id gives the text null.
                val defaultViewCategoryId =
                    response4?.maps?.id.toString()
                // defaultCvId stored here is the map that fetchRecordModelsList loads with
                // getCustomMapMeta once the list arrives.
                setState {
                    copy(
                        customViewFeature = (response.body() as MapCustomViewMeta)?.maps?.features
                            ?: emptyList(),
                        customViewTextUiState = customViewTextUiState.copy(
                            modelName = (response.body() as MapCustomViewMeta)?.maps?.name.toString(),
                            defaultCvId = defaultViewCategoryId,
                            isFetchingDefaultDetailsLoading = false,
                            isLiveMap = liveAvailable == true,
                        ),
                        // History is only selectable when the map has entities and offers the history feature
                        isHistorySelected = if (((response.body() as MapCustomViewMeta)?.maps?.entities?.isEmpty()!! || (response.body() as MapCustomViewMeta)?.maps?.features?.none { it.key == "history" }!!)) false else true,
                        entities = MapEntitiesUiState.Entities(response.body()!!.maps.entities),
                        defaultMapId = defaultViewCategoryId
                    )
                }
                fetchRecordModelsList()
            } else if (response.code() == 204) {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewData = CustomViewsState.Empty,
                            isFetchingDefaultDetailsLoading = false,
                        ),
                        isDefaultCategoryError = false
                    )
                }
                fetchRecordModelsList()
            } else if (response.code() != 400 && response.code() != 403) {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            isFetchingDefaultDetailsLoading = false,
                        ),
                        isDefaultCategoryError = true
                    )
                }
            } else {
                // 400 and 403 responses read code, message and popup_info.title from the body.
                // RESOURCE_NOT_AVAILABLE is reported as 403 whatever the status was.
                val errorBody = response.errorBody()?.string().orEmpty()
                if (errorBody.isNotEmpty()) {
                    val errorResponse = JSONObject(errorBody)
                    val errorCode: String = errorResponse.optString("code")
                    val errMsg = errorResponse.optString("message", "")
                    val errMessageTitle =
                        errorResponse.optJSONObject("popup_info")?.optString("title", "") ?: ""
                    when (errorCode) {
                        "RESOURCE_NOT_AVAILABLE" -> {
                            setState {
                                copy(
                                    customViewTextUiState = customViewTextUiState.copy(
                                        isCustomViewListError = false,
                                        customViewData = CustomViewsState.Error(
                                            errMsg, 403, errMessageTitle
                                        )
                                    ),
                                    internalLoading = false
                                )
                            }
                        }

                        else -> {
                            setState {
                                copy(
                                    customViewTextUiState = customViewTextUiState.copy(
                                        isCustomViewListError = false,
                                        customViewData = CustomViewsState.Error(
                                            errMsg,
                                            response.code(),
                                            errMessageTitle
                                        )
                                    ),
                                    internalLoading = false
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the entities and markers of map selectedMapId. The lists show Loading unless a refresh
     * or internalLoading is active, in which case the old lists stay visible. Any chosen location
     * and marker are reset.
     */
    private fun getMapEntities(selectedMapId: String, isLiveMap: Boolean) {
        Log.e("isRefreshing", "---map entities is internalLoading ${(uiState.value as MapContract.MapScreenUIState).internalLoading} ${(uiState.value as MapContract.MapScreenUIState).mapEntityListUiState}")
        setState {
            copy(
                selectLocationUiState = GeolocationUiState.Idle,
                selectedMarkerIndex = -1,
                mapEntityListUiState = if((uiState.value as MapContract.MapScreenUIState).isRefreshing || (uiState.value as MapContract.MapScreenUIState).internalLoading) (uiState.value as MapContract.MapScreenUIState).mapEntityListUiState else MapEntityUIState.Loading,
                markerListUiState = if((uiState.value as MapContract.MapScreenUIState).isRefreshing || (uiState.value as MapContract.MapScreenUIState).internalLoading) (uiState.value as MapContract.MapScreenUIState).markerListUiState else MapMarkerListUIState.Loading
            )
        }
        viewModelScope.launch {
            // The filtered request, with filterStringState as payload, is used while a filter is
            // applied or a search is loading.
            val response = if ((uiState.value as MapContract.MapScreenUIState).isFilterApplied || (uiState.value as MapContract.MapScreenUIState).entitySearchUiState is EntitySearchUiState.Loading)
                mapsRepository.fetchFilterMapMarkers(
                    selectedMapId,
                    filterStringState.value
                ) else mapsRepository.fetchMapMarkers(selectedMapId)
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                val mapEntitiesJsonObject = JSONObject(response.body()?.string()!!)
                val listPair =
                    constructRecordRowData(mapEntitiesJsonObject)
                // On a live map, entities whose location preference is datapoint are sent to
                // fetchDataPointMeta, which builds the live markers. With none, the live lists are
                // empty and only liveMarker gets the marker data.
                if (((uiState.value as MapContract.MapScreenUIState).customViewTextUiState).isLiveMap) {
                    val mapMarkerEntityWrappers = listPair.first
                    val dpMapEntityWrapperList =
                        mapMarkerEntityWrappers.filter { it.locationPreference == LocationPreference.datapoint }
                    val dpRecordIds =
                        dpMapEntityWrapperList.map { it.recordId }

                    if (dpRecordIds.isNotEmpty()) {
                        // Asks for Location data of those records, with
                        // DATAPOINT_REVERSE_GEO_LIMIT as the page size.
                        fetchDataPointMeta(
                            IOTDelegate.appRoute?.BASE_URL_V1 + "datapoints",
                            dpRecordIds,
                            "Location",
                            DATAPOINT_REVERSE_GEO_LIMIT,
                            mapEntitiesJsonObject,
                            listPair.first
                        )
                    } else {
                        setState {
                            copy(
                                mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(
                                    listPair.first
                                ),
                                markerListUiState = MapMarkerListUIState.MarkerStateMeta(
                                    IMarkerMeta.LiveMarkerMeta(
                                        emptyList(), emptyList(), listPair.second
                                    )
                                ),
                                customViewTextUiState = customViewTextUiState.copy(selectedMapEntityCount = listPair.first.size),
                                entitySearchUiState = EntitySearchUiState.Success,
                                isLocationEnabled = true,
                                isRefreshing = false,
                                internalLoading = false
                            )
                        }
                    }

                } else if (listPair.second.isEmpty() && listPair.first.isEmpty()) {
                    // No entities and no markers sets the search state to Error while both lists
                    // show Empty.
                    setState {
                        copy(
                            mapEntityListUiState = MapEntityUIState.Empty,
                            markerListUiState = MapMarkerListUIState.Empty,
                            entitySearchUiState = EntitySearchUiState.Error,
                            customViewTextUiState = customViewTextUiState.copy(selectedMapEntityCount = 0),
                            isLocationEnabled = true,
                            isRefreshing = false,
                            internalLoading = false
                        )
                    }
                } else {
                    setState {
                        val markerMeta = IMarkerMeta.SimpleMarkers(emptyList(), listPair.second)
                        copy(
                            mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(listPair.first),
                            markerListUiState = MapMarkerListUIState.MarkerStateMeta(markerMeta),
                            entitySearchUiState = EntitySearchUiState.Success,
                            customViewTextUiState = customViewTextUiState.copy(selectedMapEntityCount = listPair.first.size),
                            isLocationEnabled = true,
                            isRefreshing = false,
                            internalLoading = false
                        )
                    }
                }
            } else {
                // HTTP 204 shows Empty lists and leaves the search state and the count as they
                // were.
                if (response.code() == 204){
                    setState {
                        copy(
                            markerListUiState = MapMarkerListUIState.Empty,
                            mapEntityListUiState = MapEntityUIState.Empty,
                            isLocationEnabled = true,
                            isRefreshing = false,
                            internalLoading = false
                        )
                    }
                }else if(response.code() == 403) {
                    // A 403 shows error_info.popup_info.title as the title. An empty body writes
                    // no state.
                    val bodyString = response.errorBody()?.string()
                    if (!bodyString.isNullOrEmpty()){
                        val errorJSONOBject = JSONObject(bodyString)
                        val errorObject = errorJSONOBject.optJSONObject("error_info")
                        val popupObject = errorObject?.optJSONObject("popup_info")
                        val errorTitle = popupObject?.optString("title").orEmpty()
                        setState {
                            copy(
                                markerListUiState = MapMarkerListUIState.Error(
                                    code = response.code(),
                                    error = response.message(),
                                    title = errorTitle
                                ),
                                isLocationEnabled = true,
                                isRefreshing = false,
                                internalLoading = false
                            )
                        }
                    }
                } else {
                    setState {
                        copy(
                            markerListUiState = MapMarkerListUIState.Error(
                                response.code(),
                                response.message(),
                                response.message()
                            ),
                            isLocationEnabled = true,
                            isRefreshing = false,
                            internalLoading = false
                        )
                    }
                }
            }
        }

    }

    /*
    * Used to fetch live data point values
    * */
    fun fetchDataPointMeta(
        url: String,
        instanceIds: List<String>,
        data_type: String = "latest",
        per_page: Int = 50,
        mapMarkerEntitiesJsonObject: JSONObject? = null,
        entities: List<MapEntityWrapper>
    ) {
        // Fetches datapoint values for instanceIds and builds live markers with
        // buildLiveMarkerList, whose pair holds liveMarker first and markers second. Every branch
        // sets internalLoading, so the next getMapEntities keeps the current lists visible instead
        // of showing Loading.
        viewModelScope.launch {
            val response =
                mapsRepository.getDataPointMeta(
                    url,
                    data_type,
                    per_page,
                    instanceIds
                )
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                val metaList = mapsRepository.buildLiveMarkerList(
                    entities,
                    Gson().fromJson(
                        response.body()!!.string(),
                        EntityDataPointMeta::class.java
                    )
                )
                // Without any marker, the list shows Empty and no subscription starts.
                if (metaList.second.isEmpty()) {
                    setState {
                        copy(
                            internalLoading = true,
                            mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(entities),
                            customViewTextUiState = customViewTextUiState.copy(
                                selectedMapEntityCount = entities.size
                            ),
                            markerListUiState = MapMarkerListUIState.Empty,
                            entitySearchUiState = EntitySearchUiState.Idle,
                            isRefreshing = false,
                            isEntitySearchLoading = false
                        )
                    }
                } else {
                    // markers and myMarkers start as the same list. updateMarkerDetailsInLive
                    // later replaces both.
                    val markerMeta = IMarkerMeta.LiveMarkerMeta(
                        liveMarker = metaList.first,
                        markers = metaList.second,
                        myMarkers = metaList.second
                    )
                    setState {
                        copy(
                            internalLoading = true,
                            mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(entities),
                            markerListUiState = MapMarkerListUIState.MarkerStateMeta(
                                markerMeta
                            ),
                            customViewTextUiState = customViewTextUiState.copy(
                                selectedMapEntityCount = entities.size
                            ),
                            entitySearchUiState = EntitySearchUiState.Idle,
                            isRefreshing = false,
                            isEntitySearchLoading = false
                        )
                    }
                    // Starts or restarts the subscribe loop now that live markers exist.
                    subscribeToLive()
                }
            } else {
                // A failed datapoint call puts both lists and the search into Error.
                setState {
                    copy(
                        internalLoading = true,
                        mapEntityListUiState = MapEntityUIState.Error(
                            response.code(),
                            response.message()
                        ),
                        markerListUiState = MapMarkerListUIState.Error(
                            response.code(),
                            response.message(),
                            response.message()
                        ),
                        entitySearchUiState = EntitySearchUiState.Error,
                        isRefreshing = false,
                        isEntitySearchLoading = false
                    )
                }
            }
        }
    }

    /**
     * Loads the list of maps into the category tree, then loads the default map's metadata. During
     * a refresh, the old tree stays visible.
     */
    private fun fetchRecordModelsList() {
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = if (uiState.value.isRefreshing)
                        uiState.value.customViewTextUiState.customViewData
                    else
                        CustomViewsState.Loading
                )
            )
        }
        Log.e("isFetchingDefaultDetailsLoading", "--- record model list ${uiState.value.customViewTextUiState.customViewData}")
        viewModelScope.launch {
            val response = mapsRepository.getCustomizationMapCategory()
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                val customViews =
                    JSONObject(response.body()!!.string())
                // isDefaultLive decides which arrays of the response become categories.
                val result = processCustomViewCategory(customViews = customViews, isDefaultLive)
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            isCustomViewRecordsLoading = false,
                            isFetchingDefaultDetailsLoading = false,
                            customViewData = CustomViewsState.Data(result.first)
                        )
                    )
                }

                // Loads the map whose id fetchDefaultMapCategory stored as defaultCvId.
                getCustomMapMeta(uiState.value.customViewTextUiState.defaultCvId)
            } else {
                // 403 and all other failures store the same error with the response's message and
                // code, and end the refresh.
                if (response.code() == 403) {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                isCustomViewRecordsLoading = false,
                                isFetchingDefaultDetailsLoading = false,
                                customViewData = CustomViewsState.Error(response.message(), response.code())
                            ),
                            isRefreshing = false
                        )
                    }
                } else {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                isCustomViewRecordsLoading = false,
                                isFetchingDefaultDetailsLoading = false,
                                customViewData = CustomViewsState.Error(response.message(), response.code())
                            ),
                            isRefreshing = false
                        )
                    }
                }
            }
        }
    }

    /**
     * Turns each array in the response into an expanded category of SimpleCustomView items. Keys
     * whose value is not an array, and entries that are not objects, are skipped. The title is the
     * last part after a slash, so Plants/North becomes North. The last entry flagged default_view
     * gives the returned id. Runs on Dispatchers.Default.
     */
    private suspend fun processCustomViewCategory(customViews: JSONObject , isDefaultLive: Boolean): Pair<Map<String, ExpandableCustomViewCategories>, String> {
        var defaultRecordId = ""
        val recordModelMap = withContext(Dispatchers.Default) {

            val map = mutableMapOf<String, ExpandableCustomViewCategories>()
            val keys = customViews.keys()

            while (keys.hasNext()) {

                val categoryName = keys.next()

                // With isDefaultLive, only custom_views_maps is read and the loop stops right
                // after it. Otherwise every key except custom_views_maps is read.
                if(isDefaultLive){
                    if (categoryName == "custom_views_maps") {
                        val categoryArray = customViews.optJSONArray(categoryName)
                        if (categoryArray != null) {
                            val listModels = mutableListOf<CustomViewCategories>()

                            for (i in 0 until categoryArray.length()) {
                                val item = categoryArray.optJSONObject(i)
                                if (item != null) {
                                    val id = item.optString("id", "")
                                    val type = item.optString("view_type", "")
                                    val displayName = item.optString("custom_view_name")

                                    if (item.optBoolean("default_view")) {
                                        defaultRecordId = id
                                    }

                                    listModels.add(
                                        SimpleCustomView(
                                            id = id,
                                            title = displayName.split("/").last(),
                                            favourite = -1,
                                            isDefault = item.optBoolean("default_view"),
                                            type = type,
                                            isLive = isDefaultLive
                                        )
                                    )
                                }
                            }
                            Log.e("categoryName", "-- categoryName $listModels")

                            map["custom_views_maps"] = ExpandableCustomViewCategories(
                                expanded = true,
                                customViewList = listModels
                            )
                        }
                        break
                    }
                }
                else {
                    if (categoryName != "custom_views_maps") {
                        val categoryArray = customViews.optJSONArray(categoryName)
                        if (categoryArray != null) {
                            val listModels = mutableListOf<CustomViewCategories>()

                            for (i in 0 until categoryArray.length()) {
                                val item = categoryArray.optJSONObject(i)
                                if (item != null) {
                                    val id = item.optString("id", "")
                                    val type = item.optString("view_type", "")
                                    val displayName = item.optString("custom_view_name")

                                    if (item.optBoolean("default_view")) {
                                        defaultRecordId = id
                                    }

                                    listModels.add(
                                        SimpleCustomView(
                                            id = id,
                                            title = displayName.split("/").last(),
                                            favourite = -1,
                                            isDefault = item.optBoolean("default_view"),
                                            type = type,
                                            isLive = isDefaultLive
                                        )
                                    )
                                }
                            }
                            map[categoryName] = ExpandableCustomViewCategories(
                                expanded = true,
                                customViewList = listModels
                            )
                        }
                    }
                }

            }
            return@withContext map
        }

        return Pair(recordModelMap, defaultRecordId)
    }

    /**
     * Toggles the entity recordId and collapses all others. A HISTORY_ICON click marks its route
     * history Loading and loads it whatever the new expanded state is. Any other click shows the
     * business card as Loading unless it is already loaded, and calls the card API only when
     * expanding. The entity list must be loaded and record ids must be numeric.
     */
    suspend fun changeExpandState(recordId : Long, modelId: String, entityClickType: EntityClickType){
        var action: ZIotExpandActions = ZIotExpandActions.collapse
        var isLocationHistoryExpanded = false
        // The click type is compared by its enum name.
        val isHistoryIcon = entityClickType.name.equals("HISTORY_ICON")

        val list = mutableListOf<MapEntityWrapper>()
        ((uiState.value as MapContract.MapScreenUIState).mapEntityListUiState as MapEntityUIState.MapEntityUiMeta).entities.forEach {
            val uiState : MapEntityWrapper = if(it.recordId.toLong() == recordId){
                val state =  !it.expanded
                action = if (!it.expanded) { //true expand
                    ZIotExpandActions.expand
                } else { ZIotExpandActions.collapse } //false collapse
                if(isHistoryIcon) {
                    isLocationHistoryExpanded = true
                    it.copy(locationHistoryUiState =  LocationHistoryUiState.Loading, expanded = state)
                }else{
                    isLocationHistoryExpanded = false
                    // A card that is already Data is kept, so reopening shows it at once while it
                    // loads again.
                    val bizCard = if( it.businessCardData !is BusinessCardData.Data) BusinessCardData.Loading else it.businessCardData
                    it.copy(businessCardData = bizCard , expanded = state)
                }

            }else {
                it.copy(expanded = false)

            }
            list.add(uiState)
        }
        setState { copy(mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(list))}
        if(isLocationHistoryExpanded){
            callRouteLocationHistory(recordId.toString(),modelId)
        }
        else if(action == ZIotExpandActions.expand){
            callBusinessCardAPI(recordId = recordId.toString(), mapId = "", category = "", modelId = modelId)
        }
    }

    //region live update related code

    fun subscribeTimer(aLiveMarker : List<MapLiveConfigMetaData>){
        wmsConnect(aLiveMarker)
    }

    /**
     * Starts the loop that subscribes live markers every subscribeTimer. The global operation is
     * subscribe after a map was chosen and resubscribe otherwise, and any running loop is
     * cancelled first. Each pass reads the current markers, so changes between passes are picked
     * up.
     */
    suspend fun subscribeToLive() {
        if (IOTDelegate.isSubscribe)
            IOTDelegate.wmsConfig.opr = "subscribe"
        else
            IOTDelegate.wmsConfig.opr = "resubscribe"
        liveSubscribeJob?.cancel()
        // Runs on Dispatchers.IO. Cancelling the job or the scope ends the loop at the isActive
        // check or inside delay.
        liveSubscribeJob = viewModelScope.launch(Dispatchers.IO) {
            while (true) {
                if (!isActive) break

                val markerList = (uiState.value as MapContract.MapScreenUIState).markerListUiState
                if (markerList is MapMarkerListUIState.MarkerStateMeta &&
                    (markerList).markerMeta is IMarkerMeta.LiveMarkerMeta) {
                    ((markerList).markerMeta as IMarkerMeta.LiveMarkerMeta).myMarkers.forEach {
                        val recordId = it.recordId
                        val state = it.subscriptionState
                        // The channel name joins IO_, the app id, _me_devices_ and the record id.
                        // The same name goes into setOfPsKey for unsubscribing.
                        val sTableName = "IO_" + IOTDelegate.appRoute?.APP_ID +
                                "_me_devices_" + recordId
                        val request = HashMap<String, String>()
                        request["Accept"] = "application/json"
                        // WMS_DOMAIN_URL must be set, or !! throws inside the loop.
                        request["host"] = IOTDelegate.appRoute?.WMS_DOMAIN_URL!!
                        val aUrl = "${IOTDelegate.appRoute?.WMS_PUB_SUB_URL}"+"/" +
                                sTableName + "/${IOTDelegate.appRoute?.WMS_ENDPOINT}"

                        // The marker's own state picks the operation: a marker not yet subscribed
                        // sends subscribe, and one already subscribed or resubscribed sends
                        // resubscribe.
                        val response = mapsRepository.setWmsSubscribe(
                            request,
                            aUrl,
                            IOTDelegate.wmsConfig,
                            "ZohoIOT",
                            "iotfullaccess",
                            "all",
                            sTableName,
                            opr =
                            when (state) {
                                SubscriptionState.subscribe -> SubscriptionState.resubscribe.toString()
                                SubscriptionState.resubscribe -> SubscriptionState.resubscribe.toString()
                                SubscriptionState.unSubscribe -> SubscriptionState.subscribe.toString()
                            }
                        )
                        // After a successful first subscribe, the channel name joins setOfPsKey
                        // and every live config entry whose parent_entity_id is this record is
                        // marked resubscribe.
                        if(response.code() == 200 && response.isSuccessful && response.body() != null){
                            if(state == SubscriptionState.unSubscribe) try {
                                val setOfPsKey = (uiState.value as MapContract.MapScreenUIState).setOfPsKey
                                // A new set holds the new name plus all the old ones, so the state
                                // gets a fresh set instead of a change to the current one.
                                val finalset = mutableSetOf<String>()
                                finalset.add(sTableName)
                                setOfPsKey.forEach { key -> finalset.add(key) }
                                setState {copy(setOfPsKey = finalset)}

                                val currentLiveData =  ((uiState.value as MapContract.MapScreenUIState).markerListUiState as MapMarkerListUIState.MarkerStateMeta).markerMeta as IMarkerMeta.LiveMarkerMeta
                                val aResubscribeList:MutableList<MapLiveConfigMetaData> = mutableListOf()
                                currentLiveData.liveMarker.forEach{
                                    aResubscribeList.add(if(it.parent_entity_id == recordId){
                                        it.copy(subscription = SubscriptionState.resubscribe)
                                    }
                                    else{
                                        it
                                    })
                                }
                                setState { copy(markerListUiState =  MapMarkerListUIState.MarkerStateMeta(
                                    IMarkerMeta.LiveMarkerMeta(
                                        liveMarker = aResubscribeList,
                                        markers = currentLiveData.markers,
                                        myMarkers = currentLiveData.myMarkers
                                    )
                                ),
                                    setOfPsKey = finalset)}

                                Log.e("markerIndex",
                                    "-- set of marker keys  " + (uiState.value as MapContract.MapScreenUIState).setOfPsKey.size + " ***** " +  (uiState.value as MapContract.MapScreenUIState).setOfPsKey + " *** ")

                            } catch (e: Exception) {

                            }

                        }
                    }


                }
                // Waits 30 seconds before the next pass.
                delay(subscribeTimer)


            }
        }

    }

    //endregion



    suspend fun callBusinessCardAPI(
        recordId: String,
        mapId: String,
        category: String,
        modelId: String
    ) {
        // An empty mapId means the selected map.
        val cvId =
            if (mapId.isNotEmpty()) mapId else uiState.value.customViewTextUiState.selectedCVId

        // mapBusinessCardsCustomizationUrl must be set, or !! throws.
        val mapBusinessCardsCustomizationUrl = IOTDelegate.appRoute?.mapBusinessCardsCustomizationUrl!!
        val fetchBusinessCardDetailsResponse = mapsRepository.fetchBusinessCardDetails(
            recordId,
            cvId,
            mapBusinessCardsCustomizationUrl,
            category,
            modelId
        )
        // Takes the first entry of business_cards for its id, then fetches that card's data for
        // the record and builds it with processRes. A failure in either call leaves the entity's
        // card as it was, such as Loading.
        if (fetchBusinessCardDetailsResponse.code() == 200 && fetchBusinessCardDetailsResponse.isSuccessful) {
            val businessCardsJson =
                JSONObject(JSONObject(fetchBusinessCardDetailsResponse.body()?.string()).optJSONArray(
                    "business_cards"
                ).get(0).toString())
            val businessCardId = businessCardsJson.optString("id")
            val fetchBusinessCardData =
                mapsRepository.fetchMapBusinessCardMetaData(recordId, businessCardId!!)
            if (fetchBusinessCardData.isSuccessful && fetchBusinessCardData.code() == 200) {
                val businessCardDataJSONResponse =
                    JSONObject(fetchBusinessCardData.body()?.string())
                processRes(businessCardDataJSONResponse, businessCardsJson, recordId)
            }
        }
    }

    private fun callRouteLocationHistory(recordId: String, modelId: String) {
        // The map id is read before the launch, so the request targets the map selected at call
        // time.
        val cvId = uiState.value.customViewTextUiState.selectedCVId
        viewModelScope.launch {
            val routeHistoryUrl = IOTDelegate.appRoute?.customization_map!!
            // Asks for page 1 with up to 200 points of location_history, using the selected
            // period's api name and its group-by index.
            val locationHistory = mapsRepository.fetchLocationHistory(
                url = "$routeHistoryUrl/$cvId/markers/$recordId/actions/get_route_histories",
                page = 1,
                perPage = 200,
                eventType = "location_history",
                period = Requestors.PeriodRequest(uiState.value.selectedPeriod.apiName),
                groupBy = Requestors.PeriodRequest(uiState.value.selectedPeriod.groupPeriod.selectedIndex)
            )
            // The entity list is read after the request, so changes made in the meantime are kept.
            // It must still be MapEntityUiMeta.
            val mapEntityUiMeta =
                uiState.value.mapEntityListUiState as MapEntityUIState.MapEntityUiMeta
            val updatedEntities =
                mapEntityUiMeta.entities.map { if (it.recordId == recordId) it.copy(locationHistoryUiState = locationHistory) else it }
            // Every point except the last gets a marker with the bearing to the next point: points
            // P0, P1 and P2 give P0 toward P1 and P1 toward P2. One point gives an empty
            // PolygonMeta, and zero points give PolygonUiState.Empty.
            if (locationHistory is LocationHistoryUiState.Success) {
                val marketerMetaList: ArrayList<HistoryMarkerMeta> = arrayListOf()
                val locationSize = locationHistory?.data?.data?.size
                if (locationSize == 0) {
                    setState {
                        copy(
                            mapEntityListUiState = mapEntityUiMeta.copy(entities = updatedEntities),
                            polygonMeta = PolygonUiState.Empty
                        )
                    }
                } else {
                    locationHistory.data.data.forEachIndexed { index, it ->
                        if (index < locationHistory.data.data.size - 1) {
                            marketerMetaList.add(
                                HistoryMarkerMeta(
                                    LatLng(
                                        it.lat,
                                        it.long
                                    ),
                                    calculateBearing(
                                        LatLng(
                                            it.lat,
                                            it.long
                                        ), LatLng(
                                            locationHistory.data.data[index + 1].lat,
                                            locationHistory.data.data[index + 1].long
                                        )
                                    )
                                )
                            )
                        }
                    }

                    setState {
                        copy(
                            mapEntityListUiState = mapEntityUiMeta.copy(entities = updatedEntities),
                            polygonMeta = PolygonUiState.PolygonMeta(marketerMetaList)
                        )
                    }
                }
            } else {
                // Any other result is stored on the entity only, and polygonMeta is left
                // unchanged.
                setState { copy(mapEntityListUiState = mapEntityUiMeta.copy(entities = updatedEntities)) }
            }
        }
    }

    /**
     * Replaces the business card of entity recordId with the meta that recordDataBuilder builds
     * from the card definition and the record's card data. Other entities stay as they are. The
     * entity list must be MapEntityUiMeta.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun processRes(
        businessCardDataJSONResponse: JSONObject,
        businessCardsJson: JSONObject,
        recordId: String
    ) {
        val mapEntityUiMeta =
            uiState.value.mapEntityListUiState as MapEntityUIState.MapEntityUiMeta
        val updatedEntities = mapEntityUiMeta.entities.map {
            if (it.recordId == recordId) it.copy(
                businessCardData = BusinessCardData.Data(
                    recordDataBuilder.constructBusinessCardMetaData(
                        businessCardsJson,
                        businessCardDataJSONResponse
                    )
                )
            ) else it

        }
        setState { copy(mapEntityListUiState = mapEntityUiMeta.copy(entities = updatedEntities)) }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled when the ViewModel is cleared, which also ends the subscribe
        // loop. The unsubscribe calls therefore run through unSubscribeToLive.
        unSubscribeToLive()
    }

    fun unSubscribeToLive() {
        Log.e("listOfPskey", "--- setOfPsKey ${uiState.value.setOfPsKey}")
        // One coroutine per stored key, each tagged with this class's simple name.
        // Once the ViewModel is cleared its scope is closed, so a separate scope carries the calls.
        val scope = if (viewModelScope.isActive) viewModelScope else CoroutineScope(Dispatchers.Main)
        // setOfPsKey is filled by subscribeToLive on each first successful subscribe. An empty set
        // launches nothing.
        uiState.value.setOfPsKey.forEach {
            scope.launch {
                unSubscribeFromWms(
                    it,
                    this@MapsViewModel
                )

            }
        }
    }

    @SuppressLint("SuspiciousIndentation")
    fun wmsConnect(liveMarkers: List<MapLiveConfigMetaData>) {
    }


}
