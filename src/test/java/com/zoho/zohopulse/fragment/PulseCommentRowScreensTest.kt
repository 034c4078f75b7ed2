/*
 * Runs the app's screens under Robolectric against a local MockWebServer. The server's dispatcher
 * picks an answer by matching a substring of the request path, and splices per-test JSON fragments
 * from mutable fields into its canned answers. Each test sets those fields first, builds the
 * comment list with showList, taps a row view or a clickable span, then builds the next screen
 * from the intent the host recorded as started; helpers such as openGroup, openTagFeed and
 * openBoardSettings chain these steps. With the main looper paused, app work only runs as
 * idleUntil advances it, and sent requests are read back in arrival order with takeRequest, often
 * skipping unrelated ones until the expected path shows up.
 */
package com.zoho.zohopulse.fragment

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.adapter.FeedListAdapter
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.FeedMainActivity
import com.zoho.zohopulse.main.ScheduledPost.MyScheduledPostActivity
import com.zoho.zohopulse.main.BoardSectionsActivity
import com.zoho.zohopulse.main.taskBoards.SectionFragment
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.main.EventActivity
import com.zoho.zohopulse.main.feedconversation.ConversationActivity
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.files.fragment.RecentFilesFragment
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import com.zoho.zohopulse.settings.ModuleSettingsActivity
import com.zoho.zohopulse.volley.AppController
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.iot.IOTDelegate
import com.zoho.iot.connect_comments.ConnectCommentManager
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * A record's comment row (hosted as ConnectCommentComposable hosts CommentFragment, the server
 * stood in on 127.0.0.1): the commenter's name opens their profile by their zuid, a moderator's
 * approve sends the comment's approval and the row then shows it approved, and the partitions and
 * tags named in a comment's text open their screens (a board's task, opened from its row, has its
 * description edited and saved).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class, PulseCommentRowScreensTest.ShadowFocusableWebView::class], instrumentedPackages = ["retrofit2", "androidx.webkit"])
@LooperMode(LooperMode.Mode.PAUSED)
class PulseCommentRowScreensTest {

    /** A device's web view takes the focus as any view does; Robolectric's stand-in page never would. */
    @Implements(WebView::class)
    class ShadowFocusableWebView : ShadowWebView() {
        /**
         * Robolectric injects the WebView this shadow belongs to, so the override below can run
         * real view code on that same object.
         */
        @RealObject
        private lateinit var webView: WebView

        /**
         * Replaces WebView's requestFocus(int, Rect) by running View's own implementation directly
         * on the real object, past the WebView shadow; the task editor test depends on this when
         * it asserts the editor holds focus after the description is tapped.
         */
        @Implementation
        fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean = Shadow.directlyOn(webView, View::class.java, "requestFocus",
            ClassParameter.from(Int::class.javaPrimitiveType, direction), ClassParameter.from(Rect::class.java, previouslyFocusedRect))
    }

    /**
     * Started in setUp and shut down in tearDown; recorded requests queue in arrival order, so
     * each takeRequest returns the oldest request not yet taken, or null once its timeout passes.
     */
    internal val server = MockWebServer()
    /**
     * The Robolectric application, used to init AppController and to reach the connectivity
     * service.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Spliced as-is into the allComments answer's comments array; the empty default gives an empty
     * array. JUnit makes a new instance for each test method, so this and the fields below start
     * from their defaults in every test.
     */
    private var comment = ""
    /**
     * Appended right after the description inside the infoAboutPartition answer, so a non-empty
     * value must begin with a comma, as groupInfoShowsItsAdmins does; the empty default leaves the
     * JSON unchanged. The same leading-comma rule holds for groupLogo, groupTabs, boardPermission
     * and boardMembers.
     */
    private var groupAdmins = ""
    /**
     * Written unquoted as isAdmin in the partitionGeneralInfo answer; the two board admin tests
     * set it true and then wait for the settings pager to hold 3 pages.
     */
    private var boardAdmin = false
    /**
     * Spliced into the partition object of the partitionStreams answer, after groupMembersCount.
     */
    private var groupLogo = ""
    /**
     * Appended after the Files entry in getGroupTabs, so it adds tabs after the Events and Files
     * pair.
     */
    private var groupTabs = ""
    /**
     * Appended inside the board object of the boardSections answer, after the board's name.
     */
    private var boardPermission = ""
    /**
     * Appended after the single member with zuid 3003 in partitionMembers, so each value adds
     * members behind that one.
     */
    private var boardMembers = ""
    /** The page index the tag feed's answer gives for its next page; -1 for none. */
    private var tagPageIndex = -1

