/*
 * Shows report records as Google Map markers and keeps the camera, the selection and the marker
 * icons in step with the state of the base map report fragment. initializeMap must finish its
 * async callback before any drawing method does anything; until then most methods return early or
 * give defaults. addMarkers groups records by their exact coordinates into one marker per location
 * and fills three lookup maps that the click listener and revertMarkerIcon later read. A click
 * swaps icons, records selectedMarker and selectedMarkerLoc and hands the grouped records to
 * markerClickAction. Icons are drawn at runtime from a font glyph on a tinted pin, or fall back to
 * a fixed drawable.
 */
package com.zoho.creator.ui.report.map

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtilKt
import kotlin.math.pow

open class GoogleMapReportFragment : MapReportFragment() {

    companion object {
        /**
         * Font asset passed to FontIconDrawable for the glyphs resolved from the zc_li_solid_
         * string resources.
         */
        const val TTF_FILE_NAME___ZC_LIVE_SOLID = "zclive-solid.ttf"
    }

    private lateinit var mapView: View
    private var googleMap: GoogleMap? = null
    /**
     * Single marker for the device location, told apart from record markers by its "current_loc"
     * snippet.
     */
    private var currentLoactionMarker: Marker? = null
    private var selectedMarker: Marker? = null
    private var markers: ArrayList<Marker> = ArrayList<Marker>()
    /**
     * Keyed by the "lat--zc--lon" string, so each distinct coordinate pair maps to one marker.
     */
    private var latLngOfMarkers: HashMap<String, Marker> = HashMap<String, Marker>()
    /**
     * Records drawn by each marker; the last record in a list decides that marker's icon.
     */
    private var markerHaspMap: HashMap<Marker, List<ZCRecord>> = HashMap<Marker, List<ZCRecord>>()
    /**
     * Held here so a type chosen before the map is ready is applied in initializeMap.
     */
    private var mGoogleMapType: Int = GoogleMap.MAP_TYPE_NORMAL
    /**
     * Same "lat--zc--lon" key as latLngOfMarkers; rebuilt on every addMarkers call.
     */
    private var recordsHaspMap = HashMap<String, MutableList<ZCRecord>>()

