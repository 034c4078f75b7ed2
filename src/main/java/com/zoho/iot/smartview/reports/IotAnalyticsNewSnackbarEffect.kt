/*
 * Turns the report's export state into snackbars: a finished export offers a PDF download, a
 * downloaded PDF is saved and offered for opening, a pending export gets a notice, and an error
 * shows its message. Four when blocks test the same exportUiState, so at most one of them acts per
 * call. Each showSnackbar suspends until its snackbar is dismissed or actioned, holding the
 * caller's coroutine meanwhile.
 */
package com.zoho.iot.smartview.reports

import android.content.Context
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import com.zoho.iot.reports.ReportsContract.Event
import com.zoho.iot.reports.ReportsContract.ExportUiState
import com.zoho.iot.reports.ReportsContract.ReportMetaDataState
import com.zoho.iot.reports.ReportsContract.ReportUiState
import com.zoho.iot.utils.IOTUtils

suspend fun iotAnalyticsNewSnackbarEffect(
    uiState: ReportUiState,
    snackbarHostState: SnackbarHostState,
    context: Context,
    onAction: (Event) -> Unit,
) {
    when (val exportUiState = uiState.exportUiState) {
        is ExportUiState.FileId -> {
            // Dismissing the visible snackbar first lets this one show at once instead of queueing
            // behind it.
            snackbarHostState.currentSnackbarData?.dismiss()
            val result = snackbarHostState.showSnackbar(
                message = "Export Completed",
                actionLabel = "DownLoad Pdf",
                duration = SnackbarDuration.Indefinite
            )
            // A dismissal instead of an action tap sends no download event.
            if (result == SnackbarResult.ActionPerformed) {
                onAction(
                    Event.UserDownLoadFile(
                        exportUiState.fileId,
                        exportUiState.exportId
                    )
                )
            }
        }
        else -> {}
    }


    when (val downloadState = uiState.exportUiState) {
        is ExportUiState.DownloadFile -> {

            // Without loaded metadata nothing is saved or shown.
            if (uiState.reportMetaDataState !is ReportMetaDataState.Success){
                return
            }
            val bytesToWrite =  downloadState.pdfUiSate.pdfBytes
            // Null bytes leave pdi null, and then no completion snackbar is shown.
            val pdi = bytesToWrite?.let {
                IOTUtils.savePdfToDownloads(
                    "name",
                    it
                )
            }
            // A null result from the save also ends here.
            if (pdi == null) {
                return
            }
            snackbarHostState.currentSnackbarData?.dismiss()
            val result = snackbarHostState.showSnackbar(
                message = "DownLoad Completed",
                actionLabel = "Open Pdf",
                duration = SnackbarDuration.Indefinite
            )
            if (result == SnackbarResult.ActionPerformed) {
                if (pdi != null) {
                    IOTUtils.openPdfFile(context,pdi)
                }
            }
        }
        else -> {}
    }


    when (uiState.exportUiState) {
        is ExportUiState.Waiting -> {
            // With no action and Indefinite duration, this stays until dismissed, for example by a
            // later call reaching one of the dismiss lines above.
            snackbarHostState.showSnackbar(
                message = "Export in progress. The exported report will also be mailed.",
                duration = SnackbarDuration.Indefinite
            )
        }
        else -> {}
    }


    when (val errorState = uiState.exportUiState) {
        is ExportUiState.Error -> {
            // Short duration lets the error close itself, so no earlier snackbar is dismissed; it
            // waits behind any visible one.
            snackbarHostState.showSnackbar(
                message = errorState.message,
                duration = SnackbarDuration.Short
            )
        }
        else -> {}
    }


}
