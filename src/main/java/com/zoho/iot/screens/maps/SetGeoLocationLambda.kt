/*
 * Sends one record's geolocation update. invoke builds the JSON body from the coordinates and
 * record id, then passes it to the repository's apiHelper.
 */
package com.zoho.iot.screens.maps

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParser
import com.zoho.iot.IOTDelegate
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

internal class SetGeoLocationLambda(
    private val latLong: LatLng,
    private val id: String,
    private val moduleApiName: String,
    private val repository: MapsRepository
) {
    suspend operator fun invoke(): Response<ResponseBody> {
        // Body shape for module "devices" and id "42":
        // {"devices":{"geolocation":{"lat":…,"long":…,"alt":""},"id":"42"}}. alt is always an
        // empty string.
        val parent = JSONObject()
        val child = JSONObject()
        val geoLocation = JSONObject()
        geoLocation.put("lat", latLong.latitude)
        geoLocation.put("long", latLong.longitude)
        geoLocation.put("alt", "")
        child.put("geolocation", geoLocation)
        child.put("id", id)

        parent.put(moduleApiName, child)

        // The URL is BASE_URL with moduleApiName appended directly, with no separator added. Gson
        // reparses the org.json text into the JsonObject that apiHelper takes.
        val response = repository.apiHelper.setGeoLocation(
            url = IOTDelegate.appRoute?.BASE_URL + moduleApiName,
            moduleDetails = JsonParser.parseString(parent.toString()).asJsonObject
        )
        return response
    }
}
