package com.zoho.iot.deviceList.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.LicenseRestrictCardWidget
import com.zoho.iot.dashboard_mvi.ZIotMapCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotMapDataCardData
import com.zoho.iot.dashboard_mvi.ZIotMapWidget
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.models.commonModel.AssignUserSelectionCard
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.screens.maps.EntityDataPointMeta
import com.zoho.iot.screens.maps.MapEntityUIState
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.screens.maps.MapsRepository
import com.zoho.iot.user.AssignUserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import records.RecordsContract

/**
 * View model for record details that refreshes map-card markers on the overview dashboard and
 * loads the users that can be assigned.
 */
class DeviceDetailsViewModel(
    private val mapsRepository: MapsRepository,
    private val assignUserRepository: AssignUserRepository,
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    companion object

    fun fetchMarkerAssociatedDataPoints(
        url: String,
        instanceIds: List<String>?,
        data_type: String?,
        per_page: Int,
        mapMarkerEntitiesJsonObject: JSONObject?,
        aWidget: ZIotMapWidget,
        entities: List<MapEntityWrapper>,
    ) {
        // Filled inside the map lambda below with every dashboard widget, matched or not, so the
        // new state keeps the same count and order.
        val mutableList = mutableListOf<ZIotWidget>()
        viewModelScope.launch {
            val response = mapsRepository.getDataPointMeta(
                url,
                data_type,
                per_page,
                instanceIds,
            )
            // Only a 200 with a body counts as success; any other code, including other 2xx codes,
            // falls to the else branch and resets the card to Idle.
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                val data = response.body()!!
                // The body stream is consumed here, so it can be read only once.
                val dataPointMeta = Gson().fromJson(data.string(), EntityDataPointMeta::class.java)

                // Only the second element of the returned pair is used below.
                val liveMarkerList = mapsRepository.buildLiveMarkerList(entities, dataPointMeta!!)
                // If the dashboard is not in Success, the fetched markers are dropped and the
                // state is left unchanged.
                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                    val currentDashboard =
                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data

                    // Update the matching map card in place and collect every widget for the new state
                    currentDashboard.map { currentWidget ->

                        if (currentWidget.id == aWidget.id) {
                            // Only a map card whose data is Success holding a ZIotMapWidget is
                            // changed; Error, Idle, Loading and license-restricted cards are kept
                            // as they are.
                            if (currentWidget is ZIotMapDataCardData) {

                                when (val currentState = currentWidget.data.value) {
                                    is ZIotMapCardMetaData.Error -> {}

                                    ZIotMapCardMetaData.Idle -> {}

                                    ZIotMapCardMetaData.Loading -> {}

                                    is ZIotMapCardMetaData.Success -> {
                                        when (val widget = currentState.data) {
                                            is ZIotMapWidget -> {
                                                // Mutates the card's observable state in place and
                                                // gives the widget a fresh liveMarkerList state
                                                // holding the new markers.
                                                currentWidget.data.value =
                                                    ZIotMapCardMetaData.Success(
                                                        widget.copy(
                                                            liveMarkerList = mutableStateOf(liveMarkerList.second)
                                                        )
                                                    )
                                            }

                                            is LicenseRestrictCardWidget -> {}
                                        }
                                    }
                                }

                            }

                        }
                        // The map result is discarded; this list is what carries the widgets into
                        // the new state.
                        mutableList += currentWidget
                    }

                    // A new Success wrapper around a new list is emitted, even though the widget
                    // objects are the same ones.
                    setState {
                        copy(
                            overviewDashboardUiState = overviewDashboardUiState.copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                    mutableList
                                )
                            )
                        )
                    }
                }
            } else {
                // On failure, markers are left untouched and only the card's entity state is
                // reset.
                if (uiState.value.overviewDashboardUiState.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
                    val currentDashboard =
                        (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data

                    // Reset the matching map card to idle and collect every widget for the new state
                    currentDashboard.map { currentWidget ->

                        if (currentWidget.id == aWidget.id) {
                            if (currentWidget is ZIotMapDataCardData) {

                                when (val currentState = currentWidget.data.value) {
                                    is ZIotMapCardMetaData.Error -> {}

                                    ZIotMapCardMetaData.Idle -> {}

                                    ZIotMapCardMetaData.Loading -> {}

                                    is ZIotMapCardMetaData.Success -> {
                                        when (val widget = currentState.data) {
                                            is ZIotMapWidget -> {
                                                currentWidget.data.value =
                                                    ZIotMapCardMetaData.Success(
                                                        widget.copy(
                                                            mapEntityUIState = mutableStateOf(MapEntityUIState.Idle)
                                                        )
                                                    )
                                            }

                                            is LicenseRestrictCardWidget -> {}
                                        }
                                    }
                                }

                            }

                        }
                        mutableList += currentWidget
                    }

                    setState {
                        copy(
                            overviewDashboardUiState = overviewDashboardUiState.copy(
                                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                                    mutableList
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Stops the live subscription when the view model is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        unSubscribeToLive()
    }

    private fun fetchAssignUsers() {
        // Runs on the IO dispatcher, so setState is called from a background thread.
        viewModelScope.launch(Dispatchers.IO) {
            // Field id and predefined view are read once, when the request starts.
            val currentState = uiState.value.assignUserState
            // Requires IOTDelegate.appRoute and its USERS route to be set; otherwise the !! throws
            // inside the coroutine.
            val response = assignUserRepository.fetchActiveUsers(
                activeUsersRoute = IOTDelegate.appRoute?.USERS!!,
                fieldName = currentState.fieldId,
                predefinedViewFromField = currentState.predefinedView
            )

            when {
                response.code() == 200 && response.isSuccessful -> {
                    // Every user starts unselected; a missing body or users list yields an empty
                    // Success list, not the Empty state.
                    val listOfUsers = response.body()?.users?.map { user ->
                        AssignUserSelectionCard(false, user)
                    }?.toMutableList() ?: mutableListOf()
                    setState {
                        copy(
                            assignUserState = assignUserState.copy(
                                activeUserState = RecordsContract.ActiveUsersState.Success(
                                    users = listOfUsers
                                )
                            )
                        )
                    }
                }

                // Checked after the 200 branch; a 204 is reported as Empty, not as an error.
                response.code() == 204 -> {
                    setState {
                        copy(
                            assignUserState = assignUserState.copy(
                                activeUserState = RecordsContract.ActiveUsersState.Empty
                            )
                        )
                    }
                }

                else -> {
                    // Uses the error body text when present, else "Unknown error", together with
                    // the HTTP code.
                    setState {
                        copy(
                            assignUserState = assignUserState.copy(
                                activeUserState = RecordsContract.ActiveUsersState.Error(
                                    msg = response.errorBody()?.string() ?: "Unknown error",
                                    code = response.code()
                                )
                            )
                        )
                    }
                }
            }
        }
    }
}
