/*
 * Bundles a module's identifiers and view mode with its records, model, tab menu and cvData.
 */
package com.zoho.iot.dashboard_mvi

data class NavigationModuleDetailsData(
    val apiName: String,
    val label: String,
    val type: String,
    val records: RecordData,
    val viewMode: String,
    val model: ModelData,
    val tabMenu: TabMenu,
    val cvData: CvData
)
