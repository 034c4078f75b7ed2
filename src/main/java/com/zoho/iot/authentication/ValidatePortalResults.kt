/*
 * Queries every given base URL for the client portal details of one domain at once and collects
 * one DcResult per URL. Each request runs in its own async on the IO dispatcher within the
 * receiver scope. Results come back in the same order as baseUrls. A URL yields portal data only
 * when a 2xx body has no code field and its data object has a zaid key.
 */
package com.zoho.iot.authentication

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject

// ── Suspending: fire ALL DC requests in parallel ──────────────────────────────

internal suspend fun CoroutineScope.validatePortalResults(
    baseUrls: List<String>,
    domainName: String,
    client: HttpClient,
): List<DcResult> {
    val deferredResults = baseUrls.map { baseUrl ->
        async(Dispatchers.IO) {
            try {
                val urlLink = "$baseUrl/iot/v1/settings/clientportal/getdetails?domain_name=$domainName"
                com.zoho.iot.utils.Log.d("PortalValidation", "Trying DC (parallel): $urlLink")

                val response: HttpResponse = client.get(urlLink)
                val responseStr = response.bodyAsText()
                // The body is parsed before the status check, so a non-JSON body of any status
                // lands in the catch with the parse error's message.
                val json = JSONObject(responseStr)

                when {
                    response.status.value in 200..299 -> {
                        if (json.has("code")) {
                            val msg = json.optString("message", "Unknown error")
                            com.zoho.iot.utils.Log.e("PortalValidation", "DC $baseUrl error: code=${json.optString("code")}")
                            DcResult(baseUrl, null, msg)
                        } else {
                            val data = json.optJSONObject("data")
                            if (data != null && data.has("zaid")) {
                                DcResult(baseUrl, data, null)
                            } else {
                                DcResult(baseUrl, null, "No data in response")
                            }
                        }
                    }
                    else -> {
                        // Falls back to the numeric status when the body has no message; for
                        // example, 503 gives "HTTP 503".
                        val msg = json.optString("message", "HTTP ${response.status.value}")
                        com.zoho.iot.utils.Log.e("PortalValidation", "DC $baseUrl HTTP ${response.status.value}: $responseStr")
                        DcResult(baseUrl, null, msg)
                    }
                }
            } catch (e: Exception) {
                com.zoho.iot.utils.Log.d("PortalValidation", "DC $baseUrl failed: ${e.message}")
                // Any caught exception becomes a failed result, so one failing URL does not stop
                // the others or the awaiting caller.
                DcResult(baseUrl, null, e.message)
            }
        }
    }
    // Wait for ALL requests to complete, then return results
    return deferredResults.map { it.await() }
}
