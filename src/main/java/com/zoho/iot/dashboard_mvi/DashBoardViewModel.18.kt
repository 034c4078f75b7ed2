package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.EntityDataPointMeta
import com.zoho.iot.screens.maps.MapEntityUIState
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.screens.maps.MapsRepository
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the dashboard widget list and instance data for the screen; every change goes through
 * setState so observers receive a new state copy.
 */
class DashBoardViewModel(val mapsRepository: MapsRepository) :
    BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {
/**
 * Must be assigned before getInstanceDataResponse gets a Success result, or reading it throws
 * UninitializedPropertyAccessException.
 */
lateinit var dashBoardRepo: ApiRepository

/**
 * Loads data point meta for the markers of one map card and writes the result into the widget
 * whose id matches aWidget.id.
 */
fun fetchMarkerAssociatedDataPoints(
    url: String,
    instanceIds: List<String>,
    data_type: String,
    per_page: Int,
    mapMarkerEntitiesJsonObject: JSONObject,
    aWidget: ZIotMapDataCardData,
    entities: List<MapEntityWrapper>
) {

    // Rebuilt from every widget in the current state, matching or not, so the published list keeps
    // all widgets in their original order.
    val currentList = mutableListOf<ZIotWidget>()
    viewModelScope.launch {

        val liveCardData = mapsRepository.getDataPointMeta(
            url,
            data_type,
            per_page,
            instanceIds
        )

        // Only an exact 200 with a body counts as success; any other 2xx code, such as 204, takes
        // the reset branch below.
        if (liveCardData.code() == 200 && liveCardData.isSuccessful && liveCardData.body() != null) {

            val gson = Gson()

            /**
             * Entity Data Point Meta
             */
            val dataPoinsMeta = gson.fromJson(
                liveCardData.body()!!.string(),
                EntityDataPointMeta::class.java
            )
            // Only the second element of the returned pair is used, as the marker entity level
            // data.
            val instanceListRaw = mapsRepository.buildLiveMarkerList(
                entities,
                dataPoinsMeta!!
            )

            // State is read after the network call returns, so widgets changed while the request
            // ran are kept.
            val updatedState = this@DashBoardViewModel.uiState.value

            // If the widget list is not in Success by now, the response is dropped and nothing is
            // published.
            when (updatedState.dashBoardWidgetState) {
                is DashBoardContract.DashBoardWidgetState.Success -> {
                    updatedState.dashBoardWidgetState.data.forEach { widget ->
                        if (widget.id == aWidget.id) {
                            if (widget is ZIotMapDataCardData) {
                                when (val data = widget.data.value) {
                                    is ZIotMapCardMetaData.Error -> {

                                    }

                                    ZIotMapCardMetaData.Idle -> {

                                    }

                                    ZIotMapCardMetaData.Loading -> {

                                    }

                                    is ZIotMapCardMetaData.Success -> {
                                        when (val mapWidget = data.data) {
                                            is LicenseRestrictCardWidget -> {
                                            }

                                            is ZIotMapWidget -> {
                                                // This replaces the value inside the widget's own
                                                // state holder, so anything observing that holder
                                                // updates even before setState runs.
                                                widget.data.value = ZIotMapCardMetaData.Success(
                                                    data = mapWidget.copy(
                                                        mapMarkerEntityLevelData = mutableStateOf(instanceListRaw.second)
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        currentList.add(widget)
                    }

                    this@DashBoardViewModel.setState {
                        copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(data = currentList))
                    }
                }

                else -> Unit
            }

        } else {
            // The data point meta could not be loaded, so the marker selection is reset to idle
            val updatedState = this@DashBoardViewModel.uiState.value

            when (updatedState.dashBoardWidgetState) {
                is DashBoardContract.DashBoardWidgetState.Success -> {
                    updatedState.dashBoardWidgetState.data.forEach { widget ->
                        if (widget.id == aWidget.id) {
                            if (widget is ZIotMapDataCardData) {
                                when (val data = widget.data.value) {
                                    is ZIotMapCardMetaData.Error -> {

                                    }

                                    ZIotMapCardMetaData.Idle -> {

                                    }

                                    ZIotMapCardMetaData.Loading -> {

                                    }

                                    is ZIotMapCardMetaData.Success -> {
                                        when (val mapWidget = data.data) {
                                            is LicenseRestrictCardWidget -> {
                                            }

                                            is ZIotMapWidget -> {
                                                widget.data.value = ZIotMapCardMetaData.Success(
                                                    data = mapWidget.copy(
                                                        markerSelectedState = mutableStateOf(MapEntityUIState.Idle)
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        currentList.add(widget)
                    }

                    this@DashBoardViewModel.setState {
                        copy(dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(data = currentList))
                    }
                }

                else -> Unit
            }
        }

    }


}

/**
 * Fetches one page of instances for a model and stores the parsed custom views under
 * instanceData.mapData.
 */
fun getInstanceDataResponse(apiName: String, page: Int, perPage: Int, modelId: String) {
    // Loading flags and the error are set before the coroutine starts, so the UI shows loading at
    // once and no earlier error remains.
    setState {
        copy(instanceData = instanceData.copy(isLoading = true, isLoadingInstances = true, error = "", isFailed = false))
    }
    viewModelScope.launch {
        val result = getInstanceData(apiName, page, perPage, modelId)
        when (result) {
            is Resource.Failure -> {
                setState {
                    copy(instanceData = instanceData.copy(isLoading = false, isLoadingInstances = false, error = result.exception, isFailed = true))
                }
            }
            Resource.Loading -> {
                setState {
                    copy(instanceData = instanceData.copy(isLoading = true, isLoadingInstances = true, error = "", isFailed = false))
                }
            }
            is Resource.Network -> {
                setState {
                    copy(instanceData = instanceData.copy(isLoading = false, isLoadingInstances = false, error = "No NetWork", isFailed = true))
                }
            }
            Resource.NoData -> {
                setState {
                    copy(instanceData = instanceData.copy(isLoading = false, isLoadingInstances = false, error = "No Data", isFailed = true))
                }
            }
            is Resource.Success -> {
                // The result is turned into text and parsed again so the array can be looked up by
                // apiName as a key.
                val jsonData = result.result.toString()
                val data = JSONObject(jsonData)
                // Null when the key is missing or its value is not an array; the null is passed on
                // to getCustomViews.
                val jsonArray: JSONArray? = data.optJSONArray(apiName)
                val value = CustomViewsState.Data(dashBoardRepo.getCustomViews(jsonArray))
                Log.e("instanse_Map", "-----" + value)
                setState {
                    copy(
                        instanceData = instanceData.copy(
                            mapData = value
                        )
                    )
                }
            }
        }
    }
}




}
