/*
 * Starts a report export by posting the request JSON to a URL built around the report id, then
 * maps the reply to an export state. A 200 stores the returned data id in exportDataId and sets
 * Waiting with that same id. A 204 leaves the state unchanged. Any other code, or a failed
 * response, sets Error with the message read from the error body.
 */
package com.zoho.iot.reports

import com.google.gson.JsonObject
import com.zoho.iot.IOTDelegate
import org.json.JSONObject

internal suspend fun ReportsViewModel.exportReportMethod(reportId: String, jsonRequest: JsonObject) {
  val url = "${IOTDelegate.appRoute?.EXPORT_REPORT_DATA}$reportId${IOTDelegate.appRoute?.EXPORT_SUB_MENU}"
  val response = reportRepository.getReportDetails(url,jsonRequest)
  if (response.isSuccessful) {
    when (response.code()) {
      200 -> {
        // The body must be JSON with a data object, since getJSONObject throws if data is absent,
        // while optString gives an empty id when id is missing.
        val responseBody = response.body()?.string().toString()
        val responseObject = JSONObject(responseBody)
        val data = responseObject.getJSONObject("data")
        exportDataId = data.optString("id")

        setState { copy(exportUiState = ReportsContract.ExportUiState.Waiting(data.optString("id"))) }
      }
      204 -> {

      }
      else -> {
        val responseBody = response.errorBody()?.string().toString()
        val errorResponseBody = runCatching { JSONObject(responseBody) }.getOrDefault(JSONObject())
        val errorCode = errorResponseBody.optString("code")
        val message = errorResponseBody.optString("message")

        setState {
          copy(
            exportUiState = ReportsContract.ExportUiState.Error(
              message = message,
            )
          )
        }
      }
    }
  } else {
    // Handle API error responses
    val responseBody = response.errorBody()?.string().toString()
    // A missing or non-JSON error body is read as an empty object, so the Error state carries an
    // empty message.
    val errorResponseBody = runCatching { JSONObject(responseBody) }.getOrDefault(JSONObject())
    val errorCode = errorResponseBody.optString("code")
    val message = errorResponseBody.optString("message")

    setState {
      copy(
        exportUiState = ReportsContract.ExportUiState.Error(
          message = message,
        )
      )
    }
  }
}
