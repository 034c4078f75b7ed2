package com.zoho.zohopulse.fragment

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.adapter.FeedListAdapter
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.FeedMainActivity
import com.zoho.zohopulse.main.BoardSectionsActivity
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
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
import java.util.concurrent.TimeUnit

/**
 * A record's comment row (hosted as ConnectCommentComposable hosts CommentFragment, the server
 * stood in on 127.0.0.1): the commenter's name opens their profile by their zuid, a moderator's
 * approve sends the comment's approval and the row then shows it approved, and the partitions and
 * tags named in a comment's text open their screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"])
@LooperMode(LooperMode.Mode.PAUSED)
class PulseCommentRowScreensTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private var comment = ""

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[$comment]}}"
                )
                request.path!!.contains("approveComment") -> MockResponse().setBody("{\"approveComment\":{\"result\":\"success\"}}")
                request.path!!.contains("infoAboutPartition") -> MockResponse().setBody(
                    "{\"infoAboutPartition\":{\"result\":\"success\",\"isAdmin\":false,\"description\":\"Line 2 maintenance\"}}"
                )
                request.path!!.contains("boardSections") -> MockResponse().setBody(
                    "{\"boardSections\":{\"result\":\"success\",\"board\":{\"id\":\"b-1\",\"name\":\"Pump board\"}," +
                        "\"sections\":[{\"id\":\"sec-1\",\"name\":\"Open\"},{\"id\":\"sec-2\",\"name\":\"Done\"}]}}"
                )
                request.path!!.contains("boardTasksCount") -> MockResponse().setBody("{\"boardTasksCount\":{\"result\":\"success\",\"sections\":[]}}")
                request.path!!.contains("tagStreams") -> MockResponse().setBody(
                    "{\"tagStreams\":{\"result\":\"success\",\"pageIndex\":-1,\"streams\":[{\"id\":\"st-1\",\"type\":\"STATUS\",\"content\":\"#pump serviced\",\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}]}}"
                )
                request.path!!.contains("userProfile") -> MockResponse().setBody(
                    "{\"userProfile\":{\"result\":\"success\",\"id\":\"u-1\",\"name\":\"Asha\"}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "scope-1"
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private lateinit var host: AppCompatActivity
    private lateinit var fragment: CommentFragment
    private lateinit var list: RecyclerView

    /** The record's comment list with the one comment, loaded from the stand-in. */
    private fun showList(json: String) {
        comment = json
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = CommentFragment(streamId = "s-9", streamType = "Comment")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        list = fragment.requireView().findViewById(R.id.comments_recyclerview)
        idleUntil { list.adapter?.itemCount == 1 }
        server.takeRequest(5, TimeUnit.SECONDS)
    }

    private fun row(id: Int): View {
        list.requestLayout()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(id)
    }

    private fun comment(extra: String, content: String = "{\"type\":\"text\",\"text\":\"Pump restarted\"}") =
        "{\"id\":\"101\",\"streamId\":\"s-9\",\"commentType\":\"COMMENT\",\"canTranslate\":false,\"isTranslateDetected\":false,$extra," +
            "\"content\":[$content],\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"2002\",\"name\":\"Asha\"}}"

    @Test
    fun commentersNameOpensTheirProfileByZuid() {
        showList(comment("\"isApproved\":true"))

        row(R.id.comment_user_name_text).performClick()

        val opened = shadowOf(host).nextStartedActivity
        assertEquals(ProfileDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("2002", opened.getStringExtra("user_id"))
        Robolectric.buildActivity(ProfileDetailActivity::class.java, opened).setup()
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/v1/userProfile", request.requestUrl!!.encodedPath)
        assertEquals("2002", request.requestUrl!!.queryParameter("userId"))
    }

    @Test
    fun moderatorsApproveIsSentAndTheRowShowsItApproved() {
        showList(comment("\"isApproved\":false,\"canModerate\":true,\"canEdit\":false"))
        val approve = row(R.id.approve_txt)
        assertEquals(View.VISIBLE, approve.visibility)

        approve.performClick()

        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/approveComment", request.requestUrl!!.encodedPath)
        assertEquals("101", request.requestUrl!!.queryParameter("commentId"))
        assertEquals("scope-1", request.requestUrl!!.queryParameter("scopeID"))
        val comments = fragment.commentVM.commentsModelArrayList.value!!
        idleUntil { comments[0].isApproved == true }
        assertEquals(true, comments[0].isApproved)
        assertEquals(View.GONE, row(R.id.approve_txt).visibility)
    }

    @Test
    fun groupNamedInTheTextOpensTheGroup() {
        showList(comment("\"isApproved\":true", "{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}"))

        tapSpan("@Plant crew")

        val opened = shadowOf(host).nextStartedActivity
        assertEquals(GroupDetailTabActivity::class.java.name, opened.component!!.className)
        assertEquals("g-1", opened.getStringExtra("partitionstreamId"))
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, opened).setup().get()
        idleUntil { group.groupDetailViewModel.infoAbtPartitionModel.value != null }
        assertEquals("Plant crew", group.partitionName)
        assertEquals("Line 2 maintenance", group.groupDetailViewModel.infoAbtPartitionModel.value!!.description)
    }

    @Test
    fun boardNamedInTheTextOpensTheBoard() {
        showList(comment("\"isApproved\":true", "{\"partitionId\":\"b-1\",\"name\":\"Pump board\",\"type\":\"PROJECT\"}"))

        tapSpan("@Pump board")

        val opened = shadowOf(host).nextStartedActivity
        assertEquals(BoardSectionsActivity::class.java.name, opened.component!!.className)
        assertEquals("b-1", opened.getStringExtra("id"))
        val board = Robolectric.buildActivity(BoardSectionsActivity::class.java, opened).setup().get()
        idleUntil { board.sectionsList.size == 2 }
        assertEquals(listOf("Open", "Done"), board.sectionsList.map { it.getString("name") })
    }

    @Test
    fun tagInTheTextOpensItsFeed() {
        showList(comment("\"isApproved\":true", "{\"tag\":\"pump\"}"))

        tapSpan("#pump")

        val opened = shadowOf(host).nextStartedActivity
        assertEquals(BaseActivity::class.java.name, opened.component!!.className)
        assertEquals("pump", opened.getStringExtra("tag_name"))
        val feed = Robolectric.buildActivity(BaseActivity::class.java, opened).setup().get()
        assertEquals(FeedMainActivity::class.java, feed.currentFragment!!.javaClass)
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/v1/tagStreams", request.requestUrl!!.encodedPath)
        assertEquals("pump", request.requestUrl!!.queryParameter("tagName"))
        val posts = feed.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.feed_list_recyclerView)
        idleUntil { (posts.adapter as? FeedListAdapter)?.getPosUsingStreamId("st-1") == 0 }
        assertEquals(0, (posts.adapter as FeedListAdapter).getPosUsingStreamId("st-1"))
    }

    /** Taps the clickable part of the row's text that the content builder made for [text]. */
    private fun tapSpan(text: String) {
        val feed = row(R.id.feed_text) as TextView
        val spanned = feed.text as Spanned
        val start = spanned.toString().indexOf(text)
        spanned.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(feed)
    }
}
