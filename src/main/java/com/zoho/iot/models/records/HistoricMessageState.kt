package com.zoho.iot.models.records

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

internal sealed class HistoricMessageState {

    /**
     * The flow carries every page, so one Data state covers all loads after the first.
     */
    internal data class Data(val messages: Flow<PagingData<RecordsDataModel>>): HistoricMessageState()

    internal data class Error(val message: String): HistoricMessageState()

    internal data object Loading: HistoricMessageState()

    internal data object Refreshing: HistoricMessageState()

    internal data object Idle: HistoricMessageState()
}
