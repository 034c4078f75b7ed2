/*
 * Exercises the task screen's repeat picker, tag page and dependency page with touches sent
 * through the activity or a popup window. It checks the query parameters of each call and what the
 * task shows or keeps afterwards. setUp reuses PulseCommentRowScreensTest, stores colour codes 1
 * and 2 in preferences and wraps the server's dispatcher with fixed answers. The answer and
 * addTagAnswer fields are read at request time, so a test can change them before opening the task.
 * tap asserts through reachable that a view lies within the 1080x1920 window before touching it.
 */
package com.zoho.zohopulse.main.tasks

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.texts
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fragment.PulseCommentRowScreensTest
import com.zoho.zohopulse.main.BoardSectionsActivity
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The task screen's repeat, tags and dependencies rows at 1080x1920, reached as the task screen's
 * tests reach it (a board named in a record's comment, its section's task row) with their stand-in
 * server, here also answering the board's tags, the repeat, tag and link calls; each row tapped
 * with a finger, its page used the same way and its answer read on the task.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi",
    shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class, PulseCommentRowScreensTest.ShadowFocusableWebView::class],
    instrumentedPackages = ["retrofit2", "androidx.webkit"])
/**
 * Posted work runs only when the main looper is idled, hence the idle after each touch.
 */
@LooperMode(LooperMode.Mode.PAUSED)
class TaskRepeatTagsDependenciesTest {

    private val rows = PulseCommentRowScreensTest()
    private lateinit var server: MockWebServer

    /**
     * The task has one tag, tg-1 with colour code 1, and one parent link, lk-1, to task 601, but
     * no child links; its flags allow repetition and tag management.
     */
    private val task = "{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"s-5\",\"type\":\"TASK\",\"task\":{\"id\":\"501\",\"streamId\":\"s-5\"," +
        "\"title\":[{\"text\":\"Replace seal\"}],\"canEdit\":true,\"canAddRepetition\":true,\"canManageTags\":true,\"isPrivate\":false," +
        "\"subTasks\":[{\"id\":\"c-1\",\"title\":\"Drain the pump\",\"content\":[{\"text\":\"Drain the pump\"}],\"canComplete\":true}]," +
        "\"tags\":[{\"id\":\"tg-1\",\"name\":\"gasket\",\"colorCode\":1}],\"partition\":{\"id\":\"b-1\",\"name\":\"Pump board\"},\"section\":{\"id\":\"sec-1\",\"name\":\"Open\"}," +
        "\"links\":{\"parent\":[{\"id\":\"lk-1\",\"taskId\":\"601\",\"title\":\"Order the gasket\",\"sectionName\":\"Open\",\"isSelected\":false}]}}}}}"
    /** The task the stand-in answers: by default [task], with its predecessor. */
    private var answer = task
    /** The stand-in's answer to adding a tag to the task: by default, success. */
    private var addTagAnswer = "{\"addTaskTag\":{\"result\":\"success\"}}"

