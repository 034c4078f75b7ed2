/*
 * Shows a Compose map screen for picking a location and returns the picked point to the calling
 * activity. The starting camera position comes from the activity intent's latitude and longitude
 * strings. When the screen asks for the current location, the fragment checks permission and
 * starts MCLocation updates with the listener built in onViewCreated. The first fix moves the
 * marker and animates the camera there. Permission grants and GPS-enable results run the same
 * permission check again with the stored request mode. Picking a point puts it in a "LAT_LONG"
 * extra and finishes the activity.
 */
package com.zoho.creator.ui.form.address.adjustlocation

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.MarkerState
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer
import com.zoho.creator.ui.form.FormCustomProperties
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.address.MapScreen
import kotlinx.coroutines.launch

class MapFragment: ZCComponentBaseFragment<FormCustomProperties>() {

    /**
     * Held in Compose state so MapScreen reads it during composition; goToCurrentLocation changes
     * the position of this MarkerState rather than replacing it.
     */
    private var currentLocationState : MarkerState by mutableStateOf(MarkerState(LatLng(0.0,0.0)))

    /**
     * Set during composition so goToCurrentLocation can animate the camera the map uses; while it
     * is null, goToCurrentLocation does nothing.
     */
    private var cameraPositionState: CameraPositionState?=null

    /**
     * Built in onViewCreated and handed to MCLocation each time updates start.
     */
    var locationListenerInterface: MCLocation.MCLocationListener?=null

    var mLocation:MCLocation ?= null

    /**
     * Request code of the latest location request; the listener only moves the map when it equals
     * the current-location code.
     */
    var locationPermissionRequestMode = 208
    /**
     * Remembered so that a GPS-enable or permission result can repeat the request with the same
     * flag.
     */
    private var isActivityOnLoadBooleanValueForMCLocation=true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val intent = requireActivity().intent
        // A missing or unparsable extra becomes 0.0, e.g. "12.5" gives 12.5 and "abc" gives 0.0.
        val latitude = intent.getStringExtra("latitude")?.toDoubleOrNull() ?: 0.0
        val longitude = intent.getStringExtra("longitude")?.toDoubleOrNull() ?: 0.0

        val zcApplication = getZCApplication()

