package com.zoho.iot.screens.maps

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.filter.FilterFieldValueFetcher
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.gobalNotification.global_banner_ui.LiveMessageEventController
import com.zoho.iot.gobalNotification.global_banner_ui.LivePauseEventController
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshTriggerEventController
import com.zoho.iot.models.commonModel.ExpandableCustomViewModel
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.FiledValueResponseState
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.utils.IOTUtils
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.json.JSONObject

class MapsViewModel @Inject constructor(
    val mapsRepository: MapsRepository,
    internal val recordDataBuilder: RecordDataBuilder,
    private val saveState: SavedStateHandle,
    private val connectivityObserver: IConnectivityObserver,
    internal val dashboardRepository: ApiRepository,
    internal val geofenceDataBuilder: GeofenceDataBuilder,
    private val mapsHelper: MapsHelper,
    val filterStateManager: FilterStateManager,
) :
    BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {

    companion object {
        val subscribeTimer = 30000L
        const val TAG = "MapsViewModel"
    }

    private var isDefaultLive: Boolean = false

    private var map = mutableStateMapOf<String, ExpandableCustomViewModel>()

    private var _searchText = MutableStateFlow("")
    private val searchText = _searchText.asStateFlow()

    private val filterStringState = mutableStateOf("")

    init {

        filterStateManager.init(viewModelScope, object : FilterFieldValueFetcher {
            override suspend fun fetchFieldValue(
                fieldId: String,
                offset: Int,
                query: String,
                meta: AllowedValueKeyMeta
            ): FiledValueResponseState {
                return mapsRepository.fetchFieldValue(fieldId, offset, query, meta)
            }
        })
        // Each collect suspends for as long as its flow keeps emitting, so every stream needs its
        // own coroutine. All of them are cancelled with viewModelScope.
        viewModelScope.launch {
            filterStateManager.filterFields.collect(FilterFieldsHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.mapFilterFields.collect(MapFilterFieldsHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.searchFilterFields.collect(SearchFilterFieldsHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.isFilterApplied.collect(FilterAppliedHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.isFilterOn.collect(FilterOnHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.isFilterSearchOn.collect(FilterSearchOnHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.filtersAppliedCount.collect(FiltersAppliedCountHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.enableClearFilter.collect(ClearFilterHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.enableFilterApplyButton.collect(FilterApplyButtonHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.filterValidationErrorOccurred.collect(FilterValidationErrorHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            filterStateManager.timePickerState.collect(TimePickerStateHandler(this@MapsViewModel))
        }

        saveState.getStateFlow("latitude", null as String?)
        val requiredLat = saveState.get<String>("latitude")

        // A missing "widgetId" entry is turned into the text "null" by toString(), which is why
        // the branch below compares with "null" rather than with null.
        val widgetId = saveState.get<Any>("widgetId").toString()

        val widgetName = saveState.get<Any>("widgetName").toString()

        val recordId = saveState.get<Any>("recordId").toString()

        // The start value is read from IOTUtils when the ViewModel is built. With
        // WhileSubscribed(0L, 0L), the upstream stops as soon as the last collector leaves, and
        // the value falls back to that start value.
        val connectionStatus = connectivityObserver.connectionState
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(0L, 0L),
                if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable
            )

        setState {
            copy(
                connectionStatus = connectionStatus
            )
        }
        // This must hold JSON object text. A missing key becomes "null", which the JSONObject
        // constructor rejects by throwing.
        val fullRequestParam = saveState.get<Any>("nonModuleRequestParam").toString()
        val nonModuleRequestJson = JSONObject(fullRequestParam)
        // optString gives an empty string for absent keys. In the widget branch below, widgetName
        // is set again afterwards, so the saved "widgetName" replaces this one.
        setState {
            copy(
                apiName = nonModuleRequestJson.optString("apiName"),
                widgetName = nonModuleRequestJson.optString("name")
            )
        }
        // collectLatest cancels the handler still running for the previous live message when a new
        // one arrives. The refresh and pause events below use collect, so each of those runs to
        // completion in order.
        viewModelScope.launch {
            LiveMessageEventController.events.collectLatest(LiveMessageHandler(this@MapsViewModel))
        }
        viewModelScope.launch {
            RefreshTriggerEventController.events.collect(RefreshTriggerHandler(this@MapsViewModel))
        }

        viewModelScope.launch {
            LivePauseEventController.events.collect(LivePauseHandler(this@MapsViewModel))
        }
        // Without a widget id the map is opened on its own; otherwise it shows a dashboard widget
        if (widgetId == "null") {
            // No collector exists yet, so this is the start value. Meta is fetched only if the
            // network was up at construction and is not retried here.
            if (connectionStatus.value == ConnectionStates.Available) {
                fetchMapMeta()
            }
        } else {
            setState {
                copy(
                    widgetName = widgetName,
                    widgetNavigationRoute = ZohoIotDestinations.Dashboard,
                )
            }
            fetchMapWidgetData(widgetId, recordId)
        }


    }


}
