/*
 * Loads one timeline widget's data and metadata from the repository and turns each outcome into
 * screen state for the timeline details view. The constructor reads the widget's identity from a
 * JSON string in the saved state and starts a first fetch; later period picks arrive as events
 * through handleEvent, which shows Loading and hands off to getPeriodWidgetData. Both paths map
 * results the same way: Failure and Network become Error, NoData becomes Idle, and Success becomes
 * a Success state only when the response carries a "data" object. The widgetId, recordId,
 * filterData and widgetName fields are filled once in init and reused by every later fetch.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.getCardPeriodData
import com.zoho.iot.dashboard_mvi.getDialEntityObject
import com.zoho.iot.dashboard_mvi.getTimeLineMetaData
import com.zoho.iot.dashboard_mvi.getTimeLineResponseData
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodRangeDropDown
import com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails.TimeLineContract.Effect
import com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails.TimeLineContract.Event
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Hilt supplies the repository, the saved state handle and the connectivity observer; the state
 * type is TimeLineContract.ZIotTimeLineChartWidget and each update replaces it through setState
 * with copy.
 */
@HiltViewModel
class TimeLineViewModel @Inject constructor(
    var dashBoardRepo: ApiRepository,
    savedStateHandle: SavedStateHandle,
    private val connectivityObserver: IConnectivityObserver
) :
    BaseViewModel<Event, Effect, TimeLineContract.ZIotTimeLineChartWidget>()  {


    /**
     * Filled from the saved state JSON in init; it stays empty if that JSON is absent.
     */
    var widgetId: String = ""
    /**
     * handleEvent passes this field, not one from the event, so every period fetch uses the record
     * chosen at start.
     */
    var recordId: String = ""
    /**
     * Passed unchanged to every fetch, both the first one and each period change.
     */
    var filterData: String = ""
    /**
     * Passed as the period of the first fetch in init.
     */
    var period: String = ""
    var widgetName:String = ""
    /**
     * Holds the latest period fetch so the next getPeriodWidgetData call can cancel it; the fetch
     * started in init is not stored here.
     */
    private var periodJob: Job? = null
    init {
        // A missing key gives an empty string, which skips the whole block and leaves the initial
        // Loading state in place.
        val widgetDetailsJson = savedStateHandle.get<String>("widgetTimeLineModel") ?: ""
        if (widgetDetailsJson.isNotEmpty()) {
            // Deserialize the JSON string back into a JSONObject
            val widgetDetailsJsonObject = JSONObject(widgetDetailsJson)
            // optString returns an empty string for a missing key, so an absent field ends up as
            // "".
            widgetId = widgetDetailsJsonObject.optString("widgetId") ?: ""
            recordId = widgetDetailsJsonObject.optString("recordId") ?: ""
            filterData = widgetDetailsJsonObject.optString("filterData") ?: ""
            widgetName = widgetDetailsJsonObject.optString("name") ?: ""

            // Runs in viewModelScope, so the request is cancelled when the view model is cleared.
            viewModelScope.launch {
                val result = getDataApiCall(widgetId, recordId, filterData, period)
                when (result) {
                    is Resource.Failure -> {
                        // Sets id and name from the fields so the header can still show the widget
                        // when the request fails.
                        setState {
                            copy(
                                id = this@TimeLineViewModel.widgetId,
                                name = this@TimeLineViewModel.widgetName,
                                dataState = mutableStateOf(
                                    TimeLineValueState.Error(
                                        result.message
                                    )
                                )
                            )
                        }
                    }

                    // A Loading result changes nothing; the state keeps the Loading value from
                    // createInitialState.
                    Resource.Loading -> {}

                    is Resource.Network -> {
                        // The message is fixed here rather than taken from the result.
                        setState {
                            copy(
                                id = this@TimeLineViewModel.widgetId,
                                name = this@TimeLineViewModel.widgetName,
                                dataState = mutableStateOf(
                                    TimeLineValueState.Error(
                                        "No Internet"
                                    )
                                )
                            )
                        }
                    }

                    // NoData keeps the widget identity but shows Idle instead of an error.
                    Resource.NoData -> {
                        setState {
                            copy(
                                id = this@TimeLineViewModel.widgetId,
                                name = this@TimeLineViewModel.widgetName,
                                dataState = mutableStateOf(
                                    TimeLineValueState.Idle
                                )
                            )
                        }
                    }

                    is Resource.Success -> {
                        // The result is turned into a string and parsed again, so every later
                        // lookup works on a plain JSONObject.
                        val responseJson = JSONObject(result.result.toString())
                        val meta = responseJson.optJSONObject("meta")
                        // Falls back to an empty object so the period and entity helpers below
                        // never receive null.
                        val viewConfig = meta?.optJSONObject("view_config") ?: JSONObject()
                        // Reads the same meta.view_config path; when it is missing, the metadata
                        // is built from an empty object instead.
                        val timeLineMetaData =
                            responseJson.optJSONObject("meta")?.optJSONObject("view_config")
                                ?.let {
                                    getTimeLineMetaData(it)
                                } ?: getTimeLineMetaData(JSONObject())

                        // optJSONObject gives null when "data" is missing or is not an object, for
                        // example an array, and that case ends in Idle below.
                        if (responseJson.optJSONObject("data") != null) {
                            val timeLineResponseData =
                                getTimeLineResponseData(responseJson)
                            // The inner state is the TimeLineValueState from the dashboard_mvi
                            // package and holds the parsed points; the outer state set below is
                            // the one this package resolves.
                            var timelineDetailWidget = TimeLineDetailWidget(
                                name = widgetName,
                                id = widgetId,
                                recordId = recordId,
                                timeLineData =
                                mutableStateOf(
                                    com.zoho.iot.dashboard_mvi.TimeLineValueState.Success
                                        (
                                        timeLineResponseData
                                    )
                                ),
                                viewConfig = timeLineMetaData,
                                 periodData = mutableStateOf(getCardPeriodData(viewConfig, false)),
                                isExpand = true,
                                entityObject =  getDialEntityObject(viewConfig),
                            )
                            // The period title and key come from view_config, so the selector
                            // starts on the period the server reports for this widget.
                            setState {
                                copy(
                                    id = this@TimeLineViewModel.widgetId,
                                    name = this@TimeLineViewModel.widgetName,
                                    dataState = mutableStateOf(TimeLineValueState.Success(timelineDetailWidget)),
                                    selectedTimePeriodTitle =   getCardPeriodData(viewConfig, false).label,
                                    periodKey = getCardPeriodData(viewConfig, false).key
                                )
                            }
                        } else setState {
                            // With no "data" object the period title and key are still set, so the
                            // selector shows a period while the body stays Idle.
                            copy(
                                id = this@TimeLineViewModel.widgetId,
                                name = this@TimeLineViewModel.widgetName,
                                dataState = mutableStateOf(TimeLineValueState.Idle),
                                selectedTimePeriodTitle =   getCardPeriodData(viewConfig, false).label,
                                periodKey = getCardPeriodData(viewConfig, false).key
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The arguments are positional up to the named ones; dataState starts as Loading, so the
     * screen shows Loading until a fetch resolves.
     */
    override fun createInitialState(): TimeLineContract.ZIotTimeLineChartWidget {
        return TimeLineContract.ZIotTimeLineChartWidget(
            "",
            "",
            "",
            false,
            mutableStateOf(PeriodObject("", "", "", "")),
            "",
            "",
            false,
            true,
            mutableStateOf(TimeLineValueState.Loading),
            selectedTimePeriodTitle = "",
            selectedTimePeriod = "",
            isCustomPeriod = false,
            customJson = ""
        )
    }

    /**
     * Only OnTimePeriodClickEvent is handled; the period's runtime type decides which JSON is sent
     * as the period.
     */
    override suspend fun handleEvent(events: Event) {
        when (events) {
            is Event.OnTimePeriodClickEvent -> {
                // Loading is shown before the request starts, so the old data is not displayed
                // while the new period loads.
                setState { copy ( dataState =
                    mutableStateOf(TimeLineValueState.Loading)) }
                // PeriodRangeDropDown always uses the event's own customJson; PeriodDropDownMenu
                // builds one unless the event is marked custom.
                when (events.period) {
                    is PeriodRangeDropDown -> {
                        // The event's customJson is sent as the period, while apiName and
                        // displayName are only stored in the state.
                        getPeriodWidgetData(
                            events.widgetId,
                            recordId,
                            filterData,
                            events.customJson,
                            events.period.apiName,
                            events.period.displayName
                        )
                    }

                    is PeriodDropDownMenu -> {
                        // For an apiName of "weekly" this becomes {"key":"weekly"}, the period
                        // JSON for a preset choice.
                        val map = mapOf<String, String>(
                            "key" to events.period.apiName
                        )
                        val customJson = JSONObject(map).toString()
                        // A custom pick sends the event's customJson, and the JSON built above is
                        // not used.
                        if (events.isCustomPeriod) {
                            getPeriodWidgetData(
                                events.widgetId,
                                recordId,
                                filterData,
                                events.customJson,
                                events.period.apiName,
                                events.period.displayName
                            )
                        } else {
                            getPeriodWidgetData(
                                events.widgetId,
                                recordId,
                                filterData,
                                customJson,
                                events.period.apiName,
                                events.period.displayName
                            )
                        }
                    }

                }
            }
        }
    }

    /**
     * The period argument is the JSON body passed to the repository; periodApiName and
     * periodDisplayName only fill periodKey and selectedTimePeriodTitle in the resulting state.
     */
    fun getPeriodWidgetData(
        widgetId: String,
        recordId: String,
        filterData: String,
        period: String,
        periodApiName: String,
        periodDisplayName: String
    ) {
        // Each call starts its own coroutine and cancels the earlier one, so only the latest
        // selection sets the state.
        periodJob?.cancel()
        // The new job replaces the reference, so a later call cancels this one while it is still
        // waiting on the request.
        periodJob = viewModelScope.launch {

            // The request runs on the coroutine's own thread context; cancelling the job cuts it
            // off at the suspend point.
            val result = getDataApiCall(widgetId, recordId, filterData, period)
            // The repository returns a cancelled request as a Failure; drop it instead.
            ensureActive()
            when (result) {
                is Resource.Failure -> {
                    // Even a failed fetch records the chosen period's title and key, so the
                    // selector keeps showing the user's pick.
                    setState {
                        copy(
                            id = widgetId,
                            recordId = recordId,
                            name = this@TimeLineViewModel.widgetName,
                            selectedTimePeriodTitle = periodDisplayName,
                            dataState = mutableStateOf(TimeLineValueState.Error(result.message)),
                            periodKey = periodApiName
                        )
                    }
                }

                // A Loading result is ignored here; the Loading state set by handleEvent remains.
                Resource.Loading -> {}

                is Resource.Network -> {
                    // The message is fixed here, as in init, and widgetId and recordId come from
                    // the arguments.
                    setState {
                        copy(
                            id = widgetId,
                            recordId = recordId,
                            name = this@TimeLineViewModel.widgetName,
                            selectedTimePeriodTitle = periodDisplayName,
                            dataState = mutableStateOf(TimeLineValueState.Error("No Internet")),
                            periodKey = periodApiName
                        )
                    }

                }

                // NoData shows Idle but still stores the selected period.
                Resource.NoData -> {
                    setState {
                        copy(
                            id = widgetId,
                            recordId = recordId,
                            name = this@TimeLineViewModel.widgetName,
                            selectedTimePeriodTitle = periodDisplayName,
                            dataState = mutableStateOf(TimeLineValueState.Idle),
                            periodKey = periodApiName
                        )
                    }

                }

                is Resource.Success -> {
                    // The response is parsed again from its string form, as in init.
                    val responseJson = JSONObject(result.result.toString())
                    // Falls back to an empty object so getCardPeriodData and getDialEntityObject
                    // get a non-null value.
                    val viewConfig = responseJson.optJSONObject("meta")?.optJSONObject("view_config")?:JSONObject()
                    val timeLineMetaData =
                        responseJson.optJSONObject("meta")?.optJSONObject("view_config")?.let {
                            getTimeLineMetaData(it)
                        } ?: getTimeLineMetaData(JSONObject())

                    // Same rule as in init: only a "data" JSON object produces a Success state;
                    // anything else gives Idle.
                    if (responseJson.optJSONObject("data") != null) {
                        val timeLineResponseData =
                            getTimeLineResponseData(responseJson)
                        var timelineDetailWidget = TimeLineDetailWidget(
                            name = widgetName,
                            id = widgetId,
                            recordId = recordId,
                            timeLineData = mutableStateOf(com.zoho.iot.dashboard_mvi.TimeLineValueState.Success(timeLineResponseData)),
                            viewConfig = timeLineMetaData,
                            periodData = mutableStateOf(getCardPeriodData(viewConfig, false)),
                            isExpand = true,
                            entityObject =  getDialEntityObject(viewConfig),
                        )
                        // Unlike init, the title and key come from the chosen period and not from
                        // view_config.
                        setState {
                            copy(
                                id = widgetId,
                                recordId = recordId,
                                name = this@TimeLineViewModel.widgetName,
                                dataState = mutableStateOf(TimeLineValueState.Success(timelineDetailWidget)),
                                selectedTimePeriodTitle = periodDisplayName,
                                periodKey = periodApiName
                            )
                        }
                    } else setState {
                        // Without a "data" object the body is Idle, and the chosen period is still
                        // recorded.
                        copy(
                            id = widgetId,
                            recordId = recordId,
                            name = this@TimeLineViewModel.widgetName,
                            dataState = mutableStateOf(TimeLineValueState.Idle),
                            selectedTimePeriodTitle = periodDisplayName,
                            periodKey = periodApiName
                        )
                    }
                }
            }
        }
    }


    /**
     * Every fetch, from init or a period change, goes through this wrapper and returns the
     * repository's untyped Resource.
     */
    suspend fun getDataApiCall(
        widgetId: String, recordId: String, filterData: String,
        period: String,
    ): Resource<*> {
        // The four strings are forwarded in this order; the success payload is read through
        // toString by the callers.
        return dashBoardRepo.getWidgetDataAndMeta(widgetId, recordId, filterData, period)
    }


}
