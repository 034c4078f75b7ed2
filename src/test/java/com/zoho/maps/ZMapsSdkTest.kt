/*
 * Drives the maps SDK under Robolectric, with the LOCAL data centre's maps domain rewritten by
 * reflection to point at a MockWebServer on 127.0.0.1. Each test builds a fresh SDK bound to
 * LOCAL. Setting the API key posts a version stat first, and tests take that request before the
 * one they check. API callbacks arrive on the main looper, so await keeps idling it until a
 * Results field or view state is set. Map tests build a ZMap in a FragmentActivity and switch the
 * SDK's vendor to reach the Google backend. tearDown restores the domain because the enum constant
 * is shared by every test in the JVM.
 */
package com.zoho.maps

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.zoho.maps.zmaps_bean.ZMapsBean
import com.zoho.maps.zmaps_bean.api.ZMapsApi
import com.zoho.maps.zmaps_bean.api.ZMapsApiCallbacks
import com.zoho.maps.zmaps_bean.model.ZMapsAddress
import com.zoho.maps.zmaps_bean.model.ZMapsApiError
import com.zoho.maps.zmaps_bean.model.ZMapsSearchOptions
import com.zoho.maps.zmaps_bean.model.ZMapsSearchResponse
import com.zoho.maps.zmaps_bean.model.ZMapsShape
import com.zoho.maps.zmaps_bean.model.ZMarker
import com.zoho.maps.zmaps_bean.routing.RouteObject
import com.zoho.maps.zmaps_bean.searchbox.ZMapsSearchView
import com.zoho.maps.zmaps_gmaps_sdk.ZMap
import com.zoho.maps.zmaps_gmaps_sdk.ZMapsSDK
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * The maps SDK as the app sets it up (IOTDelegate: ZMapsSDK() and setApiKey) and the search calls
 * of the location screen, with the data centre's maps domain pointed at a stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMapLibre::class])
class ZMapsSdkTest {

    /**
     * A new server is made in setUp, so each test starts with no queued responses and no recorded
     * requests.
     */
    private lateinit var server: MockWebServer
    /**
     * Enum constant shared JVM-wide; mapsDomain is changed on it directly and must be put back in
     * tearDown.
     */
    private val local = com.zoho.maps.zmaps_bean.ZMapsSDK.ZDC.LOCAL
    private lateinit var domain: String

    @Before
    fun setUp() {
        server = MockWebServer()
        // Port 0 lets the OS pick a free port; the URL below is built from server.port afterwards.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // The real value is saved before it is overwritten, so tearDown can restore it.
        domain = local.mapsDomain
        setMapsDomain("http://127.0.0.1:${server.port}/")
    }

    @After
    fun tearDown() {
        setMapsDomain(domain)
        server.shutdown()
    }

    private fun setMapsDomain(url: String) {
        // mapsDomain is reached by reflection and made accessible before it is set on the enum
        // instance.
        val field = local.javaClass.getDeclaredField("mapsDomain")
        field.isAccessible = true
        field.set(local, url)
    }

    private fun sdk() = ZMapsSDK().apply { setZDC(local) }

    /** Runs the main looper until the API callback has come. */
    private fun <T> await(result: () -> T?): T {
        // Polls for up to 10 s, sleeping 20 ms and then running queued main-looper tasks, where
        // the SDK delivers its callbacks. On timeout, the final !! throws a NullPointerException.
        val end = System.currentTimeMillis() + 10_000
        while (result() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result()!!
    }

    /**
     * The version stat is answered with {} and a search with [search], by path: the stand-in
     * records a request (takeRequest returns it) before it picks the answer, so a search sent on a
     * second connection can be answered before the stat and would take the stat's answer from a queue.
     */
    private fun answerSearchWith(search: MockResponse) {
        // Replaces the default response queue, so answers are chosen by request path rather than
        // arrival order.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.startsWith("/api/v3/search")) search else MockResponse().setBody("{}")
        }
    }

    private fun reverseSearch(api: ZMapsApi, callback: ZMapsApiCallbacks.SearchApiCallBack) {
        // Coordinates 12.5, 77.3 and size 5 come back as query parameters in
        // reverseSearchReturnsTheServersResult.
        val address = ZMapsAddress()
        address.setLat(12.5)
        address.setLon(77.3)
        val options = ZMapsSearchOptions()
        options.size = 5
        options.address = address
        // Both setNeededParam calls are made before reverseSearch so the options carry those
        // parameters.
        options.setNeededParamBoundingBox()
        options.setNeededParamAddress()
        api.reverseSearch(options, callback)
    }

