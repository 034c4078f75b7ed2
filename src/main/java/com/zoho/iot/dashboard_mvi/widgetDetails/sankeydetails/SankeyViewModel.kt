/*
 * Loads one Sankey widget's data and meta through the repository and turns each result into the
 * screen state, a ZIotSankeyChartWidget. At creation it reads a JSON string saved under
 * "widgetSankeyModel". It keeps the widget id, record id, filter and name from that string and
 * sends one request with the empty period field. Each period-click event later sets the state to
 * Loading and calls getPeriodWidgetData, which cancels the request held in periodJob before it
 * starts a new one. Both paths map results the same way: Failure and Network become Error, while
 * NoData or a response without a "data" object becomes Idle. A response with "data" becomes
 * Success with chart, tooltip and KPI banner data.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.drararex.core.viz.ChartType
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.dashboard_mvi.ChartDataMap
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartValueState
import com.zoho.iot.dashboard_mvi.getChartColorList
import com.zoho.iot.dashboard_mvi.getEntityObject
import com.zoho.iot.dashboard_mvi.getGroupType
import com.zoho.iot.dashboard_mvi.getPeriodData
import com.zoho.iot.dashboard_mvi.getSeriesWidgetDataValue
import com.zoho.iot.dashboard_mvi.getSeriesWidgetEntryListValue
import com.zoho.iot.dashboard_mvi.getWidgetKpiBannerData
import com.zoho.iot.dashboard_mvi.getXAxisLabel
import com.zoho.iot.dashboard_mvi.getYAxisChartData
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodRangeDropDown
import com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails.SankeyContract.Effect
import com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails.SankeyContract.Event
import com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails.SankeyContract.ZIotSankeyChartWidget
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import javax.inject.Inject

/**
 * Hilt supplies the repository, the saved state that holds the widget JSON and a connectivity
 * observer. The saved state is read only in init.
 */
