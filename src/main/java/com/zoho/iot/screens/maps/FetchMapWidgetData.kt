/*
 * Loads a map widget's data through the view model's dashboard repository and writes the outcome
 * into the view model's UI state. fetch picks a widget-wide or record-scoped request, maps each
 * Resource outcome to a MapMeta state, and on success parses the response JSON for geofences,
 * feature keys and the first record. constructRecordRowData splits that record into entities and
 * markers, which either feed a datapoint metadata request when the live-map flag is set or are
 * published directly. Live updates are then subscribed to unless they are paused or no record was
 * found.
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.IOTDelegate
import com.zoho.iot.dashboard_mvi.LocationPreference
import com.zoho.iot.deviceList.utils.constructRecordRowData
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.Log
import org.json.JSONArray
import org.json.JSONObject

class FetchMapWidgetData(
    private val model: MapsViewModel,
    private val recordId: String,
    private val widgetId: String,
) {
    suspend fun fetch() {
        // A recordId that is empty or is the literal text "null" selects the widget-wide call; for
        // example "null" goes to getWidgetData, while any other value is passed to
        // getWidgetRecordData.
        val widgetDataResponse =
            if (recordId.length <= 0 || recordId == "null")
                model.dashboardRepository.getWidgetData(widgetId, "", "", true)
            else
                model.dashboardRepository.getWidgetRecordData(widgetId, recordId, "", "", true)
        Log.e( "fetchMapWidgetData", "--- fetchMapWidgetData $widgetDataResponse")
        when (widgetDataResponse) {
            is Resource.Failure -> model.setState {
                copy(mapMeta = MapContract.MapMeta.Error(widgetDataResponse.message, widgetDataResponse.statusCode))
            }

            // Loading keeps the state as it is, since copy() with no arguments changes no field.
            Resource.Loading -> model.setState {
                copy()
            }

            is Resource.Network -> model.setState {
                // Network outcomes are shown as an error carrying the Network value with status
                // code 0.
                copy(mapMeta = MapContract.MapMeta.Error(widgetDataResponse.Network, 0))
            }

            Resource.NoData -> model.setState {
                copy(mapMeta = MapContract.MapMeta.Success)
            }

            is Resource.Success -> {
                model.setState {
                    // Success is published before parsing, and the geofence fields keep their
                    // current values until the setState further down replaces them.
                    copy(
                        mapMeta = MapContract.MapMeta.Success,
                        geoFenceUiState = geoFenceUiState,
                        shouldShowGeofence = shouldShowGeofence
                    )
                }
                // The result is parsed again from its string form, so any absent data, meta,
                // view_config or map_info object becomes null and the optional chains below end
                // early.
                val json = JSONObject(widgetDataResponse.result.toString())
                val data: JSONObject? = json.optJSONObject("data")
                val meta: JSONObject? = json.optJSONObject("meta")
                val viewConfig: JSONObject? = meta?.optJSONObject("view_config")
                val value: JSONArray? = data?.optJSONArray("value")
                // The first element of data.value is read as the record; when it is missing the
                // marker and entity lists are left empty.
                val recordObj = value?.opt(0)?.let { JSONObject(it.toString()) }
                val mapInfo: JSONObject? = viewConfig?.optJSONObject("map_info")
                Log.e("shouldShowGeofence", "-- mapInfo $data")
                val features: JSONArray? = mapInfo?.optJSONArray("features")
                val geofenceList: JSONArray? = mapInfo?.optJSONArray("geofences")

                // The geofence array, which may be null, is converted to UI state by the view
                // model's geofence builder.
                val listOfFences =
                    model.geofenceDataBuilder.getGeofenceUiState(geofenceList)

                var isLive = false
                var isAvailable = false
                // isAvailable becomes true only if some feature has the key "geofences", and it
                // then controls shouldShowGeofence below.
                if (features != null) {

                    var myObj: JSONObject
                    // Every entry is examined; a flag is set once any entry matches.
                    for (i in 0 until features.length()) {
                        myObj = JSONObject(features[i].toString())
                        isLive = isLive || myObj.optString("key") == "live"
                        isAvailable =
                            isAvailable || myObj.optString("key") == "geofences"
                    }
                } else {
                    mapInfo?.optBoolean("is_live")
                }
                model.setState {
                    copy(
                        geoFenceUiState = listOfFences,
                        shouldShowGeofence = isAvailable
                    )
                }
                // Returning here also skips the live subscription at the end.
                if (recordObj == null) {
                    model.setState {
                        copy(
                            markerListUiState = MapMarkerListUIState.Empty,
                            mapEntityListUiState = MapEntityUIState.Empty,
                            isSuccess = true
                        )
                    }
                    return
                }
                // The first list holds entities carrying recordId and locationPreference, and the
                // second list holds the markers shown on the map.
                val pair = constructRecordRowData(recordObj)
                // On a live map, only entities whose location comes from a datapoint contribute
                // their ids, which are sent to the datapoints endpoint with the type "Location"
                // and 100 as a numeric argument.
                if (model.uiState.value.customViewTextUiState.isLiveMap) {
                    val dps = pair.first.filter {
                        it.locationPreference == LocationPreference.datapoint
                    }.map {
                        it.recordId
                    }
                    model.fetchDataPointMeta(
                        IOTDelegate.appRoute?.BASE_URL_V1 + "datapoints", dps,
                        "Location", 100, recordObj, pair.first
                    )
                } else if (pair.second.isNotEmpty()) {
                    val simpleMarkers = IMarkerMeta.SimpleMarkers(
                        myMarkers = emptyList(),
                        markersList = pair.second
                    )
                    // myMarkers is empty here, so selectedMapEntityCount is set to 0 while the
                    // markers from the record are shown.
                    model.setState {
                        copy(
                            markerListUiState = MapMarkerListUIState.MarkerStateMeta(simpleMarkers),
                            isSuccess = true,
                            mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(pair.first),
                            customViewTextUiState = customViewTextUiState.copy(
                                selectedMapEntityCount = simpleMarkers.myMarkers.size
                            )
                        )
                    }
                } else model.setState {
                    // With no live map and no markers, both lists are shown as empty, but the load
                    // still counts as successful.
                    copy(
                        markerListUiState = MapMarkerListUIState.Empty,
                        mapEntityListUiState = MapEntityUIState.Empty,
                        isSuccess = true
                    )
                }
                // The current state is read again, so a pause set during this fetch stops the
                // subscription.
                if (!model.uiState.value.isLivePaused)
                    model.subscribeToLive()
            }
        }
    }
}
