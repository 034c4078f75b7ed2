package com.zoho.iot.smartview.reports

import com.zoho.iot.IOTDelegate
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Fetches the default report data from the API.
 *
 * @param model The `ReportsViewModel` instance that provides access to the `ReportRepository`.
 * @return A response containing the default report data.
 */
suspend fun fetchDefaultReport(model : ReportsViewModel) : Response<ResponseBody> {

    // With a null appRoute the path starts with the text "null".
    val reportApi = IOTDelegate.appRoute?.CUSTOMIZATION_URL + "/reports"

    return model.reportRepository.getDefaultReport(reportApi)
}
