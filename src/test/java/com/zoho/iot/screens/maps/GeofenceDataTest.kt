/*
 * Runs a geofences JSON array through GeofenceDataBuilder.getGeofenceUiState. It checks that the
 * result is a Geofence state holding a circle and a polygon in input order, with radius, unit and
 * coordinates carried over. An empty or null array gives Idle.
 */
package com.zoho.iot.screens.maps

import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Maps: a record's geofences response into the shapes the map draws. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GeofenceDataTest {

    @Test
    fun geofencesBecomeCirclesAndPolygons() {
        val state = GeofenceDataBuilder().getGeofenceUiState(JSONArray("""[
            {"id":"g1","name":"Depot","color_code":"#f00","type":{"display_value":"Circle"},
             "radius":250.5,"unit":{"display_value":"m"},"coordinates":[{"lat":12.9,"long":80.2}]},
            {"id":"g2","name":"Yard","type":{"display_value":"circle"},
             "coordinates":[{"lat":1,"long":2},{"lat":3}]}]"""))
        val fences = (state as GeofenceUiState.Geofence).geofences
        val depot = fences[0] as Geofence.Circle
        // A delta of 0.0 requires 250.5 to come through exactly.
        assertEquals(250.5, depot.radius, 0.0)
        assertEquals(GUnit("m"), depot.unit)
        assertEquals(listOf(Coordinate(12.9, 80.2)), depot.coordinates)
        // Only an exact "Circle" is a circle; a missing longitude stays NaN.
        val yard = fences[1] as Geofence.Polygon
        assertEquals("Yard", yard.name)
        assertTrue(yard.coordinates[1].long.isNaN())

        // Both an empty array and null give the same Idle state.
        assertEquals(GeofenceUiState.Idle, GeofenceDataBuilder().getGeofenceUiState(JSONArray()))
        assertEquals(GeofenceUiState.Idle, GeofenceDataBuilder().getGeofenceUiState(null))
    }
}
