package com.zoho.iot.reports

import androidx.lifecycle.viewModelScope
import com.zoho.iot.R
import com.zoho.iot.gobalNotification.global_banner_ui.ForceDialogTriggerEventController
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

// This excerpt holds part 3 of the ReportsViewModel class. It loads report data in a
// coroutine, applies the result to the UI state, and maps a widget style to a chart type.
// Members used here but declared in other parts:
//   fun getSelectedCvId(): String
//   private suspend fun getReportDataValueApi(reportId: String, page: Int, perPage: Int, analyticsMode: String, period: String, groupBy: String): Resource<*>
//   private fun logViewDataResponse(tag: String, result: Any?)
//   class Parsed
class ReportsViewModel : BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {

    /**
     * Empty means no view is selected yet; the loader then falls back to the custom view chosen in
     * the UI state.
     */
    private var selectedCvId: String = ""

    private fun getReportDataCall(
        metaConfig: JSONObject,
        pageCountData: Int,
        perPageData: Int,
        reportType: String,
        period: String,
        groupBy: String,
        analyticsMode: String,
    ) {
        // The whole load runs on the IO dispatcher, so every setState below is issued from a
        // background thread rather than the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            setState {
                copy(isTableDataLoaded = false)
            }
            val cvId = getSelectedCvId()
            // Fall back to the custom view chosen in the UI when none is selected yet.
            val reportCvId = cvId.ifEmpty {
                uiState.value.customViewTextUiState.selectedCVId
            }

            val result = getReportDataValueApi(reportCvId, pageCountData, perPageData, analyticsMode, period, groupBy)

            when (result) {
                is Resource.Failure -> {
                    // Every failure code is forwarded to the global dialog controller before the
                    // table state is set, so a forced dialog can appear even when the table only
                    // shows an error.
                    ForceDialogTriggerEventController.sendEvent(result.code)
                    // Both branches set the same Error state and return; the pattern code gets no
                    // separate handling here.
                    if (result.code == "INVALID_URL_PATTERN") {
                        setState { copy(isTableLoading = false, reportTableUiState = ReportsContract.ReportTableUiState.Error(result.message, result.statusCode, result.code)) }
                        return@launch
                    }
                    setState {
                        copy(isTableLoading = false, reportTableUiState = ReportsContract.ReportTableUiState.Error(result.message, result.statusCode, result.code))
                    }
                    return@launch
                }
                // A Loading result leaves the state untouched, so isTableDataLoaded stays false
                // and isTableLoading keeps whatever value it had.
                Resource.Loading -> return@launch
                is Resource.Network -> { setState { copy(isTableLoading = false, reportTableUiState = ReportsContract.ReportTableUiState.NoNetWork) }; return@launch }
                is Resource.NoData -> { setState { copy(isTableLoading = false, reportTableUiState = ReportsContract.ReportTableUiState.Empty) }; return@launch }
                is Resource.Success -> {
                    // The tag only labels the log entry: a non-blank groupBy marks the response as
                    // sorted, for example groupBy "day" logs under "view-data[sort]".
                    val sortingType = if (groupBy.isNotBlank()) "view-data[sort]" else "view-data[default]"
                    logViewDataResponse(sortingType, result.result)
                    // Parsing and applying run as two separate steps, so the UI state is only
                    // touched once parsing has finished.
                    val parsed = withContext(Dispatchers.IO) {
                        parseReportResponse(metaConfig, result, reportType)
                    }
                    withContext(Dispatchers.IO) {
                        applyParsed(parsed)
                    }
                }
            }
        }
    }

    /**
     * Unknown styles return null, and matching is exact and case-sensitive, so "Line" or " line"
     * also give null.
     */
    fun mapWidgetStyleToChartType(
        widgetStyle: String,
    ): com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu? =
        when (widgetStyle) {
            "single_axis"   -> com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu("Combined Chart", "Combined Chart", "single_axis", R.drawable.combined_chart)
            "horizontal_bar"-> com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu("Bar Chart",      "Bar Chart",      "horizontal_bar", R.drawable.horizontal_chart)
            "vertical_bar"  -> com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu("Column Chart",   "Column Chart",   "vertical_bar", R.drawable.column_chart)
            "area"          -> com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu("Area Chart",     "Area Chart",     "area", R.drawable.area_chart)
            "line"          -> com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu("Line Chart",     "Line Chart",     "line", R.drawable.line_chart)
            else -> null
        }
}
