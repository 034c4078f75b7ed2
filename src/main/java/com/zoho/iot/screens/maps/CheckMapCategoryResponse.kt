/*
 * Checks a map-category response for a successful HTTP 200 status and returns nothing.
 */
package com.zoho.iot.screens.maps

import retrofit2.Response

suspend fun checkMapCategoryResponse(mapCategoryResponse: Response<MapCategoryDataClass>) {
    if (mapCategoryResponse.code() == 200 && mapCategoryResponse.isSuccessful) {

    }
}
