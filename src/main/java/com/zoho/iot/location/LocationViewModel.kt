/*
 * Drives the location screen. On creation it loads the locations module metadata and its action
 * list, then the custom views; it picks a default view and fetches the location hierarchy for that
 * view. handleEvent maps UI events onto state changes and further requests through setState.
 * uiListNodes keeps the unfiltered tree from the last successful load, so text searches filter the
 * original data. Expand, collapse and item clicks rebuild immutable copies of the tree held in the
 * Success state. The action sheet combines the stored action list with per-item counts that are
 * fetched when the sheet opens.
 */
package com.zoho.iot.location

import org.json.JSONArray
import org.json.JSONObject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.gobalNotification.global_banner_ui.ForceDialogTriggerEventController
import com.zoho.iot.gobalNotification.global_banner_ui.LivePauseEventController
import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.commonModel.SimpleCustomView
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.utils.Log
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import okhttp3.ResponseBody
import records.RecordsContract
import retrofit2.Response

/**
 * Reads custom_views and the optional info.translation map; a missing custom_views array yields an
 * empty list, and non-object entries are skipped. Groups keep the order in which each category
 * first appears: views in categories a, b, a give group a with the first and third views and group
 * b with the second.
 */
fun parseCustomViews(json: String): List<CategoryGroup> {
    val root = JSONObject(json)

    val customViewsArray = root.optJSONArray("custom_views") ?: JSONArray()
    val translationMap = root.optJSONObject("info")?.optJSONObject("translation")

    val views = buildList {
        for (i in 0 until customViewsArray.length()) {
            val viewJson = customViewsArray.optJSONObject(i) ?: continue

            // The name falls back from display_value to name. The category is looked up in the
            // translation map by its raw key, which defaults to uncategorized, and the raw key is
            // used when no translation exists. Groups are therefore keyed by the translated label.
            add(
                CustomView(
                    id = viewJson.optString("id"),
                    name = viewJson.optString("display_value", viewJson.optString("name")),
                    category = translationMap?.optString(
                        viewJson.optString("category", "uncategorized"),
                        viewJson.optString("category", "uncategorized")
                    ) ?: viewJson.optString("category", "uncategorized"),
                    isDefault = viewJson.optBoolean("default"),
                    accessType = viewJson.optString("access_type")
                )
            )
        }
    }

    return views.groupBy { it.category }
        .map { (category, list) ->
            CategoryGroup(category, list)
        }
}

/**
 * Every request goes through locationRepo. savedStateHandle must carry moduleParam, which is read
 * once in init.
 */
