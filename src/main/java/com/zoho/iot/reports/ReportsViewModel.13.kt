package com.zoho.iot.reports

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.drararex.core.data.Entry
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.reports.reportchart.ReportChartData
import com.zoho.iot.reports.reportchart.ReportChartNwMeta
import com.zoho.iot.reports.reportchart.ReportChartSeriesUiState
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class ReportsViewModel :
    BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {

    private fun fetchReportSeriesData(isInitialLoad: Boolean) {

        setState { copy(reportChartSeriesUiState = ReportChartSeriesUiState.Loading) }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val reportId = uiState.value.customViewTextUiState.selectedCVId

                // The initial load sends an empty period and group-by and no analytics mode, so
                // nothing selected in the UI affects the first request.
                val response = if (isInitialLoad) {
                    getReportSeriesDataApi(
                        reportId,
                        "",
                        ""
                    )

                } else {

                    val selectedDateRange = uiState.value.apiPeriod
                    // An explicit API period wins; otherwise the selected time period is used, and
                    // "today" is the fallback when that is empty.
                    val selectedPeriodKey = selectedDateRange?.key ?: uiState.value.selectedTimePeriod.ifEmpty { "today" }
                    val selectedAnalyticsMode = uiState.value.apiSelectedAnalyticsMode
                    val customPeriodInSentence = uiState.value.isClickedCustomPeriod

                    val groupBy: String
                    val period: String
                    Log.e("selectedPeriodKey", "---selectedPeriodKey----${selectedPeriodKey}")
                    if (selectedAnalyticsMode == "raw") {
                        groupBy = ""
                        // With a custom period the key is passed as is, with no wrapping into a
                        // key object; otherwise it is wrapped with ascending sort order, e.g.
                        // "today" becomes {"key":"today","sort_order":"asc"}.
                        period = if (!customPeriodInSentence) {"{\"key\":\"${selectedPeriodKey}\",\"sort_order\":\"asc\"}"}else{selectedPeriodKey}
                    } else {

                        val groupByKey = uiState.value.selectedGroupByKey
                        if (groupByKey.isNotEmpty()) {
                            // Group By - period without sort_order


                            period = if(customPeriodInSentence){selectedPeriodKey}else {"{\"key\":\"${selectedPeriodKey}\"}"}

                            // Grouping is always by time on the selected key, e.g. key "hour"
                            // gives [{"group_by":{"key":"hour","type":"time"}}].
                            groupBy = """[{"group_by":{"key":"${groupByKey}","type":"time"}}]"""
                        } else {
                            // Aggregate - period with sort_order
                            groupBy = ""
                            period = if(customPeriodInSentence){selectedPeriodKey}else {"{\"key\":\"${selectedPeriodKey}\",\"sort_order\":\"asc\"}"}
                        }
                    }

                    getReportSeriesDataApi(
                        reportId,
                        period,
                        groupBy,
                        selectedAnalyticsMode
                    )
                }
                Log.e("seriesrsesponse", "response series ${response}")

                when (response) {
                    is Resource.Success -> {
                        // Parsing runs on the Default dispatcher so the IO thread is not used for
                        // CPU work; the result is applied through setState afterwards.
                        val chartUiState = withContext(Dispatchers.Default) {
                            processReportChartSeriesResponse("${response.result}")
                        }
                        setState {
                            copy(reportChartSeriesUiState = chartUiState)
                        }
                    }

                    is Resource.Failure -> {
                        setState {
                            copy(
                                reportChartSeriesUiState = ReportChartSeriesUiState.Error(
                                    -1,
                                    response.message ?: "Something went wrong"
                                )
                            )
                        }
                    }

                    is Resource.Network -> {
                        setState {
                            copy(
                                reportChartSeriesUiState = ReportChartSeriesUiState.Error(
                                    -1,
                                    "No network available"
                                )
                            )
                        }
                    }
                }

            } catch (e: Exception) {
                Log.e("ReportSeries", "series exception: ${e.message}")
                setState {
                    copy(
                        reportChartSeriesUiState = ReportChartSeriesUiState.Error(
                            -1,
                            e.message ?: "Something went wrong"
                        )
                    )
                }
            }
        }
    }
    /**
     * Returns Empty only when the series list is empty; any parse or shape failure, including a
     * non-numeric value or a point shorter than two items, becomes an Error state instead of
     * throwing.
     */
    fun processReportChartSeriesResponse(responseBody: String): ReportChartSeriesUiState {
        val reportsMap = LinkedHashMap<String, Int>()
        try {
            val root = Gson().fromJson(responseBody, ReportChartNwMeta::class.java)

            val reportsData = root.reports_data
            val values = reportsData.value

            if (values.isEmpty()) {
                return ReportChartSeriesUiState.Empty
            }

            val entries = ArrayList<ArrayList<Entry>>()
            val seriesName = ArrayList<String>()
            val entriesMap = LinkedHashMap<String, ArrayList<Entry>>()

            values.forEach { value ->
                val series = ArrayList<Entry>()
                seriesName.add(value.seriesname)

                // Each point holds its label at index 0 and its value at index 1
                val rawData: List<List<Any>> = value.data[0]
                rawData.forEach { point ->
                    series.add(Entry(point[0].toString(), point[1].toString().toDouble()))
                }

                // Random index in 0..22 for each series
                val randomNumber = (0..22).random()
                // Keyed by series name, so a repeated name overwrites the earlier map entry and
                // color, while entries and seriesName still hold both.
                entriesMap[value.seriesname] = series
                reportsMap[value.seriesname] = randomNumber

                entries.add(series)
            }
            Log.e("categories","chart categories vm ${responseBody}")

            val reportChartData = ReportChartData(
                categories = reportsData.categories,
                entries = entries,
                name = seriesName,
                entryMap = entriesMap,
                colorMap = reportsMap

            )

            return ReportChartSeriesUiState.Success(reportChartData)

        } catch (e: Exception) {
            Log.e("ReportChart", "Error parsing report chart series: ${e.message}")
            return ReportChartSeriesUiState.Error(-1, e.message ?: "Failed to parse chart data")
        }
    }
    /**
     * Succeeds only when every measure that has a period shares the same key and the same custom
     * range; the label of the first one is kept.
     */
    private fun parseAndValidateMeasurePeriods(measureArray: JSONArray?): PeriodValidationResult {

        if (measureArray == null || measureArray.length() == 0) {

            // An absent or empty array gives "-select-" with the default label, unlike the other
            // failure paths, which set the label to "-select-" explicitly.
            return PeriodValidationResult("-select-", isCustomPeriod = false)
        }

        var foundPeriod: String? = null
        var foundPeriodLabel: String? = null
        var foundCustomRangeStart: String? = ""
        var foundCustomRangeEnd: String? = ""

        for (i in 0 until measureArray.length()) {
            try {
                // Non-object items and items without a "period" field are skipped and do not count
                // toward the match.
                val measureObj = measureArray.optJSONObject(i) ?: continue

                if (!measureObj.has("period")) {

                    continue
                }


                val periodObj = measureObj.optJSONObject("period")

                val periodKey = periodObj?.optString("key", "")
                val periodLabel = periodObj?.optString("label", "")
                val customRangeObj = periodObj?.optJSONObject("custom_range")
                val fromObj = customRangeObj?.optJSONObject("from")
                val toObj = customRangeObj?.optJSONObject("to")
                val customRangeFrom = fromObj?.optString("value", "") ?: ""
                val customRangeTo = toObj?.optString("value", "") ?: ""

                // A period field with no usable key, including one that is not an object, rejects
                // the whole array rather than being skipped.
                if (periodKey.isNullOrEmpty()) {

                    return PeriodValidationResult("-select-", "-select-", false, "", "")
                }


                if (foundPeriod == null) {
                    // First valid period found
                    foundPeriod = periodKey
                    foundPeriodLabel = periodLabel
                    foundCustomRangeStart = customRangeFrom
                    foundCustomRangeEnd = customRangeTo


                } else {
                    // Compare with the found period
                    if (foundPeriod != periodKey || customRangeFrom != foundCustomRangeStart || customRangeTo != foundCustomRangeEnd) {

                        return PeriodValidationResult("-select-", "-select-", false, "", "")
                    }
                }

            } catch (e: Exception) {
                Log.e("parseAndValidateMeasurePeriods", "Error parsing measure at index $i: ${e.message}")
                return PeriodValidationResult("-select-", "-select-", false, "", "")
            }
        }

        // Reached with null only when no item had a period field.
        return if (foundPeriod != null) {
            PeriodValidationResult(foundPeriod, foundPeriodLabel ?: "", true, foundCustomRangeStart ?: "", foundCustomRangeEnd ?: "")
        } else {

            PeriodValidationResult("-select-", "-select-", false, "", "")
        }
    }

}
