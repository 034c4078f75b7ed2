/*
 * Runs two journeys under Robolectric from a comment list hosted in a bare AppCompatActivity, with
 * a MockWebServer on the loopback address answering by path fragment. tapInComment writes the
 * shared comment field, which the allComments case reads on each request, opens the list and taps
 * a named span. Each test then builds every activity started along the way from its recorded
 * intent. The task test goes from a tag's posts through the task screen's type picker to the
 * addTask request. The files test goes from a group's tab menu to its files page and checks the
 * grid by view bounds.
 */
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
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.iot.IOTDelegate
import com.zoho.iot.connect_comments.ConnectCommentManager
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.adapter.FeedListAdapter
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.files.fragment.RecentFilesFragment
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import java.util.concurrent.TimeUnit

/**
 * From a record's comment list (hosted as ConnectCommentComposable hosts CommentFragment, the server
 * stood in on 127.0.0.1): a task added from a tagged post is kept private through the type picker,
 * and a group's files tab switched to its grid shows the files in cells.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"])
@LooperMode(LooperMode.Mode.PAUSED)
class PulseInviteesAndGridTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Empty until tapInComment sets it; the dispatcher reads it when a request arrives, so an
     * allComments call before then gets an empty comments array.
     */
    private var comment = ""

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // The comment is pasted into the array as it is, so it must already be valid JSON.
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[$comment]}}"
                )
                // A single post, st-1, which the task test waits for at position 0.
                request.path!!.contains("tagStreams") -> MockResponse().setBody(
                    "{\"tagStreams\":{\"result\":\"success\",\"pageIndex\":-1,\"streams\":[{\"id\":\"st-1\",\"type\":\"STATUS\",\"content\":\"#pump serviced\",\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}]}}"
                )
                // Answers the new task with stream st-7 and task t-7.
                request.path!!.contains("addTask") -> MockResponse().setBody(
                    "{\"addTask\":{\"result\":\"success\",\"stream\":{\"id\":\"st-7\",\"task\":{\"id\":\"t-7\",\"streamId\":\"st-7\",\"title\":\"Replace the seal\"}}}}"
                )
                request.path!!.contains("infoAboutPartition") -> MockResponse().setBody(
                    "{\"infoAboutPartition\":{\"result\":\"success\",\"isAdmin\":false,\"description\":\"Line 2 maintenance\"}}"
                )
                // Only a Files tab, which the grid test waits for and then picks from the tab
                // menu.
                request.path!!.contains("getGroupTabs") -> MockResponse().setBody(
                    "{\"getGroupTabs\":{\"result\":\"success\",\"tabs\":[{\"appname\":\"FILES\",\"name\":\"Files\",\"status\":\"ACTIVE\"}]}}"
                )
                request.path!!.contains("partitionStreams") -> MockResponse().setBody(
                    "{\"partitionStreams\":{\"result\":\"success\",\"partition\":{\"id\":\"g-1\",\"name\":\"Plant crew\",\"type\":\"GROUP\",\"groupMembersCount\":2},\"streams\":[]}}"
                )
                // Two files by Ravi; the grid test waits for at least 2 items and reads "Ravi, 2
                // hours ago" under the first.
                request.path!!.contains("recentFiles") -> MockResponse().setBody(
                    "{\"recentFiles\":{\"result\":\"success\",\"files\":[" +
                        "{\"id\":\"f-1\",\"name\":\"pump-manual.pdf\",\"type\":\"file\",\"formatedTime\":\"2 hours ago\",\"userDetails\":{\"id\":\"u-2\",\"name\":\"Ravi\"}}," +
                        "{\"id\":\"f-2\",\"name\":\"valve-sheet.xlsx\",\"type\":\"file\",\"formatedTime\":\"1 day ago\",\"userDetails\":{\"id\":\"u-2\",\"name\":\"Ravi\"}}]}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 picks a free port; the base URL below is built from it afterwards.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "scope-1"
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The active network reports internet capability, so connectivity checks see the device
        // online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Up to 100 rounds, each advancing the main looper 20 ms and sleeping 50 ms; it returns
     * quietly when the rounds run out.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /**
     * Takes any View and returns the same one, so callers cast it back to RecyclerView.
     */
    private fun laidOut(view: View): View {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        return view
    }

    /**
     * Collects the text of every TextView depth first, in child order; any other view adds
     * nothing. Used to find a menu row by its label.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The record's comment list with one comment whose text names [content], and a tap on [name] in it; returns the host. */
    private fun tapInComment(content: String, name: String): AppCompatActivity {
        // Set before the fragment is made, so its first allComments request already carries this
        // comment.
        comment = "{\"id\":\"101\",\"streamId\":\"s-9\",\"commentType\":\"COMMENT\",\"canTranslate\":false,\"isTranslateDetected\":false,\"isApproved\":true," +
            "\"content\":[$content],\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"2002\",\"name\":\"Asha\"}}"
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CommentFragment(streamId = "s-9", streamType = "Comment")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.comments_recyclerview)
        // Waits until the single comment is bound, then lays the list out so its row exists.
        idleUntil { list.adapter?.itemCount == 1 }
        laidOut(list)
        val feed = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.feed_text)
        val spanned = feed.text as Spanned
        val start = spanned.toString().indexOf(name)
        // single() throws unless exactly one ClickableSpan covers the first character of the name.
        spanned.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(feed)
        return host
    }

    @Test
    fun tagPostsNewTaskKeptPrivateShowsPrivateAndIsSentWithoutABoard() {
        // A tag in the comment; the tap on "#pump" opens its posts.
        val host = tapInComment("{\"tag\":\"pump\"}", "#pump")
        val feed = Robolectric.buildActivity(BaseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // currentFragment!! throws if the activity shows no fragment.
        val posts = feed.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.feed_list_recyclerView)
        idleUntil { (posts.adapter as? FeedListAdapter)?.getPosUsingStreamId("st-1") == 0 }
        (laidOut(posts) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.feed_add_task).performClick()
        // The task screen comes from the intent started by the post's add-task button.
        val task = Robolectric.buildActivity(ConnectSingleTaskActivity::class.java, shadowOf(feed).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // with a title but no type, Save opens the type picker: its options one below another
        task.binding.taskTitleText.setText("Replace the seal")
        // With a title but no type chosen, Save opens the picker.
        shadowOf(task).clickMenuItem(R.id.completed_action)
        shadowOf(Looper.getMainLooper()).idle()
        // The picker is the fragment in R.id.content; it is laid out so its views get bounds.
        val picker = laidOut(task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView())
        val keepPrivate = picker.findViewById<View>(R.id.private_bg_view)
        val board = picker.findViewById<View>(R.id.custom_bg_view)
        assertEquals(task.getString(R.string.keep_private), picker.findViewById<TextView>(R.id.private_text).text.toString())
        // The private option has height and ends above the board option.
        assertTrue(keepPrivate.height > 0 && keepPrivate.bottom <= board.top)

        keepPrivate.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Choosing an option closes the picker and shows the private type on the form.
        assertTrue(task.supportFragmentManager.findFragmentById(R.id.content) !is InviteesTypeFragment)
        assertEquals(task.getString(R.string.private_txt), task.binding.taskTypeText.text.toString())

        // The second Save sends the task; the extra 200 ms lets the request go out.
        shadowOf(task).clickMenuItem(R.id.completed_action)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        var sent = server.takeRequest(10, TimeUnit.SECONDS)!!
        // Requests are skipped until the addTask call; each wait is up to 10 s and the !! throws
        // on timeout.
        while (!sent.path!!.contains("addTask")) sent = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("Replace the seal", sent.requestUrl!!.queryParameter("title"))
        // A private task is sent without a boardId parameter.
        assertNull(sent.requestUrl!!.queryParameter("boardId"))
    }

    @Test
    fun groupFilesSwitchedToTheGridShowFileNamesInCells() {
        // the program sets the SDK up after its sign-in; the test's token then stands in for the user's
        IOTDelegate.iAmOauthSdk = IAMOAuth2SDK.getInstance(app)
        ConnectCommentManager.initConnectCommentManager(app)
        // Runs again after the SDK set-up, pointing the API at the server once more.
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        val host = tapInComment("{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}", "@Plant crew")
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val tabs = group.groupDetailTabBinding.tabs
        // Waits until the group's tabs include one named Files.
        idleUntil { group.groupDetailViewModel.groupTabsModel.value?.tabs.orEmpty().any { it.name == "Files" } }
        // The tap opens the tab menu; tabsPopupWindow!! throws if it is not there.
        tabs.performClick()
        // The menu list is laid out, then the row whose texts include Files is found and its
        // outer_layout tapped.
        val options = laidOut(group.groupDetailViewModel.tabsPopupWindow!!.contentView.findViewById(R.id.options_list)) as RecyclerView
        (0 until options.adapter!!.itemCount).map { options.findViewHolderForAdapterPosition(it)!!.itemView }.first { "Files" in texts(it) }
            .findViewById<View>(R.id.outer_layout).performClick()
        val files = Robolectric.buildActivity(BaseActivity::class.java, shadowOf(group).nextStartedActivity).setup().get()
        // Re-reads the child fragments on each call, since the file pages are added later.
        val pages = { files.currentFragment!!.childFragmentManager.fragments.filterIsInstance<RecentFilesFragment>() }
        // Waits for any RecentFilesFragment whose list holds at least 2 items, then uses the first
        // such page.
        idleUntil { pages().any { (it.view?.findViewById<RecyclerView>(R.id.files_recycler_view)?.adapter?.itemCount ?: 0) >= 2 } }
        val recent = pages().first { (it.view?.findViewById<RecyclerView>(R.id.files_recycler_view)?.adapter?.itemCount ?: 0) >= 2 }.requireView()

        // Switches the files list to the grid.
        recent.findViewById<View>(R.id.switch_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val grid = laidOut(recent.findViewById<RecyclerView>(R.id.files_recycler_view)) as RecyclerView
        // The first two cells, one for each file in server order.
        val cells = (0..1).map { grid.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("pump-manual.pdf", "valve-sheet.xlsx"), cells.map { it.findViewById<TextView>(R.id.file_name).text.toString() })
        // The line under the name joins the owner's name and the time, as in "Ravi, 2 hours ago".
        assertEquals("Ravi, 2 hours ago", cells[0].findViewById<TextView>(R.id.file_size).text.toString())
        // two cells a row: the second beside the first; in a cell the name sits below the picture, beside the type icon
        assertEquals(cells[0].top, cells[1].top)
        // Both cells share a top edge and the second starts right of the first, so they sit in one
        // row.
        assertTrue(cells[0].right <= cells[1].left)
        val name = cells[0].findViewById<View>(R.id.file_name)
        val details = cells[0].findViewById<View>(R.id.file_details_layout)
        // The picture ends above the details area.
        assertTrue(cells[0].findViewById<View>(R.id.file_img).bottom <= details.top)
        // The name has height and sits right of the type icon.
        assertTrue(name.height > 0 && cells[0].findViewById<View>(R.id.file_type_img).right <= (name.parent as View).left)
    }
}
