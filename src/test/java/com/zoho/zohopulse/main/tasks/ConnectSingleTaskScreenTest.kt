/*
 * Drives the task detail screen from the same entry points the comment-row tests use, with their
 * server and helpers, and checks what a user sees and what is sent. setUp runs those tests' setUp,
 * then wraps the server's dispatcher: it answers singleStream for stream s-5, boardSections and
 * deleteTask itself, and passes every other request to the dispatcher it replaced. Individual
 * tests wrap it once more to change or fail one call. The helpers find a request by API name
 * (sent), check whether a view is really on screen (reachable), lay out a popup list and return a
 * row (popupRow), and open a loaded board task (openBoardTask).
 */
package com.zoho.zohopulse.main.tasks

import android.app.Application
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.HorizontalScrollView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.texts
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.FeedListAdapter
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fragment.PulseCommentRowScreensTest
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The task screen at 1080x1920, reached as the comment rows' tests reach it (a board named in a
 * record's comment, its section's task row; a group named in a comment, its post's Add task) with
 * their stand-in server and helpers, the server here also
 * answering with a task that has all its fields and a board with its members.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi",
    shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class, PulseCommentRowScreensTest.ShadowFocusableWebView::class],
    instrumentedPackages = ["retrofit2", "androidx.webkit"])
/**
 * With a paused looper, nothing posted to the main thread runs until the test idles it. This is
 * why the steps below idle, or poll with idleUntil, after each click.
 */
@LooperMode(LooperMode.Mode.PAUSED)
class ConnectSingleTaskScreenTest {

    /**
     * The comment-row test class is used as a helper object; its setUp and tearDown are called by
     * hand, and its server, host activity and helpers are shared with this class.
     */
    private val rows = PulseCommentRowScreensTest()
    /**
     * Set in setUp from rows.server, since that server only exists after rows.setUp has run.
     */
    private lateinit var server: MockWebServer

    /**
     * The singleStream reply for task 501. The values the tests rely on are the status options
     * ts-1 Open and ts-2 In progress, the tag colorCode 1 (matched to key "1" in the saved
     * colours), and the text "canEdit":true, which the timer test rewrites to insert extra fields.
     */
    private val task = "{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"s-5\",\"type\":\"TASK\",\"task\":{\"id\":\"501\",\"streamId\":\"s-5\"," +
        "\"title\":[{\"text\":\"Replace seal\"}],\"canEdit\":true,\"canDelete\":true,\"isPrivate\":false,\"formattedDueDateTime\":\"Dec 20, 5:00 PM\"," +
        "\"taskStatus\":{\"id\":\"ts-1\",\"name\":\"Open\"},\"taskPriority\":{\"id\":\"tp-1\",\"name\":\"High\"}," +
        "\"customStatus\":{\"id\":\"cs-1\",\"name\":\"Status\",\"type\":\"STATUS\",\"options\":[{\"id\":\"ts-1\",\"name\":\"Open\"},{\"id\":\"ts-2\",\"name\":\"In progress\"}]}," +
        "\"assignees\":[{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}],\"subTasks\":[{\"id\":\"c-1\",\"title\":\"Drain the pump\",\"content\":[{\"text\":\"Drain the pump\"}],\"canComplete\":true}]," +
        "\"tags\":[{\"id\":\"tg-1\",\"name\":\"gasket\",\"colorCode\":1}],\"partition\":{\"id\":\"b-1\",\"name\":\"Pump board\"},\"section\":{\"id\":\"sec-1\",\"name\":\"Open\"}}}}}"

