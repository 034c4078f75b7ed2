/*
 * Groups what a Sigma widget needs: its URL, extension and advanced-option data, global filter
 * string, dashboard context and pass data.
 */
package com.zoho.iot.dashboard_mvi

data class SigmaWidgetDataClass(
	val name: String,
	val id: String,
	val sigmaExtensionData: SigmaExtensionDataClass,
	val url: String,
	val advancedOptionDataClass: AdvancedOptionDataClass,
	val globalFilterData: String,
	val dashboardId : String = "",
	val dashboardName : String = "",
	val widgetId : String = "",
	val sigmaData: DashBoardContract.SigmaPassData
)
