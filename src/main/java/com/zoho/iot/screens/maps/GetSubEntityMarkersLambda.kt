/*
 * Wraps an unfiltered sub-entity marker request as a callable object that sends it through the
 * repository's apiHelper.
 */
package com.zoho.iot.screens.maps

import okhttp3.ResponseBody
import retrofit2.Response

internal class GetSubEntityMarkersLambda(
    private val modelId: String,
    private val repository: MapsRepository,
    private val url: String,
    private val modelApiName: String
) {
    suspend operator fun invoke(): Response<ResponseBody> {
        // modelId is sent only when it is non-empty; otherwise the request names just the module.
        return if (modelId.isEmpty()) {
            repository.apiHelper.getMapSubEntities(
                url = url,
                moduleName = modelApiName
            )
        } else {
            repository.apiHelper.getMapSubEntities(
                url = url,
                moduleName = modelApiName,
                modelId = modelId
            )
        }
    }
}