    @Before
    fun setUp() {
        // This must come first: it creates and starts the server and sets up the app that the rest
        // of setUp uses.
        rows.setUp()
        // the scope's colours, as the SDK keeps them after sign-in (tags and statuses are drawn in them)
        PreferenceUtils.saveToPreference(PulseConstants.SHARED_PREFS_USERSCOPE_COLOR_CODES, "{\"1\":\"1565C0\",\"2\":\"43A047\"}")
        server = rows.server
        // The dispatcher installed by rows.setUp is kept, so any request not matched below is
        // still answered as the comment-row tests expect.
        val stand = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // Reading a Buffer consumes it, so the body is read from a clone. The recorded
                // request keeps its body for the fallback dispatcher and any later reads.
                request.path!!.contains("singleStream") && request.body.clone().readUtf8().contains("streamId=s-5") -> MockResponse().setBody(task)
                // the board's sections with its members, among whom the task's assignees are kept
                request.path!!.contains("boardSections") -> MockResponse().setBody("{\"boardSections\":{\"result\":\"success\",\"board\":{\"id\":\"b-1\",\"name\":\"Pump board\"}," +
                    "\"members\":[{\"id\":\"u-2\",\"zuid\":\"3003\",\"name\":\"Ravi\"}],\"sections\":[{\"id\":\"sec-1\",\"name\":\"Open\"},{\"id\":\"sec-2\",\"name\":\"Done\"}]}}")
                // Only the success body is given; the failed-delete test replaces this answer with
                // a 500.
                request.path!!.contains("deleteTask") -> MockResponse().setBody("{\"deleteTask\":{\"result\":\"success\"}}")
                else -> stand.dispatch(request)
            }
        }
    }

    @After
    fun tearDown() = rows.tearDown()

    /**
     * Takes recorded requests in arrival order and discards them until one's path contains api.
     * Each wait is 10 s, and a timeout fails at !!. Discarded requests are gone, so a later call
     * to sent can only find requests that arrived afterwards.
     */
    private fun sent(api: String): RecordedRequest {
        var request = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!request.path!!.contains(api)) request = server.takeRequest(10, TimeUnit.SECONDS)!!
        return request
    }

    /** A view the user can read: shown, with a size, inside the window or inside a scrolling parent that is. */
    private fun reachable(view: View): Boolean {
        // A view that is hidden, or has zero width or height, is never counted as reachable,
        // whatever its position.
        if (!view.isShown || view.width == 0 || view.height == 0) return false
        var parent = view.parent
        while (parent is View) {
            // The first scrolling ancestor ends the walk: the view counts as reachable if that
            // container is, because the user can scroll to it. Only views with no such ancestor
            // are checked against the window bounds.
            if (parent is NestedScrollView || parent is RecyclerView || parent is HorizontalScrollView) return reachable(parent)
            parent = parent.parent
        }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // The window is 1080 x 1920 px because the qualifiers set 360 x 640 dp at xxhdpi, which is
        // 3 px per dp. For example, a 200 px tall view at y = 1800 ends at 2000 > 1920, so it
        // fails.
        return at[0] >= 0 && at[1] >= 0 && at[0] + view.width <= 1080 && at[1] + view.height <= 1920
    }

    private fun popupRow(task: ConnectSingleTaskActivity, text: String): View {
        // popupWindow is read from the screen's view model, so this only works after a click has
        // shown the popup.
        val list = task.singleTaskViewModel.popupWindow.contentView.findViewById<RecyclerView>(R.id.options_list)
        // The popup's list is not laid out by a window during the test. It is measured at exactly
        // 1080 wide and at most 1920 tall, then laid out by hand; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        // The first row holding a text equal to text is chosen, and its outer_layout child is
        // returned for the tests to click. first throws if no row matches.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { row -> texts(row).any { it.text.toString() == text } }.findViewById(R.id.outer_layout)
    }

    /** The board named in a comment, its section's task row tapped: the task screen, loaded. */
    private fun openBoardTask(): ConnectSingleTaskActivity {
        // The comment's mention carries partitionId b-1, so tapping "@Pump board" starts the board
        // screen; its intent is taken from the host activity that the comment list lives in.
        rows.showList(rows.comment("\"isApproved\":true", "{\"partitionId\":\"b-1\",\"name\":\"Pump board\",\"type\":\"PROJECT\"}"))
        rows.tapSpan("@Pump board")
        val board = Robolectric.buildActivity(BoardSectionsActivity::class.java, shadowOf(rows.host).nextStartedActivity).setup().get()
        // The list is looked up again on every poll, because it may not exist until the board's
        // content has loaded.
        val tasks = { board.window.decorView.findViewById<RecyclerView>(R.id.tasks_list) }
        idleUntil { (tasks()?.adapter?.itemCount ?: 0) > 0 }
        // The first task row of the board's sections opens the task screen; its intent is taken
        // from the board activity.
        rows.laidOut(tasks()).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val task = Robolectric.buildActivity(ConnectSingleTaskActivity::class.java, shadowOf(board).nextStartedActivity).setup().get()
        // The screen is treated as loaded only when its spinner is hidden and both the checklist
        // and the tags lists have rows, which are filled from the singleStream reply.
        idleUntil { !task.binding.taskLoading.isShown && task.binding.checklistRecycleview.childCount > 0 && task.binding.tagsRecycleview.childCount > 0 }
        return task
    }

    @Test
    fun boardTaskRowShowsTheTasksFieldsAndItsToolbarInTheWindow() {
        val task = openBoardTask()

        // Only texts that pass reachable are kept, so a value that is present but off screen or
        // zero-sized makes this fail. The message prints what was found.
        val shown = texts(task.window.decorView).filter { reachable(it) }.map { it.text.toString() }
        assertTrue(shown.toString(), shown.containsAll(listOf("Replace seal", "Open", "High", "Dec 20, 5:00 PM", "Ravi", "Drain the pump", "gasket")))
        assertTrue(task.binding.checklistRecycleview.height > 0)
        val toolbar = IntArray(2).also { task.binding.toolBar.getLocationInWindow(it) }
        // Comparing two lists means one failure message shows both whether the toolbar is inside
        // the window and what its title reads.
        assertEquals(listOf(true, "Task"), listOf(toolbar[1] >= 0 && toolbar[1] + task.binding.toolBar.height <= 1920 && task.binding.toolBar.height > 0, task.binding.toolbarTitle.text.toString()))
    }

    @Test
    fun runningTimeLogTurnsTheHourToOneHourNoMinutes() {
        // the user's time log on the task was started 59 min 57 s before the server answers
        val stand = server.dispatcher
        // The reply is built when the request arrives, so the start time is 59 min 57 s (3597 s)
        // before the server answers, whenever that is.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.contains("singleStream") && request.body.clone().readUtf8().contains("streamId=s-5")) {
                    val started = System.currentTimeMillis() - (59 * 60 + 57) * 1000L
                    // The class's task JSON is rewritten by inserting canFileTimeSheet and
                    // timeSheetStartTime just before "canEdit":true.
                    MockResponse().setBody(this@ConnectSingleTaskScreenTest.task.replace("\"canEdit\":true", "\"canFileTimeSheet\":true,\"timeSheetStartTime\":$started,\"canEdit\":true"))
                } else stand.dispatch(request)
        }
        val task = openBoardTask()
        val timer = task.binding.taskTimerText

        // it counts on second by second, past the hour
        idleUntil { timer.text.startsWith("01:") }
        val shown = timer.text.toString()
        // The text is copied before pauseTimer, so the assertion reads the value that was shown
        // when the hour turned.
        timer.pauseTimer()

        assertEquals(listOf(View.VISIBLE, "01:00"), listOf(timer.visibility, shown.take(5)))
    }

    @Test
    fun statusPopupsChoiceIsSentAsTheTasksStatus() {
        val task = openBoardTask()

        task.binding.statusActionText.performClick()
        // The status popup lists customStatus's options; choosing "In progress" is expected to
        // send its id ts-2 with isCustom=true.
        popupRow(task, "In progress").performClick()

        val url = sent("updateTask").requestUrl!!
        assertEquals(listOf("501", "ts-2", "true"), listOf("taskId", "status", "isCustom").map { url.queryParameter(it) })
        // The label is only checked after polling, because it changes once the update has been
        // handled.
        idleUntil { task.binding.statusActionText.text.toString() == "In progress" }
        assertEquals("In progress", task.binding.statusActionText.text.toString())
    }

    @Test
    fun changedTitleIsSentAsUpdateTask() {
        val task = openBoardTask()
        val title = task.binding.taskTitleText
        assertTrue(reachable(title))

        // The title is focused first, then the editor's Done action is sent; that action is what
        // the test expects to trigger the updateTask call with the new title.
        title.requestFocus()
        title.setText("Replace seal and gasket")
        title.onEditorAction(EditorInfo.IME_ACTION_DONE)

        val url = sent("updateTask").requestUrl!!
        assertEquals(listOf("501", "Replace seal and gasket"), listOf("taskId", "title").map { url.queryParameter(it) })
    }

    @Test
    fun deleteSendsDeleteTaskAfterItsDialog() {
        val task = openBoardTask()
        assertTrue(reachable(task.binding.moreImg))

        // Deleting takes three steps in order: the more button opens the popup, the Delete row
        // opens a confirmation, and the positive button confirms it.
        task.binding.moreImg.performClick()
        popupRow(task, task.getString(R.string.delete)).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the work posted by the confirmation, which sends the deleteTask call.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("501", sent("deleteTask").requestUrl!!.queryParameter("taskId"))
        // The activity is expected to finish only after the success reply has been handled.
        idleUntil { task.isFinishing }
        assertTrue(task.isFinishing)
    }

    @Test
    fun failedDeleteTakesItsProgressDialogDownAndKeepsTheTask() {
        // the server fails the delete call
        val stand = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.contains("deleteTask")) MockResponse().setResponseCode(500) else stand.dispatch(request)
        }
        val task = openBoardTask()

        task.binding.moreImg.performClick()
        popupRow(task, task.getString(R.string.delete)).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Read right after idling, while the progress dialog shown for the delete is the latest
        // dialog.
        val deleting = ShadowDialog.getLatestDialog() as ProgressDialog
        assertEquals("501", sent("deleteTask").requestUrl!!.queryParameter("taskId"))
        idleUntil { !deleting.isShowing }

        // Both must be false: the progress dialog is gone and the screen stays open after the
        // failure.
        assertEquals(listOf(false, false), listOf(deleting.isShowing, task.isFinishing))
    }

    @Test
    fun failedSaveOfANewTaskTakesItsLoadingDown() {
        // the server fails the add call
        val stand = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.contains("addTask?")) MockResponse().setResponseCode(500) else stand.dispatch(request)
        }
        // The group is opened through the comment-row helpers; its first pager page holds the
        // group's posts.
        val group = rows.openGroup()
        idleUntil { group.groupDetailViewModel.groupDetailPagerAdapter?.getRegisteredFragment(0)?.view != null }
        val posts = (group.groupDetailViewModel.groupDetailPagerAdapter!!.getRegisteredFragment(0) as FeedMainActivity).requireView()
            .findViewById<RecyclerView>(R.id.feed_list_recyclerView)
        // The list is only used once stream st-2 sits at position 0, so the row clicked is that
        // post's row.
        idleUntil { (posts.adapter as? FeedListAdapter)?.getPosUsingStreamId("st-2") == 0 }
        rows.laidOut(posts).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.feed_add_task).performClick()
        // Without a task id, the screen opens from the post's Add task as a new task.
        val task = Robolectric.buildActivity(ConnectSingleTaskActivity::class.java, shadowOf(group).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        task.binding.taskTitleText.setText("Grease the valve")
        // Each step idles so its result exists before the next one: createView puts a fragment
        // into R.id.content, that fragment's private_bg_view is tapped, and the completed_action
        // menu item saves.
        task.binding.createView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView().findViewById<View>(R.id.private_bg_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(task).clickMenuItem(R.id.completed_action)
        // The 200 ms advance also runs work posted with a delay, which is when the add call is
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The test waits for the failed add request before checking that the loading indicator
        // goes away.
        sent("addTask?")
        idleUntil { !task.binding.addTaskLoading.isShown }

        // After the failure the typed title is still in the field, and the loading indicator is
        // hidden.
        assertEquals(listOf(false, "Grease the valve"), listOf(task.binding.addTaskLoading.isShown, task.binding.taskTitleText.text.toString()))
    }

    @Test
    fun groupPostsAddTaskSendsTheTypedTitleOnSave() {
        val group = rows.openGroup()
        idleUntil { group.groupDetailViewModel.groupDetailPagerAdapter?.getRegisteredFragment(0)?.view != null }
        val posts = (group.groupDetailViewModel.groupDetailPagerAdapter!!.getRegisteredFragment(0) as FeedMainActivity).requireView()
            .findViewById<RecyclerView>(R.id.feed_list_recyclerView)
        idleUntil { (posts.adapter as? FeedListAdapter)?.getPosUsingStreamId("st-2") == 0 }
        rows.laidOut(posts).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.feed_add_task).performClick()
        val task = Robolectric.buildActivity(ConnectSingleTaskActivity::class.java, shadowOf(group).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The new-task screen's title field, toolbar and create button must all be on screen
        // before any input is typed.
        assertTrue(reachable(task.binding.taskTitleText) && reachable(task.binding.toolBar) && reachable(task.binding.createView))

        task.binding.taskTitleText.setText("Grease the valve")
        task.binding.createView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        task.supportFragmentManager.findFragmentById(R.id.content)!!.requireView().findViewById<View>(R.id.private_bg_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(task).clickMenuItem(R.id.completed_action)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        val url = sent("addTask").requestUrl!!
        // The new task is tied to the post through streamId st-2, and the typed text is sent as
        // title.
        assertEquals(listOf("st-2", "Grease the valve"), listOf("streamId", "title").map { url.queryParameter(it) })
    }
}
