/*
 * Walks several manual and group screens the way a user reaches them, building each activity from
 * the intent the previous screen started or from an explicit one. setUp installs one path-matching
 * dispatcher that answers every screen in this class. Its branches are tried in order, the first
 * whose path fits wins, and the rest get a 404. Tests that need a different answer for one call
 * wrap that dispatcher with their own and pass every other request through to it. The looper is
 * paused, so each wait for an answer or a layout goes through idleUntil, and each test ends by
 * destroying its activity.
 */
package com.zoho.zohopulse.main.manual

import android.app.Application
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.FingerTap
import com.zoho.zohopulse.OpenFragmentActivity
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.laidOut
import com.zoho.zohopulse.PulseStandIn.tapInComment
import com.zoho.zohopulse.PulseStandIn.texts
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.GroupListActivity
import com.zoho.zohopulse.main.ManualDetailActivity
import com.zoho.zohopulse.main.groups.DiscoverGroupsFragment
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.groups.GroupListFragment
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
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
import java.util.concurrent.atomic.AtomicReference

/**
 * A group's manuals list, reached as a user reaches it (a group named in a record's
 * comment → its tabs → Manuals; the server stood in on 127.0.0.1), at 1080x1920: the manual's row
 * lies below the toolbar inside the window, and a finger on it opens the manual. The groups organizer
 * shows its group types with no empty band under its title, and the manuals dashboard, opened from the
 * manuals organizer's row, covers it; its Featured More, shown as the answer says there are
 * more, lists all the featured manuals, over the dashboard, which it hides. The groups discover
 * screen whose load fails stops its loader, and a join that the server turns down can be tapped again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class ManualsListScreenTest {

    /**
     * Shared by all tests in the instance; setUp gives it its dispatcher and tearDown shuts it
     * down.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        PulseStandIn.start(server) { request ->
            when {
                // The comment's content names the group g-1, "Plant crew", which is the mention
                // the first test taps.
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[" +
                        "{\"id\":\"101\",\"streamId\":\"s-9\",\"commentType\":\"COMMENT\",\"isApproved\":true,\"canTranslate\":false,\"isTranslateDetected\":false," +
                        "\"content\":[{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}],\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"2002\",\"name\":\"Asha\"}}]}}"
                )
                request.path!!.contains("infoAboutPartition") -> MockResponse().setBody("{\"infoAboutPartition\":{\"result\":\"success\",\"isAdmin\":false}}")
                // A single MANUALS tab, so the tabs popup offers Manuals.
                request.path!!.contains("getGroupTabs") -> MockResponse().setBody(
                    "{\"getGroupTabs\":{\"result\":\"success\",\"tabs\":[{\"appname\":\"MANUALS\",\"name\":\"Manuals\",\"status\":\"ACTIVE\"}]}}"
                )
                request.path!!.contains("groupMembers") -> MockResponse().setBody("{\"groupMembers\":{\"result\":\"success\",\"usersDetails\":[]}}")
                request.path!!.contains("partitionStreams") -> MockResponse().setBody(
                    "{\"partitionStreams\":{\"result\":\"success\",\"partition\":{\"id\":\"g-1\",\"name\":\"Plant crew\",\"type\":\"GROUP\"},\"streams\":[]}}"
                )
                // One manual, m-1 "Pump care", which is the row the first test taps.
                request.path!!.contains("groupManuals") -> MockResponse().setBody(
                    "{\"groupManuals\":{\"result\":\"success\",\"partitionId\":\"g-1\",\"manuals\":[{\"id\":\"m-1\",\"name\":\"Pump care\",\"type\":\"MANUAL\"}]}}"
                )
                request.path!!.contains("manualArticles") -> MockResponse().setBody("{\"manualArticles\":{\"result\":\"success\",\"articles\":[]}}")
                // the groups organizer's types, and the manuals organizer's dashboard row and its featured manual
                request.path!!.contains("appLeftMenu") && request.path!!.contains("appType=GROUPS") -> MockResponse().setBody(
                    "{\"appLeftMenu\":{\"result\":\"success\",\"secondaryTabs\":[{\"name\":\"My groups\",\"type\":\"MY_GROUPS\"},{\"name\":\"Public groups\",\"type\":\"PUBLIC_GROUPS\"}]}}"
                )
                // Reached only by appLeftMenu calls without appType=GROUPS, because the GROUPS
                // branch above is tried first; these calls get the single Dashboard row.
                request.path!!.contains("appLeftMenu") -> MockResponse().setBody(
                    "{\"appLeftMenu\":{\"result\":\"success\",\"secondaryTabs\":[{\"name\":\"Dashboard\",\"type\":\"DASHBOARD\"}]}}"
                )
                // fetchMoreFeatured is true, which the dashboard test expects to show Featured's
                // More.
                request.path!!.contains("getManualDashboard") -> MockResponse().setBody(
                    "{\"getManualDashboard\":{\"result\":\"success\",\"featured\":[{\"id\":\"m-2\",\"name\":\"Valve care\",\"type\":\"MANUAL\"}],\"fetchMoreFeatured\":true,\"groups\":[]}}"
                )
                // all the featured manuals, the dashboard's Featured More's list
                request.path!!.contains("featuredManuals") -> MockResponse().setBody(
                    "{\"featuredManuals\":{\"result\":\"success\",\"manuals\":[{\"id\":\"m-2\",\"name\":\"Valve care\",\"type\":\"MANUAL\"},{\"id\":\"m-3\",\"name\":\"Gate care\",\"type\":\"MANUAL\"}]}}"
                )
                // the groups discover screen's load: the connection drops
                request.path!!.contains("discoverGroups") -> MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AT_START)
                // the public groups, one open to join, and a join that the server turns down
                request.path!!.contains("publicGroups") -> MockResponse().setBody(
                    "{\"publicGroups\":{\"result\":\"success\",\"groups\":[{\"id\":\"g-2\",\"name\":\"Night shift\",\"type\":\"GROUP\",\"canJoin\":true,\"isJoined\":false}]}}"
                )
                // The discover load above is dropped at connection start; a join is answered with
                // result failure and a reason, and the join test then expects the button to be
                // enabled again.
                request.path!!.contains("joinGroup") -> MockResponse().setBody("{\"joinGroup\":{\"result\":\"failure\",\"reason\":\"Try again later\"}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun manualRowBelowTheToolbarOpensTheManualAtAFingersTap() {
        // tapInComment returns the activity that started the group screen; its next started intent
        // builds GroupDetailTabActivity.
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, shadowOf(tapInComment("@Plant crew")).nextStartedActivity).setup().get()
        // Waits until the loaded tabs include MANUALS before the tabs button is pressed.
        idleUntil { group.groupDetailViewModel.groupTabsModel.value?.tabs.orEmpty().any { it.appname == "MANUALS" } }
        group.groupDetailTabBinding.tabs.performClick()
        // laidOut is applied to the popup's options list before its view holders are read by
        // position.
        val options = laidOut(group.groupDetailViewModel.tabsPopupWindow!!.contentView.findViewById(R.id.options_list))
        (0 until options.adapter!!.itemCount).map { options.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { row -> texts(row).any { it.text.toString() == "Manuals" } }.findViewById<View>(R.id.outer_layout).performClick()
        // The Manuals row starts OpenFragmentActivity; visible() attaches its window so the rows
        // and the toolbar get real positions.
        val screen = Robolectric.buildActivity(OpenFragmentActivity::class.java, shadowOf(group).nextStartedActivity).setup().visible()
        val manuals = screen.get()
        // Looked up again on each call: null until ManualsListFragment is attached and has a view.
        val list = { manuals.supportFragmentManager.fragments.filterIsInstance<ManualsListFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.list_recyclerview) }
        idleUntil { (list()?.childCount ?: 0) > 0 }

        // the row: in the window, below the toolbar
        val row = list()!!.getChildAt(0)
        assertEquals("Pump care", row.findViewById<TextView>(R.id.item_name).text.toString())
        val (place, toolbar) = rect(row) to rect(manuals.findViewById(R.id.tool_bar))
        // The row must lie inside the 1080 x 1920 window (360 x 640 dp at 3 px per dp) and start
        // no higher than the toolbar's bottom.
        assertTrue("row at $place, toolbar at $toolbar", Rect(0, 0, 1080, 1920).contains(place) && place.top >= toolbar.bottom)

        FingerTap.tap(manuals, row)
        // The tap on the row must have started ManualDetailActivity; the safe-call chain makes a
        // missing intent fail as an inequality instead of a crash.
        val opened = shadowOf(manuals).nextStartedActivity
        assertEquals(ManualDetailActivity::class.java.name, opened?.component?.className)
        // The manual goes to the detail screen as a JSON string extra, manualObject, whose id must
        // be m-1.
        assertEquals("m-1", JSONObject(opened.getStringExtra("manualObject")!!).getString("id"))
        val manual = Robolectric.buildActivity(ManualDetailActivity::class.java, opened).setup().get()
        // The title may be empty right after setup, so the test waits for any text before
        // comparing it.
        idleUntil { manual.findViewById<TextView>(R.id.manual_title).text.isNotEmpty() }
        assertEquals("Pump care", manual.findViewById<TextView>(R.id.manual_title).text.toString())
        screen.destroy()
    }

    @Test
    fun followedManualsSortedWhileSearchingKeepToTheSearch() {
        // Set on the dispatcher thread and read on the test thread, so it is held in an
        // AtomicReference.
        val sorted = AtomicReference<HttpUrl>()
        // The dispatcher that setUp installed; every request this override does not handle goes to
        // it.
        val answers = server.dispatcher
        // Replaced only for this test: JUnit builds a new instance, and so a new server, for each
        // test.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // the manuals organizer's Following row, and the followed manuals, narrowed by a search
                request.path!!.contains("appLeftMenu") -> MockResponse().setBody(
                    "{\"appLeftMenu\":{\"result\":\"success\",\"secondaryTabs\":[{\"name\":\"Following\",\"type\":\"FOLLOWING_MANUALS\"}]}}"
                )
                // Records the URL only for a call sorted A to Z (sortBy=alpha), so the wait below
                // ends on the sort request alone.
                request.path!!.contains("getFollowingManuals") -> {
                    if (request.requestUrl!!.queryParameter("sortBy") == "alpha") sorted.set(request.requestUrl)
                    // With searchByPartName=Pump the answer holds only Pump care; any other call
                    // also gets Valve care, so the first load without a search lists both.
                    MockResponse().setBody("{\"getFollowingManuals\":{\"result\":\"success\",\"manuals\":[{\"id\":\"m-1\",\"name\":\"Pump care\",\"type\":\"MANUAL\"}" +
                        (if (request.requestUrl!!.queryParameter("searchByPartName") == "Pump") "" else ",{\"id\":\"m-2\",\"name\":\"Valve care\",\"type\":\"MANUAL\"}") + "]}}")
                }
                else -> answers.dispatch(request)
            }
        }
        val screen = open(ManualsOrganizerFragment::class.java)
        val host = screen.get()
        val types = host.window.decorView.findViewById<RecyclerView>(R.id.manual_types_list)
        // The organizer's left menu here has one row, Following.
        idleUntil { types.childCount == 1 }
        FingerTap.tap(host, types.getChildAt(0))
        val following = { host.supportFragmentManager.fragments.filterIsInstance<ManualsListFragment>().firstOrNull() }
        val names = { following()?.view?.findViewById<RecyclerView>(R.id.list_recyclerview)?.let { list -> (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_name)?.text.toString() } } }
        // Before the search, both followed manuals are listed in the answer's order.
        idleUntil { names() == listOf("Pump care", "Valve care") }

        // The query is set without being submitted; the list must still narrow to the one manual.
        following()!!.binding.searchView.setQuery("Pump", false)
        idleUntil { names() == listOf("Pump care") }
        // A to Z, picked in the sort menu's popup
        following()!!.getMenuItemClickLis().onItemClick(null, null, 2, 0)
        idleUntil { sorted.get() != null }
        // The sort call must keep the search term, so the answer stays narrowed.
        assertEquals("Pump", sorted.get()?.queryParameter("searchByPartName"))
        screen.destroy()
    }

    /** The program's screen of [fragment], opened as the program opens it (BaseActivity with it as its screen). */
    private fun open(fragment: Class<*>) = Robolectric.buildActivity(BaseActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), BaseActivity::class.java).putExtra("fragmentToOpen", fragment.name)).setup().visible()

    @Test
    fun groupsOrganizerShowsItsGroupTypesInTheWindow() {
        // GroupListActivity's class name goes in as the fragmentToOpen extra, the same way open
        // passes a fragment.
        val screen = open(GroupListActivity::class.java)
        val types = screen.get().window.decorView.findViewById<RecyclerView>(R.id.manual_types_list)
        // Two rows come from the GROUPS left menu answer: My groups and Public groups.
        idleUntil { types.childCount == 2 }
        val rows = listOf(types.getChildAt(0), types.getChildAt(1))
        assertEquals(listOf("My groups", "Public groups"), rows.map { it.findViewById<TextView>(R.id.item_name).text.toString() })
        assertReadable(screen.get().window.decorView, *rows.toTypedArray())
        // no empty band under the title: the subtitle and the notification count show only when set
        assertEquals(rect(screen.get().toolbarTitle).bottom, rect(screen.get().findViewById(R.id.app_bar_layout)).bottom)
        screen.destroy()
    }

    @Test
    fun manualsDashboardOpenedFromItsRowIsOpaqueOverTheOrganizer() {
        val screen = open(ManualsOrganizerFragment::class.java)
        val host = screen.get()
        val types = host.window.decorView.findViewById<RecyclerView>(R.id.manual_types_list)
        idleUntil { types.childCount == 1 }
        // Kept so the test can check that the dashboard covers this row once it opens.
        val row = types.getChildAt(0)
        FingerTap.tap(host, row)
        val dashboard = { host.supportFragmentManager.fragments.filterIsInstance<DashboardManualFragment>().firstOrNull()?.view }
        // Waits until the Featured label is on screen before the page is read.
        idleUntil { dashboard()?.findViewById<View>(R.id.featured_label)?.isShown == true }

        // its words, and an opaque background over the whole organizer, its row included
        val page = dashboard()!!
        assertEquals(listOf("Manuals", "Featured"), listOf(R.id.toolbar_title, R.id.featured_label).map { page.findViewById<TextView>(it).text.toString() })
        // OPAQUE from the background drawable means nothing of the organizer shows through the
        // page.
        assertEquals(PixelFormat.OPAQUE, page.background.opacity)
        assertTrue(rect(page).contains(rect(row)) && Rect(0, 0, 1080, 1920).contains(rect(page.findViewById(R.id.featured_label))))

        // the answer says there are more featured manuals: Featured's More, a finger on it lists them all
        FingerTap.tap(host, page.findViewById(R.id.featured_more))
        val featured = { host.supportFragmentManager.fragments.filterIsInstance<ManualsListFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.list_recyclerview) }
        // Two rows, from the featuredManuals answer and not from the dashboard's single featured
        // manual.
        idleUntil { (featured()?.childCount ?: 0) == 2 }
        val manuals = (0 until 2).map { featured()!!.getChildAt(it) }
        // Both featured manuals, in the answer's order.
        assertEquals(listOf("Valve care", "Gate care"), manuals.map { it.findViewById<TextView>(R.id.item_name).text.toString() })
        assertTrue(manuals.all { Rect(0, 0, 1080, 1920).contains(rect(it)) })
        // the list covers the dashboard
        assertEquals(PixelFormat.OPAQUE, host.supportFragmentManager.fragments.filterIsInstance<ManualsListFragment>().single().view!!.background.opacity)
        screen.destroy()
    }

    @Test
    fun discoverGroupsWhoseLoadFailsStopsItsLoader() {
        // Opened with explicit extras instead of through open: fragmentToOpen GROUPS with listType
        // groupdiscover, which loads discoverGroups; that call's connection is dropped at start.
        val screen = Robolectric.buildActivity(OpenFragmentActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), OpenFragmentActivity::class.java)
            .putExtra("fragmentToOpen", "GROUPS").putExtra("listType", "groupdiscover")).setup().visible()
        val discover = { screen.get().supportFragmentManager.fragments.filterIsInstance<DiscoverGroupsFragment>().firstOrNull() }
        // The loader counts as stopped once loadingLayout is GONE; null views keep the wait going.
        idleUntil { discover()?.loadingLayout?.visibility == View.GONE }
        assertEquals(View.GONE, discover()!!.loadingLayout!!.visibility)
        screen.destroy()
    }

    @Test
    fun joinThatTheServerTurnsDownCanBeTappedAgain() {
        val screen = open(GroupListActivity::class.java)
        val host = screen.get()
        val types = host.window.decorView.findViewById<RecyclerView>(R.id.manual_types_list)
        idleUntil { types.childCount == 2 }
        // Row 1 is Public groups, whose list holds one group open to join.
        FingerTap.tap(host, types.getChildAt(1))
        val join = { host.supportFragmentManager.fragments.filterIsInstance<GroupListFragment>().firstOrNull()?.view
            ?.findViewById<RecyclerView>(R.id.list_recyclerview)?.getChildAt(0)?.findViewById<View>(R.id.join_group_text) }
        // The group is sent with canJoin true and isJoined false; the wait is for its join text to
        // show.
        idleUntil { join()?.visibility == View.VISIBLE }
        val button = join()!!
        button.performClick()
        // With the looper paused, the server's answer has not been handled yet, so the button must
        // be disabled right after the press.
        assertFalse(button.isEnabled)
        // Once the failure answer is handled, the same button view must be enabled again.
        idleUntil { button.isEnabled }
        assertTrue(button.isEnabled)
        screen.destroy()
    }

    /** The manuals dashboard's load answered with [answer]; every other call as setUp answers it. */
    private fun dashboardAnswers(answer: () -> MockResponse) {
        // Captured when called, so this must run after setUp and before the screen opens for the
        // override to see the first load.
        val usual = server.dispatcher
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) =
                if (request.path!!.contains("getManualDashboard")) answer() else usual.dispatch(request)
        }
    }

    @Test
    fun manualsDashboardWhoseLoadDropsStopsItsLoaderAndSaysSo() {
        // The dashboard call's connection is dropped after its request is read, so the client gets
        // no answer.
        dashboardAnswers { MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AFTER_REQUEST) }
        val screen = open(ManualsOrganizerFragment::class.java)
        val host = screen.get()
        val types = host.window.decorView.findViewById<RecyclerView>(R.id.manual_types_list)
        idleUntil { types.childCount == 1 }
        FingerTap.tap(host, types.getChildAt(0))
        val page = { host.supportFragmentManager.fragments.filterIsInstance<DashboardManualFragment>().firstOrNull()?.view }
        val loaderGone = { page()?.findViewById<View>(R.id.progress_bar)?.visibility == View.GONE }
        val says = { page()?.findViewById<TextView>(R.id.blank_state_text)?.takeIf { it.isShown }?.text?.toString() }
        // Both must hold at once: the progress bar is gone and the blank state is shown with the
        // something_went_wrong text.
        idleUntil { loaderGone() && says() == host.getString(R.string.something_went_wrong) }

        // the loader stops, and the blank state says the load went wrong
        assertTrue(loaderGone())
        assertEquals(host.getString(R.string.something_went_wrong), says())
        screen.destroy()
    }

    @Test
    fun manualsDashboardWhoseAnswerHasNoGroupsShowsItsFeaturedManual() {
        // The answer lacks both groups and fetchMoreFeatured; the page must still list its one
        // featured manual.
        dashboardAnswers { MockResponse().setBody("{\"getManualDashboard\":{\"result\":\"success\",\"featured\":[{\"id\":\"m-2\",\"name\":\"Valve care\",\"type\":\"MANUAL\"}]}}") }
        val screen = open(ManualsOrganizerFragment::class.java)
        val host = screen.get()
        val types = host.window.decorView.findViewById<RecyclerView>(R.id.manual_types_list)
        idleUntil { types.childCount == 1 }
        FingerTap.tap(host, types.getChildAt(0))
        val page = { host.supportFragmentManager.fragments.filterIsInstance<DashboardManualFragment>().firstOrNull()?.view }
        val featured = { page()?.findViewById<RecyclerView>(R.id.featured_list_view) }
        idleUntil { (featured()?.childCount ?: 0) == 1 }

        // the answer names no groups: its featured manual shows, and the loader stops
        assertEquals("Valve care", featured()!!.getChildAt(0).findViewById<TextView>(R.id.manual_name).text.toString())
        // The loader must also be gone once the featured row shows.
        assertEquals(View.GONE, page()!!.findViewById<View>(R.id.progress_bar).visibility)
        screen.destroy()
    }
}
