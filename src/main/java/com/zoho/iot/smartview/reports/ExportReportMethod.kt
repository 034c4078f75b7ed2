package com.zoho.iot.smartview.reports

import com.google.gson.JsonObject
import com.zoho.iot.IOTDelegate
import com.zoho.iot.utils.Log
import org.json.JSONObject

/**
 * Exports report details by sending a request with the provided report ID and JSON request body.
 *
 * @param reportId The ID of the report to be exported.
 * @param model The `ReportsViewModel instance` to update the UI state.
 * @param jsonRequest The JSON request body containing export parameters.
 */
suspend fun exportReportMethod(reportId: String, model : ReportsViewModel, jsonRequest: JsonObject) {

    // A null appRoute makes each prefix the text "null" instead of failing, so the request goes to
    // a malformed path.
    val exportReportApi = IOTDelegate.appRoute?.EXPORT_REPORT_DATA + reportId + IOTDelegate.appRoute?.EXPORT_SUB_MENU

    val reportDownloadResponse = model.reportRepository.getReportDetails(exportReportApi, bodyRequest = jsonRequest)


    Log.e("success",reportDownloadResponse.raw().toString())
    if (reportDownloadResponse.isSuccessful) {

        when (reportDownloadResponse.code()) {
            200 -> {
                val byteSteam = reportDownloadResponse.body()?.string().toString()
                // A body without a "data" object throws JSONException; nothing here catches it.
                val valuesJsonObject = JSONObject(byteSteam).getJSONObject("data")
                val exportId = valuesJsonObject.optString("id")

                // The export id is kept on the model so a later download can pass it back with the
                // file request.
                model.exportDataId = exportId

                Log.e("exported", valuesJsonObject.optString("id"))
                model.setState {
                    copy(
                        exportUiState = ReportsContract.ExportUiState.Waiting(
                            valuesJsonObject.optString("id")
                        )
                    )
                }
            }
            // A 204 changes no state, so the UI keeps whatever export state it had before.
            204 -> {}
            else -> {
                // An errorBody is not normally set on a successful response, so text that is not
                // JSON falls back to an empty object and an empty message.
                val errorBodyText = reportDownloadResponse.errorBody()?.string().toString()
                val errorJson = runCatching { JSONObject(errorBodyText) }.getOrDefault(JSONObject())
                errorJson.optString("code")
                val errorMessage = errorJson.optString("message")
                model.setState { copy(exportUiState = ReportsContract.ExportUiState.Error(errorMessage)) }
            }
        }
    }else{
        // The server error body is expected to be JSON with a "message" field; a non-JSON body
        // falls back to an empty object and an empty message.
        val error = reportDownloadResponse.errorBody()?.string().toString()
        val json = runCatching { JSONObject(error) }.getOrDefault(JSONObject())
        json.optString("code")
        val errorMsg = json.optString("message")
        model.setState { copy(exportUiState = ReportsContract.ExportUiState.Error(errorMsg)) }
    }

}
