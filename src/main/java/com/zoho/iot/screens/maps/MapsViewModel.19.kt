package com.zoho.iot.screens.maps

import android.annotation.SuppressLint
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.Requestors
import com.zoho.iot.screens.maps.views.calculateBearing
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONObject

class MapsViewModel(
    val mapsRepository: MapsRepository,
    private val recordDataBuilder: RecordDataBuilder
) : BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {

    suspend fun callBusinessCardAPI(
        recordId: String,
        mapId: String,
        category: String,
        modelId: String
    ) {
        // A non-empty mapId wins; an empty one falls back to the custom view currently selected.
        val cvId =
            if (mapId.isNotEmpty()) mapId else uiState.value.customViewTextUiState.selectedCVId

        val mapBusinessCardsCustomizationUrl = IOTDelegate.appRoute?.mapBusinessCardsCustomizationUrl!!
        val fetchBusinessCardDetailsResponse = mapsRepository.fetchBusinessCardDetails(
            recordId,
            cvId,
            mapBusinessCardsCustomizationUrl,
            category,
            modelId
        )
        // The body is parsed only on a successful 200 reply; any other reply leaves the state
        // unchanged.
        if (fetchBusinessCardDetailsResponse.code() == 200 && fetchBusinessCardDetailsResponse.isSuccessful) {
            // Only the first entry of "business_cards" is used; its "id" selects the metadata
            // fetched next.
            val businessCardsJson =
                JSONObject(JSONObject(fetchBusinessCardDetailsResponse.body()?.string()).optJSONArray(
                    "business_cards"
                ).get(0).toString())
            val businessCardId = businessCardsJson.optString("id")
            val fetchBusinessCardData =
                mapsRepository.fetchMapBusinessCardMetaData(recordId, businessCardId!!)
            // The business card is stored only when this second request also returns 200.
            if (fetchBusinessCardData.isSuccessful && fetchBusinessCardData.code() == 200) {
                val businessCardDataJSONResponse =
                    JSONObject(fetchBusinessCardData.body()?.string())
                processRes(businessCardDataJSONResponse, businessCardsJson, recordId)
            }
        }
    }


    private fun callRouteLocationHistory(recordId: String, modelId: String) {
        // The custom view is read before launching, so the request uses the selection at call
        // time.
        val cvId = uiState.value.customViewTextUiState.selectedCVId
        viewModelScope.launch {
            val routeHistoryUrl = IOTDelegate.appRoute?.customization_map!!
            val locationHistory = mapsRepository.fetchLocationHistory(
                url = "$routeHistoryUrl/$cvId/markers/$recordId/actions/get_route_histories",
                count = 1,
                page = 200,
                sortby = "location_history",
                dateStart = Requestors.PeriodRequest(uiState.value.selectedPeriod.apiName),
                period = Requestors.PeriodRequest(uiState.value.selectedPeriod.groupPeriod.selectedIndex)
            )
            // Precondition: the entity list is already in the MapEntityUiMeta state, otherwise
            // this cast throws.
            val mapEntityUiMeta =
                uiState.value.mapEntityListUiState as MapEntityUIState.MapEntityUiMeta
            // Only the entity matching recordId gets the result, and it is stored even when the
            // fetch did not succeed.
            val updatedEntities =
                mapEntityUiMeta.entities.map { if (it.recordId == recordId) it.copy(locationHistory = locationHistory) else it }
            if (locationHistory is LocationHistoryUiState.Success) {
                val marketerMetaList: ArrayList<HistoryMarkerMeta> = arrayListOf()
                val locationSize = locationHistory?.data?.data?.size
                // An empty history resets the polygon to Empty so markers from an earlier record
                // or period are not left drawn.
                if (locationSize == 0) {
                    setState {
                        copy(
                            mapEntityListUiState = mapEntityUiMeta.copy(entities = updatedEntities),
                            polygonUiState = PolygonUiState.Empty
                        )
                    }
                } else {
                    // Each marker pairs a point with the bearing toward the next point, so the
                    // last point gets no marker: 3 points give 2 markers.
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
                            polygonUiState = PolygonUiState.PolygonMeta(marketerMetaList)
                        )
                    }
                }
            } else {
                // On a non-success result the polygon state is left as it was; only the entity
                // list changes.
                setState { copy(mapEntityListUiState = mapEntityUiMeta.copy(entities = updatedEntities)) }
            }
        }
    }

    @SuppressLint("SuspiciousIndentation")
    private fun processRes(
        businessCardDataJSONResponse: JSONObject,
        businessCardsJson: JSONObject,
        recordId: String
    ) {
        // Same precondition as the history update: the list must already be MapEntityUiMeta.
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
        unSubscribeToLive()
    }

    fun unSubscribeToLive() {
        Log.e("listOfPskey", "--- setOfPsKey ${uiState.value.setOfPsKey}")
        // One coroutine per stored key, each tagged with this class's simple name.
        uiState.value.setOfPsKey.forEach {
            viewModelScope.launch {
                unSubscribeKey(
                    it,
                    MapsViewModel::class.java.simpleName
                )
            }
        }
    }


    @SuppressLint("SuspiciousIndentation")
    fun wmsConnect(liveMarkers: List<MapLiveConfigMetaData>) {
    }

    companion object {
        val subscribeTimer = 5000L
    }


}
