/*
 * Opens the dashboard from the launch intent and checks three screens against a MockWebServer
 * whose dispatcher setUp wraps. The wrapper answers the notifications endpoint with one unread
 * notification. It rewrites the applications response so that HR carries a brand icon type and
 * name. It passes every other request to the original dispatcher. openDashboard is shared by all
 * tests and returns once the CRM tile shows; each test then inspects a tile or taps a bottom-bar
 * tab.
 */
package com.zoho.creator.a.dashboard

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zoho.creator.a.AppSectionsOpenTest.Companion.next
import com.zoho.creator.a.AppSectionsOpenTest.Companion.signedInWithStandInServer
import com.zoho.creator.a.AppSectionsOpenTest.Companion.waitFor
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.R
import com.zoho.creator.a.SplashScreen
import com.zoho.creator.a.ZohoCreatorDashBoardActivity
import com.zoho.creator.ui.base.TypefaceManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The dashboard's app list and its Notifications and Recently Visited tabs, from the creator
 * program's start: an app with a brand icon is listed with its icon; the notifications that the
 * server sends are listed; with no component visited yet, the recents tab shows its empty state.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.program.dashboardtabs"])
class DashboardTabsTest {

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = signedInWithStandInServer()
        // The original dispatcher is wrapped rather than replaced, so unmatched requests keep
        // their usual responses.
        val creator = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            // Notifications are matched by path prefix and applications by substring. The rewrite
            // inserts two fields after HR's name and changes nothing if the original body writes
            // that name differently.
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.startsWith("/api/v2/notifications?")) MockResponse().setBody("""{"code":3000,"notifications":[
                    {"notification_id":"7","category":1,"is_read":false,"notification_content":{"title":"Leave approved","message":"Your leave was approved"}}]}""")
                // HR's icon is a brand icon (icon type 1)
                else if (request.path!!.contains("applications")) MockResponse().setBody(creator.dispatch(request).getBody()!!.readUtf8()
                    .replace("\"application_name\":\"HR\",", "\"application_name\":\"HR\",\"app_icon_type\":\"1\",\"app_icon_name\":\"user-tie\","))
                else creator.dispatch(request)
        }
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.brandicon"])
    fun anAppWithABrandIconIsListedWithItsIcon() {
        val dashboard = openDashboard()
        // The tile is the HR label's parent, and the icon view is looked up inside it.
        val tile = waitFor(dashboard, "HR").parent as View
        val icon = tile.findViewById<TextView>(R.id.grid_item_txt_image)
        assertEquals(View.VISIBLE, icon.visibility)
        // assertSame compares instances, so this passes only if the tile holds the exact Typeface
        // object that TypefaceManager returns for that font file.
        assertSame(TypefaceManager.getFontIconTypeFaceForTTFFile(dashboard, "zc-app-brand-icons.ttf"), icon.typeface)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun theNotificationsTabListsTheServersNotifications() {
        val dashboard = openDashboard()
        dashboard.findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Notification_Layout).performClick()
        // Both the title and the message from the notification body must appear on the tab.
        waitFor(dashboard, "Leave approved")
        waitFor(dashboard, "Your leave was approved")
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.recentstab"])
    fun theRecentlyVisitedTabShowsItsEmptyStateBeforeAnyVisit() {
        val dashboard = openDashboard()
        dashboard.findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Recently_Visited_Layout).performClick()
        // Polls for up to 10 seconds; the ?. treats a missing empty view as not yet shown, so the
        // loop keeps waiting until the tab's content exists.
        val end = System.currentTimeMillis() + 10_000
        val empty = { dashboard.findViewById<View>(R.id.noComponentsAvailableTextview)?.visibility == View.VISIBLE }
        while (!empty() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(empty())
    }

    /**
     * Waiting for CRM means the app list has loaded before any test taps a tab.
     */
    private fun openDashboard(): ZohoCreatorDashBoardActivity {
        val app: Context = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashScreen::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val dashboard = Robolectric.buildActivity(ZohoCreatorDashBoardActivity::class.java, next(splash)).setup().get()
        waitFor(dashboard, "CRM")
        return dashboard
    }
}