    /**
     * The dispatcher is set before the server starts, the server is started before its URL is
     * read, and AppController is initialised before getInstance is used to set the scope.
     */
    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // A when takes its first branch whose test holds, and every test is a substring check on
        // the path, so branch order decides which answer a request gets; a path that matches none
        // gets a 404.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // Wraps the comment field in the allComments envelope with privateCommentCount 0;
                // with one comment spliced in, the adapter ends with one item, which showList
                // waits for.
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[$comment]}}"
                )
                // The approve request gets a bare success, with no updated comment in it.
                request.path!!.contains("approveComment") -> MockResponse().setBody("{\"approveComment\":{\"result\":\"success\"}}")
                request.path!!.contains("addStream") -> MockResponse().setBody(
                    "{\"addStream\":{\"result\":\"success\",\"stream\":{\"id\":\"st-9\",\"type\":\"STATUS\",\"partitionId\":\"g-1\"}}}"
                )
                // The description here is what groupNamedInTheTextOpensTheGroup reads back from
                // the group's view model.
                request.path!!.contains("infoAboutPartition") -> MockResponse().setBody(
                    "{\"infoAboutPartition\":{\"result\":\"success\",\"isAdmin\":false,\"description\":\"Line 2 maintenance\"$groupAdmins}}"
                )
                // Two sections in a fixed order, sec-1 Open with a url and sec-2 Done; the board
                // tests expect exactly this order.
                request.path!!.contains("boardSections") -> MockResponse().setBody(
                    "{\"boardSections\":{\"result\":\"success\",\"board\":{\"id\":\"b-1\",\"name\":\"Pump board\"$boardPermission}," +
                        "\"sections\":[{\"id\":\"sec-1\",\"name\":\"Open\",\"url\":\"https://connect.zoho.com/board/b-1/sec-1\"},{\"id\":\"sec-2\",\"name\":\"Done\"}]}}"
                )
                request.path!!.contains("deleteBoardSection") -> MockResponse().setBody("{\"deleteBoardSection\":{\"result\":\"success\"}}")
                request.path!!.contains("partitionGeneralInfo") -> MockResponse().setBody(
                    "{\"partitionGeneralInfo\":{\"result\":\"success\",\"isAdmin\":$boardAdmin,\"partitionType\":5,\"partition\":{\"id\":\"b-1\",\"name\":\"Pump board\",\"desc\":\"Pumps of line 2\"}}}"
                )
                // The member's role MEMBER is the role the settings popup ticks before any change.
                request.path!!.contains("partitionMembers") -> MockResponse().setBody(
                    "{\"partitionMembers\":{\"result\":\"success\",\"usersDetails\":[{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\",\"role\":\"MEMBER\"}$boardMembers]}}"
                )
                request.path!!.contains("changeUserRoleInPartition") -> MockResponse().setBody("{\"changeUserRoleInPartition\":{\"result\":\"success\"}}")
                request.path!!.contains("boardTasksCount") -> MockResponse().setBody("{\"boardTasksCount\":{\"result\":\"success\",\"sections\":[]}}")
                // pageIndex comes from tagPageIndex;
                // tagFeedPulledDownAfterItsFirstPageAsksForTheFirstPageAgain sets it to 2 so the
                // first answer offers a further page.
                request.path!!.contains("tagStreams") -> MockResponse().setBody(
                    "{\"tagStreams\":{\"result\":\"success\",\"pageIndex\":$tagPageIndex,\"streams\":[{\"id\":\"st-1\",\"type\":\"STATUS\",\"content\":\"#pump serviced\",\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}]}}"
                )
                request.path!!.contains("getGroupTabs") -> MockResponse().setBody(
                    "{\"getGroupTabs\":{\"result\":\"success\",\"tabs\":[{\"appname\":\"EVENTS\",\"name\":\"Events\",\"status\":\"ACTIVE\"}," +
                        "{\"appname\":\"FILES\",\"name\":\"Files\",\"status\":\"ACTIVE\"}$groupTabs]}}"
                )
                request.path!!.contains("groupMembers") -> MockResponse().setBody(
                    "{\"groupMembers\":{\"result\":\"success\",\"usersDetails\":[{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}]}}"
                )
                // groupMembersCount 2 is what the group screen's member count line is expected to
                // show, and st-2 is the post the group feed tab test looks for.
                request.path!!.contains("partitionStreams") -> MockResponse().setBody(
                    "{\"partitionStreams\":{\"result\":\"success\",\"partition\":{\"id\":\"g-1\",\"name\":\"Plant crew\",\"type\":\"GROUP\",\"groupMembersCount\":2$groupLogo}," +
                        "\"streams\":[{\"id\":\"st-2\",\"type\":\"STATUS\",\"content\":[{\"type\":\"text\",\"text\":\"Valve replaced\"}],\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}]}}"
                )
                // isOverDue true is the case the board task test checks through the row's
                // highlight colour.
                request.path!!.contains("sectionTasks") -> MockResponse().setBody(
                    "{\"sectionTasks\":{\"result\":\"success\",\"tasks\":[{\"id\":\"501\",\"streamId\":\"s-5\",\"title\":\"Replace seal\",\"isOverDue\":true}]}}"
                )
                // Reads a clone of the body, so the recorded request keeps its own body intact.
                // Only a body naming stream s-5 gets this editable task, and the branch must stay
                // above the general singleStream branch, which would otherwise match first.
                request.path!!.contains("singleStream") && request.body.clone().readUtf8().contains("streamId=s-5") -> MockResponse().setBody(
                    "{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"s-5\",\"type\":\"TASK\",\"task\":{\"id\":\"501\",\"streamId\":\"s-5\"," +
                        "\"canEdit\":true,\"desc\":[{\"text\":\"Check the seal\"}],\"descHtml\":\"Check the seal\"}}}}"
                )
                // The saved description is checked on the request itself, so a bare success is
                // enough here.
                request.path!!.contains("updateTask") -> MockResponse().setBody("{\"updateTask\":{\"result\":\"success\"}}")
                // Any other singleStream request, such as the conversation opened from the tag
                // post, gets the st-1 status post.
                request.path!!.contains("singleStream") -> MockResponse().setBody(
                    "{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"st-1\",\"type\":\"STATUS\",\"content\":\"#pump serviced\",\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}}}"
                )
                // Both file lists share one branch. recentFiles yields file f-recentFiles named
                // pump-manual.pdf; favoriteFiles yields f-favoriteFiles named valve-sheet.xlsx.
                // Both carry the same author and formatedTime, which the files test reads back as
                // each row's second line.
                request.path!!.contains("recentFiles") || request.path!!.contains("favoriteFiles") -> {
                    val api = if (request.path!!.contains("recentFiles")) "recentFiles" else "favoriteFiles"
                    val name = if (api == "recentFiles") "pump-manual.pdf" else "valve-sheet.xlsx"
                    MockResponse().setBody("{\"$api\":{\"result\":\"success\",\"files\":[{\"id\":\"f-$api\",\"name\":\"$name\",\"type\":\"file\"," +
                        "\"formatedTime\":\"2 hours ago\",\"userDetails\":{\"id\":\"u-2\",\"name\":\"Ravi\"}}]}}")
                }
                // A board listing with the same two sections, used by the pickers when a task is
                // given its board and section.
                request.path!!.contains("myBoards") -> MockResponse().setBody(
                    "{\"myBoards\":{\"result\":\"success\",\"boards\":[{\"id\":\"b-1\",\"name\":\"Pump board\"," +
                        "\"sections\":[{\"id\":\"sec-1\",\"name\":\"Open\"},{\"id\":\"sec-2\",\"name\":\"Done\"}]}]}}"
                )
                // The single uploaded id fl-1 is what the add-task test later expects as fileIds.
                request.path!!.contains("uploadFiles") -> MockResponse().setBody("{\"uploadFiles\":{\"result\":\"success\",\"uploadedFiles\":[\"fl-1\"]}}")
                // The created task answer; the add-task test checks only the request that produced
                // it.
                request.path!!.contains("addTask") -> MockResponse().setBody(
                    "{\"addTask\":{\"result\":\"success\",\"stream\":{\"id\":\"st-7\",\"task\":{\"id\":\"t-7\",\"streamId\":\"st-7\",\"title\":\"Replace the seal\"}}}}"
                )
                // Must read carries its own count 2, while Scheduled posts carries none in this
                // answer.
                request.path!!.contains("leftMenuSecondaryTabs") -> MockResponse().setBody(
                    "{\"leftMenuSecondaryTabs\":{\"result\":\"success\",\"secondaryTabs\":[{\"name\":\"Must read\",\"type\":\"MUST_READ_POST_TAB\",\"count\":2}," +
                        "{\"name\":\"Scheduled posts\",\"type\":\"SCHEDULED_POST_TAB\"}]}}"
                )
                // tasksCount 1 plus eventsCount 2 gives the 3 the side menu test expects beside
                // Scheduled posts.
                request.path!!.contains("scheduledEntitiesCount") -> MockResponse().setBody(
                    "{\"scheduledEntitiesCount\":{\"result\":\"success\",\"schedulesCount\":{\"tasksCount\":1,\"eventsCount\":2}}}"
                )
                request.path!!.contains("likeStream") -> MockResponse().setBody("{\"likeStream\":{\"result\":\"success\"}}")
                request.path!!.contains("userProfile") -> MockResponse().setBody(
                    "{\"userProfile\":{\"result\":\"success\",\"id\":\"u-1\",\"name\":\"Asha\"}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 lets the system choose a free port on the loopback address; server.url then
        // carries that port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Called again in the files test after the comment manager is set up.
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        // Every scopeID the tests check on a request expects this value.
        AppController.getInstance().currentScopeId = "scope-1"
        // Points the app's API base at the server, so request paths begin with /pulse/nativeapi/,
        // as the path assertions expect.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        // Gives the active network the INTERNET capability, so any check made through
        // ConnectivityManager's capabilities finds the device online.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    /**
     * Stops the server after each test; the next test starts its own in setUp.
     */
    @After
    fun tearDown() = server.shutdown()

    /**
     * Polls up to 100 rounds. Each round advances the paused main looper's clock by 20 ms, running
     * whatever falls due, then checks the condition, and if it is false sleeps 50 ms of real time
     * so the server's threads can answer. At most that is 2 s of looper time and 5 s of real
     * sleep. When the rounds run out it returns without failing, leaving the caller's assertion to
     * report the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /**
     * A plain activity hosting CommentFragment; tests read the next activity it started from its
     * shadow.
     */
    internal lateinit var host: AppCompatActivity
    /**
     * Its commentVM list is read directly by the approve test.
     */
    private lateinit var fragment: CommentFragment
    /**
     * The fragment's comment list, laid out by row before its first holder is read.
     */
    private lateinit var list: RecyclerView

    /** The record's comment list with the one comment, loaded from the stand-in. */
    internal fun showList(json: String) {
        // Set before the fragment is added, because the dispatcher reads the field when the
        // allComments request arrives.
        comment = json
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Stream s-9 matches the streamId the comment helper writes into each comment.
        fragment = CommentFragment(streamId = "s-9", streamType = "Comment")
        // commitNow attaches the fragment at once, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        list = fragment.requireView().findViewById(R.id.comments_recyclerview)
        // Waits until the one comment is bound to the adapter, then takes the allComments request
        // off the queue. Each test's next takeRequest then sees the requests that follow it; this
        // call returns null rather than failing if nothing arrives within 5 s.
        idleUntil { list.adapter?.itemCount == 1 }
        server.takeRequest(5, TimeUnit.SECONDS)
    }

    /**
     * Runs a fresh measure and layout at a fixed 1080 by 1920 so the list binds its rows, then
     * finds the view with the given id in the row at position 0. Unlike laidOut it calls
     * requestLayout first, and the approve test reads its row through here both before and after
     * the model change.
     */
    private fun row(id: Int): View {
        list.requestLayout()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(id)
    }

    /**
     * Builds comment 101 on stream s-9 by the user with zuid 2002 and id u-1. extra goes between
     * fields and needs no leading comma; content is the inside of the content array and defaults
     * to one text piece. For example, comment("\"isApproved\":true") gives an approved comment
     * reading Pump restarted.
     */
    internal fun comment(extra: String, content: String = "{\"type\":\"text\",\"text\":\"Pump restarted\"}") =
        "{\"id\":\"101\",\"streamId\":\"s-9\",\"commentType\":\"COMMENT\",\"canTranslate\":false,\"isTranslateDetected\":false,$extra," +
            "\"content\":[$content],\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"2002\",\"name\":\"Asha\"}}"

    @Test
    fun commentersNameOpensTheirProfileByZuid() {
        // The profile intent must carry the commenter's zuid 2002, not the id u-1.
        showList(comment("\"isApproved\":true"))

        row(R.id.comment_user_name_text).performClick()

        val opened = shadowOf(host).nextStartedActivity
        assertEquals(ProfileDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("2002", opened.getStringExtra("user_id"))
        Robolectric.buildActivity(ProfileDetailActivity::class.java, opened).setup()
        // showList already took the allComments request, so the next one recorded is the profile
        // screen's load.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/v1/userProfile", request.requestUrl!!.encodedPath)
        assertEquals("2002", request.requestUrl!!.queryParameter("userId"))
    }

    @Test
    fun moderatorsApproveIsSentAndTheRowShowsItApproved() {
        // An unapproved comment the viewer may moderate, with editing off; in this state the
        // approve text shows.
        showList(comment("\"isApproved\":false,\"canModerate\":true,\"canEdit\":false"))
        val approve = row(R.id.approve_txt)
        assertEquals(View.VISIBLE, approve.visibility)

        approve.performClick()

        // The comment id and scope go in the query string, not the body.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/approveComment", request.requestUrl!!.encodedPath)
        assertEquals("101", request.requestUrl!!.queryParameter("commentId"))
        assertEquals("scope-1", request.requestUrl!!.queryParameter("scopeID"))
        // Holds the live list, so the wait below sees the change once the approve answer is
        // handled.
        val comments = fragment.commentVM.commentsModelArrayList.value!!
        idleUntil { comments[0].isApproved == true }
        assertEquals(true, comments[0].isApproved)
        // row lays the list out again, so the rebound row reflects the approved state.
        assertEquals(View.GONE, row(R.id.approve_txt).visibility)
    }

    @Test
    fun groupNamedInTheTextOpensTheGroup() {
        // A content piece with a partitionId and name appears in the row text as @ and the name,
        // which tapSpan then finds.
        showList(comment("\"isApproved\":true", "{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}"))

        tapSpan("@Plant crew")

        val opened = shadowOf(host).nextStartedActivity
        assertEquals(GroupDetailTabActivity::class.java.name, opened.component!!.className)
        // The group id travels under the extra key partitionstreamId.
        assertEquals("g-1", opened.getStringExtra("partitionstreamId"))
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, opened).setup().get()
        // The group name is checked only after the partition info has loaded.
        idleUntil { group.groupDetailViewModel.infoAbtPartitionModel.value?.result != null }
        assertEquals("Plant crew", group.partitionName)
        assertEquals("Line 2 maintenance", group.groupDetailViewModel.infoAbtPartitionModel.value!!.description)
    }

    @Test
    fun groupsNewStatusIsPostedInTheGroup() {
        showList(comment("\"isApproved\":true", "{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}"))
        tapSpan("@Plant crew")
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The group must finish its info load before its status button is used.
        idleUntil { group.groupDetailViewModel.infoAbtPartitionModel.value?.result != null }

        group.findViewById<View>(R.id.status_fab).performClick()
        // The composer is started for a result, so it is read from the started-for-result list,
        // not from nextStartedActivity.
        val opened = shadowOf(group).nextStartedActivityForResult.intent
        assertEquals(StatusActivity::class.java.name, opened.component!!.className)
        val composer = Robolectric.buildActivity(StatusActivity::class.java, opened).setup().get()
        composer.findViewById<EditText>(R.id.status_edit_text).setText("Line 2 is back up")
        composer.findViewById<View>(R.id.status_send_icon).performClick()

        // Skips the group screen's own loads until the status post arrives.
        var post = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!post.path!!.contains("addStream")) post = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/v2/addStream", post.requestUrl!!.encodedPath)
        // The post goes to the group's partition id g-1 with stream type STATUS.
        assertEquals("g-1" to "STATUS", post.requestUrl!!.queryParameter("partitionID") to post.requestUrl!!.queryParameter("streamType"))
        assertEquals("Line 2 is back up", post.requestUrl!!.queryParameter("streamContent"))
        idleUntil { composer.isFinishing }
        // Once the composer is finishing, its result code is expected to be 24.
        assertEquals(24, shadowOf(composer).resultCode)
    }

    @Test
    fun boardNamedInTheTextOpensTheBoard() {
        // The same kind of piece with type PROJECT opens a board instead of a group.
        showList(comment("\"isApproved\":true", "{\"partitionId\":\"b-1\",\"name\":\"Pump board\",\"type\":\"PROJECT\"}"))

        tapSpan("@Pump board")

        val opened = shadowOf(host).nextStartedActivity
        assertEquals(BoardSectionsActivity::class.java.name, opened.component!!.className)
        assertEquals("b-1", opened.getStringExtra("id"))
        val board = Robolectric.buildActivity(BoardSectionsActivity::class.java, opened).setup().get()
        // Two sections from the boardSections answer, in answer order.
        idleUntil { board.sectionsList.size == 2 }
        assertEquals(listOf("Open", "Done"), board.sectionsList.map { it.getString("name") })
    }

    @Test
    fun tagInTheTextOpensItsFeed() {
        // A piece holding only a tag shows as #pump, the text tapped below.
        showList(comment("\"isApproved\":true", "{\"tag\":\"pump\"}"))

        tapSpan("#pump")

        val opened = shadowOf(host).nextStartedActivity
        assertEquals(BaseActivity::class.java.name, opened.component!!.className)
        assertEquals("pump", opened.getStringExtra("tag_name"))
        val feed = Robolectric.buildActivity(BaseActivity::class.java, opened).setup().get()
        // The tag feed is BaseActivity's current fragment.
        assertEquals(FeedMainActivity::class.java, feed.currentFragment!!.javaClass)
        // The first request after the comment list is the tag's feed, naming the tag in tagName.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/v1/tagStreams", request.requestUrl!!.encodedPath)
        assertEquals("pump", request.requestUrl!!.queryParameter("tagName"))
        val posts = feed.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.feed_list_recyclerView)
        idleUntil { (posts.adapter as? FeedListAdapter)?.getPosUsingStreamId("st-1") == 0 }
        assertEquals(0, (posts.adapter as FeedListAdapter).getPosUsingStreamId("st-1"))
    }

    @Test
    fun mentionedUserInTheTextOpensTheirProfile() {
        // Two pieces: the plain text Ask followed by a mention of the user with zuid 3003.
        showList(comment("\"isApproved\":true", "{\"type\":\"text\",\"text\":\"Ask \"},{\"zuid\":\"3003\",\"name\":\"Ravi\"}"))

        tapSpan("@Ravi")

        val opened = shadowOf(host).nextStartedActivity
        assertEquals(ProfileDetailActivity::class.java.name, opened.component!!.className)
        // A mention opens the profile by its zuid, as the commenter's name does with 2002.
        assertEquals("3003", opened.getStringExtra("user_id"))
    }

    @Test
    fun tagFeedPulledDownAfterItsFirstPageAsksForTheFirstPageAgain() {
        // With 2 as the next page index in the first answer, the feed holds a further page; the
        // test checks that a pull-down does not ask for it.
        tagPageIndex = 2
        val (feed, _) = openTagFeed()
        var request = server.takeRequest(10, TimeUnit.SECONDS)!!
        // Skips earlier requests until the first tagStreams load has been taken.
        while (!request.path!!.contains("tagStreams")) request = server.takeRequest(10, TimeUnit.SECONDS)!!

        // the user pulls the feed down
        val sent = server.requestCount
        // Reads the layout's private mListener field by reflection and calls onRefresh directly,
        // the same call a completed pull makes. The request count is read first so the wait can
        // tell a new request from the earlier ones.
        val swipe = feed.currentFragment!!.requireView().findViewById<SwipeRefreshLayout>(R.id.pullRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { server.requestCount > sent }
        request = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!request.path!!.contains("tagStreams")) request = server.takeRequest(10, TimeUnit.SECONDS)!!
        // The refreshed request must name the tag and carry no pageIndex at all, not the 2 from
        // the first answer.
        assertEquals("pump" to null, request.requestUrl!!.queryParameter("tagName") to request.requestUrl!!.queryParameter("pageIndex"))
    }

    /** The group named in a comment, opened from the row. */
    internal fun openGroup(): GroupDetailTabActivity {
        // Opens the group through its span, as groupNamedInTheTextOpensTheGroup does, but returns
        // without waiting for any of the group's loads.
        showList(comment("\"isApproved\":true", "{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}"))
        tapSpan("@Plant crew")
        return Robolectric.buildActivity(GroupDetailTabActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** The tag page a comment's "#pump" opens, with its one post listed. */
    private fun openTagFeed(): Pair<BaseActivity, View> {
        // Waits until post st-1 sits at position 0, then lays the list out so that post's row is
        // bound, returning it beside the activity.
        showList(comment("\"isApproved\":true", "{\"tag\":\"pump\"}"))
        tapSpan("#pump")
        val feed = Robolectric.buildActivity(BaseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val posts = feed.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.feed_list_recyclerView)
        idleUntil { (posts.adapter as? FeedListAdapter)?.getPosUsingStreamId("st-1") == 0 }
        return feed to laidOut(posts).findViewHolderForAdapterPosition(0)!!.itemView
    }

    /**
     * A fixed 1080 by 1920 measure and layout without requestLayout; it returns the same list so
     * calls can chain into findViewHolderForAdapterPosition.
     */
    internal fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * Collects the text of every TextView in the tree depth first, in child order; EditText counts
     * as a TextView, and other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun groupFeedTabListsTheGroupsPosts() {
        val group = openGroup()
        val pager = group.groupDetailTabBinding.viewPager
        // The pager's first registered page is the group's feed, usable only once its view exists.
        idleUntil { group.groupDetailViewModel.groupDetailPagerAdapter?.getRegisteredFragment(0)?.view != null }
        val feed = group.groupDetailViewModel.groupDetailPagerAdapter!!.getRegisteredFragment(0) as FeedMainActivity
        // The feed is the pager's only page.
        assertEquals(1, pager.adapter!!.count)
        val posts = feed.requireView().findViewById<RecyclerView>(R.id.feed_list_recyclerView)
        // the posts come with the feed page's own answer, the member count with the group screen's
        idleUntil { (posts.adapter as? FeedListAdapter)?.getPosUsingStreamId("st-2") == 0 &&
            group.groupDetailTabBinding.groupDetailMemCnt.text.toString() == "2 " + group.getString(R.string.members) }
        // The post comes from partitionStreams, so its position is read from the feed's own
        // adapter.
        assertEquals(0, (posts.adapter as FeedListAdapter).getPosUsingStreamId("st-2"))
        assertEquals(View.VISIBLE, group.groupDetailTabBinding.groupDetailMemCnt.visibility)
        assertEquals("2 " + group.getString(R.string.members), group.groupDetailTabBinding.groupDetailMemCnt.text.toString())
    }

    @Test
    fun groupMemberCountOpensTheMemberList() {
        val group = openGroup()
        // Tapping the member count puts a member list fragment into the content container.
        group.groupDetailTabBinding.groupDetailMemCnt.performClick()
        idleUntil { group.supportFragmentManager.findFragmentById(R.id.content)?.view != null }
        val members = group.supportFragmentManager.findFragmentById(R.id.content)!!.requireView().findViewById<RecyclerView>(R.id.liked_member_list)
        idleUntil { (members.adapter?.itemCount ?: 0) > 0 }
        // Keeps only texts equal to the member's name, so other texts in the row do not affect the
        // check.
        assertEquals(listOf("Ravi"), texts(laidOut(members).findViewHolderForAdapterPosition(0)!!.itemView).filter { it == "Ravi" })
    }

    @Test
    fun groupInfoShowsItsAdmins() {
        // One admin, so the info layout is expected to hold one admin entry with its picture
        // shown.
        groupAdmins = ",\"adminUsersDetails\":[{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}]"
        val group = openGroup()
        // Waits for the admins to load before opening info, since the info layout is filled from
        // them.
        idleUntil { group.groupDetailViewModel.infoAbtPartitionModel.value?.adminUsersDetails != null }
        shadowOf(group).clickMenuItem(R.id.show_info)
        // Runs the work the menu click posted before the layout is read.
        shadowOf(Looper.getMainLooper()).idle()

        val info = group.groupDetailTabBinding.groupInfoLayout
        assertEquals(View.VISIBLE, info.outerLayout.visibility)
        assertEquals(1, info.groupAdminLayout.childCount)
        assertEquals(View.VISIBLE, info.groupAdminLayout.getChildAt(0).findViewById<View>(R.id.member_image).visibility)
    }

    /** The group's tabs button, named by its first tab, lists the group's tabs; a tapped row opens its screen. */
    private fun openGroupTab(name: String): android.content.Intent {
        val group = openGroup()
        val tabs = group.groupDetailTabBinding.tabs
        // Waits both for the button's text and for the tabs answer to include the wanted tab.
        idleUntil { tabs.text.isNotEmpty() && group.groupDetailViewModel.groupTabsModel.value?.tabs.orEmpty().any { it.name == name } }
        // The button is labelled with the feeds label while the feed is the current tab.
        assertEquals(group.getString(R.string.feeds_small), tabs.text.toString())
        tabs.performClick()
        val options = laidOut(group.groupDetailViewModel.tabsPopupWindow!!.contentView.findViewById(R.id.options_list))
        // Takes the first popup row whose texts include the name; first throws if no row does.
        val row = (0 until options.adapter!!.itemCount).map { options.findViewHolderForAdapterPosition(it)!!.itemView }.first { name in texts(it) }
        row.findViewById<View>(R.id.outer_layout).performClick()
        val opened = shadowOf(group).nextStartedActivity
        assertEquals(BaseActivity::class.java.name, opened.component!!.className)
        // The opened screen gets the group under the extra key partitionId.
        assertEquals("g-1", opened.getStringExtra("partitionId"))
        return opened
    }

    @Test
    fun groupWithInitialsTakesThemBesideItsPicture() {
        // Gives the group initials PC and a bgColor string; both end up stored as tags on the
        // initials text view.
        groupLogo = ",\"logo\":\"PC\",\"bgColor\":\"1565C0\""
        val group = openGroup()
        idleUntil { group.groupDetailViewModel.partitionStreamsModel.value?.result != null }
        // Runs what handling the answer posted before the tags are read.
        shadowOf(Looper.getMainLooper()).idle()

        val initials = group.findViewById<TextView>(R.id.group_dp_text)
        assertEquals("PC" to "1565C0", initials.getTag(R.id.tag1) to initials.getTag(R.id.tag2))
    }

    /** The group with a board under its Tasks tab: the tabs button tapped and its Boards row opened, listing the board. */
    private fun openGroupBoards(): Pair<GroupDetailTabActivity, RecyclerView> {
        // A TASK tab carrying one board, b-1.
        groupTabs = ",{\"appname\":\"TASK\",\"name\":\"Tasks\",\"status\":\"ACTIVE\",\"boardList\":[{\"id\":\"b-1\",\"name\":\"Pump board\"}]}"
        val group = openGroup()
        val tabs = group.groupDetailTabBinding.tabs
        // Only the tabs answer is awaited here, not the button's text.
        idleUntil { group.groupDetailViewModel.groupTabsModel.value?.tabs.orEmpty().any { it.appname == "TASK" } }
        tabs.performClick()
        val options = laidOut(group.groupDetailViewModel.tabsPopupWindow!!.contentView.findViewById(R.id.options_list))
        // The Boards row is found by its label; tapping it expands that row's own sub_list rather
        // than opening a screen, and that list is returned laid out.
        val row = (0 until options.adapter!!.itemCount).map { options.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { group.getString(R.string.boards) in texts(it) }
        row.findViewById<View>(R.id.outer_layout).performClick()
        return group to laidOut(row.findViewById(R.id.sub_list))
    }

    @Test
    fun groupBoardsTabListsTheGroupsBoardsAndOpensOne() {
        val (group, boards) = openGroupBoards()
        // The sub list is open while the boards are shown.
        assertEquals(View.VISIBLE, boards.visibility)
        val board = boards.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("Pump board"), texts(board).filter { it.isNotEmpty() })
        board.findViewById<View>(R.id.outer_layout).performClick()

        val opened = shadowOf(group).nextStartedActivity
        assertEquals(BoardSectionsActivity::class.java.name, opened.component!!.className)
        assertEquals("b-1", opened.getStringExtra("id"))
        // Once a board is opened, the sub list collapses.
        assertEquals(View.GONE, boards.visibility)
    }

    @Test
    fun groupBoardsSectionMenuNamesItsOptionsRenamesAndDeletesTheSection() {
        // Lets the viewer create sections; the test waits until the delete option shows under this
        // permission.
        boardPermission = ",\"permissionInfo\":{\"canCreateSection\":true}"
        val (group, boards) = openGroupBoards()
        boards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.outer_layout).performClick()
        val board = Robolectric.buildActivity(BoardSectionsActivity::class.java, shadowOf(group).nextStartedActivity).setup().get()
        // Looked up afresh on each call, since the section's fragment and view may be replaced
        // while the board loads.
        val section = { board.supportFragmentManager.fragments.filterIsInstance<SectionFragment>().firstOrNull { it.sectionId == "sec-1" }?.view }
        idleUntil { section()?.findViewById<View>(R.id.delete_section)?.visibility == View.VISIBLE }

        section()!!.findViewById<View>(R.id.section_options_image).performClick()
        // Keeps the id order, so with all four visible rows[3] is Rename and rows[2] is Delete,
        // which the text assertion confirms before either is used.
        val rows = listOf(R.id.archieve_completed_task, R.id.copy_url, R.id.delete_section, R.id.rename_section)
            .map { section()!!.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }
        assertEquals(listOf("Archive completed tasks", "Copy link", "Delete", "Rename"), rows.map { it.text.toString() })

        rows[3].performClick()
        // Rename swaps in an edit field prefilled with the section's name Open.
        assertEquals(View.VISIBLE, section()!!.findViewById<View>(R.id.section_title_edit_layout).visibility)
        assertEquals("Open", section()!!.findViewById<EditText>(R.id.section_edit_title).text.toString())

        rows[2].performClick()
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Are you sure you want to delete this section?", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming sends the delete; the loop below skips other requests until it arrives.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        var delete = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!delete.path!!.contains("deleteBoardSection")) delete = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("sec-1" to "scope-1", delete.requestUrl!!.queryParameter("sectionId") to delete.requestUrl!!.queryParameter("scopeID"))
        // The toast appears only after the delete's answer is handled.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The section has been deleted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun groupTabsButtonOpensTheGroupsEvents() {
        // The Events row opens BaseActivity naming EventActivity under fragmentToOpen.
        assertEquals(EventActivity::class.java.name, openGroupTab("Events").getStringExtra("fragmentToOpen"))
    }

    @Test
    fun groupFilesTabListsTheGroupsRecentAndFavouriteFiles() {
        // the program sets the SDK up after its sign-in; the test's token then stands in for the user's
        IOTDelegate.iAmOauthSdk = IAMOAuth2SDK.getInstance(app)
        ConnectCommentManager.initConnectCommentManager(app)
        // The app controller and API base are set again after the comment manager's init, with the
        // same values setUp used.
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        val files = Robolectric.buildActivity(BaseActivity::class.java, openGroupTab("Files")).setup().get()
        // the pager's tabs in order: RECENT, FAVOURITE, FOLDERS
        val names = { tab: Int ->
            val page = files.currentFragment!!.childFragmentManager.fragments.filterIsInstance<RecentFilesFragment>().getOrNull(tab)
            val list = page?.view?.findViewById<RecyclerView>(R.id.files_recycler_view)
            if ((list?.adapter?.itemCount ?: 0) == 0) emptyList()
            else laidOut(list!!).findViewHolderForAdapterPosition(0)!!.itemView.let { listOf(it.findViewById<TextView>(R.id.file_name).text.toString(), it.findViewById<TextView>(R.id.file_size).text.toString()) }
        }
        // names(tab) gives the first row's file name and second line for that pager page, or an
        // empty list while the page or its list is missing or empty.
        idleUntil { names(0).isNotEmpty() }
        // The second line joins the author's name and the answer's formatted time with a comma.
        assertEquals(listOf("pump-manual.pdf", "Ravi, 2 hours ago"), names(0))

        // Selecting the second tab brings up the favourite files page, which makes its own
        // request.
        files.currentFragment!!.requireView().findViewById<TabLayout>(R.id.file_tabs).getTabAt(1)!!.select()
        idleUntil { names(1).isNotEmpty() }
        assertEquals(listOf("valve-sheet.xlsx", "Ravi, 2 hours ago"), names(1))
    }

    @Test
    fun boardTaskRowOpensTheTaskWhoseDescriptionIsEditedAndSaved() {
        showList(comment("\"isApproved\":true", "{\"partitionId\":\"b-1\",\"name\":\"Pump board\",\"type\":\"PROJECT\"}"))
        tapSpan("@Pump board")
        val board = Robolectric.buildActivity(BoardSectionsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Looked up through the window's view tree on each call, since the list sits inside a
        // section page.
        val tasks = { board.window.decorView.findViewById<RecyclerView>(R.id.tasks_list) }
        idleUntil { (tasks()?.adapter?.itemCount ?: 0) > 0 }
        val row = laidOut(tasks()).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Replace seal", row.findViewById<TextView>(R.id.task_title).text.toString())
        // The row background is a layer list; its task_bg layer's colour shows the overdue state
        // the answer gave with isOverDue.
        val stateColour = (row.background as LayerDrawable).findDrawableByLayerId(R.id.task_bg) as GradientDrawable
        assertEquals(board.getColor(R.color.task_due_highlight_bg), stateColour.color!!.defaultColor)

        row.performClick()

        val opened = shadowOf(board).nextStartedActivity
        assertEquals(ConnectSingleTaskActivity::class.java.name, opened.component!!.className)
        // The row opens the task by its id 501, not by its stream s-5.
        assertEquals("501", opened.getStringExtra("taskId"))

        // the task shows its description; a tap on it shows the editor, its page given the description
        val task = Robolectric.buildActivity(ConnectSingleTaskActivity::class.java, opened).setup().get()
        // The task screen's singleStream body names stream s-5, so it gets the editable task with
        // its description.
        val desc = task.binding.taskDescTextViewView
        idleUntil { desc.text.toString() == "Check the seal" }
        desc.performClick()
        val editor = task.binding.taskDescTextView
        // Focus holds here because of the focus shadow above.
        assertEquals(listOf(View.VISIBLE, View.GONE, true), listOf(editor.visibility, desc.visibility, editor.hasFocus()))
        assertTrue(shadowOf(editor).lastLoadDataWithBaseURL.data.contains("setContentInEditor"))
        // Calls methods of the object registered as JSIf by reflection, as the page's script
        // would: loaded makes the screen push the description into the editor.
        val page = shadowOf(editor).getJavascriptInterface("JSIf")
        page.javaClass.getMethod("loaded").invoke(page)
        assertTrue(shadowOf(editor).lastLoadedUrl.startsWith("javascript:setContentInEditor(\"Check the seal"))

        // back leaves the editor, which asks its page for the text; the page's answer is saved as the description
        shadowOf(task).clickMenuItem(android.R.id.home)
        // Back asks the page for its text instead of saving at once.
        assertEquals("javascript:ConnectEditor.getText()", shadowOf(editor).lastLoadedUrl)
        // The page's answer comes in through addStream with the text and an empty second argument,
        // and is sent by updateTask under the task id.
        page.javaClass.getMethod("addStream", String::class.java, String::class.java).invoke(page, "Check the seal and the gasket", "")
        var sent = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!sent.path!!.contains("updateTask")) sent = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals(listOf("501", "Check the seal and the gasket"), listOf(sent.requestUrl!!.queryParameter("taskId"), sent.requestUrl!!.queryParameter("desc")))
    }

    /** The board named in a comment, its more-options menu, and the first option (settings or info) opened. */
    private fun openBoardSettings(): ModuleSettingsActivity {
        showList(comment("\"isApproved\":true", "{\"partitionId\":\"b-1\",\"name\":\"Pump board\",\"type\":\"PROJECT\"}"))
        tapSpan("@Pump board")
        val board = Robolectric.buildActivity(BoardSectionsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idleUntil { board.sectionsList.size == 2 }
        // The board's more options item shows a popup; its first option opens the settings screen
        // for a result.
        shadowOf(board).clickMenuItem(R.id.board_more_options)
        val options = laidOut(board.popupWindow.contentView.findViewById(R.id.options_list))
        options.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.outer_layout).performClick()
        // Read from the started-for-result list, as the settings screen is started for a result.
        val opened = shadowOf(board).nextStartedActivityForResult.intent
        assertEquals(ModuleSettingsActivity::class.java.name, opened.component!!.className)
        return Robolectric.buildActivity(ModuleSettingsActivity::class.java, opened).setup().get()
    }

    @Test
    fun boardInfoShowsTheBoardsNameAndDescription() {
        val settings = openBoardSettings()
        // Found among the settings screen's fragments; the wait holds until its description field
        // is filled.
        val general = { settings.supportFragmentManager.fragments.firstOrNull { it is GeneralFragment }?.view }
        idleUntil { general()?.findViewById<EditText>(R.id.partition_desc)?.text?.isNotEmpty() == true }
        // Name and description come from the partitionGeneralInfo answer.
        assertEquals("Pump board", general()!!.findViewById<EditText>(R.id.partition_name).text.toString())
        assertEquals("Pumps of line 2", general()!!.findViewById<EditText>(R.id.partition_desc).text.toString())
    }

    @Test
    fun boardAdminMakesAMemberModerator() {
        boardAdmin = true
        val settings = openBoardSettings()
        // With isAdmin true the pager is expected to reach three pages; tab 1 is the member list.
        idleUntil { settings.viewPager.adapter?.count == 3 }
        settings.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val members = { settings.supportFragmentManager.fragments.firstOrNull { it is MembersFragment }?.view?.findViewById<RecyclerView>(R.id.members_list_recycler_view) }
        idleUntil { (members()?.adapter?.itemCount ?: 0) > 0 }
        laidOut(members()!!).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.member_options).performClick()
        // The fragment's popup holds the role options for the member whose options were opened.
        val roles = (settings.supportFragmentManager.fragments.first { it is MembersFragment } as MembersFragment).popup.contentView
        // The tick marks the member's current role, MEMBER.
        assertEquals(View.VISIBLE, roles.findViewById<View>(R.id.member_tick).visibility)

        roles.findViewById<View>(R.id.moderator_layout).performClick()

        var request = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!request.path!!.contains("changeUserRoleInPartition")) request = server.takeRequest(10, TimeUnit.SECONDS)!!
        // userId is the member's zuid 3003, not the id u-2.
        assertEquals("3003" to "MODERATOR", request.requestUrl!!.queryParameter("userId") to request.requestUrl!!.queryParameter("role"))
    }

    @Test
    fun roleChosenForAMemberStaysWithHimWhenAnotherMembersOptionsOpenBeforeTheAnswer() {
        boardAdmin = true
        // Adds a second member with zuid 4004, so the list holds two rows.
        boardMembers = ",{\"id\":\"u-3\",\"zuid\":\"4004\",\"name\":\"Meena\",\"role\":\"MEMBER\"}"
        val settings = openBoardSettings()
        idleUntil { settings.viewPager.adapter?.count == 3 }
        settings.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val fragment = { settings.supportFragmentManager.fragments.firstOrNull { it is MembersFragment } as MembersFragment? }
        val members = { fragment()?.view?.findViewById<RecyclerView>(R.id.members_list_recycler_view) }
        idleUntil { (members()?.adapter?.itemCount ?: 0) == 2 }
        val row = { position: Int -> laidOut(members()!!).findViewHolderForAdapterPosition(position)!!.itemView }

        // Ravi made moderator; Meena's options are opened before the server's answer comes
        row(0).findViewById<View>(R.id.member_options).performClick()
        // Chooses moderator for the first member.
        fragment()!!.popup.contentView.findViewById<View>(R.id.moderator_layout).performClick()
        // The second member's options open before the role change's answer has been handled.
        row(1).findViewById<View>(R.id.member_options).performClick()

        val moderator = settings.getString(R.string.moderator_text)
        // Waits for the role label in either row, so the assertions can then tell which row got
        // it.
        idleUntil { moderator in texts(row(0)) || moderator in texts(row(1)) }
        assertEquals(listOf("Ravi", moderator), listOf(R.id.member_name, R.id.member_role).map { row(0).findViewById<TextView>(it).text.toString() })
        // The second member keeps no role label.
        assertEquals(listOf("Meena", View.GONE), listOf(row(1).findViewById<TextView>(R.id.member_name).text.toString(), row(1).findViewById<View>(R.id.member_role).visibility))
    }

    @Test
    fun tagPostsAddTaskSendsTheTaskWithItsTypeAndAnAttachment() {
        val (feed, post) = openTagFeed()
        // The post's add-task button opens the task screen in create mode.
        post.findViewById<View>(R.id.feed_add_task).performClick()
        val opened = shadowOf(feed).nextStartedActivity
        assertEquals(ConnectSingleTaskActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getBooleanExtra("createMode", false))
        val task = Robolectric.buildActivity(ConnectSingleTaskActivity::class.java, opened).setup().get()
        // Runs what the task screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle()

        // the attachment options stay hidden until the attachments row is tapped; its "Files" option picks a file
        val options = task.binding.attachmentOuterLayout.outerLayout
        assertEquals(View.GONE, options.visibility)
        task.findViewById<View>(R.id.attachments_view).performClick()
        assertEquals(View.VISIBLE, options.visibility)
        // Position 2 of the gallery options is the Files option.
        laidOut(task.binding.attachmentOuterLayout.galleryRecView).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.outer_layout).performClick()
        // the SDK first asks whether to widen the sign-in's scopes; going on without is the dialog's cancel
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button2).performClick()
        // Runs the work the dialog's cancel posted, which starts the file picker.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(task).nextStartedActivityForResult
        // Ten characters, so the file is 10 bytes and its row is expected to show 10 B.
        val spec = File(task.cacheDir, "seal-spec.txt").apply { writeText("seal 40 mm") }
        // Feeds the file's URI back as the picker's result.
        shadowOf(task).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(spec)))
        val attached = { task.binding.attachmentsRecyclerview.adapter?.itemCount ?: 0 }
        // Waits for the row to appear and for the upload answer's id fl-1 to be recorded on it.
        idleUntil { attached() == 1 && task.galleryAdapterList[0].addedFileIds.isNotEmpty() }
        assertEquals(1, attached())
        // the Attachments row turns to "add" and the file's row shows its size
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(task.binding.attachmentIcon.visibility, task.binding.attachmentsAddText.visibility))
        // The file's size shows on its row.
        assertEquals("10 B", laidOut(task.binding.attachmentsRecyclerview).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.file_size).text.toString())

        // with a title but no type, Save asks for the type; a board task then asks for its board and section
        task.binding.taskTitleText.setText("Replace the seal")
        // Saving with a title but no type opens the type picker in the content container.
        shadowOf(task).clickMenuItem(R.id.completed_action)
        shadowOf(Looper.getMainLooper()).idle()
        // The custom_bg_view choice gives the task the board task type.
        task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView().findViewById<View>(R.id.custom_bg_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The type text shows the board task label.
        assertEquals(task.getString(R.string.board_type_task_label), task.binding.taskTypeText.text.toString())
        // the board and section pickers list their names; a tapped row picks it
        val pickRow = { name: String ->
            val lists = { task.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.members_list_recycler_view) } }
            idleUntil { lists().any { name in texts(laidOut(it)) } }
            val rows = lists().first { name in texts(laidOut(it)) }
            (0 until rows.adapter!!.itemCount).map { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.member_name) }.first { it.text.toString() == name }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Board first, then its section Open, whose id sec-1 is sent.
        pickRow("Pump board")
        pickRow("Open")
        shadowOf(task).clickMenuItem(R.id.completed_action)
        // 200 ms of looper time lets the save's work run before the request is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        var sent = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!sent.path!!.contains("addTask")) sent = server.takeRequest(10, TimeUnit.SECONDS)!!
        val url = sent.requestUrl!!
        // streamId st-1 is the tag post the task was added from.
        assertEquals(listOf("st-1", "Replace the seal", "b-1", "sec-1", "fl-1"), listOf("streamId", "title", "boardId", "sectionId", "fileIds").map { url.queryParameter(it) })
    }

    @Test
    fun tagPageShowsThePostsTextUnderTheTag() {
        val (feed, post) = openTagFeed()
        // The toolbar title shows the tag with its hash.
        assertEquals("#pump", feed.toolbarTitle.text.toString())
        // The post's text is the content string from the tagStreams answer.
        assertEquals("#pump serviced", post.findViewById<TextView>(R.id.feed_content).text.toString())
    }

    @Test
    fun tappedTagPostOpensItsConversation() {
        val (feed, post) = openTagFeed()
        post.performClick()
        val opened = shadowOf(feed).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, opened.component!!.className)
        // The conversation is opened by the post's stream id.
        assertEquals("st-1", opened.getStringExtra("streamId"))
        val conversation = Robolectric.buildActivity(ConversationActivity::class.java, opened).setup().get()
        val rows = conversation.findViewById<RecyclerView>(R.id.feed_conversation_recycler_view)
        // The conversation's stream comes from the general singleStream branch, the st-1 post.
        idleUntil { rows.adapter != null }
        val row = { laidOut(rows).findViewHolderForAdapterPosition(0)!!.itemView }
        assertEquals("#pump serviced", row().findViewById<TextView>(R.id.feed_content).text.toString())

        // Liking sends likeStream; after the success answer the like text turns to the liked
        // label.
        row().findViewById<View>(R.id.feed_like).performClick()
        idleUntil { row().findViewById<TextView>(R.id.feed_like).text == conversation.getString(R.string.liked) }
        assertEquals(conversation.getString(R.string.liked), row().findViewById<TextView>(R.id.feed_like).text.toString())
        // Reply starts a composer of activity type Comment on the same stream.
        row().findViewById<View>(R.id.feed_reply).performClick()
        val composer = shadowOf(conversation).nextStartedActivity
        assertEquals("Comment", composer.getStringExtra("activity_type"))
        assertEquals("st-1", composer.getStringExtra("streamId"))
    }

    @Test
    fun tagPagesSideMenuListsItsItemsWithTheirCountsAndATapOpensOne() {
        val (feed, _) = openTagFeed()

        // Opened without animation, so the drawer counts as open right after the idle.
        feed.drawerLayout.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(feed.drawerLayout.isDrawerOpen(GravityCompat.START))
        // The drawer's secondary tabs list is filled from the leftMenuSecondaryTabs answer.
        val menu = feed.drawerFragment.requireView().findViewById<RecyclerView>(R.id.secondary_tabs_recyclerview)
        val rows = { (0 until (menu.adapter?.itemCount ?: 0)).map { laidOut(menu).findViewHolderForAdapterPosition(it)!!.itemView } }
        val shown = { rows().map { row -> listOf(R.id.sidemenu_item, R.id.count_view).map { row.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() } } }
        // the scheduled posts' count is the scheduled tasks and events the server counts
        idleUntil { shown() == listOf(listOf("Must read", "2"), listOf("Scheduled posts", "3")) }
        // Visible texts only, so a row whose count view is hidden shows just its name.
        assertEquals(listOf(listOf("Must read", "2"), listOf("Scheduled posts", "3")), shown())

        // Row 1 is Scheduled posts, which opens the scheduled posts screen.
        rows()[1].performClick()
        assertEquals(MyScheduledPostActivity::class.java.name, shadowOf(feed).nextStartedActivity.component!!.className)
    }

    /** Taps the clickable part of the row's text that the content builder made for [text]. */
    internal fun tapSpan(text: String) {
        // The row's text view holding the built content.
        val feed = row(R.id.feed_text) as TextView
        val spanned = feed.text as Spanned
        // Finds the first occurrence of the text, which must appear in the row.
        val start = spanned.toString().indexOf(text)
        // getSpans over the first character returns the clickable spans covering it, and single
        // requires exactly one; calling onClick skips touch handling.
        spanned.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(feed)
    }
}
