/*
 * Loads one widget's data for a chosen period and writes the resulting widget state into the
 * record detail overview dashboard. Nothing happens unless the dashboard widget state is already
 * Success. The data is fetched through getWidgetDataWithPeriod. Each Resource outcome (success, no
 * data, failure, no network) is then mapped through a chartutils helper, which takes the current
 * Success data and returns a new widget state. That state is stored with setState, and a Loading
 * result leaves the state as it was.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardWidgetState.Success
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.chartutils.errorDataPeriodReturn
import com.zoho.iot.dashboard_mvi.chartutils.noDataPeriodReturn
import com.zoho.iot.dashboard_mvi.chartutils.noNetworkReturn
import com.zoho.iot.dashboard_mvi.chartutils.successPeriodData
import com.zoho.iot.deviceList.contracts.RecordDetailContract.RecordDetailUiState
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.Log
import org.json.JSONObject

suspend fun DeviceDetailsViewModel.loadPeriodWidgetData(
    periodLabel: String,
    period: String,
    aWidget: ZIotWidget,
) {
    // Passed to the success, no-data and error helpers so the new state carries the chosen period;
    // the no-network helper does not receive it.
    val periodObject =
        PeriodObject(periodLabel, "", "", period)
    Log.e("period_Value", period)
    // Read before the fetch; any state other than Success ends the call without fetching.
    val widgetState = (uiState.value as RecordDetailUiState).overviewDashboardUiState.dashBoardWidgetState

    when (widgetState) {
        is Success -> {
            // A new empty list each call, handed to every helper except the no-network one.
            val list = mutableListOf<ZIotWidget>()
            val recordId = (uiState.value as RecordDetailUiState).recordId
            // Suspends until the request completes, and uiState may change meanwhile. For that
            // reason each branch re-reads it and returns early if it is no longer Success.
            when (val aResponse =
                getWidgetDataWithPeriod(aWidget, recordId, period, periodLabel, aWidget.widgetType)) {
                is Resource.Success -> {
                    // The result is turned into a string and parsed again. The JSONObject
                    // constructor throws JSONException unless that string is a JSON object.
                    val jsonResult = aResponse.result.toString()
                    val jsonObject = JSONObject(jsonResult)
                    // uiState is re-read after the suspending fetch; if the state left Success
                    // meanwhile the update is skipped, so the boolean argument is always true here.
                    val dashBoardWidgetState =  successPeriodData(
                        aWidget,
                        jsonObject,
                        list,
                        ((uiState.value as RecordDetailUiState).overviewDashboardUiState.dashBoardWidgetState as? Success)?.data ?: return,
                        (uiState.value as RecordDetailUiState).overviewDashboardUiState.dashBoardWidgetState is Success,
                        periodObject
                    )
                    // The copy lambda replaces only dashBoardWidgetState inside
                    // overviewDashboardUiState and keeps the other fields.
                    setState {
                        copy(
                            overviewDashboardUiState = overviewDashboardUiState.copy(
                                dashBoardWidgetState = dashBoardWidgetState
                            )
                        )
                    }
                }

                Resource.NoData -> {
                    // Built from the widget data as it is now, so updates that other widgets made
                    // during the fetch are kept.
                    val dashBoardWidgetState =  noDataPeriodReturn(
                        aWidget,
                        list,
                        ((uiState.value as RecordDetailUiState).overviewDashboardUiState.dashBoardWidgetState as? Success)?.data ?: return,
                        periodObject
                    )
                    setState {
                        copy(
                            overviewDashboardUiState = overviewDashboardUiState.copy(
                                dashBoardWidgetState = dashBoardWidgetState
                            )
                        )
                    }
                }

                is Resource.Failure -> {
                    val exception = aResponse.exception
                    // Both the exception and the whole Failure resource go to the helper.
                    val dashBoardWidgetState =  errorDataPeriodReturn(
                        aWidget,
                        list,
                        ((uiState.value as RecordDetailUiState).overviewDashboardUiState.dashBoardWidgetState as? Success)?.data ?: return,
                        exception,
                        aResponse,
                        periodObject
                    )
                    setState {
                        copy(
                            overviewDashboardUiState = overviewDashboardUiState.copy(
                                dashBoardWidgetState = dashBoardWidgetState
                            )
                        )
                    }
                }

                // No state update for an in-progress result.
                Resource.Loading -> {

                }

                is Resource.Network -> {
                    // The boolean is always true here, because the preceding early return exits
                    // when the state is not Success.
                    val dashBoardWidgetState =  noNetworkReturn(
                        aWidget,
                        ((uiState.value as RecordDetailUiState).overviewDashboardUiState.dashBoardWidgetState as? Success)?.data ?: return,
                        (uiState.value as RecordDetailUiState).overviewDashboardUiState.dashBoardWidgetState is Success
                    )

                    setState {
                        copy(
                            overviewDashboardUiState = overviewDashboardUiState.copy(
                                dashBoardWidgetState = dashBoardWidgetState
                            )
                        )
                    }
                }
            }
        }

        else -> {}

    }
}
