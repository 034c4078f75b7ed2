package com.zoho.iot.deviceList.contracts

import com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu
import com.zoho.iot.dataExplorer.data.DataPointSelectionMeta
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import records.DeleteUiState

/**
 * Groups the event, effect and state types for the record detail screen, so each screen's contract
 * stays in one place.
 */
class RecordDetailContract {

    sealed class Event : UiEvents {

        data class ChangeChartType(val chart: ChartDropDownMenu) : Event()
        data class ChangeCommandExecutionStateToIdle(val widgetId: String) : Event()
        data class AcknowledgeAlarm(val endpoint: String) : Event()
        data class AssignUser(val userId: String) : Event()

        data object ApplyFilter : Event()
    }

    sealed class DownLoadUiState {
        data object Idle : DownLoadUiState()
        data object Loading : DownLoadUiState()
        /**
         * Error and NoNetWork are separate states, so a lost connection doesn't have to be
         * reported through an error message and code.
         */
        data class Error(val message: String, val code: Int) : DownLoadUiState()

        data class Success(val attachmentUiSate: AttachmentUiState) : DownLoadUiState()

        data object NoNetWork : DownLoadUiState()

        data object Empty : DownLoadUiState()
    }

    /**
     * Effects carry one-shot outcomes such as an alarm action result, a delete result or a preview
     * request, kept apart from the lasting download and data point states.
     */
    sealed class Effect : UiEffect {
        data class AlarmActionState(
            val state: ResponseState
        ) : Effect()

        data class DeleteAction(
            val deleteUiState: DeleteUiState
        ) : Effect()

        data class ShowAttachmentPreview(
            val fileId: String
        ) : Effect()
    }

    sealed interface DataPointListResponseState {
        data object Idle : DataPointListResponseState

        data object Loading : DataPointListResponseState

        data object Empty : DataPointListResponseState

        /**
         * Here the code comes before the message, the reverse of DownLoadUiState.Error, so
         * positional construction must follow each declaration.
         */
        data class Error(val code: Int, val message: String) : DataPointListResponseState

        data class Success(
            val data: DataPointSelectionMeta
        ) : DataPointListResponseState
    }

}