class LocationViewModel @Inject constructor(
    var locationRepo: ApiRepository,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel<LocationContract.Event, LocationContract.Effect, LocationContract.LocationUiState>() {

    /**
     * Holds the unfiltered location tree from the last successful getLocationList, which clears
     * and refills it. It is the base for SearchTextUpdate, so the filtered or expanded copies
     * placed in the state never change it.
     */
    val uiListNodes = mutableListOf<LocationNode>()
    /**
     * Both are taken from moduleParam's selectedCvId and title in init; the custom view selection
     * used for requests is kept in customViewData instead.
     */
    var selectedCvId = ""
    var selectedCvText = ""

    init {
        // The parameter is interpolated into a string before parsing, so it must hold a JSON
        // object; when it is absent, the text is null and JSONObject throws JSONException.
        val moduleParam = "${savedStateHandle.get<Any>("moduleParam")}"
        val json = JSONObject(moduleParam)
        selectedCvId = json.optString("selectedCvId")
        selectedCvText = json.optString("title")
        val id = json.optString("location_id")
        val location_name = json.optString("location_name")
        // Runs in its own coroutine, so waiting on pause events does not hold up the loading
        // sequence launched next.
        viewModelScope.launch {
            LivePauseEventController.events.collect(SnackbarEventCollector(this@LocationViewModel))
        }
        viewModelScope.launch {


            // The location list and the custom view records both show loading until the calls
            // below finish.
            setState {
                copy(
                    locationDataState = LocationContract.LocationDataState.Loading,
                    customViewData = customViewData.copy(isCustomViewRecordsLoading = true),
                )
            }

            // The module metadata is awaited before the custom views are requested. Only a failure
            // reports anything here, and the custom view load below runs whatever the outcome.
            when (val moduleResponse = getLocationModule()) {
                is Resource.Failure -> {
                    ForceDialogTriggerEventController.sendEvent(moduleResponse.code)
                }

                Resource.Loading -> {

                }

                is Resource.Network -> {

                }

                Resource.NoData -> {

                }

                is Resource.Success -> {

                    // Only the first entry of modules is used. Its api_name and custom_view id
                    // feed getActionsMeta, with empty strings when any level is missing.
                    val modulesJson = JSONObject("${moduleResponse.result}")
                    val moduleArray = modulesJson.optJSONArray("modules")
                    val moduleData = moduleArray?.optJSONObject(0)
                    val moduleId = moduleData?.optString("id") ?: ""
                    val moduleName = moduleData?.optString("api_name") ?: ""
                    val moduleCustomFields = moduleData?.optJSONObject("custom_view")
                    val cvId = moduleCustomFields?.optString("id") ?: ""

                    // This call is awaited, so the action list state is set before the custom view
                    // request starts.
                    getActionsMeta(moduleName, cvId)

                }
            }

            // The outcome decides the custom view state and, through the chosen id, whether the
            // hierarchy is fetched at all.
            when (val response = getLocationCustomView()) {
                is Resource.Failure -> {
                    // A failure puts the same message, status and code into both the list state
                    // and the custom view state.
                    ForceDialogTriggerEventController.sendEvent(response.code)
                    setState {
                        copy(
                            locationDataState = LocationContract.LocationDataState.Error(
                                response.message,
                                response.statusCode,
                                response.code

                            ),
                            customViewData = customViewData.copy(
                                isCustomViewRecordsLoading = false,
                                customViewData = CustomViewsState.Error(
                                    response.message,
                                    response.statusCode,
                                    response.code
                                )
                            )
                        )
                    }
                }

                Resource.Loading -> {
                    setState {
                        copy(
                            customViewData = customViewData.copy(
                                isCustomViewRecordsLoading = true,
                                customViewData = CustomViewsState.Loading
                            )
                        )
                    }
                }

                is Resource.Network -> {
                    // No network marks only the list; the custom view data keeps its previous
                    // value, with loading turned off.
                    setState {
                        copy(locationDataState = LocationContract.LocationDataState.NoNetWork, customViewData = customViewData.copy(isCustomViewRecordsLoading = false))
                    }
                }

                Resource.NoData -> {
                    setState {
                        copy(
                            customViewData = customViewData.copy(
                                isCustomViewRecordsLoading = false,
                                customViewData = CustomViewsState.Empty
                            ), locationDataState = LocationContract.LocationDataState.Empty
                        )
                    }
                }

                is Resource.Success -> {

                    val data = "${response.result}"
                    val customViewGroups = parseCustomViews(data)
                    // With exactly one group holding one view, that view becomes both default and
                    // selected, and the custom view bottom sheet is hidden. The general path below
                    // then writes the same id and title again.
                    if (customViewGroups.size == 1 && customViewGroups[0].items.size == 1) {
                        setState {
                            copy(
                                customViewData = customViewData.copy(
                                    defaultCVText = customViewGroups[0].items[0].name,
                                    selectedCVText = customViewGroups[0].items[0].name,
                                    selectedCVId = customViewGroups[0].items[0].id,
                                    defaultCvId = customViewGroups[0].items[0].id
                                ),
                                showCustomViewBottomSheet = false
                            )
                        }
                    }

                    val categories = mutableMapOf<String, ExpandableCustomViewCategories>()
                    // The first view of the first group, or empty strings when the list is empty,
                    // serve only as fallbacks until a default view is found.
                    var selectedCVId = customViewGroups.firstOrNull()?.items?.firstOrNull()?.id ?: ""
                    var selectedCVTitle = customViewGroups.firstOrNull()?.items?.firstOrNull()?.name ?: ""
                    customViewGroups.forEach { customViews ->
                        val customViewsList = mutableListOf<CustomViewCategories>()
                        // When several views are flagged default, the last one in group order
                        // wins. For example, default views in groups a and then b select the one
                        // in b.
                        customViews.items.forEach { category ->
                            if (category.isDefault) {
                                selectedCVId = category.id
                                selectedCVTitle = category.name
                            }
                            customViewsList.add(
                                SimpleCustomView(
                                    category.id,
                                    category.name,
                                    -1,
                                    category.isDefault,
                                    "",
                                    false
                                )
                            )
                        }
                        categories[customViews.category] = ExpandableCustomViewCategories(
                            true,
                            customViewsList
                        )
                    }

                    // The default and selected custom view are set to the same choice, and the
                    // grouped map replaces the empty one from the initial state.
                    setState {
                        copy(
                            customViewData = customViewData.copy(
                                isCustomViewRecordsLoading = false,
                                defaultCVText = selectedCVTitle,
                                selectedCVId = selectedCVId,
                                customViewData = CustomViewsState.Data(
                                    categories
                                ),
                                selectedCVText = selectedCVTitle,
                                defaultCvId = selectedCVId,
                            )
                        )
                    }

                    // The location list is fetched only once a custom view id is known; with no
                    // custom view the list is shown empty.
                    if(selectedCVId.isNotEmpty()){
                        getLocationList(selectedCVId, true)
                    } else {
                        setState { copy(locationDataState = LocationContract.LocationDataState.Empty) }
                    }
                }
            }
        }
    }


    /**
     * Starts with the list Loading, cards collapsed, actions Idle and an empty
     * CustomViewsState.Data map. Because of that map, the casts in doSearch and
     * changeCvExpandCollapse hold even before the custom views load.
     */
    override fun createInitialState(): LocationContract.LocationUiState {
        return LocationContract.LocationUiState(
            false,
            isCollapsed = true,
            locationDataState = LocationContract.LocationDataState.Loading,
            LocationContract.LocationActionDataState.Idle,
            ZohoIotDestinations.Main,
            "",
            "",
            LocationContract.ActionBottomSheetModel(false, "", ""),
            isSearchVisible = false,
            nodeId = "",
            nodeName = "",
            searchText = "",
            customViewData = CustomViewTextUiState("", "", R.drawable.cheveron_down, "", false,false, "", false, "", false, CustomViewsState.Data(
                mutableMapOf()
            ), CustomViewSearchResult.Idle, 0,false,false, "", "", false, DefaultUiState.Idle,
                RecordsContract.CustomViewErrorState.Idle,
                "",
                "",
                fields = emptyList(),
                CustomViewWrapperResponse.Idle,
                defaultCustomViewUiState = DefaultCustomViewUiState.Idle),
            true,
            true,
            false,
            false,
            false,
            false,
            false,
            "",
            "",
        )
    }


    /**
     * Fetches the hierarchy for one custom view and maps each outcome onto locationDataState.
     * isParent is saved into the state only on success, so after a failed request later refreshes
     * reuse the earlier value.
     */
    private suspend fun getLocationList(selectedCVId: String, isParent: Boolean, isClientView:Boolean=false) {
        // An empty id returns without a request or any state change.
        if(selectedCVId.length<=0){
            return
        }
        val response = getLocationData(selectedCVId, isParent,isClientView)

        when (response) {
            is Resource.Failure -> {
                ForceDialogTriggerEventController.sendEvent(response.code)
                setState {
                    copy(
                        locationDataState = LocationContract.LocationDataState.Error(
                            response.message,
                            response.statusCode,
                            response.code
                        )
                    )
                }
            }

            Resource.Loading -> {
                setState { copy(locationDataState = LocationContract.LocationDataState.Loading) }
            }

            is Resource.Network -> {
                setState { copy(locationDataState = LocationContract.LocationDataState.NoNetWork) }
            }

            Resource.NoData -> {
                setState { copy(locationDataState = LocationContract.LocationDataState.Empty) }
            }

            is Resource.Success -> {
                // The previous tree is cleared before decoding. If decodeFromString throws because
                // the body does not match LocationRoot, uiListNodes stays empty while the
                // displayed state is unchanged.
                uiListNodes.clear()
                val locationJson = "${response.result}"
                // Unknown keys in the response are ignored, so extra server fields do not break
                // decoding.
                val json = Json {
                    ignoreUnknownKeys = true
                }
                val locations = json.decodeFromString<LocationRoot>(locationJson).locations
                val data = LocationRoot(locations)
                // Saved as the search base; the Success state gets the same node objects.
                uiListNodes.addAll(data.locations)

                setState {
                    copy(
                        isParent = isParent, locationDataState = LocationContract.LocationDataState.Success(data)
                    )
                }
            }
        }


    }


    /**
     * Works only on HTTP success: the body text is parsed by getActionData into ActionDataModel
     * entries and published as the Success action state, which OnClickMore later reads for ids.
     * Any other status leaves the action state as it was.
     */
    private suspend fun getActionsMeta(moduleName: String, cvId: String) {
        var response = getActionList(moduleName, cvId)
        var responseText = ""
        if (response.isSuccessful) {
            val responseData = response.body()
            responseText = responseData?.string()!!
            val actionDataList = getActionData(JSONObject(responseText))
            Log.e("fjkvbdf", "-----$actionDataList")
            setState {
                copy(locationActionState = LocationContract.LocationActionDataState.Success(actionDataList))
            }
        }
    }

    /**
     * Most branches await getLocationList inline, so handleEvent returns only after that request
     * ends. IsParentEnable and OnClickMore launch their requests in new coroutines instead.
     */
    override suspend fun handleEvent(events: LocationContract.Event) {
        when (events) {
            // Resets to collapsed Loading, then reloads with the stored custom view id and the
            // parent and client-view flags.
            LocationContract.Event.GlobalRefresh -> {
                setState {
                    copy(
                        isCollapsed = true,
                        locationDataState = LocationContract.LocationDataState.Loading,
                    )
                }
                getLocationList(uiState.value.customViewData.selectedCVId, uiState.value.isParent, uiState.value.isClientView)
            }

            is LocationContract.Event.ShowGlobalBanner -> {
                // Only records the banner message and API name and marks a reload as pending; the
                // reload itself waits for HideGlobalBanner.
                setState {
                    copy(
                        shouldReload = true,
                        globalNotificationMessage = events.message,
                        globalNotificationApiName = events.apiName
                    )
                }
            }

            LocationContract.Event.HideGlobalBanner -> {
                // Resets the refreshed preference that handleSnackbarEvent copies into
                // isReloadingPage, then reloads. The collapse and shouldReload reset come only
                // after the request returns.
                Prefs.putBoolean("refreshed", false)
                getLocationList(uiState.value.customViewData.selectedCVId, uiState.value.isParent, uiState.value.isClientView)
                setState { copy(isCollapsed = true, shouldReload = false) }
            }

            LocationContract.Event.ShowBottomSheet -> {
                setState { copy(customViewData = customViewData.copy(expandBottomSheet = true)) }
            }
            is LocationContract.Event.IsParentEnable -> {
                setState {
                    copy(
                        locationDataState = LocationContract.LocationDataState.Loading,
                    )
                }

                // Launched separately so handleEvent returns at once. The new isParent reaches the
                // state only when the request succeeds.
                viewModelScope.launch {
                   getLocationList(uiState.value.customViewData.selectedCVId, events.isParent, uiState.value.isClientView)
                }
            }

            LocationContract.Event.HideBottomSheet -> {
                setState {
                    copy(
                        customViewData = customViewData.copy(expandBottomSheet = false)
                    )
                }

            }

            LocationContract.Event.onRefresh -> {
                setState {
                    copy(
                        isCollapsed = true,
                        locationDataState = LocationContract.LocationDataState.Loading,
                    )
                }
                // Same reload as GlobalRefresh, using the stored id and flags.
                getLocationList(uiState.value.customViewData.selectedCVId, uiState.value.isParent, uiState.value.isClientView)
            }

            is LocationContract.Event.CustomViewMenuItemClicked -> {

                val selectedId = events.menuItemId
                val selectedLabel = events.menuItemText
                val category = events.key
                Log.e("sacsc", "sdckhbsdbcc---$category-----Client Views")


                // The picked view becomes both default and selected, the custom view sheet closes,
                // and the list shows Loading until the hierarchy for that view arrives.
                // isClientView is true only when the category key is exactly "Client Views".
                setState {
                    copy(
                        locationDataState = LocationContract.LocationDataState.Loading,
                        customViewData = customViewData.copy(
                            defaultCVText = selectedLabel,
                            selectedCVText = selectedLabel,
                            expandBottomSheet = false,
                            selectedCVId = selectedId,
                            defaultCvId = selectedId,
                        ),
                        isClientView = category == "Client Views",
                    )
                }
                // A menu selection always requests parent data, using the same client-view flag
                // saved above that later refreshes use.
                getLocationList(selectedId, isParent = true, isClientView = category == "Client Views")

            }

            is LocationContract.Event.UpdateSearchText -> {
                doSearch(query = events.query)
            }

            is LocationContract.Event.UpdateSearchOn -> {

                // Turning search off clears the previous result before the flag changes; turning
                // it on keeps any existing result.
                if (!events.isSearching) {
                    setState {
                        copy(
                            customViewData = customViewData.copy(
                                customViewSearch = CustomViewSearchResult.Idle,
                            )
                        )
                    }
                }
                setState {
                    copy(
                        customViewData = customViewData.copy(
                            isSearchOn = events.isSearching,
                        )
                    )
                }
            }

            LocationContract.Event.IsSearchOn -> {
                // Ignored unless the list is loaded. Otherwise it expands every level of the tree
                // currently shown, which may be a filtered one, clears the search text and shows
                // the search field.
                if (uiState.value.locationDataState is LocationContract.LocationDataState.Success) {
                    val cardExpand =
                        uiState.value.locationDataState as LocationContract.LocationDataState.Success
                    setState {
                        copy(isCollapsed = false, searchText = "",isSearchVisible = true , locationDataState = LocationContract.LocationDataState.Success(updateLocationRootExpandable(cardExpand.data)))
                    }
                }
            }
            LocationContract.Event.IsSearchOff -> {
                // Clears the search text without restoring uiListNodes, so the tree shown stays
                // the one currently displayed, now collapsed at every level.
                if (uiState.value.locationDataState is LocationContract.LocationDataState.Success) {
                    val cardExpand =
                        uiState.value.locationDataState as LocationContract.LocationDataState.Success
                    setState {
                        copy(isCollapsed = true, searchText = "" ,isSearchVisible = false, locationDataState = LocationContract.LocationDataState.Success(updateLocationRootCollapse(cardExpand.data)))
                    }
                }
            }

            is LocationContract.Event.SearchTextUpdate -> {
                if (uiState.value.locationDataState is LocationContract.LocationDataState.Success) {
                    // An empty query restores the tree as decoded, so expand flags changed since
                    // loading are not kept. Any other query filters each root of uiListNodes with
                    // filterNodes, and roots without a match disappear.
                    val dataNodeList = if (events.query.isEmpty()) {
                        uiListNodes
                    } else {
                        uiListNodes.flatMap { node -> filterNodes(node, events.query) }
                    }
                    setState {
                        copy(
                            searchText = events.query,
                            locationDataState = LocationContract.LocationDataState.Success(
                                LocationRoot(dataNodeList)
                            )
                        )
                    }
                }

            }

            LocationContract.Event.ExpandCard -> {
                // Expand and collapse rewrite isExpandable on every node of the shown tree and do
                // nothing unless the list is loaded.
                if (uiState.value.locationDataState is LocationContract.LocationDataState.Success) {
                    val cardExpand =
                        uiState.value.locationDataState as LocationContract.LocationDataState.Success
                    setState {
                        copy(isCollapsed = false, locationDataState = LocationContract.LocationDataState.Success(
                            updateLocationRootExpandable(cardExpand.data)
                        )
                        )
                    }
                }
            }

            LocationContract.Event.CollapseCard -> {
                if (uiState.value.locationDataState is LocationContract.LocationDataState.Success) {
                    val cardExpand =
                        uiState.value.locationDataState as LocationContract.LocationDataState.Success
                    setState {
                        copy(
                            isCollapsed = true,
                            locationDataState = LocationContract.LocationDataState.Success(updateLocationRootCollapse(cardExpand.data))
                        )
                    }
                }
            }

            is LocationContract.Event.OnItemClick -> {
                // The cast requires the list to be in the Success state when this event arrives.
                // Every node whose id equals events.id gets the given flag.
                val dataState =
                    uiState.value.locationDataState as LocationContract.LocationDataState.Success
                val locationRoot = updateLocationRootById(
                    locationRoot = dataState.data, targetId = events.id, isExpandable = events.isExpandable
                )
                setState {
                    copy(locationDataState = LocationContract.LocationDataState.Success(locationRoot))
                }
            }

            LocationContract.Event.DismissActionBottom -> {
                // Closes the action sheet and clears its label and ids; the action list state is
                // kept.
                setState {
                    copy(
                        actionData = actionData.copy(
                            isActionExpand = false,
                            labelName = "",
                            itemId = "",
                        ),
                        nodeId = "",
                        nodeName = "",
                        isBottomSheetEnable = false,
                    )
                }
            }

            is LocationContract.Event.OnClickMore -> {
                // dataIds joins the action ids with commas in list order; for example, ids 7 and 9
                // give "7,9".
                var actionCounts = HashMap<String, Int>()
                var dataIds = ""
                // Counts are requested only while the action state is Success, so after a failed,
                // empty or no-network count result later clicks skip the request.
                if (uiState.value.locationActionState is LocationContract.LocationActionDataState.Success) {
                    val dataModel =
                        (uiState.value.locationActionState as LocationContract.LocationActionDataState.Success).data
                    dataModel.forEachIndexed { index, data ->
                        if (index == 0) {
                            dataIds += data.id
                        } else {
                            dataIds += ",${data.id}"
                        }
                    }
                    // Launched separately, so the sheet is opened below before the counts arrive.
                    viewModelScope.launch {
                        when (val actionDataResult = getActionData(events.id, dataIds)) {
                            is Resource.Failure -> {
                                setState {
                                    copy(
                                        locationActionState = LocationContract.LocationActionDataState.Error(
                                            actionDataResult.message
                                        )
                                    )
                                }
                            }

                            Resource.Loading -> {
                                setState {
                                    copy(
                                        locationActionState = LocationContract.LocationActionDataState.Loading
                                    )
                                }
                            }

                            is Resource.Network -> {
                                setState {
                                    copy(
                                        locationActionState = LocationContract.LocationActionDataState.NoNetWork
                                    )
                                }
                            }

                            Resource.NoData -> {
                                setState {
                                    copy(
                                        locationActionState = LocationContract.LocationActionDataState.Empty
                                    )
                                }
                            }

                            is Resource.Success -> {
                                // Each action's count is read from data by the action's id, and
                                // optInt gives 0 for a missing key. Without a data object the map
                                // stays empty, and every count becomes 0.
                                val countJsonObject = JSONObject("${actionDataResult.result}")

                                val countData = countJsonObject.optJSONObject("data")
                                dataModel.forEach { model ->
                                    if (countData != null) {
                                        actionCounts.put(model.id, countData.optInt(model.id))
                                    }
                                }
                                // The counted list replaces the action state and keeps the same
                                // ids for the next click.
                                val list = setCountActionList(dataModel, actionCounts)

                                setState {
                                    copy(
                                        locationActionState = LocationContract.LocationActionDataState.Success(list)
                                    )
                                }
                            }
                        }
                    }
                }


                // Opens the action sheet for this node whatever happens to the count request.
                setState {
                    copy(
                        actionData = actionData.copy(
                            isActionExpand = true,
                            labelName = events.Label,
                            itemId = events.id,
                        ),
                        nodeId = events.id,
                        nodeName = events.Label,
                        isBottomSheetEnable = true,
                    )
                }
            }

            is LocationContract.Event.CustomViewListExpand -> {
               changeCvExpandCollapse(events.cvString)
            }

        }
    }

    /**
     * Flips expanded on the category whose key equals cvId and keeps the others; toMap keeps the
     * original order. The cast requires the custom view data to be in the Data state.
     */
    private fun changeCvExpandCollapse(cvId: String){
        val dataState =uiState.value.customViewData.customViewData as CustomViewsState.Data

        val updatedOptions = dataState.categories.map { (name, data) ->
            if (name == cvId) {
                name to data.copy(expanded = !data.expanded)
            } else {
                name to data
            }
        }.toMap()

        setState {    copy(customViewData = customViewData.copy(
            customViewData = CustomViewsState.Data(
                updatedOptions
            )
        )

        ) }

    }

    private fun doSearch(query: String) {
        // The cast requires the custom view data to be in the Data state. Each search runs against
        // the full category map, not against the previous result.
        val dataState =uiState.value.customViewData.customViewData as CustomViewsState.Data

        if (query.isEmpty() || query.isBlank()) {
            setState {
                copy(
                    customViewData = customViewData.copy(
                        customViewSearch = CustomViewSearchResult.Idle
                    )
                )
            }
            return
        }
        // Stays true until some custom view or group item matches the query
        var isUnknown = true

        // Every category key is kept even when its list filters to empty. Example: query "north"
        // over A: [North Site, South Site] gives A: [North Site] and a Found result.
        val updatedOptions = dataState.categories.map { (key, data) ->
            var newList = data.customViewList.map {
                if (it is SimpleCustomView) {
                    if (it.title.contains(query, true)) {
                        isUnknown = false
                        listOf(it)
                    } else {
                        emptyList<CustomViewCategories>()
                    }
                } else {
                    // Any entry that is not a SimpleCustomView is cast to CustomViewGroupItemData.
                    val itemList = (it as CustomViewGroupItemData).groupItem
                    val newItem = itemList.filter {
                        // apply returns the Boolean itself, so the filter result is unchanged
                        // while a match also clears isUnknown.
                        it.title.contains(query, true).apply {
                            if (this) {
                                isUnknown = false
                            }
                        }
                    }
                    // A group with matching items keeps only those items; otherwise it is kept
                    // whole only when its own title matches.
                    if (newItem.isNotEmpty()) {
                        listOf(it.copy(groupItem = newItem))
                    } else {
                        if (it.title.contains(query, true))
                            listOf(it)
                        else
                            emptyList()
                    }
                }
            }.flatten()

            key to data.copy(customViewList = newList)
        }.toMap()

        if (isUnknown) {
            setState {
                copy(

                    customViewData = customViewData.copy(
                        customViewSearch = CustomViewSearchResult.NotFound("No such location found"),
                    )
                )
            }
        } else {
            setState {
                copy(

                    customViewData = customViewData.copy(
                        customViewSearch = CustomViewSearchResult.Found(updatedOptions),
                    )
                )
            }
        }
    }


    /**
     * These wrappers forward to locationRepo with fixed arguments, and their callers match the
     * returned Resource on Failure, Loading, Network, NoData and Success.
     */
    private suspend fun getLocationData(
        targetCvId: String,
        isParent: Boolean,
        isClientView: Boolean,
    ): Resource<*> {
        return locationRepo.getLocationData(
            "hierarchy",
            targetCvId,
            isParent,
            isClientView
        )
    }


    private suspend fun getLocationModule(): Resource<*> {
        return locationRepo.getLocationModuleData("locations")
    }

    private suspend fun getLocationCustomView(): Resource<*> {
        return locationRepo.getLocationCustomView("", "")
    }

    /**
     * Unlike the other wrappers this returns the raw Retrofit Response, so getActionsMeta checks
     * isSuccessful itself.
     */
    private suspend fun getActionList(moduleName: String, locationCvId: String): Response<ResponseBody> {
        return locationRepo.getLocationActionApi(moduleName, locationCvId)
    }

    suspend fun getActionData(itemId: String, ids: String): Resource<*> {
        return locationRepo.getActionDataApi(itemId, ids)
    }

    private fun filterNodesone(node: LocationNode, query: String): List<LocationNode> {
        val newLocations = mutableListOf<LocationNode>()
        if (query.isEmpty() || node.name.contains(query, ignoreCase = true)) {
            newLocations.add(node)  // Add the current node to the result
        }
        // Recursively filter its children
        node.locations?.forEach { child ->
            newLocations.addAll(filterNodesone(child, query))
        }
        return newLocations
    }

    /**
     * Returns the node with only the children that lead to a match, or an empty list; it returns
     * at most one node, which the first() call below relies on. Example: A(B(C), D) with query "c"
     * keeps C, keeps B(C) through its child, drops D and returns A(B(C)).
     */
    private fun filterNodes(node: LocationNode, query: String): List<LocationNode> {
        // A blank query keeps the node and all its descendants unchanged.
        if (query.isBlank()) return listOf(node)

        val matchesQuery = node.name.contains(query, ignoreCase = true)

        // A null child list becomes an empty list in the copy.
        val filteredChildren = node.locations?.mapNotNull { child ->
            val filtered = filterNodes(child, query)
            if (filtered.isNotEmpty()) filtered.first() else null
        } ?: emptyList()

        return if (matchesQuery || filteredChildren.isNotEmpty()) {
            listOf(node.copy(locations = filteredChildren))
        } else {
            emptyList()
        }
    }

    /**
     * Actions missing from the map get count 0.
     */
    private fun setCountActionList(
        actionDataList: List<ActionDataModel>, dataCountMap: HashMap<String, Int>,
    ): List<ActionDataModel> {
        return actionDataList.map { action ->
            val count = dataCountMap[action.id] ?: 0
            action.copy(count = count)
        }
    }

    /**
     * Makes recursive copies at every depth; a null child list stays null.
     */
    private fun setAllNodesExpandable(nodes: List<LocationNode>): List<LocationNode> {
        return nodes.map { node ->
            node.copy(
                locations = node.locations?.let { setAllNodesExpandable(it) },  // Recursively update children
                isExpandable = true  // Always set to true
            )
        }
    }

    private fun setAllNodesCollapse(nodes: List<LocationNode>): List<LocationNode> {
        return nodes.map { node ->
            node.copy(
                locations = node.locations?.let { setAllNodesCollapse(it) },  // Recursively update children
                isExpandable = false  // Always set to false
            )
        }
    }

    private fun updateLocationRootExpandable(locationRoot: LocationRoot): LocationRoot {
        return locationRoot.copy(
            locations = setAllNodesExpandable(locationRoot.locations)
        )
    }

    private fun updateLocationRootCollapse(locationRoot: LocationRoot): LocationRoot {
        return locationRoot.copy(
            locations = setAllNodesCollapse(locationRoot.locations)
        )
    }

    /**
     * Rebuilds the whole tree. Every node whose id equals targetId, at any depth, gets
     * isExpandable, and all other nodes keep their value.
     */
    private fun updateExpandableById(
        nodes: List<LocationNode>,
        targetId: String,
        isExpandable: Boolean
    ): List<LocationNode> {
        return nodes.map { node ->
            node.copy(
                locations = node.locations?.let {
                    updateExpandableById(
                        it,
                        targetId,
                        isExpandable
                    )
                },
                isExpandable = if (node.id == targetId) isExpandable else node.isExpandable
            )
        }
    }

    private fun updateLocationRootById(
        locationRoot: LocationRoot,
        targetId: String,
        isExpandable: Boolean
    ): LocationRoot {
        return locationRoot.copy(
            locations = updateExpandableById(locationRoot.locations, targetId, isExpandable)
        )
    }
}
