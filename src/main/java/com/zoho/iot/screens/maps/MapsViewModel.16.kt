package com.zoho.iot.screens.maps

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.dashboard_mvi.LocationPreference
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.screens.maps.views.EntitySearchUiState
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONObject

// This file shows part 16 of 19 of the MapsViewModel class. This part loads the map
// entities and markers for a selected map, applies live or filtered results, and pushes
// the outcome into the screen's UI state.
// Used here, declared in other parts:
//   companion: val subscribeTimer: Long
//   val mapsRepository: MapsRepository
//   val filterStringState: MutableState<String>
//   fun fetchDataPointMeta(url: String, instanceIds: List<String>, data_type: String, per_page: Int, mapMarkerEntitiesJsonObject: JSONObject, entities: List<MapEntityWrapper>)
class MapsViewModel() : BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {
    private val recordDataBuilder = RecordDataBuilder()
    companion object {
        private const val DATAPOINT_REVERSE_GEO_LIMIT = 100
    }

    private fun getMapEntities(selectedMapId: String, isLiveMap: Boolean) {
        Log.e("isRefreshing", "---map entities is internalLoading ${(uiState.value as MapContract.MapScreenUIState).internalLoading} ${(uiState.value as MapContract.MapScreenUIState).mapEntityListUiState}")
        // While refreshing or loading internally, the current lists stay on screen rather than
        // being swapped for Loading, so the map isn't blanked during a reload. The selected marker
        // is reset to -1 because it indexes the previous marker list.
        setState {
            copy(
                geolocationUiState = GeolocationUiState.Idle,
                selectedMarkerIndex = -1,
                mapEntityListUiState = if((uiState.value as MapContract.MapScreenUIState).isRefreshing || (uiState.value as MapContract.MapScreenUIState).internalLoading) (uiState.value as MapContract.MapScreenUIState).mapEntityListUiState else MapEntityUIState.Loading,
                markerListUiState = if((uiState.value as MapContract.MapScreenUIState).isRefreshing || (uiState.value as MapContract.MapScreenUIState).internalLoading) (uiState.value as MapContract.MapScreenUIState).markerListUiState else MapMarkerListUIState.Loading
            )
        }
        viewModelScope.launch {
            // The filtered endpoint, with the text in filterStringState, is used both when a
            // filter is applied and while an entity search is loading. Otherwise all markers of
            // the map are fetched.
            val response = if ((uiState.value as MapContract.MapScreenUIState).isFilterApplied || (uiState.value as MapContract.MapScreenUIState).entitySearchUiState is EntitySearchUiState.Loading)
                mapsRepository.fetchFilterMapMarkers(
                    selectedMapId,
                    filterStringState.value
                ) else mapsRepository.fetchMapMarkers(selectedMapId)
            // Retrofit counts any 2xx as successful, but only 200 carries entities here. A 204
            // falls through to the else branch and is handled there.
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                // The body was checked for null just above. Reading string() consumes the body, so
                // it is parsed once and that object is reused.
                val mapEntitiesJsonObject = JSONObject(response.body()?.string()!!)
                val listPair =
                    recordDataBuilder.constructRecordRowData(mapEntitiesJsonObject)
                // On a live map, entities located by datapoint are sent to fetchDataPointMeta
                // along with the full list and the raw response. In that case this branch sets no
                // state, so the loading flags stay as they are.
                if (((uiState.value as MapContract.MapScreenUIState).customViewTextUiState).isLiveMap) {
                    val mapMarkerEntityWrappers = listPair.first
                    val dpMapEntityWrapperList =
                        mapMarkerEntityWrappers.filter { it.locationPreference == LocationPreference.datapoint }
                    val dpRecordIds =
                        dpMapEntityWrapperList.map { it.recordId }

                    if (dpRecordIds.isNotEmpty()) {
                        // DATAPOINT_REVERSE_GEO_LIMIT (100) is passed as per_page.
                        fetchDataPointMeta(
                            IOTDelegate.appRoute?.BASE_URL_V1 + "datapoints",
                            dpRecordIds,
                            "Location",
                            DATAPOINT_REVERSE_GEO_LIMIT,
                            mapEntitiesJsonObject,
                            listPair.first
                        )
                    } else {
                        // With no datapoint-located entities, the live marker meta gets two empty
                        // lists plus the markers from listPair.second, and loading ends here.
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
                                customViewTextUiState = customViewTextUiState.copy(entityCount = listPair.first.size),
                                entitySearchUiState = EntitySearchUiState.Success,
                                isLocationEnabled = true,
                                isRefreshing = false,
                                internalLoading = false
                            )
                        }
                    }

                } else if (listPair.second.isEmpty() && listPair.first.isEmpty()) {
                    // When both entities and markers are empty, the search state is set to Error
                    // and the entity count to 0.
                    setState {
                        copy(
                            mapEntityListUiState = MapEntityUIState.Empty,
                            markerListUiState = MapMarkerListUIState.Empty,
                            entitySearchUiState = EntitySearchUiState.Error,
                            customViewTextUiState = customViewTextUiState.copy(entityCount = 0),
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
                            customViewTextUiState = customViewTextUiState.copy(entityCount = listPair.first.size),
                            isLocationEnabled = true,
                            isRefreshing = false,
                            internalLoading = false
                        )
                    }
                }
            } else {
                // A 204 empties both lists but leaves entitySearchUiState and the entity count
                // untouched.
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
                    // The error body can be read only once. The title comes from
                    // error_info.popup_info.title and falls back to "" when any level is missing.
                    // A body that isn't JSON makes JSONObject throw.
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
                                    message = response.message(),
                                    errorResponse = errorTitle
                                ),
                                isLocationEnabled = true,
                                isRefreshing = false,
                                internalLoading = false
                            )
                        }
                    }
                } else {
                    // For any other code, response.message() fills both the message and
                    // errorResponse fields.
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

}