    /**
     * Each callback stores its argument, leaving the other field null. This lets await wait on
     * whichever outcome the test expects.
     */
    private class Results : ZMapsApiCallbacks.SearchApiCallBack {
        var success: JSONObject? = null
        var failure: ZMapsApiError? = null
        override fun onSearchSuccessCallback(searchResponse: ZMapsSearchResponse?, result: JSONObject?) {
            success = result
        }
        override fun onSearchFailureCallback(error: ZMapsApiError?) {
            failure = error
        }
    }

    @Test
    fun settingTheApiKeySendsTheVersionStat() {
        // Exactly one response is queued, since only the version stat is sent.
        server.enqueue(MockResponse().setBody("{}"))

        sdk().setApiKey(ApplicationProvider.getApplicationContext(), "key-1")

        // takeRequest waits up to 10 s; a null result fails at the !!.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        assertEquals("/api/v2/sdk_version_stats/add", request.path)
        // The form fields are sorted before comparing, so the order the SDK writes them in does
        // not matter.
        assertEquals("api_key=key-1&platform=android&sdk_version=1.0.38", request.body.readUtf8().split("&").sorted().joinToString("&"))
    }

    @Test
    fun reverseSearchReturnsTheServersResult() {
        answerSearchWith(MockResponse().setBody("""{"status_code":200,"result":[{"label":"Hosur"}]}"""))
        val sdk = sdk().apply { setApiKey(ApplicationProvider.getApplicationContext(), "key-2") }
        // Consumes the version stat, so the takeRequest after the search returns the search
        // request.
        server.takeRequest(10, TimeUnit.SECONDS)!!
        val results = Results()

        reverseSearch(ZMapsApi(ApplicationProvider.getApplicationContext(), sdk), results)

        val result = await { results.success }
        assertEquals("Hosur", result.getJSONArray("result").getJSONObject(0).getString("label"))
        val url = server.takeRequest(10, TimeUnit.SECONDS)!!.requestUrl!!
        assertEquals("/api/v3/search", url.encodedPath)
        assertEquals("key-2", url.queryParameter("api_key"))
        assertEquals("5", url.queryParameter("size"))
        // map_vendor=1 is what a fresh SDK sends when no vendor has been set.
        assertEquals("1", url.queryParameter("map_vendor"))
        // The address goes out as a JSON string in one query parameter; its lat is read back as
        // 12.5 exactly.
        assertEquals(12.5, JSONObject(url.queryParameter("address")!!).getDouble("lat"), 0.0)
    }

    @Test
    fun failedSearchesReportTheServersErrorOrNetworkFailure() {
        // The error's statusCode and reason are taken from the JSON body, not from the HTTP 400
        // code.
        answerSearchWith(MockResponse().setResponseCode(400).setBody("""{"status_code":4001,"status":"failure","reason":"invalid key"}"""))
        val sdk = sdk().apply { setApiKey(ApplicationProvider.getApplicationContext(), "bad") }
        server.takeRequest(10, TimeUnit.SECONDS)!!
        val api = ZMapsApi(ApplicationProvider.getApplicationContext(), sdk)

        val rejected = Results()
        reverseSearch(api, rejected)
        val error = await { rejected.failure }
        assertEquals(4001, error.statusCode)
        assertEquals("invalid key", error.reason)
        assertEquals("REVERSE_GEOCODING", error.failureCallType)

        // Shutting the server down makes the next call fail at the connection, which the SDK
        // reports with statusCode -1 and the same call type.
        server.shutdown()
        val unreachable = Results()
        reverseSearch(api, unreachable)
        val networkError = await { unreachable.failure }
        assertEquals(-1, networkError.statusCode)
        assertEquals("REVERSE_GEOCODING", networkError.failureCallType)
    }

    @Test
    fun theMapVendorChoosesTheBackend() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sdk = sdk()

        val map = ZMap("vendor_map", activity, sdk)
        // A fresh SDK with no vendor set gives the zmaps_sdk backend.
        assertTrue(map.mapObject is com.zoho.maps.zmaps_sdk.ZMap)

