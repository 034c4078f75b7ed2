/*
 * Runs SearchResultActivity under Robolectric with a paused main looper, so each test waits with
 * idleUntil or idles the looper before it reads any view. setUp has PulseStandIn answer every
 * request on a MockWebServer and builds a visible results screen for "pump". Search calls are told
 * apart by the last segment of the request path: only searchStreams returns a post, every other
 * search call returns an empty streams list, and anything else gets a 404. Two tests build a
 * second screen of their own, one after swapping the server's dispatcher, one with the "from"
 * extra set.
 */
package com.zoho.zohopulse.main.search

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.texts
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.fragment.SearchFilterFragment
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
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
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The search results as the search screen opens them (the searched text in "searchedString", the
 * server stood in on 127.0.0.1) at 1080 x 1920: the All page lists the found post under its
 * section's title, and the filter shows its bar and its worded rows, and a row's picker over them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class SearchAllAndFilterScreensTest {

    /**
     * A new server for each test instance, shut down in tearDown, so no test sees another's
     * requests.
     */
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set in setUp, so every test starts from a results screen already built for "pump".
     */
    private lateinit var results: SearchResultActivity

    @Before
    fun setUp() {
        // Called before the server starts and before any activity is built in this class.
        RetrofitOnMainLooper.install()
        // The lambda maps each recorded request to a response, keyed by the last path segment:
        // ".../searchStreams" gives {"searchStreams":{"result":"success","streams":[{...}]}}, and
        // any other segment starting with "search" gets the same shape with nothing in the array.
        PulseStandIn.start(server) { request ->
            val api = request.requestUrl!!.pathSegments.last()
            val streams = if (api == "searchStreams") "{\"id\":\"st-1\",\"type\":\"STATUS\",\"content\":\"pump serviced\",\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}" else ""
            if (api.startsWith("search")) MockResponse().setBody("{\"$api\":{\"result\":\"success\",\"streams\":[$streams]}}") else MockResponse().setResponseCode(404)
        }
        // visible() as well as setup(), so the views get laid out and the height and placement
        // checks below have sizes to read.
        results = Robolectric.buildActivity(SearchResultActivity::class.java,
            Intent(app, SearchResultActivity::class.java).putExtra("searchedString", "pump")).setup().visible().get()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun allPageListsTheFoundPostUnderItsSectionsTitle() {
        // requireView throws if the All page has no view yet, and that fails the test early.
        val page = results.searchAllStreamFragment.requireView()
        val posts = page.findViewById<RecyclerView>(R.id.feed_list_view)
        // Elvis binds tighter than the comparisons, so a missing adapter or child counts as 0. The
        // wait also needs the forum section to be GONE, so the checks run only after that section
        // has settled.
        idleUntil { (posts.adapter?.itemCount ?: 0) == 1 && page.findViewById<View>(R.id.forum_list_ll).visibility == View.GONE && posts.getChildAt(0)?.height ?: 0 > 0 }

        val section = page.findViewById<ViewGroup>(R.id.feed_list_ll)
        // The section's first child is a group whose first child is the title, and either cast
        // throws if that nesting changes.
        val title = (section.getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        val post = posts.getChildAt(0)
        assertEquals(app.getString(R.string.feeds), title.text.toString())
        assertTrue(texts(post).any { "pump serviced" in it.text })
        // The returned pair is destructured in the order the views are passed, giving the title's
        // and the post's bounds.
        val (heading, row) = assertReadable(results.window.decorView, title, post)
        // The title's bottom may touch the row's top but must not overlap it.
        assertTrue(heading.bottom <= row.top)
    }

    @Test
    fun aFoundPostWhoseTextHoldsQuotesIsListedWithItsText() {
        // Built with JSONObject so the quotes in the content are escaped as \" in the body, which
        // a hand-written literal would have to do by itself.
        val quoted = JSONObject().put("id", "st-2").put("type", "STATUS").put("content", "valve \"open\" now")
            .put("userDetails", JSONObject().put("id", "u-2").put("zuid", "3003").put("name", "Ravi"))
        // Replaces the server's dispatcher, so requests from the screen built below get this
        // answer; the screen from setUp is left as it is.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val api = request.requestUrl!!.pathSegments.last()
                val streams = if (api == "searchStreams") quoted.toString() else ""
                return if (api.startsWith("search")) MockResponse().setBody("{\"$api\":{\"result\":\"success\",\"streams\":[$streams]}}") else MockResponse().setResponseCode(404)
            }
        }
        val search = Robolectric.buildActivity(SearchResultActivity::class.java,
            Intent(app, SearchResultActivity::class.java).putExtra("searchedString", "valve")).setup().visible().get()
        val page = search.searchAllStreamFragment.requireView()
        val posts = page.findViewById<RecyclerView>(R.id.feed_list_view)
        idleUntil { (posts.adapter?.itemCount ?: 0) == 1 && posts.getChildAt(0)?.height ?: 0 > 0 }

        // The quotes must come through unescaped in the shown text.
        assertTrue(texts(posts.getChildAt(0)).any { "valve \"open\" now" in it.text })
    }

    @Test
    fun filterAsksForTheForumCategoriesWhenNoneAreStored() {
        results.findViewById<View>(R.id.filter_option).performClick()
        // Advances the paused looper's clock by 100 ms and runs the tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // none are stored yet, so the filter asks the server for the categories its Forums "In" list shows
        var request = server.takeRequest(10, TimeUnit.SECONDS)
        // Earlier requests, such as setUp's search calls, are skipped in order. takeRequest
        // returns null after 10 seconds with nothing new, which ends the loop and fails the
        // assert.
        while (request != null && !request.path!!.contains("blogCategories")) request = server.takeRequest(10, TimeUnit.SECONDS)
        assertTrue(request != null)
    }

    @Test
    fun filterShowsItsBarAndWordedRowsAndARowsPickerOverThem() {
        results.findViewById<View>(R.id.filter_option).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // single() fails if there is no filter fragment, or more than one.
        val panel = results.supportFragmentManager.fragments.filterIsInstance<SearchFilterFragment>().single().requireView()

        // Each row's first child is taken as its label, in the order Search, By, In, Where, When.
        val labels = listOf(R.id.search_ll, R.id.search_by_ll, R.id.search_in_ll, R.id.search_where_ll, R.id.search_when_ll).map { (panel.findViewById<ViewGroup>(it).getChildAt(0) as TextView) }
        // `in` and `when` are in backticks because they are Kotlin keywords.
        assertEquals(listOf(R.string.search, R.string.by, R.string.`in`, R.string.where, R.string.`when`).map { app.getString(it) }, labels.map { it.text.toString() })
        val search = panel.findViewById<EditText>(R.id.search_text)
        // The search field is prefilled with the text the screen was opened with.
        assertEquals("pump", search.text.toString())
        val done = panel.findViewById<TextView>(R.id.done_btn)
        assertEquals(app.getString(R.string.done), done.text.toString())
        assertReadable(panel, panel.findViewById(R.id.close_btn), done, search, *labels.toTypedArray())

        // "By" opens the people picker over the rows: its search field, worded, on top
        panel.findViewById<View>(R.id.search_by_ll).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val picker = panel.findViewById<View>(R.id.filter_outer_layout)
        val field = panel.findViewById<EditText>(R.id.search_filter_mct)
        assertEquals(app.getString(R.string.search), field.hint.toString())
        assertReadable(picker, field)
        // A ViewGroup draws its last child over the earlier ones, and the non-null background
        // keeps the rows underneath from showing through.
        assertTrue((panel as ViewGroup).indexOfChild(picker) == panel.childCount - 1 && picker.background != null)
    }

    @Test
    fun resultsOpenedOnTheFeedsTabOpenTheFiltersInPicker() {
        val feeds = Robolectric.buildActivity(SearchResultActivity::class.java,
            Intent(app, SearchResultActivity::class.java).putExtra("searchedString", "pump").putExtra("from", "My feed")).setup().visible().get()
        feeds.findViewById<View>(R.id.filter_option).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val panel = feeds.supportFragmentManager.fragments.filterIsInstance<SearchFilterFragment>().single().requireView()

        // "In" opens its picker over the rows, as it does on the Feeds tab the screen opened on
        panel.findViewById<View>(R.id.search_in_ll).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // VISIBLE alone is checked here, not placement.
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.filter_outer_layout).visibility)
    }
}
