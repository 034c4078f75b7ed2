package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.chartutils.errorDataReturn
import com.zoho.iot.dashboard_mvi.chartutils.noDataReturn
import com.zoho.iot.dashboard_mvi.chartutils.noNetworkReturn
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Handlers that update the dashboard widget state for a widget with no data,
// a failed response, or no network.
class DashBoardViewModel : BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {

    /**
     * Does nothing unless the current widget state is Success, so a no-data result arriving in any
     * other state is dropped.
     */
    private suspend fun handleNoData(aWidget: ZIotWidget) {
        val dashBoardWidgetState = uiState.value.dashBoardWidgetState
        if (dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
            val data=
                noDataReturn(aWidget, dashBoardWidgetState.data, true)
            // Only setState runs on the main dispatcher; the new state was built beforehand from
            // the state read above, on the caller's dispatcher.
            withContext(Dispatchers.Main) {
                setState {
                    copy(dashBoardWidgetState = data)
                }
            }
        }
    }

    /**
     * Same Success-only rule as handleNoData; both the exception and the whole response are passed
     * on.
     */
    private suspend fun handleFailure(aWidget: ZIotWidget, response: Resource.Failure) {
        val widgetError = response.exception

        val dashBoardWidgetState = uiState.value.dashBoardWidgetState
        if (dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
            val newDataMap = errorDataReturn(aWidget, dashBoardWidgetState.data, widgetError,true,response)
            withContext(Dispatchers.Main) {
                setState {
                    copy(dashBoardWidgetState = newDataMap)
                }
            }
        }
    }

    /**
     * Same Success-only rule; any other state is left unchanged.
     */
    private suspend fun handleNetwork(aWidget: ZIotWidget) {
        var dashBoardWidgetState = uiState.value.dashBoardWidgetState
        if (dashBoardWidgetState is DashBoardContract.DashBoardWidgetState.Success) {
            val newDataMap=noNetworkReturn(aWidget, dashBoardWidgetState.data,true)
            withContext(Dispatchers.Main) {
                setState {
                    copy(dashBoardWidgetState = newDataMap)
                }
            }
        }
    }

}
