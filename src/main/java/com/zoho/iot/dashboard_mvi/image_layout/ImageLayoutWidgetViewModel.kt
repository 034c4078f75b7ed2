/*
 * Drives the detail screen of a single image-layout dashboard widget. On creation it reads the
 * widget's identity from the navigation route, fetches its data and meta through ApiRepository,
 * and turns them into display state with ImageLayoutHelper. When the stored login user is "admin",
 * it also listens for live message events and writes their values into the loaded data unless a
 * pause event has arrived. Drill-down state is kept in a map keyed by widget id: the first page is
 * fetched on demand, and later pages are appended to the rows already shown.
 */
package com.zoho.iot.dashboard_mvi.image_layout

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.dashboard_mvi.DashBoardContract.DrillDownState
import com.zoho.iot.dashboard_mvi.DashBoardViewModel.LiveDataPointAndValue
import com.zoho.iot.dashboard_mvi.ImageLayoutWidgetValueState
import com.zoho.iot.dashboard_mvi.chartutils.liveImageLayoutDataReturnMethod
import com.zoho.iot.dashboard_mvi.drilldown.DrillDownData
import com.zoho.iot.utils.IOTUtils.mapToJsonString
import com.zoho.iot.gobalNotification.global_banner_ui.LiveMessageEventController
import com.zoho.iot.gobalNotification.global_banner_ui.LivePauseEventController
import com.zoho.iot.main.nav_requestors.ImageLayoutWidgetMeta
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

/**
 * Hilt supplies the repository, the saved-state handle holding the route arguments, and the helper
 * that builds display values from the raw response.
 */
