/*
 * Drives two user flows against a MockWebServer on 127.0.0.1. In the first, a board is created
 * from the boards list and passes through the editor and the sections screen back to the list. In
 * the second, a forum post is opened from the blog list and a comment is added to it. setUp
 * installs a dispatcher that answers each API call by a substring of its path, points the SDK's
 * API URL at the server, and gives the active network the internet capability. Each flow takes the
 * intent a screen started from its shadow, builds the next activity from it, and feeds results
 * back by hand with receiveResult. idleUntil, takeUntil and laidOut pump the paused main looper,
 * wait for recorded requests and give views a fixed 1080 x 1920 layout.
 */
package com.zoho.zohopulse.main

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.main.blog.ForumDetailActivity
import com.zoho.zohopulse.main.taskBoards.SectionFragment
import com.zoho.zohopulse.main.tasks.CreateBoardActivity
import com.zoho.zohopulse.main.tasks.listorganizer.ui.BoardListingActivity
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
import java.util.concurrent.TimeUnit

/**
 * The board editor opened from the boards list, and a forum post opened from the blog list, with
 * the server stood in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"])
@LooperMode(LooperMode.Mode.PAUSED)
class PulseBoardEditorAndForumTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val user = "\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}"
    /**
     * The comments the singleBlog answer lists. addCommentToBlog appends to it, so a later
     * singleBlog answer carries the new comment too.
     */
    private var blogComments = "{\"id\":\"9101\",\"content\":[{\"type\":\"text\",\"text\":\"Done on line 2\"}],$user}"

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // The dispatcher runs on the server's own threads and builds each body when the request
        // arrives, so it always sees the current blogComments.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("addBoard") -> MockResponse().setBody(
                    "{\"addBoard\":{\"result\":\"success\",\"board\":{\"id\":\"b-7\",\"name\":\"Line 3 pumps\"}}}"
                )
                request.path!!.contains("boardSections") -> MockResponse().setBody(
                    "{\"boardSections\":{\"result\":\"success\",\"board\":{\"id\":\"b-7\",\"name\":\"Line 3 pumps\"},\"sections\":[{\"id\":\"sec-1\",\"name\":\"Open\"}]}}"
                )
                request.path!!.contains("boardTasksCount") -> MockResponse().setBody("{\"boardTasksCount\":{\"result\":\"success\",\"sections\":[]}}")
                request.path!!.contains("sectionTasks") -> MockResponse().setBody("{\"sectionTasks\":{\"result\":\"success\",\"tasks\":[]}}")
                request.path!!.contains("myBoards") -> MockResponse().setBody("{\"myBoards\":{\"result\":\"success\",\"boards\":[]}}")
                request.path!!.contains("appLeftMenu") -> MockResponse().setBody("{\"appLeftMenu\":{\"result\":\"success\"}}")
                request.path!!.contains("recentBlogs") -> MockResponse().setBody(
                    "{\"recentBlogs\":{\"result\":\"success\",\"blogs\":[{\"id\":\"9001\",\"type\":\"BLOG\",\"title\":\"Pump upkeep\",$user}]}}"
                )
                request.path!!.contains("singleBlog") -> MockResponse().setBody(
                    "{\"singleBlog\":{\"result\":\"success\",\"blog\":{\"id\":\"9001\",\"type\":\"BLOG\",\"title\":\"Pump upkeep\",\"canComment\":true," +
                        "\"content\":[{\"type\":\"text\",\"text\":\"Seals every month\"}],$user,\"comments\":[$blogComments]}}}"
                )
                request.path!!.contains("addCommentToBlog") -> {
                    val comment = "{\"id\":\"9102\",\"content\":[{\"type\":\"text\",\"text\":\"Line 3 too\"}],$user}"
                    // Appended before the reply goes out, so any singleBlog request after this one
                    // lists both comments.
                    blogComments += ",$comment"
                    MockResponse().setBody("{\"addCommentToBlog\":{\"result\":\"success\",\"comment\":$comment}}")
                }
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 lets the system choose a free port. server.url below gives the one actually
        // bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        // Set after init, so this scope is in place when the screens open.
        AppController.getInstance().currentScopeId = "scope-1"
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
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
     * condition, then sleeps 50 ms of real time so replies from the server's threads can arrive.
     * It returns on the first round the condition holds. Otherwise it returns silently after about
     * 5 s of sleeping, leaving the next assertion to fail.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /**
     * Skips recorded requests until one whose path contains part, so earlier calls such as list or
     * menu loads do not matter. Each wait gives up after 10 s, and the !! then throws.
     */
    private fun takeUntil(part: String): RecordedRequest {
        var request = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!request.path!!.contains(part)) request = server.takeRequest(10, TimeUnit.SECONDS)!!
        return request
    }

    /**
     * Measures exactly 1080 x 1920 and lays the view out at the origin. This lets RecyclerViews
     * bind their rows and gives views real sizes even where the window never laid them out.
     */
    private fun <T : View> laidOut(view: T): T {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        return view
    }

    /**
     * Collects the text of visible TextViews in depth-first order. Only each TextView's own
     * visibility is checked, so text under a hidden parent still counts.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun newBoardIsSavedItsSectionsOpenWithTheirMenuAndTheBoardsListShowsIt() {
        // commit() writes at once, so the flag is stored before the screen below is built.
        app.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(PreferenceConstants.SHARED_PREFS_CAN_CREATE_BOARD, true).commit()
        val host = Robolectric.buildActivity(BaseActivity::class.java,
            Intent(app, BaseActivity::class.java).putExtra("fragmentToOpen", BoardListingActivity::class.java.name)).setup().get()
        val boards = host.currentFragment as BoardListingActivity
        // Waits for the create button, which is expected to show once the flag above is set.
        idleUntil { boards.boardsListBinding!!.createBoard.visibility == View.VISIBLE }

        boards.boardsListBinding!!.createBoard.performClick()
        // The boards list starts the editor for a result. That same intent is later the request
        // the sections screen's result answers.
        val opened = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(CreateBoardActivity::class.java.name, opened.component!!.className)
        val editor = Robolectric.buildActivity(CreateBoardActivity::class.java, opened).setup().get()
        editor.binding.createEditPartitionLayout.partitionName.setText("Line 3 pumps")
        editor.binding.createEditPartitionLayout.partitionDesc.setText("Pumps of line 3")
        editor.binding.toolBar.createActionText.performClick()

        val add = takeUntil("addBoard")
        // The name and description travel as query parameters of the addBoard request.
        assertEquals("Line 3 pumps" to "Pumps of line 3", add.requestUrl!!.queryParameter("name") to add.requestUrl!!.queryParameter("desc"))
        idleUntil { editor.isFinishing }
        // The editor finishes after starting the sections screen. The intent it started is read
        // from its shadow.
        val sectionsIntent = shadowOf(editor).nextStartedActivity
        assertEquals(BoardSectionsActivity::class.java.name, sectionsIntent.component!!.className)
        assertEquals("CreateBoardActivity" to "b-7", sectionsIntent.getStringExtra("from") to sectionsIntent.getStringExtra("id"))
        // the sections screen answers the boards list in the editor's place
        assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, sectionsIntent.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT)

        // sectionsList fills from the boardSections answer, which holds one section.
        val sections = Robolectric.buildActivity(BoardSectionsActivity::class.java, sectionsIntent).setup().get()
        idleUntil { sections.sectionsList.size == 1 }
        // the section's menu button shows on a 1080 px wide screen and opens the section's options
        val page = { sections.supportFragmentManager.fragments.filterIsInstance<SectionFragment>().firstOrNull()?.view }
        idleUntil { page() != null }
        // The page is laid out by hand at 1080 x 1920 so the menu image gets a real size.
        val menu = laidOut(page()!!).findViewById<View>(R.id.section_options_image)
        assertTrue("menu is ${menu.width} x ${menu.height} px", menu.width > 0 && menu.height > 0)
        menu.performClick()
        assertEquals(View.VISIBLE, page()!!.findViewById<View>(R.id.section_options_layout).visibility)
        sections.onBackPressed()
        // With FORWARD_RESULT, this result code 121 belongs to the boards list's request. It is
        // therefore delivered to the host against the editor's original intent, opened.
        assertEquals(121, shadowOf(sections).resultCode)
        shadowOf(host).receiveResult(opened, 121, shadowOf(sections).resultIntent)
        // myBoards answers with no boards, so the one board expected here, b-7, is not from that
        // answer.
        idleUntil { boards.boardsListAdapter?.boardsList?.any { it.name == "Line 3 pumps" } == true }
        assertEquals(listOf("b-7"), boards.boardsListAdapter!!.boardsList!!.map { it.id })
    }

    @Test
    fun forumPostFromTheBlogListShowsItsCommentsAndASentCommentAppears() {
        val host = Robolectric.buildActivity(BaseActivity::class.java,
            Intent(app, BaseActivity::class.java).putExtra("fragmentToOpen", BlogListActivity::class.java.name)).setup().get()
        // A lambda, so each call looks at the fragment's current views.
        val blogList = { findList(host.currentFragment!!.requireView()) }
        idleUntil { (blogList()?.adapter?.itemCount ?: 0) > 0 }
        // Laying the list out first gives position 0 a view holder whose row can be clicked.
        laidOut(blogList()!!).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.blog_parent_layout).performClick()

        val opened = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(ForumDetailActivity::class.java.name, opened.component!!.className)
        // The row's id 9001 from recentBlogs is handed on as blogId.
        assertEquals("9001", opened.getStringExtra("blogId"))
        val forum = Robolectric.buildActivity(ForumDetailActivity::class.java, opened).setup().get()
        val list = forum.binding.feedConversationRecyclerView
        // Lays the list out and gathers the visible texts of every item. It runs anew on each
        // call, so it sees the list as it is at that moment.
        val shown = { (0 until (list.adapter?.itemCount ?: 0)).flatMap { texts(laidOut(list).findViewHolderForAdapterPosition(it)!!.itemView) } }
        // Two items: the post and the one comment singleBlog lists.
        idleUntil { list.adapter?.itemCount == 2 }
        assertEquals("9001", takeUntil("singleBlog").requestUrl!!.queryParameter("blogId"))
        assertEquals(true, "Pump upkeep" in shown() && "Done on line 2" in shown())
        // the post's author and the commenter by name (drawn in the SDK's bold font)
        assertEquals(2, shown().count { it == "Ravi" })

        // Tapping the comment box opens the composer for a result instead of taking text in place.
        forum.binding.commentEditTxt.performClick()
        val composerIntent = shadowOf(forum).nextStartedActivityForResult.intent
        assertEquals(StatusActivity::class.java.name, composerIntent.component!!.className)
        val composer = Robolectric.buildActivity(StatusActivity::class.java, composerIntent).setup().get()
        composer.findViewById<EditText>(R.id.status_edit_text).setText("Line 3 too")
        composer.findViewById<View>(R.id.status_send_icon).performClick()
        val sent = takeUntil("addCommentToBlog")
        // blogId and commentContent go as query parameters. By now the server's blogComments also
        // holds the new comment.
        assertEquals("9001" to "Line 3 too", sent.requestUrl!!.queryParameter("blogId") to sent.requestUrl!!.queryParameter("commentContent"))
        idleUntil { composer.isFinishing }
        // Hands the composer's result code and data back to the forum screen, as the framework
        // would when the composer finishes.
        shadowOf(forum).receiveResult(composerIntent, shadowOf(composer).resultCode, shadowOf(composer).resultIntent)

        // Three items: the post and both comments.
        idleUntil { list.adapter?.itemCount == 3 }
        assertEquals(true, "Line 3 too" in shown())
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter is a BlogListAdapter. A
     * RecyclerView with another adapter is rejected without searching inside it.
     */
    private fun findList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view.takeIf { it.adapter?.javaClass?.simpleName == "BlogListAdapter" }
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }
}
