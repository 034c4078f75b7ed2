/*
 * Turns a report series response into a DataExplorerSeriesUiState through
 * processReportSeriesResponse, passing the selected DP count along with the selected tab, which is
 * the only part of the explorer state that is read.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.dataExplorer.data.DataExplorerSeriesUiState
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import okhttp3.ResponseBody
import retrofit2.Response

fun DeviceDetailsViewModel.proccessed(
    response: Response<ResponseBody>,
    dataExplorerUiState: RecordDetailContract.DataExplorerUiState,
    selectedDP: Int // selected DP count
): DataExplorerSeriesUiState = processReportSeriesResponse(
    response,
    dataExplorerUiState.selectedTab,
    selectedDP
)
