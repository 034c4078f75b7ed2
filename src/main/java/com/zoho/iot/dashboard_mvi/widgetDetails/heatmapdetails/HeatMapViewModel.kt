/*
 * Runs the detail screen of a heatmap widget. At construction it reads a JSON string from saved
 * state and fetches the widget's data and meta through the repository. It then maps the returned
 * Resource into chart state. Time-period picks arrive through handleEvent, which shows Loading and
 * refetches via getPeriodWidgetData; any earlier period request is cancelled, so only the latest
 * pick updates the screen. Drill-down events keep one DrillDownState per widget id in
 * drillDownData: the first page is loaded with meta, later pages are appended to a Success entry,
 * and ClearDrillDown drops the entry. The ids and filter read in init are reused by every later
 * period and drill-down request.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartValueState
import com.zoho.iot.dashboard_mvi.chartutils.HeatmapColorSettings
import com.zoho.iot.dashboard_mvi.drilldown.DrillDownData
import com.zoho.iot.dashboard_mvi.getHeatMapData
import com.zoho.iot.dashboard_mvi.getHeatMapWidgetData
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodRangeDropDown
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The state type is HeatMapContract.ZIotHeatMapChartWidget, and every result is written into it
 * through setState, so the screen only ever sees whole state copies.
 */
