package com.zoho.zohopulse.main.townhall

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.TownHallListingFragment
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The townhall module as the side menu opens it (BaseActivity hosting TownHallListingFragment): its
 * dashboard tab asks the server (a stand-in on 127.0.0.1) for the dashboard, hides its spinner,
 * shows the live townhall's card with its title and lists the upcoming townhall it answers with; and
 * a townhall's "Manage session" screen under its toolbar.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TownhallListingScreenTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Only one response is queued, so only the first request gets this body, and the
        // takeRequest check below asserts that this request is the dashboard call.
        server.enqueue(MockResponse().setBody(
            "{\"dashboardTownhalls\":{\"result\":\"success\",\"liveTownhalls\":{\"live\":[{\"id\":\"th-1\",\"name\":\"All hands\"}]},\"upcomingTownhalls\":{\"upcoming\":[{\"id\":\"th-3\",\"name\":\"Plant Q&A\"}]}}}"
        ))
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(ApplicationProvider.getApplicationContext(), PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        // The URL is built from the host and port bound above, so /pulse/nativeapi/ on that server
        // becomes the base of every call.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        AppController.getInstance().currentScopeId = "105"
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun dashboardTabListsTheUpcomingTownhall() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), BaseActivity::class.java)
            .putExtra("fragmentToOpen", TownHallListingFragment::class.java.name)
        val module = Robolectric.buildActivity(BaseActivity::class.java, intent).setup().get()
        // Idling runs the pending fragment transactions, so the dashboard child fragment exists
        // before it is searched for.
        shadowOf(Looper.getMainLooper()).idle()
        val dashboard = module.currentFragment!!.childFragmentManager.fragments.first { it is TownHallDashboardFragment } as TownHallDashboardFragment

        // takeRequest waits up to 5 s and returns null on timeout, which !! turns into a failure.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/dashboardTownhalls", request.requestUrl!!.encodedPath)
        val upcoming = dashboard.requireView().findViewById<RecyclerView>(R.id.upcoming_townhall_dashboard_recyclerview)
        // The loop polls up to 100 times, each time idling 20 ms of looper time and sleeping 50 ms
        // of real time. That gives the response up to about 5 s of real time to arrive from the
        // network thread.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (dashboard.loadingGroup.visibility == View.GONE) break
            Thread.sleep(50)
        }
        assertEquals(View.GONE, dashboard.loadingGroup.visibility)
        assertEquals(1, upcoming.adapter!!.itemCount)
        // the live townhall's card is drawn in the screen's live row, its title in it
        shadowOf(Looper.getMainLooper()).idle()
        val live = dashboard.requireView().findViewById<RecyclerView>(R.id.live_townhall_dashboard_recyclerview)
        // The !! fails if the live row has not laid out a card.
        val card = live.getChildAt(0)!!
        val title = card.findViewById<TextView>(R.id.townhall_title)
        assertEquals("All hands", title.text.toString())
        // The title must have a size, and the card must be shorter than the window's root view.
        assertTrue(title.width > 0 && title.height > 0 && card.height < live.rootView.height)
    }

    @Test
    fun managedSessionOpensUnderItsToolbar() {
        // the intent the townhall page's "Manage session" option sends
        val intent = Intent(ApplicationProvider.getApplicationContext(), TownhallCreateEditActivity::class.java)
            .putExtra("createMode", false).putExtra("partitionId", "th-3")
        AppController.getInstance().timeZone = "UTC" // the signed-in user's zone, which the session's dates take
        // No idle follows, so only state set during setup is checked.
        val manage = Robolectric.buildActivity(TownhallCreateEditActivity::class.java, intent).setup().get()

        val toolbar = manage.findViewById<Toolbar>(R.id.tool_bar)
        assertEquals(manage.getString(R.string.manage_session), toolbar.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertNotNull(toolbar.navigationIcon)
    }
}
