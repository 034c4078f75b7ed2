/*
 * Hosts ConnectCommentComposable in a bare AppCompatActivity, with a MockWebServer answering the
 * comments and liked-members requests, then checks the first comment row's layout at xxhdpi.
 * RetrofitOnMainLooper.install() runs before the server starts, and the looper is paused. Every
 * wait therefore goes through idleUntil, which forces a Compose measure-and-layout pass each time
 * it checks. commentRow() performs the whole sequence up to a bound, laid-out row. Both tests
 * start from it, and the second follows the like count's click into the reactions screen.
 */
package com.zoho.zohopulse.main

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.ConnectCommentComposable
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.assertApart
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
import org.robolectric.shadows.ShadowChoreographer

/**
 * The record's Comments tab (ConnectCommentComposable, the server stood in on 127.0.0.1) at 1080 x 1920:
 * a comment's row shows the commenter's picture beside the name and a worded Reply after Like, and
 * the people who reacted, opened from its like count, show each reaction tab's count beside its icon.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class RecordCommentRowsTest {

    /**
     * One server per test instance; JUnit creates a new instance for each test, and tearDown shuts
     * it.
     */
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set in commentRow(); idleUntil checks isInitialized so it can run before then.
     */
    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // Routes by path. allComments gets one approved comment by Asha, id 101, with likeCount 2.
        // commentLikedMembers gets two LIKE reactions. Anything else gets 404.
        PulseStandIn.start(server) { request ->
            when {
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"pinnedComments\":[],\"comments\":[{\"id\":\"101\",\"streamId\":\"s-9\"," +
                        "\"commentType\":\"COMMENT\",\"isApproved\":true,\"canTranslate\":false,\"isTranslateDetected\":false,\"likeCount\":2," +
                        "\"content\":[{\"type\":\"text\",\"text\":\"Pump restarted\"}],\"userDetails\":{\"id\":\"u-101\",\"zuid\":\"101\",\"name\":\"Asha\"}}]}}"
                )
                request.path!!.contains("commentLikedMembers") -> MockResponse().setBody(
                    "{\"commentLikedMembers\":{\"result\":\"success\",\"usersDetails\":[" +
                        "{\"id\":\"u-2\",\"name\":\"Ravi\",\"reactionType\":\"LIKE\"},{\"id\":\"u-3\",\"name\":\"Mei\",\"reactionType\":\"LIKE\"}]}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Each poll forces a measure-and-layout pass on the Compose root before testing the condition,
     * since choreographer frames are paused.
     */
    private fun idleUntil(condition: () -> Boolean) = PulseStandIn.idleUntil {
        if (::host.isInitialized) composeRoot(host.window.decorView)?.measureAndLayoutForTest()
        condition()
    }

    /**
     * Depth-first search for the first view implementing ViewRootForTest; null while none is
     * attached.
     */
    private fun composeRoot(view: View): ViewRootForTest? =
        view as? ViewRootForTest ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { composeRoot(it) }

    /** The record's Comments tab with the stand-in's comment listed: its row. */
    private fun commentRow(): ViewGroup {
        // Pauses choreographer frames for the rest of the test, so Compose layout advances only
        // through the passes idleUntil forces.
        ShadowChoreographer.setPaused(true)
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Success state with n-1 and s-9. n-1 is awaited next as AppController's current scope id,
        // and s-9 matches the comment's streamId.
        host.setContent { ConnectCommentComposable(RecordDetailContract.ConnectCommentUiState.Success("n-1", "s-9"), {}, {}) }
        idleUntil { AppController.getInstance().currentScopeId == "n-1" }
        // The API base is set after that wait, so the comment fragment's requests, awaited next,
        // reach the server.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        idleUntil { host.supportFragmentManager.fragments.any { it is CommentFragment } }
        // single() fails if more than one CommentFragment was added.
        val list = host.supportFragmentManager.fragments.filterIsInstance<CommentFragment>().single().requireView().findViewById<RecyclerView>(R.id.comments_recyclerview)
        // Waits for the one comment in the adapter and an attached child, so a view holder exists
        // at position 0.
        idleUntil { list.adapter?.itemCount == 1 && list.childCount > 0 }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        // the row's like and reply actions are set on the main dispatcher, after the row is bound
        idleUntil { row.findViewById<TextView>(R.id.comment_like_txt).width > 0 }
        return row
    }

    @Test
    fun commentRowShowsThePictureBesideTheNameAndAWordedReplyAfterLike() {
        val row = commentRow()
        val (name, like, reply) = listOf(R.id.comment_user_name_text, R.id.comment_like_txt, R.id.comment_reply_txt).map { row.findViewById<TextView>(it) }
        val picture = row.findViewById<View>(R.id.comment_profile_img)
        // Like is compared with its string resource, while Reply is compared as literal text.
        assertEquals(listOf("Asha", app.getString(R.string.like), "Reply"), listOf(name, like, reply).map { it.text.toString() })
        // 96 px is 32 dp at the density of 3 that xxhdpi in @Config gives.
        assertEquals(96, picture.width)
        assertEquals(96, picture.height)
        // Destructures the rects assertApart returns for the five views; the third, the feed
        // text's, is unused.
        val (face, named, _, liked, replied) = assertApart(rect(row), picture, name, row.findViewById(R.id.feed_text), like, reply)
        // Left to right, the picture ends before the name starts and Like ends before Reply.
        assertTrue(face.right <= named.left && liked.right <= replied.left)
        // Reply is as wide as its word and the dot before it
        assertTrue(reply.width >= reply.totalPaddingLeft + reply.paint.measureText("Reply"))
    }

    @Test
    fun whoReactedShowsEachReactionTabsCountBesideItsIcon() {
        // Clicking the like count records the reactions screen as the host's next activity.
        commentRow().findViewById<View>(R.id.comment_like_count_txt).performClick()
        // visible() attaches the window so the tabs' custom views get real widths.
        val likes = Robolectric.buildActivity(ReactionLikedListActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
        val tabs = likes.findViewById<TabLayout>(R.id.tab_layout)
        // Waits for two tabs and for the second one's custom view to be laid out, since its count
        // and icon are checked.
        idleUntil { tabs.tabCount == 2 && tabs.getTabAt(1)!!.customView!!.width > 0 }

        val like = tabs.getTabAt(1)!!.customView!!
        val count = like.findViewById<TextView>(R.id.tabContent)
        // The server's two LIKE users and the comment's likeCount both give 2.
        assertEquals("2", count.text.toString())
        assertReadable(tabs, like.findViewById(R.id.reaction_img), count)
        // Wide enough to draw the digit without clipping.
        assertTrue(count.width >= count.paint.measureText("2"))
    }
}
