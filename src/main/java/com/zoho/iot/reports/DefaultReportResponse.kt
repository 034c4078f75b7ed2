/*
 * Fetches the default reports from the customization reports endpoint, passing the view model's
 * categoryId only when the UI state's report category type is ReportTypes.category.
 */
package com.zoho.iot.reports

import com.zoho.iot.IOTDelegate
import com.zoho.iot.enums.ReportTypes
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun ReportsViewModel.getDefaultReportResponse(): Response<ResponseBody> {
    var response: Response<ResponseBody>
    // Both branches build the same URL, and only the repository overload differs.
    when (uiState.value.reportCategoryType) {
        ReportTypes.category -> {
            val url = "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/reports"
            response = reportRepository.getDefaultReport(url, categoryId)
        }

        else -> {
            val url = "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/reports"
            response = reportRepository.getDefaultReport(url)
        }
    }
    return response
}
