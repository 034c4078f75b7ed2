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

/**
 * Map screen state holder that loads map entities and markers and maps each HTTP outcome to a UI
 * state.
 */
class MapsViewModel() :
    BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {


    private val mapsHelper = MapsHelper()
    private val recordDataBuilder = RecordDataBuilder()

    // Applies the record list and the selected group period value to the state.
    private fun MapContract.MapScreenUIState.withRecordListAndGroupPeriod(
        resultList: List<Record>?,
        nextPageToken: String?
    ): MapContract.MapScreenUIState {
        return copy(
            recordList = resultList,
            selectedPeriod = selectedPeriod.copy(
                groupPeriod = selectedPeriod.groupPeriod.copy(
                    nextPageToken = nextPageToken
                )
            ),
        )
    }

    /**
     * Loads the entities and markers of one sub-entity for the map with mapId. Every outcome sets
     * isFitToScreenRequired so the map refits to whatever is now shown.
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
            // Only a 200 with a body is parsed. A 204 gets its own empty-result branch below.
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                // The body was checked for null just above, so the non-null assertion holds.
                val result = response.body()?.string()!!
                val responseBody = JSONObject(result)
                // The first list holds map entities and the second holds markers. The marker count
                // shown is always the size of the first list.
                val resultList = recordDataBuilder.constructRecordRowData(responseBody)
                Log.e("isLiveMap","-- is live map ${uiState.value.customViewTextUiState.isLiveMap}")
                // A live map updates only the entities. mapMarkerListUIState keeps its previous
                // value here.
                if (uiState.value.customViewTextUiState.isLiveMap){

                    val liveDatapoints= resultList.first.filter { mapEntityWrapper ->
                        mapEntityWrapper.locationPreference == LocationPreference.datapoint
                    }
                        .map { it.recordId }

                    setState {
                        copy(
                            mapEntityUIState = MapEntityUIState.MapEntityUiMeta(
                                resultList.first
                            ),
                            isFitToScreenRequired = true,
                            entitySearchUiState = EntitySearchUiState.Success,
                            customViewTextUiState = customViewTextUiState.copy(
                                markerCount = resultList.first.size,
                            )

                        )
                    }
                }
                else if (resultList.second.isEmpty() && resultList.first.isEmpty()) {
                    setState {
                        copy(
                            mapEntityUIState = MapEntityUIState.Empty,
                            mapMarkerListUIState = MapMarkerListUIState.Empty,
                            customViewTextUiState = customViewTextUiState.copy(
                                markerCount = 0,

                                ),
                            isFitToScreenRequired = true,
                            entitySearchUiState = EntitySearchUiState.Idle

                        )

                    }
                } else {
                    // No items are placed in the first list. The parsed markers go in the second.
                    val markers = IMarkerMeta.SimpleMarkers(
                        emptyList(), resultList.second
                    )
                    setState {
                        copy(
                            mapEntityUIState = MapEntityUIState.MapEntityUiMeta(
                                resultList.first
                            ),
                            mapMarkerListUIState = MapMarkerListUIState.MarkerStateMeta(markers),
                            customViewTextUiState = customViewTextUiState.copy(
                                markerCount = resultList.first.size,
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
                            markerCount = 0
                        ),
                        mapMarkerListUIState = MapMarkerListUIState.Empty,
                        mapEntityUIState = MapEntityUIState.Empty,
                        isFitToScreenRequired = true,
                        entitySearchUiState = EntitySearchUiState.Success
                    )
                }
            } else if (response.code() == 403) {
                // The popup title is read from error_info.popup_info.title. It falls back to ""
                // when any level is missing.
                val errorBody = response.errorBody()?.string()
                if (!errorBody.isNullOrEmpty()) {
                    val errorResponse = JSONObject(errorBody)
                    val errorInfo: JSONObject? = errorResponse.optJSONObject("error_info")
                    val popupInfo: JSONObject? = errorInfo?.optJSONObject("popup_info")
                    val title = popupInfo?.optString("title") ?: ""
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                markerCount = 0,
                            ),
                            mapMarkerListUIState = MapMarkerListUIState.Error(
                                response.code(), response.message(), title
                            ),
                            isFitToScreenRequired = true,
                            entitySearchUiState = EntitySearchUiState.Error
                        )
                    }
                }
            } else {
                // Without a server-supplied title, the HTTP message is used as both message and
                // title.
                setState {
                    copy(
                        mapMarkerListUIState = MapMarkerListUIState.Error(
                            response.code(), response.message(), response.message()
                        ),
                        customViewTextUiState = customViewTextUiState.copy(
                            markerCount = 0
                        ),
                        isFitToScreenRequired = true,
                        entitySearchUiState = EntitySearchUiState.Error
                    )
                }

            }
        }

    }
}
