/*
 * Walks the townhall module from the dashboard's upcoming row into TownhallDetailActivity on a
 * 1080x1920 px screen, against a MockWebServer whose answers are built per request from mutable
 * fields. questions, moreUpcoming and following are spliced into the dashboardTownhalls and
 * townhallStreams JSON, so a test sets them before upcomingRow starts the module. JUnit makes a
 * new instance per test, so each test starts from 0 and empty strings. upcomingRow is the shared
 * entry point: it opens BaseActivity with TownHallListingFragment and returns the first laid-out
 * upcoming row. The tests then check row layout, the description page with and without questions,
 * row reuse, a failed unfollow, and Back with the create menu open.
 */
package com.zoho.zohopulse.main.townhall

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.appbar.AppBarLayout
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.R
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.adapter.TownhallListRecyclerViewAdapter
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.TownHallListingFragment
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
import java.time.Duration

/**
 * The townhall module as the side menu opens it (the server stood in on 127.0.0.1) at 1080 x 1920:
 * the dashboard's upcoming townhall row reads its picture, then its name above its author and date;
 * tapped, the townhall with no questions yet shows its details below their bar and, with the page
 * scrolled up, the button to ask, none on another; one with questions shows its details over its
 * page from the toolbar's Info until Back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi")
class TownhallRowAndDetailsTest {

    private val server = MockWebServer()
    /**
     * This is sent as streamsCount. The first test leaves it at 0 and finds the ask button on the
     * description page, while the other tests set 2.
     */
    private var questions = 0
    /**
     * The text is appended after the first upcoming entry inside the array, so it must start with
     * a comma.
     */
    private var moreUpcoming = ""
    /**
     * The text is appended inside the partition object, for example
     * ,"canFollow":true,"isFollowing":true.
     */
    private var following = ""
    /**
     * The closing brace is left off so that following can be added inside the object. The
     * dashboard template adds the brace itself, as in [$townhall}].
     */
    private val townhall = "{\"id\":\"th-3\",\"name\":\"Plant Q&A\",\"formattedStartTime\":\"Mar 3\",\"userDetails\":{\"id\":\"u-2\",\"name\":\"Lena\"}"

    @Before
    fun setUp() {
        // The lambda runs on each request, so the fields are read when a request arrives, not when
        // setUp runs.
        PulseStandIn.start(server, "105") { request ->
            when {
                // With moreUpcoming empty, the upcoming array holds just th-3.
                request.path!!.contains("dashboardTownhalls") -> MockResponse().setBody(
                    "{\"dashboardTownhalls\":{\"result\":\"success\",\"upcomingTownhalls\":{\"upcoming\":[$townhall}$moreUpcoming]}}}"
                )
                request.path!!.contains("townhallStreams") -> MockResponse().setBody(
                    "{\"townhallStreams\":{\"result\":\"success\",\"partition\":$townhall$following,\"canPost\":true,\"streamsCount\":$questions,\"desc\":\"Questions on the new line\"},\"streams\":[]}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    /** The module's dashboard, with its upcoming townhall's row drawn. */
    private fun upcomingRow(): Pair<BaseActivity, View> {
        val module = Robolectric.buildActivity(BaseActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), BaseActivity::class.java)
            .putExtra("fragmentToOpen", TownHallListingFragment::class.java.name)).setup().visible().get()
        // These lambdas look up the fragment and list again on each call, because they may not
        // exist until the module has idled.
        val dashboard = { module.currentFragment!!.childFragmentManager.fragments.first { it is TownHallDashboardFragment }.requireView() }
        val upcoming = { dashboard().findViewById<RecyclerView>(R.id.upcoming_townhall_dashboard_recyclerview) }
        // A row height above 0 means the first upcoming row has been laid out.
        idleUntil(50) { (upcoming().getChildAt(0)?.height ?: 0) > 0 }
        return module to upcoming().getChildAt(0)
    }

    @Test
    fun upcomingTownhallRowOpensItsDetailsWithTheButtonToAsk() {
        val (module, row) = upcomingRow()
        val (name, author, date) = listOf(R.id.blog_list_title, R.id.user_name, R.id.date_of_blog).map { row.findViewById<TextView>(it) }
        assertEquals(listOf("Plant Q&A", "Lena", "Mar 3"), listOf(name, author, date).map { it.text.toString() })
        // The four results are read in the order the views were passed: the picture, then the
        // name, author and date.
        val (picture, title, by, on) = assertReadable(row.rootView, row.findViewById(R.id.user_img), name, author, date)
        // The picture must be left of the name, the name above the author, and the author left of
        // the date.
        assertTrue(picture.right <= title.left && title.bottom <= by.top && by.right <= on.left)

        row.findViewById<View>(R.id.blog_layout).performClick()
        val opened = shadowOf(module).nextStartedActivity
        assertEquals(TownhallDetailActivity::class.java.name, opened.component!!.className)
        val details = Robolectric.buildActivity(TownhallDetailActivity::class.java, opened).setup().visible().get()
        val page = { details.supportFragmentManager.fragments.filterIsInstance<TownhallDetailDescriptionFragment>().firstOrNull()?.view }
        idleUntil(50) { page()?.findViewById<View>(R.id.ask_question_btn)?.let { it.isShown && it.height > 0 } == true }
        // the page scrolled up as a finger does: the townhall's header above it collapses
        details.findViewById<AppBarLayout>(R.id.townhall_detail_appbar_layout).setExpanded(false, false)
        // Idling 100 ms of looper time lets the collapse take effect before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val ask = page()!!.findViewById<TextView>(R.id.ask_question_btn)
        val (bar, heading, desc) = listOf(R.id.toolbar_title, R.id.townhall_title, R.id.townhall_desc).map { page()!!.findViewById<TextView>(it) }
        // The bar and the heading both show the townhall's name, and the ask button uses the
        // ask_ques string.
        assertEquals(listOf("Plant Q&A", "Plant Q&A", "Questions on the new line", details.getString(R.string.ask_ques)),
            listOf(bar, heading, desc, ask).map { it.text.toString() })
        // The results run back_btn, bar, heading, desc, ask as indexes 0 to 4. So the next line
        // checks that the bar is above the heading and the description is above the ask button.
        val places = assertReadable(page()!!, page()!!.findViewById(R.id.back_btn), bar, heading, desc, ask)
        assertTrue(places[1].bottom <= places[2].top && places[3].bottom <= places[4].top)
    }

    @Test
    fun infoOfATownhallWithQuestionsShowsItsDetailsOverThePageUntilBack() {
        // This is set before upcomingRow, so the townhallStreams answer carries streamsCount 2.
        questions = 2
        val (module, row) = upcomingRow()
        row.findViewById<View>(R.id.blog_layout).performClick()
        val details = Robolectric.buildActivity(TownhallDetailActivity::class.java, shadowOf(module).nextStartedActivity).setup().visible().get()
        // show_info is looked up inside the detail toolbar, again through a lambda, because the
        // toolbar's content arrives after loading.
        val info = { details.findViewById<View>(R.id.townhall_detail_toolbar).findViewById<View>(R.id.show_info) }
        idleUntil(50) { info()?.isShown == true }
        info()!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // single() throws if there is not exactly one description fragment.
        val page = details.supportFragmentManager.fragments.filterIsInstance<TownhallDetailDescriptionFragment>().single().requireView()
        val (heading, desc) = listOf(R.id.townhall_title, R.id.townhall_desc).map { page.findViewById<TextView>(it) }
        assertEquals(listOf("Plant Q&A", "Questions on the new line"), listOf(heading, desc).map { it.text.toString() })
        assertReadable(page, page.findViewById(R.id.back_btn), heading, desc)
        // the page, with its background, covers the townhall page and its toolbar: its host is drawn after them
        val root = details.findViewById<ViewGroup>(R.id.townhall_question_detail_fragment_container)
        // An equal height means the page fills the container, and a higher child index for its
        // host means it is drawn after the coordinator layout.
        assertTrue(page.background != null && page.height == root.height && root.indexOfChild(page.parent as View) > root.indexOfChild(details.findViewById(R.id.townhall_detail_coordinator_layout)))

        details.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Both must be false: Back hid the page and did not finish the activity.
        assertFalse(page.isShown || details.isFinishing)
    }

    @Test
    fun upcomingRowReusedForATownhallWithoutAuthorShowsNoAuthor() {
        // th-4 has no userDetails, so its row has no author to show.
        moreUpcoming = ",{\"id\":\"th-4\",\"name\":\"Open floor\",\"formattedStartTime\":\"Mar 9\"}"
        val (_, row) = upcomingRow()
        val upcoming = row.parent as RecyclerView
        // the list reuses Lena's row for the townhall with no author, as it does once rows scroll
        (upcoming.adapter as TownhallListRecyclerViewAdapter).onBindViewHolder(upcoming.getChildViewHolder(row), 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Open floor", row.findViewById<TextView>(R.id.blog_list_title).text.toString())
        // The author view must be GONE, not merely blank.
        assertEquals(View.GONE, row.findViewById<TextView>(R.id.user_name).visibility)
    }

    @Test
    fun unfollowThatTheServerFailsKeepsTheButtonOnUnfollow() {
        questions = 2
        // Spliced into the partition, this makes the details open already following.
        following = ",\"canFollow\":true,\"isFollowing\":true"
        val (module, row) = upcomingRow()
        row.findViewById<View>(R.id.blog_layout).performClick()
        val details = Robolectric.buildActivity(TownhallDetailActivity::class.java, shadowOf(module).nextStartedActivity).setup().visible().get()
        val follow = details.findViewById<TextView>(R.id.follow_btn)
        // The button's text is compared in upper case, so the expected strings are uppercased too.
        val unfollow = details.getString(R.string.unfollow_post).uppercase()
        idleUntil(50) { follow.isShown && follow.text.toString() == unfollow }
        // the server answers the unfollow with an error
        follow.performClick()
        // Read right after the click and before any idling, the button already shows Follow.
        assertEquals(details.getString(R.string.follow).uppercase(), follow.text.toString())
        // Once the server's error is handled, the button must return to Unfollow.
        idleUntil(50) { follow.text.toString() == unfollow }
        assertEquals(unfollow, follow.text.toString())
    }

    @Test
    fun backWithTheCreateMenuOpenClosesTheMenuAndStaysOnTheTownhall() {
        questions = 2
        val (module, row) = upcomingRow()
        row.findViewById<View>(R.id.blog_layout).performClick()
        val details = Robolectric.buildActivity(TownhallDetailActivity::class.java, shadowOf(module).nextStartedActivity).setup().visible().get()
        val menu = details.findViewById<FloatingActionMenu>(R.id.main_fab)
        idleUntil(50) { menu.isShown }
        // the menu's own button: the one create button with no id
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { it is FloatingActionButton && it.id == View.NO_ID }.performClick()
        // The wait ends once the menu reports itself open.
        idleUntil(50) { menu.isOpened }
        assertTrue(menu.isOpened)

        details.onBackPressed()
        // Idling a second of looper time lets any work posted by Back run before the menu is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Both must be false: Back closed the menu and left the activity running.
        assertFalse(menu.isOpened || details.isFinishing)
    }
}
