/*
 * Opens the tag page from a tag tapped in a comment and checks where its views sit. setUp makes
 * the server answer the comment list and the tag's streams by path, with a 404 for anything else.
 * tagPage builds the page from the intent the tap started and waits until post st-1 is drawn as
 * the list's first row. With the looper paused, each step that needs a layout or an answer waits
 * through idleUntil. The Share test opens the panel from that row and then closes it.
 */
package com.zoho.zohopulse.main

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.tapInComment
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.adapter.FeedListAdapter
import com.zoho.zohopulse.fragment.SharePostFragment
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

/**
 * The tag page a record's comment opens (its "#pump" tapped, the server stood in on 127.0.0.1), read
 * on a 1080 x 1920 phone: its posts below the app bar, and a post's Share panel over the page with
 * its back button (which closes it), title, group and the post it quotes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class TagPageLayoutTest {

    private val server = MockWebServer()
    /**
     * The application context, used to read the expected string resources.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        PulseStandIn.start(server) { request ->
            when {
                // The comment's content holds the tag "pump", the "#pump" that tagPage taps.
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[{\"id\":\"101\",\"streamId\":\"s-9\",\"commentType\":\"COMMENT\"," +
                        "\"isApproved\":true,\"canTranslate\":false,\"isTranslateDetected\":false,\"content\":[{\"tag\":\"pump\"}],\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"2002\",\"name\":\"Asha\"}}]}}")
                // One STATUS post, st-1 by Ravi, with canShare true; both tests read this post.
                request.path!!.contains("tagStreams") -> MockResponse().setBody(
                    "{\"tagStreams\":{\"result\":\"success\",\"pageIndex\":-1,\"streams\":[{\"id\":\"st-1\",\"type\":\"STATUS\",\"content\":\"#pump serviced\"," +
                        "\"canShare\":true,\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}]}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    /** The tag page as the record's comment opens it, with its first post drawn. */
    private fun tagPage(): Pair<BaseActivity, View> {
        val host = tapInComment("#pump")
        val page = Robolectric.buildActivity(BaseActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
        // The page's current fragment must already have a view here; the !! fails the test if
        // setup left none.
        val posts = page.currentFragment!!.requireView().findViewById<RecyclerView>(R.id.feed_list_recyclerView)
        // The as? cast yields null while the list has no FeedListAdapter, so the wait goes on
        // instead of throwing; it ends once st-1 is at position 0 and a row has been laid out.
        idleUntil { (posts.adapter as? FeedListAdapter)?.getPosUsingStreamId("st-1") == 0 && posts.childCount > 0 }
        // Child 0 is the first row drawn, which the wait tied to st-1 at position 0.
        return page to posts.getChildAt(0)
    }

    @Test
    fun tagPagesPostsLieBelowItsAppBar() {
        val (page, post) = tagPage()
        val author = post.findViewById<TextView>(R.id.feed_user_name)
        assertEquals("Ravi", author.text.toString())

        // The message prints the app bar and author rectangles, but the check compares the app
        // bar's bottom with the fragment container's top.
        assertTrue("${rect(page.findViewById(R.id.app_bar_layout))} above ${rect(author)}",
            rect(page.findViewById(R.id.app_bar_layout)).bottom <= rect(page.findViewById(R.id.fragment_container)).top)
        assertReadable(page.window.decorView, author, post.findViewById(R.id.feed_content))
    }

    @Test
    fun aPostsShareOpensItsPanelOverThePageWithABackButton() {
        val (page, post) = tagPage()

        post.findViewById<View>(R.id.feed_share).performClick()
        // Waits for a SharePostFragment whose view has been laid out, since its size and position
        // are read next.
        idleUntil { page.supportFragmentManager.fragments.any { it is SharePostFragment && it.view?.isLaidOut == true } }
        val panel = page.supportFragmentManager.fragments.filterIsInstance<SharePostFragment>().single().requireView()
        val quoted = panel.findViewById<RecyclerView>(R.id.share_more_post_recycle)
        // The quoted post's list fills separately, so the test waits for its first row before
        // reading it.
        idleUntil { quoted.childCount > 0 }

        // the panel covers the page with its background
        assertTrue(panel.background != null && rect(panel) == rect(page.window.decorView.findViewById(android.R.id.content)))
        val title = panel.findViewById<TextView>(R.id.list_title)
        // The panel's title must read share_post and its post button must read share.
        assertEquals(listOf(app.getString(R.string.share_post), app.getString(R.string.share)), listOf(title.text.toString(), panel.findViewById<TextView>(R.id.post_btn).text.toString()))
        assertTrue(panel.findViewById<TextView>(R.id.share_post_edit).hint.isNotEmpty())
        assertReadable(panel, panel.findViewById(R.id.back_btn), title, panel.findViewById(R.id.post_btn), panel.findViewById(R.id.selected_group_name),
            panel.findViewById(R.id.share_post_edit), quoted.getChildAt(0))

        // its back button closes it: the page's post shows again
        panel.findViewById<View>(R.id.back_btn).performClick()
        idleUntil { page.supportFragmentManager.fragments.none { it is SharePostFragment } }
        assertTrue(page.supportFragmentManager.fragments.none { it is SharePostFragment })
        // The post view taken before the panel opened must be readable again in the page's window.
        assertReadable(page.window.decorView, post.findViewById(R.id.feed_user_name))
    }
}
