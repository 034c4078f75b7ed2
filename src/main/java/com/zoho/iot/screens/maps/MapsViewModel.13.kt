package com.zoho.iot.screens.maps

import android.location.Location
import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.commonModel.SimpleCustomView
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection

class MapsViewModel(
    private val mapsRepository: MapsRepository,
    internal val geofenceDataBuilder: GeofenceDataBuilder,
    private val mapsHelper: MapsHelper = MapsHelper()
) :
    BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {

    companion object {
        val subscribeTimer = 30000L
    }

    fun getMapsRepository() = mapsRepository
    private fun getCustomMapMeta(menuItemId: String) {
        viewModelScope.launch {
            val route = IOTDelegate.appRoute
            // Requires IOTDelegate.appRoute and its customization_map to be set; otherwise this
            // throws inside the coroutine.
            val mapMockPath = route?.customization_map!!
            val mapUrl = "$mapMockPath/$menuItemId"
            val response = getMapsRepository().getMapCustomMeta(mapUrl)
            // Only an exact 200 with a body counts as success. Any other 2xx code, or a missing
            // body, takes the generic error branch below.
            if (response.code() == HttpURLConnection.HTTP_OK && response.isSuccessful && response.body() != null) {
                val responsebody = response.body()
                val jsonString = responsebody!!.string()
                val json = JSONObject(jsonString)
                val mapsJsonObject = json.optJSONObject("maps")
                val featuresArray = mapsJsonObject?.optJSONArray("features")
                // A missing "entities" array yields an empty entity list rather than an error.
                val features = mapsJsonObject?.optJSONArray("entities") ?: JSONArray()
                val entityInfoList = mapsHelper.getEntities(features)
                val entityMetaInfoArray = mapsJsonObject?.optJSONArray("entities") ?: JSONArray()
                val metaInfoList = mapsHelper.getEntityFilterMeta(entityMetaInfoArray)
                // optBoolean gives false when "is_live" is absent; the value is null only when the
                // "maps" object is missing. Null is later treated as false.
                var isLiveMap: Boolean? = mapsJsonObject?.optBoolean("is_live")
                var isGenFence = false
                var isHistoryFenceDetails = false
                val geofencesJsonArray = mapsJsonObject?.optJSONArray("geofences")
                val geofenceDetails = geofenceDataBuilder.getGeofenceUiState(geofencesJsonArray)
                if (featuresArray != null) {
                    val sizeOfArray = featuresArray.length()

                    // Later features override earlier ones: "live" sets isLiveMap true, any
                    // unknown key sets it false, and "geofences" or "history" leave it unchanged.
                    // Keys ["live", "x"] end false, while ["x", "live"] end true.
                    for (it in 0 until sizeOfArray) {
                        // Each feature is re-parsed as a JSON object, so an element that is not an
                        // object throws JSONException.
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

                // Only the custom view whose id matches this map's id gets the live flag; all
                // other views are kept as they are.
                val selectedMapId = mapsJsonObject?.optString("id")

                // The custom views must already be loaded as CustomViewsState.Data; any other
                // state throws ClassCastException here.
                val customViewTree =
                    (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories

                val customViewTreeLiveUpdated = customViewTree.mapValues { eachCategory ->
                    val newCustomViews = eachCategory.value.customViewList.map { customView ->
                        if (customView.id == selectedMapId) {
                            when (customView) {
                                is CustomViewCategoryItemData -> customView.copy(isLiveMap = isLiveMap == true)
                                is SimpleCustomView -> customView.copy(isLiveMap = isLiveMap == true)
                                is CustomViewGroupItemData -> customView.copy(isLiveMap = isLiveMap == true)
                            }
                        } else {
                            customView
                        }
                    }
                    eachCategory.value.copy(
                        customViewList = newCustomViews
                    )
                }

                // State is updated before entities are requested, so the new flags are in place
                // when getMapEntities runs.
                setState {
                    copy(
                        geofencesDetails = isGenFence,
                        entityInfoList = entityInfoList,
                        metaInfoList = metaInfoList,
                        isHistoryFence = isHistoryFenceDetails,
                        geofenceUiState = geofenceDetails,
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewData = CustomViewsState.Data(
                                categories = customViewTreeLiveUpdated
                            ),
                            isLiveMap = isLiveMap == true
                        )
                    )
                }

                getMapEntities(menuItemId, isLiveMap == true)

            } else {
                // For 400 and 403, an empty error body leaves the state untouched, so isLoading
                // and isRefreshing keep their current values.
                if (response.code() == 400 || response.code() == 403) {

                    val errorResponseString = response.errorBody()?.string() ?: ""

                    var errorBodyJson: JSONObject?

                    if (errorResponseString.isNotEmpty()) {
                        errorBodyJson = JSONObject(errorResponseString)
                        val errorCode = errorBodyJson?.optString("code")
                        val errorMessage = errorBodyJson?.optString("message")
                        val errorTitle =
                            errorBodyJson.optJSONObject("popup_info")?.optString("title")

                        // This code is always reported as 403, even when the response was a 400.
                        if (errorCode == "RESOURCE_NOT_AVAILABLE") {
                            setState {
                                copy(
                                    geofenceUiState = GeofenceUiState.Error(
                                        responseBody = 403,
                                        responseMessage = errorMessage!!
                                    ),
                                    customViewTextUiState = customViewTextUiState.copy(
                                        customViewData = CustomViewsState.Error(
                                            error = response.message().toString()
                                        )
                                    ),
                                    isLoading = false,
                                    isRefreshing = false
                                )
                            }
                        } else {
                            setState {
                                copy(
                                    geofenceUiState = GeofenceUiState.Error(
                                        responseBody = response.code(),
                                        responseMessage = errorMessage!!
                                    ),
                                    customViewTextUiState = customViewTextUiState.copy(
                                        customViewData = CustomViewsState.Error(
                                            error = response.message().toString()
                                        )
                                    ),
                                    isLoading = false,
                                    isRefreshing = false
                                )
                            }
                        }
                    }
                } else {
                    // Covers every other failure, using the HTTP status message for both the
                    // custom view and geofence error states.
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                customViewData = CustomViewsState.Error(
                                    error = response.message().toString()
                                )
                            ),
                            geofenceUiState = GeofenceUiState.Error(
                                responseBody = response.code(),
                                responseMessage = response.message()
                            ),
                            isLoading = false,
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
        cvMap.map { cvIt ->
            if (cvIt.key == cvKey) {
                val newChildCustomView2 = cvIt.value.customViewList.map { childCustomViewIt ->
                    if (childCustomViewIt.id == cvId) {
                        Log.e(
                            "customViewKey",
                            "---" + cvId + " ****  " + childCustomViewIt.id
                        )
                        // The matching item must be a CustomViewGroupItemData, or the cast throws
                        // ClassCastException.
                        val newCustomViewItem =
                            (childCustomViewIt as CustomViewGroupItemData).copy(
                                expanded = !childCustomViewIt.expanded
                            )
                        newCustomViewItem

                    } else {
                        childCustomViewIt
                    }
                }
                resMap[cvIt.key] =
                    cvIt.value.copy(customViewList = newChildCustomView2)
            } else {
                // Categories other than cvKey are copied into resMap unchanged.
                resMap[cvIt.key] = cvIt.value
            }
        }
    }

    /**
     * Returns the approximate distance in meters. The empty provider name is fine because only the
     * coordinates are used.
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


    private fun extracted(
        mapEntityId: Long,
        modelId: String,
        clickType: EntityClickType
    ) {
        // State is read before launching, so the coroutine works on a snapshot taken at call time.
        // Both casts throw if entities or markers are not loaded.
        val currentMapEntity = uiState.value.mapEntityListUiState
        val data = (currentMapEntity as MapEntityUIState.MapEntityUiMeta)
        val currentMyMarkers =
            (uiState.value.markerListUiState as MapMarkerListUIState.MarkerStateMeta).markerMeta.myMarkers
        val currentMarker = uiState.value.currentMarker
        val myMarker = currentMyMarkers.firstOrNull { it.recordId == mapEntityId.toString() }
        viewModelScope.launch(block = {
            with(data) {
                val extractedMyMarker = myMarker
                val extractedMarker =
                    currentMarker.firstOrNull { it.recordId == extractedMyMarker?.recordId }
                // The whole update is skipped (null) when no marker matches either mapEntityId or
                // modelId.
                entityMarkers?.takeIf { markers -> markers.any { it.itemId == mapEntityId || it.id == modelId } }
                    ?.map { eachEntity ->
                        val isSelectedEntity = eachEntity.itemId == mapEntityId
                        val btnAction = kotlin.run {
                            with(eachEntity) {
                                // A marker click on an already selected entity, with the current
                                // marker being this entity's own marker, starts tracking it.
                                if (isSelected && clickType == EntityClickType.MARKER_CLICK && extractedMarker?.recordId == extractedMyMarker?.recordId) {
                                    fetchLocationToTrackEntity(mapEntityId)
                                    //filter and check if its dropdown click of current entity
                                } else if (isSelected && clickType == EntityClickType.FILTER_CLICK && extractedMarker?.recordId == mapEntityId.toString()) {
                                    fetchLocationToTrackEntity(mapEntityId)

                                } else {
                                    // Otherwise the button action is on for every entity except
                                    // the clicked one.
                                    !isSelectedEntity
                                }
                            }
                        }
                        val btnNotification = kotlin.run {
                            with(eachEntity) {
                                // Only the clicked entity toggles its notification; every other
                                // entity gets false.
                                if (isSelectedEntity) {
                                    !showNotification
                                } else if (!btnAction) {
                                    false
                                } else {
                                    false
                                }
                            }
                        }
                        eachEntity.copy(
                            buttonAction = btnAction,
                            showNotification = btnNotification
                        )
                    }
            }
        })
    }

    private fun triggerGlobalNotification(message: Any?, apiName: String) {

        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            triggerGlobalNotificationAction(apiName)
        }
    }

}
