/*
 * Turns each record-detail effect into UI state changes. Alarm action results become error or
 * success toasts. Delete results clear the delete loading flag, and a successful delete also
 * launches the success notice and back navigation. Loading, idle and attachment preview effects
 * change nothing here.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.runtime.MutableState

import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.views.compose_views.ZIotToastState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import records.DeleteUiState

internal fun handleRecordDetailsEffect(
    effect: RecordDetailContract.Effect,
    coroutineScope: CoroutineScope,
    toastState: MutableState<ZIotToastState>,
    showDeleteLoading: MutableState<Boolean>,
    deleteSuccessMsg: String,
    onBackNavigationClick: () -> Unit
) {
    when (effect) {
        is RecordDetailContract.Effect.AlarmActionState -> {
            // Binding the response lets the smart cast expose message on the Error and Success
            // branches.
            when (val response = effect.state) {
                is RecordDetailContract.ResponseState.Error -> {
                    toastState.value = ZIotToastState.Error(response.message)
                }

                RecordDetailContract.ResponseState.Loading -> {

                }

                is RecordDetailContract.ResponseState.Success -> {
                    toastState.value = ZIotToastState.Success(response.message)
                }
            }
        }

        is RecordDetailContract.Effect.DeleteAction -> {
            // Error, Exception and Success all clear showDeleteLoading, so the spinner stops
            // however the delete ends; Loading and Idle leave it unchanged.
            when (effect.deleteUiState) {
                is DeleteUiState.Error -> {
                    showDeleteLoading.value = false
                }

                is DeleteUiState.Exception -> {
                    showDeleteLoading.value = false
                }

                is DeleteUiState.Loading -> {

                }

                DeleteUiState.Idle -> {

                }

                is DeleteUiState.Success -> {
                    showDeleteLoading.value = false
                    // sendDeleteSuccess is a suspend function, so it runs in a new coroutine on
                    // the given scope; the event is sent before navigating back.
                    coroutineScope.launch {
                        sendDeleteSuccess(deleteSuccessMsg, onBackNavigationClick)
                    }
                }
            }
        }

        is RecordDetailContract.Effect.ShowAttachmentPreview -> {

        }
    }
}
