package com.zoho.zohopulse.main

import android.app.Application
import android.graphics.Rect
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
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.LikedMemberReactionListFragment
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetAddress
import java.time.Duration

/**
 * The comments SDK's screens as a user reads them (the record's comment list hosted as
 * ConnectCommentComposable hosts it, the server stood in on 127.0.0.1): comments, the people who
 * reacted and a group's screen place their views one below or beside another, rows as tall as
 * their content, and the group's info panel stays hidden until asked for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"])
@LooperMode(LooperMode.Mode.PAUSED)
class PulseLayoutsTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private var comments = ""

    private fun comment(id: String, name: String, content: String, extra: String = "") =
        "{\"id\":\"$id\",\"streamId\":\"s-9\",\"commentType\":\"COMMENT\",\"isApproved\":true,\"canTranslate\":false,\"isTranslateDetected\":false$extra," +
            "\"content\":[$content],\"userDetails\":{\"id\":\"u-$id\",\"zuid\":\"$id\",\"name\":\"$name\"}}"

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[$comments]}}"
                )
                request.path!!.contains("commentLikedMembers") -> MockResponse().setBody(
                    "{\"commentLikedMembers\":{\"result\":\"success\",\"usersDetails\":[" +
                        "{\"id\":\"u-2\",\"name\":\"Ravi\",\"reactionType\":\"LIKE\"},{\"id\":\"u-3\",\"name\":\"Mei\",\"reactionType\":\"LIKE\"}]}}"
                )
                request.path!!.contains("infoAboutPartition") -> MockResponse().setBody(
                    "{\"infoAboutPartition\":{\"result\":\"success\",\"isAdmin\":false,\"description\":\"Line 2 maintenance\"}}"
                )
                request.path!!.contains("getGroupTabs") -> MockResponse().setBody(
                    "{\"getGroupTabs\":{\"result\":\"success\",\"tabs\":[{\"appname\":\"EVENTS\",\"name\":\"Events\",\"status\":\"ACTIVE\"}]}}"
                )
                request.path!!.contains("partitionStreams") -> MockResponse().setBody(
                    "{\"partitionStreams\":{\"result\":\"success\",\"partition\":{\"id\":\"g-1\",\"name\":\"Plant crew\",\"type\":\"GROUP\",\"groupMembersCount\":2}," +
                        "\"streams\":[]}}"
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

    /** The record's comment list with the stand-in's comments, laid out on a 1080 x 1920 screen. */
    private fun showList(count: Int): RecyclerView {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CommentFragment(streamId = "s-9", streamType = "Comment")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.comments_recyclerview)
        idleUntil { list.adapter?.itemCount == count }
        return laidOut(list)
    }

    private fun laidOut(list: RecyclerView): RecyclerView {
        list.requestLayout()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** Where [view] is drawn, in [list]'s coordinates. */
    private fun bounds(list: ViewGroup, view: View): Rect =
        Rect(0, 0, view.width, view.height).also { list.offsetDescendantRectToMyCoords(view, it) }

    /** How far down a row's shown views reach. */
    private fun contentBottom(row: ViewGroup): Int =
        (0 until row.childCount).map { row.getChildAt(it) }.filter { it.visibility != View.GONE }.maxOf { it.bottom } + row.paddingBottom

    @Test
    fun twoCommentsNamesAndTextsAreDrawnOneBelowTheOther() {
        comments = comment("101", "Asha", "{\"type\":\"text\",\"text\":\"Pump restarted\"}") + "," +
            comment("102", "Ravi", "{\"type\":\"text\",\"text\":\"Valve checked\"}")
        val list = showList(2)

        val rows = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView as ViewGroup }
        val names = rows.map { it.findViewById<TextView>(R.id.comment_user_name_text) }
        val texts = rows.map { it.findViewById<TextView>(R.id.feed_text) }
        assertEquals(listOf("Asha", "Ravi"), names.map { it.text.toString() })
        assertEquals(listOf("Pump restarted", "Valve checked"), texts.map { it.text.toString() })

        // each name above its text, the first comment above the second, nothing drawn on another
        val drawn = listOf(names[0], texts[0], names[1], texts[1]).map { bounds(list, it) }
        drawn.forEach { assertTrue("$it is drawn", it.height() > 0 && it.width() > 0) }
        for (i in 0 until drawn.size - 1) assertTrue("${drawn[i]} above ${drawn[i + 1]}", drawn[i].bottom <= drawn[i + 1].top)
        // a row is as tall as its content, not as the list
        rows.forEach { assertEquals(contentBottom(it), it.height) }
        assertTrue(rows[0].bottom <= rows[1].top)
    }

    @Test
    fun whoReactedRowsAreAsTallAsTheirContentOneBelowTheOther() {
        comments = comment("101", "Asha", "{\"type\":\"text\",\"text\":\"Pump restarted\"}", ",\"likeCount\":2")
        val list = showList(1)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.comment_like_count_txt).performClick()
        val likes = Robolectric.buildActivity(ReactionLikedListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val all = { likes.supportFragmentManager.fragments.filterIsInstance<LikedMemberReactionListFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.reaction_recycler_view) }
        idleUntil { (all()?.adapter?.itemCount ?: 0) == 2 }
        val people = laidOut(all()!!)

        val rows = (0..1).map { people.findViewHolderForAdapterPosition(it)!!.itemView as ViewGroup }
        val names = rows.map { it.findViewById<TextView>(R.id.userName) }
        assertEquals(listOf("Ravi", "Mei"), names.map { it.text.toString() })
        rows.forEach { assertEquals(contentBottom(it), it.height) }
        assertTrue("a row is a line of the list, not a screen", rows.all { it.height < 400 })
        assertTrue(rows[0].bottom <= rows[1].top)
        val picture = bounds(people, rows[0].findViewById(R.id.userImage))
        val name = bounds(people, names[0])
        assertTrue("$picture beside $name", picture.right <= name.left)
    }

    @Test
    fun groupOpensWithItsInfoPanelHiddenSoBackLeavesIt() {
        comments = comment("101", "Asha", "{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}")
        val list = showList(1)
        val text = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.feed_text)
        val spanned = text.text as Spanned
        val start = spanned.toString().indexOf("@Plant crew")
        spanned.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(text)
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
        idleUntil { group.groupDetailViewModel.infoAbtPartitionModel.value != null && group.groupDetailViewModel.partitionStreamsModel.value != null }
        shadowOf(Looper.getMainLooper()).idle()

        val binding = group.groupDetailTabBinding
        assertEquals(View.GONE, binding.groupInfoLayout.outerLayout.visibility)
        // the header's name sits below the toolbar, the tab pages below the header
        val name = IntArray(2).also { binding.groupName.getLocationInWindow(it) }[1]
        val toolbar = IntArray(2).also { binding.toolbar.getLocationInWindow(it) }[1] + binding.toolbar.height
        val pages = IntArray(2).also { binding.viewPager.getLocationInWindow(it) }[1]
        assertTrue("name at $name, toolbar ends at $toolbar, pages at $pages", toolbar <= name && name + binding.groupName.height <= pages)

        group.onBackPressed()
        assertTrue(group.isFinishing)
        assertFalse(binding.groupInfoLayout.outerLayout.visibility == View.VISIBLE)
    }
}
