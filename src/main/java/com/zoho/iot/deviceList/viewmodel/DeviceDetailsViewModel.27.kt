package com.zoho.iot.deviceList.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.drararex.core.data.Entry
import com.zoho.iot.IOTDelegate
import com.zoho.iot.chartutils.ActivityHelper
import com.zoho.iot.dataExplorer.DataExplorerTabs
import com.zoho.iot.dataExplorer.data.DataExplorerChartData
import com.zoho.iot.dataExplorer.data.DataExplorerSeriesUiState
import com.zoho.iot.dataExplorer.data.ReportSeriesBuilderNwMeta
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class DeviceDetailsViewModel constructor(
    private val context: Context,
    private val deviceRepository: DevicesRepository,
) :
    BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {
    companion object

    /**
     * Builds the data explorer series request from the selected period, tab, chart type and
     * measures, sends it, and stores the parsed result in state.
     */
    private fun fetchReportSeriesBuilder() {
        with(uiState.value as RecordDetailContract.RecordDetailUiState) {
            val selectedState = dataExplorerUiState

            // For a custom range the period title holds JSON whose "custom_range" object is sent
            // as is. Otherwise the period's apiName is sent as the key.
            val range = if (selectedState.selectedPeriod.apiName == "custom_range") {
                JsonParser.parseString(selectedState.selectedPeriod.title).asJsonObject
                    .get("custom_range").asJsonObject
            } else {
                selectedState.selectedPeriod.apiName
            }

            // Non-aggregated requests ask for ascending order, so points come back in time order.
            val timePeriod = if (selectedState.selectedTab == DataExplorerTabs.Aggregated) {
                if (selectedState.selectedPeriod.apiName == "custom_range") {
                    mapOf(
                        "key" to "custom_range",
                        "custom_range" to range,
                    )
                } else {
                    mapOf(
                        "key" to range
                    )
                }
            } else {
                if (selectedState.selectedPeriod.apiName == "custom_range") {
                    mapOf(
                        "key" to "custom_range",
                        "custom_range" to range,
                        "sort_order" to "asc"
                    )
                } else {
                    mapOf(
                        "key" to range,
                        "sort_order" to "asc"
                    )
                }
            }

            viewModelScope.launch {
                val xaxes = buildList {
                    // Assumes the data point list has already loaded. Any other state fails the
                    // cast. This reads the current state, not the snapshot taken before launch.
                    with((uiState.value.dataExplorerUiState.dataPointListResponseState as RecordDetailContract.DataPointListResponseState.Success).data) {
                        measure.filter(SelectableMeasure::isSelected)
                            .forEach {
                                // The aggregation key is sent only in Aggregated mode. entity_idx
                                // 0 refers to the single entry in entities.
                                add(if (selectedState.selectedTab == DataExplorerTabs.Aggregated) {
                                    mapOf(
                                        "id" to it.id,
                                        "name" to it.label,
                                        "type" to it.type,
                                        "entity_idx" to 0,
                                        "aggregation" to it.selectedGroupBy.key,
                                    )
                                } else {
                                    mapOf(
                                        "id" to it.id,
                                        "name" to it.label,
                                        "type" to it.type,
                                        "entity_idx" to 0,
                                    )
                                })
                            }
                    }
                }

                val entities = listOf(
                    mapOf(
                        "instance" to mapOf(
                            "id" to uiState.value.recordId
                        ),
                        "entity" to mapOf(
                            "type" to "module",
                            "info" to mapOf(
                                "module" to mapOf(
                                    "api_name" to uiState.value.module.api_name
                                )
                            )
                        )
                    )
                )

                val yAxis = mapOf(
                    "period" to timePeriod,
                    "measures" to xaxes,
                    "entities" to entities
                )

                val viewConfig = if (selectedState.selectedTab == DataExplorerTabs.Aggregated) {
                    mapOf(
                        "analytics_mode" to "aggregation",
                        "yaxis" to yAxis,
                        "xaxis" to listOf(
                            mapOf(
                                "group_by" to mapOf(
                                    "key" to selectedState.selectedPeriod.groupPeriod.selectedIndex,
                                    "type" to "time",
                                    "sort_order" to "asc"
                                )
                            )
                        )
                    )
                } else {
                    mapOf(
                        "analytics_mode" to if (DataExplorerTabs.Raw == selectedState.selectedTab) "raw" else "live",
                        "yaxis" to yAxis
                    )
                }

                val reportSeriesBuilderJsonMap = mapOf(
                    "reports" to mapOf(
                        "report_type" to "data_explorer",
                        "widget_style" to selectedState.selectedChartType.chartType,
                        "widget_type" to "series",
                        "view_config" to viewConfig
                    )
                )

                // Round-trips the map through Gson to get the JsonObject the repository takes.
                val jsonStr = Gson().toJson(reportSeriesBuilderJsonMap)
                val jsonObj: JsonObject = Gson().fromJson(jsonStr, JsonObject::class.java)

                val reportSeriesBuilderResponse = deviceRepository.getReportSeriesBuilder(
                    IOTDelegate.appRoute?.GET_REPORT_VALUE_DATA!!,
                    "series",
                    "builder",
                    jsonObj
                )

                // Read after the network call, so it reflects the selection at that point.
                val selectedDataPointCount = uiState.value.dataExplorerUiState.selectedDataPointCount

                // Parsing and entry building run off the main thread.
                val processed = withContext(context = Dispatchers.Default) {
                    return@withContext processReportSeriesResponse(
                        response = reportSeriesBuilderResponse,
                        selectedTab = selectedState.selectedTab,
                        selectedDataPointCount,
                    )
                }

                // The result replaces only the series state. The period and tab used for the
                // request were captured before launch.
                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            dataExplorerSeriesUiState = processed
                        )
                    )
                }
            }
        }
    }

    /**
     * Maps the series builder response to Success, Empty or Error. The entry cap applies only on
     * the Raw tab with three selected data points.
     */
    private fun processReportSeriesResponse(
        response: Response<ResponseBody>,
        selectedTab: DataExplorerTabs,
        selectedDpCount: Int,
    )
            : DataExplorerSeriesUiState {

        // 200 when three data points are selected, else 1000.
        val repMaxLengthForRaw = if (selectedDpCount == 3)
            200 else
            1000

        val legendNameWithColorMap = mutableMapOf<String, Int>()

        fun getNewColor(): Int {
            return ActivityHelper.chartColors[legendNameWithColorMap.size % ActivityHelper.chartColors.size]
        }

        // Only a 200 with a body is parsed. A 204 becomes Empty, and every other code, including
        // other 2xx codes, becomes Error.
        return if ((response.code() == 200) && response.body() != null && response.isSuccessful) {
            val seriesNameWithEntriesMap = mutableMapOf<String, MutableList<Entry>>()
            val seriesEntriesList = mutableListOf<MutableList<Entry>>()
            val legendNameList = emptyList<String>().toMutableList()

            // string() consumes the body, so it can be read only this once.
            val jsonObject = response.body()!!.string()
            // Throws if the body is not a JSON object, and nothing here catches it.
            val reportSeriesResponse = JSONObject(jsonObject)
            val gson: ReportSeriesBuilderNwMeta =
                Gson().fromJson(
                    reportSeriesResponse.toString(),
                    ReportSeriesBuilderNwMeta::class.java
                )

            val series = gson.reports_data.value
            val categories = gson.reports_data.categories

            for (s in series) {
                legendNameList.add(s.seriesname)
                val entries = mutableListOf<Entry>()

                Log.e(
                    "rawEnteries",
                    "-- raw entries--  ${selectedTab} ${selectedDpCount}"
                )

                /**
                 * Raw reports with three data points get a limited number of entries
                 **/
                if (selectedTab == DataExplorerTabs.Raw
                    && selectedDpCount == 3
                ) {
                    // Only the first element of s.data is read. Each point is [category, value],
                    // and the value is parsed as a Double, so a non-numeric value throws.
                    for (i in s.data[0]) {
                        // The check runs before each add and the loop never breaks, so every point
                        // is still walked; with the cap of 200 the list stops growing once it has
                        // passed 200 entries.
                        if (entries.size <= repMaxLengthForRaw) {
                            val entry = Entry(
                                arrayOf(
                                    i[0].toString(),
                                    i[1].toString().toDouble()
                                )
                            )
                            entries.add(entry)
                        }
                    }
                } else {
                    for (i in s.data[0]) {
                        val entry2 = Entry(
                            arrayOf(
                                i[0].toString(),
                                i[1].toString().toDouble()
                            )
                        )
                        entries.add(entry2)
                    }
                }

                /** ============================= color code ================================= **/
                (0..22).random()
                seriesNameWithEntriesMap[s.seriesname] = entries
                // getNewColor reads the color map's size before this series is put in, so the
                // first series gets palette index 0, the second index 1, and so on, wrapping
                // modulo the palette size. A repeated series name keeps one map entry, while
                // legendNameList and seriesEntriesList keep both copies.
                legendNameWithColorMap[s.seriesname] = getNewColor()
                seriesEntriesList.add(entries)
                /** ============================= color code ================================= **/
            }

            DataExplorerSeriesUiState.Success(
                dataExplorerChartData = DataExplorerChartData(
                    categories = categories,
                    colorList = seriesEntriesList,
                    legendNameList = legendNameList,
                    seriesNameWithEntryMutableMap = seriesNameWithEntriesMap,
                    legendNameWithColorMap = legendNameWithColorMap,
                )
            )
        } else if ((response.code() == 204)) {
            DataExplorerSeriesUiState.Empty
        } else {
            DataExplorerSeriesUiState.Error(
                responseCode = response.code(),
                responseErrorMessage = "${response.message()}",
            )
        }
    }


}
