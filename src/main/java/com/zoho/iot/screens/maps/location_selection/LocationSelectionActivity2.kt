/*
 * Lets the user choose a geographic point and returns its latitude and longitude to the caller as
 * the "lat" and "lon" extras of a RESULT_OK intent. Coordinates come from two paths: dragging the
 * map's location picker, which writes "lat, lon" into the coordinate field, or typing in the
 * search field, which runs autocomplete searches and lists the results as places. Typing
 * coordinates by hand triggers a reverse search that recenters the map. The shared flags
 * isPlacesSearchingOn and locationSelectionType decide how search responses are read and which
 * coordinates the set button returns. The map is created in onCreate, set up in onMapReady, and
 * follows the activity lifecycle.
 */
package com.zoho.iot.screens.maps.location_selection

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.utils.Log
import com.zoho.maps.zmaps_bean.ZMapsBean
import com.zoho.maps.zmaps_bean.ZMapsErrorCode
import com.zoho.maps.zmaps_bean.api.ZMapsApi
import com.zoho.maps.zmaps_bean.api.ZMapsApiCallbacks
import com.zoho.maps.zmaps_bean.model.ZMapsAddress
import com.zoho.maps.zmaps_bean.model.ZMapsApiError
import com.zoho.maps.zmaps_bean.model.ZMapsSearchOptions
import com.zoho.maps.zmaps_bean.model.ZMapsSearchResponse
import com.zoho.maps.zmaps_bean.util.LocationPickerOptions
import com.zoho.maps.zmaps_bean.util.LocationUtil
import com.zoho.maps.zmaps_gmaps_sdk.ZMap
import com.zoho.maps.zmaps_gmaps_sdk.ZMapsCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is its own callback for map loading, picker moves, location updates, search
 * responses and place-list clicks, so all of these paths share its fields.
 */
