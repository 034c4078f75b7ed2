/*
 * Loads ReadLaterListActivity against a local server that keeps one question by Ravi. It then
 * checks what the first card shows and where each part sits. A second test cuts the network before
 * upvoting and checks that the button stays enabled and the count keeps its starting value.
 * Because the main looper is paused, each step idles it explicitly before reading views.
 */
package com.zoho.zohopulse.main.readlater

import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.assertReadable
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

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // Only the read-later path is answered. Its single QUESTION stream carries title, content,
        // formatedTime and userDetails, and has no upvote count. Every other path gets a 404.
        PulseStandIn.start(server) { request ->
            when {
                request.path!!.contains("readLaterPosts") -> MockResponse().setBody(
                    "{\"readLaterPosts\":{\"result\":\"success\",\"streams\":[{\"id\":\"5005\",\"type\":\"QUESTION\",\"title\":\"Valve torque table\"," +
                        "\"content\":\"Torque to 40 Nm\",\"formatedTime\":\"Mar 3\",\"isReadLater\":true,\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}]}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun cardShowsItsAuthorAndDateAboveItsTitle() {
        val screen = Robolectric.buildActivity(ReadLaterListActivity::class.java).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.my_scheduled_post)
        idleUntil { list.childCount > 0 }
        // Rows exist once idleUntil returns, but main-looper tasks posted with delays of up to 100
        // ms still run before the card is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val card = list.getChildAt(0)
        // The destructured order (author, date, title, text) matches the expected strings below.
        val (author, date, title, text) = listOf(R.id.ques_author, R.id.post_time, R.id.townhall_titleview, R.id.townhall_textview).map { card.findViewById<TextView>(it) }
        assertEquals(listOf("Ravi", "Mar 3", "Valve torque table", "Torque to 40 Nm"), listOf(author, date, title, text).map { it.text.toString() })

        // each inside the window, with a size, on none of the others; author and date above the title
        val places = assertReadable(screen.window.decorView, author, date, title, text, card.findViewById(R.id.stream_option_view))
        // The message prints both places, so a failure shows how far the date overlaps the title.
        assertTrue("${places[1]} above ${places[2]}", places[1].bottom <= places[2].top)
    }

    @Test
    fun upvoteTappedOfflineLeavesTheButtonUsableAndTheCountAsItWas() {
        val screen = Robolectric.buildActivity(ReadLaterListActivity::class.java).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.my_scheduled_post)
        idleUntil { list.childCount > 0 }
        // the network goes away, then the user upvotes the question
        val connectivity = screen.getSystemService(ConnectivityManager::class.java)
        // A fresh ShadowNetworkCapabilities has no capabilities, so the active network now reports
        // no internet.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        list.getChildAt(0).findViewById<View>(R.id.upvote_img).performClick()
        // Gives the click's main-looper work 500 ms of looper time to settle before the card is
        // read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // The row is fetched again through its view holder, since the adapter may have rebound it
        // after the click.
        val card = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(card.findViewById<View>(R.id.upvote_img).isEnabled)
        // The served stream has no upvote count, so "0" is the value the card showed before the
        // tap.
        assertEquals("0", card.findViewById<TextView>(R.id.upvote_count).text.toString())
    }
}
