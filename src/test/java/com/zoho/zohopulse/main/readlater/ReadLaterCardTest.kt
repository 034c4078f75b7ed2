package com.zoho.zohopulse.main.readlater

import android.app.Application
import android.graphics.Rect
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
import org.junit.Assert.assertFalse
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
import java.time.Duration

/**
 * The read-later list (the server stood in on 127.0.0.1) at 1080 x 1920: a kept question's card
 * reads its author and date above its title and text, its options at the end, none on another.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class ReadLaterCardTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("readLaterPosts") -> MockResponse().setBody(
                    "{\"readLaterPosts\":{\"result\":\"success\",\"streams\":[{\"id\":\"5005\",\"type\":\"QUESTION\",\"title\":\"Valve torque table\"," +
                        "\"content\":\"Torque to 40 Nm\",\"formatedTime\":\"Mar 3\",\"isReadLater\":true,\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}]}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "scope-1"
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun cardShowsItsAuthorAndDateAboveItsTitle() {
        val screen = Robolectric.buildActivity(ReadLaterListActivity::class.java).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.my_scheduled_post)
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (list.childCount > 0) break
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val card = list.getChildAt(0)
        val (author, date, title, text) = listOf(R.id.ques_author, R.id.post_time, R.id.townhall_titleview, R.id.townhall_textview).map { card.findViewById<TextView>(it) }
        assertEquals(listOf("Ravi", "Mar 3", "Valve torque table", "Torque to 40 Nm"), listOf(author, date, title, text).map { it.text.toString() })

        // each inside the window, with a size, on none of the others; author and date above the title
        val places = listOf(author, date, title, text, card.findViewById<View>(R.id.stream_option_view)).map { view ->
            assertTrue(view.isShown)
            IntArray(2).let { view.getLocationInWindow(it); Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }
        }
        places.forEachIndexed { i, place ->
            assertTrue("view $i at $place", !place.isEmpty && Rect(0, 0, 1080, 1920).contains(place))
            places.drop(i + 1).forEach { assertFalse("$place lies on $it", Rect.intersects(place, it)) }
        }
        assertTrue("${places[1]} above ${places[2]}", places[1].bottom <= places[2].top)
    }
}
