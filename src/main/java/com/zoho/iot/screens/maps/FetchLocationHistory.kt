/*
 * Fetches a page of route history for a URL and event type. It sends the period key as a JSON
 * object, and also sends a group key unless groupBy is Empty. The period must be a PeriodRequest,
 * and a non-Empty groupBy must be one too, or the casts throw. The raw response goes to the
 * repository's processHistoryResponse, which builds the returned state.
 */
package com.zoho.iot.screens.maps

import com.google.gson.JsonObject
import com.zoho.iot.networkutils.Requestors
import com.zoho.iot.utils.Log

suspend fun fetchLocationHistory(
    period: Requestors,
    groupBy: Requestors,
    repository: MapsRepository,
    url: String,
    page: Int,
    per_page: Int,
    eventType: String
): LocationHistoryUiState {
    val periodJson = JsonObject()
    val groupJson = JsonObject()
    periodJson.addProperty(
        "key",
        (period as Requestors.PeriodRequest).key
    )

    return if (groupBy is Requestors.Empty) {
        val periodInfo =
            repository.apiHelper.getRouteHistory(
                url,
                page,
                per_page,
                eventType,
                periodJson.asJsonObject
            )

        repository.processHistoryResponse(periodInfo!!)
    } else {
        groupJson.addProperty(
            "key",
            (groupBy as Requestors.PeriodRequest).key
        )
        Log.e("periodJson", "---json--  $periodJson --group json  $groupJson")

        val routeHistory =
            repository.apiHelper.getRouteHistory(
                url,
                page,
                per_page,
                eventType,
                periodJson.asJsonObject,
                groupJson.asJsonObject
            )

        repository.processHistoryResponse(routeHistory!!)
    }
}
