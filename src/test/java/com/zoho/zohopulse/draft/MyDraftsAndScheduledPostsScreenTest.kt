/*
 * Robolectric tests that drive the drafts and scheduled-posts screens against a MockWebServer. The
 * tests tap real views, or dispatch touch events at Compose nodes. The main looper is paused, so
 * nothing runs until a test idles it with idleFor or idleUntil. The Choreographer is also paused
 * for the Compose sheet, so layOut forces measure and layout by hand, and node finds text through
 * the semantics tree. Robolectric does not launch the screens a tap starts: a test pops the
 * started intent, checks its target class and builds that activity itself. The window is
 * 1080x1920, which is w360dp by h640dp at the 3x xxhdpi density.
 */
package com.zoho.zohopulse.draft

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.FingerTap
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.texts
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.draft.ui.MyDraftsActivity
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.ScheduledPost.MyScheduledPostActivity
import com.zoho.zohopulse.main.sidemenu.SideMenuAdapter
import com.zoho.zohopulse.main.sidemenu.SideMenuItemDecorator
import com.zoho.zohopulse.main.sidemenu.SideMenuModel
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * My drafts and my scheduled posts (the server stood in on 127.0.0.1) at 1080x1920: the
 * group's campaign composer → more → My drafts lists the two drafts (their icons are vectors that
 * Compose draws), and Manage drafts lists them again with no blank state over them; the side
 * menu's scheduled posts list their rows in the window with no blank state shown, and the screen's
 * back button, in the window, closes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class],
    instrumentedPackages = ["retrofit2", "androidx.webkit"], qualifiers = "w360dp-h640dp-xxhdpi")
/**
 * In PAUSED mode, posted work and delayed messages run only when the test advances the main
 * looper.
 */
@LooperMode(LooperMode.Mode.PAUSED)
class MyDraftsAndScheduledPostsScreenTest {

    /**
     * Each test instance gets its own server. PulseStandIn.start hands it to the dispatcher
     * lambda, and tearDown shuts it down.
     */
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Builds a stream item as the scheduledPosts response and the draftPosts streams array carry
     * it. The values are spliced in without escaping, so a title must not contain quotes or
     * backslashes.
     */
    private fun stream(id: String, type: String, title: String) =
        "{\"id\":\"$id\",\"type\":\"$type\",\"title\":\"$title\",\"content\":\"Text of $title\",\"formatedTime\":\"Mar 3\",\"userDetails\":{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}}"

