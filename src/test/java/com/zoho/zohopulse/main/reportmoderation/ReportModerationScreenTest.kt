/*
 * Builds ReportModerationActivity with the static flag canShowReportUserTab set each way and
 * counts the tabs, checking that one tab hides the strip. It then serves one reported post whose
 * reason has only a msg and no names from a local MockWebServer. The test polls until the adapter
 * fills and checks that the row shows that msg. AppController is set up before each test, and the
 * flag is reset after it, because the flag outlives a single activity.
 */
package com.zoho.zohopulse.main.reportmoderation

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetAddress
import java.time.Duration

/**
 * The report moderation screen: reported posts always have a tab, reported members only when the
 * user may see them; a single tab hides the tab strip.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class ReportModerationScreenTest {

    @Before
    fun setUp() {
        // AppController is initialised before any activity is built, with the test auth for
        // "zoho.com" and the app theme.
        AppController.init(ApplicationProvider.getApplicationContext(), PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        // Gives every test an API base on 127.0.0.1. The second test replaces it with its own
        // server's URL.
        PulseConstants.pULSE_API_URL = "http://127.0.0.1:9/pulse/nativeapi/"
    }

    @After
    fun tearDown() {
        // The flag is static and shared by every test in the run, so it goes back to false
        // whatever a test left.
        AppController.canShowReportUserTab = false
    }

    @Test
    fun membersTabOnlyForThoseWhoMaySeeIt() {
        AppController.canShowReportUserTab = false
        val postsOnly = Robolectric.buildActivity(ReportModerationActivity::class.java).setup().get()
        assertEquals(1, postsOnly.binding.tabs.tabCount)
        assertEquals(View.GONE, postsOnly.binding.tabs.visibility)

        // The second activity reads the flag as it is built, which is why it gets two tabs where
        // the first got one.
        AppController.canShowReportUserTab = true
        val both = Robolectric.buildActivity(ReportModerationActivity::class.java).setup().get()
        assertEquals(2, both.binding.tabs.tabCount)
        assertEquals(View.VISIBLE, both.binding.tabs.visibility)
    }

    @Test
    @Config(instrumentedPackages = ["retrofit2"])
    fun reportedPostWhoseReasonNamesNoOneIsListedWithItsReason() {
        RetrofitOnMainLooper.install()
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            // Only the reported-entities path is answered. Its REPORT_POST entry has a reason msg
            // with no items, and every other path gets a 404.
            override fun dispatch(request: RecordedRequest): MockResponse = if (request.path!!.contains("reportedEntities")) MockResponse().setBody(
                "{\"reportedEntities\":{\"result\":\"success\",\"reportEntities\":[" +
                    "{\"id\":\"r-1\",\"name\":\"Asha\",\"zuid\":\"5001\",\"stream_Id\":\"s-1\",\"type\":\"REPORT_POST\",\"reason\":{\"msg\":\"Reported for spam\"}}]}}"
            ) else MockResponse().setResponseCode(404)
        }
        // Port 0 lets the system pick a free port on 127.0.0.1.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // The URL is read only after start, so it carries the port actually assigned.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        val connectivity = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        // Adds INTERNET to the active network so the screen treats the device as online before
        // loading.
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)

        val screen = Robolectric.buildActivity(ReportModerationActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Polls for up to 100 rounds, each idling the main looper 20 ms and then sleeping 50 ms of
        // real time so the HTTP thread can answer. That caps the wait at about 7 s.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if ((list.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(50)
        }
        // The activity is not made visible, so the list is measured and laid out at 1080 x 1920 by
        // hand before row 0 can have a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("Reported for spam", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.report_detail).text.toString())
        server.shutdown()
    }
}
