package com.zoho.iot.screens.maps

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.zoho.iot.deviceList.utils.processInstanceLiveAddress
import com.zoho.iot.deviceList.views.compose_views.mapToJsonString
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.parseApiError
import com.zoho.iot.screens.maps.views.calculateBearing
import com.zoho.iot.utils.IOTUtils
import java.util.Hashtable
import kotlinx.coroutines.launch
import org.json.JSONObject

class MapsViewModel(
    val mapsRepository: MapsRepository,
    private val filterStateManager: FilterStateManager
) : BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {

    /**
     * Applies a live message of data point values to the live markers, non-clustered markers and
     * entity locations. Keys are data point ids, and each value is a comma-separated string that
     * starts with latitude and longitude.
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
        // The message is wrapped under "data" and read back as JSON to get the event time. The
        // time is 0 when it is absent.
        val occurredTimestamp = JSONObject(json).optJSONObject("data")?.optLong("occurred_timestamp") ?: 0L
        if (markerListUiState is MapMarkerListUIState.MarkerStateMeta) {
            val markerMeta = markerListUiState.markerMeta
            // Only live marker meta is updated. Any other marker state returns without touching
            // the UI state.
            val liveMarkerMeta = (markerMeta as? IMarkerMeta.LiveMarkerMeta) ?: return
            if (mapEntityListUiState is MapEntityUIState.MapEntityUiMeta) {
                // Handle Marker
                liveMarkerMeta.myMarkers.forEach { marker ->
                    val markerUpdated = if (msgData.containsKey(marker.dataPointId)) {
                        val markerValue = msgData[marker.dataPointId].toString().split(",")
                        val address = if (markerValue.size > 2) {
                            // With three or more fields, the first three are dropped. The rest are
                            // rejoined with ", " and parsed as the address JSON.
                            val jsonObject = org.json.JSONObject(markerValue.takeLast(markerValue.size - 3).joinToString())
                            processInstanceLiveAddress(jsonObject)
                        } else {
                            val jsonObject = org.json.JSONObject(markerValue.joinToString())
                            processInstanceLiveAddress(jsonObject)
                        }
                        // Fields 0 and 1 are latitude and longitude. A non-numeric value throws
                        // NumberFormatException.
                        val lat = markerValue[0].toDouble()
                        val long = markerValue[1].toDouble()
                        val startPoint = LatLng(marker.lat, marker.long)
                        val endPoint = LatLng(lat, long)
                        // This is the bearing from the marker's stored position to the new fix.
                        val bearing = calculateBearing(startPoint, endPoint)
                        val filteredEntity = mapEntityListUiState.entities.map { entityWrapper ->
                            if (entityWrapper.recordId == marker.recordId) {
                                // An existing MapGeoLocation has its state holders updated in
                                // place, so observers of those values see the change. Otherwise a
                                // new one is built from the fix.
                                val geoLocation = if (entityWrapper.geoLocation is GeolocationUiState.MapGeoLocation) {
                                    (entityWrapper.geoLocation as GeolocationUiState.MapGeoLocation).address.value = address
                                    (entityWrapper.geoLocation as GeolocationUiState.MapGeoLocation).lat.value = lat
                                    (entityWrapper.geoLocation as GeolocationUiState.MapGeoLocation).long.value = long
                                    (entityWrapper.geoLocation as GeolocationUiState.MapGeoLocation).last_updated_time.value =
                                        "Last Updated Time: ${IOTUtils.convertMillisToDate(occurredTimestamp, "MMM dd, yyyy hh:mm:ss a")}"
                                    entityWrapper.geoLocation as GeolocationUiState.MapGeoLocation
                                } else {
                                    GeolocationUiState.MapGeoLocation(
                                        address = mutableStateOf(address),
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
                        // The full mapped entity list is appended once for each marker found in
                        // the message.
                        entityList.addAll(filteredEntity)
                        marker.copy(lat = marker.lat, long = marker.long, bearing = bearing)
                    } else marker
                    markerListBackUp.add(markerUpdated)
                }

                // Handle None Clustered Marker
                nonClusteredList.forEach { marker ->
                    val markerUpdated = if (msgData.containsKey(marker.dataPointId)) {
                        val markerValue = msgData[marker.dataPointId].toString().split(",")
                        if (markerValue.size > 2) {
                            val jsonObject = org.json.JSONObject(markerValue.takeLast(markerValue.size - 3).joinToString())
                            processInstanceLiveAddress(jsonObject)
                        }
                        val lat = markerValue[0].toDouble()
                        val long = markerValue[1].toDouble()
                        val startPoint = LatLng(marker.lat, marker.long)
                        val endPoint = LatLng(lat, long)
                        val bearing = calculateBearing(startPoint, endPoint)
                        // Non-clustered markers take the new coordinates along with the bearing.
                        marker.copy(lat = lat, long = long, bearing = bearing)
                    } else marker
                    nonClusteredListBackUp.add(markerUpdated)
                }

                // One setState publishes markers, entities and non-clustered markers together and
                // marks the custom view as live.
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(isLive = true),
                        markerListUiState = MapMarkerListUIState.MarkerStateMeta(
                            IMarkerMeta.LiveMarkerMeta(
                                myMarkers = markerList,
                                markerItems = markerListBackUp,
                                exportMarker = markerListBackUp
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

    private fun fetchMapMeta() {
        viewModelScope.launch {
            val response = mapsRepository.fetchSettingsMetaMaps()
            // Success needs a 200 status and a body. Any other response goes to the error branch.
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                response.body()?.string()
                // The default category load starts before meta is reported as Success.
                fetchDefaultMapCategory(false)
                setState { copy(meta = MapContract.MapMeta.Success) }
            } else {
                val apiError = parseApiError(response)
                val code = response.code()
                // Falls back to the HTTP status message when no API error can be parsed from the
                // response.
                setState { copy(meta = MapContract.MapMeta.Error(apiError?.message ?: response.message(), code)) }
            }
        }
    }

    private fun fetchMapWidgetData(
        widgetId: String,
        recordId: String
    ) {
        viewModelScope.launch {
            // this@MapsViewModel is needed here, because a plain this inside launch is the
            // CoroutineScope.
            mapsRepository.loadMapWidgetData(recordId, this@MapsViewModel, widgetId)
        }
    }


    private fun updatePreviousFields() {
        // Fields are restored before syncing, so the sub-entity filter sees the restored values.
        filterStateManager.restorePreviousFields()
        syncMapToSubEntityFilter()
    }
}
