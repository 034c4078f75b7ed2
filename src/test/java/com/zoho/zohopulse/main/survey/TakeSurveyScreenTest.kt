/*
 * Checks that the survey web screen, started with a link extra, shows its toolbar title, calls
 * accessSurvey on a local MockWebServer for the current scope, and then loads the link in its
 * WebView with the returned token as a request header. setUp queues the single JSON reply and
 * points the API base URL at the server before the activity is built, so the screen's first
 * request reaches it. The test then steps the paused main looper until the WebView records a load.
 */
package com.zoho.zohopulse.main.survey

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.webkit.WebViewFeature
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The survey page that a survey's "Take survey" opens: under its toolbar it asks the server (a
 * stand-in on 127.0.0.1) for the user's survey token and loads the survey's link with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class], instrumentedPackages = ["androidx.webkit"])
class TakeSurveyScreenTest {

    /** The JVM has no WebView APK to ask for its features: the page's dark-mode settings are skipped. */
    @Implements(WebViewFeature::class)
    class ShadowWebViewFeature {
        companion object {
            @JvmStatic
            @Implementation
            fun isFeatureSupported(feature: String): Boolean = false
        }
    }

    /**
     * JUnit builds a new instance for each test, so each test gets its own server, queue and port.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Only one response is queued, so the test expects the screen to make a single
        // accessSurvey call.
        server.enqueue(MockResponse().setBody("{\"accessSurvey\":{\"result\":\"success\",\"token\":\"tk-1\"}}"))
        // Port 0 lets the system choose a free port; server.url reads that port back, so the base
        // URL can only be set after start.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(ApplicationProvider.getApplicationContext(), PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        // The trailing slash keeps the API name as the last path segment, giving
        // /pulse/nativeapi/accessSurvey as asserted below.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        // The screen sends this value as the scopeID query parameter, which the test checks is
        // "105".
        AppController.getInstance().currentScopeId = "105"
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun takenSurveyLoadsItsLinkWithTheUsersToken() {
        val link = "https://survey.zoho.com/zs/plant-safety"
        val intent = Intent(ApplicationProvider.getApplicationContext(), TakeSurveyWebView::class.java).putExtra("link_url", link)
        val survey = Robolectric.buildActivity(TakeSurveyWebView::class.java, intent).setup().get()
        assertEquals(survey.getString(R.string.survey), survey.findViewById<TextView>(R.id.toolbar_title).text.toString())

        // takeRequest waits up to 5 seconds and returns null if nothing arrives, which then fails
        // at !!.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/accessSurvey", request.requestUrl!!.encodedPath)
        assertEquals("105", request.requestUrl!!.queryParameter("scopeID"))
        val page = shadowOf(survey.findViewById<WebView>(R.id.take_survey_webview))
        // The reply is handled off the main thread, so each round advances the main looper by 20
        // ms and then sleeps 50 ms. This runs for up to 100 rounds, about 7 s, stopping as soon as
        // the WebView has loaded a URL.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (page.lastLoadedUrl != null) break
            Thread.sleep(50)
        }
        assertEquals(link, page.lastLoadedUrl)
        assertEquals("tk-1", page.lastAdditionalHttpHeaders["X-User-Auth-Token"])
    }
}
