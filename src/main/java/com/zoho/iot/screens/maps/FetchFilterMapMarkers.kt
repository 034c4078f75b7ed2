/*
 * Requests one map's markers with a filter, building the path from the customization-map route,
 * the map id and the markers endpoint.
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.IOTDelegate
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun fetchFilterMapMarkers(
    mapId: String,
    repository: MapsRepository,
    filter: String
): Response<ResponseBody> {
    return repository.apiHelper.getMapMarkersWithFilter(
        IOTDelegate.appRoute?.customization_map + "/" + mapId + "/" + IOTDelegate.appRoute?.markersEndPoint,
        filter
    )
}
