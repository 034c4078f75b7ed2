/*
 * Robolectric tests that open a board's sections screen by tapping through from a comment's group,
 * with a MockWebServer answering each API call. Responses are chosen by a path substring. The two
 * flags change the answers for board sections and task counts, so a test must set them before
 * openBoard, which triggers those requests. Every sectionTasks request URL is recorded so the
 * filter test can check which query parameters the screen sent.
 */
package com.zoho.zohopulse.main

import android.app.Application
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.laidOut
import com.zoho.zohopulse.PulseStandIn.tapInComment
import com.zoho.zohopulse.PulseStandIn.texts
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.taskBoards.SectionFragment
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.main.tasks.TasksFilterActivity
import okhttp3.HttpUrl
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A board's sections screen, reached as a user reaches it (a group named in a record's comment →
 * its tabs → Boards → the board; the server stood in on 127.0.0.1, as in PulseCommentRowScreensTest),
 * at 1080x1920: the first section's name, count and task row lie inside the window, a tapped row
 * opens its task, and the rename box shows only after Rename.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class BoardSectionsScreenTest {

    private val server = MockWebServer()
    /**
     * When true, the boardSections answer also carries a custom priority field and a tag, which
     * the filter test picks from.
     */
    private var filtersOnBoard = false
    /**
     * The dispatcher appends URLs on the mock server's threads while the test thread reads them,
     * hence a copy-on-write list.
     */
    private val sectionTaskUrls = CopyOnWriteArrayList<HttpUrl>()

    /**
     * The JSON for one task row, whose streamId is the id prefixed with "s-", e.g. task("501",
     * "Replace seal").
     */
    private fun task(id: String, title: String) = "{\"id\":\"$id\",\"streamId\":\"s-$id\",\"title\":\"$title\"}"

    /** Whether the stand-in fails the board's task counts with a server error. */
    private var tasksCountFails = false

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // Branches are tried in order and the first path substring that matches wins; any
        // unmatched path gets a 404.
        PulseStandIn.start(server) { request ->
            when {
                request.path!!.contains("allComments") -> MockResponse().setBody(
                    "{\"allComments\":{\"result\":\"success\",\"privateCommentCount\":0,\"comments\":[" +
                        "{\"id\":\"101\",\"streamId\":\"s-9\",\"commentType\":\"COMMENT\",\"isApproved\":true,\"canTranslate\":false,\"isTranslateDetected\":false," +
                        "\"content\":[{\"partitionId\":\"g-1\",\"name\":\"Plant crew\"}],\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"2002\",\"name\":\"Asha\"}}]}}"
                )
                request.path!!.contains("infoAboutPartition") -> MockResponse().setBody("{\"infoAboutPartition\":{\"result\":\"success\",\"isAdmin\":false}}")
                request.path!!.contains("getGroupTabs") -> MockResponse().setBody(
                    "{\"getGroupTabs\":{\"result\":\"success\",\"tabs\":[{\"appname\":\"EVENTS\",\"name\":\"Events\",\"status\":\"ACTIVE\"}," +
                        "{\"appname\":\"TASK\",\"name\":\"Tasks\",\"status\":\"ACTIVE\",\"boardList\":[{\"id\":\"b-1\",\"name\":\"Pump board\"}]}]}}"
                )
                request.path!!.contains("groupMembers") -> MockResponse().setBody("{\"groupMembers\":{\"result\":\"success\",\"usersDetails\":[]}}")
                request.path!!.contains("partitionStreams") -> MockResponse().setBody(
                    "{\"partitionStreams\":{\"result\":\"success\",\"partition\":{\"id\":\"g-1\",\"name\":\"Plant crew\",\"type\":\"GROUP\"},\"streams\":[]}}"
                )
                // When the flag is set, the inserted text closes customPriority and board with
                // "}}", so "tags" sits beside "board" and "sections" rather than inside board.
                // Otherwise "}," just closes board.
                request.path!!.contains("boardSections") -> MockResponse().setBody(
                    "{\"boardSections\":{\"result\":\"success\",\"board\":{\"id\":\"b-1\",\"name\":\"Pump board\",\"permissionInfo\":{\"canCreateSection\":true}" +
                        (if (filtersOnBoard) ",\"customPriority\":{\"id\":\"f-1\",\"options\":[{\"id\":\"p-1\",\"name\":\"High\"}]}},\"tags\":[{\"id\":\"t-1\",\"name\":\"Leak\"}]," else "},") +
                        "\"sections\":[{\"id\":\"sec-1\",\"name\":\"Open\"},{\"id\":\"sec-2\",\"name\":\"In progress\"},{\"id\":\"sec-3\",\"name\":\"Done\"}]}}"
                )
                // Counts are sec-1 → 2 and sec-2 → 1, with no entry for sec-3. When
                // tasksCountFails is set, the body is replaced by a bare HTTP 500.
                request.path!!.contains("boardTasksCount") -> if (tasksCountFails) MockResponse().setResponseCode(500) else MockResponse().setBody(
                    "{\"boardTasksCount\":{\"result\":\"success\",\"sections\":[{\"id\":\"sec-1\",\"count\":2},{\"id\":\"sec-2\",\"count\":1}]}}"
                )
                // The URL is recorded before the body is built, so every sectionTasks call is
                // logged whatever its sectionId. The sectionId selects the rows: sec-1 gives two
                // tasks, sec-2 gives one, and anything else gives an empty array.
                request.path!!.contains("sectionTasks") -> MockResponse().also { sectionTaskUrls.add(request.requestUrl!!) }.setBody(
                    "{\"sectionTasks\":{\"result\":\"success\",\"tasks\":[" + when (request.requestUrl!!.queryParameter("sectionId")) {
                        "sec-1" -> task("501", "Replace seal") + "," + task("502", "Check valve")
                        "sec-2" -> task("503", "Order gaskets")
                        else -> ""
                    } + "]}}"
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    /** The comment's group opened, its tabs button tapped, the Boards row's board tapped: the board's screen (opened with the network down when [offline]). */
    private fun openBoard(offline: Boolean = false): BoardSectionsActivity {
        // Starts from the comment mentioning the group and takes the activity that the tap
        // launched.
        val host = tapInComment("@Plant crew")
        val group = Robolectric.buildActivity(GroupDetailTabActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The tabs popup is opened only once the tabs answer, including the TASK tab with its
        // boardList, has reached the view model.
        idleUntil { group.groupDetailViewModel.groupTabsModel.value?.tabs.orEmpty().any { it.appname == "TASK" } }
        group.groupDetailTabBinding.tabs.performClick()
        val options = laidOut(group.groupDetailViewModel.tabsPopupWindow!!.contentView.findViewById(R.id.options_list))
        // Walks every adapter position for the row whose texts include the Boards label. first
        // throws if no row matches, and the non-null assertion needs the list laid out so each
        // holder exists.
        val row = (0 until options.adapter!!.itemCount).map { options.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { texts(it).any { text -> text.text.toString() == group.getString(R.string.boards) } }
        row.findViewById<View>(R.id.outer_layout).performClick()
        // Position 0 of the expanded sub-list is the only board in the tabs answer, b-1 "Pump
        // board".
        laidOut(row.findViewById<RecyclerView>(R.id.sub_list)).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.outer_layout).performClick()
        // Network capabilities are emptied after the tap but before the board activity is built,
        // so the board screen starts up with no usable network.
        if (offline) {
            val connectivity = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        }
        return Robolectric.buildActivity(BoardSectionsActivity::class.java, shadowOf(group).nextStartedActivity).setup().get()
    }

    /** The view's rectangle on the window, asserted to be shown, to have a height and to lie inside the 1080x1920 window. */
    private fun inWindow(view: View): Rect = rect(view).also {
        // At w360dp-h640dp and xxhdpi (3x), the window is 360×3 by 640×3 = 1080x1920. The failure
        // message names the view's resource entry, so the view must have an id.
        assertTrue("${view.resources.getResourceEntryName(view.id)} at $it", view.isShown && it.height() > 0 && Rect(0, 0, 1080, 1920).contains(it))
    }

    @Test
    fun boardShowsItsFirstSectionAndTaskRowWhichOpensTheTaskAndRenameShowsTheRenameBox() {
        val board = openBoard()
        // Looked up afresh on each call because the sec-1 fragment may not exist yet; the lambda
        // yields null until it does.
        val section = { board.supportFragmentManager.fragments.filterIsInstance<SectionFragment>().firstOrNull { it.sectionId == "sec-1" }?.view }
        val tasks = { section()?.findViewById<RecyclerView>(R.id.tasks_list) }
        // Waits until the list holds sec-1's two tasks and the count label is visible. The
        // following idle then drains any work still posted to the main looper.
        idleUntil { (tasks()?.adapter?.itemCount ?: 0) == 2 && section()!!.findViewById<View>(R.id.task_count).isShown }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Open", section()!!.findViewById<TextView>(R.id.section_name).text.toString())
        assertEquals("2", section()!!.findViewById<TextView>(R.id.task_count).text.toString())
        val row = tasks()!!.findViewHolderForAdapterPosition(0)!!.itemView
        val title = row.findViewById<TextView>(R.id.task_title)
        assertEquals("Replace seal", title.text.toString())
        listOf(R.id.section_name, R.id.task_count).forEach { inWindow(section()!!.findViewById(it)) }
        // The first task's title must lie within the list's own on-screen rectangle as well as
        // inside the window.
        assertTrue(inWindow(tasks()!!).contains(inWindow(title)))
        val fab = inWindow(board.findViewById(R.id.myfab_main_btn))
        // 540 is half of 1080: the button must be narrower than half the width, start right of
        // centre, and begin below y=1500 of 1920.
        assertTrue("add-task button at the bottom end: $fab", fab.width() < 540 && fab.left > 540 && fab.top > 1500)
        // The rename box stays hidden until Rename is chosen.
        assertEquals(View.GONE, section()!!.findViewById<View>(R.id.section_title_edit_layout).visibility)

        row.performClick()
        // nextStartedActivity consumes the intent the row tap started; the first row is task 501.
        val opened = shadowOf(board).nextStartedActivity
        assertEquals(ConnectSingleTaskActivity::class.java.name, opened.component!!.className)
        assertEquals("501", opened.getStringExtra("taskId"))

        // Rename lives in the section's options menu, so the menu is opened before tapping it.
        section()!!.findViewById<View>(R.id.section_options_image).performClick()
        section()!!.findViewById<View>(R.id.rename_section).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The edit box starts filled with the section's current name.
        assertEquals("Open", section()!!.findViewById<EditText>(R.id.section_edit_title).text.toString())
        inWindow(section()!!.findViewById(R.id.section_edit_title))
    }

    @Test
    fun boardOpenedOfflineStaysOnItsSectionViewWhenAnotherViewIsPicked() {
        val board = openBoard(offline = true)
        shadowOf(Looper.getMainLooper()).idle()

        // Position 1 of the views popup is expected to be the priority view, and the texts check
        // below confirms it.
        shadowOf(board).clickMenuItem(R.id.view_menu)
        val views = laidOut(board.popupWindow.contentView.findViewById(R.id.options_list))
        val priority = views.findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(texts(priority).any { it.text.toString() == board.getString(R.string.priority_view) })
        priority.findViewById<View>(R.id.outer_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The search hint still reads as the section search and the popup is closed, showing the
        // view stayed on sections while offline.
        assertEquals(board.getString(R.string.search_section), board.findViewById<EditText>(R.id.search_edit_text).hint.toString())
        assertTrue(!board.popupWindow.isShowing)
    }

    @Test
    fun boardWhoseTaskCountsFailSaysSoInsteadOfLoadingOn() {
        // Set before openBoard so the board's count request gets the 500.
        tasksCountFails = true
        val board = openBoard()

        idleUntil { board.noSectionLayout.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, board.noSectionLayout.visibility)
        // The failure is shown as the generic unknown-error message in the no-sections layout.
        assertEquals(board.getString(R.string.unknown_error), board.noSectionsMsg.text.toString())
    }

    @Test
    fun filteringByACustomPriorityAndATagAsksForTheSectionsTasksWithBoth() {
        // Set before openBoard so the boardSections answer includes priority f-1/p-1 and tag t-1.
        filtersOnBoard = true
        val board = openBoard()
        // Waits for the initial unfiltered task request, so a later request carrying customFields
        // can only come from the filter.
        idleUntil { board.supportFragmentManager.fragments.filterIsInstance<SectionFragment>().any { it.sectionId == "sec-1" } && sectionTaskUrls.isNotEmpty() }
        shadowOf(board).clickMenuItem(R.id.filter_menu)
        val started = shadowOf(board).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(TasksFilterActivity::class.java, started.intent).setup().get()
        val groups = filter.findViewById<ListView>(R.id.filter_options_list)
        val options = filter.findViewById<RecyclerView>(R.id.single_option_list)
        // For each pair, the label picks the filter group and the option text picks the row inside
        // it: High under priority, Leak under tags.
        for ((group, option) in listOf(R.string.priority to "High", R.string.tags to "Leak")) {
            // The list adapter's items are compared directly with the label strings.
            val at = (0 until groups.adapter.count).first { groups.adapter.getItem(it) == filter.getString(group) }
            // A fresh item view from getView is passed so the click handler has a row to act on.
            groups.performItemClick(groups.adapter.getView(at, null, groups), at, at.toLong())
            val row = (0 until laidOut(options).adapter!!.itemCount).map { options.findViewHolderForAdapterPosition(it)!!.itemView }
                .first { texts(it).any { text -> text.text.toString() == option } }
            row.findViewById<View>(R.id.option_text).performClick()
        }
        filter.findViewById<View>(R.id.positive_btn).performClick()
        // Hands the filter's result code and intent back to the board as if the filter screen had
        // finished.
        shadowOf(board).receiveResult(started.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        idleUntil { sectionTaskUrls.any { it.queryParameter("customFields") != null } }

        // The latest filtered request is checked, since the screen may ask again for other
        // sections.
        val asked = sectionTaskUrls.last { it.queryParameter("customFields") != null }
        // The priority filter is encoded as a JSON list of field id with chosen option ids, e.g.
        // f-1 with [p-1]. Tags go as a plain id, t-1.
        assertEquals("[{\"fieldId\":\"f-1\",\"optionIds\":[\"p-1\"]}]", asked.queryParameter("customFields"))
        assertEquals("t-1", asked.queryParameter("tags"))
    }
}