        // The vendor is changed after the ZMap exists, and mapObject then returns the Google
        // backend. So the backend follows the SDK's current vendor rather than one fixed at
        // construction.
        sdk.setMapVendor(com.zoho.maps.zmaps_bean.ZMapsSDK.ZMapsVendor.GOOGLE)
        assertTrue(map.mapObject is com.zoho.maps.gmaps_sdk.ZMap)
    }

    @Test
    fun markersWithinACircleOnTheGoogleBackendAreThoseInsideItsRadius() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sdk = sdk()
        val map = ZMap("vendor_map", activity, sdk)
        sdk.setMapVendor(com.zoho.maps.zmaps_bean.ZMapsSDK.ZMapsVendor.GOOGLE)
        // Worked numbers: 0.005° of latitude is about 556 m from the centre, inside the 1000 m
        // radius. 0.03° is about 3.3 km, outside it.
        map.addMarker(ZMarker("near", 12.905, 77.5))
        map.addMarker(ZMarker("far", 12.93, 77.5))

        val within = map.getMarkersWithinShape(ZMapsShape("circle", 12.9, 77.5, 1000.0))

        assertEquals(listOf("near"), within.map { it.markerId })
    }

    @Test
    fun aRouteBuiltWithoutOptionsIsDrawnFromItsPolyline() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sdk = sdk()
        val map = ZMap("vendor_map", activity, sdk)
        sdk.setMapVendor(com.zoho.maps.zmaps_bean.ZMapsSDK.ZMapsVendor.GOOGLE)
        val route = RouteObject()
        route.id = "r1"
        // Only the encoded shape is set, with no route options, as the test name requires.
        route.setRouteShape("_p~iF~ps|U_ulLnnqC")

        map.addRoute(route)

        // The drawn shape is registered under the route id plus "_Shape".
        assertEquals("r1_Shape", map.getShape("r1_Shape").getZMapsShapeId())
    }

    @Test
    fun aClickedSuggestionFetchesThatPlaceWhenAnEarlierResultHasNoLabel() {
        // Suggestions for "Che" start with an entry without a label; a place search answers with
        // the place it was asked for.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!
                // Requests with no address parameter, such as the version stat, get "{}".
                val address = url.queryParameter("address") ?: return MockResponse().setBody("{}")
                if (url.queryParameter("autocomplete") == "true") {
                    // The first suggestion has no label, so the dropdown can only list Hosur and
                    // Chennai.
                    return MockResponse().setBody("""{"status_code":200,"result":[{"place_id":"p0"},{"label":"Hosur"},{"label":"Chennai"}]}""")
                }
                // Echoes back the text the place search asked for, quoted as a JSON string, so the
                // result shows which suggestion was fetched.
                val asked = JSONObject.quote(JSONObject(address).getString("text"))
                return MockResponse().setBody("""{"status_code":200,"result":[{"label":$asked}]}""")
            }
        }
        val sdk = sdk().apply { setApiKey(ApplicationProvider.getApplicationContext(), "key-3") }
        // Consumes the version stat before the search traffic starts.
        server.takeRequest(10, TimeUnit.SECONDS)!!
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The view gets an AppCompat light theme wrapped around the activity, separate from the
        // activity's own theme.
        val view = ZMapsSearchView(ContextThemeWrapper(activity, androidx.appcompat.R.style.Theme_AppCompat_Light), null)
        activity.setContentView(view)
        var details: JSONObject? = null
        view.initializeSearchView(object : ZMapsSearchView.ZMapsSearchViewCallBack {
            override fun onPlaceDetailsFetchSuccessCallBack(response: JSONObject?) {
                details = response
            }
            override fun onPlaceDetailsFetchFailureCallBack(error: ZMapsApiError?) {}
        }, activity, sdk)
        val address = ZMapsAddress()
        address.setQuery("Che")
        val options = ZMapsSearchOptions()
        options.address = address
        ZMapsApi(ApplicationProvider.getApplicationContext(), sdk).autocompleteSearch(options, view)
        // The adapter is set once the autocomplete answer has been handled, so suggestions exist
        // before the click.
        await { view.adapter }

        // The dropdown shows Hosur and Chennai; the user taps the second row.
        view.onSuggestionClick(1, "Chennai")

        // Row 1 of the dropdown is Chennai, though Chennai is index 2 in the server's list. The
        // place search has to ask for "Chennai", not for the label-less entry.
        assertEquals("Chennai", await { details }.getJSONArray("result").getJSONObject(0).getString("label"))
    }

    @Test
    fun aLocationPickerStartedWithoutOptionsShowsItsPin() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sdk = sdk()
        // The cast holds because no vendor is set, so the default backend is zmaps_sdk.
        val map = ZMap("vendor_map", activity, sdk).mapObject as com.zoho.maps.zmaps_sdk.ZMap
        val layout = FrameLayout(activity)

        // A no-op change listener; only the pin's visibility is checked.
        map.initLocationPicker(layout, activity, sdk, ZMapsBean.OnLocationPickerChangeListener { _, _ -> })
        map.showLocationPicker()

        assertEquals(View.VISIBLE, layout.findViewById<View>(com.zoho.maps.zmaps_bean.R.id.picker_marker).visibility)
    }
}
