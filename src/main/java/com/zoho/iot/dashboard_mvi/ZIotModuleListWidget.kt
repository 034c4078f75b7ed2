/*
 * Bundles a module-list report widget's identifiers, icon, period and module data with a
 * Compose-observable record count state.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotModuleListWidget(
    val tableName:String,
    val reportId:String,
    val reportIcon:Int,
    val period:PeriodObject,
    val countState : MutableState<RecordCountUiState>,
    val moduleData: ModuleData
): ZIotReportWidget
