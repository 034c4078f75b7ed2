/*
 * Fetches report categories from the customization report-categories endpoint. It adds the view
 * model's categoryId only when the current report category type is ReportTypes.category, and every
 * other type uses the request without a category id.
 */
package com.zoho.iot.reports

import com.zoho.iot.IOTDelegate
import com.zoho.iot.enums.ReportTypes
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun ReportsViewModel.getReportCategoryResponse(): Response<ResponseBody> {
    var response: Response<ResponseBody>
    when (uiState.value.reportCategoryType) {
        ReportTypes.category -> {
            val url = "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/report-categories"
            response = reportRepository.getReportsCategories(url, categoryId)
        }

        else -> {
            val url = "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/report-categories"
            response = reportRepository.getReportsCategories(url)
        }
    }
    return response
}
