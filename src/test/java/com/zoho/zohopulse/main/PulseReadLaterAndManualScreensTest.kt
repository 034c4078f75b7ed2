package com.zoho.zohopulse.main

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.OpenFragmentActivity
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.adapter.FeedListAdapter
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.manual.ManualsListFragment
import com.zoho.zohopulse.main.readlater.ReadLaterListActivity
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
 * Screens reached from a record's comment row (hosted as ConnectCommentComposable hosts
 * CommentFragment, the server stood in on 127.0.0.1): the tag page's side menu opens the
 * read-later posts (a comment kept there indented under the answer above it), and a group's manuals
 * list opens a manual with its articles.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"])
@LooperMode(LooperMode.Mode.PAUSED)
class PulseReadLaterAndManualScreensTest {

    /**
     * A fresh server for each test instance, started in setUp and shut down in tearDown.
     */
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Spliced into the content array of the single comment 101 that allComments returns;
     * tapInComment sets it before the fragment asks.
     */
    private var content = ""
    /**
     * Spliced into the streams array of readLaterPosts, so a test can change what the next
     * read-later screen receives.
     */
    private var readLater = ""
    /**
     * When true, manualArticles answers with status 500 instead of the two articles.
     */
    private var articlesFail = false

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        server.dispatcher = object : Dispatcher() {
            // The branches are tried in order and the first path that holds the name wins; any
            // other path gets a 404.
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[{\"id\":\"101\",\"streamId\":\"s-9\"," +
                        "\"commentType\":\"COMMENT\",\"isApproved\":true,\"canTranslate\":false,\"isTranslateDetected\":false," +
                        "\"content\":[$content],\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"2002\",\"name\":\"Asha\"}}]}}"
                )
                // The tag page's feed: one status post st-1 by Ravi, with pageIndex -1.
                request.path!!.contains("tagStreams") -> MockResponse().setBody(
                    "{\"tagStreams\":{\"result\":\"success\",\"pageIndex\":-1,\"streams\":[{\"id\":\"st-1\",\"type\":\"STATUS\",\"content\":\"#pump serviced\",\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}]}}"
                )
                request.path!!.contains("leftMenuSecondaryTabs") -> MockResponse().setBody(
                    "{\"leftMenuSecondaryTabs\":{\"result\":\"success\",\"secondaryTabs\":[{\"name\":\"Read later\",\"type\":\"READ_LATER_TAB\"}]}}"
                )
                request.path!!.contains("readLaterPosts") -> MockResponse().setBody("{\"readLaterPosts\":{\"result\":\"success\",\"streams\":[$readLater]}}")
                request.path!!.contains("infoAboutPartition") -> MockResponse().setBody(
                    "{\"infoAboutPartition\":{\"result\":\"success\",\"isAdmin\":false,\"description\":\"Line 2 maintenance\"}}"
                )
                request.path!!.contains("getGroupTabs") -> MockResponse().setBody(
                    "{\"getGroupTabs\":{\"result\":\"success\",\"tabs\":[{\"appname\":\"MANUALS\",\"name\":\"Manuals\",\"status\":\"ACTIVE\"}]}}"
                )
                request.path!!.contains("groupMembers") -> MockResponse().setBody(
                    "{\"groupMembers\":{\"result\":\"success\",\"usersDetails\":[{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}]}}"
                )
                request.path!!.contains("partitionStreams") -> MockResponse().setBody(
                    "{\"partitionStreams\":{\"result\":\"success\",\"partition\":{\"id\":\"g-1\",\"name\":\"Plant crew\",\"type\":\"GROUP\",\"groupMembersCount\":2},\"streams\":[]}}"
                )
                request.path!!.contains("groupManuals") -> MockResponse().setBody(
                    "{\"groupManuals\":{\"result\":\"success\",\"partitionId\":\"g-1\",\"manuals\":[{\"id\":\"m-1\",\"name\":\"Pump care\",\"type\":\"MANUAL\"}]}}"
                )
                // The flag is read per request, so flipping it between two loads changes the
                // second answer without restarting the server.
                request.path!!.contains("manualArticles") ->
                    if (articlesFail) MockResponse().setResponseCode(500)
                    else MockResponse().setBody(
                        "{\"manualArticles\":{\"result\":\"success\",\"articles\":[{\"id\":\"a-1\",\"name\":\"Changing the seal\",\"type\":\"ARTICLE\"}," +
                            "{\"id\":\"a-2\",\"name\":\"Daily checks\",\"type\":\"ARTICLE\"}]}}"
                    )
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 lets the system pick a free port, which server.url below reads back.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "scope-1"
        // Every URL the SDK builds from this base now reaches the dispatcher above, under its
        // /pulse/nativeapi/ path.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        // The active network is given the internet capability, so the screens treat the device as
        // online and make their requests.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Polls up to 100 times. Each pass moves the paused main looper on by 20 ms, then sleeps 50 ms
     * of real time so the server's thread can answer. After the last pass it returns without
     * failing, so a condition that never held shows up in the assertion that follows.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /**
     * Measures and lays out the list at exactly 1080 x 1920 px, so it binds rows as a drawn frame
     * would. It returns the list so calls can chain.
     */
    private fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * Lays the list out again for each position. Positions with no bound view holder are dropped,
     * so the result can be shorter than itemCount.
     */
    private fun rows(list: RecyclerView): List<View> =
        (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { laidOut(list).findViewHolderForAdapterPosition(it)?.itemView }

    /**
     * Collects, depth first, the text of every TextView under the view, in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The record's comment row with [content], and a tap on its [text]. */
    private fun tapInComment(content: String, text: String): AppCompatActivity {
        // Set before the fragment exists, because the dispatcher reads it when the comments are
        // requested.
        this.content = content
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Hosted the way ConnectCommentComposable hosts it, for stream s-9.
        val fragment = CommentFragment(streamId = "s-9", streamType = "Comment")
        // commitNow attaches the fragment at once, so its view can be read on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.comments_recyclerview)
        idleUntil { list.adapter?.itemCount == 1 }
        // The one comment's text, whose content the SDK turns into spans.
        val row = laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.feed_text)
        val spanned = row.text as Spanned
        val start = spanned.toString().indexOf(text)
        // single() fails when the character at the text's start holds no clickable span or more
        // than one. A text not in the comment gives start -1.
        spanned.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(row)
        return host
    }

    @Test
    fun readLaterFromTheTagPagesSideMenuListsTheKeptPostsOrItsBlankState() {
        // One status post kept for later, titled and marked as read-later.
        readLater = "{\"id\":\"5005\",\"type\":\"STATUS\",\"title\":\"Valve torque table\",\"canMarkAsReadLater\":true,\"isReadLater\":true," +
            "\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}"
        // A tag in the comment is drawn as "#pump", and its span starts the tag page.
        val host = tapInComment("{\"tag\":\"pump\"}", "#pump")
        val feed = Robolectric.buildActivity(BaseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val posts = feed.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.feed_list_recyclerView)
        // Waits until the tag page has listed its post st-1 first, before the side menu is opened.
        idleUntil { (posts.adapter as? FeedListAdapter)?.getPosUsingStreamId("st-1") == 0 }
        // Opened without animation, so the drawer's list exists without the clock moving on.
        feed.drawerLayout.openDrawer(GravityCompat.START, false)
        val menu = feed.drawerFragment.requireView().findViewById<RecyclerView>(R.id.secondary_tabs_recyclerview)
        // The side menu's secondary tabs come from leftMenuSecondaryTabs, whose only tab is named
        // "Read later".
        idleUntil { rows(menu).any { "Read later" in texts(it) } }

        rows(menu).first { "Read later" in texts(it) }.performClick()
        // The tap only starts the read-later screen; the test builds it from that intent.
        val opened = shadowOf(feed).nextStartedActivity
        assertEquals(ReadLaterListActivity::class.java.name, opened.component!!.className)
        val readLaterList = Robolectric.buildActivity(ReadLaterListActivity::class.java, opened).setup().get()
        val list = readLaterList.findViewById<RecyclerView>(R.id.my_scheduled_post)
        idleUntil { rows(list).isNotEmpty() }
        assertEquals("Valve torque table", rows(list).single().findViewById<TextView>(R.id.townhall_titleview).text.toString())
        assertEquals(View.GONE, readLaterList.findViewById<View>(R.id.blank_slate_lay).visibility)

        // With the field cleared, the next readLaterPosts answer lists no streams.
        readLater = ""
        // A second screen from the same intent makes its own request and shows the blank state.
        val empty = Robolectric.buildActivity(ReadLaterListActivity::class.java, opened).setup().get()
        val blank = empty.findViewById<View>(R.id.blank_slate_lay)
        idleUntil { blank.visibility == View.VISIBLE }
        assertEquals(empty.getString(R.string.no_feed), empty.findViewById<TextView>(R.id.blank_state_text).text.toString())
        assertEquals(0, empty.findViewById<RecyclerView>(R.id.my_scheduled_post).adapter!!.itemCount)
    }

    @Test
    fun aTownhallAnswersCommentIsIndentedUnderTheAnswerInTheReadLaterList() {
        // Two townhall posts in the read-later list: an answer first, then a comment on it.
        readLater = "{\"id\":\"5005\",\"type\":\"QUESTION\",\"commentType\":\"ANSWER\",\"content\":\"Torque to 40 Nm\"}," +
            "{\"id\":\"5006\",\"type\":\"QUESTION\",\"commentType\":\"COMMENT\",\"content\":\"Checked on line 2\"}"
        // Built without an intent, since the list needs only the server's answer.
        val readLaterList = Robolectric.buildActivity(ReadLaterListActivity::class.java).setup().get()
        val list = readLaterList.findViewById<RecyclerView>(R.id.my_scheduled_post)
        idleUntil { rows(list).size == 2 }

        val (answer, comment) = rows(list).map { it.findViewById<TextView>(R.id.townhall_textview) }
        assertEquals(listOf("Torque to 40 Nm", "Checked on line 2"), listOf(answer.text.toString(), comment.text.toString()))
        val left = { view: View -> IntArray(2).also { view.getLocationInWindow(it) }[0] }
        // The comment's text starts 16 dp to the right of the answer's. At a density of 3.0, for
        // example, that is 48 px.
        assertEquals((16 * app.resources.displayMetrics.density).toInt(), left(comment) - left(answer))
    }

    @Test
    fun manualFromTheGroupsManualsListListsItsArticles() {
        val host = tapInComment("{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}", "@Plant crew")
        // The group mention "@Plant crew" starts the group's screen for g-1.
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val tabs = group.groupDetailTabBinding.tabs
        // The tabs button lists only tabs the server has already named, so the test waits for
        // "Manuals".
        idleUntil { group.groupDetailViewModel.groupTabsModel.value?.tabs?.any { it.name == "Manuals" } == true }
        tabs.performClick()
        // The tap opens a popup that the group's view model keeps, and the option rows are read
        // from it.
        val options = group.groupDetailViewModel.tabsPopupWindow!!.contentView.findViewById<RecyclerView>(R.id.options_list)
        rows(options).first { "Manuals" in texts(it) }.findViewById<View>(R.id.outer_layout).performClick()

        // The manuals list is shown as a fragment inside OpenFragmentActivity.
        val manuals = Robolectric.buildActivity(OpenFragmentActivity::class.java, shadowOf(group).nextStartedActivity).setup().get()
        idleUntil { manuals.supportFragmentManager.fragments.any { it is ManualsListFragment && it.view != null } }
        val list = manuals.supportFragmentManager.fragments.filterIsInstance<ManualsListFragment>().single().binding.listRecyclerview
        idleUntil { rows(list).isNotEmpty() }
        rows(list).single().performClick()

        val opened = shadowOf(manuals).nextStartedActivity
        assertEquals(ManualDetailActivity::class.java.name, opened.component!!.className)
        // The manual is handed to its screen as JSON in the manualObject extra, and its id is m-1.
        assertEquals("m-1", JSONObject(opened.getStringExtra("manualObject")!!).getString("id"))
        val manual = Robolectric.buildActivity(ManualDetailActivity::class.java, opened).setup().get()
        val articles = manual.findViewById<RecyclerView>(R.id.manual_items_rec_view)
        idleUntil { rows(articles).size == 2 }
        assertEquals("Pump care", manual.findViewById<TextView>(R.id.manual_title).text.toString())
        assertEquals(listOf("Changing the seal", "Daily checks"), rows(articles).map { it.findViewById<TextView>(R.id.item_name).text.toString() })
        // takeRequest with a zero wait returns null once no recorded request is left, which ends
        // the sequence. Earlier requests are skipped in the order they arrived, and first() throws
        // if no manualArticles request was recorded.
        val request = generateSequence { server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }.first { it.path!!.contains("manualArticles") }
        assertEquals("m-1", request.requestUrl!!.queryParameter("manualId"))
    }

    @Test
    fun manualWhoseArticlesFailedToLoadLoadsThemOnRetry() {
        // Set before the screen is built, so its first articles request gets the 500.
        articlesFail = true
        // The screen is opened straight from a manual JSON, without the screens that lead to it.
        val opened = android.content.Intent().putExtra("manualObject", JSONObject().put("id", "m-1").put("name", "Pump care").toString())
        val manual = Robolectric.buildActivity(ManualDetailActivity::class.java, opened).setup().get()
        val retry = manual.findViewById<View>(R.id.no_internet_connection)
        idleUntil { retry.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, retry.visibility)

        // Cleared before the retry, so the second request gets both articles.
        articlesFail = false
        manual.findViewById<View>(R.id.retry_group_detail).performClick()
        val articles = manual.findViewById<RecyclerView>(R.id.manual_items_rec_view)
        idleUntil { rows(articles).size == 2 }
        assertEquals(2, rows(articles).size)
        assertEquals(View.GONE, retry.visibility)
    }
}
