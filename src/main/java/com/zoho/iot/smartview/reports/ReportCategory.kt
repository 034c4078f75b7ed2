package com.zoho.iot.smartview.reports

import com.zoho.iot.IOTDelegate
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Fetches report categories from the API.
 *
 * @param model The `ReportsViewModel` instance that provides access to the `ReportRepository`.
 * @return A response containing the report categories data.
 */
suspend fun fetchReportCategory(model : ReportsViewModel) : Response<ResponseBody> {

    // With a null appRoute the path starts with the text "null".
    val reportApi = IOTDelegate.appRoute?.CUSTOMIZATION_URL + "/report-categories"

    return model.reportRepository.getReportsCategories(reportApi)
}
