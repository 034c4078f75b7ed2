/*
 * Robolectric tests that launch LocationSelectionActivity2 with a "record_name" extra and call its
 * location picker callback directly. They then click set_location and read the finished activity's
 * result through its shadow. ShadowMapView stands in for MapLibre's MapView so that no native
 * rendering is needed.
 */
package com.zoho.iot.screens.maps.location_selection

import android.app.Activity
import android.content.Intent
import android.location.Location
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.maps.ShadowMapLibre
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The location selection screen the maps screen opens for an entity: a picked position comes back as its result. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class, ShadowMapView::class])
@RunWith(RobolectricTestRunner::class)
class LocationSelectionScreenTest {

    @Test
    fun aPickedPositionIsSetAsTheScreensResult() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LocationSelectionActivity2::class.java)
            .putExtra("record_name", "Truck 2")
        // setup() takes the activity through create, start and resume, so its views and toolbar
        // exist.
        val activity = Robolectric.buildActivity(LocationSelectionActivity2::class.java, intent).setup().get()
        // The toolbar title joins "Geolocation - " with the record name.
        assertEquals("Geolocation - Truck 2", activity.findViewById<Toolbar>(R.id.toolbar).title)

        // The map's location picker reports the position under its pin.
        activity.onLocationPickerPositionChanged(Location("picker").apply { latitude = 13.0; longitude = 80.2 }, null)
        // The picked position is written as "lat, lon".
        assertEquals("13.0, 80.2", activity.coordinatedEt.text.toString())
        // The button is enabled once a position has been picked.
        assertTrue(activity.set_location.isEnabled)

        activity.set_location.performClick()
        val result = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Defaults of 0.0 would make a missing extra fail these checks.
        assertEquals(13.0, result.resultIntent.getDoubleExtra("lat", 0.0), 0.0)
        assertEquals(80.2, result.resultIntent.getDoubleExtra("lon", 0.0), 0.0)
        // The record name goes back unchanged, so the caller can tell which record the position
        // belongs to.
        assertEquals("Truck 2", result.resultIntent.getStringExtra("record_name"))
    }

    @Test
    fun setAfterASearchWithNoPlaceTappedReturnsThePickedPosition() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LocationSelectionActivity2::class.java)
            .putExtra("record_name", "Truck 2")
        val activity = Robolectric.buildActivity(LocationSelectionActivity2::class.java, intent).setup().get()
        activity.onLocationPickerPositionChanged(Location("picker").apply { latitude = 13.0; longitude = 80.2 }, null)

        // A place is searched for and the search lists its results, but none of them is tapped.
        activity.autoTextWatcher.onTextChanged("Anna", 0, 0, 4)
        // The search result gives lat and lon as strings.
        activity.onSearchSuccessCallback(null, JSONObject("""{"result":[{"label":"Anna Nagar","lat":"13.08","lon":"80.21"}]}"""))
        assertEquals(listOf("Anna Nagar"), activity.places.map { it.label })

        activity.set_location.performClick()
        val result = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The returned position is still the picked 13.0/80.2, not the listed place's 13.08/80.21.
        assertEquals(13.0, result.resultIntent.getDoubleExtra("lat", 0.0), 0.0)
        assertEquals(80.2, result.resultIntent.getDoubleExtra("lon", 0.0), 0.0)
    }
}
