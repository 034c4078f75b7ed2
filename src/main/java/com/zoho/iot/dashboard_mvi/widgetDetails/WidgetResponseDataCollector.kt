/*
 * Fetches one widget's data for its selected period and turns the response into widget detail
 * state. The period is first turned into a JSON string. That string goes, with the widget id,
 * record id and filter value, to the view model's fetch call. Each non-success Resource kind maps
 * to an Error or Idle state. A success response must pass the error-flag and value-array checks
 * before it is parsed, per chart type, into a DynamicDataSet. Every setState call copies the
 * period label, key, custom flag and custom JSON into the state and sets isLiveDataReceived to
 * false.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.drararex.core.viz.ChartType
import com.zoho.charts.model.data.Entry
import com.zoho.charts.plot.charts.ZChart
import com.zoho.iot.dashboard_mvi.*
import com.zoho.iot.dashboard_mvi.chartlist.*
import com.zoho.iot.dashboard_mvi.chartutils.*
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailContract.WidgetDetailState
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.Log
import org.json.JSONObject

/**
 * Suspends while the view model fetches, so it must run inside a coroutine. oldStatefulEntryList
 * holds the entries from before this fetch. Only the vertical stacked bar branch hands it on; the
 * other chart types fill that slot with a list they build themselves or with an empty list.
 */