@HiltViewModel
class ImageLayoutWidgetViewModel @Inject constructor(var dashBoardRepo: ApiRepository, private val savedStateHandle: SavedStateHandle,private val imageLayoutHelper:ImageLayoutHelper) :
    BaseViewModel<ImageLayoutWidgetContract.Events, ImageLayoutWidgetContract.Effect, ImageLayoutWidgetContract.ImageLayoutDetailScreenUiState>() {

    init {
        // Live subscriptions are registered only for the "admin" login value. Any other value
        // leaves the widget without live updates.
        if (Prefs.getString("loginuser", "") == "admin") {
            LiveMessageEventController.events.onEach { onEachPayload ->
                Log.e("liveDATA","---- dashboard vm "+onEachPayload)

                val dataPointValueArray = ArrayList<LiveDataPointAndValue>()
                // The payload is wrapped under a "data" key, so the parse below reads
                // data.data.msg. The incoming payload must therefore carry its own "data" object
                // that contains "msg".
                var jsonPayLoad = mapToJsonString(mapOf("data" to onEachPayload))
                Log.e("liveData","---- dashboard vm json "+jsonPayLoad)
                // While paused, incoming payloads are dropped rather than queued, so values
                // received during a pause are never applied later.
                if(!uiState.value.isLivePaused){
                    // This substring test on the whole JSON text is only a quick filter. A payload
                    // can pass it and still have no msg object, in which case the keys loop adds
                    // nothing.
                    if (jsonPayLoad.contains("msg")) {
                        val jsonObject = JSONObject(jsonPayLoad)
                        val dataObject = jsonObject.optJSONObject("data")
                        val nestedDataObject = dataObject?.optJSONObject("data")
                        val msgJsonObject = nestedDataObject?.optJSONObject("msg")
                        // Falls back to the current time when the message has no
                        // occurred_timestamp. It is null only when msgJsonObject itself is null.
                        val occurredTimestamp = msgJsonObject?.optLong("occurred_timestamp", System.currentTimeMillis())
                        // Every key in msg becomes one pair, including occurred_timestamp itself,
                        // because no key is filtered out. Values come from keys() of the same
                        // object, so opt never returns a Kotlin null here.
                        msgJsonObject?.keys()?.forEach { key->
                            dataPointValueArray.add(
                                LiveDataPointAndValue(key.toString(),
                                    msgJsonObject.opt(key)!!.toString()))
                        }

                        // occurredTimestamp is non-null here because a non-empty list means
                        // msgJsonObject existed. If the key is missing, the current time is used.
                        if(dataPointValueArray.isNotEmpty()){
                            // Uses the device's time zone and English month names: a three-letter
                            // month, a two-digit day, and a 12-hour time with seconds and AM/PM.
                            val formattedDate= Instant.ofEpochMilli(occurredTimestamp!!).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("MMM dd hh:mm:ss a",
                                Locale.ENGLISH))
                            liveDataUpdateMethod(dataPointValueArray, formattedDate)
                        }

                    }
                }
            }.launchIn(viewModelScope)
            // Any pause event sets the flag. The only reset shown is the initial data load, which
            // sets isLivePaused back to false.
            LivePauseEventController.events.onEach {
                setState {
                    copy(isLivePaused = true)
                }
            }.launchIn(viewModelScope)
        }else if(Prefs.getString("loginuser", "")== "client"){
        }

        // Decodes the typed navigation route stored in the saved-state handle. It must match the
        // ImageLayoutWidgetMeta destination that opened this screen.
        val imageStyleWidget = savedStateHandle.toRoute<ImageLayoutWidgetMeta>()
        setState {
            copy(
                name = imageStyleWidget.name,
                id = imageStyleWidget.id,
                widgetStyle = imageStyleWidget.widgetStyle,
                widgetType = imageStyleWidget.widgetStyle,
                record_id = imageStyleWidget.record_id
            )
        }

        // Reads id and record_id back from uiState instead of from imageStyleWidget, so this block
        // relies on the setState above having been applied first.
        viewModelScope.launch {
            val widgetId = uiState.value.id
            val recordId = uiState.value.record_id
            // Passes an empty filter and period, so the first load is always unfiltered.
            when (val response =  getDataApiCall(widgetId, recordId, "", "")) {
                is Resource.Failure -> setState{copy(data= mutableStateOf(ImageLayoutWidgetValueState.Error(response.message)), isLivePaused = false)}
                Resource.Loading -> setState { copy(data = mutableStateOf(ImageLayoutWidgetValueState.Loading), isLivePaused = false) }
                is Resource.Network -> setState { copy(data = mutableStateOf(ImageLayoutWidgetValueState.Idle), isLivePaused = false) }
                Resource.NoData -> setState { copy(data = mutableStateOf(ImageLayoutWidgetValueState.Idle), isLivePaused = false) }
                is Resource.Success<*> -> {
                    // The result is converted to text and parsed again as JSON. If
                    // meta.view_config is missing, an empty object is used; dataObject may still
                    // be null when it reaches the helper.
                    val dataAndMetaResponse = JSONObject(response.result.toString())
                    val metaResponseObject =
                        dataAndMetaResponse.optJSONObject("meta")
                    val metaObject = metaResponseObject?.optJSONObject("view_config") ?: JSONObject()
                    val dataObject = dataAndMetaResponse.optJSONObject("data")
                    val imageLayouteData = imageLayoutHelper.buildImageLayoutDataAndMeasures(widgetStyle = uiState.value.widgetStyle, metaObject = metaObject, dataObject = dataObject)

                    setState { copy(data = mutableStateOf(imageLayouteData), isLivePaused = false) }

                }
            }
        }
    }

    /**
     * The data holder starts as Loading, so the screen shows loading until the first fetch in init
     * settles.
     */
    override fun createInitialState(): ImageLayoutWidgetContract.ImageLayoutDetailScreenUiState {
        return ImageLayoutWidgetContract.ImageLayoutDetailScreenUiState(
            "",
            "",
            "",
            mutableStateOf(ImageLayoutWidgetValueState.Loading),
            false,
            false,
            "",
            ZohoIotDestinations.Dashboard,
            ""
        )
    }

    /**
     * Each event is routed to its handler. ClearDrillDown removes the widget's map entry, which
     * also makes any later load-more for that widget a no-op.
     */
    override suspend fun handleEvent(events: ImageLayoutWidgetContract.Events) {
        when (events) {
            is ImageLayoutWidgetContract.Events.GetDrillDownData -> {
                getDrillDownData(
                    widgetId = events.widgetId,
                    seriesKey = events.seriesKey,
                    measureId = events.measureId,
                    measureDataId = events.measureDataId,
                    isCompareWithDrillDown = events.isCompareWithDrillDown,
                    sliceKey = events.sliceKey,
                    aggregation = events.aggregation
                )
            }
            is ImageLayoutWidgetContract.Events.LoadMoreDrillDown -> {
                loadMoreDrillDownData(
                    widgetId = events.widgetId,
                    seriesKey = events.seriesKey,
                    measureId = events.measureId,
                    measureDataId = events.measureDataId,
                    isCompareWithDrillDown = events.isCompareWithDrillDown,
                    sliceKey = events.sliceKey,
                    aggregation = events.aggregation
                )
            }
            is ImageLayoutWidgetContract.Events.ClearDrillDown -> {
                setState {
                    copy(drillDownData = drillDownData - events.widgetId)
                }
            }
        }
    }

    /**
     * A thin suspend wrapper around the repository call. It returns the Resource unchanged, so
     * callers must handle every Resource case themselves.
     */
    suspend fun getDataApiCall(widgetId: String, recordId: String, filterData: String, period: String): Resource<*> {
        return dashBoardRepo.getWidgetDataAndMeta(widgetId, recordId, filterData, period)
    }

    /**
     * Live values are merged only when the widget already holds Data. In the Loading, Error or
     * Idle states they are discarded.
     */
    private fun liveDataUpdateMethod(dataPointValueArray:ArrayList<LiveDataPointAndValue>, formattedDate: String) {
        var uiData = uiState.value.data.value
        if (uiData is ImageLayoutWidgetValueState.Data) {
            val resultantData = uiData.values
            val instances = liveImageLayoutDataReturnMethod(
                dataPointValueArray, resultantData
            )
            // Writes into the existing MutableState holder instead of calling setState.
            // Composables reading that holder recompose, while the surrounding ui state object is
            // not replaced.
            uiState.value.data.value = ImageLayoutWidgetValueState.Data(uiData.values.copy(value = instances))
        }
    }

    /**
     * Starts a fresh drill-down: page 1, ten rows per page, with meta requested.
     */
    private fun getDrillDownData(
        widgetId: String,
        seriesKey: String,
        measureId: String,
        measureDataId: String,
        isCompareWithDrillDown: Boolean,
        sliceKey: String,
        aggregation: String
    ) {
        // Overwrites any earlier entry for this widget, including a Success with several pages
        // loaded. Repeating the request therefore restarts paging from page 1.
        setState {
            copy(drillDownData = drillDownData + (widgetId to DrillDownState.Loading))
        }

        viewModelScope.launch {
            val recordId = uiState.value.record_id
            when (val response = dashBoardRepo.getDrillDownDataWithMeta(
                widgetId = widgetId,
                seriesKey = seriesKey,
                measureId = measureId,
                measureDataId = measureDataId,
                perPage = 10,
                page = 1,
                meta = true,
                isCompareWithDrillDown = isCompareWithDrillDown,
                filter = "",
                period = "",
                recordId = recordId,
                sliceKey = sliceKey,
                aggregation = aggregation
            )) {
                is Resource.Success<*> -> {
                    val drillDownResponse = response.result as DrillDownData

                    setState {
                        copy(
                            drillDownData = drillDownData + (widgetId to DrillDownState.Success(
                                drillDownResponse
                            ))
                        )
                    }
                }

                is Resource.Failure -> {
                    setState {
                        copy(
                            drillDownData = drillDownData + (widgetId to DrillDownState.Error(
                                response.message
                            ))
                        )
                    }
                }

                else -> {
                    // Loading, Network and NoData results are all shown as an error with a generic
                    // message.
                    setState {
                        copy(
                            drillDownData = drillDownData + (widgetId to DrillDownState.Error("Something went wrong"))
                        )
                    }
                }
            }
        }
    }

    private fun loadMoreDrillDownData(
        widgetId: String,
        seriesKey: String,
        measureId: String,
        measureDataId: String,
        isCompareWithDrillDown: Boolean,
        sliceKey: String,
        aggregation: String
    ) {
        val currentState = uiState.value.drillDownData[widgetId]

        // Only a widget that already shows drill-down rows can page. Success keeps the loaded
        // data; LoadingMore, Loading, Error or no entry return here, so a load-more event before
        // the first page, or while a page is still being fetched, is ignored.
        val currentData = when (currentState) {
            is DrillDownState.Success -> currentState.data
            is DrillDownState.LoadingMore -> return
            else -> return
        }

        // When the last fetched page reported no more records, the call returns without any state
        // change.
        if (!currentData.hasMoreRecords) {
            return
        }

        // LoadingMore keeps the current rows visible. It also makes a second load-more return
        // early until this request finishes.
        setState {
            copy(
                drillDownData = drillDownData + (widgetId to DrillDownState.LoadingMore(
                    currentData
                ))
            )
        }

        viewModelScope.launch {
            // For example, a currentPage of 2 requests page 3 with the same perPage as before.
            // Meta is not requested again because the copy below keeps the first page's fields.
            val nextPage = currentData.currentPage + 1
            val recordId = uiState.value.record_id
            when (val response = dashBoardRepo.getDrillDownDataWithMeta(
                widgetId = widgetId,
                seriesKey = seriesKey,
                measureId = measureId,
                measureDataId = measureDataId,
                perPage = currentData.perPage,
                page = nextPage,
                meta = false,
                isCompareWithDrillDown = isCompareWithDrillDown,
                filter = "",
                period = "",
                recordId = recordId,
                sliceKey = sliceKey,
                aggregation = aggregation
            )) {
                is Resource.Success<*> -> {
                    val newData = response.result as DrillDownData


                    // Rows are appended, and hasMoreRecords comes from the newest page. For
                    // example, 10 existing rows plus 10 new rows gives 20 rows with currentPage at
                    // 2.
                    val mergedData = currentData.copy(
                        rows = currentData.rows + newData.rows,
                        hasMoreRecords = newData.hasMoreRecords,
                        currentPage = nextPage
                    )

                    setState {
                        copy(
                            drillDownData = drillDownData + (widgetId to DrillDownState.Success(
                                mergedData
                            ))
                        )
                    }
                }

                is Resource.Failure -> {
                    // On failure, the previous Success is restored with no error message. The rows
                    // stay as they were, and another load-more can retry the same page.
                    setState {
                        copy(
                            drillDownData = drillDownData + (widgetId to DrillDownState.Success(
                                currentData
                            ))
                        )
                    }
                }

                else -> {
                    // Any other result is handled like a failure: the rows loaded before this
                    // request are kept, and currentPage is unchanged.
                    setState {
                        copy(
                            drillDownData = drillDownData + (widgetId to DrillDownState.Success(
                                currentData
                            ))
                        )
                    }
                }
            }
        }
    }
}
