/*
 * Lets the user fine-tune the coordinates of an address on a map and hands them back to the
 * calling screen. onCreate reads the starting address from a shared user object, builds the views
 * and asks the map library for the map asynchronously. Once the map arrives, the camera flies to
 * the address, and each time the camera comes to rest its centre becomes the chosen point, shown
 * in the latitude and longitude labels. The update view returns that point as a "LAT_LONG" extra
 * and finishes. Tapping the current-location layout starts a permission and location-update chain,
 * and fields keep that chain's request mode and on-load flag so the permission and activity-result
 * callbacks can resume it.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.MCLocation
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.base.android.FormContainerActivity

class AdjustLocationForAddressActivity : FormContainerActivity() {
    /**
     * Null until the asynchronous map callback in initializeMap delivers it, so every use either
     * checks for null or runs from that callback.
     */
    private var googleMap: GoogleMap? = null
    /**
     * At most one current-location marker is kept: plotLocationOnMap removes the previous one
     * before adding another.
     */
    var current_loc_marker: Marker? = null
    var locationListenerInterface: MCLocation.MCLocationListener? = null
    private var mapLayout: RelativeLayout? = null
    private var mToolbar: Toolbar? = null
    private var latLngLayout: LinearLayout? = null
    private var latTextView: ZCCustomTextView? = null
    private var lngTextView: ZCCustomTextView? = null
    private var updateLocationView: ZCCustomTextView? = null
    private var currentLocation: RelativeLayout? = null
    private var fabCurrentLocation: FloatingActionButton? = null
    private var currentLocationIcon: ZCCustomTextView? = null
    private var backIconLay: LinearLayout? = null
    var mLocation: MCLocation? = null
    var initialLoc: LatLng? = null
    /**
     * Written here but never read by the shown code.
     */
    var isFindLocation = false
    /**
     * Starts false so the first camera-idle event is swallowed; after that every idle event
     * updates the chosen point.
     */
    var isGetLocation = false
    /**
     * Stays null until the user has moved the camera once after the opening animation; the update
     * view only adds the extra when it is set.
     */
    private var lastKnownLocation: LatLng? = null
    /**
     * Overwritten by showPermissionDialogIfGeolocationEnabled with the request code in use; the
     * location listener moves the map only when it holds the current-location code.
     */
    var locationPermissionRequestMode = 208
    /**
     * Saved alongside locationPermissionRequestMode so that a retry after the geolocation dialog
     * or permission prompt passes the same on-load flag to startLocationUpdates.
     */
    private var isActivityOnLoadBooleanValueForMCLocation = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without Play Services no map can be shown, so the rest of the setup is skipped.
        if (ZCBaseUtil.isGooglePlayServicesAvailable(
                this,
                resources.getString(R.string.common_message_unabletoloadmap)
            ).not()
        ) {
            return
        }

        // When this returns true the app is being restarted from its splash screen, and this
        // screen is not built.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return
        }

        getZCApplication()?.let {
            ZCBaseUtil.setTheme(
                it.themeColor, this
            )
        }
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_mapview_adjust_loation))
        mapLayout = findViewById<View>(R.id.layout_for_map) as RelativeLayout
        // The map layout is inflated and attached before initializeMap runs, because that method
        // looks up the map fragment by id.
        val mapView = layoutInflater.inflate(R.layout.google_map_layout, null)
        mapLayout!!.addView(mapView)
        mToolbar = findViewById<View>(R.id.toolBar_activity) as Toolbar
        setSupportActionBar(mToolbar)
        mToolbar!!.title = ""
        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, "")
        setListenerForToolbarButtons(mToolbar)
        (findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView).text =
            resources.getString(R.string.mapview_label_selectaddress)
        latLngLayout = findViewById<View>(R.id.latLngLayout) as LinearLayout
        latTextView = findViewById<View>(R.id.latitudeTextView) as ZCCustomTextView
        lngTextView = findViewById<View>(R.id.longitudeTextView) as ZCCustomTextView
        updateLocationView = findViewById<View>(R.id.updateLocationView) as ZCCustomTextView
        currentLocation = findViewById<View>(R.id.currentLocationLayout) as RelativeLayout
        currentLocationIcon = findViewById<View>(R.id.current_location_icon) as ZCCustomTextView
        fabCurrentLocation = findViewById<View>(R.id.floatingActionBtnCurrentLocation) as FloatingActionButton
        initializeMap()
        // The listener is one-shot: on the first fix it detaches itself, and each failure path
        // also detaches it so no further updates reach this screen.
        locationListenerInterface = object : MCLocation.MCLocationListener {
            override fun onLocationChanged(location: Location) {
                if (mLocation != null) {
                    // Removing the listener before acting means a burst of fixes moves the camera
                    // only once per tap.
                    mLocation!!.removeLocationListener(this)
                    // 210: the user asked to move the map to the current location
                    if (locationPermissionRequestMode == AppPermissionsUtil.APP_PERMISSION_REQUEST_CODE_TO_USE_LOCATION_IN_MAPVIEW_CURRENT_LOCATION) {
                        goToCurrentLocation(
                            location
                        )
                    }
                }
            }

            override fun onGPSEnableRequestCanceled() {
                // Assumes mLocation is set, which holds because this listener is only registered
                // through mLocation.
                mLocation!!.removeLocationListener(this)
            }

            override fun onStopLocationUpdates() {
                // Detaches the listener and then releases the shared location helper through the
                // base activity.
                removeListener()
                (this@AdjustLocationForAddressActivity as ZCBaseActivity).destroyMCLocation(false)
            }

            override fun onConnectionFailed() {
                removeListener()
                (this@AdjustLocationForAddressActivity as ZCBaseActivity).destroyMCLocation(false)
            }

            override fun onMockLocationEnabled() {
                removeListener()
                // The listener is removed first so that no mocked fix can move the map while the
                // dialog is up.
                MCLocation.showAlertDialogForDisablingMockLocation(
                    this@AdjustLocationForAddressActivity,
                    -1
                )
            }

            override fun onLocationUnAvailable() {
                // Offers a retry: the positive button restarts updates with this same listener and
                // a false on-load flag, and the negative button gives up by detaching it.
                val dialog =
                    ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                        this@AdjustLocationForAddressActivity, "",
                        getString(R.string.mapview_message_retrylocationupdates),
                        getString(
                            R.string.ui_label_tryagain
                        )
                    )
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    mLocation!!.startLocationUpdates(
                        this,
                        false
                    )
                    dialog.dismiss()
                }
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                    removeListener()
                    dialog.dismiss()
                }
            }

            private fun removeListener() {
                if (mLocation != null) {
                    mLocation!!.removeLocationListener(this)
                }
            }

            override fun onLocationRequestStart() {}
        }
        // Tapping the current-location control always uses the current-location request code and a
        // false on-load flag.
        currentLocation!!.setOnClickListener {
            showPermissionDialogIfGeolocationEnabled(
                AppPermissionsUtil.APP_PERMISSION_REQUEST_CODE_TO_USE_LOCATION_IN_MAPVIEW_CURRENT_LOCATION,
                false
            )
        }
        // Expects the caller to have stored an AddressRecordValue under "choiceValue"; the
        // non-null cast throws if it is missing or of another type.
        val addressRecordValue = ZCBaseUtil.getUserObject("choiceValue") as AddressRecordValue
        // Each coordinate is parsed with 0.0 given as the default value, so an address without
        // coordinates opens at latitude 0.0, longitude 0.0.
        initialLoc = LatLng(
            JSONParserKt.parseDoubleValue(addressRecordValue.latitude, 0.0),
            JSONParserKt.parseDoubleValue(addressRecordValue.longitude, 0.0)
        )
        isFindLocation = false
        // The map usually has not arrived yet, so this call then does nothing; setMapboxMap calls
        // it again once the map is ready.
        setInitialLoc()
    }

    private fun initializeMap() {
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.mapView) as SupportMapFragment
        // The callback runs later on the main thread, so googleMap stays null for the rest of
        // onCreate.
        mapFragment.getMapAsync { googlemap ->
            googleMap = googlemap
            if (googleMap == null) {
                ZCToast.makeText(
                    applicationContext,
                    resources.getString(R.string.mapview_message_unabletocreatemaps),
                    0
                ).show()
                return@getMapAsync
            }
            setMapboxMap()
        }
    }

    private fun setInitialLoc() {
        // Needs both the starting point and the map, which is why it is called from onCreate and
        // again from the map-ready callback.
        if (initialLoc != null && googleMap != null) {
            val position = CameraPosition.Builder()
                .target(initialLoc!!)
                .zoom(16f)
                .bearing(0f)
                .tilt(0f)
                .build()
            // A 1000 ms animation to zoom 16 with the map flat and facing north; when it ends, the
            // camera-idle listener sees its first idle event.
            googleMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(position), 1000, null)
            latLngLayout!!.visibility = View.VISIBLE
            // Shows the raw parsed values, whereas later idle events show rounded ones.
            setLatLng(initialLoc!!)
            // Set after the animation starts, so the user cannot zoom out beyond 13.5 while
            // adjusting the point.
            googleMap!!.setMinZoomPreference(13.5F)
        }
    }

    private fun setMapboxMap() {
        setInitialLoc()
        // Returning true consumes marker taps, so the library's default marker behaviour does not
        // run.
        googleMap!!.setOnMarkerClickListener { true }
        googleMap!!.setOnCameraIdleListener {
            // The first idle event comes from the initial camera move and is skipped
            if (isGetLocation) {
                // The chosen point is the centre of the camera, not a dragged marker.
                lastKnownLocation = googleMap!!.cameraPosition.target
                val latLng = LatLng(
                    ZCBaseUtil.roundOffValue(lastKnownLocation!!.latitude),
                    ZCBaseUtil.roundOffValue(lastKnownLocation!!.longitude)
                )
                setLatLng(latLng)
            } else {
                isGetLocation = true
            }
        }
        updateLocationView!!.setOnClickListener {
            val intent = Intent()
            // If the user never moved the map, the intent carries no extra; the result is still
            // RESULT_OK.
            lastKnownLocation?.let {
                // The value is a single string: the rounded latitude, a comma and a space, then
                // the rounded longitude, e.g. 12.5 and 77.25 give "12.5, 77.25".
                intent.putExtra(
                    "LAT_LONG",
                    ZCBaseUtil.roundOffValue(it.latitude)
                        .toString() + ", " + ZCBaseUtil.roundOffValue(
                        it.longitude
                    )
                )
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun setLatLng(latLng: LatLng) {
        latTextView!!.text = latLng.latitude.toString()
        lngTextView!!.text = latLng.longitude.toString()
    }

    private fun showPermissionDialogIfGeolocationEnabled(
        reqCode: Int,
        isActivityOnLoad: Boolean,
    ) {
        // Both values are stored before the permission check so that onActivityResult and
        // onRequestPermissionsResult can call back in with the same arguments.
        locationPermissionRequestMode = reqCode
        isActivityOnLoadBooleanValueForMCLocation = isActivityOnLoad
        val isPermissionGranted = AppPermissionsUtil.checkAppPermission(
            this,
            null,
            102,
            reqCode,
            true
        )
        // When permission is missing, nothing more happens here; the chain resumes when
        // onRequestPermissionsResult calls this method again after a grant.
        if (isPermissionGranted) {
            // This is always true, since the activity inherits from ZCBaseActivity through
            // FormContainerActivity, so the helper is created on every granted call.
            if (this is ZCBaseActivity) {
                mLocation = (this as ZCBaseActivity).initializeMCLocation()
                if (mLocation != null) {
                    mLocation!!.startLocationUpdates(
                        locationListenerInterface,
                        isActivityOnLoad
                    )
                }
            }
        }
    }

    /**
     * Puts the marker on the fix and flies there with the same zoom, bearing, tilt and duration as
     * the opening animation; the following idle event then makes the fix the chosen point.
     */
    private fun goToCurrentLocation(location: Location?) {
        if (googleMap != null && location != null) {
            plotLocationOnMap(location.latitude, location.longitude)
            val position = CameraPosition.Builder()
                .target(LatLng(location.latitude, location.longitude))
                .zoom(16f)
                .bearing(0f)
                .tilt(0f)
                .build()
            googleMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(position), 1000, null)
        }
    }

    private fun plotLocationOnMap(lat: Double, lon: Double) {
        if (googleMap != null) {
            if (current_loc_marker != null) {
                current_loc_marker!!.remove()
            }
            // An anchor of 0.5, 0.5 centres the icon on the coordinate instead of hanging it from
            // its bottom edge.
            current_loc_marker = googleMap!!.addMarker(
                MarkerOptions().position(LatLng(lat, lon))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location))
                    .anchor(0.5f, 0.5f)
                    .visible(true)
            )
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 9339: result of the request to turn on geolocation
        if (requestCode == ZCBaseUtil.REQUEST_CODE_ENABLE_GPS_FOR_LOCATION && resultCode == Activity.RESULT_OK) {
            showPermissionDialogIfGeolocationEnabled(
                locationPermissionRequestMode,
                isActivityOnLoadBooleanValueForMCLocation
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // True only when no result is a denial; an empty results array also counts as granted.
        val isPermissionGranted = !grantResults.any { it != PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            // Only the current-location request code is handled; results for any other code are
            // ignored.
            AppPermissionsUtil.APP_PERMISSION_REQUEST_CODE_TO_USE_LOCATION_IN_MAPVIEW_CURRENT_LOCATION -> {
                if (isPermissionGranted) {
                    showPermissionDialogIfGeolocationEnabled(
                        AppPermissionsUtil.APP_PERMISSION_REQUEST_CODE_TO_USE_LOCATION_IN_MAPVIEW_CURRENT_LOCATION,
                        isActivityOnLoadBooleanValueForMCLocation
                    )
                }
            }
        }
    }

    /**
     * Switching between offline and online mode causes no change on this screen.
     */
    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {}

    /**
     * A null toolbar is skipped; otherwise the back and cancel area behaves like the system back
     * action.
     */
    fun setListenerForToolbarButtons(mToolbar: Toolbar?) {
        if (mToolbar != null) {
            (mToolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout).setOnClickListener {
                onBackPressed()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Returns this activity as its Context.
     */
    fun getContext(): Context = this
}
