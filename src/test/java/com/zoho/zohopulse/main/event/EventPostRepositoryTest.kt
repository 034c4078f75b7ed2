/*
 * Calls EventPostRepository directly against MockWebServer and checks both the query it sends and
 * the model it returns. setUp starts the server on a free local port, initialises AppController,
 * points the API URL at the server and sets the scope id. Each queued response answers the next
 * request in order.
 */
package com.zoho.zohopulse.main.event

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress

/**
 * The event reminder calls against a stand-in server on 127.0.0.1 (the SDK's API URL setting
 * points at it). Not listed yet: retrofit/ApiInterface is not in the build.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventPostRepositoryTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port; server.url() then reports the one chosen.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(ApplicationProvider.getApplicationContext(), PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        AppController.getInstance().currentScopeId = "105"
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun addReminderSendsTheAlarmAndReadsTheResult() = runBlocking {
        server.enqueue(MockResponse().setBody("{\"createStreamAlarm\":{\"result\":\"success\"}}"))
        val model = EventPostRepository().addReminder(
            "s-1", EventPostRepository.NotifyType.SELF, 2024, 2, 7, 9, 30, EventPostRepository.RuleDiff.diff2
        )
        assertEquals("success", model.result)
        val url = server.takeRequest().requestUrl!!
        assertEquals("s-1", url.queryParameter("streamId"))
        assertEquals("ALERT", url.queryParameter("itemType"))
        assertEquals("SELF", url.queryParameter("notifyType"))
        // The month goes out one-based.
        assertEquals("3", url.queryParameter("month"))
        // RuleDiff.diff2 is expected to go out as five minutes.
        assertEquals("5", url.queryParameter("ruleDiffMinute"))
    }

    @Test
    fun failuresComeBackAsFailureModels() = runBlocking {
        // Queued in call order: the 500 answers deleteReminder, and the empty JSON object answers
        // addReminder.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("{}"))
        val repository = EventPostRepository()
        assertEquals("failure", repository.deleteReminder("s-1").result)
        // With only nulls for the time and rule, the empty answer must still come back as a
        // failure model carrying the generic reason.
        val empty = repository.addReminder("s-1", EventPostRepository.NotifyType.NONE, null, null, null, null, null, null)
        assertEquals("failure", empty.result)
        assertEquals("Something went wrong", empty.reason)
    }
}
