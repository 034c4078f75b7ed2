package com.zoho.zohopulse.main

import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ViewRootForTest
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.ConnectCommentComposable
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity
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
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetAddress
import java.time.Duration

/**
 * The comments SDK's screens as a user reads them on a 1080 x 1920 phone (the record's Comments
 * tab, ConnectCommentComposable, in its activity, the server stood in on 127.0.0.1): the tab's
 * header, pinned comment (marked as pinned) and comments one below another inside it, a row's menu
 * opened by a tap on its icon and acting on its row, the people who reacted with their names as
 * wide as they need and their reactions at the rows' end, a group's screen with its info panel
 * hidden until asked for, and a group's member list narrowed to the names that hold the searched
 * text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class PulseLayoutsTest {

    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private var comments = ""
    private var pinned = ""

    private fun comment(id: String, name: String, content: String, extra: String = "") =
        "{\"id\":\"$id\",\"streamId\":\"s-9\",\"commentType\":\"COMMENT\",\"isApproved\":true,\"canTranslate\":false,\"isTranslateDetected\":false$extra," +
            "\"content\":[$content],\"userDetails\":{\"id\":\"u-$id\",\"zuid\":\"$id\",\"name\":\"$name\"}}"

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[$comments],\"pinnedComments\":[$pinned]}}"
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
            // The tab's compose view lays out its views when the window draws, which Robolectric
            // does not do: it is laid out here as a frame would.
            if (::host.isInitialized) composeRoot(host.window.decorView)?.measureAndLayoutForTest()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private lateinit var host: AppCompatActivity
    private lateinit var fragment: CommentFragment

    /**
     * The record's Comments tab as the record details show it (ConnectCommentComposable, on a
     * 1080 x 1920 screen), with the stand-in's comments listed and drawn by the activity's frames.
     */
    private fun showTab(count: Int): RecyclerView {
        // The loader animates until the comments are ready: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.setContent { ConnectCommentComposable(RecordDetailContract.ConnectCommentUiState.Success("n-1", "s-9"), {}, {}) }
        // The tab readies the comments for the record's network (which sets the SDK's server
        // URLs from the sign-in's domain), then shows its list: the list asks the stand-in.
        idleUntil { AppController.getInstance().currentScopeId == "n-1" }
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        idleUntil { host.supportFragmentManager.fragments.any { it is CommentFragment } }
        fragment = host.supportFragmentManager.fragments.filterIsInstance<CommentFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.comments_recyclerview)
        idleUntil { list.adapter?.itemCount == count && list.childCount > 0 }
        return list
    }

    private fun composeRoot(view: View): ViewRootForTest? =
        view as? ViewRootForTest ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { composeRoot(it) }

    /** Where [view] is drawn on the screen. */
    private fun screen(view: View): Rect =
        IntArray(2).let { view.getLocationOnScreen(it); Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /** A finger's tap on the middle of [target] as drawn, which [row] takes and hands to the view under it. */
    private fun tap(row: ViewGroup, target: View) {
        val x = screen(target).exactCenterX() - screen(row).left
        val y = screen(target).exactCenterY() - screen(row).top
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** How far down a row's shown views reach. */
    private fun contentBottom(row: ViewGroup): Int =
        (0 until row.childCount).map { row.getChildAt(it) }.filter { it.visibility != View.GONE }.maxOf { it.bottom } + row.paddingBottom

    @Test
    fun theCommentsTabShowsThePinnedCommentAndTheCommentsBelowItsHeaderAndARowsEditOpens() {
        pinned = comment("103", "Mei", "{\"type\":\"text\",\"text\":\"Line 2 stopped\"}", ",\"isPinnedComment\":true")
        comments = comment("101", "Asha", "{\"type\":\"text\",\"text\":\"Pump restarted\"}", ",\"canEdit\":true") + "," +
            comment("102", "Ravi", "{\"type\":\"text\",\"text\":\"Valve checked\"}") + "," + pinned
        val list = showTab(3)
        val root = fragment.requireView()
        val tab = screen(root)
        val title = root.findViewById<TextView>(R.id.comment_title)
        assertEquals("COMMENTS", title.text.toString())
        val header = screen(root.findViewById(R.id.comment_header_layout))
        val pinnedList = root.findViewById<RecyclerView>(R.id.pin_comments_recyclerview)
        assertEquals(View.VISIBLE, pinnedList.visibility)

        // the header (its title drawn) at the tab's top, the pinned comment below it, the comments below that,
        // all inside the tab
        assertTrue("$header is a line of the tab, not the tab", screen(title).height() > 0 && header.height() < tab.height() / 4)
        assertTrue("$header at the top of $tab", tab.contains(header) && header.top == tab.top)
        val pin = screen(pinnedList)
        val shown = screen(list)
        assertTrue("$header above $pin above $shown", header.bottom <= pin.top && pin.height() > 0 && pin.bottom <= shown.top)
        assertTrue("$shown is drawn inside $tab", shown.height() > 0 && tab.contains(shown))
        val rows = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView as ViewGroup }
        val names = rows.map { it.findViewById<TextView>(R.id.comment_user_name_text) }
        val texts = rows.map { it.findViewById<TextView>(R.id.feed_text) }
        assertEquals(listOf("Asha", "Ravi", "Mei"), names.map { it.text.toString() })
        assertEquals(listOf("Pump restarted", "Valve checked", "Line 2 stopped"), texts.map { it.text.toString() })
        // the texts in the SDK's own font (res/font), which CustomTextView loads
        texts.forEach { assertSame(ResourcesCompat.getFont(app, R.font.lato_regular), it.typeface) }
        // each name above its text, one comment above the next, each row as tall as its content
        val drawn = (0..2).flatMap { listOf(screen(names[it]), screen(texts[it])) }
        drawn.forEach { assertTrue("$it is drawn in $shown", it.height() > 0 && it.width() > 0 && shown.contains(it)) }
        for (i in 0 until drawn.size - 1) assertTrue("${drawn[i]} above ${drawn[i + 1]}", drawn[i].bottom <= drawn[i + 1].top)
        rows.forEach { assertEquals(contentBottom(it), it.height) }
        // the pinned comment is marked, and offers its place in the thread
        val pinnedRow = pinnedList.findViewHolderForAdapterPosition(0)!!.itemView
        for ((id, text) in listOf(R.id.pin_comment_tag to R.string.pinned, R.id.view_in_thread_label to R.string.view_in_thread)) {
            val mark = pinnedRow.findViewById<TextView>(id)
            assertEquals(app.getString(text), mark.text.toString())
            assertTrue("${mark.text} is drawn in ${screen(mark)}", mark.isShown && screen(mark).width() > 0 && pin.contains(screen(mark)))
        }

        // the first row's menu, opened by a tap on its icon: Edit opens the composer on the comment
        tap(rows[0], rows[0].findViewById(R.id.comment_stream_option))
        val options = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.options_list)
        options.measure(0, 0); options.layout(0, 0, 400, 1200)
        val labels = (0 until options.adapter!!.itemCount).map {
            options.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.option_text)?.text?.toString()
        }
        options.findViewHolderForAdapterPosition(labels.indexOf(app.getString(R.string.edit)))!!.itemView.findViewById<View>(R.id.outer_layout).performClick()
        idleUntil { shadowOf(host).peekNextStartedActivityForResult() != null }
        val composer = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(StatusActivity::class.java.name, composer.component!!.className)
        assertEquals("updateComment", composer.getStringExtra("activity_type"))
    }

    @Test
    fun whoReactedNamesAreAsWideAsTheirTextWithTheReactionAtTheRowsEnd() {
        comments = comment("101", "Asha", "{\"type\":\"text\",\"text\":\"Pump restarted\"}", ",\"likeCount\":2")
        val list = showTab(1)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.comment_like_count_txt).performClick()
        val likes = Robolectric.buildActivity(ReactionLikedListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val all = { likes.supportFragmentManager.fragments.filterIsInstance<LikedMemberReactionListFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.reaction_recycler_view) }
        idleUntil { (all()?.adapter?.itemCount ?: 0) == 2 && all()!!.childCount == 2 }
        val people = all()!!

        val rows = (0..1).map { people.findViewHolderForAdapterPosition(it)!!.itemView as ViewGroup }
        val names = rows.map { it.findViewById<TextView>(R.id.userName) }
        assertEquals(listOf("Ravi", "Mei"), names.map { it.text.toString() })
        rows.forEach { assertEquals(contentBottom(it), it.height) }
        assertTrue("a row is a line of the list, not a screen", rows.all { it.height < 400 })
        assertTrue(rows[0].bottom <= rows[1].top)
        names.forEach { name ->
            // the name on one line, as wide as its text needs
            assertEquals(1, name.lineCount)
            assertTrue("${name.text} in ${name.width} px", name.width - name.totalPaddingLeft - name.totalPaddingRight >= name.paint.measureText(name.text.toString()))
        }
        val picture = screen(rows[0].findViewById(R.id.userImage))
        val name = screen(names[0])
        val reaction = rows[0].findViewById<View>(R.id.reaction_img)
        assertEquals(View.VISIBLE, reaction.visibility)
        assertTrue("$picture beside $name", picture.right <= name.left)
        assertTrue("$name before ${screen(reaction)} at the row's end ${screen(rows[0]).right}",
            name.right <= screen(reaction).left && screen(reaction).right == screen(rows[0]).right - rows[0].paddingRight)
    }

    @Test
    fun groupOpensWithItsInfoPanelHiddenSoBackLeavesIt() {
        comments = comment("101", "Asha", "{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}")
        val list = showTab(1)
        val text = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.feed_text)
        val spanned = text.text as Spanned
        val start = spanned.toString().indexOf("@Plant crew")
        spanned.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(text)
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
        idleUntil { group.groupDetailViewModel.infoAbtPartitionModel.value?.result != null && group.groupDetailViewModel.partitionStreamsModel.value?.result != null }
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

    @Test
    fun groupsMemberSearchShowsTheMembersWhoseNameHoldsTheText() {
        // the group's member list as a member (not editing it) opens it
        val members = "{\"userDetails\":[{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"},{\"id\":\"u-3\",\"zuid\":\"3004\",\"name\":\"Mei\"}]}"
        val screen = Robolectric.buildActivity(UserPartitionActivity::class.java, Intent(app, UserPartitionActivity::class.java)
            .putExtra("usersListType", UserPartitionActivity.Type.GROUP.toString()).putExtra("partitionId", "g-1").putExtra("countObject", members)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = screen.findViewById<RecyclerView>(R.id.members_list_recycle_view)
        val names = { laidOut(list); (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.userName).text.toString() } }
        assertEquals(listOf("Ravi", "Mei"), names())

        // the toolbar's search icon opens the search field, and the typed text narrows the list
        screen.findViewById<Toolbar>(R.id.toolbar_original).findViewById<View>(R.id.search_invitees).performClick()
        val search = screen.findViewById<Toolbar>(R.id.toolbar_original).menu.findItem(R.id.search_invitees).actionView as SearchView
        search.findViewById<EditText>(androidx.appcompat.R.id.search_src_text).setText("ra")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Ravi"), names())
    }

    @Test
    fun groupsMemberSearchClearedShowsEveryMemberAgainInTheirOrder() {
        val members = "{\"userDetails\":[{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"},{\"id\":\"u-3\",\"zuid\":\"3004\",\"name\":\"Mei\"}]}"
        val screen = Robolectric.buildActivity(UserPartitionActivity::class.java, Intent(app, UserPartitionActivity::class.java)
            .putExtra("usersListType", UserPartitionActivity.Type.GROUP.toString()).putExtra("partitionId", "g-1").putExtra("countObject", members)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = screen.findViewById<RecyclerView>(R.id.members_list_recycle_view)
        val names = { laidOut(list); (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.userName).text.toString() } }

        // a search narrows the list, and clearing the text brings back the members it hid
        screen.findViewById<Toolbar>(R.id.toolbar_original).findViewById<View>(R.id.search_invitees).performClick()
        val search = screen.findViewById<Toolbar>(R.id.toolbar_original).menu.findItem(R.id.search_invitees).actionView as SearchView
        val text = search.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        text.setText("mei")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Mei"), names())
        text.setText("")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Ravi", "Mei"), names())
    }

    private fun laidOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }
}