    /**
     * A draft entry differs from a stream: it uses draftTitle plus created and last-edited time
     * fields in place of title and content.
     */
    private fun draft(id: String, type: String, title: String) =
        "{\"id\":\"$id\",\"type\":\"$type\",\"draftTitle\":\"$title\",\"createdTime\":\"1\",\"formatedTime\":\"Mar 3\",\"lastEditedTime\":\"1\",\"lastEditedFormattedTime\":\"Mar 3\"}"

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // Each request is routed by a substring of its path, and the first match wins. Every
        // pattern ends in "?", so only the endpoint followed by a query string matches; anything
        // else gets 404.
        PulseStandIn.start(server) { request ->
            val path = request.path!!
            when {
                // the drafts sheet reads draftStreams, the Manage drafts screen streams
                path.contains("/draftPosts?") -> MockResponse().setBody("{\"draftPosts\":{\"result\":\"success\"," +
                    "\"draftStreams\":[${draft("d-1", "QUESTION", "Pump noise question")},${draft("d-2", "ANNOUNCEMENT", "Shift change notice")}]," +
                    "\"streams\":[${stream("d-1", "QUESTION", "Pump noise question")},${stream("d-2", "ANNOUNCEMENT", "Shift change notice")}]}}")
                // The discard test needs this answer: the composer deletes the draft before it
                // finishes.
                path.contains("/deleteStream?") -> MockResponse().setBody("{\"deleteStream\":{\"result\":\"success\"}}")
                // Two streams, p-1 then p-2. The scheduled-posts test expects their titles in this
                // order.
                path.contains("/scheduledPosts?") -> MockResponse().setBody("{\"scheduledPosts\":{\"result\":\"success\",\"pageIndex\":-1," +
                    "\"streams\":[${stream("p-1", "QUESTION", "Night shift roster")},${stream("p-2", "QUESTION", "Valve audit")}]}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun myDraftsListsTheTwoDraftsAndManageDraftsShowsThemWithNoBlankState() {
        // the sheet's loader animates forever: frames come only as the clock moves
        ShadowChoreographer.setPaused(true)
        // These extras open the composer as it is opened from a group, with a partition name and
        // id.
        val screen = Robolectric.buildActivity(CreateSocialCampaign::class.java, Intent(app, CreateSocialCampaign::class.java)
            .putExtra("partitionName", "Plant crew").putExtra("partitionId", "g-1").putExtra("isFromGroup", true)).setup().visible()
        val composer = screen.get()
        try {
            // Advancing the paused clock by 100 ms lets the composer's posted setup run before the
            // more button is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            FingerTap.tap(composer, composer.socialCampaignLayoutBinding.moreOptionBtn)
            tapInPopup(app.getString(R.string.my_drafts))

            // the sheet: both drafts listed (their icons drawn without a crash), inside the window
            val sheet = { composer.draftListBottomSheet?.dialog?.window?.decorView }
            val titles = listOf("Pump noise question", "Shift change notice")
            // On each poll, every Compose root in the sheet is measured and laid out, because a
            // paused Choreographer delivers no frames. The poll stops once both titles exist as
            // semantics nodes.
            idleUntil { sheet()?.let { root -> layOut(root); titles.all { t -> node(root, t) != null } } == true }
            val root = sheet()!!
            for (t in titles) {
                val at = node(root, t)!!.boundsInWindow
                // Each title must have height and lie fully inside the 1080x1920 window. For
                // example, bounds of (48, 900, 600, 960) pass, while a right edge at 1100 would
                // fail.
                assertTrue("$t at $at", at.height > 0 && at.left >= 0 && at.top >= 0 && at.right <= 1080 && at.bottom <= 1920)
            }

            // Manage drafts opens the drafts screen: its rows, and no blank state or network error
            val manage = node(root, app.getString(R.string.manage_drafts))!!.boundsInWindow
            // Both events share one timestamp as down time and event time, which makes a tap of
            // zero duration.
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                composer.draftListBottomSheet!!.dialog!!.dispatchTouchEvent(MotionEvent.obtain(time, time, action, manage.center.x, manage.center.y, 0))
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // nextStartedActivity pops the intent from the application's queue. The test then
            // builds MyDraftsActivity from that exact intent.
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(MyDraftsActivity::class.java.name, opened?.component?.className)
            val drafts = Robolectric.buildActivity(MyDraftsActivity::class.java, opened).setup().visible().get()
            val list = drafts.findViewById<RecyclerView>(R.id.recycler_view)
            // The rows come from the draftPosts response, so the test waits until both are bound.
            idleUntil { list.childCount == 2 }
            val rows = (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.feed_title) }
            assertEquals(titles, rows.map { it.text.toString() })
            // isShown is false when the view or any of its ancestors is not VISIBLE, so an empty
            // or error layout hidden anywhere up the tree passes.
            assertFalse(drafts.findViewById<View>(R.id.no_item_lay).isShown)
            assertFalse(drafts.findViewById<View>(R.id.network_error_layout).isShown)
            assertReadable(drafts.window.decorView, *rows.toTypedArray())
        } finally {
            // Destroying the composer and idling once more lets its pending callbacks run out
            // inside this test and not in the next one.
            screen.destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun discardingADraftInItsComposerDeletesItAndTellsMyDraftsSo() {
        // The Choreographer is paused here for the same reason as in the first test.
        ShadowChoreographer.setPaused(true)
        // This JSON goes in as selectedObj. Together with isDraft and id d-7, it opens the
        // composer on an existing draft.
        val draft = "{\"title\":\"Plant launch\",\"campaignDetails\":{\"campaignUrl\":\"https://example.org/launch\"},\"htmlContent\":[]}"
        val screen = Robolectric.buildActivity(CreateSocialCampaign::class.java, Intent(app, CreateSocialCampaign::class.java)
            .putExtra("partitionName", "Plant crew").putExtra("partitionId", "g-1").putExtra("isFromGroup", true)
            .putExtra("isDraft", true).putExtra("id", "d-7").putExtra("selectedObj", draft)).setup().visible()
        val composer = screen.get()
        try {
            // Idling lets the composer finish loading the draft before Back is pressed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Back on the draft asks whether to save or discard it: Discard draft
            composer.onBackPressed()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

            // the server deletes it; the composer closes and tells My drafts to drop the draft
            idleUntil { composer.isFinishing }
            // resultIntent is whatever the composer passed to setResult. It must name draft d-7
            // and carry canDelete set to true.
            val result = shadowOf(composer).resultIntent
            assertEquals("d-7", result?.getStringExtra("streamId"))
            assertTrue(result!!.getBooleanExtra("canDelete", false))
        } finally {
            screen.destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun scheduledPostsShowTheirRowsInTheWindowWithNoBlankStateAndTheirBackButtonClosesThem() {
        // the side menu's scheduled posts row, tapped by a finger
        val shell = Robolectric.buildActivity(BaseActivity::class.java).setup().visible().get()
        // A single row whose type is SCHEDULED_POST_TAB. The adapter and the decorator are given
        // the same list.
        val rows = arrayListOf(SideMenuModel(name = "Scheduled posts", itemType = null, type = "SCHEDULED_POST_TAB", menuType = null, optionIcon = null, subPartition = null))
        // The side menu is built here with SideMenuAdapter and set as the shell's whole content.
        // This makes the row a laid-out child that can be tapped.
        val menu = RecyclerView(shell).apply {
            layoutManager = LinearLayoutManager(shell)
            adapter = SideMenuAdapter(shell, rows, SideMenuItemDecorator(shell, rows))
        }
        shell.setContentView(menu)
        // The RecyclerView adds its first child only after a layout pass, which the looper runs.
        idleUntil { menu.childCount > 0 }
        FingerTap.tap(shell, menu.getChildAt(0))
        val opened = shadowOf(shell).nextStartedActivity
        assertEquals(MyScheduledPostActivity::class.java.name, opened?.component?.className)

        // The activity is built from the popped intent, with any extras the side menu put on it.
        val screen = Robolectric.buildActivity(MyScheduledPostActivity::class.java, opened).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.my_scheduled_post)
        // The scheduledPosts response holds two streams, so the test waits for two bound rows.
        idleUntil { list.childCount == 2 }
        // Extra idling lets work that follows the arrival of the list run before the blank state
        // is checked, such as a visibility change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse("the blank state is not shown over the rows", screen.findViewById<View>(R.id.blank_slate_lay).isShown)
        val titles = (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.feed_title) }
        assertEquals(listOf("Night shift roster", "Valve audit"), titles.map { it.text.toString() })
        assertTrue("the list has a height", list.height > 0)
        assertReadable(screen.window.decorView, *titles.toTypedArray())

        // the screen's own back button: a finger on it closes the screen
        FingerTap.tap(screen, screen.findViewById(R.id.back_btn))
        // This is checked straight after the tap with no idling, so the back button must call
        // finish inside its click handler.
        assertTrue("the scheduled posts are closed", screen.isFinishing)
    }

    /** A finger on the row reading [text] in the popup shown last, sent to the popup's window. */
    private fun tapInPopup(text: String) {
        // latestPopupWindow is the last PopupWindow the app showed; here it is the composer's more
        // menu.
        val popup = shadowOf(app).latestPopupWindow.contentView
        // The wait requires width > 0, because a row's position in the window means nothing before
        // the popup has been laid out.
        idleUntil { texts(popup).any { it.text.toString() == text && it.width > 0 } }
        val row = texts(popup).first { it.text.toString() == text }
        // getLocationInWindow writes x and y relative to the popup's own window into the array.
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        // For example, a row at (40, 200) that is 500 wide and 120 high gives Rect(40, 200, 540,
        // 320), which lies inside the 1080x1920 window.
        assertTrue("$text at ${at.toList()}", row.width > 0 && Rect(0, 0, 1080, 1920).contains(Rect(at[0], at[1], at[0] + row.width, at[1] + row.height)))
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The events go to the popup's root view, at the row's centre in window coordinates:
            // for the row above, that is (290, 260).
            popup.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + row.width / 2f, at[1] + row.height / 2f, 0))
        }
        // Idling lets the click's effects run, such as opening the drafts sheet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * measureAndLayoutForTest is called on each Compose root in the tree, and plain ViewGroups are
     * walked recursively.
     */
    private fun layOut(v: View) {
        (v as? ViewRootForTest)?.measureAndLayoutForTest()
        if (v is ViewGroup) for (i in 0 until v.childCount) layOut(v.getChildAt(i))
    }

    /** The Compose node under [root] whose text is [text]. */
    private fun node(root: View, text: String): SemanticsNode? {
        // All Compose roots under root are collected, using unmerged semantics so that text inside
        // a clickable row is its own node. The result is the first node with a Text entry equal to
        // text after trimming, or null.
        val found = mutableListOf<SemanticsNode>()
        fun walk(v: View) {
            if (v is ViewRootForTest) found += v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found.firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.trim() == text } }
    }
}
