/*
 * Opens the boards list the way the app does, by starting BaseActivity with BoardListingActivity's
 * class name as fragmentToOpen, against a MockWebServer that answers by path. setUp installs
 * RetrofitOnMainLooper and routes appLeftMenu, myBoards and myFavourites to fixed JSON, with 404
 * for anything else. It also allows board creation in preferences. The first test checks both
 * board rows and the new-board button through assertReadable, then checks that tapping the second
 * row launches BoardSectionsActivity with id 7002. The second test swaps in a dispatcher that
 * drops the boards call and checks that the task-type tab still shows.
 */
package com.zoho.zohopulse.main.tasks.listorganizer

import android.app.Application
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.FingerTap
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.BoardSectionsActivity
import com.zoho.zohopulse.main.tasks.listorganizer.ui.BoardListingActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The boards list, opened as the program opens it (BaseActivity with the list as its
 * screen; the server stood in on 127.0.0.1), at 1080x1920: the boards and the new-board button lie
 * inside the window, and a finger on a board opens it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["retrofit2"], qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
class BoardsListScreenTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh server.
     */
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        PulseStandIn.start(server) { request ->
            when {
                // Paths are matched with contains, so query strings don't matter, and the first
                // branch that matches wins.
                request.path!!.contains("appLeftMenu") -> MockResponse().setBody(
                    "{\"appLeftMenu\":{\"result\":\"success\",\"secondaryTabs\":[{\"name\":\"My tasks\",\"type\":\"MY_TASKS\"}]}}"
                )
                // board ids are numbers, as the list's stable ids read them
                request.path!!.contains("myBoards") -> MockResponse().setBody(
                    "{\"myBoards\":{\"result\":\"success\",\"boards\":[{\"id\":\"7001\",\"name\":\"Pump board\"},{\"id\":\"7002\",\"name\":\"Valve board\"}]}}"
                )
                // Favourites are empty, so the list holds only the two boards, which the
                // childCount == 2 wait relies on.
                request.path!!.contains("myFavourites") -> MockResponse().setBody("{\"myFavourites\":{\"result\":\"success\",\"favourites\":[]}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
        // commit stores the flag before returning, so it is already set when the screen is built.
        app.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(PreferenceConstants.SHARED_PREFS_CAN_CREATE_BOARD, true).commit()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun boardsAndNewBoardButtonLieInTheWindowAndAFingerOnABoardOpensIt() {
        // visible() attaches the window, so rows get laid out and isShown can become true.
        val screen = Robolectric.buildActivity(BaseActivity::class.java,
            Intent(app, BaseActivity::class.java).putExtra("fragmentToOpen", BoardListingActivity::class.java.name)).setup().visible()
        val host = screen.get()
        val boards = (host.currentFragment as BoardListingActivity).boardsListBinding!!
        idleUntil { boards.taskBoardsList.childCount == 2 && boards.createBoard.isShown }

        val rows = listOf(boards.taskBoardsList.getChildAt(0), boards.taskBoardsList.getChildAt(1))
        assertEquals(listOf("Pump board", "Valve board"), rows.map { it.findViewById<TextView>(R.id.item_name).text.toString() })
        // The decor view is the frame within which the button and both rows are checked.
        assertReadable(host.window.decorView, boards.createBoard, rows[0], rows[1])

        FingerTap.tap(host, rows[1])
        val opened = shadowOf(host).nextStartedActivity
        // Class and extra are compared as one pair, so a failure shows both. If nothing was
        // started, ?. yields nulls and the assert fails instead of throwing. "7002" is the second
        // board's id.
        assertEquals(BoardSectionsActivity::class.java.name to "7002", opened?.component?.className to opened?.getStringExtra("id"))
        screen.destroy()
    }

    @Test
    fun taskMenuShowsWhenTheBoardsCallFailsAfterTheMenuArrived() {
        // These are the answers set in setUp, kept for every request except myBoards.
        val answers = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (!request.path!!.contains("myBoards")) return answers.dispatch(request)
                Thread.sleep(500) // the menu is in first; then the boards call drops
                // DISCONNECT_AFTER_REQUEST closes the socket after reading the request, so the
                // client gets an I/O failure and no response.
                return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
            }
        }
        val screen = Robolectric.buildActivity(BaseActivity::class.java,
            Intent(app, BaseActivity::class.java).putExtra("fragmentToOpen", BoardListingActivity::class.java.name)).setup().visible()
        val boards = (screen.get().currentFragment as BoardListingActivity).boardsListBinding!!
        // The single secondary tab in the appLeftMenu answer gives exactly one row.
        idleUntil { boards.taskTypesList.childCount == 1 }

        // Every tab's name is read, so an extra tab would make the equality below fail.
        val tabs = (0 until boards.taskTypesList.childCount).map { boards.taskTypesList.getChildAt(it).findViewById<TextView>(R.id.item_name).text.toString() }
        assertEquals(listOf("My tasks"), tabs)
        screen.destroy()
    }
}
