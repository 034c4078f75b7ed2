/*
 * Drives a task board reached from a comment's board mention through Robolectric on a 1080x1920 px
 * screen, and checks the section options icon and the task status popup. setUp reuses
 * PulseCommentRowScreensTest's fixture through rows, seeds the scope colour preference, and wraps
 * the server's dispatcher so that only the single-stream load of stream s-5 gets the task JSON.
 * openBoard is the shared path: it lists a comment, taps its board span, starts the
 * BoardSectionsActivity that the tap launched, and waits for section sec-1's task list to fill.
 * Each test then taps through that board and compares sizes in pixels at the xxhdpi density of 3.
 */
package com.zoho.zohopulse.main.tasks

import android.app.Application
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.FingerTap.tap
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.R
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fragment.PulseCommentRowScreensTest
import com.zoho.zohopulse.main.BoardSectionsActivity
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import com.zoho.zohopulse.main.taskBoards.SectionFragment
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
import org.robolectric.annotation.LooperMode

/**
 * A board named in a record's comment, at 1080x1920 (the stand-in and steps of PulseCommentRowScreensTest): its
 * section's menu button is a 24dp icon with a 48dp target that opens the section's options, and its task's status
 * popup lists each status beside its colour circle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi",
    shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class, PulseCommentRowScreensTest.ShadowFocusableWebView::class],
    instrumentedPackages = ["retrofit2", "androidx.webkit"])
/**
 * In PAUSED mode, posted main-thread work runs only when the test idles the looper, which is why
 * the waits go through idleUntil.
 */
@LooperMode(LooperMode.Mode.PAUSED)
class TaskStatusRowsAndMenuButtonsTest {

    /**
     * This fixture lends its server, host activity and helpers to this class. JUnit does not run
     * its hooks, so this class's own setUp and tearDown call them.
     */
    private val rows = PulseCommentRowScreensTest()

    /**
     * Task 501's single-stream answer has current status ts-1 "Open" with colorType 1. Its STATUS
     * custom field lists two options, colorType 1 and 2, which the popup must show in this order.
     */
    private val task = "{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"s-5\",\"type\":\"TASK\",\"task\":{\"id\":\"501\",\"streamId\":\"s-5\"," +
        "\"title\":[{\"text\":\"Replace seal\"}],\"canEdit\":true,\"taskStatus\":{\"id\":\"ts-1\",\"name\":\"Open\",\"colorType\":1}," +
        "\"customStatus\":{\"id\":\"cs-1\",\"name\":\"Status\",\"type\":\"STATUS\",\"options\":[{\"id\":\"ts-1\",\"name\":\"Open\",\"colorType\":1},{\"id\":\"ts-2\",\"name\":\"In progress\",\"colorType\":2}]}}}}}"

    @Before
    fun setUp() {
        // This must come first, because it brings up the server whose dispatcher is captured
        // below.
        rows.setUp()
        // the scope's colours, as the SDK keeps them after sign-in (statuses are drawn in them)
        PreferenceUtils.saveToPreference(PulseConstants.SHARED_PREFS_USERSCOPE_COLOR_CODES, "{\"1\":\"1565C0\",\"2\":\"43A047\"}")
        // The fixture's dispatcher is kept so that every request other than the s-5 load still
        // gets its usual answer.
        val stand = rows.server.dispatcher
        rows.server.dispatcher = object : Dispatcher() {
            // The body is read from a clone because readUtf8 consumes an Okio buffer. For example,
            // a singleStream path whose form body holds streamId=s-5 gets task, and any other
            // request goes to stand.
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.contains("singleStream") && request.body.clone().readUtf8().contains("streamId=s-5")) MockResponse().setBody(task)
                else stand.dispatch(request)
        }
    }

    @After
    fun tearDown() = rows.tearDown()

    /** The board named in a comment, with its first section's header and task row. */
    private fun openBoard(): Pair<BoardSectionsActivity, View> {
        rows.showList(rows.comment("\"isApproved\":true", "{\"partitionId\":\"b-1\",\"name\":\"Pump board\",\"type\":\"PROJECT\"}"))
        rows.tapSpan("@Pump board")
        // The activity is started from the intent that the span tap fired on the host, so it
        // receives the same extras the app would pass.
        val board = Robolectric.buildActivity(BoardSectionsActivity::class.java, shadowOf(rows.host).nextStartedActivity).setup().get()
        // This is a lambda rather than a value, because the section fragment and its view may not
        // exist yet, so each call looks them up again.
        val section = { board.supportFragmentManager.fragments.filterIsInstance<SectionFragment>().firstOrNull { it.sectionId == "sec-1" }?.view }
        // The count is 0 while the section or its list is missing, so the wait ends only once at
        // least one task row is laid out.
        idleUntil { (section()?.findViewById<RecyclerView>(R.id.tasks_list)?.childCount ?: 0) > 0 }
        // The !! throws if section sec-1 never appeared.
        return board to section()!!
    }

    @Test
    fun sectionsMenuButtonIsAnIconWithAFingerSizedTargetThatOpensTheOptions() {
        val (board, section) = openBoard()
        val more = section.findViewById<ImageView>(R.id.section_options_image)

        // a 24dp icon (72 px) in a 48dp (144 px) target
        assertEquals(listOf(72, 72, 144, 144), listOf(more.drawable.intrinsicWidth, more.drawable.intrinsicHeight, more.width, more.height))
        // isShown is true only if the panel and every ancestor are visible, so the next line
        // checks that the tap really revealed the options.
        tap(board, more)
        assertTrue(section.findViewById<View>(R.id.section_options_layout).isShown)
    }

    @Test
    fun statusPopupsRowsHoldTheirColourCirclesBesideTheirNames() {
        val (board, section) = openBoard()
        tap(board, section.findViewById<RecyclerView>(R.id.tasks_list).getChildAt(0))
        // The task screen is built from the intent that the row tap started on the board.
        val opened = Robolectric.buildActivity(ConnectSingleTaskActivity::class.java, shadowOf(board).nextStartedActivity).setup().get()
        // The wait ends when loading is hidden and the status text shows the task's current
        // status, "Open" from the JSON.
        idleUntil { !opened.binding.taskLoading.isShown && opened.binding.statusActionText.text.toString() == "Open" }

        tap(opened, opened.binding.statusActionText)
        val list = opened.singleTaskViewModel.popupWindow.contentView.findViewById<RecyclerView>(R.id.options_list)
        // The popup list is measured and laid out by hand, capped at the full 1080x1920 px screen,
        // so that its rows exist and have real sizes to compare.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)

        // Positions 0 and 1 cover both options in the custom status.
        val names = (0 until 2).map { position ->
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            val circle = row.findViewById<View>(R.id.type_img)
            val name = row.findViewById<TextView>(R.id.option_text)
            // the 32dp colour circle the adapter sizes, drawn before the status's name
            assertTrue("row $position's circle ${rect(circle)}, ${circle.background}", circle.isShown && circle.width == 96 && circle.height == 96 && circle.background is GradientDrawable)
            // The circle's right edge must not pass the name's left edge, and the name must have a
            // non-zero width, which means the name sits to the right of the circle.
            assertTrue("${rect(circle)} before ${rect(name)}", rect(circle).right <= rect(name).left && rect(name).width() > 0)
            name.text.toString()
        }
        // The names must follow the options array's order.
        assertEquals(listOf("Open", "In progress"), names)
    }
}
