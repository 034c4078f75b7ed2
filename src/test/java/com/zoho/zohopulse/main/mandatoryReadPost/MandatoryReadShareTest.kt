/*
 * Opens MandatoryReadListActivity with a plain intent, waits for the first must-read post, and
 * drives Share and the panel's back button with finger taps. The looper is paused, so every layout
 * and server answer is reached through idleUntil. The list and the panel are looked up through
 * lambdas that query the fragment manager again on each call. The only path the server answers is
 * the must-read list; everything else gets a 404.
 */
package com.zoho.zohopulse.main.mandatoryReadPost

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.FingerTap
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.fragment.SharePostFragment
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The mandatory reads (the server stood in on 127.0.0.1) at 1080x1920: a finger on a post's
 * Share opens the share panel over the list, and a finger on the panel's back button takes it off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class MandatoryReadShareTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        PulseStandIn.start(server) { request ->
            when {
                // Matching "/mustReadPosts?" with the slash and the question mark answers only
                // that call with a query string, not paths that merely contain the word.
                request.path!!.contains("/mustReadPosts?") -> MockResponse().setBody("{\"mustReadPosts\":{\"result\":\"success\",\"pageIndex\":-1,\"streams\":[" +
                    "{\"id\":\"p-1\",\"type\":\"STATUS\",\"title\":\"Gas leak drill\",\"content\":\"Read before Monday\",\"canShare\":true," +
                    "\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}]}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aPostsShareOpensThePanelOverTheListAndItsBackButtonTakesItOff() {
        val screen = Robolectric.buildActivity(MandatoryReadListActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), MandatoryReadListActivity::class.java)).setup().visible().get()
        // The must-read list is the fragment's RecyclerView with the id liked_member_list.
        val list = { screen.supportFragmentManager.fragments.filterIsInstance<MandatoryReadFragment>().first().requireView().findViewById<RecyclerView>(R.id.liked_member_list) }
        idleUntil { list().childCount > 0 }
        val post = list().getChildAt(0)
        assertEquals("Gas leak drill", post.findViewById<TextView>(R.id.feed_title).text.toString())

        FingerTap.tap(screen, post.findViewById(R.id.feed_share))
        // Null while no SharePostFragment is attached or its view is gone; the closing wait relies
        // on this.
        val panel = { screen.supportFragmentManager.fragments.filterIsInstance<SharePostFragment>().firstOrNull()?.view }
        idleUntil { panel()?.isLaidOut == true }
        // The panel's rectangle must contain the post's, the post being the row read before the
        // tap.
        assertTrue("the panel covers the post", rect(panel()!!).contains(rect(post)))

        FingerTap.tap(screen, panel()!!.findViewById(R.id.back_btn))
        idleUntil { panel() == null }
        assertTrue("the panel is off", panel() == null && post.isShown)
    }
}