    override fun getMapView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        mapView = inflater.inflate(R.layout.google_map_layout, container, false)
        return mapView
    }

    override fun removeMarkers() {
        for (marker in markers) {
            marker.remove()
        }
    }

    override fun addMarkers() {
        if (googleMap == null) return
        // Defaults to zoom 15 only if the camera position is somehow missing after the null check
        // above.
        var zoomlevel = googleMap?.cameraPosition?.zoom?:15f
        var markerZIndexThreshold = 0.005
        // The drop height doubles for each zoom level below 13 and halves for each level above it,
        // so the fall looks about the same on screen; at zoom 15 it is 0.005 × 2^-2 = 0.00125
        // degrees of latitude.
        markerZIndexThreshold *= 2.0.pow((13 - zoomlevel).toDouble())
        // Read before the collections are replaced, so the drop animation only plays when no
        // markers existed before this call.
        val isFirstLoad = markers.isEmpty()
        markerHaspMap = HashMap<Marker, List<ZCRecord>>()
        recordsHaspMap = HashMap<String, MutableList<ZCRecord>>()
        latLngOfMarkers = HashMap<String, Marker>()
        markers = ArrayList<Marker>()
        zcRecords?.let {
            for (record in it) {
                // Longitude is asserted non-null, and both parts must be numeric text because the
                // key is later split and parsed back into doubles.
                val zcLatLngAddressString = record.latitude.toString()+"--zc--"+ record.longitude!!.toString()
                if (!recordsHaspMap.containsKey(zcLatLngAddressString)) {
                    var recordList = ArrayList<ZCRecord>()
                    recordList.add(record)
                    recordsHaspMap.put(zcLatLngAddressString, recordList)
                } else {
                    var recordList = recordsHaspMap.get(zcLatLngAddressString)
                    recordList?.add(record)
                    recordsHaspMap.put(zcLatLngAddressString, recordList!!)
                }
            }

            // One marker per distinct coordinate; records sharing exact coordinates end up under a
            // single marker.
            for ((localZCLatLngAddressString, recordList) in recordsHaspMap) {
                val localMarkerArray = localZCLatLngAddressString.split("--zc--").toTypedArray()
                val lat: Double = localMarkerArray.get(0).toDouble()
                val lon: Double = localMarkerArray.get(1).toDouble()
                val latLng = LatLng(lat, lon)
                // The last record added for this coordinate chooses the icon, matching
                // revertMarkerIcon and the click listener.
                val location = recordList.get(recordList.size -1)
                var markerIcon = getBitmapDescriptorForRecord(location, getMarkerDrawableId(), getDefaultMarkerSizeSpec())
                val marker = googleMap!!.addMarker(MarkerOptions().position(latLng).icon(markerIcon))!!
                // Restores the selection after a rebuild by comparing the stored key string, since
                // the old Marker objects are discarded.
                if(selectedMarkerLoc != null && selectedMarkerLoc!!.equals(localZCLatLngAddressString)) {
                    markerIcon = getSelectedMarkerIcon(location)
                    marker.setIcon(markerIcon)
                    selectedMarker = marker
                }
                // Raises record markers above the default z-index of 0 that the current-location
                // marker is added with.
                marker.zIndex = marker.zIndex + 1
                markers.add(marker)
                markerHaspMap.put(marker, recordList)
                latLngOfMarkers.put(localZCLatLngAddressString, marker)

                if (isNewTheme() && isFirstLoad) {
                    animateMarkerDrop(marker, latLng, markerZIndexThreshold)
                }
            }
        }
    }

    /**
     * Lazy, so each size spec is built once per fragment and only when its theme first asks for
     * it.
     */
    private val defaultOldThemeMarkerSizeSpec: MarkerIconSizeSpec by lazy {
        MarkerIconSizeSpec(42, 42, 32, 32, 15, 15)
    }

    private val defaultNewThemeMarkerSizeSpec: MarkerIconSizeSpec by lazy {
        MarkerIconSizeSpec(42, 42, 32, 32, 16, 23)
    }

    private val newThemeSelectedMarkerSizeSpec: MarkerIconSizeSpec by lazy {
        MarkerIconSizeSpec(60, 60, 46, 46, 23, 34)
    }

    /**
     * Picks the unselected pin size for the active theme; the selected size is chosen in
     * getSelectedMarkerIcon.
     */
    private fun getDefaultMarkerSizeSpec(): MarkerIconSizeSpec {
        return if (isNewTheme()) {
            defaultNewThemeMarkerSizeSpec
        } else {
            defaultOldThemeMarkerSizeSpec
        }
    }

    private fun animateMarkerDrop(marker: Marker, finalPosition: LatLng, dropAmount: Double = 0.0005) {


        // Starts the marker dropAmount degrees north of its target; longitude stays fixed, so only
        // latitude moves.
        val startPosition = LatLng(finalPosition.latitude + dropAmount,finalPosition.longitude)

        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 400 // Duration of the animation in milliseconds
            interpolator = BounceInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                // animatedValue already passes through the bounce interpolator, so progress can
                // overshoot and settle; at progress 0.5 with a drop of 0.00125 the marker sits
                // 0.000625 degrees above its final latitude.
                val latitude = startPosition.latitude + (finalPosition.latitude - startPosition.latitude) * progress
                val longitude = startPosition.longitude + (finalPosition.longitude - startPosition.longitude) * progress
                marker.position = LatLng(latitude, longitude)
            }
        }
        animator.start()
    }

    override fun getMapLatitude(): Double {
        // Returns 0.0 until the map is ready.
        return googleMap?.cameraPosition?.target?.latitude?:0.0
    }

    override fun getMapLongitude(): Double {
        return googleMap?.cameraPosition?.target?.longitude?:0.0
    }

    override fun revertMarkerIcon() {
        if (selectedMarker != null) {
            // A marker from an earlier addMarkers call is no longer a key here, so nothing is
            // reverted for it.
            val markerData = markerHaspMap[selectedMarker]
            if (markerData != null) {
                selectedMarker!!.setIcon(getBitmapDescriptorForRecord(markerData[markerData.size - 1], getMarkerDrawableId(), getDefaultMarkerSizeSpec()))
            }
        }
    }

    override fun plotLocationOnMap(lat: Double, lon: Double, isCurrentLocation: Boolean) {
        if(googleMap != null) {
            // Only the current-location case draws anything; other calls are ignored.
            if (isCurrentLocation) {
                // Removing the previous marker first keeps at most one current-location marker on
                // the map.
                if (currentLoactionMarker != null) {
                    currentLoactionMarker?.remove()
                }

                currentLoactionMarker = googleMap!!.addMarker(
                    MarkerOptions()
                        .position(LatLng(lat, lon))
                        .icon(
                            BitmapDescriptorFactory.fromResource(
                                if (isNewTheme()) {
                                    R.drawable.ic_new_curren_location_point
                                } else {
                                    R.drawable.ic_current_location
                                }
                            )
                        )
                        .anchor(0.5f, 0.5f)
                )
                // The click listener matches this snippet to ignore taps on the location marker.
                currentLoactionMarker!!.snippet = "current_loc"
            }
        }
    }

    override fun animateCameraToPosition(
        lat: Double,
        lng: Double,
        zoomLevel: Double,
        animationTime: Int,
        onEnd: (() -> Unit)?
    ) {
        googleMap?.let {
            var localZoomLevel = zoomLevel
            // A negative zoom means keep the current zoom, as showAllMarkersInScreen does with
            // -1.0.
            if (localZoomLevel < 0) {
                localZoomLevel = it.cameraPosition.zoom.toDouble()
            }
            val position = CameraPosition.Builder()
                .target(LatLng(lat,lng))
                .zoom(localZoomLevel.toFloat())
                .bearing(0f)
                .tilt(0f)
                .build()

            val time = System.currentTimeMillis()
            println("##animation time: $animationTime lat: $lat lng: $lng zoom: $localZoomLevel")

            // onEnd runs when the animation finishes or is cancelled, so callers are told in both
            // cases; if the map is null it never runs.
            googleMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(position),animationTime, object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    println("##animation time complete: ${(System.currentTimeMillis() - time)}")
                    onEnd?.invoke()
                }

                override fun onCancel() {
                    onEnd?.invoke()
                }

            })
        }
    }

    override fun showAllMarkersInScreen() {
        // Set before the camera move begins.
        doNotConsiderMapMovement = true
        if(markers.size > 0) {
            if (markers.size > 1) {
                val builder = LatLngBounds.Builder()
                for (m in markers.indices) {
                    builder.include(markers[m].position)
                }
                val bounds = builder.build()
                slideupLayout.measure(0,0)
                // Fits every marker into a screenWidth × screenWidth area with 60 dp of padding
                // over 600 ms; bounds cannot be built from a single point with real extent, so one
                // marker is centred instead.
                googleMap!!.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        bounds,
                        screenWidth,
                        screenWidth,
                        (resources.displayMetrics.density * 60).toInt()
                    ),
                    600,
                    null
                )
            } else {
                // Centres on the only marker, keeps the current zoom and animates for 300 ms.
                animateCameraToPosition(markers.get(0).position.latitude, markers.get(0).position.longitude, -1.0, 300)
            }
        }
    }

    override fun getZoomForSelectedMarker(): Float {
        // Projects the selected marker to screen pixels and takes the point 35 dp above it; the
        // ground distance to that point is how close a neighbour must be to justify zooming in.
        val scrnPoint: Point = googleMap!!.projection.toScreenLocation(selectedMarker!!.position)
        val newScrnPoint = Point(
            scrnPoint.x,
            scrnPoint.y - (resources.displayMetrics.density * 35).toInt()
        )
        val newlatt: LatLng = googleMap!!.projection.fromScreenLocation(newScrnPoint)
        val shortDistance = getShortestLatLngDistance(newlatt, selectedMarker!!.position)
        // 0.0 means no other marker lies within that distance, so the current zoom is kept.
        if (shortDistance == 0.0) {
            return googleMap!!.cameraPosition.zoom
        }
        // The distance is scaled by 6371, the Earth's mean radius in kilometres, before being
        // turned into a zoom level.
        return getZoomLevel(shortDistance * 6371)
    }

    /**
     * Returns the distance to the nearest other marker, but only when at least one marker is
     * closer than the distance from top to markerPoint; otherwise it returns 0.0.
     */
    private fun getShortestLatLngDistance(top: LatLng, markerPoint: LatLng): Double {
        val targetDistance = CalculationByDistance(top.latitude, top.longitude, markerPoint.latitude, markerPoint.longitude)
        var shortestDistance = 0.0
        var shortestDistanceCount = 0
        for (marker in markers) {
            // Skips the selected marker itself and any marker on exactly the same coordinates, so
            // a zero distance never becomes the minimum.
            if (marker.position.latitude == markerPoint.latitude && marker.position.longitude == markerPoint.longitude ) {
                continue
            }
            var markerDistance = CalculationByDistance(markerPoint.latitude, markerPoint.longitude, marker.position.latitude, marker.position.longitude)
            // 0.0 doubles as "not yet set"; with targets 5 and distances 8 then 3, the minimum
            // becomes 3 and the count becomes 1, so 3 is returned.
            if (shortestDistance == 0.0 || shortestDistance > markerDistance) {
                shortestDistance = markerDistance
            }
            if (markerDistance < targetDistance) {
                shortestDistanceCount++
            }
        }
        if (shortestDistanceCount > 0) return shortestDistance
        return 0.0
    }

    override fun setMapListeners() {

        googleMap?.let {
            // Returning true consumes the click, which stops the map's default info window and
            // camera move; returning false leaves that default behaviour in place.
            it.setOnMarkerClickListener {
                hideKeyboard()
                if(currentLoactionMarker != null) {
                    if(currentLoactionMarker!!.snippet == it.snippet) {
                        return@setOnMarkerClickListener true
                    }
                }
                val locations = markerHaspMap[it]
                // Markers without grouped records (not built by addMarkers) fall through to the
                // default click behaviour.
                val record = locations?.getOrNull(locations.lastIndex)?:return@setOnMarkerClickListener false

                markerClicked = true
                doNotConsiderMapMovement = true

                // The old selection is reverted before selectedMarker is replaced, otherwise the
                // previous marker would keep its selected icon.
                revertMarkerIcon()
                it.setIcon(getSelectedMarkerIcon(record))
                // Same key format as addMarkers, so the selection survives the next marker
                // rebuild.
                val zcLatLngAddressString = it.position.latitude.toString() + "--zc--" + it.position.longitude.toString()
                selectedMarker = it
                selectedMarkerLoc = zcLatLngAddressString
                markerClickAction(locations)
                true
            }
            it.setOnMapClickListener {
                mapClickAction()
            }
            it.setOnCameraIdleListener {
                cameraIdleListenerAction()
            }
        }
    }

    private fun getSelectedMarkerIcon(record: ZCRecord): BitmapDescriptor {
        // The new theme draws a larger glyph pin in the record's colours; the old theme uses one
        // fixed drawable for every record.
        return if (isNewTheme()) {
            getBitmapDescriptorForRecord(record, R.drawable.ic_new_selected_marker, newThemeSelectedMarkerSizeSpec)
        } else {
            BitmapDescriptorFactory.fromResource(R.drawable.ic_selected_marker)
        }
    }

    override fun initializeMap(onEnd: (() -> Unit)?) {
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment?
        mapFragment?.getMapAsync { googleMap ->
            this.googleMap = googleMap
            googleMap.mapType = mGoogleMapType

            // The dark style is applied once, at load time.
            if (ZCBaseUtilKt.isDarkModeApplied(fragmentContext)) {
                googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(fragmentContext, R.raw.map_dark_mode_style)
                )
            }
            // onEnd runs before the delayed load, and also runs right away if the map fragment is
            // not found.
            onEnd?.invoke()
            val viewModel = viewModel
            val zcComponent = viewModel.zcComponent
            if (zcComponent != null && zcComponent.isCustomLocation) {
                // For components with isCustomLocation, loadMap is posted to run 1000 ms after the
                // map is ready.
                Handler().postDelayed({
                    loadMap()
                }, 1000)
            }
        } ?: onEnd?.invoke()
    }

    /**
     * Returns 100.0 when the map is not ready.
     */
    override fun getRadius(): Double {
            val cameraPosition = googleMap?.cameraPosition
            if (cameraPosition != null)
                return calculateRadius(
                    Point(0, mapViewContainer.top),
                    cameraPosition.target.latitude,
                    cameraPosition.target.longitude
                )
            else
                return 100.0
        }


    override fun calculateRadius(screenPoint: Point, centerLatitude: Double, centerLongtitude: Double): Double {
        // Measures from the centre to the point on the left screen edge in the same pixel row as
        // the centre.
        val viewRegionGeoCords: Point = googleMap!!.projection.toScreenLocation(LatLng(centerLatitude,centerLongtitude))
        val centerPoint: Point = Point(0, viewRegionGeoCords.y)
        val point: LatLng = googleMap!!.projection.fromScreenLocation(centerPoint)
        return CalculationByDistance(
            point.latitude,
            point.longitude,
            centerLatitude,
            centerLongtitude
        )
    }

    override fun getMarkersSize(): Int {
        return markers.size
    }

    override fun setSelectedMarkerAsNull() {
        selectedMarker = null
        selectedMarkerLoc = null
    }


    private fun getBitmapDescriptorForRecord(
        record: ZCRecord,
        defaultIconResourceId: Int,
        sizeSpec: MarkerIconSizeSpec
    ): BitmapDescriptor {

        // Record colours and icon are defaults that the new-theme branch below may replace.
        var iconSymbol = record.mapIconName
        var fontIconSize = sizeSpec.customFontIconSize
        var iconColor = record.mapIconColor
        var iconMarkerColor = record.mapMarkerColor

        // In the new theme, records without an icon get a default icon in the theme's surface colour
        if (isNewTheme() && iconSymbol == null) {
            fontIconSize = sizeSpec.defaultFontIconSize
            iconColor = Color.WHITE
            iconSymbol = "weather-moon-full"
            iconMarkerColor = zcNewThemeConfig?.primaryColor?.surface?.default?:iconMarkerColor
        }

        if (iconSymbol != null) {
            val scale = fragmentContext.resources.displayMetrics.density
            // Dashes become underscores to form a resource name, so "weather-moon-full" looks up
            // the string zc_li_solid_weather_moon_full, which holds the glyph.
            val name = "zc_li_solid_" + iconSymbol.replace("-", "_")
            val resId = resources.getIdentifier(name, "string", fragmentContext.packageName)
            // getIdentifier returns 0 when no such resource exists; the plain pin drawable is then
            // returned instead of defaultIconResourceId.
            if (resId != 0) {
                // Sizes from the spec are in dp and are scaled by density, so a width of 40 at
                // density 2.0 gives an 80 px bitmap.
                val bitmap = Bitmap.createBitmap((sizeSpec.width*scale).toInt(), (sizeSpec.height*scale).toInt(), Bitmap.Config.ARGB_4444)
                bitmap.eraseColor(Color.TRANSPARENT)
                val canvas = Canvas(bitmap)
                val customIconDrawable = ContextCompat.getDrawable(fragmentContext, defaultIconResourceId)!!
                // mutate keeps the colour filter from changing other users of the same drawable
                // resource.
                val bgDrawable = customIconDrawable.mutate()
                // SRC_ATOP tints only the pin's opaque pixels and leaves its transparent outline
                // clear.
                bgDrawable.setColorFilter(iconMarkerColor, PorterDuff.Mode.SRC_ATOP)
                bgDrawable.setBounds(0, 0, (sizeSpec.width*scale).toInt(),(sizeSpec.height*scale).toInt())
                bgDrawable.draw(canvas)
                val zcDrawable = FontIconDrawable(fragmentContext, TTF_FILE_NAME___ZC_LIVE_SOLID,
                    resources.getString(resId),
                    fontIconSize,
                    iconColor
                )
                // The glyph box starts 1 dp down and ends at iconHeight, so the glyph sits in the
                // pin's head rather than its full height.
                zcDrawable.setBounds(0, scale.toInt(), (sizeSpec.width*scale).toInt(), (sizeSpec.iconHeight*scale).toInt())
                zcDrawable.draw(canvas)
                return BitmapDescriptorFactory.fromBitmap(bitmap)
            }
        }
        return BitmapDescriptorFactory.fromResource(getMarkerDrawableId())
    }

    private fun getMarkerDrawableId(): Int {
        return if (isNewTheme()) {
            R.drawable.ic_record_pin
        } else {
            R.drawable.ic_record_marker
        }
    }

    override fun setMapType(maptype: Int): Boolean {
        // Only codes 100, 101 and 103 are mapped; any other code leaves the previous type
        // unchanged.
        when(maptype) {
            100 -> mGoogleMapType = GoogleMap.MAP_TYPE_NORMAL
            101 -> mGoogleMapType = GoogleMap.MAP_TYPE_HYBRID
            103 -> mGoogleMapType = GoogleMap.MAP_TYPE_TERRAIN
        }
        // The type is applied at once if the map is ready; otherwise initializeMap applies it
        // later. The method returns true whatever code it was given.
        if(googleMap != null && googleMap!!.mapType != mGoogleMapType) {
            googleMap?.mapType = mGoogleMapType
        }
        return true
    }

}
