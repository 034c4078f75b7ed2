/*
 * Holds a tabular report's identity, period and raw JSON config, plus a record count held in
 * Compose state.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState
import org.json.JSONObject

data class ZIotTabularReportWidget(
    val tableName: String,
    val reportId: String,
    val reportIcon: Int,
    val period: PeriodObject,
    val widgetConfig: JSONObject,
    val countState: MutableState<RecordCountUiState>
) : ZIotReportWidget
