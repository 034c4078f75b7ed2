/*
 * Checks that a comment fragment attached to a bare activity asks a local mock server for its
 * stream's comments and shows the one comment returned. setUp routes Retrofit callbacks to the
 * main looper, starts the server, initialises AppController with test auth and a scope, points the
 * API base URL at the server and gives the active network internet capability. All of this happens
 * before any fragment is added. Each test queues one JSON answer and commits the fragment. It
 * waits for the request, then drives the paused main looper in a polling loop until the adapter
 * holds one item.
 */
package com.zoho.zohopulse.fragment

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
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
import org.junit.Assert.assertTrue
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
import java.util.concurrent.TimeUnit

/**
 * A record's comments as the record details show them (ConnectCommentComposable hosts a
 * CommentFragment for the record's stream): the fragment asks the comments API, here a stand-in on
 * 127.0.0.1, and lists what it answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"])
@LooperMode(LooperMode.Mode.PAUSED)
class PulseCommentFragmentTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server, which tearDown
     * shuts down.
     */
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // Port 0 lets the system pick a free port, and server.url later reports the one actually
        // bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "scope-1"
        // server.url needs the bound port, so this line must come after start.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        // The comment list asks the server only when the device has a network that reaches the
        // internet.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Attaches the capabilities to the current active network, so connectivity checks on that
        // network report internet access.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun recordCommentsAreListed() {
        server.enqueue(
            MockResponse().setBody(
                "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[" +
                    "{\"id\":\"c-1\",\"streamId\":\"s-9\",\"isApproved\":true," +
                    "\"content\":[{\"type\":\"text\",\"text\":\"Pump restarted\"}]," +
                    "\"userDetails\":{\"id\":\"u-1\",\"name\":\"Asha\"}}]}}"
            )
        )
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CommentFragment(streamId = "s-9", streamType = "status")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // Waits up to 5 seconds and returns null on timeout, so the !! turns a missing request
        // into a test failure.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(request.path!!.contains("allComments"))
        // streamId may come as a query parameter or in a form-encoded body. When the query has
        // none, the body is cut around "streamId=", so "streamId=s-9&type=x" yields "s-9".
        assertEquals("s-9", request.requestUrl!!.queryParameter("streamId") ?: request.body.readUtf8().substringAfter("streamId=").substringBefore("&"))
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.comments_recyclerview)
        // Tries up to 100 times with 50 ms sleeps, about 5 seconds in all. Each pass runs queued
        // main-looper tasks, such as the response callback, and the loop stops once the list shows
        // the comment.
        for (i in 0 until 100) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            if (list.adapter?.itemCount == 1) break
            Thread.sleep(50)
        }
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun commentsAnsweredBeforeTheListIsFirstDrawnAreListed() {
        server.enqueue(
            MockResponse().setBody(
                "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[" +
                    "{\"id\":\"c-1\",\"streamId\":\"s-9\",\"isApproved\":true,\"canTranslate\":false,\"isTranslateDetected\":false," +
                    "\"content\":[{\"type\":\"text\",\"text\":\"Pump restarted\"}]," +
                    "\"userDetails\":{\"id\":\"u-1\",\"name\":\"Asha\"}}]}}"
            )
        )
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CommentFragment(streamId = "s-9", streamType = "Comment")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // the server's answer is in before the list's first frame
        server.takeRequest(5, TimeUnit.SECONDS)!!
        // Lets the response arrive off the main thread before the looper runs at all, so its
        // callback is already queued ahead of the list's first layout.
        Thread.sleep(500)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.comments_recyclerview)
        for (i in 0 until 100) {
            // Unlike idle, idleFor also moves the paused clock 20 ms per pass, so delayed posts
            // such as frame callbacks get to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (list.adapter?.itemCount == 1) break
            Thread.sleep(50)
        }
        assertEquals(1, list.adapter!!.itemCount)
    }
}
