/*
 * Builds SearchResultActivity once for "pump" and checks that its filter option mounts
 * SearchFilterFragment in the screen's container. setUp must finish first: it starts a
 * MockWebServer that answers 404 to everything, sets up AppController with a scope, points
 * PulseConstants' API URL at the server, and gives the active network internet capability.
 */
package com.zoho.zohopulse.main.search

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fragment.SearchFilterFragment
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetAddress

/**
 * The search results screen as the search screen opens it (the searched text in "searchedString",
 * the server stood in on 127.0.0.1): its filter option opens the filter panel over the results.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"])
@LooperMode(LooperMode.Mode.PAUSED)
class SearchResultFilterTest {

    /**
     * Started in setUp and shut down after each test.
     */
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // Every request gets a 404, so nothing here depends on response bodies.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().setResponseCode(404)
        }
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Runs before the API URL is set and before any activity is built.
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "scope-1"
        // server.url needs the server already started, so this line must follow start.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The capability is attached to whatever network is currently active.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun filterOptionOpensTheFilterPanelWithTheSearchedText() {
        // Built without visible(), since only the view tree is read, not sizes.
        val results = Robolectric.buildActivity(SearchResultActivity::class.java,
            Intent(app, SearchResultActivity::class.java).putExtra("searchedString", "pump")).setup().get()

        results.findViewById<View>(R.id.filter_option).performClick()
        // idle() runs only the tasks already due; it does not move the clock forward.
        shadowOf(Looper.getMainLooper()).idle()

        // the panel is shown in the screen's container, holding the searched text and its "When" row
        val panel = results.supportFragmentManager.fragments.filterIsInstance<SearchFilterFragment>().single().requireView()
        // The panel's direct parent must be the container view itself.
        assertEquals(results.findViewById<View>(R.id.container), panel.parent)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals("pump", panel.findViewById<TextView>(R.id.search_text).text.toString())
        assertEquals(app.getString(R.string.`when`), panel.findViewById<TextView>(R.id.search_when).text.toString())
    }
}
