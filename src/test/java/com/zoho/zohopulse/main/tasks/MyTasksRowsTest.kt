/*
 * Opens My tasks the way a user does, from the first row of the boards list inside BaseActivity. A
 * local MockWebServer answers by path: the left menu, an empty board list, one overdue task,
 * completeTask and uploadFiles, with 404 for anything else. openMyTasks returns the loaded
 * activity and its list, where position 0 is the due-date heading and position 1 is the task row.
 * The tests check the row's placement and texts, that ticking it sends completeTask and stays
 * ticked after a rebind, and that a file picked for a new task is listed with its name and size.
 */
package com.zoho.zohopulse.main.tasks

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.laidOut
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.assertApart
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.tasks.listorganizer.ui.BoardListingActivity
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
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * My tasks, opened from the boards list's "My tasks" row (the server stood in on 127.0.0.1), at
 * 1080 x 1920: a task's row and its due-date heading read as a user sees them, and a file attached
 * to a new task from there is listed as its row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = ["retrofit2"])
@LooperMode(LooperMode.Mode.PAUSED)
class MyTasksRowsTest {

    /**
     * JUnit creates a new instance for each test, so each test has its own server.
     */
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // Requests are matched in order, by whether the path contains each string; any path that
        // matches nothing gets a 404.
        PulseStandIn.start(server) { request ->
            when {
                request.path!!.contains("appLeftMenu") -> MockResponse().setBody(
                    "{\"appLeftMenu\":{\"result\":\"success\",\"secondaryTabs\":[{\"name\":\"My tasks\",\"type\":\"MY_TASKS\"}]}}"
                )
                request.path!!.contains("myBoards") -> MockResponse().setBody("{\"myBoards\":{\"result\":\"success\",\"boards\":[]}}")
                // The single task is overdue, which is why the heading above it is expected to
                // read OVERDUE; its due date, board and section are the row's other texts.
                request.path!!.contains("/tasks?") -> MockResponse().setBody(
                    "{\"tasks\":{\"result\":\"success\",\"tasks\":[{\"id\":\"501\",\"streamId\":\"s-5\",\"title\":[{\"text\":\"Replace the seal of pump 4\"}]," +
                        "\"isOverDue\":true,\"formattedDueDate\":\"Mar 3\",\"taskPriority\":{\"colorType\":\"3\"}," +
                        "\"partition\":{\"id\":\"b-1\",\"name\":\"Pump board\"},\"section\":{\"id\":\"sec-1\",\"name\":\"Open\"}}]}}"
                )
                request.path!!.contains("completeTask") -> MockResponse().setBody("{\"completeTask\":{\"result\":\"success\"}}")
                // The upload's reply gives file id fl-1, which the new task stores in addedFileIds
                // once the upload has been handled.
                request.path!!.contains("uploadFiles") -> MockResponse().setBody("{\"uploadFiles\":{\"result\":\"success\",\"uploadedFiles\":[\"fl-1\"]}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    /** The boards list's "My tasks" row tapped: the task list it opens, loaded. */
    private fun openMyTasks(): Pair<MyTaskActivity, RecyclerView> {
        val host = Robolectric.buildActivity(BaseActivity::class.java,
            Intent(app, BaseActivity::class.java).putExtra("fragmentToOpen", BoardListingActivity::class.java.name)).setup().get()
        // BaseActivity's current fragment is cast to BoardListingActivity; the types list is
        // looked up again on every poll.
        val types = { (host.currentFragment as BoardListingActivity).boardsListBinding!!.taskTypesList }
        idleUntil { (types().adapter?.itemCount ?: 0) > 0 }
        // The appLeftMenu reply has one tab of type MY_TASKS, and its row at position 0 is
        // expected to start MyTaskActivity.
        laidOut(types()).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(MyTaskActivity::class.java.name, opened.component!!.className)
        val tasks = Robolectric.buildActivity(MyTaskActivity::class.java, opened).setup().get()
        val list = { tasks.findViewById<RecyclerView>(R.id.mRecyclerMyTasks) }
        // A view holder at position 1 means the heading and the task row have both been bound.
        idleUntil { list().findViewHolderForAdapterPosition(1) != null }
        return tasks to list()
    }

    @Test
    fun overdueTasksRowShowsItsCheckTitleDateAndBoardUnderItsHeadingAndItsCheckCompletesIt() {
        val (tasks, list) = openMyTasks()
        val (first, row) = listOf(0, 1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        val heading = first.findViewById<TextView>(R.id.due_date_name_text)
        // the list as the screen lays it out: in the window with its first rows, the add-task button on neither
        val (shown, places, button) = Triple(rect(list), listOf(first, row).map { rect(it) }, rect(tasks.findViewById(R.id.myfab_main_btn)))
        // Each row must be non-empty and lie inside the list, and the list must fit in the 1080 x
        // 1920 px window (360 x 640 dp at 3 px per dp).
        places.forEach { assertTrue("row at $it in list at $shown", !it.isEmpty && Rect(0, 0, 1080, 1920).contains(shown) && shown.contains(it)) }
        // The add-task button must have a size and must not overlap either row.
        places.forEach { assertFalse("add-task button at $button over row at $it", button.isEmpty || Rect.intersects(button, it)) }
        val (title, date, board, section) = listOf(R.id.task_title, R.id.task_date, R.id.board_name, R.id.section_name).map { row.findViewById<TextView>(it) }
        assertEquals(listOf("OVERDUE", "Replace the seal of pump 4", "Mar 3", "Pump board", "Open"), listOf(heading, title, date, board, section).map { it.text.toString() })
        val check = row.findViewById<View>(R.id.task_check)
        assertReadable(tasks.window.decorView, heading, check, title, row.findViewById(R.id.task_circle), date, board, section)

        check.performClick()

        // Requests are taken in arrival order, and earlier ones such as the task load are skipped
        // until completeTask arrives; each wait is 10 s.
        var sent = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!sent.path!!.contains("completeTask")) sent = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("501", sent.requestUrl!!.queryParameter("taskId"))
    }

    @Test
    fun taskCompletedByItsCheckStaysTickedWhenItsRowIsBoundAgain() {
        val (_, list) = openMyTasks()
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        val title = row.findViewById<TextView>(R.id.task_title)
        row.findViewById<View>(R.id.task_check).performClick()
        // the server's success strikes the title through
        idleUntil { (title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG) != 0 }

        // Rebinding position 1 makes the adapter bind the row again from its data, so the tick
        // must come from the stored completed state, not from the old view.
        list.adapter!!.notifyItemChanged(1)
        val again = laidOut(list).findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(again.findViewById<CheckBox>(R.id.task_check).isChecked)
    }

    @Test
    fun fileAttachedToANewTaskShowsItsRowWithItsNameSizeAndRemoveButton() {
        val (tasks, _) = openMyTasks()
        tasks.findViewById<View>(R.id.myfab_main_btn).performClick()
        // The add button starts ConnectSingleTaskActivity for a result; that intent is used to
        // build the screen.
        val opened = shadowOf(tasks).nextStartedActivityForResult.intent
        assertEquals(ConnectSingleTaskActivity::class.java.name, opened.component!!.className)
        val task = Robolectric.buildActivity(ConnectSingleTaskActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // the attachments row opens the options; "Files" picks a file (going on without wider sign-in scopes)
        task.findViewById<View>(R.id.attachments_view).performClick()
        // The option at position 2 in the attachment list is the Files entry.
        laidOut(task.binding.attachmentOuterLayout.galleryRecView).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.outer_layout).performClick()
        // android.R.id.button2 is the dialog's negative button, which continues without asking for
        // more sign-in scopes.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(task).nextStartedActivityForResult
        val spec = File(task.cacheDir, "seal-spec.txt").apply { writeText("seal 40 mm") }
        // The picked file is delivered as the picker's result, with a file Uri in the app's cache
        // directory.
        shadowOf(task).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(spec)))
        val attachments = task.binding.attachmentsRecyclerview
        // Polling waits for both the listed row and the stored id from the upload reply, so the
        // row is checked only after the upload has been handled.
        idleUntil { attachments.adapter?.itemCount == 1 && task.galleryAdapterList[0].addedFileIds.isNotEmpty() }

        val row = laidOut(attachments).findViewHolderForAdapterPosition(0)!!.itemView
        val (name, size) = listOf(R.id.file_name, R.id.file_size).map { row.findViewById<TextView>(it) }
        // "seal 40 mm" is 10 characters, all ASCII, so the file is 10 bytes and its size reads "10
        // B".
        assertEquals(listOf("seal-spec.txt", "10 B"), listOf(name.text.toString(), size.text.toString()))
        assertApart(rect(attachments), row.findViewById(R.id.iv_file_photo), name, size, row.findViewById(R.id.v_selected))
    }
}
