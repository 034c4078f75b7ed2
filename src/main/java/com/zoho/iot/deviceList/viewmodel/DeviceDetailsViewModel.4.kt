package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.models.ConnectionStatus
import com.zoho.iot.models.Status
import com.zoho.iot.models.records.IRecordDetailHeaderUiState
import com.zoho.iot.models.records.LiveMessageData
import com.zoho.iot.models.records.RecordDetailsHeaderData
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ConnectionState
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class DeviceDetailsViewModel :
    BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    /**
     * Must be assigned before detailsInitWorks runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var liveMessageFlow: MutableStateFlow<LiveMessageData?>

    fun updateBusinessCardConnectionStatus(
        connectionState: Status,
        reason: ConnectionStatus
    ) {
        Log.e("liveData", "status $connectionState $reason")
        // Connection updates are dropped while the header is not yet Data. Inside, headerData is
        // cast to SimpleRecordDetailHeader, so any other header type throws ClassCastException.
        if (uiState.value.headerUiState is IRecordDetailHeaderUiState.Data) {
            setState {
                copy(
                    headerUiState = (headerUiState as IRecordDetailHeaderUiState.Data).copy(
                        headerData = ((headerUiState as IRecordDetailHeaderUiState.Data).headerData as RecordDetailsHeaderData.SimpleRecordDetailHeader).copy(
                            connectionState = connectionState,
                            connectionReason = reason
                        )
                    )
                )
            }
        }
    }

    private suspend fun getReportMeta() {
        if (IOTUtils.isInternetAvailable()) {
            setState { copy(hasInternet = ConnectionState.Available) }
            viewModelScope.launch { }
        } else {
            setState { copy(hasInternet = ConnectionState.Unavailable) }
        }
    }

    private fun detailsInitWorks() {
        // Offline, only the flag is set; no details are loaded and no live messages are collected.
        if (IOTUtils.isInternetAvailable()) {
            setState { copy(hasInternet = ConnectionState.Available) }

            fetchStreamId()
            viewModelScope.launch {
                // coroutineScope waits for loadDetails and any children it starts, so
                // callModuleMetaApi only runs after the details are loaded.
                coroutineScope {
                    loadDetails()
                }
                callModuleMetaApi()
            }
            // Each incoming live message is put in front of the ones already shown
            liveMessageFlow.onEach {
                // A null value, such as an empty StateFlow start, adds nothing to the list.
                it?.let { liveMessageData ->
                    setState {
                        copy(
                            messageUiState = messageUiState.copy(
                                liveMessageUiState = messageUiState.liveMessageUiState.copy(
                                    liveMessages = mutableListOf<LiveMessageData>().apply {
                                        add(liveMessageData)
                                        addAll(messageUiState.liveMessageUiState.liveMessages)
                                    }
                                )
                            )
                        )
                    }
                }
            }.launchIn(viewModelScope)
        } else setState { copy(hasInternet = ConnectionState.Unavailable) }
    }
}
