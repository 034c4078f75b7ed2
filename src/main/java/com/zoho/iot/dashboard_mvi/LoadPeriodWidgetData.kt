/*
 * Fetches one widget's data for a single period and folds the outcome into the dashboard state.
 * getWidgetDataWithPeriod returns a Resource. Each branch except Loading re-reads the current
 * Success widget list and passes it to the chartutils builder for that outcome: error, no data, no
 * network or success. It then stores the state that builder returns, together with the current
 * filter string. Nothing is fetched or changed unless the dashboard is already in Success state.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.chartutils.errorDataPeriodReturn
import com.zoho.iot.dashboard_mvi.chartutils.noDataPeriodReturn
import com.zoho.iot.dashboard_mvi.chartutils.noNetworkReturn
import com.zoho.iot.dashboard_mvi.chartutils.successPeriodData
import com.zoho.iot.networkutils.ktor.Resource
import org.json.JSONObject

suspend fun DashBoardViewModel.loadPeriodWidgetData(
    periodLabel: String,
    period: String,
    aWidget: ZIotWidget
) {
    // PeriodObject carries the label and the period, with two empty strings. It goes to the error,
    // no-data and success builders, but not to noNetworkReturn, which only gets isPeriod.
    val periodObject = PeriodObject( periodLabel, "", "", period)
    val currentWidgetState = uiState.value.dashBoardWidgetState
    // Only a dashboard that is already showing widgets is updated; otherwise no request is sent.
    if (currentWidgetState !is DashBoardContract.DashBoardWidgetState.Success) return

    val isPeriod = true
    // A fresh empty list, created on each call, is passed to the error, no-data and success
    // builders.
    val newWidgetList = arrayListOf<ZIotWidget>()
    when (val result = getWidgetDataWithPeriod(
        aWidget,
        period,
        periodLabel,
        filterStringState.value,
        aWidget.widgetType
    )) {
        is Resource.Failure -> {
            val exception = result.exception
            // The state is read again after the suspending request; if it is no longer Success the
            // update is skipped.
            val oldState = uiState.value.dashBoardWidgetState as? DashBoardContract.DashBoardWidgetState.Success ?: return
            val updatedState = errorDataPeriodReturn(
                aWidget,
                newWidgetList,
                oldState.data,
                exception,
                result,
                periodObject
            )
            setState {
                copy(
                    dashBoardWidgetState = updatedState,
                    filterValue = filterStringState.value,
                )
            }
        }

        // Loading carries no result here, so the state is left unchanged.
        Resource.Loading -> {}
        Resource.NoData -> {
            val oldState = uiState.value.dashBoardWidgetState as? DashBoardContract.DashBoardWidgetState.Success ?: return
            val updatedState = noDataPeriodReturn(
                aWidget,
                newWidgetList,
                oldState.data,
                periodObject
            )
            setState {
                copy(
                    dashBoardWidgetState = updatedState,
                    filterValue = filterStringState.value,
                )
            }
        }

        is Resource.Network -> {
            val oldState = uiState.value.dashBoardWidgetState as? DashBoardContract.DashBoardWidgetState.Success ?: return
            val updatedState = noNetworkReturn(
                aWidget,
                oldState.data,
                isPeriod
            )
            setState {
                copy(
                    dashBoardWidgetState = updatedState,
                    filterValue = filterStringState.value,
                )
            }
        }

        is Resource.Success -> {
            // The result is converted to a string and parsed again. A malformed body makes the
            // JSONObject constructor throw JSONException before any state change.
            val responseObject = JSONObject(result.result.toString())
            // This is the same recheck as in the other branches, written as an is-check followed
            // by a cast.
            if (uiState.value.dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success)
                run {
                    val oldState = uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success
                    val updatedState = successPeriodData(
                        aWidget,
                        responseObject,
                        newWidgetList,
                        oldState.data,
                        isPeriod,
                        periodObject
                    )
                    setState {
                        copy(
                            dashBoardWidgetState = updatedState,
                            filterValue = filterStringState.value,
                        )
                    }

                }
        }
    }
}
