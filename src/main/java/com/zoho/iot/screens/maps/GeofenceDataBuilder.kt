/*
 * Converts a JSON array of geofence objects into a GeofenceUiState. getGeofenceUiState walks the
 * array once and uses each object's type display value to choose Circle or Polygon. It parses each
 * object's coordinate list through getCoordinates and returns the shapes in array order inside
 * GeofenceUiState.Geofence.
 */
package com.zoho.iot.screens.maps

import javax.inject.Singleton

import org.json.JSONArray

@Singleton
class GeofenceDataBuilder {
    fun getGeofenceUiState(geoFenceJsonArray: JSONArray?): GeofenceUiState {
        // A null array and a zero-length array both give Idle, so this method never returns Empty.
        return if (geoFenceJsonArray != null && geoFenceJsonArray.length() > 0) {
            val geofences: List<Geofence> = arrayListOf<Geofence>().also {
                for (index in 0..<geoFenceJsonArray.length()) {
                    val typeJson = geoFenceJsonArray.getJSONObject(index)
                    // getJSONObject and getString throw JSONException when type or its
                    // display_value is missing, so one malformed entry stops the whole parse.
                    val typeString =
                        typeJson.getJSONObject("type").getString("display_value")
                    val coordinates = getCoordinates(
                        typeJson.optJSONArray("coordinates")
                    )
                    // optString returns an empty string for a missing key, so name, colour code
                    // and id are never null.
                    val name = typeJson.optString("name")
                    val colorCode = typeJson.optString("color_code")
                    val id = typeJson.optString("id")
                    // The match is case-sensitive, so any other value, such as "circle" or
                    // "Polygon", becomes a Polygon.
                    val geofence = if (typeString == "Circle") {
                        // optDouble returns NaN when radius is missing or not numeric.
                        val radius = typeJson.optDouble("radius")
                        val unit = typeJson.optJSONObject("unit")?.optString("display_value")
                        Geofence.Circle(
                            id = id,
                            name = name,
                            type = Type(typeString),
                            color_code = colorCode,
                            coordinates = coordinates,
                            radius = radius,
                            unit = GUnit(unit.orEmpty())
                        )
                    } else {
                        Geofence.Polygon(
                            id = id,
                            name = name,
                            type = Type(typeString),
                            color_code = colorCode,
                            coordinates = coordinates
                        )
                    }
                    it.add(geofence)
                }
            }
            GeofenceUiState.Geofence(geofences)
        } else {
            GeofenceUiState.Idle
        }
    }


    /**
     * A null array gives an empty list, and a missing lat or long becomes NaN.
     */
    private fun getCoordinates(coordinatesJsonArray: JSONArray?): List<Coordinate> = arrayListOf<Coordinate>().also {
        if (coordinatesJsonArray != null) {
            for (l in 0..<coordinatesJsonArray.length()) {
                val coordinate = coordinatesJsonArray.getJSONObject(l)
                it.add(
                    Coordinate(
                        lat = coordinate.optDouble("lat"),
                        long = coordinate.optDouble("long")
                    )
                )
            }
        }
    }
}