internal suspend fun collectWidgetResponseData(
    widgetData: DataPassChartWidget,
    viewModel: WidgetDetailsViewModel,
    oldStatefulEntryList: SnapshotStateList<List<Entry>>
) {
    // Built from the same period fields with an empty third argument; in this function it is only
    // written to the log below.
    val date =
        PeriodObject(
            widgetData.period.label,
            widgetData.period.key, "", widgetData.period.custom_range
        )
    // Period sent to the server: custom range, raw JSON key, or a {"key": ...} object
    val period =
        if (widgetData.period.key == "custom_range") {
            // A key of exactly "custom_range" means a chosen date range. The stored range JSON
            // goes through the view model's convertOrReturn, and the key is not sent at all.
            viewModel.convertOrReturn(widgetData.period.custom_range)
        } else {
            // A key that the view model's isJson check accepts is already an object string and is
            // sent unchanged.
            if (viewModel.isJson(widgetData.period.key)) {
                widgetData.period.key
            } else {
                if (widgetData.period.key.isNotEmpty()) {
                    // A plain non-empty key is wrapped as a one-field object, so key k1 becomes
                    // {"key":"k1"}.
                    JSONObject(mapOf("key" to widgetData.period.key)).toString()
                } else {
                    // With an empty key the label decides. "Custom Period" sends the whole stored
                    // range. Any other label sends only that range's key field, so
                    // {"key":"abc","x":1} becomes {"key":"abc"}, and a range with no key gives
                    // {"key":""} because optString defaults to an empty string.
                    if (widgetData.period.label == "Custom Period")
                        // JSONObject re-serializes custom_range here. It throws JSONException if
                        // custom_range is not valid JSON, as it does in the branch below.
                        JSONObject(widgetData.period.custom_range).toString()
                    else
                        JSONObject(
                            mapOf("key" to JSONObject(widgetData.period.custom_range).optString("key"))
                        ).toString()
                }
            }
        }

    // Logs the derived period string, the raw period and the PeriodObject at error level.
    Log.e("Period_Data_new", "-2--$period--${widgetData.period}--$date")
    // Suspends until the fetch returns. The Resource it yields selects exactly one branch below,
    // and every branch except Success returns right after its state update.
    val deviceLive = viewModel.getWidgetDataWithPeriod(
        widgetData.id,
        period,
        widgetData.period.label,
        widgetData.recordId,
        widgetData.filterValue,
    )
    when (deviceLive) {
        is Resource.Failure -> {
            // Failure puts the exception into the Error state. The period fields are still copied,
            // so the state records which period was asked for even though no chart data came back.
            viewModel.setState { copy(
                widgetDetailState = WidgetDetailState.Error(deviceLive.exception),
                selectedTimePeriodTitle = widgetData.period.label,
                selectedTimePeriod = widgetData.period.key,
                isCustomPeriod = widgetData.period.key == "custom_range",
                customJson = widgetData.period.custom_range,
                isLiveDataReceived = false ,
            ) }
            // Returning here skips all response parsing, so jsonData and the chart state from
            // before are kept by copy.
            return
        }

        // Loading makes no state change at all; the function simply ends and leaves the current
        // state as it is.
        Resource.Loading -> {
            return
        }

        is Resource.Network-> {
            // Network gets a fixed "No NetWork" message instead of an exception, with the same
            // period fields as Failure.
            viewModel.setState { copy(
                widgetDetailState = WidgetDetailState.Error("No NetWork"),
                selectedTimePeriodTitle = widgetData.period.label,
                selectedTimePeriod = widgetData.period.key,
                isCustomPeriod = widgetData.period.key == "custom_range",
                customJson = widgetData.period.custom_range,
                isLiveDataReceived = false ,
            ) }
            return
        }

        Resource.NoData -> {
            // NoData is not treated as an error: it moves to Idle and still records the requested
            // period.
            viewModel.setState { copy(
                widgetDetailState = WidgetDetailState.Idle,
                selectedTimePeriodTitle = widgetData.period.label,
                selectedTimePeriod = widgetData.period.key,
                isCustomPeriod = widgetData.period.key == "custom_range",
                customJson = widgetData.period.custom_range,
                isLiveDataReceived = false ,
            ) }
            return
        }

        is Resource.Success -> {
            // The result is parsed again from its string form. If that string is not a JSON
            // object, the JSONObject constructor throws JSONException, which this function does
            // not catch.
            val snapshot = deviceLive.result.toString()
            val jsonObject = JSONObject(snapshot)
            // A missing or non-object "data" falls back to an empty object. That object has no
            // value array, so the check below sends it to Idle.
            val dataObject = jsonObject.optJSONObject("data") ?: JSONObject()
            // optJSONArray returns null when "value" is absent or is not an array, so the run
            // block below handles both cases. When it is an array, auxiliariesData is built from
            // the whole response, not from the data object.
            val auxiliariesData = dataObject.optJSONArray("value")?.let {
                // Any one of these four flags set true in data rejects the response even though
                // values are present. optBoolean treats a missing flag as false, so a response
                // without the flags passes.
                if (dataObject.optBoolean("\$fields_filter_error") || dataObject.optBoolean(
                        "\$period_error"
                    ) || dataObject.optBoolean(
                        "\$restricted"
                    ) || dataObject.optBoolean("\$partial_meta")
                ) {
                    // Only an empty message is stored, so the Error state does not tell which of
                    // the four flags was set.
                    viewModel.setState { copy(
                        widgetDetailState = WidgetDetailState.Error(""),
                        selectedTimePeriodTitle = widgetData.period.label,
                        selectedTimePeriod = widgetData.period.key,
                        isCustomPeriod = widgetData.period.key == "custom_range",
                        customJson = widgetData.period.custom_range,
                        isLiveDataReceived = false ,
                    ) }
                    // This return is non-local: let is inline, so it leaves
                    // collectWidgetResponseData itself and not just the lambda, and no chart state
                    // is built.
                    return
                } else {
                    getAuxiliariesData(jsonObject)
                }
            } ?: kotlin.run {
                // Reached when data has no value array. The state moves to Idle rather than Error,
                // the same as for Resource.NoData.
                viewModel.setState { copy(
                    widgetDetailState = WidgetDetailState.Idle,
                    selectedTimePeriodTitle = widgetData.period.label,
                    selectedTimePeriod = widgetData.period.key,
                    isCustomPeriod = widgetData.period.key == "custom_range",
                    customJson = widgetData.period.custom_range,
                    isLiveDataReceived = false ,
                ) }
                // Also non-local, because run is inline; nothing after the auxiliaries step runs
                // for this response.
                return
            }
            // Chart state is only built while isLiveDataReceived is false in the current state.
            // When it is true, the parsed response, auxiliariesData included, is dropped with no
            // state change. Each setState below sets the flag back to false.
            if (!viewModel.uiState.value.isLiveDataReceived){
                // chartType selects the parsing helpers and the chart type passed to each. A type
                // not listed falls to the empty else and leaves the state unchanged.
                when (widgetData.chartType) {

                    "vertical_stacked_bar" -> {
                        // The type string tells the shared series helper which layout to read from
                        // the response.
                        val entryListForComparison = getSeriesWidgetEntryListValue(jsonObject, "vertical_stacked_bar")
                        // Two different Entry types are used. The com.drararex.core list fills the
                        // first entry slot of DynamicDataSet, and the com.zoho.charts list fills
                        // the second.
                        val newStatefulEntryList = mutableStateListOf<List<com.drararex.core.data.Entry>>().apply { addAll(entryListForComparison) }

                        val entryList = getSeriesWidgetEntryListValueList(jsonObject, "vertical_stacked_bar")
                        val newZohoChartsEntryList = mutableStateListOf<List<Entry>>().apply { addAll(entryList) }

                        // Stacked bars take both datasets from the module-properties helpers,
                        // while the other bar, line and area types use the series helpers. The
                        // measure list is cast to ArrayList, which throws ClassCastException if it
                        // holds another List type.
                        val oldChartDataSet = getModulePropertiesWidgetDataValueList(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ZChart.ChartType.BAR,
                            "vertical_stacked_bar"
                        )
                        // The List variant above takes ZChart.ChartType and this one takes the
                        // imported ChartType. Every branch passes chartDataSet first and
                        // oldChartDataSet second to DynamicDataSet.
                        val chartDataSet = getModulePropertiesWidgetDataValue(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ChartType.BAR,
                            "vertical_stacked_bar"
                        )
                        // The KPI banner and axis categories are read from the whole response
                        // object, not from the data object.
                        val kpiBanner = getWidgetKpiBannerData(jsonObject)
                        val categoryList = getAxisCatagory(jsonObject)

                        // Stacked bars are compared against the previously shown entries
                        viewModel.setState { copy(
                            widgetDetailState = WidgetDetailState.Success(
                                DynamicDataSet(
                                    chartDataSet,
                                    oldChartDataSet,
                                    kpiBanner,
                                    categoryList,
                                    newStatefulEntryList,
                                    oldStatefulEntryList
                                ),
                                auxiliariesData
                            ),
                            selectedTimePeriodTitle = widgetData.period.label,
                            selectedTimePeriod = widgetData.period.key,
                            isCustomPeriod = widgetData.period.key == "custom_range",
                            customJson = widgetData.period.custom_range,
                            jsonData = jsonObject ,
                            isLiveDataReceived = false,
                        ) }
                    }

                    "line" -> {
                        // Line, area, vertical bar, horizontal bar and single axis all follow one
                        // pattern. Each builds the core entries, the imported Entry lists, a List
                        // dataset, a plain dataset, the banner and the categories. They differ
                        // only in the type string and the chart type values passed.
                        val entryListForComparison = getSeriesWidgetEntryListValue(jsonObject, "line")
                        val newStatefulEntryList = mutableStateListOf<List<com.drararex.core.data.Entry>>().apply { addAll(entryListForComparison) }
                        // Unlike the stacked bar, this freshly parsed list fills the second entry
                        // slot, so oldStatefulEntryList plays no part for line charts.
                        val entryList = getSeriesWidgetEntryListValueList(jsonObject, "line")
                        val newZohoChartsEntryList = mutableStateListOf<List<Entry>>().apply { addAll(entryList) }

                        // LINE is requested from both dataset helpers, one per chart type enum,
                        // with the same measure list and type string.
                        val oldChartDataSet = getSeriesWidgetDataValueList(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ZChart.ChartType.LINE,
                            "line"
                        )
                        val chartDataSet = getSeriesWidgetDataValue(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ChartType.LINE,
                            "line"
                        )
                        // Banner and categories come from the same response as the entries, so all
                        // parts of the DynamicDataSet describe one fetch.
                        val kpiBanner = getWidgetKpiBannerData(jsonObject)
                        val categoryList = getAxisCatagory(jsonObject)

                        // jsonData keeps the whole parsed response in state next to the built
                        // chart, replacing whatever response was stored before.
                        viewModel.setState { copy(
                            widgetDetailState = WidgetDetailState.Success(
                                DynamicDataSet(
                                    chartDataSet,
                                    oldChartDataSet,
                                    kpiBanner,
                                    categoryList,
                                    newStatefulEntryList,
                                    newZohoChartsEntryList
                                ),
                                auxiliariesData
                            ),
                            selectedTimePeriodTitle = widgetData.period.label,
                            selectedTimePeriod = widgetData.period.key,
                            isCustomPeriod = widgetData.period.key == "custom_range",
                            customJson = widgetData.period.custom_range,
                            jsonData = jsonObject ,
                            isLiveDataReceived = false ,
                        ) }
                    }

                    "area" -> {
                        // Area repeats the line steps, with AREA passed to both dataset helpers.
                        val entryListForComparison = getSeriesWidgetEntryListValue(jsonObject, "area")
                        val newStatefulEntryList = mutableStateListOf<List<com.drararex.core.data.Entry>>().apply { addAll(entryListForComparison) }
                        val entryList = getSeriesWidgetEntryListValueList(jsonObject, "area")
                        val newZohoChartsEntryList = mutableStateListOf<List<Entry>>().apply { addAll(entryList) }

                        // The measure list must be an ArrayList at runtime here too, or the cast
                        // throws before any state is set.
                        val oldChartDataSet = getSeriesWidgetDataValueList(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ZChart.ChartType.AREA,
                            "area"
                        )
                        val chartDataSet = getSeriesWidgetDataValue(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ChartType.AREA,
                            "area"
                        )
                        val kpiBanner = getWidgetKpiBannerData(jsonObject)
                        val categoryList = getAxisCatagory(jsonObject)

                        // As with line, the second entry slot gets the list just parsed from this
                        // response.
                        viewModel.setState { copy(
                            widgetDetailState = WidgetDetailState.Success(
                                DynamicDataSet(
                                    chartDataSet,
                                    oldChartDataSet,
                                    kpiBanner,
                                    categoryList,
                                    newStatefulEntryList,
                                    newZohoChartsEntryList
                                ),
                                auxiliariesData
                            ),
                            selectedTimePeriodTitle = widgetData.period.label,
                            selectedTimePeriod = widgetData.period.key,
                            isCustomPeriod = widgetData.period.key == "custom_range",
                            customJson = widgetData.period.custom_range,
                            jsonData = jsonObject ,
                            isLiveDataReceived = false ,
                        ) }
                    }

                    "vertical_bar" -> {
                        // Vertical bar passes BAR to both helpers. For the helpers, only the type
                        // string tells it apart from horizontal_bar and single_axis.
                        val entryListForComparison = getSeriesWidgetEntryListValue(jsonObject, "vertical_bar")
                        val newStatefulEntryList = mutableStateListOf<List<com.drararex.core.data.Entry>>().apply { addAll(entryListForComparison) }
                        val entryList = getSeriesWidgetEntryListValueList(jsonObject, "vertical_bar")
                        val newZohoChartsEntryList = mutableStateListOf<List<Entry>>().apply { addAll(entryList) }

                        val oldChartDataSet = getSeriesWidgetDataValueList(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ZChart.ChartType.BAR,
                            "vertical_bar"
                        )
                        val chartDataSet = getSeriesWidgetDataValue(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ChartType.BAR,
                            "vertical_bar"
                        )
                        val kpiBanner = getWidgetKpiBannerData(jsonObject)
                        val categoryList = getAxisCatagory(jsonObject)

                        // The state shape matches the line branch: both datasets, banner,
                        // categories and both fresh entry lists, plus auxiliariesData.
                        viewModel.setState { copy(
                            widgetDetailState = WidgetDetailState.Success(
                                DynamicDataSet(
                                    chartDataSet,
                                    oldChartDataSet,
                                    kpiBanner,
                                    categoryList,
                                    newStatefulEntryList,
                                    newZohoChartsEntryList
                                ),
                                auxiliariesData
                            ),
                            selectedTimePeriodTitle = widgetData.period.label,
                            selectedTimePeriod = widgetData.period.key,
                            isCustomPeriod = widgetData.period.key == "custom_range",
                            customJson = widgetData.period.custom_range,
                            jsonData = jsonObject ,
                            isLiveDataReceived = false ,
                        ) }
                    }

                    "horizontal_bar" -> {
                        // Horizontal bar also uses BAR types; any difference in layout can only
                        // come from the "horizontal_bar" string the helpers receive.
                        val entryListForComparison = getSeriesWidgetEntryListValue(jsonObject, "horizontal_bar")
                        val newStatefulEntryList = mutableStateListOf<List<com.drararex.core.data.Entry>>().apply { addAll(entryListForComparison) }

                        val entryList = getSeriesWidgetEntryListValueList(jsonObject, "horizontal_bar")
                        val newZohoChartsEntryList = mutableStateListOf<List<Entry>>().apply { addAll(entryList) }

                        val oldChartDataSet = getSeriesWidgetDataValueList(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ZChart.ChartType.BAR,
                            "horizontal_bar"
                        )
                        val chartDataSet = getSeriesWidgetDataValue(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ChartType.BAR,
                            "horizontal_bar"
                        )
                        val kpiBanner = getWidgetKpiBannerData(jsonObject)
                        val categoryList = getAxisCatagory(jsonObject)

                        // No previous entries are involved; both entry slots hold data parsed from
                        // this response.
                        viewModel.setState { copy(
                            widgetDetailState = WidgetDetailState.Success(
                                DynamicDataSet(
                                    chartDataSet,
                                    oldChartDataSet,
                                    kpiBanner,
                                    categoryList,
                                    newStatefulEntryList,
                                    newZohoChartsEntryList
                                ),
                                auxiliariesData
                            ),
                            selectedTimePeriodTitle = widgetData.period.label,
                            selectedTimePeriod = widgetData.period.key,
                            isCustomPeriod = widgetData.period.key == "custom_range",
                            customJson = widgetData.period.custom_range,
                            jsonData = jsonObject ,
                            isLiveDataReceived = false ,
                        ) }
                    }

                    "single_axis" -> {
                        // single_axis is parsed with BAR chart types and the "single_axis" string,
                        // like the other bar variants.
                        val entryListForComparison = getSeriesWidgetEntryListValue(jsonObject, "single_axis")
                        val newStatefulEntryList = mutableStateListOf<List<com.drararex.core.data.Entry>>().apply { addAll(entryListForComparison) }

                        val oldChartDataSet = getSeriesWidgetDataValueList(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ZChart.ChartType.BAR,
                            "single_axis"
                        )
                        val chartDataSet = getSeriesWidgetDataValue(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ChartType.BAR,
                            "single_axis"
                        )
                        // Here the imported Entry list is built after the datasets, but it still
                        // fills the second entry slot.
                        val entryList = getSeriesWidgetEntryListValueList(jsonObject, "single_axis")
                        val newZohoChartsEntryList = mutableStateListOf<List<Entry>>().apply { addAll(entryList) }

                        val kpiBanner = getWidgetKpiBannerData(jsonObject)
                        val categoryList = getAxisCatagory(jsonObject)

                        // The state built here has the same shape as in the other series branches.
                        viewModel.setState { copy(
                            widgetDetailState = WidgetDetailState.Success(
                                DynamicDataSet(
                                    chartDataSet,
                                    oldChartDataSet,
                                    kpiBanner,
                                    categoryList,
                                    newStatefulEntryList,
                                    newZohoChartsEntryList
                                ),
                                auxiliariesData
                            ),
                            selectedTimePeriodTitle = widgetData.period.label,
                            selectedTimePeriod = widgetData.period.key,
                            isCustomPeriod = widgetData.period.key == "custom_range",
                            customJson = widgetData.period.custom_range,
                            jsonData = jsonObject ,
                            isLiveDataReceived = false ,

                        ) }
                    }

                    "pie"-> {
                        // The pie value from pieAndDonutValueEntryMethod feeds both the dataset
                        // helper and the seventh DynamicDataSet argument, so it is computed first.
                        val pieChartValue = pieAndDonutValueEntryMethod(jsonObject, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>)
                        val pieData =
                            getSeriesWidgetEntryListValue(
                                jsonObject,
                                "pie"
                            )
                        // The pie entry helper gets only the response and the type string, without
                        // the pie value.
                        val newStatefulEntryList = mutableStateListOf<List<com.drararex.core.data.Entry>>().apply { addAll(pieData) }

                        // Pie and donut have no second Entry list, so an empty state list fills
                        // that slot.
                        val newListForComparison = mutableStateListOf<List<Entry>>()
                        // ChartType.PIE with the pie value gives the single dataset used for this
                        // chart.
                        val chartDataSet = getSeriesWidgetDataValueInDonutAndPie(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ChartType.PIE,
                            "pie",
                            pieChartValue.value
                        )
                        // No List dataset is built for pie; an empty DataSet list fills the second
                        // slot.
                        val oldChartDataSet = emptyList<com.zoho.charts.model.data.DataSet>()
                        val kpiBanner = getWidgetKpiBannerData(jsonObject)
                        // Categories come from the widget's stored catagory field, not from
                        // getAxisCatagory on the response as in the series branches.
                        val categoryList = widgetData.catagory

                        // Unlike the series branches, DynamicDataSet gets a seventh argument here:
                        // the pie value.
                        viewModel.setState { copy(
                            widgetDetailState = WidgetDetailState.Success(
                                DynamicDataSet(
                                    chartDataSet,
                                    oldChartDataSet,
                                    kpiBanner,
                                    categoryList,
                                    newStatefulEntryList,
                                    newListForComparison,
                                    pieChartValue.value
                                ),
                                auxiliariesData
                            ),
                            selectedTimePeriodTitle = widgetData.period.label,
                            selectedTimePeriod = widgetData.period.key,
                            isCustomPeriod = widgetData.period.key == "custom_range",
                            customJson = widgetData.period.custom_range,
                            jsonData = jsonObject ,
                            isLiveDataReceived = false ,
                        ) }
                    }

                    "pie_donut"-> {
                        // Donut computes the same pie value first, because three of the calls
                        // below need it.
                        val donutChartValue = pieAndDonutValueEntryMethod(jsonObject, widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>)
                        // Unlike "pie", the donut entry list helper also receives donutChartValue.value.
                        val donutData = getSeriesWidgetEntryListValue(
                            jsonObject,
                            "pie_donut",
                            donutChartValue.value
                        )
                        // Logs the computed donut value at error level.
                        Log.e("sdgvsg", "segd---${donutChartValue.value}")
                        // The donut entries go into the first entry slot, built from the response
                        // and the donut value.
                        val newStatefulEntryList = mutableStateListOf<List<com.drararex.core.data.Entry>>().apply { addAll(donutData) }

                        // As with pie, the second entry slot is an empty list.
                        val newListForComparison = mutableStateListOf<List<Entry>>()
                        // ChartType.PIE is also used for the donut; only the "pie_donut" string
                        // passed to the helper differs.
                        val chartDataSet = getSeriesWidgetDataValueInDonutAndPie(
                            jsonObject,
                            widgetData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ChartType.PIE,
                            "pie_donut",
                            donutChartValue.value
                        )
                        // No List dataset exists for donut either, so the second dataset slot is
                        // empty.
                        val oldChartDataSet = emptyList<com.zoho.charts.model.data.DataSet>()
                        val kpiBanner = getWidgetKpiBannerData(jsonObject)
                        // Categories again come from the widget's stored catagory field rather
                        // than from the response.
                        val categoryList = widgetData.catagory

                        // The donut value is passed as the seventh argument, the same slot pie
                        // uses for its value.
                        viewModel.setState { copy(
                            widgetDetailState = WidgetDetailState.Success(
                                DynamicDataSet(
                                    chartDataSet,
                                    oldChartDataSet,
                                    kpiBanner,
                                    categoryList,
                                    newStatefulEntryList,
                                    newListForComparison,
                                    donutChartValue.value
                                ),
                                auxiliariesData
                            ),
                            selectedTimePeriodTitle = widgetData.period.label,
                            selectedTimePeriod = widgetData.period.key,
                            isCustomPeriod = widgetData.period.key == "custom_range",
                            customJson = widgetData.period.custom_range,
                            jsonData = jsonObject ,
                            isLiveDataReceived = false ,
                        ) }
                    }

                    else -> {

                    }
                }
            }


        }
    }
}
