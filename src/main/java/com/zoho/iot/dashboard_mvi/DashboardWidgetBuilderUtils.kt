/*
 * Top-level helper that takes a widget together with a widget state from DashBoardContract.
 */
package com.zoho.iot.dashboard_mvi

fun updateNoDataForWidgets(aWidget: ZIotWidget, dashBoardWidgetState: DashBoardContract.DashBoardWidgetState) {

}
