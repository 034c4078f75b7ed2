/*
 * Fetches a widget's data for one chosen period and turns the response into the details screen
 * state. The extension suspends on the request and stops if its coroutine was cancelled in the
 * meantime. It then maps each Resource outcome to a WidgetDetailState: failures become Error, no
 * data becomes Idle, and a successful JSON body is checked for server error flags before it is
 * parsed by chart type. Each parsing branch builds a DynamicDataSet from the shared chart list
 * helpers and wraps it, with the auxiliary labels, in WidgetDetailState.Success. All writes go
 * through setState with copy, so fields a branch does not name keep their previous values, and
 * most paths also record the chosen period title, key, custom flag and custom JSON.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.runtime.mutableStateListOf
import com.drararex.core.viz.ChartType
import com.zoho.charts.model.data.Entry
import com.zoho.charts.plot.charts.ZChart
import com.zoho.iot.dashboard_mvi.DataPassChartWidget
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.chartlist.getModulePropertiesWidgetDataValueList
import com.zoho.iot.dashboard_mvi.chartlist.getSeriesWidgetDataValueList
import com.zoho.iot.dashboard_mvi.chartlist.getSeriesWidgetEntryListValueList
import com.zoho.iot.dashboard_mvi.chartutils.getAuxiliariesData
import com.zoho.iot.dashboard_mvi.getAxisCatagory
import com.zoho.iot.dashboard_mvi.getModulePropertiesWidgetDataValue
import com.zoho.iot.dashboard_mvi.getSeriesWidgetDataValue
import com.zoho.iot.dashboard_mvi.getSeriesWidgetDataValueInDonutAndPie
import com.zoho.iot.dashboard_mvi.getSeriesWidgetEntryListValue
import com.zoho.iot.dashboard_mvi.getWidgetKpiBannerData
import com.zoho.iot.dashboard_mvi.pieAndDonutValueEntryMethod
import com.zoho.iot.dashboard_mvi.widgetDetails.WidgetDetailContract.WidgetDetailState
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.Log
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import org.json.JSONObject
import com.drararex.core.data.Entry as EntryBar

/**
 * Loads the widget data for the selected period and publishes the parsed chart data set to the UI state.
 */