@HiltViewModel
class HeatMapViewModel @Inject constructor(
    var dashBoardRepo: ApiRepository,
    private val savedStateHandle: SavedStateHandle,
    private val connectivityObserver: IConnectivityObserver
) : BaseViewModel<HeatMapContract.Event, HeatMapContract.Effect, HeatMapContract.ZIotHeatMapChartWidget>() {

    /**
     * widgetId, recordId, filterData, widgetName and isGlobalPeriod are filled once in init from
     * the saved-state JSON; period requests read recordId, filterData and widgetName from here
     * rather than from the event.
     */
    var widgetId = ""
    var recordId = ""
    var filterData = ""
    var period = ""
    var widgetName = ""
    /**
     * Also copied into state in init, so the screen can read it from uiState.
     */
    var isGlobalPeriod = false
    /**
     * Holds the most recent period fetch so the next pick can cancel it before starting its own.
     */
    private var periodJob: Job? = null

    init {
        // With the key absent or empty the whole block is skipped: no fetch runs and the screen
        // stays at the Loading state from createInitialState.
        val widgetModel = savedStateHandle.get<String>("widgetHeatMapModel") ?: ""
        if (widgetModel.isNotEmpty()) {
            // org.json throws JSONException for a non-empty string that is not a JSON object,
            // which would propagate out of the constructor.
            val jsonObject = JSONObject(widgetModel)
            // optString yields an empty string for a missing key, so each field is an empty string
            // rather than null when the JSON lacks it.
            widgetId = jsonObject.optString("widgetId") ?: ""
            recordId = jsonObject.optString("recordId") ?: ""
            filterData = jsonObject.optString("filterData") ?: ""
            widgetName = jsonObject.optString("name") ?: ""
            // optBoolean gives false when the key is missing or not a boolean.
            isGlobalPeriod = jsonObject.optBoolean("isGlobalPeriod")
            // Name and global-period flag are published before the network call, so the title can
            // show while the chart is still Loading.
            setState {
                uiState.value.copy(
                    name = widgetName,
                    isGlobalPeriod = jsonObject.optBoolean("isGlobalPeriod")
                )
            }

            // Runs in viewModelScope, so the request ends with the ViewModel; it is not stored in
            // periodJob.
            viewModelScope.launch {
                // Logged at error level, so it shows under the default log filters.
                Log.e("HeatMap_Details", "---" + widgetId + " " + recordId + " " + filterData + "---" + period)
                when (val dataAndMeta = getDataApiCall(widgetId, recordId, filterData, period)) {
                    is Resource.Failure -> setState {
                        copy(
                            chartValueState = ZIotChartValueState.Error(dataAndMeta.message)
                        )
                    }
                    // Loading leaves state untouched; the chart keeps whatever value state it
                    // already had.
                    Resource.Loading -> {
                    }
                    is Resource.Network -> setState {
                        copy(
                            chartValueState = ZIotChartValueState.Error("No Network")
                        )
                    }
                    // NoData is not an error: the chart goes Idle with an empty entry list.
                    Resource.NoData -> setState {
                        copy(
                            chartValueState = ZIotChartValueState.Idle(entryList = listOf())
                        )
                    }
                    is Resource.Success -> {
                        // The result is re-parsed from its string form, so it must serialise to a
                        // JSON object or this line throws.
                        val dataObject = JSONObject(dataAndMeta.result.toString())
                        val metaObject = dataObject.optJSONObject("meta")
                        // A missing meta or view_config becomes an empty JSONObject, so
                        // getHeatMapWidgetData still runs and returns whatever its defaults are.
                        val viewConfig = metaObject?.optJSONObject("view_config") ?: JSONObject()
                        // Only the presence of a "data" object decides whether series are built;
                        // its contents are read by getHeatMapData from the full response, not from
                        // this variable.
                        val debugData = dataObject.optJSONObject("data")
                        val heatMapWidget = getHeatMapWidgetData(widgetName, viewConfig, widgetId, recordId)
                        // Without a data object the widget configuration is still applied but the
                        // chart goes Idle with no entries; getPeriodWidgetData sets Error("") in
                        // the same case instead.
                        if (debugData == null) {
                            setState {
                                uiState.value.copy(
                                    name = heatMapWidget.name,
                                    xAxis = heatMapWidget.xAxis,
                                    id = heatMapWidget.id,
                                    recordId = heatMapWidget.recordId,
                                    chartMeasureData = heatMapWidget.chartMeasureData,
                                    period = heatMapWidget.period,
                                    chartValueState = ZIotChartValueState.Idle(entryList = listOf()),
                                    heatMapColorSetting = heatMapWidget.heatMapColorSetting,
                                    entityObject = heatMapWidget.entityObject,
                                    groupingType = heatMapWidget.groupingType,
                                    noDataAvailableState = false,
                                    chartColorPalette = heatMapWidget.chartColorPalette,
                                    widgetType = heatMapWidget.widgetType,
                                    selectedTimePeriodTitle = heatMapWidget.selectedTimePeriodTitle,
                                    selectedTimePeriod = heatMapWidget.selectedTimePeriod,
                                    isCustomPeriod = heatMapWidget.isCustomPeriod,
                                    customJson = heatMapWidget.customJson,
                                )
                            }
                        } else {
                            // getHeatMapData receives the whole response plus the measure list
                            // from the view config and returns the chart value state directly.
                            val heatMapChartValueState =
                                getHeatMapData(
                                    dataObject, heatMapWidget.chartMeasureData as ArrayList<ZIotChartAxisData>
                                )
                            // In this first load, period title, period api name, the custom flag
                            // and the custom JSON all come from the widget's own view config.
                            setState {
                                uiState.value.copy(
                                    name = heatMapWidget.name,
                                    xAxis = heatMapWidget.xAxis,
                                    id = heatMapWidget.id,
                                    recordId = heatMapWidget.recordId,
                                    chartMeasureData = heatMapWidget.chartMeasureData,
                                    period = heatMapWidget.period,
                                    chartValueState = heatMapChartValueState,
                                    heatMapColorSetting = heatMapWidget.heatMapColorSetting,
                                    entityObject = heatMapWidget.entityObject,
                                    groupingType = heatMapWidget.groupingType,
                                    noDataAvailableState = false,
                                    chartColorPalette = heatMapWidget.chartColorPalette,
                                    widgetType = heatMapWidget.widgetType,
                                    selectedTimePeriodTitle = heatMapWidget.selectedTimePeriodTitle,
                                    selectedTimePeriod = heatMapWidget.selectedTimePeriod,
                                    isCustomPeriod = heatMapWidget.isCustomPeriod,
                                    customJson = heatMapWidget.customJson
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Arguments are positional up to selectedTimePeriodTitle and must follow the
     * ZIotHeatMapChartWidget constructor order; chartValueState starts as Loading and
     * drillDownData starts empty, so no widget has a drill-down entry until an event adds one.
     */
    override fun createInitialState(): HeatMapContract.ZIotHeatMapChartWidget {
        return HeatMapContract.ZIotHeatMapChartWidget(
            "",
            "",
            "",
            "",
            emptyList(),
            ZIotChartValueState.Loading,
            PeriodObject("", "", "", ""),
            HeatmapColorSettings(0, 0, "", emptyList(), arrayListOf()),
            EntityObject("", "", "", "", "", false),
            "",
            false,
            true,
            emptyList(),
            false,
            "",
            selectedTimePeriodTitle = "",
            selectedTimePeriod = "",
            isCustomPeriod = false,
            customJson = "",
            drillDownData = emptyMap()
        )
    }

    /**
     * Dispatches UI events; every branch ends in a state change or a launched request, and nothing
     * here suspends itself.
     */
    override suspend fun handleEvent(events: HeatMapContract.Event) {
        when (events) {
            is HeatMapContract.Event.OnTimePeriodClickEvent -> {
                // Loading is set before the request is launched, so the old chart is replaced
                // immediately even if the fetch is later cancelled by a newer pick.
                setState {
                    copy(
                        chartValueState = ZIotChartValueState.Loading
                    )
                }
                // The period type decides what is sent as the period parameter; both branches pass
                // the api and display names on for the period title.
                when (events.period) {
                    is PeriodRangeDropDown -> {
                        // A range pick always sends the event's own customJson verbatim.
                        getPeriodWidgetData(
                            widgetId = events.widgetId,
                            recordId = recordId,
                            filterData = filterData,
                            period = events.customJson,
                            periodApiName = events.period.apiName,
                            periodDisplayName = events.period.displayName
                        )
                    }

                    is PeriodDropDownMenu -> {
                        // Builds a one-key JSON body from the api name, e.g. apiName "today" gives
                        // {"key":"today"}; it is only used when the pick is not custom.
                        val customJson = JSONObject(mapOf("key" to events.period.apiName)).toString()
                        // A custom menu pick sends the event's customJson and ignores the body
                        // built above.
                        if (events.isCustomPeriod) {
                            getPeriodWidgetData(
                                widgetId = events.widgetId,
                                recordId = recordId,
                                filterData = filterData,
                                period = events.customJson,
                                periodApiName = events.period.apiName,
                                periodDisplayName = events.period.displayName
                            )
                        } else {
                            getPeriodWidgetData(
                                widgetId = events.widgetId,
                                recordId = recordId,
                                filterData = filterData,
                                period = customJson,
                                periodApiName = events.period.apiName,
                                periodDisplayName = events.period.displayName
                            )
                        }
                    }

                }
            }

            is HeatMapContract.Event.GetDrillDownData -> {
                // Uses the event's widgetId, not the one from saved state, as the map key.
                getDrillDownData(
                    events.widgetId,
                    events.seriesKey,
                    events.measureId,
                    events.measureDataId,
                    events.sliceKey,
                    events.aggregation,
                    events.period
                )
            }

            is HeatMapContract.Event.LoadMoreDrillDown -> {
                // Same arguments as GetDrillDownData, so the next page is requested with the same
                // series, measure, slice, aggregation and period.
                loadMoreDrillDownData(
                    events.widgetId,
                    events.seriesKey,
                    events.measureId,
                    events.measureDataId,
                    events.sliceKey,
                    events.aggregation,
                    events.period
                )
            }

            is HeatMapContract.Event.ClearDrillDown -> {
                // Removing the key makes the widget's drill-down absent again; a later load-more
                // for it then returns at its guard.
                setState {
                    copy(drillDownData = drillDownData - events.widgetId)
                }
            }
        }
    }

    /**
     * Fetches data for a chosen period and rewrites the chart state. Title and api name come from
     * the arguments, not from the server's view config.
     */
    fun getPeriodWidgetData(
        widgetId: String,
        recordId: String,
        filterData: String,
        period: String,
        periodApiName: String, periodDisplayName: String
    ) {
        // Cancelling first means two quick picks leave only the second request able to write
        // state.
        periodJob?.cancel()
        periodJob = viewModelScope.launch {
            val dataAndMeta = getDataApiCall(widgetId, recordId, filterData, period)
            // A request replaced by a newer pick stops here: the repository turns its cancellation
            // into a Failure, which must not reach the screen.
            ensureActive()
            when (dataAndMeta) {
                is Resource.Failure -> setState {
                    copy(
                        chartValueState = ZIotChartValueState.Error(dataAndMeta.message)
                    )
                }
                Resource.Loading -> {
                }
                is Resource.Network -> setState {
                    copy(
                        chartValueState = ZIotChartValueState.Error("No Network")
                    )
                }
                Resource.NoData -> setState {
                    copy(
                        chartValueState = ZIotChartValueState.Idle(entryList = listOf())
                    )
                }
                is Resource.Success -> {
                    // Parsed the same way as in init; the same view-config fallback to an empty
                    // JSONObject applies.
                    val dataObject = JSONObject(dataAndMeta.result.toString())
                    val metaObject = dataObject.optJSONObject("meta")
                    val viewConfig = metaObject?.optJSONObject("view_config") ?: JSONObject()
                    val debugData = dataObject.optJSONObject("data")
                    val heatMapWidget = getHeatMapWidgetData(widgetName, viewConfig, widgetId, recordId)
                    if (debugData != null) {
                        val heatMapChartValueState =
                            getHeatMapData(
                                dataObject, heatMapWidget.chartMeasureData as ArrayList<ZIotChartAxisData>
                            )
                        // In both branches isCustomPeriod is reset to false and customJson
                        // cleared, whatever kind of period was picked.
                        setState {
                            uiState.value.copy(
                                name = heatMapWidget.name,
                                xAxis = heatMapWidget.xAxis,
                                id = heatMapWidget.id,
                                recordId = heatMapWidget.recordId,
                                chartMeasureData = heatMapWidget.chartMeasureData,
                                period = heatMapWidget.period,
                                chartValueState = heatMapChartValueState,
                                heatMapColorSetting = heatMapWidget.heatMapColorSetting,
                                entityObject = heatMapWidget.entityObject,
                                groupingType = heatMapWidget.groupingType,
                                noDataAvailableState = false,
                                chartColorPalette = heatMapWidget.chartColorPalette,
                                widgetType = heatMapWidget.widgetType,
                                selectedTimePeriodTitle = periodDisplayName,
                                selectedTimePeriod = periodApiName,
                                isCustomPeriod = false,
                                customJson = ""
                            )
                        }
                    } else {
                        // A success without a data object is shown here as an error with empty
                        // text, while the widget configuration is still updated.
                        setState {
                            uiState.value.copy(
                                name = heatMapWidget.name,
                                xAxis = heatMapWidget.xAxis,
                                id = heatMapWidget.id,
                                recordId = heatMapWidget.recordId,
                                chartMeasureData = heatMapWidget.chartMeasureData,
                                period = heatMapWidget.period,
                                heatMapColorSetting = heatMapWidget.heatMapColorSetting,
                                entityObject = heatMapWidget.entityObject,
                                groupingType = heatMapWidget.groupingType,
                                noDataAvailableState = false,
                                chartColorPalette = heatMapWidget.chartColorPalette,
                                chartValueState = ZIotChartValueState.Error(""),
                                widgetType = heatMapWidget.widgetType,
                                selectedTimePeriodTitle = periodDisplayName,
                                selectedTimePeriod = periodApiName,
                                isCustomPeriod = false,
                                customJson = ""
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * A null recordId is sent as an empty string; the repository call decides the Resource subtype
     * that the callers branch on.
     */
    suspend fun getDataApiCall(
        widgetId: String,
        recordId: String?,
        filterData: String,
        period: String
    ): Resource<*> {
        return dashBoardRepo.getWidgetDataAndMeta(widgetId, recordId ?: "", filterData, period)
    }

    /**
     * Loads the first drill-down page for a widget: page 1 with 10 rows and meta requested. filter
     * and recordId are always sent empty here, whatever was read in init.
     */
    private fun getDrillDownData(
        widgetId: String,
        seriesKey: String,
        measureId: String,
        measureDataId: String,
        sliceKey: String,
        aggregation: String,
        period: String = ""
    ) {
        // Loading replaces any earlier entry for this widget, including an existing Success,
        // before the request starts.
        setState { copy(drillDownData = drillDownData + (widgetId to DashBoardContract.DrillDownState.Loading)) }
        viewModelScope.launch {
            val resource = dashBoardRepo.getDrillDownDataWithMeta(
                widgetId,
                seriesKey,
                measureId,
                measureDataId,
                perPage = 10,
                page = 1,
                meta = true,
                isCompareWithDrillDown = false,
                period = period,
                filter = "",
                recordId = "",
                sliceKey = sliceKey,
                aggregation = aggregation
            )

            when (resource) {
                is Resource.Success -> setState {
                    // The result is cast to DrillDownData; any other result type throws here
                    // rather than producing an error state.
                    copy(drillDownData = drillDownData + (widgetId to DashBoardContract.DrillDownState.Success(resource.result as DrillDownData)))
                }
                is Resource.Failure -> setState {
                    copy(drillDownData = drillDownData + (widgetId to DashBoardContract.DrillDownState.Error(resource.message)))
                }
                is Resource.Network -> setState {
                    // Network problems become an Error entry with fixed text rather than a server
                    // message.
                    copy(drillDownData = drillDownData + (widgetId to DashBoardContract.DrillDownState.Error("No network")))
                }
                else -> setState {
                    copy(drillDownData = drillDownData + (widgetId to DashBoardContract.DrillDownState.Idle))
                }
            }
        }
    }

    private fun loadMoreDrillDownData(
        widgetId: String,
        seriesKey: String,
        measureId: String,
        measureDataId: String,
        sliceKey: String,
        aggregation: String,
        period: String = ""
    ) {
        // Load-more only proceeds from a Success entry for this widget. With no entry, or with
        // Loading, Error or Idle, there are no rows to append to, and with LoadingMore a page is
        // already being fetched, so it returns silently.
        val currentState = uiState.value.drillDownData[widgetId]
        val currentData = when (currentState) {
            is DashBoardContract.DrillDownState.Success -> currentState.data
            else -> return
        }

        // When the last page has already been loaded this is a no-op and no state changes.
        if (!currentData.hasMoreRecords) return

        // LoadingMore carries the current data, so existing rows stay visible and a second
        // load-more call returns at the guard above.
        setState { copy(drillDownData = drillDownData + (widgetId to DashBoardContract.DrillDownState.LoadingMore(currentData))) }

        viewModelScope.launch {
            // Computed from the snapshot taken before launch.
            val nextPage = currentData.currentPage + 1
            // meta is false and perPage is reused from the first page, so each page has the same
            // size. E.g. perPage 10, currentPage 1 asks for page 2.
            val resource = dashBoardRepo.getDrillDownDataWithMeta(
                widgetId,
                seriesKey,
                measureId,
                measureDataId,
                perPage = currentData.perPage,
                page = nextPage,
                meta = false,
                isCompareWithDrillDown = false,
                period = period,
                filter = "",
                recordId = "",
                sliceKey = sliceKey,
                aggregation = aggregation
            )

            // Rows are appended, not replaced, while hasMoreRecords and totalCount take the new
            // page's values. E.g. 10 existing rows plus 10 new give 20 rows with currentPage 2.
            val newData = when (resource) {
                is Resource.Success -> {
                    val result = resource.result as DrillDownData
                    currentData.copy(
                        rows = currentData.rows + result.rows,
                        hasMoreRecords = result.hasMoreRecords,
                        totalCount = result.totalCount,
                        currentPage = nextPage
                    )
                }
                else -> currentData  // revert to success state on error, keeping existing rows
            }
            // The entry always returns to Success, so load-more is allowed again. After a failure
            // currentPage is unchanged, so a retry asks for the same page.
            setState { copy(drillDownData = drillDownData + (widgetId to DashBoardContract.DrillDownState.Success(newData))) }
        }
    }
}
