/*
 * Drives ConnectSingleTaskActivity with touch events, date and time pickers and the keyboard's
 * Done action, then checks the query parameters sent and the text the screen shows afterwards. It
 * borrows PulseCommentRowScreensTest's setup and server, wrapping the server's dispatcher. The
 * wrapper gives fixed answers to the s-5 singleStream load, updateTask with an end date,
 * setTaskReminder, deleteTaskReminder, addTaskCheckListItem and moveTask, and passes every other
 * request to the earlier dispatcher. Most tests reach the task through a board mention in a
 * comment and that board's first task row; the last test starts from a group post's Add task
 * instead. Each built activity is recorded in started so tearDown can close them, newest first,
 * before the shared teardown.
 */
package com.zoho.zohopulse.main.tasks

import android.app.Application
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.texts
import com.zoho.zohopulse.R
import com.zoho.zohopulse.ScreenPlacement
import com.zoho.zohopulse.fragment.PulseCommentRowScreensTest
import com.zoho.zohopulse.adapter.FeedListAdapter
import com.zoho.zohopulse.main.BoardSectionsActivity
import com.zoho.zohopulse.main.FeedMainActivity
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The task screen's dates, reminder and new checklist items at 1080x1920, reached as
 * ConnectSingleTaskScreenTest reaches it (a board named in a record's comment, its section's task
 * row) with the comment rows' stand-in server, which here also answers the edits; taps are a
 * finger's, sent to the window at the view's centre.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi",
    shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class, PulseCommentRowScreensTest.ShadowFocusableWebView::class],
    instrumentedPackages = ["retrofit2", "androidx.webkit"])
/**
 * In paused looper mode, posted work runs only when the test idles the main looper, which is why
 * every action is followed by idleFor, idle or idleUntil.
 */
@LooperMode(LooperMode.Mode.PAUSED)
class TaskDatesReminderChecklistScreenTest {

    /**
     * This is used as a helper object, not run as a test class here; its setUp, tearDown, server
     * and screen helpers are called by hand.
     */
    private val rows = PulseCommentRowScreensTest()
    private lateinit var server: MockWebServer
    /**
     * Holds every activity controller this class builds, in build order, so tearDown can close
     * them.
     */
    private val started = ArrayList<ActivityController<*>>()

    /**
     * This is a JSON fragment spliced into the subTasks array after c-1. It must begin with a
     * comma, it is empty by default, and it must be set before openBoardTask.
     */
    private var moreSubTasks = ""
    /**
     * task() is a function rather than a value, so it rebuilds the reply on each request and picks
     * up whatever moreSubTasks holds at that moment.
     */
    private fun task() = "{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"s-5\",\"type\":\"TASK\",\"task\":{\"id\":\"501\",\"streamId\":\"s-5\"," +
        "\"title\":[{\"text\":\"Replace seal\"}],\"canEdit\":true,\"isPrivate\":false,\"taskStatus\":{\"id\":\"ts-1\",\"name\":\"Open\"}," +
        "\"subTasks\":[{\"id\":\"c-1\",\"title\":\"Drain the pump\",\"content\":[{\"text\":\"Drain the pump\"}],\"canEdit\":true,\"canComplete\":true}$moreSubTasks]," +
        "\"partition\":{\"id\":\"b-1\",\"name\":\"Pump board\"},\"section\":{\"id\":\"sec-1\",\"name\":\"Open\"}}}}}"

