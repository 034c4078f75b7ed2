package com.zoho.iot.smartview.reports

import com.zoho.iot.IOTDelegate

/**
 * Downloads report data file for the given report file ID.
 *
 * @param fileId The unique ID of the file to download.
 * @param model The `ReportsViewModel` instance that manages the UI state.
 * @param exportId The export ID associated with the file.
 */
suspend fun downloadReportData(fileId: String, model: ReportsViewModel, exportId: String) {
    // If appRoute is null, the nullable string concatenation yields the text "null" followed by
    // fileId, so the request still goes out.
    val downLoadReportApi = IOTDelegate.appRoute?.REPORT_DOWNLOAD_URL + fileId

    // Loading is set before the repository call, so the spinner shows while the request is in flight.
    model.setState { copy(exportUiState = ReportsContract.ExportUiState.DownloadFile(ReportsContract.PdfUiState(isLoading = true))) }
    val reportDownloadResponse = model.reportRepository.getDownloadReports(downLoadReportApi, exportId = exportId)

    if (reportDownloadResponse.isSuccessful) {

        try {
            // The whole body is read into memory; a null body throws here and lands in the catch
            // as an error state.
            val byteSteam = reportDownloadResponse.body()!!.bytes()

            model.setState {
                copy(
                    exportUiState = ReportsContract.ExportUiState.DownloadFile(
                        ReportsContract.PdfUiState(
                            isLoading = false,
                            pdfBytes = byteSteam,
                            success = true
                        )
                    )
                )
            }


        } catch (exception: Exception) {

            model.setState {
                copy(
                    exportUiState = ReportsContract.ExportUiState.DownloadFile(
                        ReportsContract.PdfUiState(
                            isLoading = false,
                            success = false,
                            error = exception.message.toString()
                        )
                    )
                )
            }


        }

    } else {
        model.setState {
            copy(
                exportUiState = ReportsContract.ExportUiState.DownloadFile(
                    ReportsContract.PdfUiState(
                        isLoading = false,
                        success = false,
                        error = reportDownloadResponse.message()
                    )
                )
            )
        }
    }
}
