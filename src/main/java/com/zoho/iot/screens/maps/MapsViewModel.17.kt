package com.zoho.iot.screens.maps

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.views.EntitySearchUiState
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MapsViewModel(val mapsRepository: MapsRepository) :
    BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {
    var isDefaultLive = false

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
        viewModelScope.launch {
            val response =
                mapsRepository.getDataPointMeta(
                    url,
                    data_type,
                    per_page,
                    instanceIds
                )
            // Only an exact 200 with a body counts as success; any other code, even another 2xx,
            // takes the error branch. The body is read once via string().
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                val metaList = mapsRepository.buildLiveMarkerList(
                    entities,
                    Gson().fromJson(
                        response.body()!!.string(),
                        EntityDataPointMeta::class.java
                    )
                )
                // The second list holds the locations. When it is empty the map is given no
                // markers and subscribeToLive is not called.
                if (metaList.second.isEmpty()) {
                    setState {
                        copy(
                            displayLoader = true,
                            mapEntityUiState = MapEntityUIState.MapEntityUiMeta(entities),
                            customViewTextUiState = customViewTextUiState.copy(
                                pageNo = entities.size
                            ),
                            mapMarkerListUIState = MapMarkerListUIState.Empty,
                            entitySearchUiState = EntitySearchUiState.Idle,
                            isRefreshing = false,
                            isEntitySearchLoading = false
                        )
                    }
                } else {
                    // Both locationMetaList and allLiveLocations start from the same location
                    // list.
                    val markerMeta = IMarkerMeta.LiveMarkerMeta(
                        metaList = metaList.first,
                        locationMetaList = metaList.second,
                        allLiveLocations = metaList.second
                    )
                    setState {
                        copy(
                            displayLoader = true,
                            allLiveLocations = metaList.second,
                            mapEntityUiState = MapEntityUIState.MapEntityUiMeta(entities),
                            mapMarkerListUIState = MapMarkerListUIState.MarkerStateMeta(
                                markerMeta
                            ),
                            customViewTextUiState = customViewTextUiState.copy(
                                pageNo = entities.size
                            ),
                            entitySearchUiState = EntitySearchUiState.Idle,
                            isRefreshing = false,
                            isEntitySearchLoading = false
                        )
                    }
                    // Called only after the marker state holds at least one location.
                    subscribeToLive()
                }
            } else {
                // On failure the entity list, the marker list and the search state all show an
                // error, and the refresh and search loading flags are cleared.
                setState {
                    copy(
                        displayLoader = true,
                        mapEntityUiState = MapEntityUIState.Error(
                            response.code(),
                            response.message()
                        ),
                        mapMarkerListUIState = MapMarkerListUIState.Error(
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

    private fun fetchRecordModelsList() {
        // During a pull-to-refresh the current custom view data stays in place instead of
        // switching to Loading, so the shown list does not flash empty.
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
            // Any non-200 response or a missing body ends loading with an Error that carries the
            // response message and code.
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                val customViews =
                    JSONObject(response.body()!!.string())
                val result = processCustomViewCategory(customViews = customViews, isDefaultLive)
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            isLoading = false,
                            isFetchingDefaultDetailsLoading = false,
                            customViewData = CustomViewsState.Data(result.first)
                        )
                    )
                }

                // Runs only after the categories have been stored in state, and reads the default
                // id from that state.
                getCustomMapMeta(uiState.value.customViewTextUiState.defaultCvId)
            } else {
                if (response.code() == 403) {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                isLoading = false,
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
                                isLoading = false,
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
     * Turns the category response into the list shown to the user. With isDefaultLive only the
     * "custom_views_maps" array is read; otherwise every array except that one is read. Keys whose
     * value is not an array, and array items that are not objects, are skipped. The second value
     * is the id of the default view.
     */
    private suspend fun processCustomViewCategory(customViews: JSONObject , isDefaultLive: Boolean): Pair<Map<String, ExpandableCustomViewCategories>, String> {
        var defaultRecordId = ""
        // The JSON walk runs on Dispatchers.Default, off the main thread. defaultRecordId is
        // written inside this block and read only after withContext returns, so the value is
        // complete when it is paired.
        val recordModelMap = withContext(Dispatchers.Default) {

            val map = mutableMapOf<String, ExpandableCustomViewCategories>()
            val keys = customViews.keys()

            while (keys.hasNext()) {

                val categoryName = keys.next()

                if(isDefaultLive){
                    if (categoryName == "custom_views_maps") {
                        val categoryArray = customViews.optJSONArray(categoryName)
                        if (categoryArray != null) {
                            val listModels = mutableListOf<ListModel>()

                            for (i in 0 until categoryArray.length()) {
                                val item = categoryArray.optJSONObject(i)
                                if (item != null) {
                                    val id = item.optString("id", "")
                                    val type = item.optString("view_type", "")
                                    val displayName = item.optString("custom_view_name")

                                    // Later items overwrite earlier ones, so if several items set
                                    // default_view the last one read wins. If none does,
                                    // defaultRecordId keeps its initial value.
                                    if (item.optBoolean("default_view")) {
                                        defaultRecordId = id
                                    }

                                    // The short name keeps only the text after the last "/", so
                                    // "Fleet/Trucks" becomes "Trucks". A name with no "/" stays
                                    // whole, and recordName always keeps the full text.
                                    listModels.add(
                                        ListModel(
                                            injectionToken = null,
                                            id = id,
                                            name = displayName.split("/").last(),
                                            viewType = ViewType.CUSTOM_VIEW,
                                            recordName = displayName,
                                            description = null,
                                            icon = null,
                                            pinned = false,
                                            type = type
                                        )
                                    )
                                }
                            }
                            Log.e("categoryName", "-- categoryName $listModels")

                            map["custom_views_maps"] = ExpandableCustomViewCategories(
                                categoryName = CustomViewsCategory.Map.fromString(categoryName).value,
                                isExpanded = true,
                                modules = listModels
                            )
                        }
                        // In live mode the loop stops once the maps category is handled, so no
                        // other key is ever read.
                        break
                    }
                }
                else {
                    if (categoryName != "custom_views_maps") {
                        val categoryArray = customViews.optJSONArray(categoryName)
                        if (categoryArray != null) {
                            val listModels = mutableListOf<ListModel>()

                            for (i in 0 until categoryArray.length()) {
                                val item = categoryArray.optJSONObject(i)
                                if (item != null) {
                                    val id = item.optString("id", "")
                                    val type = item.optString("view_type", "")
                                    val displayName = item.optString("custom_view_name")

                                    // Same rule as the live branch: the last item flagged
                                    // default_view sets the returned id.
                                    if (item.optBoolean("default_view")) {
                                        defaultRecordId = id
                                    }

                                    listModels.add(
                                        ListModel(
                                            injectionToken = null,
                                            id = id,
                                            name = displayName.split("/").last(),
                                            viewType = ViewType.CUSTOM_VIEW,
                                            recordName = displayName,
                                            description = null,
                                            icon = null,
                                            pinned = false,
                                            type = type
                                        )
                                    )
                                }
                            }
                            map[categoryName] = ExpandableCustomViewCategories(
                                categoryName = CustomViewsCategory.Map.fromString(categoryName).value,
                                isExpanded = true,
                                modules = listModels
                            )
                        }
                    }
                }

            }
            return@withContext map
        }

        return Pair(recordModelMap, defaultRecordId)
    }
}