    @Before
    fun setUp() {
        rows.setUp()
        server = rows.server
        // The earlier dispatcher is kept so that requests this wrapper does not match still get
        // the comment-row answers.
        val stand = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // Reading an Okio buffer consumes it, so the body is cloned; the original stays
                // readable for later checks.
                request.path!!.contains("singleStream") && request.body.clone().readUtf8().contains("streamId=s-5") -> MockResponse().setBody(task())
                // Only updateTask calls that carry eyear= get this reply. That covers the task's
                // and the checklist item's due dates, so both show this fixed 5:00 PM text
                // whatever time was picked. The clear call, which has no eyear, falls through to
                // the earlier dispatcher.
                request.path!!.contains("updateTask") && request.path!!.contains("eyear=") ->
                    MockResponse().setBody("{\"updateTask\":{\"result\":\"success\",\"formattedDueDateTime\":\"Due on the picked day, 5:00 PM\"}}")
                request.path!!.contains("setTaskReminder") -> MockResponse().setBody("{\"setTaskReminder\":{\"result\":\"success\"}}")
                request.path!!.contains("deleteTaskReminder") -> MockResponse().setBody("{\"deleteTaskReminder\":{\"result\":\"success\"}}")
                request.path!!.contains("addTaskCheckListItem") -> MockResponse().setBody(
                    "{\"addTaskCheckListItem\":{\"result\":\"success\",\"task\":{\"id\":\"c-2\",\"title\":\"Check the valve\",\"canEdit\":true,\"canComplete\":true}}}")
                request.path!!.contains("moveTask") -> MockResponse().setBody("{\"moveTask\":{\"result\":\"success\"}}")
                else -> stand.dispatch(request)
            }
        }
    }

    @After
    fun tearDown() {
        // Reversing the list closes the task screen before the board that started it; each
        // controller is paused, stopped and destroyed in that order.
        started.reversed().forEach { it.pause().stop().destroy() }
        rows.tearDown()
    }

    /**
     * Skips recorded requests until one whose path contains api appears. The match is by
     * substring, so "addTask" would also match a path such as addTaskCheckListItem. Each wait is
     * 10 s, and a timeout fails through the !!.
     */
    private fun sent(api: String): RecordedRequest {
        var request = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!request.path!!.contains(api)) request = server.takeRequest(10, TimeUnit.SECONDS)!!
        return request
    }

    /** The board named in a comment, its section's task row tapped: the task screen, loaded. */
    private fun openBoardTask(): ConnectSingleTaskActivity {
        // The mention's partitionId b-1 and name match the partition in the task JSON, so the
        // board opened from the comment is the task's own board.
        rows.showList(rows.comment("\"isApproved\":true", "{\"partitionId\":\"b-1\",\"name\":\"Pump board\",\"type\":\"PROJECT\"}"))
        rows.tapSpan("@Pump board")
        // Robolectric does not launch started activities itself, so the intent the comment screen
        // fired is taken from the shadow and built into a real BoardSectionsActivity.
        val board = Robolectric.buildActivity(BoardSectionsActivity::class.java, shadowOf(rows.host).nextStartedActivity).also { started.add(it) }.setup().get()
        val tasks = { board.window.decorView.findViewById<RecyclerView>(R.id.tasks_list) }
        idleUntil { (tasks()?.adapter?.itemCount ?: 0) > 0 }
        rows.laidOut(tasks()).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val task = Robolectric.buildActivity(ConnectSingleTaskActivity::class.java, shadowOf(board).nextStartedActivity).also { started.add(it) }.setup().get()
        // The task counts as loaded when the loading view is hidden and the checklist shows at
        // least its one item, c-1.
        idleUntil { !task.binding.taskLoading.isShown && task.binding.checklistRecycleview.childCount > 0 }
        return task
    }

    /** The page scrolled (as a finger would) until [view] is in the window's upper part, readable there. */
    private fun scrollTo(task: ConnectSingleTaskActivity, view: View) {
        val page = task.binding.scrollview
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // Scrolls so the view's top lands 600 px from the window top; for example, a view at
        // y=1500 scrolls the page by 900.
        page.scrollBy(0, at[1] - 600)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        ScreenPlacement.assertReadable(task.window.decorView, view)
    }

    /** A finger's tap: down and up at [view]'s centre, sent to the window that shows it. */
    private fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        // The events go to the root view, so the window's own touch routing picks the target, as
        // with a finger, instead of calling performClick directly. The up comes 50 ms after the
        // down, well under the long-press timeout.
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Ten days ahead can roll into the next month or year. The expected values are read from this
     * same Calendar, so the checks still hold.
     */
    private fun inTenDays() = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 10) }

    /** The date picker the tap opened, the given day set in it. */
    private fun datePicked(day: Calendar): DatePickerDialog {
        idleUntil { ShadowDialog.getLatestDialog() is DatePickerDialog && ShadowDialog.getLatestDialog().isShowing }
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The picker is set directly; the dialog reads that date only when one of its buttons is
        // then tapped.
        dialog.datePicker.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        return dialog
    }

    @Test
    fun pickedDueDateIsSentAndShownAndClearingItSendsTheClear() {
        val task = openBoardTask()
        val row = task.binding.dueDateTimeView
        scrollTo(task, row)

        tap(row)
        val day = inTenDays()
        tap(datePicked(day).getButton(DialogInterface.BUTTON_POSITIVE))

        val url = sent("updateTask").requestUrl!!
        // Calendar.MONTH counts from 0, so December, 11, is expected as emonth=12.
        assertEquals(listOf("501", "${day[Calendar.YEAR]}", "${day[Calendar.MONTH] + 1}", "${day[Calendar.DAY_OF_MONTH]}"),
            listOf("taskId", "eyear", "emonth", "edate").map { url.queryParameter(it) })
        idleUntil { task.binding.dueDateTimeText.text.toString() == "Due on the picked day, 5:00 PM" }
        assertEquals("Due on the picked day, 5:00 PM", task.binding.dueDateTimeText.text.toString())

        // the row tapped again: its picker can clear the date
        tap(row)
        // This picker's neutral button is the one that clears the date.
        tap(datePicked(day).getButton(DialogInterface.BUTTON_NEUTRAL))
        val clear = sent("updateTask").requestUrl!!
        assertEquals(listOf("501", "true"), listOf("taskId", "isClearDueDate").map { clear.queryParameter(it) })
        idleUntil { task.binding.dueDateTimeText.text.toString() == task.getString(R.string.no_duedate) }
        assertEquals(task.getString(R.string.no_duedate), task.binding.dueDateTimeText.text.toString())
    }

    @Test
    fun pickedStartDateIsSentAndShown() {
        val task = openBoardTask()
        scrollTo(task, task.binding.startDateTimeView)

        tap(task.binding.startDateTimeView)
        val day = inTenDays()
        tap(datePicked(day).getButton(DialogInterface.BUTTON_POSITIVE))

        val url = sent("updateTask").requestUrl!!
        assertEquals(listOf("501", "${day[Calendar.YEAR]}", "${day[Calendar.MONTH] + 1}", "${day[Calendar.DAY_OF_MONTH]}"),
            listOf("taskId", "syear", "smonth", "sdate").map { url.queryParameter(it) })
        // The start date's display format is chosen by the screen, so only the year is checked.
        idleUntil { task.binding.startDateTimeText.text.contains("${day[Calendar.YEAR]}") }
        assertTrue(task.binding.startDateTimeText.text.toString(), task.binding.startDateTimeText.text.contains("${day[Calendar.YEAR]}"))
    }

    @Test
    fun reminderSetIsSentAndShownAndDeletingItSendsTheDelete() {
        val task = openBoardTask()
        val row = task.binding.reminderEventView
        scrollTo(task, row)

        tap(row)
        val day = inTenDays()
        tap(datePicked(day).getButton(DialogInterface.BUTTON_POSITIVE))
        // After the reminder's date is confirmed, a time picker follows.
        idleUntil { ShadowDialog.getLatestDialog() is TimePickerDialog && ShadowDialog.getLatestDialog().isShowing }
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        time.updateTime(17, 30)
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE))

        val url = sent("setTaskReminder").requestUrl!!
        assertEquals(listOf("501", "${day[Calendar.YEAR]}", "${day[Calendar.MONTH] + 1}", "${day[Calendar.DAY_OF_MONTH]}", "17", "30", "true"),
            listOf("taskId", "remYear", "remMonth", "remDay", "remHour", "remMin", "isSelfReminder").map { url.queryParameter(it) })
        val shown = { task.binding.reminderTaskViewText.text.toString() }
        idleUntil { shown().contains("${day[Calendar.YEAR]}") }
        // The time can show as 05:30 or 17:30 depending on 12- or 24-hour formatting.
        assertTrue(shown(), shown().contains("${day[Calendar.YEAR]}") && (shown().contains("05:30") || shown().contains("17:30")))

        // the row tapped again: its picker clears the reminder
        tap(row)
        tap(datePicked(day).getButton(DialogInterface.BUTTON_NEUTRAL))
        assertEquals("501", sent("deleteTaskReminder").requestUrl!!.queryParameter("taskId"))
        idleUntil { shown() == task.getString(R.string.none) }
        assertEquals(task.getString(R.string.none), task.binding.reminderTaskViewText.text.toString())
    }

    @Test
    fun typedChecklistItemIsSentAndShownAsARow() {
        val task = openBoardTask()
        val label = task.binding.taskChecklistLabel
        scrollTo(task, label)

        tap(label)
        val field = task.binding.addChkListText
        // Tapping the checklist label must move focus to the new-item field.
        assertTrue(field.hasFocus())
        ScreenPlacement.assertReadable(task.window.decorView, field)
        field.setText("Check the valve")
        // The Done action is what submits the typed item.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)

        val url = sent("addTaskCheckListItem").requestUrl!!
        assertEquals(listOf("501", "Check the valve"), listOf("taskId", "title").map { url.queryParameter(it) })
        val list = task.binding.checklistRecycleview
        // Both the adapter count and the laid-out children must reach 2, the existing item plus
        // the new one.
        idleUntil { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        assertEquals(listOf("Drain the pump", "Check the valve"),
            (0 until list.childCount).map { i -> texts(list.getChildAt(i)).first { it.id == R.id.checklist_text_view }.text.toString() })
        // The field is emptied once the item is added.
        assertEquals("", field.text.toString())
    }

    @Test
    fun checklistItemsDueDatePickedFromItsOptionsIsSentAndShown() {
        val task = openBoardTask()
        val more = task.binding.checklistRecycleview.getChildAt(0).findViewById<View>(R.id.more_option)
        scrollTo(task, more)

        tap(more)
        // The item's options open in a popup window, found through the application shadow's latest
        // popup.
        val menu = shadowOf(ApplicationProvider.getApplicationContext<Application>()).latestPopupWindow.contentView
        idleUntil { texts(menu).any { it.text.toString() == task.getString(R.string.due_date) } }
        tap(texts(menu).first { it.text.toString() == task.getString(R.string.due_date) })
        val day = inTenDays()
        tap(datePicked(day).getButton(DialogInterface.BUTTON_POSITIVE))
        idleUntil { ShadowDialog.getLatestDialog() is TimePickerDialog && ShadowDialog.getLatestDialog().isShowing }
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        time.updateTime(9, 15)
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE))

        val url = sent("updateTask").requestUrl!!
        // A checklist item is updated through updateTask under its own id, c-1, and its time goes
        // as ehour and eminute.
        assertEquals(listOf("c-1", "${day[Calendar.YEAR]}", "${day[Calendar.MONTH] + 1}", "${day[Calendar.DAY_OF_MONTH]}", "9", "15"),
            listOf("taskId", "eyear", "emonth", "edate", "ehour", "eminute").map { url.queryParameter(it) })
        val due = { task.binding.checklistRecycleview.getChildAt(0).findViewById<android.widget.TextView>(R.id.due_date_text) }
        idleUntil { due().isShown && due().text.toString() == "Due on the picked day, 5:00 PM" }
        assertEquals(listOf(true, "Due on the picked day, 5:00 PM"), listOf(due().isShown, due().text.toString()))
    }

    @Test
    fun checklistItemDraggedBelowTheNextIsSentInMoveTask() {
        // A second item, c-3, gives the dragged item something to pass.
        moreSubTasks = ",{\"id\":\"c-3\",\"title\":\"Refill the oil\",\"content\":[{\"text\":\"Refill the oil\"}],\"canEdit\":true,\"canComplete\":true}"
        val task = openBoardTask()
        val list = task.binding.checklistRecycleview
        idleUntil { list.childCount == 2 }
        scrollTo(task, list.getChildAt(0))

        // a finger's long press on the first item, then its drag below the second, and its release
        val first = list.getChildAt(0)
        val second = list.getChildAt(1)
        val at = IntArray(2).also { first.getLocationInWindow(it) }
        val x = at[0] + first.width / 2f
        var y = at[1] + first.height / 2f
        val end = IntArray(2).also { second.getLocationInWindow(it) }[1] + second.height + 10f
        val root = first.rootView
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        // The finger is held for 700 ms of looper time, longer than the long-press timeout, so the
        // later moves count as a drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        var time = 700L
        // The finger moves in 10 px steps, 16 ms apart, until it is 10 px below the second row's
        // bottom edge.
        while (y < end) {
            y += 10f
            time += 16
            root.dispatchTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_MOVE, x, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        root.dispatchTouchEvent(MotionEvent.obtain(0, time + 16, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val url = sent("moveTask").requestUrl!!
        assertEquals(listOf("c-1", "2"), listOf("taskId", "position").map { url.queryParameter(it) })
        // After the drop, the adapter holds the two items in swapped order.
        assertEquals(listOf("Refill the oil", "Drain the pump"), task.singleTaskViewModel.adapter.checkListItems.map { it.title })
    }

    @Test
    fun newTasksPickedDueDateAndTypedChecklistItemGoInAddTask() {
        // a group's post, its Add task: the task screen, creating
        val group = rows.openGroup()
        idleUntil { group.groupDetailViewModel.groupDetailPagerAdapter?.getRegisteredFragment(0)?.view != null }
        val posts = (group.groupDetailViewModel.groupDetailPagerAdapter!!.getRegisteredFragment(0) as FeedMainActivity).requireView()
            .findViewById<RecyclerView>(R.id.feed_list_recyclerView)
        // The group's first fragment must show post st-2 at position 0, since its Add task button
        // is taken from that row.
        idleUntil { (posts.adapter as? FeedListAdapter)?.getPosUsingStreamId("st-2") == 0 }
        rows.laidOut(posts).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.feed_add_task).performClick()
        val task = Robolectric.buildActivity(ConnectSingleTaskActivity::class.java, shadowOf(group).nextStartedActivity).also { started.add(it) }.setup().get()
        // A task being created has nothing to load, so a short idle replaces the load wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        task.binding.taskTitleText.setText("Grease the valve")

        scrollTo(task, task.binding.dueDateTimeView)
        tap(task.binding.dueDateTimeView)
        val day = inTenDays()
        tap(datePicked(day).getButton(DialogInterface.BUTTON_POSITIVE))
        scrollTo(task, task.binding.taskChecklistLabel)
        tap(task.binding.taskChecklistLabel)
        task.binding.addChkListText.setText("Check the valve")
        task.binding.addChkListText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idleUntil { task.binding.checklistRecycleview.childCount == 1 }

        // Tapping createView opens a fragment in R.id.content; its private_bg_view is tapped, and
        // then the completed_action menu item sends addTask.
        task.binding.createView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView().findViewById<View>(R.id.private_bg_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(task).clickMenuItem(R.id.completed_action)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        val url = sent("addTask").requestUrl!!
        // When creating, the checklist goes along as a JSON array in checkListJson rather than as
        // separate addTaskCheckListItem calls.
        assertEquals(listOf("${day[Calendar.YEAR]}", "${day[Calendar.MONTH] + 1}", "${day[Calendar.DAY_OF_MONTH]}", "[{\"title\":\"Check the valve\"}]"),
            listOf("eyear", "emonth", "edate", "checkListJson").map { url.queryParameter(it) })
    }
}
