/*
 * Measures contrast from real pixels. contrast() renders a window into a bitmap, cuts out one
 * view's rectangle and takes its most frequent colour as background. It then returns the largest
 * luminance ratio any pixel reaches against that background. Each test reaches its screen through
 * taps, waiting with idleUntil for data from the MockWebServer held by a
 * PulseCommentRowScreensTest instance, whose setUp, tearDown and navigation helpers are reused.
 * Native graphics mode makes Canvas drawing produce real pixels to sample.
 */
package com.zoho.zohopulse.main

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.iot.IOTDelegate
import com.zoho.iot.connect_comments.ConnectCommentManager
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.texts
import com.zoho.zohopulse.R
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.files.fragment.RecentFilesFragment
import com.zoho.zohopulse.fragment.PulseCommentRowScreensTest
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/**
 * Texts read on their background, drawn at 1080x1920 as a user sees them, reached from a
 * record's comment with the comment rows' stand-in server: a group's Files tab (its file row, its
 * selected RECENT tab and its app bar's title), the tag page's app-bar title, and a task's Delete
 * dialog's buttons.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi",
    shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class, PulseCommentRowScreensTest.ShadowFocusableWebView::class],
    instrumentedPackages = ["retrofit2", "androidx.webkit"])
/**
 * With a paused looper, posted work runs only when the main looper is idled, which is why every
 * wait goes through idleUntil or an explicit idle().
 */
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReadableColoursTest {

    /**
     * An instance of the comment-row test, used for its server, setup, teardown and navigation
     * helpers, so these tests share its server answers.
     */
    private val rows = PulseCommentRowScreensTest()

    @Before
    fun setUp() = rows.setUp()

    @After
    fun tearDown() = rows.tearDown()

    /** The contrast between [view]'s most common colour (its background) and its most different pixel, as [root] draws them. */
    private fun contrast(root: View, view: View): Double {
        // Erasing to white first gives transparent areas an opaque backdrop. The whole root then
        // draws on top, so the view is sampled with whatever lies behind and over it.
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { it.eraseColor(Color.WHITE); root.draw(Canvas(it)) }
        // The view's offset inside root is the difference of the two screen positions. For
        // example, a view at (100, 300) in a root at (0, 75) is read from x 100, y 225.
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val from = IntArray(2).also { root.getLocationOnScreen(it) }
        val pixels = IntArray(view.width * view.height)
        // Copies exactly the view's width-by-height block, using its width as the row stride.
        picture.getPixels(pixels, 0, view.width, at[0] - from[0], at[1] - from[1], view.width, view.height)
        // The most frequent colour is taken as background, since glyph pixels are fewer than the
        // fill around them. The !! relies on the view having at least one pixel.
        val background = pixels.groupBy { it }.maxByOrNull { it.value.size }!!.key
        // For each distinct colour, computes (lighter luminance + 0.05) / (darker + 0.05), the
        // WCAG contrast formula, and returns the maximum. Black on white gives 1.05 / 0.05 = 21; a
        // pixel equal to the background gives 1.
        return pixels.distinct().maxOf { (maxOf(Color.luminance(it), Color.luminance(background)) + 0.05) / (minOf(Color.luminance(it), Color.luminance(background)) + 0.05) }
    }

    /** A finger's tap at [view]'s centre, sent to [activity]'s window. */
    private fun tap(activity: Activity, view: View) {
        // The screen coordinates of the view's centre become the events' position.
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // Both events share one down time, and the up comes 50 ms later, a short tap rather than a
        // long press.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // The click triggered on ACTION_UP is posted, so idle runs it before the tap returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun groupFilesTabShowsItsFileRowItsSelectedTabAndItsTitle() {
        // the program sets the SDK up after its sign-in; the test's token then stands in for the user's
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The OAuth SDK instance is assigned before the comment manager and AppController are
        // initialised, so both run with it already set.
        IOTDelegate.iAmOauthSdk = IAMOAuth2SDK.getInstance(app)
        ConnectCommentManager.initConnectCommentManager(app)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        // Points the API base at the shared MockWebServer, so the group's requests reach its
        // dispatcher.
        PulseConstants.pULSE_API_URL = rows.server.url("/pulse/nativeapi/").toString()
        val group = rows.openGroup()
        val groupTabs = group.groupDetailTabBinding.tabs
        // Waits until the tab button has text and the loaded tabs include Files, so the popup
        // built on click can list that entry.
        idleUntil { groupTabs.text.isNotEmpty() && group.groupDetailViewModel.groupTabsModel.value?.tabs.orEmpty().any { it.name == "Files" } }
        groupTabs.performClick()
        // The popup list is laid out through the helper so its view holders exist to be searched.
        val options = rows.laidOut(group.groupDetailViewModel.tabsPopupWindow!!.contentView.findViewById(R.id.options_list))
        (0 until options.adapter!!.itemCount).map { options.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { row -> texts(row).any { it.text.toString() == "Files" } }.findViewById<View>(R.id.outer_layout).performClick()
        // Robolectric records started intents but does not launch them, so the files screen is
        // built by hand. visible() attaches its window so it draws and has screen positions.
        val screen = Robolectric.buildActivity(BaseActivity::class.java, shadowOf(group).nextStartedActivity).setup().visible()
        val files = screen.get()
        // Re-evaluated on each call, since the fragment and its list appear only after later
        // idles; null until then.
        val list = { files.currentFragment!!.childFragmentManager.fragments.filterIsInstance<RecentFilesFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.files_recycler_view) }
        idleUntil { (list()?.childCount ?: 0) > 0 }
        // One more idle after a row appears lets posted layout settle before pixels are read.
        shadowOf(Looper.getMainLooper()).idle()
        val window = files.window.decorView

        // the file row: its name in the window, under no opaque foreground
        val row = list()!!.getChildAt(0)
        val name = row.findViewById<TextView>(R.id.file_name)
        assertEquals("pump-manual.pdf", name.text.toString())
        assertReadable(window, name)
        // A row foreground that is a ColorDrawable must be fully transparent; any other
        // foreground, or none, counts as alpha 0.
        assertEquals(0, (row.foreground as? ColorDrawable)?.alpha ?: 0)
        // 3 is the lowest ratio any check here accepts.
        assertTrue("file name's contrast", contrast(window, name) >= 3)
        // the selected RECENT tab and the app bar's title read on their backgrounds
        val recent = files.findViewById<TabLayout>(R.id.file_tabs).getTabAt(0)!!
        // Selection and title are compared as one list, so a failure shows both values.
        assertEquals(listOf(true, files.getString(R.string.files)), listOf(recent.isSelected, files.toolbarTitle.text.toString()))
        assertTrue("RECENT's contrast", contrast(window, recent.view) >= 3)
        assertTrue("title's contrast", contrast(window, files.toolbarTitle) >= 3)
        screen.destroy()
    }

    @Test
    fun tagPagesTitleIsSeenInItsAppBar() {
        // An approved comment whose second argument carries the tag pump; tapping its #pump span
        // starts the tag page.
        rows.showList(rows.comment("\"isApproved\":true", "{\"tag\":\"pump\"}"))
        rows.tapSpan("#pump")
        val screen = Robolectric.buildActivity(BaseActivity::class.java, shadowOf(rows.host).nextStartedActivity).setup().visible()
        val page = screen.get()
        // The title is set asynchronously, so the test waits for it, then idles once more before
        // sampling.
        idleUntil { page.toolbarTitle.text.toString() == "#pump" }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("#pump", page.toolbarTitle.text.toString())
        assertReadable(page.window.decorView, page.toolbarTitle)
        assertTrue("title's contrast", contrast(page.window.decorView, page.toolbarTitle) >= 3)
        screen.destroy()
    }

    @Test
    fun tasksDeleteDialogShowsItsButtonsOnTheDialog() {
        // Keeps the existing dispatcher so every request other than the one task falls through to
        // it.
        val stand = rows.server.dispatcher
        rows.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // body.clone() reads the request body without draining the recorded buffer, so the
                // fallback still sees it. Only a singleStream request for s-5 gets the task with
                // canDelete true.
                request.path!!.contains("singleStream") && request.body.clone().readUtf8().contains("streamId=s-5") -> MockResponse().setBody(
                    "{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"s-5\",\"type\":\"TASK\",\"task\":{\"id\":\"501\",\"streamId\":\"s-5\"," +
                        "\"title\":[{\"text\":\"Replace seal\"}],\"canEdit\":true,\"canDelete\":true,\"partition\":{\"id\":\"b-1\",\"name\":\"Pump board\"}}}}}")
                else -> stand.dispatch(request)
            }
        }
        rows.showList(rows.comment("\"isApproved\":true", "{\"partitionId\":\"b-1\",\"name\":\"Pump board\",\"type\":\"PROJECT\"}"))
        rows.tapSpan("@Pump board")
        // get() without visible() is enough here, since the board's pixels are never measured.
        val board = Robolectric.buildActivity(BoardSectionsActivity::class.java, shadowOf(rows.host).nextStartedActivity).setup().get()
        val tasks = { board.window.decorView.findViewById<RecyclerView>(R.id.tasks_list) }
        idleUntil { (tasks()?.adapter?.itemCount ?: 0) > 0 }
        // Tapping the first task row records the task screen as the board's next activity.
        rows.laidOut(tasks()).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val screen = Robolectric.buildActivity(ConnectSingleTaskActivity::class.java, shadowOf(board).nextStartedActivity).setup().visible()
        val task = screen.get()
        // Waits until deleting is allowed and the loading indicator is hidden, so the menu built
        // on the next tap can offer Delete.
        idleUntil { task.singleTaskViewModel.taskSingleStreamModel.value?.task?.canDelete == true && !task.binding.taskLoading.isShown }

        // its more button, then Delete in the menu: the dialog's Delete and Cancel read on the dialog
        tap(task, task.binding.moreImg)
        // Laid out through the helper so the menu's view holders exist before they are searched
        // for Delete.
        val menu = rows.laidOut(task.singleTaskViewModel.popupWindow.contentView.findViewById(R.id.options_list))
        (0 until menu.adapter!!.itemCount).map { menu.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { row -> texts(row).any { it.text.toString() == task.getString(R.string.delete) } }.findViewById<View>(R.id.outer_layout).performClick()
        // The dialog is shown by a posted step; idling lets it appear before ShadowDialog is asked
        // for the latest one.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            val shown = dialog.getButton(button)
            // isShown keeps a hidden button from passing on pixels alone. Contrast is sampled in
            // the dialog's own window, not the activity's.
            assertTrue("${shown.text}'s contrast", shown.isShown && contrast(dialog.window!!.decorView, shown) >= 3)
        }
        // Dismissed and destroyed so the window and activity do not carry into later tests.
        dialog.dismiss()
        screen.destroy()
    }
}