internal suspend fun WidgetDetailsViewModel.periodWidgetData(
    periodLabel: String,
    periodKey: String,
    customJson: String,
    widgetid: String,
    periodJson: String,
    detailsData: DataPassChartWidget,
    isCustom: Boolean
) {
    // Built before the request, but only the single_axis, horizontal_bar, vertical_bar, area, line
    // and vertical_stacked_bar branches store it through detailsChartWidget.copy. The pie,
    // pie_donut and error paths leave detailsChartWidget holding its earlier period.
    val periodObject = PeriodObject(periodLabel, periodKey, "", customJson)
    // Sends the period JSON, the label, and the record id and filter value of the widget in one
    // request. The subtype of the returned Resource picks the branch below.
    val response = getWidgetDataWithPeriod(
        widgetid,
        periodJson,
        periodLabel,
        detailsData.recordId,
        detailsData.filterValue
    )
    // A request replaced by a newer period pick stops here: the repository turns its cancellation
    // into a Failure, which must not reach the screen.
    currentCoroutineContext().ensureActive()

    // The chain tests Failure, Loading, Network, NoData and Success in turn. A value that matches
    // none of them falls through and leaves state untouched.
    if (response is Resource.Failure) {
        // The error carries the exception from the Failure. The period fields are still written,
        // so state records the period that failed instead of the one before it.
        setState {
            copy(
                widgetDetailState = WidgetDetailState.Error(response.exception), selectedTimePeriodTitle = periodLabel,
                selectedTimePeriod = periodKey,isCustomPeriod = isCustom, customJson = customJson
            )
        }
        return
    } else if (response == Resource.Loading) {
        // Loading writes nothing, so the previously selected period title, key and custom fields
        // stay in state.
        return
    } else if (response is Resource.Network) {
        // A Network result becomes an Error with a fixed message instead of an exception taken
        // from the response.
        setState {
            copy(
                widgetDetailState = WidgetDetailState.Error("No NetWork"), selectedTimePeriodTitle = periodLabel,
                selectedTimePeriod = periodKey,isCustomPeriod = isCustom, customJson = customJson
            )
        }
        return
    } else if (response == Resource.NoData) {
        // NoData sets the detail to Idle, which replaces any Success built for an earlier period,
        // while still recording the newly chosen period.
        setState {
            copy(
                widgetDetailState = WidgetDetailState.Idle, selectedTimePeriodTitle = periodLabel,
                selectedTimePeriod = periodKey,isCustomPeriod = isCustom, customJson = customJson
            )
        }
        return
    } else if (response is Resource.Success) {
        // The result is turned into a string and parsed again. A body that is not a JSON object
        // makes the JSONObject constructor throw JSONException, which is not caught here, so the
        // function exits before any setState.
        val data = JSONObject(response.result.toString())
        // A missing or non-object data key yields an empty object, so the value check below fails
        // and the final Idle branch runs. For example, a body of {} or {"data":{}} ends in Idle.
        val dataArray = data.optJSONObject("data") ?: JSONObject()
        // Only the presence of a value array is checked here. The chart helpers below receive the
        // whole response object, not this inner one, and read the array themselves.
        if (dataArray.optJSONArray("value") != null) {
            // The keys begin with a literal dollar sign, escaped so Kotlin does not read it as a
            // string template. optBoolean gives false when a key is absent, so a response without
            // these flags counts as having no error.
            val isFieldFilterNullError = dataArray.optBoolean("\$fields_filter_error")
            val isPeriodError = dataArray.optBoolean("\$period_error")
            val isRestriction = dataArray.optBoolean("\$restricted")
            val isPartialMeta = dataArray.optBoolean("\$partial_meta")


            // Any single flag set to true is enough. For example, with the value array present and
            // $period_error true, the state becomes Error with an empty message and no chart is
            // parsed.
            if (isFieldFilterNullError || isPeriodError || isRestriction || isPartialMeta) {
                setState {
                    copy(
                        widgetDetailState = WidgetDetailState.Error(""), selectedTimePeriodTitle = periodLabel,
                        selectedTimePeriod = periodKey,isCustomPeriod = isCustom, customJson = customJson
                    )
                }
                return
            } else {
                // Read once from the whole response and passed as the second argument of every
                // Success built below, so all chart types share the same auxiliary labels.
                val listTpoLabel = getAuxiliariesData(data)
                // Each chart type builds the same DynamicDataSet shape. Numeric and horizontal
                // data come from the drararex Entry type, and line data from the ZChart Entry type.
                // An unmatched chartType leaves state unchanged, so the previous chart and period
                // stay on screen.
                when (detailsData.chartType) {
                    "single_axis" -> {
                        // Entries of the drararex Entry type for this chart key. They are copied
                        // into a snapshot state list further down rather than used directly.
                        val numericEntryList = getSeriesWidgetEntryListValue(data, "single_axis")
                        // Each helper gets the measure list cast to ArrayList. If chartMeasureData
                        // is another list type at runtime, the cast throws ClassCastException, and
                        // the element type is not checked at all.
                        val numericWidgetData = getSeriesWidgetDataValue(
                            data,
                            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.BAR,
                            "single_axis"
                        )
                        // Reads the same response a second time, this time into lists of ZChart
                        // entries, which back oldEntryList.
                        val numericEntryListValueList =
                            getSeriesWidgetEntryListValueList(data, "single_axis")
                        // mutableStateListOf creates a Compose snapshot list, so reads of it
                        // during composition are tracked. addAll copies the helper's lists into
                        // it.
                        val lineEntryList = mutableStateListOf<List<Entry>>()
                        lineEntryList.addAll(numericEntryListValueList)
                        val lineWidgetData = getSeriesWidgetDataValueList(
                            data,
                            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR,
                            "single_axis"
                        )
                        // Holds the drararex entries that become entryList in the data set.
                        val horizontalEntryList = mutableStateListOf<List<EntryBar>>()
                        horizontalEntryList.addAll(numericEntryList)
                        // Banner data and axis category both come from the full response, as in
                        // every branch except pie and pie_donut.
                        val widgetKpiBannerData = getWidgetKpiBannerData(data)
                        val chatCategory = getAxisCatagory(data)
                        // The new chart, the period object and the period fields all land in one
                        // copy, so the chart and the period it belongs to change together.
                        setState {
                            copy(
                                widgetDetailState = DynamicDataSet(
                                    chartDataSet = numericWidgetData,
                                    oldChartDataSet = lineWidgetData,
                                    kpiBannerData = widgetKpiBannerData,
                                    catagory = chatCategory,
                                    entryList = horizontalEntryList,
                                    oldEntryList = lineEntryList
                                ).let {
                                    // listTpoLabel is passed positionally as the second argument
                                    // of Success.
                                    WidgetDetailState.Success(
                                        data = it,
                                        listTpoLabel
                                    )
                                },
                                detailsChartWidget = detailsChartWidget.copy(period = periodObject),
                                selectedTimePeriodTitle = periodLabel,
                                selectedTimePeriod = periodKey,isCustomPeriod = isCustom, customJson = customJson
                            )
                        }
                    }

                    "horizontal_bar" -> {
                        // Follows the same steps as single_axis with the horizontal_bar key. Only
                        // the order of the helper calls differs, and none of them uses another
                        // call's result.
                        val numericEntryList = getSeriesWidgetEntryListValue(data, "horizontal_bar")
                        val horizontalEntryList = mutableStateListOf<List<EntryBar>>()
                        horizontalEntryList.addAll(numericEntryList)
                        val numericEntryListValueList =
                            getSeriesWidgetEntryListValueList(data, "horizontal_bar")
                        val lineEntryList = mutableStateListOf<List<Entry>>()
                        lineEntryList.addAll(numericEntryListValueList)
                        val lineWidgetData = getSeriesWidgetDataValueList(
                            data,
                            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR,
                            "horizontal_bar"
                        )
                        // The drararex data set uses ChartType.BAR, while the ZChart set above
                        // uses ZChart.ChartType.BAR. Both read the same measures.
                        val numericWidgetData = getSeriesWidgetDataValue(
                            data,
                            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.BAR,
                            "horizontal_bar"
                        )
                        val widgetKpiBannerData = getWidgetKpiBannerData(data)
                        val chatCategory = getAxisCatagory(data)
                        setState {
                            copy(
                                widgetDetailState = DynamicDataSet(
                                    chartDataSet = numericWidgetData,
                                    oldChartDataSet = lineWidgetData,
                                    kpiBannerData = widgetKpiBannerData,
                                    catagory = chatCategory,
                                    entryList = horizontalEntryList,
                                    oldEntryList = lineEntryList
                                ).let {
                                    WidgetDetailState.Success(
                                        data = it,
                                        listTpoLabel
                                    )
                                },
                                detailsChartWidget = detailsChartWidget.copy(period = periodObject),
                                selectedTimePeriodTitle = periodLabel,
                                selectedTimePeriod = periodKey,isCustomPeriod = isCustom, customJson = customJson
                            )
                        }
                    }

                    "vertical_bar" -> {
                        // Repeats the horizontal_bar steps with its own key, still using BAR for
                        // both chart libraries.
                        val numericEntryList = getSeriesWidgetEntryListValue(data, "vertical_bar")
                        val horizontalEntryList = mutableStateListOf<List<EntryBar>>()
                        horizontalEntryList.addAll(numericEntryList)
                        val numericEntryListValueList =
                            getSeriesWidgetEntryListValueList(data, "vertical_bar")
                        val lineEntryList = mutableStateListOf<List<Entry>>()
                        lineEntryList.addAll(numericEntryListValueList)

                        val lineWidgetData = getSeriesWidgetDataValueList(
                            data,
                            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR,"vertical_bar"
                        )
                        val numericWidgetData = getSeriesWidgetDataValue(
                            data,
                            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.BAR,
                            "vertical_bar"
                        )
                        val widgetKpiBannerData = getWidgetKpiBannerData(data)
                        val chatCategory = getAxisCatagory(data)
                        setState {
                            copy(
                                widgetDetailState = DynamicDataSet(
                                    chartDataSet = numericWidgetData,
                                    oldChartDataSet = lineWidgetData,
                                    kpiBannerData = widgetKpiBannerData,
                                    catagory = chatCategory,
                                    entryList = horizontalEntryList,
                                    oldEntryList = lineEntryList
                                ).let {
                                    WidgetDetailState.Success(
                                        data = it,
                                        listTpoLabel
                                    )
                                },
                                detailsChartWidget = detailsChartWidget.copy(period = periodObject),
                                selectedTimePeriodTitle = periodLabel,
                                selectedTimePeriod = periodKey,isCustomPeriod = isCustom, customJson = customJson
                            )
                        }
                    }

                    "pie_donut" -> {
                        // Computes a result whose value field is used three times below: as the
                        // extra argument to the entry helper, as the extra argument to the data
                        // helper, and as totalSum in the data set.
                        val value =
                            pieAndDonutValueEntryMethod(data, detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>)
                        // Logs that total at error level through the app's Log wrapper each time
                        // this branch runs.
                        Log.e("sdgvsg", "segd---" + value.value)
                        // Unlike the pie branch, the entry helper here also receives the computed
                        // total.
                        val donutEntry =
                            getSeriesWidgetEntryListValue(
                                data,
                                "pie_donut",
                                value.value
                            )
                        val donutWidgetEntry = mutableStateListOf<List<EntryBar>>()
                        donutWidgetEntry.addAll(donutEntry)
                        // The ZChart side stays empty for pie-type charts. oldEntryList gets this
                        // empty snapshot list and oldChartDataSet gets an empty list.
                        val emptyOldEntryList = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                        // ChartType.PIE is passed for both pie and pie_donut. Only the key string
                        // and the total differ between the two.
                        val donutWidget = getSeriesWidgetDataValueInDonutAndPie(
                            data,
                            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ChartType.PIE,
                            "pie_donut",
                            value.value
                        )
                        val widgetKpiBannerData = getWidgetKpiBannerData(data)
                        // The category comes from detailsData.catagory rather than from the
                        // response. detailsChartWidget is not updated here, so its period stays as
                        // before.
                        setState {
                            copy(
                                widgetDetailState = DynamicDataSet(
                                    chartDataSet = donutWidget,
                                    oldChartDataSet = emptyList(),
                                    kpiBannerData = widgetKpiBannerData,
                                    catagory = detailsData.catagory,
                                    entryList = donutWidgetEntry,
                                    oldEntryList = emptyOldEntryList,
                                    totalSum = value.value
                                ).let {
                                    WidgetDetailState.Success(
                                        data = it,
                                        listTpoLabel
                                    )
                                }, selectedTimePeriodTitle = periodLabel,
                                selectedTimePeriod = periodKey,isCustomPeriod = isCustom, customJson = customJson
                            )
                        }
                    }

                    "pie" -> {
                        // Here the computed total feeds only the data helper and totalSum. The
                        // entry helper below is called without it.
                        val valueArrayPie =
                            pieAndDonutValueEntryMethod(data, detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>)
                        val pieEntry = getSeriesWidgetEntryListValue(data, "pie")
                        val pieEntryList = mutableStateListOf<List<EntryBar>>()
                        pieEntryList.addAll(pieEntry)
                        val emptyOldEntryList = mutableStateListOf<List<com.zoho.charts.model.data.Entry>>()
                        val pieWidget = getSeriesWidgetDataValueInDonutAndPie(
                            data,
                            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>,
                            ChartType.PIE,
                            "pie",
                            valueArrayPie.value
                        )
                        val widgetKpiBannerData = getWidgetKpiBannerData(data)
                        // Builds the same state shape as pie_donut: empty ZChart lists, the
                        // category from detailsData, totalSum from the computed value, and
                        // detailsChartWidget unchanged.
                        setState {
                            copy(
                                widgetDetailState = DynamicDataSet(
                                    chartDataSet = pieWidget,
                                    oldChartDataSet = emptyList(),
                                    kpiBannerData = widgetKpiBannerData,
                                    catagory = detailsData.catagory,
                                    entryList = pieEntryList,
                                    oldEntryList = emptyOldEntryList,
                                    totalSum = valueArrayPie.value
                                ).let {
                                    WidgetDetailState.Success(
                                        data = it,
                                        listTpoLabel
                                    )
                                }, selectedTimePeriodTitle = periodLabel,
                                selectedTimePeriod = periodKey,isCustomPeriod = isCustom, customJson = customJson
                            )
                        }
                    }

                    "area" -> {
                        // Uses ChartType.AREA for the drararex set and ZChart.ChartType.AREA for
                        // the ZChart set. Otherwise it follows the bar branches step by step.
                        val numericEntryList = getSeriesWidgetEntryListValue(data, "area")
                        val horizontalEntryList = mutableStateListOf<List<EntryBar>>()
                        horizontalEntryList.addAll(numericEntryList)
                        val numericWidgetDataValue = getSeriesWidgetDataValue(
                            data,
                            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.AREA, "area"
                        )
                        val numericEntryListValueList =
                            getSeriesWidgetEntryListValueList(data, "area")
                        val lineEntryList = mutableStateListOf<List<Entry>>()
                        lineEntryList.addAll(numericEntryListValueList)
                        val lineWidgetData = getSeriesWidgetDataValueList(
                            data,
                            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.AREA, "area"
                        )
                        val widgetKpiBannerData = getWidgetKpiBannerData(data)
                        val chatCategory = getAxisCatagory(data)
                        setState {
                            copy(
                                widgetDetailState = DynamicDataSet(
                                    chartDataSet = numericWidgetDataValue,
                                    oldChartDataSet = lineWidgetData,
                                    kpiBannerData = widgetKpiBannerData,
                                    catagory = chatCategory,
                                    entryList = horizontalEntryList,
                                    oldEntryList = lineEntryList
                                ).let {
                                    WidgetDetailState.Success(
                                        data = it,
                                        listTpoLabel
                                    )
                                },
                                detailsChartWidget = detailsChartWidget.copy(period = periodObject),
                                selectedTimePeriodTitle = periodLabel,
                                selectedTimePeriod = periodKey,isCustomPeriod = isCustom, customJson = customJson
                            )
                        }
                    }

                    "line" -> {
                        // Mirrors the area branch, with LINE chart types on both sides.
                        val numericEntryList = getSeriesWidgetEntryListValue(data, "line")
                        val horizontalEntryList = mutableStateListOf<List<EntryBar>>()
                        horizontalEntryList.addAll(numericEntryList)
                        val numericWidgetData = getSeriesWidgetDataValue(
                            data,
                            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.LINE, "line"
                        )
                        val numericEntryListValueList =
                            getSeriesWidgetEntryListValueList(data, "line")
                        val lineEntryList = mutableStateListOf<List<Entry>>()
                        lineEntryList.addAll(numericEntryListValueList)
                        val lineWidgetData = getSeriesWidgetDataValueList(
                            data,
                            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.LINE, "line"
                        )
                        val widgetKpiBannerData = getWidgetKpiBannerData(data)
                        val chatCategory = getAxisCatagory(data)
                        setState {
                            copy(
                                widgetDetailState = DynamicDataSet(
                                    chartDataSet = numericWidgetData,
                                    oldChartDataSet = lineWidgetData,
                                    kpiBannerData = widgetKpiBannerData,
                                    catagory = chatCategory,
                                    entryList = horizontalEntryList,
                                    oldEntryList = lineEntryList
                                ).let {
                                    WidgetDetailState.Success(
                                        data = it,
                                        listTpoLabel
                                    )
                                },
                                detailsChartWidget = detailsChartWidget.copy(period = periodObject),
                                selectedTimePeriodTitle = periodLabel,
                                selectedTimePeriod = periodKey,isCustomPeriod = isCustom, customJson = customJson
                            )
                        }
                    }

                    "vertical_stacked_bar" -> {
                        val numericEntryList = getSeriesWidgetEntryListValue(data, "vertical_stacked_bar")
                        val horizontalEntryList = mutableStateListOf<List<EntryBar>>()
                        horizontalEntryList.addAll(numericEntryList)
                       // Stacked bars take both data sets from the module properties helpers
                       // instead of the series data helpers. Their entry lists still come from the
                       // series entry helpers.
                       val  stackedData =
                            getModulePropertiesWidgetDataValue(
                                data,
                                detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>, ChartType.BAR,
                               "vertical_stacked_bar"
                            )
                       // The ZChart form of the stacked data becomes oldChartDataSet, just as the
                       // ZChart series data does in the other bar branches.
                       val stackedValueList = getModulePropertiesWidgetDataValueList(
                            data,
                            detailsData.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR,
                           "vertical_stacked_bar"
                        )
                        // ZChart entries for the stacked chart, copied into a snapshot list that
                        // becomes oldEntryList.
                        val horizontalStackedBarEntryList = getSeriesWidgetEntryListValueList(data, "vertical_stacked_bar")
                        val stackedEntryList = mutableStateListOf<List<Entry>>()
                        stackedEntryList.addAll(horizontalStackedBarEntryList)
                        val widgetKpiBannerData = getWidgetKpiBannerData(data)
                        val chatCategory = getAxisCatagory(data)
                        // Like the other axis charts, this branch also stores the new period
                        // object in detailsChartWidget.
                        setState {
                            copy(
                                widgetDetailState = DynamicDataSet(
                                    chartDataSet = stackedData,
                                    oldChartDataSet = stackedValueList,
                                    kpiBannerData = widgetKpiBannerData,
                                    catagory = chatCategory,
                                    entryList = horizontalEntryList,
                                    oldEntryList = stackedEntryList
                                ).let {
                                    WidgetDetailState.Success(
                                        data = it,
                                        listTpoLabel
                                    )
                                },
                                detailsChartWidget = detailsChartWidget.copy(period = periodObject),
                                selectedTimePeriodTitle = periodLabel,
                                selectedTimePeriod = periodKey,isCustomPeriod = isCustom, customJson = customJson
                            )
                        }
                    }

                    else -> Unit
                }
            }
        }else{
            // Reached when the response has no value array, including when the data object itself
            // was missing. Idle replaces any earlier detail state, and the period fields are still
            // updated.
            setState {
                copy(
                    widgetDetailState = WidgetDetailState.Idle , selectedTimePeriodTitle = periodLabel,
                    selectedTimePeriod = periodKey,isCustomPeriod = isCustom, customJson = customJson
                )
            }
        }
    }

}
