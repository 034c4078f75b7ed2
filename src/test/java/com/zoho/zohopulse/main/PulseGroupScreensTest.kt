/*
 * Drives the group screens under Robolectric against a MockWebServer on the loopback address. Its
 * dispatcher answers each API call by matching a fragment of the request path and gives 404 to
 * anything else. Most tests reach GroupDetailTabActivity by tapping the group mention in a comment
 * list (groupScreen), then wait for the FEED page through feedPosts, which polls the paused main
 * looper with idleUntil. The posting tests drive a composer activity, pull its request off the
 * server's queue and hand the composer's result back to the group activity by hand. The error
 * tests wrap the shared dispatcher so one call gets a 500, then read the latest toast.
 */
package com.zoho.zohopulse.main

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.adapter.FeedListAdapter
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.groups.PrivateGroupJoinRequestFragment
import com.zoho.zohopulse.main.groups.create.CreateGroupActivity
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
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * A group named in a record's comment (the row hosted as ConnectCommentComposable hosts
 * CommentFragment, the server stood in on 127.0.0.1): its FEED page lists the group's posts even
 * when the group's answers are in before the screen's first frame, and a status or a poll posted
 * from the group joins that feed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"])
@LooperMode(LooperMode.Mode.PAUSED)
class PulseGroupScreensTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, request queue
     * and request count; setUp starts it and tearDown shuts it down.
     */
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Builds one STATUS stream in group g-1 by Ravi; id and text are pasted into the JSON as they
     * are, so they must not hold quotes or backslashes.
     */
    private fun post(id: String, text: String) =
        "{\"id\":\"$id\",\"type\":\"STATUS\",\"partitionId\":\"g-1\",\"content\":[{\"type\":\"text\",\"text\":\"$text\"}],\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}"

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // Cases are tried in the order written and match on a substring anywhere in the path, so
        // the first name found wins; anything unmatched falls to the 404 at the end.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // One comment (101 on s-9) whose content is the group g-1 named Plant crew;
                // groupScreen looks for "@Plant crew" in the rendered text and taps it.
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[" +
                        "{\"id\":\"101\",\"streamId\":\"s-9\",\"commentType\":\"COMMENT\",\"isApproved\":true,\"canTranslate\":false,\"isTranslateDetected\":false," +
                        "\"content\":[{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}],\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"2002\",\"name\":\"Asha\"}}]}}"
                )
                // Answers a new status with st-9, carrying the same text the status test types, so
                // the feed can show it above st-2.
                request.path!!.contains("addStream") -> MockResponse().setBody(
                    "{\"addStream\":{\"result\":\"success\",\"stream\":${post("st-9", "Line 2 is back up")}}}"
                )
                // Answers a new poll with st-11, a POLL with the two options the poll tests enter.
                request.path!!.contains("addPoll") -> MockResponse().setBody(
                    "{\"addPoll\":{\"result\":\"success\",\"stream\":{\"id\":\"st-11\",\"type\":\"POLL\",\"partitionId\":\"g-1\",\"content\":[{\"type\":\"text\",\"text\":\"Which shift restarts line 2?\"}]," +
                        "\"polls\":{\"allowmultiple\":false,\"options\":[{\"id\":\"o-1\",\"option\":\"Morning\"},{\"id\":\"o-2\",\"option\":\"Night\"}]},\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}}}"
                )
                request.path!!.contains("infoAboutPartition") -> MockResponse().setBody(
                    "{\"infoAboutPartition\":{\"result\":\"success\",\"isAdmin\":false,\"description\":\"Line 2 maintenance\"}}"
                )
                // A single tab comes back; the first test asserts that the group pager holds one
                // page.
                request.path!!.contains("getGroupTabs") -> MockResponse().setBody(
                    "{\"getGroupTabs\":{\"result\":\"success\",\"tabs\":[{\"appname\":\"EVENTS\",\"name\":\"Events\",\"status\":\"ACTIVE\"}]}}"
                )
                request.path!!.contains("groupMembers") -> MockResponse().setBody(
                    "{\"groupMembers\":{\"result\":\"success\",\"usersDetails\":[{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}]}}"
                )
                // The group feed starts with one post, st-2 "Valve replaced"; feedPosts waits for
                // it at position 0 before any posting test goes on.
                request.path!!.contains("partitionStreams") -> MockResponse().setBody(
                    "{\"partitionStreams\":{\"result\":\"success\",\"partition\":{\"id\":\"g-1\",\"name\":\"Plant crew\",\"type\":\"GROUP\",\"groupMembersCount\":2}," +
                        "\"streams\":[${post("st-2", "Valve replaced")}]}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 lets the system pick a free port; server.url below then carries that port, so it
        // must follow start.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        // getInstance is only called after the init on the line above.
        AppController.getInstance().currentScopeId = "scope-1"
        // Every API call the screens make is sent to this server under /pulse/nativeapi/.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        // Marks the active network as having internet capability, so code that asks
        // ConnectivityManager sees the device as online.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Each round advances the paused main looper by 20 ms, then sleeps 50 ms in real time so
     * replies from the server's thread can arrive. It gives up silently after 100 rounds (about 5
     * s of sleeping), leaving the caller's assertions to fail.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /**
     * A RecyclerView that is never laid out binds no view holders, so
     * findViewHolderForAdapterPosition would return null; a fixed 1080 by 1920 exact size makes it
     * lay out its rows.
     */
    private fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** The record's comment list; the group named in its one comment is tapped, which asks for the group's screen. */
    private fun groupScreen(): android.content.Intent {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CommentFragment(streamId = "s-9", streamType = "Comment")
        // commitNow adds the fragment at once, so requireView on the next line already has a view.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.comments_recyclerview)
        idleUntil { list.adapter?.itemCount == 1 }
        // Drops the first recorded request from the queue; the posting tests still skip any
        // earlier call by looping on the path.
        server.takeRequest(5, TimeUnit.SECONDS)
        val text = laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.feed_text)
        val spanned = text.text as Spanned
        // The mention's text starts at this index; single() below throws unless exactly one
        // ClickableSpan covers its first character.
        val start = spanned.toString().indexOf("@Plant crew")
        spanned.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(text)
        // The intent the tap asked for, which the tests pass to buildActivity for
        // GroupDetailTabActivity.
        return shadowOf(host).nextStartedActivity
    }

    /** The group's FEED page, with the post of the given id listed. */
    private fun feedPosts(group: GroupDetailTabActivity, id: String): RecyclerView {
        // Page 0 of the group pager may not exist yet, so the wait is on its fragment having a
        // view.
        idleUntil { group.groupDetailViewModel.groupDetailPagerAdapter?.getRegisteredFragment(0)?.view != null }
        // The cast throws if page 0 is not a FeedMainActivity.
        val feed = group.groupDetailViewModel.groupDetailPagerAdapter!!.getRegisteredFragment(0) as FeedMainActivity
        val posts = feed.requireView().findViewById<RecyclerView>(R.id.feed_list_recyclerView)
        // Waits until the given stream id sits at adapter position 0, the top row; if it never
        // does, only the caller's later assertions fail.
        idleUntil { (posts.adapter as? FeedListAdapter)?.getPosUsingStreamId(id) == 0 }
        return posts
    }

    @Test
    fun groupFeedListsItsPostsWhenTheAnswersAreInBeforeTheFirstFrame() {
        // The lifecycle is stepped by hand and stops before visible(), so the window has not drawn
        // its first frame while the answers load.
        val screen = Robolectric.buildActivity(GroupDetailTabActivity::class.java, groupScreen()).create().start().postCreate(null).resume()
        val group = screen.get()
        // the group's answers are in before the screen's window draws its first frame
        for (i in 0 until 100) {
            // idle() runs only what is due now, without moving the clock, until both the tabs and
            // the partition id have arrived.
            shadowOf(Looper.getMainLooper()).idle()
            if (group.groupDetailViewModel.groupTabs.value != null && group.groupDetailViewModel.partitionStreamsModel.value?.partition?.id != null) break
            Thread.sleep(50)
        }
        // visible() comes only after the data is in, which is the order this test checks.
        screen.visible()
        val posts = feedPosts(group, "st-2")

        // The pager holds just one page.
        assertEquals(1, group.groupDetailTabBinding.viewPager.adapter!!.count)
        assertEquals("Valve replaced", laidOut(posts).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.feed_content).text.toString())
    }

    @Test
    fun statusPostedFromTheGroupJoinsItsFeed() {
        // setup() runs the whole lifecycle, visible() included.
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, groupScreen()).setup().get()
        // Waiting for st-2 first means the later wait for st-9 is met by the new post, not by the
        // first load.
        feedPosts(group, "st-2")

        group.findViewById<View>(R.id.status_fab).performClick()
        // The same intent is used to build the composer and later to route its result back.
        val opened = shadowOf(group).nextStartedActivityForResult.intent
        val composer = Robolectric.buildActivity(StatusActivity::class.java, opened).setup().get()
        composer.findViewById<EditText>(R.id.status_edit_text).setText("Line 2 is back up")
        composer.findViewById<View>(R.id.status_send_icon).performClick()
        // Each takeRequest waits up to 10 s and the !! throws on timeout; requests are skipped
        // until the addStream call.
        var request = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!request.path!!.contains("addStream")) request = server.takeRequest(10, TimeUnit.SECONDS)!!
        // The status is sent into group g-1.
        assertEquals("g-1", request.requestUrl!!.queryParameter("partitionID"))
        // Once the composer is finishing, its result code and result intent are set.
        idleUntil { composer.isFinishing }
        // Hands the composer's result to the group activity as the answer to the intent it opened.
        shadowOf(group).receiveResult(opened, shadowOf(composer).resultCode, shadowOf(composer).resultIntent)

        val posts = feedPosts(group, "st-9")
        // The new post st-9 is first and the earlier st-2 is second.
        assertEquals(listOf("Line 2 is back up", "Valve replaced"), (0 until 2).map {
            laidOut(posts).findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.feed_content).text.toString()
        })
    }

    @Test
    fun pollPostedFromTheGroupJoinsItsFeed() {
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, groupScreen()).setup().get()
        feedPosts(group, "st-2")

        group.findViewById<View>(R.id.poll_fab).performClick()
        val opened = shadowOf(group).nextStartedActivityForResult.intent
        val composer = Robolectric.buildActivity(NewPollActivity::class.java, opened).setup().get()
        composer.findViewById<EditText>(R.id.poll_question).setText("Which shift restarts line 2?")
        // The options list is laid out so both option rows have view holders to type into.
        val options = laidOut(composer.findViewById(R.id.add_poll_recyclerView))
        listOf("Morning", "Night").forEachIndexed { i, option ->
            options.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<EditText>(R.id.option_val).setText(option)
        }
        composer.findViewById<View>(R.id.post_poll_btn).performClick()
        var request = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!request.path!!.contains("addPoll")) request = server.takeRequest(10, TimeUnit.SECONDS)!!
        val url = request.requestUrl!!
        assertEquals(listOf("Which shift restarts line 2?", "g-1"), listOf(url.queryParameter("question"), url.queryParameter("partitionID")))
        // Options go as the repeated newTextOptions[] parameter, in the order typed.
        assertEquals(listOf("Morning", "Night"), url.queryParameterValues("newTextOptions[]"))
        idleUntil { composer.isFinishing }
        shadowOf(group).receiveResult(opened, shadowOf(composer).resultCode, shadowOf(composer).resultIntent)

        val posts = feedPosts(group, "st-11")
        assertEquals("Which shift restarts line 2?", laidOut(posts).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.feed_content).text.toString())
    }

    @Test
    fun pollDraftPostedSendsItsSavedOptions() {
        // the poll draft as My drafts hands it to the poll composer
        val draft = "{\"id\":\"d-3\",\"type\":\"POLL\",\"content\":[{\"type\":\"text\",\"text\":\"Which shift restarts line 2?\"}]," +
            "\"polls\":{\"allowmultiple\":false,\"options\":[{\"id\":\"o-1\",\"option\":\"Morning\"},{\"id\":\"o-2\",\"option\":\"Night\"}]},\"partition\":{\"id\":\"g-1\",\"name\":\"Plant crew\"}}"
        // Opens the composer straight from a draft: the draft JSON as selectedObj and isDraft set,
        // with no group screen before it.
        val opened = android.content.Intent(app, NewPollActivity::class.java).putExtra("selectedObj", draft).putExtra("isDraft", true)
        val composer = Robolectric.buildActivity(NewPollActivity::class.java, opened).setup().get()
        // Nothing is typed; the options sent can only come from the draft.
        composer.findViewById<View>(R.id.post_poll_btn).performClick()
        var request = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!request.path!!.contains("addPoll")) request = server.takeRequest(10, TimeUnit.SECONDS)!!
        val url = request.requestUrl!!
        // The draft is sent with its own id and isPublish true.
        assertEquals(listOf("d-3", "true"), listOf(url.queryParameter("streamId"), url.queryParameter("isPublish")))
        assertEquals(listOf("Morning", "Night"), url.queryParameterValues("newTextOptions[]"))
    }

    @Test
    fun aJoinRequestTheServerAnswersWithAnErrorStatusSaysItFailed() {
        // Keeps setUp's dispatcher so every path not named here is answered as before.
        val answers = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // a private group that asks the user to request to join, and a join request the server fails
                request.path!!.contains("partitionStreams") -> MockResponse().setBody(
                    "{\"partitionStreams\":{\"result\":\"success\",\"canShowPrivateRequestJoin\":true,\"partition\":{\"id\":\"g-1\",\"name\":\"Plant crew\",\"type\":\"GROUP\"},\"streams\":[]}}"
                )
                // The join request always fails with a 500.
                request.path!!.contains("requestToJoinGroup") -> MockResponse().setResponseCode(500)
                else -> answers.dispatch(request)
            }
        }
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, groupScreen()).setup().get()
        // Looked up again on each call, since the sheet is added some time after the screen
        // starts.
        val sheet = { group.supportFragmentManager.findFragmentByTag("request_fragment") as? PrivateGroupJoinRequestFragment }
        // Starts at -1 so the first round can never pass.
        var served = -1
        // Passes once the sheet has a view and no new request reached the server since the
        // previous round; for example, counts of 3, 5, 5 pass on the third round.
        idleUntil { (sheet()?.view != null && served == server.requestCount).also { served = server.requestCount } }
        // Clears earlier toasts, so only a toast raised after the tap is read.
        ShadowToast.reset()

        sheet()!!.binding.positiveBtn.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aNewGroupTheServerAnswersWithAnErrorStatusSaysItFailed() {
        // Keeps setUp's dispatcher for every call but addGroup, which gets a 500.
        val answers = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.contains("addGroup")) MockResponse().setResponseCode(500) else answers.dispatch(request)
        }
        val screen = Robolectric.buildActivity(CreateGroupActivity::class.java).setup().get()
        // Flushes pending data binding before the title is typed.
        screen.binding.executePendingBindings()
        screen.findViewById<EditText>(R.id.title_edit_text).setText("Night shift")
        // Runs whatever the typed title queued before Create is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.reset()

        screen.findViewById<View>(R.id.create_action_text).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
    }
}