class LocationSelectionActivity2 : AppCompatActivity() ,
    ZMapsCallback, ZMapsBean.OnLocationPickerChangeListener, LocationUtil.ZLocationListener,
    ZMapsApiCallbacks.SearchApiCallBack,
    IotPlacesCallback {

    lateinit var mContext: Context
    val places: MutableList<PlacesMeta> = mutableListOf()
    /**
     * Captured at construction, so this is the activity itself, usable before onCreate runs.
     */
    val context: Context = this
    private lateinit var adapter: PlacesAdapter
    /**
     * True while the search field holds text. onSearchSuccessCallback reads it when a response
     * arrives, not when the request was sent, to decide whether the response is a place list or a
     * recentering result.
     */
    private var isPlacesSearchingOn = false
    lateinit var autoTextWatcher: TextWatcher

    /**
     * Keys read from the "result" array of search responses.
     */
    object Constants {
        val LABEL = "label"
        val LAT = "lat"
        val LON = "lon"
        val ADDRESS = "address"
        val PLACE_ID = "place_id"
        val RESULT = "result"
        val ADDRESS_PREFIX = "address"
        val RIQ_SEARCH_LABEL_KEY = "label"
    }

    /**
     * One API, address and options set reused by every autocomplete call. Only the address query
     * changes per keystroke.
     */
    lateinit var zMapApi: ZMapsApi
    lateinit var zMapsAddress: ZMapsAddress
    lateinit var zMapsSearchOptions: ZMapsSearchOptions
    lateinit var toolBar: Toolbar
    lateinit var zmapMap: ZMap
    lateinit var mActivity: LocationSelectionActivity2
    lateinit var cancel_btn: Button
    lateinit var set_location: Button
    /**
     * Last position reported by the picker. It stays null until the first report and supplies the
     * default coordinates for sendIntent.
     */
    var pickedLocation: Location? = null
    lateinit var address: ZMapsAddress
    lateinit var coordinatedEt: EditText
    lateinit var autoComplete_search_et: EditText
    lateinit var no_places_tv :AppCompatTextView

    var isDarkMode: Boolean = false
    var mapTitleColor: Int = R.color.white
    /**
     * Starts as GEOCODE. It becomes PLACE when an autocomplete response has results, and returns
     * to GEOCODE when the search text is cleared or a response comes back empty.
     */
    var locationSelectionType = LocationSelectionType.GEOCODE

    lateinit var locationUtil: LocationUtil
    var newCurrentLocation: Location? = null
    var selectedPlaceHashMap: HashMap<String, String>? = null

    lateinit var recyclerView: RecyclerView
    /**
     * Set only in onItemClick. The set button checks isInitialized before reading it.
     */
    lateinit var pickerPlace: PlacesMeta


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        window.let {
            WindowCompat.setDecorFitsSystemWindows(it, true)
        }

        var record_name = intent.getStringExtra("record_name")

        setContentView(R.layout.activity_location_selection2)

        // An explicit "light" forces light mode and an explicit "dark" forces dark mode. Any other
        // stored value, including the default, follows the system night mode. So an unset
        // preference on a phone in night mode gives isDarkMode = true.
        var theme = com.pixplicity.easyprefs.library.Prefs.getString("app_theme", "")
        isDarkMode = if (theme == AppThemeKeys.light.toString()) {
            false
        } else {
            theme == AppThemeKeys.dark.toString() ||
                    (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
        mapTitleColor = if (isDarkMode) R.color.white else R.color.black

        // Separate API instance, used only by the coordinate field's reverse search.
        var maps: ZMapsApi = ZMapsApi(this, IOTDelegate.zMapsSDK)

        toolBar = findViewById(R.id.toolbar)
        toolBar.title = "Geolocation - " + record_name

        coordinatedEt = findViewById(R.id.coordinate_editText)
        autoComplete_search_et = findViewById(R.id.autoComplete_search_et)
        cancel_btn = findViewById(R.id.cancel_btn)
        set_location = findViewById(R.id.set_location_btn)

        recyclerView = findViewById(R.id.places_rv)
        no_places_tv = findViewById(R.id.no_places_view)


        // Must run after recyclerView is looked up, because it sets the layout manager and adapter
        // on that view.
        initPlacesRVAdapter()

        // Must run before the search watcher is attached, since autoCompleteSearch uses the
        // objects it creates.
        initZMapSearchApi()

        cancel_btn.background =
            ContextCompat.getDrawable(context, R.drawable.btn_outline_primary)

        mActivity = this
        zmapMap = ZMap("mapview", mActivity, IOTDelegate.zMapsSDK)


        // The map view receives the saved state before loading. loadMap later calls back
        // onMapReady or onMapLoadFailed on this activity.
        zmapMap.getZMapview().onCreate(savedInstanceState);
        zmapMap.loadMap(this);


        set_location.setOnClickListener {

            // Even in PLACE mode, the picker location is returned if no list item was ever tapped.
            if (locationSelectionType == LocationSelectionType.GEOCODE || !::pickerPlace.isInitialized) {
                sendIntent()
            } else {
                sendIntent(pickerPlace.lat.toDouble() , pickerPlace.lon.toDouble())

            }


        }


        coordinatedEt.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 of compoundDrawables is the right-hand drawable. A tap counts when x
                // reaches its left edge, e.g. width 600, paddingEnd 24 and a 48px icon give x >=
                // 528.
                val drawableEnd = coordinatedEt.compoundDrawables[2]
                if (drawableEnd != null && event.x >= (coordinatedEt.width - coordinatedEt.paddingEnd - drawableEnd.intrinsicWidth)) {
                    // Tapping the end drawable clears the field
                    coordinatedEt.setText("")
                    return@setOnTouchListener true
                }
            }
            false
        }

        autoComplete_search_et.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val drawableEnd = autoComplete_search_et.compoundDrawables[2]
                if (drawableEnd != null && event.x >= (autoComplete_search_et.width - coordinatedEt.paddingEnd - drawableEnd.intrinsicWidth)) {
                    // Tapping the end drawable clears the search and hides the results
                    autoComplete_search_et.setText("")
                    no_places_tv.visibility = INVISIBLE
                    recyclerView.visibility = INVISIBLE
                    isPlacesSearchingOn = false
                    return@setOnTouchListener true
                }
            }
            false
        }


        autoTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty text turns searching on, so every keystroke after the first runs a
                // new autocomplete.
                isPlacesSearchingOn = s.toString().length > 0
            }

            override fun afterTextChanged(s: Editable?) {

                if (isPlacesSearchingOn) {

                    autoCompleteSearch(s.toString())
                } else {
                    // Empty text means the user left place search, so the list is emptied and the
                    // set button goes back to the picker location.
                    locationSelectionType = LocationSelectionType.GEOCODE
                    places.clear()
                    adapter.notifyDataSetChanged()
                    recyclerView.visibility = INVISIBLE
                    no_places_tv.visibility = INVISIBLE
                }
            }
        }

        autoComplete_search_et.addTextChangedListener(
            autoTextWatcher
        )

        // Reverse-geocodes coordinates typed by hand (text differing from the picked location)
        coordinatedEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // combined is built the same way onLocationPickerPositionChanged formats its text, so
            // text written by the picker matches and is skipped. Only differing, hand-typed text
            // is reverse-searched. With no picked location both sides read "null, null" and also
            // match.
            override fun afterTextChanged(s: Editable?) {
                var latitude = pickedLocation?.latitude
                var longitude = pickedLocation?.longitude

                var combined = "$latitude, $longitude"
                val coordinatesString = coordinatedEt.text.toString()
                val coordinatesList = coordinatesString.split(",")

                if (coordinatedEt.text.isNotEmpty() && coordinatedEt.text.toString() != combined) {


                    // A null pickedLocation compares unequal to 0.0, so this skips only when the
                    // picked latitude is exactly 0.0.
                    if (pickedLocation?.latitude != 0.0) {
                        val lat = coordinatesList.getOrNull(0)?.trim()?.toDoubleOrNull()
                        val lon = coordinatesList.getOrNull(1)?.trim()?.toDoubleOrNull()
                        // Text that is not two numbers separated by a comma, such as "12.5" alone,
                        // is ignored and sends no request.
                        if (lat == null || lon == null) {
                            return
                        }
                        val zMapsAddress = ZMapsAddress()
                        zMapsAddress.lat = lat
                        zMapsAddress.lon = lon

                        var zSearchOptions = ZMapsSearchOptions()
                        zSearchOptions.size = 5
                        zSearchOptions.address = zMapsAddress
                    zSearchOptions.setNeededParamBoundingBox()

                        zSearchOptions.setNeededParamAddress()
                        zSearchOptions.language = "ta"
                        // The response reaches onSearchSuccessCallback. Because the search field
                        // is usually empty then, it takes the non-search branch and recenters the
                        // map on the request's coordinates.
                        maps.reverseSearch(zSearchOptions, this@LocationSelectionActivity2)

                    }


                }


            }


        }
        )






    }


    /**
     * The address object is stored and linked into the options, so autoCompleteSearch only needs
     * to set its query before each call.
     */
    private fun initZMapSearchApi() {

        zMapApi = ZMapsApi(this, IOTDelegate.zMapsSDK)
        zMapsAddress = ZMapsAddress()
        zMapsSearchOptions = ZMapsSearchOptions()
        zMapsSearchOptions.size = 5
        zMapsSearchOptions.address = zMapsAddress
        zMapsSearchOptions.language = "En"
    }

    private fun initPlacesRVAdapter() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = PlacesAdapter(places, this)
        recyclerView.adapter = adapter


    }

    /**
     * Throws if the map arrives null. The picker starts at the current location and is told not to
     * look up the address. It must be initialized before it is shown.
     */
    override fun onMapReady(zmap: ZMap?) {

        Log.e("onMapReady", "onMapReady " + zmap)
        this.zmapMap = zmap!!
        val options: LocationPickerOptions = LocationPickerOptions()

        options.defaultToCurrentLocation(true)

        options.returnPickedLocationAddress(false)
        zmapMap.currentLocationButtonEnabled(true)

        zmapMap.initLocationPicker(this, options)
        zmapMap.showLocationPicker()


        zmapMap.showCurrentLocation()

    }

    override fun onMapLoadFailed(exception: java.lang.Exception?, errorCode: ZMapsErrorCode?) {
        Log.e("onMapReady", "onMapLoadFailed " + exception)
    }


    override fun onNewLocationAvailable(location: Location?) {

    }

    override fun onMockLocationsDetected(location: Location?) {

    }

    override fun onError(message: String?) {

    }

    /**
     * Each picker move records the location and writes it as "lat, lon", the exact format the
     * coordinate watcher compares against. A null location writes "null, null".
     */
    override fun onLocationPickerPositionChanged(
        location: Location?,
        pickedAddress: ZMapsAddress?
    ) {


        pickedLocation = location

        var coordinates = "${location?.latitude}, ${location?.longitude}"
        coordinatedEt.setText(coordinates)

        // Enables the set button if it is currently disabled, so a location can be returned only
        // after the picker has reported one.
        if (!set_location.isEnabled)
            set_location.isEnabled = true

    }

    /**
     * Each lifecycle callback below forwards to the map view, which needs these calls. zmapMap is
     * assigned in onCreate before any of them run.
     */
    override fun onResume() {
        super.onResume()
        if (zmapMap.zMapview != null) {
            zmapMap.zMapview.onResume();
        }
    }

    override fun onStart() {
        super.onStart()
        if (zmapMap.zMapview != null) {
            zmapMap.zMapview.onStart();
        }
    }

    override fun onStop() {
        super.onStop()
        if (zmapMap.zMapview != null) {
            zmapMap.zMapview.onStop();
        }
    }

    override fun onPause() {
        super.onPause()
        if (zmapMap.zMapview != null) {
            zmapMap.zMapview.onPause();
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (zmapMap.zMapview != null) {
            zmapMap.zMapview.onDestroy();
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (zmapMap.zMapview != null) {
            zmapMap.zMapview.onLowMemory();
        }
    }


    override fun onSearchFailureCallback(error: ZMapsApiError?) {

    }

    /**
     * Serves both autocomplete and reverse-search responses. A missing json or missing "result"
     * array does nothing.
     */
    override fun onSearchSuccessCallback(response: ZMapsSearchResponse?, json: JSONObject?) {

        val resultArray: JSONArray? = json?.optJSONArray(Constants.RESULT)

        // opt(0) on an empty array is null, so the recentering branches need at least one result.
        val resultObj = resultArray?.opt(0)

        if (resultArray != null) {

            if (isPlacesSearchingOn) {
                if (resultArray.length() > 0) {
                    locationSelectionType = LocationSelectionType.PLACE
                    val addressList = mutableListOf<PlacesMeta>()

                    // The list is rebuilt on each pass and copied into places, so after the loop
                    // places holds every result in response order.
                    for (i in 0..<resultArray.length()) {

                        val details = resultArray.getJSONObject(i)

                        val label = details.optString(Constants.LABEL)
                        val lat = details.optString(Constants.LAT)
                        val lon = details.optString(Constants.LON)
                        val source = details.optString("source")

                        val addressValue = PlacesMeta(label, lat, lon, source)

                        addressList.add(addressValue)



                        recyclerView.visibility = VISIBLE
                        no_places_tv.visibility = INVISIBLE


                        places.clear()
                        places.addAll(addressList)

                        adapter.notifyDataSetChanged()

                    }
                    Log.e("addressList", "---addressList  " + addressList)
                } else {
                    locationSelectionType = LocationSelectionType.GEOCODE
                    if (resultObj != null) {
                        // Recenters on the coordinates echoed in the response's "request_params"
                        // object, at zoom level 8.
                        val requestParams = json!!.optJSONObject("request_params")
                        zmapMap.animateToCenter(
                            requestParams.optDouble("lat"),
                            requestParams.optDouble("lon"),
                          8
                        )


                    }
                }

            } else {


                // A non-empty response while not searching, typically from the reverse search,
                // keeps picker mode and moves the map to the queried point.
                if (resultArray.length() > 0) {

                    locationSelectionType = LocationSelectionType.GEOCODE

                    if (resultObj != null) {
                        val element = resultObj.toString()
                        val jsonResult = JSONObject(element)

                        val requestParams = json!!.optJSONObject("request_params")
                        zmapMap.animateToCenter(
                            requestParams.optDouble("lat"),
                            requestParams.optDouble("lon"),
                           8
                        )


                    }

                } else {

                    // An empty response while not searching clears any stale place list.
                    places.clear()
                    adapter.notifyDataSetChanged()
                    recyclerView.visibility = INVISIBLE
                    no_places_tv.visibility = INVISIBLE

                }
            }


        }

    }


    /**
     * The query is set on the shared address object that zMapsSearchOptions references. Results
     * arrive asynchronously in onSearchSuccessCallback.
     */
    fun autoCompleteSearch(query: String) {

        Log.e("autoCompleteSearch", "query " + query)

        zMapsAddress.setQuery(query)

        zMapApi.autocompleteSearch(zMapsSearchOptions, this)

        no_places_tv.visibility = INVISIBLE


    }

    /**
     * Picking an item stops searching but leaves locationSelectionType as PLACE, so the set button
     * returns this item's coordinates.
     */
    override fun onItemClick(item: PlacesMeta) {
        this.pickerPlace  = item
        recyclerView.visibility = INVISIBLE
        no_places_tv.visibility = INVISIBLE

        isPlacesSearchingOn = false

        places.clear()
        adapter.notifyDataSetChanged()


        // Detaching the watcher first keeps setText from turning searching back on and starting a
        // new autocomplete for the chosen label. The watcher is reattached afterwards.
        autoComplete_search_et.removeTextChangedListener(autoTextWatcher)

        autoComplete_search_et.setText(item.label)

        // Puts the cursor after the inserted label.
        autoComplete_search_et.setSelection(item.label.length)

        autoComplete_search_et.addTextChangedListener(
            autoTextWatcher
        )


        // Zooms to 9, one level closer than the search-driven recentering.
        zmapMap.animateToCenter(item.lat.toDouble(), item.lon.toDouble(), 9)

    }

    /**
     * The defaults read pickedLocation at call time, so both values are null if the picker never
     * reported a location.
     */
    private fun sendIntent(
        latitude: Double? = pickedLocation?.latitude,
        longitude: Double? = pickedLocation?.longitude,
    ) {
        // The launching intent itself is reused as the result, so the caller gets back its own
        // extras plus "lat" and "lon".
        val locationSelectionIntent = intent.apply {

            putExtra("lat", latitude)
            putExtra("lon", longitude)

        }
        setResult(Activity.RESULT_OK, locationSelectionIntent)
        finish()


    }

}
