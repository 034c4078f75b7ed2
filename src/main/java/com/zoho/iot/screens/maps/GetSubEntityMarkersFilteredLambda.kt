/*
 * Wraps a filtered sub-entity marker request as a callable object that sends it through the
 * repository's apiHelper.
 */
package com.zoho.iot.screens.maps

import okhttp3.ResponseBody
import retrofit2.Response

internal class GetSubEntityMarkersFilteredLambda(
    private val modelId: String,
    private val repository: MapsRepository,
    private val url: String,
    private val modelApiName: String,
    private val filter: String,
) {
    suspend operator fun invoke(): Response<ResponseBody> {
        // An empty modelId is left out of the call entirely; a non-empty one is sent along with
        // the module name and the filter.
        return if (modelId.isEmpty()) {
            repository.apiHelper.getMapSubEntitiesWithFilter(
                url = url,
                moduleName = modelApiName,
                filter = filter
            )
        } else {
            repository.apiHelper.getMapSubEntitiesWithFilter(
                url = url,
                moduleName = modelApiName,
                modelId = modelId,
                filter = filter
            )
        }
    }
}
