package com.zoho.iot.reports

import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.newreportmethod.ZIotReport

/**
 * ViewModel for the reports screen; binds the contract's events, one-shot effects and UI state to
 * the base MVI view model, which owns their dispatch.
 */
class ReportsViewModel : BaseViewModel<
    ReportsContract.Event,
    ReportsContract.Effect,
    ReportsContract.ReportUiState
>() {

    /** Bundles a report's data builder with its period, style, x-axis and analytics settings. */
    data class Parsed(
        val reportDataBuilder: ZIotReport,
        val infoMeta: ReportsContract.InfoMeta,
        val periodKey: String,
        val periodLabel: String,
        val widgetStyle: String = "",
        val hasXAxis: Boolean = false,
        val analyticsMode: String = "",
        val apiXAxisGroupBy: ReportsContract.ApiXAxisGroupBy? = null,
        val apiPeriod: ReportsContract.ApiPeriod? = null
    )
}
