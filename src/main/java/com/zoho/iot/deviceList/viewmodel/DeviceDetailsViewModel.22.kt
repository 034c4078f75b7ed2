package com.zoho.iot.deviceList.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.dataExplorer.data.DataPointSelectionMeta
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.mvi.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.launch
import org.json.JSONObject
import records.DeleteUiState

@HiltViewModel
class DeviceDetailsViewModel @Inject constructor(
    @param:Named("DevicesRepository") val deviceRepository: DevicesRepository,
    @param:Named("CommentsRepository") private val commentsRepository: CommentsRepository,
    @param:Named("SystemMetricsRepository") private val systemMetricsRepository: SystemMetricsRepository,
    @param:Named("FieldsMetaRepository") private val fieldsMetaRepository: FieldsMetaRepository,
    val iotProvider: IOTFeatureProvider,
    @param:Named("MultiUserRepository") private val multiUserRepository: MultiUserRepository,
    application: Application
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>(
    RecordDetailContract.RecordDetailUiState()
) {

    private lateinit var recordId: String

    private lateinit var apiName: String

    private fun deleteRecord(recordId: String, moduleApiName: String) {
        setState { copy(deleteUiState = DeleteUiState.Loading) }

        viewModelScope.launch {
            // Completion and error states are left to deleteRecordRequest, which receives this
            // view model to update them.
            deleteRecordRequest(moduleId = moduleApiName, recordId = recordId, viewModel = this@DeviceDetailsViewModel)
        }
    }

    private suspend fun getDownloadAttachment(fileName: String, fileId: String, surfix: String) {
        // Reads apiName and recordId, so both lateinit fields must be assigned before a download,
        // or access throws.
        val url = IOTDelegate.appRoute?.BASE_URL_V1 + apiName + "/" + recordId + "/Attachments/" + fileId
        val response = deviceRepository.fetchDownLoadFile(url)

        when {
            response.code() == 200 && response.body() != null && response.isSuccessful -> {
                // bytes() reads the whole attachment into memory before it is placed in state.
                val byteArray = response.body()!!.bytes()
                setState {
                    copy(downloadUiState = RecordDetailContract.DownLoadUiState.Success(
                        RecordDetailContract.AttachmentUiState(byteArray = byteArray, attachmentName = fileName, surfix)
                    ))
                }
            }
            response.code() == 400 || response.code() == 403 -> {
                val errorBody = response.errorBody()?.string() ?: ""
                // With an empty error body no state is set here, so downloadUiState keeps whatever
                // value it held before.
                if (errorBody.isNotEmpty()) {
                    val jsonObject = JSONObject(errorBody)
                    val code = jsonObject.optString("code")
                    val message = jsonObject.optString("message")
                    val popupInfo = jsonObject.optJSONObject("popup_info")
                    val title = popupInfo?.optString("title")

                    // Code RESOURCE_NOT_AVAILABLE is always reported as 403, even when the
                    // response status was 400; other codes keep the real status.
                    if (code == "RESOURCE_NOT_AVAILABLE") {
                        setState { copy(downloadUiState = RecordDetailContract.DownLoadUiState.Error(message , 403)) }
                    } else {
                        setState { copy(downloadUiState = RecordDetailContract.DownLoadUiState.Error(message, response.code())) }
                    }
                }
            }
            else -> {
                setState { copy(downloadUiState = RecordDetailContract.DownLoadUiState.Error(response.message(), response.code())) }
            }
        }
    }

    private fun fetchStreamId() {
        viewModelScope.launch {
            setState { copy(connectCommentUiState = RecordDetailContract.ConnectCommentUiState.Loading) }
            try {
                val response = deviceRepository.getStreamId(getRecordId(), "module", "details" , getApiName())
                when {
                    response.code() == 200 && response.isSuccessful && response.body() != null -> {
                        // An empty body becomes JSONObject(""), which throws and is turned into an
                        // Error state by the catch below.
                        val json = JSONObject(response.body()?.string() ?: "")
                        val dataObj = json.optJSONObject("data")
                        if (dataObj != null) {
                            // Missing network_id or stream_id still yields Success, with an empty
                            // string in that slot.
                            val networkId = dataObj.optString("network_id", "")
                            val streamId = dataObj.optString("stream_id", "")
                            setState { copy(connectCommentUiState = RecordDetailContract.ConnectCommentUiState.Success(networkId, streamId)) }
                        } else {
                            setState { copy(connectCommentUiState = RecordDetailContract.ConnectCommentUiState.Error("Invalid response: missing data")) }
                        }
                    }
                    else -> {
                        // Falls back to the HTTP status message when the server sent no error
                        // body.
                        val errorBody = response.errorBody()?.string() ?: response.message()
                        setState { copy(connectCommentUiState = RecordDetailContract.ConnectCommentUiState.Error(errorBody)) }
                    }
                }
            } catch (e: Exception) {
                setState { copy(connectCommentUiState = RecordDetailContract.ConnectCommentUiState.Error(e.message ?: "Unknown error")) }
            }
        }
    }

    companion object {

        private fun changeMeasureGroupByState(
            measure: com.zoho.iot.dataExplorer.data.SelectableMeasure,
            stats: List<WidgetData>,
            meta: DataPointSelectionMeta,
            event: RecordDetailContract.Event,
            current: RecordDetailContract.RecordDetailUiState
        ) = current.copy(
            dataExplorerUiState = current.dataExplorerUiState.copy(
                selectedMeasure = measure.copy(
                    groupBy = measure.groupBys.find { it.label == (event as RecordDetailContract.Event.ChangeMeasureGroupBy).groupBy }!!
                ),
                dataPointListResponseState = RecordDetailContract.DataPointListResponseState
                    .Success(
                        DataPointSelectionMeta(
                            widgetDataList = stats,
                            period = meta.period
                        )
                    )
            )
        )

    }

}
