package com.zoho.zohopulse.main.schedule

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.TimeUnit

/**
 * The schedule screen the side menu opens: it asks the server (the API URL setting, a stand-in
 * here) for the current scope's entries of the calendar rows of the month it shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35], instrumentedPackages = ["retrofit2"])
class MyScheduleScreenTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        server.enqueue(MockResponse().setBody("{\"scheduledEntities\":{\"result\":\"success\"}}"))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(ApplicationProvider.getApplicationContext(), PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        AppController.getInstance().currentScopeId = "105"
        // The screen asks the server only when the device has a network that reaches the internet.
        val app: Application = ApplicationProvider.getApplicationContext()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun asksForTheShownMonthsEntries() {
        Robolectric.buildActivity(MyScheduleActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()

        val url = server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl!!
        // the month's full calendar rows: from the Monday of the 1st's week to the Sunday of the last day's week
        val first = LocalDate.now().withDayOfMonth(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val last = LocalDate.now().with(TemporalAdjusters.lastDayOfMonth()).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
        assertEquals("/pulse/nativeapi/scheduledEntities", url.encodedPath)
        assertEquals("105", url.queryParameter("scopeID"))
        assertEquals(listOf(first.dayOfMonth, first.monthValue, first.year, last.dayOfMonth, last.monthValue, last.year).map { it.toString() },
            listOf("sday", "smonth", "syear", "eday", "emonth", "eyear").map { url.queryParameter(it) })
    }
}
