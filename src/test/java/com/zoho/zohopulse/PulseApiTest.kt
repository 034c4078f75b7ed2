package com.zoho.zohopulse

import android.app.Application
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.google.gson.Gson
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.BookmarkStreamParser
import com.zoho.zohopulse.volley.VolleyerrorHelper
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress

/**
 * The SDK's API calls: URLs built by ConnectAPIHandler on the API URL setting, sent to a stand-in
 * server on 127.0.0.1, and the SDK's reading of the answers. The SDK's Volley queue itself does not
 * run on this JVM (Volley's stacks need org.apache.http), so the call is sent with OkHttp here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseApiTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl?.queryParameter("streamId")) {
                "s-401" -> MockResponse().setResponseCode(401)
                "s-500" -> MockResponse().setResponseCode(500)
                else -> MockResponse().setBody("{\"bookmarkStream\":{\"result\":\"success\"}}")
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        // the SDK's API URL setting points at the stand-in
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        AppController.getInstance().currentScopeId = "105"
    }

    @After
    fun tearDown() = server.shutdown()

    /** Sends a GET and gives back the answer as Volley hands it to the SDK: a body or an error. */
    private fun send(url: String): Any {
        OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute().use {
            val body = it.body!!.bytes()
            if (it.isSuccessful) return String(body)
            val response = NetworkResponse(it.code, body, false, 0, emptyList())
            return if (it.code == 401 || it.code == 403) AuthFailureError(response) else ServerError(response)
        }
    }

    private fun bookmark(streamId: String) = ConnectAPIHandler.bookmarkStream(Bundle().apply {
        putString("scopeID", AppController.getInstance().currentScopeId)
        putString("streamId", streamId)
    })

    @Test
    fun bookmarkCallReachesTheServerAndParses() {
        val body = send(bookmark("s-1")) as String

        val recorded = server.takeRequest()
        assertEquals("/pulse/nativeapi/bookmarkStream?scopeID=105&streamId=s-1", recorded.path)
        assertEquals("success", Gson().fromJson(body, BookmarkStreamParser::class.java).bookmarkStream?.result)
    }

    @Test
    fun serverErrorsBecomeTheUsersMessages() {
        assertEquals(app.getString(R.string.e_invalid_token), VolleyerrorHelper.getMessage(send(bookmark("s-401"))))
        assertEquals(app.getString(R.string.e_unexpected_server_side_error), VolleyerrorHelper.getMessage(send(bookmark("s-500"))))
        assertEquals(app.getString(R.string.e_timeout), VolleyerrorHelper.getMessage(TimeoutError()))
        assertEquals(app.getString(R.string.e_network), VolleyerrorHelper.getMessage(NoConnectionError()))
        // a missing id is left out of the query rather than sent empty
        assertEquals(PulseConstants.pULSE_API_URL + "bookmarkStream?scopeID=105", bookmark(""))
    }
}
