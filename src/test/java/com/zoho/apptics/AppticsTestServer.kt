package com.zoho.apptics

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zoho.apptics.common.Apptics
import com.zoho.apptics.core.AppticsDataProcessor
import com.zoho.apptics.core.AppticsResourceProcessor
import com.zoho.apptics.core.di.AppticsCoreGraph
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf

/**
 * A stand-in Apptics server on 127.0.0.1; the app's Apptics settings (the data processor's base
 * URL) point at it. Answers are queued per endpoint; the token endpoint answers by default.
 */
class AppticsTestServer {
    val server = MockWebServer()
    /**
     * A CopyOnWriteArrayList because the dispatcher adds to it from the server's threads while
     * tests read and filter it.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    /**
     * Guarded by synchronizing on the map itself, since tests add bodies while the dispatcher
     * removes them on another thread.
     */
    private val answers = HashMap<String, ArrayDeque<String>>()

    fun answer(endpoint: String, vararg bodies: String) {
        synchronized(answers) { answers.getOrPut(endpoint) { ArrayDeque() }.addAll(bodies) }
    }

    /**
     * Matches by substring of the path, so requests("exceptions") also counts exceptions/nonfatal
     * and exceptions/crash.
     */
    fun requests(endpoint: String) = requests.filter { it.path.orEmpty().contains("/v1/$endpoint") }

    fun start(): Application {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // The endpoint is the fifth path segment; a shorter path such as /app/devices
                // gives "", which falls through to SUCCESS.
                val endpoint = request.requestUrl!!.pathSegments.drop(4).firstOrNull() ?: ""
                val body = synchronized(answers) { answers[endpoint]?.removeFirstOrNull() }
                    ?: if (endpoint == "token") TOKEN else SUCCESS
                return MockResponse().setBody(body)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val baseUrl = server.url("/").toString()
        // Delegates everything to AppticsResourceProcessor except the base URL, and is set before
        // Apptics.init below so the SDK is pointed at this server.
        AppticsCoreGraph.dataProcessor = object : AppticsDataProcessor by AppticsResourceProcessor() {
            override fun getAppticsBaseUrl(): String = baseUrl
        }
        val application = ApplicationProvider.getApplicationContext<Application>()
        Apptics.init(application)
        return application
    }

    fun stop() = server.shutdown()

    companion object {
        // The default token reply; tests expect its token-1 in the Authorization header.
        const val TOKEN = """{"result":"success","data":{"token":"token-1"}}"""
        const val SUCCESS = """{"result":"success","data":{}}"""
        // Queued by tests to make a send fail.
        const val FAILURE = """{"result":"failure","error_code":"INVALID_DATA"}"""

        /** Runs the main looper until the condition holds (background work included). */
        fun waitFor(timeoutMillis: Long = 5000, condition: () -> Boolean) {
            // Returns quietly on timeout and leaves the checking to the caller, so waitFor(300) {
            // false } serves as a plain 300 ms run of the looper.
            val end = System.currentTimeMillis() + timeoutMillis
            while (!condition() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
    }
}