@HiltViewModel
class SankeyViewModel @Inject constructor(
    var dashBoardRepo: ApiRepository, private val savedStateHandle: SavedStateHandle,
    private val connectivityObserver: IConnectivityObserver
) : BaseViewModel<Event, Effect, ZIotSankeyChartWidget>() {
    /**
     * Set once in init. It stays empty when the saved-state string is missing or empty. Period
     * requests take their widget id from the event instead of this field.
     */
    var widgetId = ""
    /**
     * Read once in init and passed to every period request that handleEvent starts.
     */
    var recordId = ""
    /**
     * Read once in init and passed unchanged to every request, initial or period.
     */
    var filterData = ""
    /**
     * Nothing in this class assigns it, so the request in init sends an empty period. Period
     * clicks pass their own period string instead.
     */
    var period = ""
    /**
     * Used as the name in every state update on both the init path and the period path.
     */
    var widgetName = ""
    /**
     * Holds the latest period request so that the next click can cancel it. It stays null until
     * the first click.
     */
    private var periodJob: Job? = null


    /**
     * Runs only when the saved state holds a non-empty string. Otherwise no request is sent, and
     * the state stays as createInitialState built it, with dataState set to Loading.
     */
    init {
        // A missing key gives an empty string, which skips the whole block.
        val objectJsonString: String = savedStateHandle["widgetSankeyModel"] ?: ""
        if (objectJsonString.isNotEmpty()) {
            // A string that is not valid JSON makes the JSONObject constructor throw
            // JSONException, and nothing in this block catches it.
            val json = JSONObject(objectJsonString)
            // optString gives an empty string for an absent key, so a missing field leaves the
            // value empty.
            widgetId = json.optString("widgetId") ?: ""
            recordId = json.optString("recordId") ?: ""
            filterData = json.optString("filterData") ?: ""
            widgetName = json.optString("name") ?: ""
            // The coroutine lives in viewModelScope, so clearing the view model cancels it.
            viewModelScope.launch {
                // Uses the period field, which is empty here.
                val resource = getDataApiCall(widgetId, recordId, filterData, period)
                when (resource) {
                    // Loading leaves the state alone, so the screen keeps the Loading set by
                    // createInitialState.
                    Resource.Loading -> {}

                    is Resource.Failure -> {
                        // The repository's failure message becomes the error text shown to the
                        // user.
                        setState {
                            copy(
                                name = widgetName,
                                id = this@SankeyViewModel.widgetId,
                                dataState = mutableStateOf(
                                    SankeyDetailState.Error(
                                        resource.message
                                    )
                                )
                            )
                        }
                    }

                    // NoData maps to Idle, the same result as a successful response that has no
                    // "data" object.
                    Resource.NoData -> {
                        setState {
                            copy(
                                name = widgetName,
                                id = this@SankeyViewModel.widgetId,
                                dataState = mutableStateOf(
                                    SankeyDetailState.Idle
                                )
                            )
                        }
                    }

                    is Resource.Network -> {
                        // A Network result ignores any detail and always shows the fixed text "No
                        // Internet".
                        setState {
                            copy(
                                name = widgetName,
                                id = this@SankeyViewModel.widgetId,
                                dataState = mutableStateOf(
                                    SankeyDetailState.Error(
                                        "No Internet"
                                    )
                                )
                            )
                        }
                    }

                    is Resource.Success -> {
                        // Converting the result to a string and parsing it again turns the untyped
                        // result into a JSONObject. Text that is not JSON throws here.
                        val jsonData = JSONObject(resource.result.toString())
                        // A missing "meta" or "view_config" falls back to an empty object, so the
                        // helpers below always get a non-null object.
                        val viewConfigData =
                            jsonData.optJSONObject("meta")?.optJSONObject("view_config")
                                ?: JSONObject()

                        // Only an object-valued "data" leads to Success. If "data" is absent or
                        // not an object, the else branch sets Idle.
                        if (jsonData.optJSONObject("data") != null) {
                            // Builds the series from the measures in view_config. It uses the
                            // Sankey chart type and the "simple_sankey" variant.
                            val chartDataMap = getSeriesWidgetDataValue(
                                widgetResponse = jsonData,
                                measureList = getYAxisChartData(viewConfigData),
                                type = ChartType.SANKEY,
                                chartType = "simple_sankey"
                            )
                            // Tooltip entries are read from the same response with the same
                            // variant name, so they match the series above.
                            val chartTooltipData =
                                getSeriesWidgetEntryListValue(jsonData, "simple_sankey")
                            val chartData =
                                ChartDataMap(chartData = chartDataMap, entryList = chartTooltipData)
                            // Banner values come from the full response, not from view_config.
                            val kpiBannerData = getWidgetKpiBannerData(jsonData)

                            // Here the selected period title and key come from the period in
                            // view_config, because the first load has no user choice. The period
                            // path uses the clicked values instead.
                            setState {
                                copy(
                                    name = widgetName,
                                    id = this@SankeyViewModel.widgetId,
                                    dataState = mutableStateOf(
                                        SankeyDetailState.Success(
                                            ZIotSankeyDetailChartWidget(
                                                name = widgetName,
                                                xAxis = getXAxisLabel(viewConfigData),
                                                chartMeasureData = getYAxisChartData(viewConfigData),
                                                chartState = mutableStateOf(
                                                    ZIotChartValueState.Success(
                                                        chartData,
                                                        kpiBannerData
                                                    )
                                                ),
                                                period = mutableStateOf(
                                                    getPeriodData(viewConfigData,
                                                        false
                                                    )
                                                ),
                                                entityObject = getEntityObject(viewConfigData),
                                                groupingType = getGroupType(viewConfigData),
                                                chartColorPalette = getChartColorList(getYAxisChartData(viewConfigData)),
                                                catagory = emptyList()
                                            )
                                        )
                                    ),
                                    selectedTimePeriodTitle = getPeriodData(viewConfigData, false).label,
                                    selectedTimePeriod = getPeriodData(viewConfigData, false).key
                                )
                            }
                        } else {
                            // Even with no data, the header still shows the period from
                            // view_config.
                            setState {
                                copy(
                                    name = widgetName,
                                    id = this@SankeyViewModel.widgetId,
                                    dataState = mutableStateOf(
                                        SankeyDetailState.Idle
                                    ),
                                    selectedTimePeriodTitle = getPeriodData(viewConfigData, false).label,
                                    selectedTimePeriod = getPeriodData(viewConfigData, false).key
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Provides the state shown before any result arrives: Loading data, empty identifiers, no
     * custom period, isLive true and isShow false.
     */
    override fun createInitialState(): ZIotSankeyChartWidget {
        return ZIotSankeyChartWidget(
            name = "",
            recordId = "",
            id = "",
            isGlobalPeriod = false,
            period = mutableStateOf(PeriodObject("", "", "", "")),
            periodKey = "",
            filterKey = "",
            isLive = true,
            isShow = false,
            dataState = mutableStateOf(SankeyDetailState.Loading),
            selectedTimePeriod = "",
            selectedTimePeriodTitle = "", isCustomPeriod = false, customJson = ""
        )
    }

    /**
     * Only the time-period click event is handled. Each click starts a new request that replaces
     * the earlier one.
     */
    override suspend fun handleEvent(events: Event) {
        when (events) {
            is Event.OnTimePeriodClickEvent -> {
                // Loading is set before the request starts, so the chart clears at once. It stays
                // Loading until the new result, or forever if the request is cancelled.
                setState {
                    copy(dataState = mutableStateOf(SankeyDetailState.Loading))
                }

                // The type of the dropdown item decides which period string is sent.
                when (val selectedPeriod = events.period) {
                    is PeriodRangeDropDown -> {
                        // Range items always send the event's customJson as the period, whatever
                        // the value of isCustomPeriod.
                        getPeriodWidgetData(
                            events.widgetId,
                            recordId,
                            filterData,
                            events.customJson,
                            selectedPeriod.apiName,
                            selectedPeriod.displayName
                        )
                    }

                    is PeriodDropDownMenu -> {
                        // Wraps the item's apiName in a JSON object. For example, apiName
                        // "last_7_days" becomes {"key":"last_7_days"}.
                        val jsonString = mapOf("key" to selectedPeriod.apiName)
                        val period = JSONObject(jsonString).toString()
                        // A custom period sends the event's customJson, and the JSON built above
                        // is then not used.
                        if (events.isCustomPeriod) {
                            getPeriodWidgetData(
                                events.widgetId,
                                recordId,
                                filterData,
                                events.customJson,
                                selectedPeriod.apiName,
                                selectedPeriod.displayName
                            )
                        } else {
                            // A preset period sends the {"key": apiName} JSON built above.
                            getPeriodWidgetData(
                                events.widgetId,
                                recordId,
                                filterData,
                                period,
                                selectedPeriod.apiName,
                                selectedPeriod.displayName
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * This runs the request in its own viewModelScope coroutine and returns straight away. A
     * second period click cancels the earlier request, so only the latest selection sets the state.
     */
    fun getPeriodWidgetData(
        widgetId: String,
        recordId: String,
        filterData: String,
        period: String,
        periodApiName: String,
        periodDisplayName: String
    ) {
        // Cancelling first means an older response cannot overwrite the state of a newer
        // selection.
        periodJob?.cancel()
        // Storing the new job lets the next call cancel it.
        periodJob = viewModelScope.launch {
            // Uses the passed record id and filter rather than the fields, although handleEvent
            // passes the fields.
            val resource = getDataApiCall(widgetId, recordId, filterData, period)
            // The repository returns a cancelled request as a Failure; drop it instead.
            ensureActive()
            // Maps results the same way as init. This path also writes recordId, and the id comes
            // from the argument.
            when (resource) {
                // Loading changes nothing, so the Loading set by handleEvent stays.
                Resource.Loading -> {}

                is Resource.Failure -> {
                    // Shows the repository's failure message. The state's id becomes the event's
                    // widget id.
                    setState {
                        copy(
                            name = widgetName,
                            id = widgetId,
                            recordId = recordId,
                            dataState = mutableStateOf(
                                SankeyDetailState.Error(
                                    resource.message
                                )
                            )
                        )
                    }
                }

                // An empty result shows Idle, the same as a response without a "data" object
                // below.
                Resource.NoData -> {
                    setState {
                        copy(
                            name = widgetName,
                            id = widgetId,
                            recordId = recordId,
                            dataState = mutableStateOf(
                                SankeyDetailState.Idle
                            )
                        )
                    }
                }

                is Resource.Network -> {
                    // A lost connection shows the fixed text "No Internet".
                    setState {
                        copy(
                            name = widgetName,
                            id = widgetId,
                            recordId = recordId,
                            dataState = mutableStateOf(
                                SankeyDetailState.Error(
                                    "No Internet"
                                )
                            )
                        )
                    }
                }

                is Resource.Success -> {
                    // Reparses the result as in init. Text that is not JSON throws inside this
                    // job.
                    val jsonData = JSONObject(resource.result.toString())
                    // An empty fallback object keeps the helpers safe from a missing view_config.
                    val viewConfigData =
                        jsonData.optJSONObject("meta")?.optJSONObject("view_config")
                            ?: JSONObject()

                    // An object-valued "data" decides between Success and Idle, as in init.
                    if (jsonData.optJSONObject("data") != null) {
                        // Same series build as in init: measures from view_config and the
                        // "simple_sankey" variant.
                        val chartDataMap = getSeriesWidgetDataValue(
                            widgetResponse = jsonData,
                            measureList = getYAxisChartData(viewConfigData),
                            type = ChartType.SANKEY,
                            chartType = "simple_sankey"
                        )
                        val chartTooltipData =
                            getSeriesWidgetEntryListValue(jsonData, "simple_sankey")
                        val chartData =
                            ChartDataMap(chartData = chartDataMap, entryList = chartTooltipData)
                        // KPI banner values are taken from the whole response.
                        val kpiBannerData = getWidgetKpiBannerData(jsonData)

                        // The selected title and key come from the clicked item, not from
                        // view_config. The header therefore shows the user's choice even if the
                        // response reports another period.
                        setState {
                            copy(
                                name = widgetName,
                                id = widgetId,
                                recordId = recordId,
                                dataState = mutableStateOf(
                                    SankeyDetailState.Success(
                                        ZIotSankeyDetailChartWidget(
                                            name = widgetName,
                                            xAxis = getXAxisLabel(viewConfigData),
                                            chartMeasureData = getYAxisChartData(viewConfigData),
                                            chartState = mutableStateOf(
                                                ZIotChartValueState.Success(
                                                    chartData,
                                                    kpiBannerData
                                                )
                                            ),
                                            period = mutableStateOf(
                                                getPeriodData(viewConfigData,
                                                    false
                                                )
                                            ),
                                            entityObject = getEntityObject(viewConfigData),
                                            groupingType = getGroupType(viewConfigData),
                                            chartColorPalette = getChartColorList(getYAxisChartData(viewConfigData)),
                                            catagory = emptyList()
                                        )
                                    )
                                ),
                                selectedTimePeriodTitle = periodDisplayName,
                                selectedTimePeriod = periodApiName
                            )
                        }
                    } else {
                        // Without data the header still changes to the clicked period, so the
                        // selection sticks while the chart shows Idle.
                        setState {
                            copy(
                                name = widgetName,
                                id = widgetId,
                                recordId = recordId,
                                dataState = mutableStateOf(
                                    SankeyDetailState.Idle
                                ),
                                selectedTimePeriodTitle = periodDisplayName,
                                selectedTimePeriod = periodApiName
                            )
                        }
                    }
                }
            }
        }
    }


    /**
     * Suspends until the repository answers and returns its Resource as it is. The init path and
     * the period path both call it, so they share the same mapping of results.
     */
    suspend fun getDataApiCall(
        widgetId: String,
        recordId: String,
        filterData: String,
        period: String
    ): Resource<*> {
        return dashBoardRepo.getWidgetDataAndMeta(
            widgetId,
            recordId,
            filterData,
            period
        )
    }
}
