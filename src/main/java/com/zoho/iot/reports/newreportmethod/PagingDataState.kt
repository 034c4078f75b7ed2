/*
 * Sealed paging states where only Success (a TableState) and Error (a message) carry data, so a
 * when over them can be exhaustive.
 */
package com.zoho.iot.reports.newreportmethod

sealed class PagingDataState {
    data object Loading : PagingDataState()
    data object Idle : PagingDataState()
    data object NoNetWork : PagingDataState()
    data class Success(
        val data: TableState,
    ) : PagingDataState()
    data class Error(
        val errorMessage: String,
    ) : PagingDataState()
}
