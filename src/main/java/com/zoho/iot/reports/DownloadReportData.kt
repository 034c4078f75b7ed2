/*
 * Downloads an exported report file as PDF bytes and reports progress through the view model
 * state. It first sets a loading DownloadFile state, then replaces it with either a success state
 * holding the bytes or a failure state carrying the error message. Every failed step is raised as
 * an exception, so one catch block builds the failure state.
 */
package com.zoho.iot.reports

import com.zoho.iot.IOTDelegate
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun ReportsViewModel.downloadReportData(fileId: String, exportId: String) {
  try {
    val url =
      with(IOTDelegate.appRoute) {
        "${this?.REPORT_DOWNLOAD_URL}${fileId}"
      }

    // The loading state is set before this request starts, so it stays visible until the
    // success or failure state replaces it.
    setState {
      copy(
        exportUiState = ReportsContract.ExportUiState.DownloadFile(
          pdfUiSate = ReportsContract.PdfUiState(
            isLoading = true,
            pdfBytes = null,
            success = false,
            error = ""
          )
        )
      )
    }

    val response = reportRepository.getDownloadReports(url, exportId)

    if (response.isSuccessful) {
      // A successful status alone is not enough, because a null body, an unreadable body or a
      // zero-length byte array each becomes a failure.
      if (response.body() == null) throw IllegalStateException("Response body is null")
      val bytes = response.body()?.bytes()
        ?: throw IllegalStateException("Empty body")
      if (bytes.isEmpty()) throw IllegalStateException("PDF bytes are empty")

      setState {
        copy(
          exportUiState = ReportsContract.ExportUiState.DownloadFile(
            pdfUiSate = ReportsContract.PdfUiState(
              isLoading = false,
              pdfBytes = bytes,
              success = true,
              error = ""
            )
          )
        )
      }
    } else {
      throw IllegalStateException("HTTP ${response.code()}")
    }

  } catch (e: CancellationException) {
    // Cancellation is rethrown so the coroutine still stops instead of showing a download error.
    throw e
  } catch (e: Exception) {
    setState {
      copy(
        exportUiState = ReportsContract.ExportUiState.DownloadFile(
          pdfUiSate = ReportsContract.PdfUiState(
            isLoading = false,
            pdfBytes = null,
            success = false,
            error = e.message ?: "Download failed"
          )
        )
      )
    }
  }
}
