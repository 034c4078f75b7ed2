/*
 * Sealed states for a historic message view, where only Data holds the paged record stream and
 * Error holds a text message.
 */
package com.zoho.iot.models.records

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

sealed class HistoricMessageState {

    data class Data(val messages: Flow<PagingData<RecordsDataModel>>): HistoricMessageState()

    data class Error(val message: String): HistoricMessageState()

    /**
     * Loading, Refreshing and Idle carry no data and work only as state markers.
     */
    data object Loading: HistoricMessageState()

    data object Refreshing: HistoricMessageState()

    data object Idle: HistoricMessageState()
}
