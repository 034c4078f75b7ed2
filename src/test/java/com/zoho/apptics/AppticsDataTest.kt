/*
 * Drives the analytics SDK's sending paths against AppticsTestServer. A Retrofit call through
 * AppticsApiTrackingInterceptor becomes an engagement on flush, and recorded non-fatals and
 * crashes become exception posts on sync or after the crash popup is accepted. Each test starts
 * the server first, which also runs Apptics.init with the data processor pointed at it. It then
 * reads back, through server.requests, what reached each endpoint. Answers queued before start let
 * a test make the server reject a token or a send and then watch the retry.
 */
package com.zoho.apptics

import com.zoho.apptics.analytics.AppticsAnalytics
import com.zoho.apptics.analytics.AppticsApiTrackingInterceptor
import com.zoho.apptics.analytics.TrackAPIWith
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zoho.apptics.crash.AppticsCrashGraph
import com.zoho.apptics.crash.AppticsCrashTracker
import org.junit.Assert.assertSame
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import com.zoho.apptics.crash.AppticsNonFatals
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET

/**
 * Analytics (a tracked API call sent as an engagement) and non-fatals, both sent to a stand-in
 * Apptics server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppticsDataTest {

    /**
     * JUnit creates a new instance for every test, so each test gets its own server, which
     * tearDown shuts down.
     */
    private val server = AppticsTestServer()

    interface DevicesApi {
        // The interceptor reports this call under id 42, which trackedApiCallIsSentAsAnEngagement
        // reads back as apiid.
        @TrackAPIWith(42)
        @GET("devices")
        fun devices(): Call<ResponseBody>
    }

    @After
    fun tearDown() = server.stop()

    private fun callTrackedApi() {
        // The devices request goes to the same server: its path /app/devices has only two
        // segments, so the dispatcher finds no endpoint and answers SUCCESS with status 200.
        val client = OkHttpClient.Builder().addInterceptor(AppticsApiTrackingInterceptor()).build()
        Retrofit.Builder().baseUrl(server.server.url("/app/")).client(client).build()
            .create(DevicesApi::class.java).devices().execute()
    }

    @Test
    fun trackedApiCallIsSentAsAnEngagement() {
        server.start()
        callTrackedApi()
        // flush sends the pending engagement; the second flush below must send nothing, showing a
        // sent record is not kept for resending.
        AppticsAnalytics.flush()

        val sent = server.requests("engagements").single()
        // token-1 is the server's default token reply, fetched before the engagement is posted.
        assertEquals("Bearer token-1", sent.getHeader("Authorization"))
        val api = JSONObject(sent.body.readUtf8()).getJSONArray("apis").getJSONObject(0)
        assertEquals(42L, api.getLong("apiid"))
        assertEquals(200, api.getInt("responsecode"))
        AppticsAnalytics.flush()
        assertEquals(1, server.requests("engagements").size)
    }

    @Test
    fun expiredTokenIsFetchedAgainOnce() {
        // The token endpoint answers TOKEN first and token-2 second; engagements gets one expiry
        // reply and after that falls back to SUCCESS.
        server.answer("token", AppticsTestServer.TOKEN, """{"result":"success","data":{"token":"token-2"}}""")
        server.answer("engagements", """{"result":"failure","error_code":"SESSION_TOKEN_EXPIRED"}""")
        server.start()
        callTrackedApi()
        AppticsAnalytics.flush()

        val sent = server.requests("engagements")
        // The post with token-1 is rejected as expired, a new token is fetched and the retry
        // carries token-2; the later flush adds nothing, so the retry is not repeated.
        assertEquals(listOf("Bearer token-1", "Bearer token-2"), sent.map { it.getHeader("Authorization") })
        AppticsAnalytics.flush()
        assertEquals(2, server.requests("engagements").size)
    }

    @Test
    fun nonFatalIsRecordedAndSent() {
        server.start()
        AppticsNonFatals.recordException(IllegalStateException("boom"))
        // runBlocking waits for sync to finish, so the non-fatal has been posted before the
        // assertions run.
        runBlocking { AppticsCrashTracker.exceptionManager.sync() }

        val sent = server.requests("exceptions/nonfatal").single()
        val exception = JSONObject(sent.body.readUtf8()).getJSONArray("exceptions").getJSONObject(0)
        assertEquals("boom", exception.getString("issuename"))
        assertTrue(exception.getString("message").startsWith("java.lang.IllegalStateException: boom"))
    }

    @Test
    fun crashIsRecordedAndOfferedForSendingOnce() {
        server.start()
        // onCrash is called directly with the current thread instead of throwing, so the crash is
        // recorded while the test keeps running.
        AppticsCrashGraph.crashTracker.onCrash(Thread.currentThread(), IllegalArgumentException("fatal"))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppticsCrashTracker.showLastSessionCrashedPopup(activity)
        val popup = ShadowDialog.getLatestDialog() as AlertDialog
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Nothing here blocks on the send that follows accepting the popup, so the test polls
        // until it arrives.
        AppticsTestServer.waitFor { server.requests("exceptions/crash").isNotEmpty() }

        val sent = server.requests("exceptions/crash").single().body.readUtf8()
        assertEquals("fatal", JSONObject(sent).getJSONArray("exceptions").getJSONObject(0).getString("issuename"))
        AppticsCrashTracker.showLastSessionCrashedPopup(activity)
        // Showing the popup again creates no new dialog; the latest dialog is still the first one,
        // so the crash is offered only once.
        assertSame(popup, ShadowDialog.getLatestDialog())
    }

    @Test
    fun failedExceptionSendIsRetriedWithItsAttemptInfo() {
        // A single FAILURE is queued for the exceptions endpoint: the first sync fails, the second
        // retries and gets SUCCESS, and the third has nothing left to send, giving two requests.
        server.answer("exceptions", AppticsTestServer.FAILURE)
        server.start()
        AppticsNonFatals.recordException(RuntimeException("retry me"))
        runBlocking {
            repeat(3) { AppticsCrashTracker.exceptionManager.sync() }
        }

        val sent = server.requests("exceptions/nonfatal")
        assertEquals(2, sent.size)
        // The first attempt carries no retry parameters; the retry adds retrycount 1 and the time
        // of the first attempt.
        assertNull(sent[0].requestUrl!!.queryParameter("retrycount"))
        assertEquals("1", sent[1].requestUrl!!.queryParameter("retrycount"))
        assertTrue(sent[1].requestUrl!!.queryParameter("firstattempttime")!!.toLong() > 0)
    }

    @Test
    fun nothingIsRecordedWithoutConsent() {
        server.start()
        // NO_TRACKING is set after init but before any data is produced, so none of the calls
        // below may reach the server.
        AppticsSettings.setTrackingStatus(AppticsTrackingState.NO_TRACKING)
        callTrackedApi()
        AppticsNonFatals.recordException(RuntimeException("not sent"))
        AppticsAnalytics.flush()
        runBlocking { AppticsCrashTracker.exceptionManager.sync() }

        assertTrue(server.requests("engagements").isEmpty())
        assertTrue(server.requests("exceptions").isEmpty())
    }
}
