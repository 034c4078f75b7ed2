package com.zoho.zohopulse.main

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.iot.IOTDelegate
import com.zoho.iot.connect_comments.ConnectCommentManager
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.files.fragment.RecentFilesFragment
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.login.LoginActivity
import com.zoho.zohopulse.main.login.TourFragment
import com.zoho.zohopulse.main.schedule.MyScheduleActivity
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import com.zoho.zohopulse.main.townhall.TownhallDetailActivity
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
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
import java.time.Duration
import java.time.LocalDate

/**
 * Screens of the comments SDK whose views stood on top of one another in a FrameLayout, reached as
 * a user reaches them (the server stood in on 127.0.0.1): a group's files page and dashboard page
 * from a record's comment list, a townhall from the schedule, and the tour that a notification
 * opens for a signed-out user. Each is laid out on a 1080 x 1920 screen and its views' bounds read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class], instrumentedPackages = ["retrofit2", "androidx.webkit"])
@LooperMode(LooperMode.Mode.PAUSED)
class PulseFrameLayoutsTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * JSON of the single tab getGroupTabs returns. Left empty, the list has no tabs.
     */
    private var groupTab = ""
    /**
     * JSON of the single entry scheduledEntities returns. Left empty, there are none.
     */
    private var schedule = ""

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // One comment on stream s-9 whose content names the group g-1, "Plant crew". Its
                // link is what opens the group.
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[{\"id\":\"101\",\"streamId\":\"s-9\",\"commentType\":\"COMMENT\"," +
                        "\"canTranslate\":false,\"isTranslateDetected\":false,\"isApproved\":true,\"content\":[{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}]," +
                        "\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"2002\",\"name\":\"Asha\"}}]}}"
                )
                // The group's info; isAdmin false.
                request.path!!.contains("infoAboutPartition") -> MockResponse().setBody(
                    "{\"infoAboutPartition\":{\"result\":\"success\",\"isAdmin\":false,\"description\":\"Line 2 maintenance\"}}"
                )
                request.path!!.contains("getGroupTabs") -> MockResponse().setBody(
                    "{\"getGroupTabs\":{\"result\":\"success\",\"tabs\":[$groupTab]}}"
                )
                request.path!!.contains("partitionStreams") -> MockResponse().setBody(
                    "{\"partitionStreams\":{\"result\":\"success\",\"partition\":{\"id\":\"g-1\",\"name\":\"Plant crew\",\"type\":\"GROUP\",\"groupMembersCount\":2},\"streams\":[]}}"
                )
                // One file, the row the files page is expected to show.
                request.path!!.contains("recentFiles") -> MockResponse().setBody(
                    "{\"recentFiles\":{\"result\":\"success\",\"files\":[{\"id\":\"f-1\",\"name\":\"pump-manual.pdf\",\"type\":\"file\",\"formatedTime\":\"2 hours ago\"," +
                        "\"userDetails\":{\"id\":\"u-2\",\"name\":\"Ravi\"}}]}}"
                )
                request.path!!.contains("scheduledEntities") -> MockResponse().setBody(
                    "{\"scheduledEntities\":{\"result\":\"success\",\"eventScheduledEntities\":[$schedule]}}"
                )
                // The townhall th-3 with one question from Asha. Ravi is the author its header is
                // expected to show.
                request.path!!.contains("townhallStreams") -> MockResponse().setBody(
                    "{\"townhallStreams\":{\"result\":\"success\",\"partition\":{\"id\":\"th-3\",\"name\":\"Plant Q&A\",\"streamsCount\":1," +
                        "\"formattedStartTime\":\"Today\",\"userDetails\":{\"id\":\"u-2\",\"name\":\"Ravi\"}}," +
                        "\"streams\":[{\"id\":\"1001\",\"type\":\"QUESTION\",\"content\":\"When does line 2 restart?\",\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"2002\",\"name\":\"Asha\"}}]}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 lets the system choose a free port. The server.url calls below give the one
        // actually bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "scope-1"
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        PulseConstants.pULSE_URL = server.url("/pulse").toString()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Marks the active network as having internet, so code that reads its capabilities finds a
        // connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Up to 100 rounds. Each round idles the paused main looper for 20 ms of its clock, checks the
     * condition, then sleeps 50 ms so replies from the server's threads can arrive. It returns
     * silently if the condition never holds.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /**
     * Measures exactly 1080 x 1920 and lays the view out at the origin, so lists bind rows and
     * views get real sizes.
     */
    private fun <T : View> laidOut(view: T): T {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        return view
    }

    /**
     * The view that at measures from. It stays null until laidOutScreen runs.
     */
    private var screen: View? = null

    /** The screen laid out by [laidOut] on 1080 x 1920, whose views [at] places. */
    private fun <T : View> laidOutScreen(view: T): T = laidOut(view).also { screen = it }

    /** Where [view] lies on the screen last laid out by [laidOutScreen]. */
    private fun at(view: View): android.graphics.Rect {
        // Each step adds the view's offset in its parent. For each ancestor it adds the ancestor's
        // own offset minus its scroll, which shifts the ancestor's children, not the ancestor. For
        // a view at left 20 in a container at left 100 scrolled by 30, under screen: 20 + 100 - 30
        // = 90.
        var left = 0
        var top = 0
        var v: View = view
        // The walk stops only at screen. A view outside it runs past the root, where the cast to
        // View fails.
        while (v !== screen) {
            left += v.left - (if (v === view) 0 else v.scrollX)
            top += v.top - (if (v === view) 0 else v.scrollY)
            v = v.parent as View
        }
        // Width and height are the view's own. Only the origin is translated.
        return android.graphics.Rect(left, top, left + view.width, top + view.height)
    }

    /**
     * Unlike a visible-only walk, this collects the text of every TextView, hidden or not.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The group a record's comment names, opened by a tap on its name in the comment list. */
    private fun openGroupFromAComment(): GroupDetailTabActivity {
        // the program sets the SDK up after its sign-in; the test's token then stands in for the user's
        IOTDelegate.iAmOauthSdk = IAMOAuth2SDK.getInstance(app)
        ConnectCommentManager.initConnectCommentManager(app)
        // AppController and the URLs are set again after the comment manager's setup, so the
        // values in place when the fragment opens are the test's.
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        PulseConstants.pULSE_URL = server.url("/pulse").toString()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CommentFragment(streamId = "s-9", streamType = "Comment")
        // commitNow runs the transaction at once, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.comments_recyclerview)
        // allComments answers with one comment.
        idleUntil { list.adapter?.itemCount == 1 }
        val feed = laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.feed_text)
        val spanned = feed.text as Spanned
        // The group's name appears in the text as "@Plant crew". The span over its first character
        // is its link, and single() fails unless exactly one link is found there.
        val start = spanned.toString().indexOf("@Plant crew")
        spanned.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(feed)
        // The link's click starts the group screen from the host. That intent builds
        // GroupDetailTabActivity.
        return Robolectric.buildActivity(GroupDetailTabActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** The group's tabs button lists its tabs; the row named [name] is tapped. */
    private fun tapGroupTab(group: GroupDetailTabActivity, name: String) {
        // The tabs button's text and the view model's tab list both fill from server answers, so
        // both are waited for before the tap.
        val tabs = group.groupDetailTabBinding.tabs
        idleUntil { tabs.text.isNotEmpty() && group.groupDetailViewModel.groupTabsModel.value?.tabs.orEmpty().any { it.name == name } }
        tabs.performClick()
        // The tap opens a popup. Its list is laid out by hand so its rows get view holders.
        val options = laidOut(group.groupDetailViewModel.tabsPopupWindow!!.contentView.findViewById<RecyclerView>(R.id.options_list))
        (0 until options.adapter!!.itemCount).map { options.findViewHolderForAdapterPosition(it)!!.itemView }.first { name in texts(it) }
            .findViewById<View>(R.id.outer_layout).performClick()
        // Runs the work the row's click posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun groupFilesPageShowsItsGridListToggleAboveTheFiles() {
        // One active FILES tab named Files.
        groupTab = "{\"appname\":\"FILES\",\"name\":\"Files\",\"status\":\"ACTIVE\"}"
        val group = openGroupFromAComment()
        tapGroupTab(group, "Files")
        // The files page opens in a new BaseActivity started by the group screen.
        val files = Robolectric.buildActivity(BaseActivity::class.java, shadowOf(group).nextStartedActivity).setup().get()
        // RecentFilesFragment is a child of BaseActivity's current fragment. The lambda looks it
        // up afresh on each call.
        val recent = { files.currentFragment!!.childFragmentManager.fragments.filterIsInstance<RecentFilesFragment>().firstOrNull()?.view }
        idleUntil { (recent()?.findViewById<RecyclerView>(R.id.files_recycler_view)?.adapter?.itemCount ?: 0) > 0 }
        // Measures from this page, so at gives bounds within it.
        val page = laidOutScreen(recent()!!)

        // the toggle shows the picture of the mode it switches to, above the list, which fills the rest of the page
        val toggle = page.findViewById<ImageView>(R.id.switch_view)
        val list = page.findViewById<RecyclerView>(R.id.files_recycler_view)
        assertTrue(toggle.drawable != null && toggle.width > 0 && toggle.height > 0)
        assertTrue(at(toggle).bottom <= at(list).top)
        // The list reaches the page's bottom edge at 1920.
        assertEquals(1920, at(list).bottom)
        assertEquals(View.GONE, page.findViewById<View>(R.id.progress_bar).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.blank_state_layout).visibility)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("pump-manual.pdf", row.findViewById<TextView>(R.id.file_name).text.toString())
        // The first row starts below the toggle.
        assertTrue(at(row).top >= at(toggle).bottom)
    }

    @Test
    fun groupDashboardPageFillsThePageAndAFailedLoadShowsItsPictureAboveItsText() {
        groupTab = "{\"appname\":\"DASHBOARD\",\"name\":\"Dashboard\",\"status\":\"ACTIVE\"}"
        val group = openGroupFromAComment()
        tapGroupTab(group, "Dashboard")
        // The pager adapter keeps the pages it has created by position.
        val adapter = group.groupDetailViewModel.groupDetailPagerAdapter!!
        idleUntil { adapter.getRegisteredFragment(1)?.view != null }
        // Tapping Dashboard moves the pager to page 1.
        assertEquals(1, group.groupDetailTabBinding.viewPager.currentItem)
        val page = laidOutScreen(adapter.getRegisteredFragment(1)!!.requireView())

        // the web page fills the dashboard page (under its pull-to-refresh); nothing of the blank state lies over it
        val web = page.findViewById<WebView>(R.id.dashboard_content)
        val picture = page.findViewById<ImageView>(R.id.blank_state_view)
        val text = page.findViewById<TextView>(R.id.blank_state_text)
        // The web view's parent is expected to cover the whole page.
        assertEquals(android.graphics.Rect(0, 0, 1080, 1920), at(web.parent as View))
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals(1080 to 1920, web.measuredWidth to web.measuredHeight)
        assertEquals(View.GONE, text.visibility)
        assertEquals(View.GONE, picture.visibility)

        // the page cannot be reached: its picture stands above its text, in the middle of the page
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url!!.contains("nativeDashboard.do"))
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The client is called directly with the
        // description the page is expected to show.
        shadowOf(web).webViewClient.onReceivedError(web, -2, "The dashboard could not be reached", url)
        // Laid out again because the visibilities changed, so the old bounds no longer hold.
        laidOut(page)
        assertEquals(View.GONE, web.visibility)
        assertEquals("The dashboard could not be reached", text.text.toString())
        assertTrue(picture.drawable != null && picture.height > 0 && text.height > 0)
        assertTrue(at(picture).bottom <= at(text).top)
        // Neither the picture nor the text touches the page's top or bottom edge.
        assertTrue(at(picture).top > 0 && at(text).bottom < 1920)
    }

    @Test
    fun scheduledTownhallShowsItsHeaderAboveItsTabsAndItsQuestions() {
        // Dates are built from the day the test runs, so the entry falls on that day.
        val today = LocalDate.now()
        schedule = "{\"id\":\"th-3\",\"type\":\"TOWNHALL\",\"title\":\"Plant Q&A\",\"startDate\":${today.dayOfMonth},\"startMonth\":${today.monthValue}," +
            "\"startYear\":${today.year},\"startTime\":1,\"endDate\":${today.dayOfMonth},\"endMonth\":${today.monthValue},\"endYear\":${today.year}}"
        val scheduleScreen = Robolectric.buildActivity(MyScheduleActivity::class.java).setup().get()
        val rows = scheduleScreen.findViewById<RecyclerView>(R.id.event_schedule_recyclerview)
        idleUntil { (rows.adapter?.itemCount ?: 0) > 0 }
        // Tapping the first row starts the townhall screen.
        laidOut(rows).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val townhall = Robolectric.buildActivity(TownhallDetailActivity::class.java, shadowOf(scheduleScreen).nextStartedActivity).setup().get()
        val tabs = townhall.findViewById<View>(R.id.townhall_detail_tabs)
        // The tabs show once the townhall has loaded.
        idleUntil { tabs.visibility == View.VISIBLE }
        // Question lists may sit in several fragments. The lambda reads them afresh on each call.
        val questions = { townhall.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.list_recyclerview) } }
        idleUntil { questions().any { (it.adapter?.itemCount ?: 0) > 0 } }
        // The fragment container is what at measures from, so the header, tabs and list are
        // expected to lie inside it.
        val screen = laidOutScreen(townhall.findViewById<View>(R.id.townhall_question_detail_fragment_container))

        // the title, then its author, then the tabs, then the page of questions, with the loaders gone
        val title = townhall.findViewById<TextView>(R.id.townhall_title)
        val author = townhall.findViewById<TextView>(R.id.townhall_author_name)
        assertEquals("Plant Q&A", title.text.toString())
        assertEquals("Ravi", author.text.toString())
        // The title must have a height and sit above the author.
        assertTrue(title.height > 0 && at(title).bottom <= at(author).top)
        assertTrue(at(author).bottom <= at(tabs).top)
        val list = questions().first { (it.adapter?.itemCount ?: 0) > 0 }
        assertTrue(list.height > 0 && at(tabs).bottom <= at(list).top)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.loading_layout).visibility)
        // The list's grandparent holds the question page's own loader.
        assertEquals(View.GONE, (list.parent.parent as View).findViewById<View>(R.id.loading_layout).visibility)
    }

    @Test
    fun notificationForASignedOutUserOpensTheTourWithSignInBelowItsPages() {
        // the program's sign-in, with nobody signed in
        IOTDelegate.iAmOauthSdk = IAMOAuth2SDK.getInstance(app)
        // IOTDelegate gets the IAM SDK before the comment manager is set up, in the same order
        // openGroupFromAComment uses.
        ConnectCommentManager.initConnectCommentManager(app)
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        PulseConstants.pULSE_URL = server.url("/pulse").toString()
        // a tapped push notification opens the sign-in screen with its link
        val intent = android.content.Intent(app, LoginActivity::class.java).putExtra("fromDeepLink", true).putExtra("url", "zohoconnect://st-1")
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // Runs what LoginActivity posted while being set up, so the tour is in place before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one TourFragment is present.
        val tour = login.supportFragmentManager.fragments.filterIsInstance<TourFragment>().single()
        // Measures from the tour's view, so at gives bounds within it.
        val screen = laidOutScreen(tour.requireView())

        // the pages, their dots beside one another, then the sign-in button
        val pages = screen.findViewById<View>(R.id.viewPager)
        val dots = screen.findViewById<ViewGroup>(R.id.SliderDots)
        val signIn = screen.findViewById<TextView>(R.id.sign_in_btn)
        assertEquals(login.getString(R.string.sign_in), signIn.text.toString())
        assertTrue(dots.childCount > 1)
        // The first two dots must sit side by side, left to right.
        assertTrue(at(dots.getChildAt(0)).right <= at(dots.getChildAt(1)).left)
        assertTrue(pages.height > 0 && at(pages).bottom <= at(dots).top)
        assertTrue(at(dots).bottom <= at(signIn).top && signIn.height > 0 && at(signIn).bottom <= 1920)
        // fragment_layout stays gone while the tour shows.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.fragment_layout).visibility)
    }
}
