/*
 * Shows one stored location on a Google map, with its address text above it. onCreate applies the
 * app theme and checks that Google Play services are available. It then builds the layout and
 * reads the address and the coordinate pair from the intent, parsing the coordinates into the
 * latLng field before calling initializeMap. initializeMap asks for the map asynchronously and
 * stores it in mGoogleMap. One second after the map is ready, setAddress flies the camera to
 * latLng and drops a marker there. If Play services are missing or the coordinates are blank, no
 * map is requested.
 */
package com.zoho.creator.ui.report.map

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.report.base.android.ReportContainerActivity

class ShowLocationInMapActivity : ReportContainerActivity() {
    /**
     * Assigned only in the map-ready callback; setAddress draws nothing while it is null.
     */
    private var mGoogleMap: GoogleMap? = null
    /**
     * Set in onCreate before initializeMap runs, so the delayed callbacks always find it filled
     * in.
     */
    private var latLng: LatLng? = null
    private lateinit var mapAddressTextView: ZCCustomTextView
    private lateinit var mapViewContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        val app = getZCApplication()
        if (app != null) {
            // The theme is set before super.onCreate and setContentView so that it applies to the
            // views built afterwards.
            ZCBaseUtil.setTheme(app.themeColor, this)
        }
        super.onCreate(savedInstanceState)
        // When this check fails, no content view is set and none of the fields are assigned.
        if (ZCBaseUtil.isGooglePlayServicesAvailable(this, resources.getString(R.string.common_message_unabletoloadmap))) {
            val container = EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_mapview_plot_address)
            setContentView(container)
            mapViewContainer = findViewById<View>(R.id.mapviewContainer) as LinearLayout
            mapAddressTextView = findViewById<View>(R.id.mapAddressText) as ZCCustomTextView
            // Inflated with no parent, so the root's XML layout params are dropped and addView
            // gives it default LinearLayout params.
            mapViewContainer.addView(this.layoutInflater.inflate(R.layout.google_map_layout, null as ViewGroup?))
            val mToolbar = findViewById<View>(R.id.toolBarStartScreen) as Toolbar
            mToolbar.setTitle("")
            setSupportActionBar(mToolbar)
            ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, this.resources.getString(R.string.mapview_label_selectaddress))
            setListenerForToolbarButtons(mToolbar)
            val displayAddress = intent.getStringExtra("DISPLAY_ADDRESS")
            val addressLatLng = intent.getStringExtra("ADDRESS_LAT_LNG")
            // A missing or blank extra leaves the address text unset and skips map setup entirely.
            if (addressLatLng != null && !addressLatLng.isBlank()) {
                var textToBeSet = ""
                // With coordinates present but no address, the label is cleared to an empty
                // string.
                if (displayAddress != null) {
                    textToBeSet = displayAddress
                }
                mapAddressTextView.setText(textToBeSet)
                // Coordinates arrive as "latitude--zc--longitude"
                val latLngArr = addressLatLng.split("--zc--").toTypedArray()
                // For "12.5--zc--77.25", parts 0 and 1 parse to 12.5 and 77.25; a non-numeric part
                // throws NumberFormatException, and a value with no separator throws an index
                // error.
                val latitude = java.lang.Double.parseDouble(latLngArr[0])
                val longitude = java.lang.Double.parseDouble(latLngArr[1])
                latLng = LatLng(latitude, longitude)
                initializeMap()
            }
        }
    }

    /**
     * The cast requires the fragment with id mapView to be a SupportMapFragment that is already
     * attached once setContentView has run.
     */
    private fun initializeMap() {
        (supportFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment).getMapAsync(OnMapReadyCallback { googleMap ->
            this.mGoogleMap = googleMap
            if (this.mGoogleMap == null) {
                ZCToast.makeText(this.getApplicationContext(), this.resources.getString(R.string.mapview_message_unabletocreatemaps) as CharSequence, 0).show()
            } else {
                // The no-argument Handler posts to the current thread's looper, here the main
                // thread, and runs setAddress after 1000 ms.
                Handler().postDelayed({ this.setAddress() }, 1000)
            }
        })
    }

    /**
     * Copying both fields into locals lets them be smart-cast and captured safely by the delayed
     * lambda.
     */
    private fun setAddress() {
        val googleMap = mGoogleMap
        if (googleMap != null) {
            val latLng = latLng
            if (latLng != null) {
                // Zoom 17 with bearing 0 and tilt 0 gives a close, north-up, flat view, and the
                // animation lasts 1500 ms.
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder().target(latLng).zoom(17.0f).bearing(0.0f).tilt(0.0f).build()), 1500, null)
                // The same 1500 ms delay makes the marker appear as the camera animation finishes.
                Handler().postDelayed({ googleMap.addMarker(MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_record_location))) }, 1500)
            }
        }
    }

    /**
     * Switching between offline and online mode changes nothing on this screen.
     */
    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
        // empty implementation
    }

    /**
     * Makes the toolbar's back/cancel area behave like the system back action.
     */
    fun setListenerForToolbarButtons(mToolbar: Toolbar) {
        (mToolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout).setOnClickListener { this.onBackPressed() }
    }
}