        return ComposeView(requireContext()).apply {
            setContent {
                ZCThemeUtil.ZCComposeTheme(zcApplication!!) {
                    val cameraPositionState = CameraPositionState(CameraPosition.fromLatLngZoom(LatLng(latitude, longitude), 16f))
                    this@MapFragment.cameraPositionState = cameraPositionState

                    // remember keyed on the fragment keeps one lambda instance across
                    // recompositions, so MapScreen gets the same callback each time.
                    val onPermission = remember(this@MapFragment) {
                        {
                            showPermissionDialogIfGeolocationEnabled(AppPermissionsUtil.APP_PERMISSION_REQUEST_CODE_TO_USE_LOCATION_IN_MAPVIEW_CURRENT_LOCATION, false)
                        }
                    }

                    // Choosing a point ends the screen through updateLocation.
                    val onLocation = remember(this@MapFragment) {
                        { location: LatLng ->
                            updateLocation(location)
                        }
                    }

                    val markerState = currentLocationState
                    MapScreen(
                        cameraPositionState = cameraPositionState,
                        onPermission = onPermission,
                        mCurrentLocationMarkerState = markerState,
                        onLocation = onLocation,
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        locationListenerInterface = object : MCLocation.MCLocationListener {
            override fun onLocationChanged(loc: Location) {
                // The listener removes itself on the first fix, so each request moves the camera
                // once.
                if (mLocation != null) {
                    mLocation!!.removeLocationListener(this)
                    if (locationPermissionRequestMode == AppPermissionsUtil.APP_PERMISSION_REQUEST_CODE_TO_USE_LOCATION_IN_MAPVIEW_CURRENT_LOCATION) {
                        goToCurrentLocation(loc)
                    }
                }
            }

            // A cancelled GPS prompt just stops listening, with no retry.
            override fun onGPSEnableRequestCanceled() {
                mLocation!!.removeLocationListener(this)
            }

            override fun onStopLocationUpdates() {
                // Drops the listener and has the host activity tear down its MCLocation.
                removeListener()
                (requireContext() as ZCBaseActivity).destroyMCLocation(false)
            }

            override fun onConnectionFailed() {
                removeListener()
                (requireContext() as ZCBaseActivity).destroyMCLocation(false)
            }

            override fun onMockLocationEnabled() {
                removeListener()
                MCLocation.showAlertDialogForDisablingMockLocation(requireContext() as ZCBaseActivity , -1)
            }

            override fun onLocationUnAvailable() {
                // Offers a retry. The positive button restarts updates with this listener and
                // isActivityOnLoad false, and the negative button only drops the listener.
                val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                    requireContext(),
                    "",
                    getString(R.string.mapview_message_retrylocationupdates),
                    getString(R.string.ui_label_tryagain)
                )
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener({
                    mLocation!!.startLocationUpdates(this, false)
                    alertDialog.dismiss()
                })

                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener({
                    removeListener()
                    alertDialog.dismiss()
                })
            }

            override fun onLocationRequestStart() {
            }

            private fun removeListener() {
                if (mLocation != null) {
                    mLocation!!.removeLocationListener(this)
                }
            }

        }
    }

    private fun goToCurrentLocation(loc: Location?) {
        if (loc != null && cameraPositionState != null) {
            val lng = LatLng(loc.getLatitude(),loc.getLongitude())
            val cameraPosition = CameraPosition.fromLatLngZoom(lng, 16f)
            // The marker moves right away. The camera animation is a suspend call, so it runs in
            // lifecycleScope over 1000 ms at zoom 16.
            currentLocationState.position = lng

            lifecycleScope.launch {
                val animation = CameraUpdateFactory.newCameraPosition(cameraPosition)
                cameraPositionState?.animate(animation, 1000)
            }
        }
    }

    private fun showPermissionDialogIfGeolocationEnabled(reqCode: Int, isActivityOnLoad: Boolean) {
        // Both arguments are stored first, so onActivityResult and onRequestPermissionsResult can
        // call this again with the same values.
        locationPermissionRequestMode = reqCode
        isActivityOnLoadBooleanValueForMCLocation=isActivityOnLoad
        // Updates start only when this check returns true and the context is a ZCBaseActivity;
        // each pass asks the activity for its MCLocation again.
        if (AppPermissionsUtil.checkAppPermission(requireContext() as ZCBaseActivity, null, 102, reqCode, true)) {
            if (requireContext() is ZCBaseActivity) {
                mLocation = (requireContext() as ZCBaseActivity).initializeMCLocation()
                mLocation?.startLocationUpdates(locationListenerInterface,isActivityOnLoad)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the GPS-enable request retries; any other result is ignored.
        if (requestCode == ZCBaseUtil.REQUEST_CODE_ENABLE_GPS_FOR_LOCATION && resultCode == Activity.RESULT_OK) {
            showPermissionDialogIfGeolocationEnabled(locationPermissionRequestMode,isActivityOnLoadBooleanValueForMCLocation)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var isAllPermissionsGranted = true
        // One entry other than PERMISSION_GRANTED stops the retry below.
        for (i in grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                isAllPermissionsGranted = false
                break
            }
        }
        // The retry always uses the current-location code and keeps the stored on-load flag.
        if (requestCode == AppPermissionsUtil.APP_PERMISSION_REQUEST_CODE_TO_USE_LOCATION_IN_MAPVIEW_CURRENT_LOCATION && isAllPermissionsGranted) {
            showPermissionDialogIfGeolocationEnabled(AppPermissionsUtil.APP_PERMISSION_REQUEST_CODE_TO_USE_LOCATION_IN_MAPVIEW_CURRENT_LOCATION,isActivityOnLoadBooleanValueForMCLocation)
        }
    }

    fun updateLocation(location: LatLng) {
        val returnIntent = Intent()
        // Each coordinate goes through ZCBaseUtil.roundOffValue, and the two are joined into one
        // "latitude, longitude" string.
        returnIntent.putExtra("LAT_LONG", "${ZCBaseUtil.roundOffValue(location.latitude)}, ${ZCBaseUtil.roundOffValue(location.longitude)}")
        // The result is set before finish so the caller receives it with RESULT_OK.
        requireActivity().setResult(Activity.RESULT_OK, returnIntent)
        requireActivity().finish()
    }

    /**
     * Always reads as null and ignores assignments.
     */
    override var fragmentContainer: ZCFragmentContainer?
        get() = null
        set(fragmentContainer) {
        }

    override fun getFragmentView(): View {
        TODO("Not yet implemented")
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