    @Before
    fun setUp() {
        rows.setUp()
        // The keys match the colorCode values 1 and 2 used by the tags in the task and board
        // replies.
        PreferenceUtils.saveToPreference(PulseConstants.SHARED_PREFS_USERSCOPE_COLOR_CODES, "{\"1\":\"1565C0\",\"2\":\"43A047\"}")
        server = rows.server
        val stand = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // The body is cloned because reading an Okio buffer consumes it.
                request.path!!.contains("singleStream") && request.body.clone().readUtf8().contains("streamId=s-5") -> MockResponse().setBody(answer)
                // the board's sections with its members and its tags
                request.path!!.contains("boardSections") -> MockResponse().setBody("{\"boardSections\":{\"result\":\"success\",\"board\":{\"id\":\"b-1\",\"name\":\"Pump board\"}," +
                    "\"members\":[{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}],\"sections\":[{\"id\":\"sec-1\",\"name\":\"Open\"}]," +
                    "\"tags\":[{\"id\":\"tg-1\",\"name\":\"gasket\",\"colorCode\":1},{\"id\":\"tg-2\",\"name\":\"seal\",\"colorCode\":2}]}}")
                request.path!!.contains("addTaskRepetition") -> MockResponse().setBody("{\"addTaskRepetition\":{\"result\":\"success\"}}")
                // addTagAnswer is read when each request arrives, so a test can set a failure
                // reply before tapping a tag.
                request.path!!.contains("addTaskTag") -> MockResponse().setBody(addTagAnswer)
                request.path!!.contains("taskLinkSuggestion") -> MockResponse().setBody("{\"taskLinkSuggestion\":{\"result\":\"success\"," +
                    "\"tasks\":[{\"id\":\"701\",\"title\":\"Test the pump\",\"sectionName\":\"Open\",\"isSelected\":false}]}}")
                request.path!!.contains("addTaskLink") -> MockResponse().setBody("{\"addTaskLink\":{\"result\":\"success\",\"taskLinkId\":\"lk-2\"}}")
                else -> stand.dispatch(request)
            }
        }
    }

    @After
    fun tearDown() = rows.tearDown()

    /**
     * Skips recorded requests until a path contains api as a substring; each wait is 10 s, and a
     * timeout fails through the !!.
     */
    private fun sent(api: String): RecordedRequest {
        var request = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!request.path!!.contains(api)) request = server.takeRequest(10, TimeUnit.SECONDS)!!
        return request
    }

    /** A view the user can read: shown, with a size, inside the window or inside a scrolling parent that is. */
    private fun reachable(view: View): Boolean {
        // A hidden view, or one not yet given a size, cannot be read.
        if (!view.isShown || view.width == 0 || view.height == 0) return false
        var parent = view.parent
        while (parent is View) {
            // Inside a scrolling container, the view is judged by whether that container is
            // reachable, so a row inside an on-screen list counts even if the list could scroll
            // further.
            if (parent is NestedScrollView || parent is ScrollView || parent is RecyclerView || parent is HorizontalScrollView) return reachable(parent)
            parent = parent.parent
        }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // 1080x1920 px is w360dp-h640dp at xxhdpi's 3x density: 360 x 3 and 640 x 3.
        return at[0] >= 0 && at[1] >= 0 && at[0] + view.width <= 1080 && at[1] + view.height <= 1920
    }

    /** A finger's tap: down then up at [view]'s centre on the screen, sent to [activity]'s window. */
    private fun tap(activity: Activity, view: View) {
        // The wait lets a freshly shown view get laid out before its position is read.
        idleUntil { view.isShown && view.width > 0 }
        assertTrue(reachable(view))
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val time = SystemClock.uptimeMillis()
        // The down and the up share one timestamp, so the tap has no duration.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A finger on the row reading [text] in the list of the popup shown last (scrolled to it as a finger would), sent to the popup's window. */
    private fun tapInPopup(text: String) {
        shadowOf(Looper.getMainLooper()).idle()
        // The popup's content is either the list itself or a group holding exactly one
        // RecyclerView; single() fails if there are none or several.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let { it as? RecyclerView ?: (0 until (it as ViewGroup).childCount).map(it::getChildAt).filterIsInstance<RecyclerView>().single() }
        val row = { texts(list).firstOrNull { it.text.toString() == text } }
        // The list scrolls by half its height at a time until the row appears or the end is
        // reached. A missing row then fails at the !!.
        while (row() == null && list.canScrollVertically(1)) list.scrollBy(0, list.height / 2).also { shadowOf(Looper.getMainLooper()).idle() }
        // The row is looked up again for each read, because scrolling can rebind the list's views.
        val at = IntArray(2).also { row()!!.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            list.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + row()!!.width / 2f, at[1] + row()!!.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The task page scrolled, as a finger would, until [view] lies in the window. */
    private fun scrollTo(task: ConnectSingleTaskActivity, view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // Scrolls so the view's top lands at 960 px, half the 1920 px window height.
        task.binding.scrollview.scrollBy(0, at[1] - 960)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The board named in a comment, its section's task row tapped: the task screen, loaded. */
    private fun openBoardTask(): ConnectSingleTaskActivity {
        rows.showList(rows.comment("\"isApproved\":true", "{\"partitionId\":\"b-1\",\"name\":\"Pump board\",\"type\":\"PROJECT\"}"))
        rows.tapSpan("@Pump board")
        val board = Robolectric.buildActivity(BoardSectionsActivity::class.java, shadowOf(rows.host).nextStartedActivity).setup().get()
        val tasks = { board.window.decorView.findViewById<RecyclerView>(R.id.tasks_list) }
        idleUntil { (tasks()?.adapter?.itemCount ?: 0) > 0 }
        rows.laidOut(tasks()).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val task = Robolectric.buildActivity(ConnectSingleTaskActivity::class.java, shadowOf(board).nextStartedActivity).setup().get()
        // The task is usable for these tests only once its tag row is filled and the board's tags,
        // from boardSections, are in the view model.
        idleUntil { !task.binding.taskLoading.isShown && task.binding.tagsRecycleview.childCount > 0 && task.singleTaskViewModel.boardSectionsModel.value?.tags != null }
        return task
    }

    @Test
    fun repeatChosenInItsPickerIsSentAndShownOnTheTask() {
        val task = openBoardTask()
        scrollTo(task, task.binding.repeatTaskView)
        tap(task, task.binding.repeatTaskView)

        // the picker opens weekly on today; the next day is ticked too, then Done
        val picker = task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        val today = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
        // This wraps around the week: Tuesday, 3, gives 4, and Saturday, 7, gives 1.
        val next = today % 7 + 1
        // The week-day buttons are reached by child index next - 1, which relies on the layout
        // listing them in the same Sunday-first order.
        tap(task, picker.findViewById<View>(R.id.week_days_layout).let { (it as android.view.ViewGroup).getChildAt(next - 1) })
        tap(task, picker.findViewById(R.id.positive_button))

        val url = sent("addTaskRepetition").requestUrl!!
        // The days are sent in ascending order, so a Saturday test expects "1,7".
        val days = listOf(today, next).sorted()
        assertEquals(listOf("s-5", "1", "1", days.joinToString(",")), listOf("streamId", "frequency", "howOftenRepetition", "dayOfWeek").map { url.queryParameter(it) })
        // The names are looked up by the same DAY_OF_WEEK numbers, in the default locale.
        val names = DateFormatSymbols().weekdays
        idleUntil { task.binding.repeatTaskViewText.text.toString() != task.getString(R.string.none) }
        assertEquals("Weekly on " + days.joinToString(", ") { names[it] }, task.binding.repeatTaskViewText.text.toString())
        // After Done, the picker fragment is gone from R.id.content and the repeat text is on
        // screen.
        assertTrue(reachable(task.binding.repeatTaskViewText) && task.supportFragmentManager.findFragmentById(R.id.content) == null)
    }

    @Test
    fun tagChosenInTheTagPageIsSentAndShownOnTheTask() {
        val task = openBoardTask()
        scrollTo(task, task.binding.taskTagsLabel)
        tap(task, task.binding.taskTagsLabel)

        // the board's tags, the task's own ticked; "seal" ticked, then Save
        val page = task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()
        val list = page.findViewById<RecyclerView>(R.id.tags_recyclerview)
        // The tag page lists both board tags, gasket and seal.
        idleUntil { list.childCount == 2 }
        val seal = (0 until list.childCount).map { list.getChildAt(it) }.first { row -> texts(row).any { it.text.toString() == "seal" } }
        // Tapping a tag sends addTaskTag at once, before Save.
        tap(task, seal.findViewById(R.id.tag_name_view))
        val url = sent("addTaskTag").requestUrl!!
        assertEquals(listOf("s-5", "tg-2"), listOf("streamId", "tagId").map { url.queryParameter(it) })
        shadowOf(Looper.getMainLooper()).idle()
        tap(task, page.findViewById(R.id.positive_button))

        idleUntil { task.binding.tagsRecycleview.childCount == 2 }
        // Only tag texts actually on screen are counted.
        val shown = texts(task.binding.tagsRecycleview).filter { reachable(it) }.map { it.text.toString() }
        assertEquals(listOf("gasket", "seal"), shown)
        assertEquals(listOf("tg-1", "tg-2"), task.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.tags!!.map { it.id })
    }

    @Test
    fun tagTheServerRefusesIsNotKeptOnTheTaskAfterSave() {
        // The server refuses the tag, with a reason the screen should show.
        addTagAnswer = "{\"addTaskTag\":{\"result\":\"failure\",\"reason\":\"Tag not allowed\"}}"
        val task = openBoardTask()
        scrollTo(task, task.binding.taskTagsLabel)
        tap(task, task.binding.taskTagsLabel)

        // "seal" ticked, the server refuses it, then Save
        val page = task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()
        val list = page.findViewById<RecyclerView>(R.id.tags_recyclerview)
        idleUntil { list.childCount == 2 }
        val seal = (0 until list.childCount).map { list.getChildAt(it) }.first { row -> texts(row).any { it.text.toString() == "seal" } }
        tap(task, seal.findViewById(R.id.tag_name_view))
        assertEquals("tg-2", sent("addTaskTag").requestUrl!!.queryParameter("tagId"))
        // The refusal's reason is shown as a toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Tag not allowed" }
        tap(task, page.findViewById(R.id.positive_button))

        // After Save, only the tag the task already had remains.
        assertEquals(listOf("tg-1"), task.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.tags!!.map { it.id })
    }

    @Test
    fun dependencyAddedFromItsRowIsSentAndShownOnTheTask() {
        val task = openBoardTask()
        // With only a parent link, the successor row starts hidden.
        assertTrue(!task.binding.successorText.isShown)
        scrollTo(task, task.binding.predecessorText)
        tap(task, task.binding.predecessorText)

        // the task's dependencies: its predecessor listed; a successor added from the suggestions
        val page = task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()
        assertTrue(texts(page.findViewById(R.id.predecessor_list)).any { it.text.toString() == "Order the gasket" })
        addSuccessor(task, page)
    }

    @Test
    fun firstDependencyOfATaskWithNoLinksIsAddedFromItsRow() {
        // The regex cuts from "links": to the end of the one-line JSON and closes the four objects
        // it removed, leaving a task with no links but allowed to add one. Here this.task names
        // the JSON field, since the local task shadows it.
        answer = this.task.replace(Regex("\"links\":.*"), "\"canAddTaskLink\":true}}}}")
        val task = openBoardTask()
        scrollTo(task, task.binding.successorText)
        tap(task, task.binding.successorText)
        addSuccessor(task, task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView())
    }

    @Test
    fun suggestionsWhoseCallFailsEndTheLoadingAndShowTheNetworkMessage() {
        // the suggestions call's connection drops
        val stand = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            // The server reads the request and then drops the connection without a reply, so the
            // call fails in the client while the request is still recorded for sent.
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.contains("taskLinkSuggestion")) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) else stand.dispatch(request)
        }
        val task = openBoardTask()
        scrollTo(task, task.binding.predecessorText)
        tap(task, task.binding.predecessorText)
        val page = task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()
        tap(task, page.findViewById(R.id.successor_add_tasks))
        assertEquals("501", sent("taskLinkSuggestion").requestUrl!!.queryParameter("taskId"))

        // the suggestions page: its wheel gone, the network message in the list's place
        val suggestions = page.findViewById<RecyclerView>(R.id.dependency_list_recyclerview).parent as View
        val wheel = suggestions.findViewById<View>(R.id.progress_bar)
        val message = suggestions.findViewById<TextView>(R.id.blank_state_text)
        idleUntil { !wheel.isShown && message.isShown }
        assertEquals(listOf(false, true, task.getString(R.string.network_not_available)), listOf(wheel.isShown, message.isShown, message.text.toString()))
    }

    @Test
    fun monthlyRepeatOnTheFifteenthIsSentAndShownOnTheTask() {
        val task = openBoardTask()
        scrollTo(task, task.binding.repeatTaskView)
        tap(task, task.binding.repeatTaskView)

        // Repeats: Monthly from its list, then the 15th from the day list, then Done
        val picker = task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()
        tap(task, picker.findViewById(R.id.repeats_value))
        tapInPopup("Monthly")
        tap(task, picker.findViewById(R.id.every_specific_value_month))
        tapInPopup("15")
        tap(task, picker.findViewById(R.id.positive_button))

        val url = sent("addTaskRepetition").requestUrl!!
        // Monthly goes as frequency 2 with dayOfMonth, and no dayOfWeek parameter at all.
        assertEquals(listOf("s-5", "2", "1", "15", null), listOf("streamId", "frequency", "howOftenRepetition", "dayOfMonth", "dayOfWeek").map { url.queryParameter(it) })
        idleUntil { task.binding.repeatTaskViewText.text.toString() != task.getString(R.string.none) }
        assertEquals("Monthly on the 15th", task.binding.repeatTaskViewText.text.toString())
        assertTrue(reachable(task.binding.repeatTaskViewText) && task.supportFragmentManager.findFragmentById(R.id.content) == null)
    }

    @Test
    fun monthlyDayStaysWhenItsListIsOpenedAgainAndClosedWithoutAPick() {
        val task = openBoardTask()
        scrollTo(task, task.binding.repeatTaskView)
        tap(task, task.binding.repeatTaskView)

        // Repeats: Monthly from its list, the 15th from the day list; the day list opened again and closed by a tap outside it
        val picker = task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()
        tap(task, picker.findViewById(R.id.repeats_value))
        tapInPopup("Monthly")
        val day = picker.findViewById<TextView>(R.id.every_specific_value_month)
        tap(task, day)
        tapInPopup("15")
        tap(task, day)
        // The day list was opened again by the previous tap; this is that popup.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val time = SystemClock.uptimeMillis()
        // An outside touch at 0,0 is sent to the popup's root to close it without a pick.
        list.contentView.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(!list.isShowing)
        // The 15th picked earlier must survive the list being closed with no choice.
        assertEquals("15", day.text.toString())
    }

    @Test
    fun yearlyRepeatOnTheTwentyFirstOfMarchIsSentAndShownOnTheTask() {
        val task = openBoardTask()
        scrollTo(task, task.binding.repeatTaskView)
        tap(task, task.binding.repeatTaskView)

        // Repeats: Yearly from its list, March from the month list (unless it reads March already), the 21st from the day list, then Done
        val picker = task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()
        tap(task, picker.findViewById(R.id.repeats_value))
        tapInPopup("Yearly")
        // The month name is taken in its short form in the default locale, indexed by
        // Calendar.MARCH.
        val march = DateFormatSymbols().shortMonths[Calendar.MARCH]
        val month = picker.findViewById<TextView>(R.id.every_specific_value2)
        // The month list is opened only when the picker does not already read March.
        if (month.text.toString() != march) { tap(task, month); tapInPopup(march) }
        tap(task, picker.findViewById(R.id.every_specific_value))
        tapInPopup("21")
        tap(task, picker.findViewById(R.id.positive_button))

        // the month goes as the picker keeps it, from 0 for January
        val url = sent("addTaskRepetition").requestUrl!!
        // Yearly goes as frequency 3. Its month goes zero-based, so March is 2, which is
        // Calendar.MARCH.
        assertEquals(listOf("s-5", "3", "1", "21", "${Calendar.MARCH}"), listOf("streamId", "frequency", "howOftenRepetition", "dayOfMonth", "monthOfYear").map { url.queryParameter(it) })
        idleUntil { task.binding.repeatTaskViewText.text.toString() != task.getString(R.string.none) }
        assertEquals("Yearly on $march 21st", task.binding.repeatTaskViewText.text.toString())
        assertTrue(reachable(task.binding.repeatTaskViewText) && task.supportFragmentManager.findFragmentById(R.id.content) == null)
    }

    /** On the dependency [page]: "Test the pump" added from the successor suggestions, sent and listed; back on the task, its successor row shows it. */
    private fun addSuccessor(task: ConnectSingleTaskActivity, page: View) {
        tap(task, page.findViewById(R.id.successor_add_tasks))
        val suggestions = { page.findViewById<RecyclerView>(R.id.dependency_list_recyclerview) }
        // The one suggestion, task 701, must be listed before it is tapped.
        idleUntil { suggestions().childCount == 1 }
        assertEquals("501", sent("taskLinkSuggestion").requestUrl!!.queryParameter("taskId"))
        // Tapping the row selects it, and add_task_btn then confirms the selection.
        tap(task, suggestions().getChildAt(0))
        tap(task, page.findViewById(R.id.add_task_btn))

        val url = sent("addTaskLink").requestUrl!!
        // Adding a successor links this task as parent (501) and the chosen task as child (701).
        assertEquals(listOf("501", "701"), listOf("parentTaskId", "childTaskId").map { url.queryParameter(it) })
        val successors = page.findViewById<RecyclerView>(R.id.successor_list)
        idleUntil { successors.childCount == 1 }
        assertTrue(texts(successors).any { it.text.toString() == "Test the pump" && reachable(it) })
        // The back button closes the dependency page and returns to the task.
        tap(task, page.findViewById(R.id.back_btn))

        idleUntil { task.binding.successorText.isShown }
        assertTrue(reachable(task.binding.successorText) && task.supportFragmentManager.findFragmentById(R.id.content) == null)
        // The new link is kept in the task's links.child under task id 701.
        assertEquals(listOf("701"), task.singleTaskViewModel.taskSingleStreamModel.value!!.task!!.links!!.child!!.map { it.taskId })
    }
}
