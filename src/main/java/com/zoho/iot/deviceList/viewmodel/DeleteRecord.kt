package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import records.DeleteUiState
import com.zoho.iot.deviceList.viewmodel.deleteRecord as requestRecordDelete

fun DeviceDetailsViewModel.deleteRecord(moduleApiName: String, recordId: String) {
    viewModelScope.launch {
        try {
            // The request adds the record id as the "ids" query, e.g. module "devices", id "42"
            // gives BASE_URL_V1 + "devices?ids=42".
            val url = "${IOTDelegate.appRoute?.BASE_URL_V1}${moduleApiName}"

            val response = deviceRepository.deleteRecord(url, recordId)

            // State and effect are both set, so a persisted state and a one-shot UI event each see
            // the result.
            if (response.isSuccessful) {
                setState {
                    copy(
                        deleteUiState = DeleteUiState.Success
                    )
                }

                setEffect {
                    RecordDetailContract.Effect.DeleteAction(
                        DeleteUiState.Success
                    )
                }
            } else {
                // Error carries the HTTP message and status code for the UI to show.
                setState {
                    copy(
                        deleteUiState = DeleteUiState.Error(
                            response.message(),
                            response.code()
                        )
                    )
                }

                setEffect {
                    RecordDetailContract.Effect.DeleteAction(
                        DeleteUiState.Error(
                            response.message(),
                            response.code()
                        )
                    )
                }
            }

        } catch (e: Exception) {
            Log.e("DeleteRecord", "Error: ${e.message}")

            // Exceptions only emit the effect; deleteUiState keeps its previous value.
            setEffect {
                RecordDetailContract.Effect.DeleteAction(
                    DeleteUiState.Exception(e.message ?: e.toString())
                )
            }
        }
    }
}

/**
 * The request behind the view model's own deleteRecord (a private member of the same name): the
 * extension above, which sets the completion and error states on the given view model.
 */
internal fun deleteRecordRequest(moduleId: String, recordId: String, viewModel: DeviceDetailsViewModel) {
    viewModel.requestRecordDelete(moduleApiName = moduleId, recordId = recordId)
}
