/*
 * Maps the attachment download state held in the record detail UI state onto three caller-owned
 * Compose flags. On success it hands the downloaded bytes to IOTUtils to be saved and opened. Each
 * branch writes the flags through the set helpers rather than by direct assignment, and Idle and
 * NoNetWork leave every flag untouched. After a success it sends Event.ResetAttachment through
 * onAction, which is the only event this function emits.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zoho.iot.deviceList.contracts.RecordDetailContract.DownLoadUiState
import com.zoho.iot.deviceList.contracts.RecordDetailContract.Event
import com.zoho.iot.deviceList.contracts.RecordDetailContract.RecordDetailUiState
import com.zoho.iot.utils.IOTUtils

internal fun handleAttachmentState(
    detailsUiState: RecordDetailUiState,
    context: Context,
    onAction: (Event) -> Unit,
    attachmentDownloading: MutableState<Boolean>,
    attachmentDownloadErrorDialog: MutableState<Boolean>,
    attachmentError: MutableState<Pair<String, String>>,
) {
    when (val state = detailsUiState.attachmentState) {
        DownLoadUiState.Empty -> {
            setAttachmentDownloading(attachmentDownloading, false)
            setAttachmentDownloadErrorDialog(attachmentDownloadErrorDialog, false)
        }
        is DownLoadUiState.Error -> {
            setAttachmentDownloading(attachmentDownloading, false)
            setAttachmentDownloadErrorDialog(attachmentDownloadErrorDialog, true)
            // A 403 also stores the code as text together with the message in attachmentError, for
            // example Pair("403", message); other codes leave attachmentError as it was.
            if (state.code == 403) {
                setAttachmentError(attachmentError, Pair(state.code.toString(), state.message))
            } else {
                setAttachmentDownloadErrorDialog(attachmentDownloadErrorDialog, true)
            }
        }
        DownLoadUiState.Idle -> Unit
        DownLoadUiState.Loading -> {
            setAttachmentDownloading(attachmentDownloading, true)
        }
        DownLoadUiState.NoNetWork -> Unit
        is DownLoadUiState.Success -> {
            setAttachmentDownloading(attachmentDownloading, false)
            setAttachmentDownloadErrorDialog(attachmentDownloadErrorDialog, false)
            // When pdfBytes is null nothing is saved, and null is what gets passed on to
            // openAllFile.
            val dataFile = if (state.attachmentUiSate.pdfBytes != null) {
                IOTUtils.saveFromDownloads(
                    fileName = state.attachmentUiSate.fileName,
                    content = state.attachmentUiSate.pdfBytes,
                    surFix = state.attachmentUiSate.surFix,
                )
            } else {
                null
            }
            IOTUtils.openAllFile(context, dataFile)
            onAction(Event.ResetAttachment)
        }
    }
}
