/*
 * Robolectric tests of CommentActivity opened for file f-1, backed by a MockWebServer on
 * 127.0.0.1. The dispatcher and the tests share the comments list: sending appends to it, and the
 * next fileComments fetch returns everything in it. The activity is built without visible(), so no
 * frame lays it out. laidOut and shown measure the tree at 1080x1920 before reading view holders
 * or positions. idleUntil lets the main looper and the server's thread take turns until a
 * condition holds.
 */
package com.zoho.zohopulse.files.comment

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetAddress
import java.time.Duration

/**
 * A file's comments screen, opened as a file row's Comments option opens it (the server stood in
 * on 127.0.0.1): its comments are listed, a typed comment is sent and shows, and the attach button
 * opens the grid of camera, photo and folder tiles above the comment bar.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class FileCommentsScreenTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own server and its own
     * one-comment list.
     */
    private val server = MockWebServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Holds the JSON of every comment the server will list. It starts with c-1, and addFileComment
     * appends to it.
     */
    private val comments = mutableListOf(comment("c-1", "Pump manual checked", "Ravi"))

    /**
     * Builds one comment's JSON. The message is spliced in unescaped, so the typed text must not
     * contain quotes.
     */
    private fun comment(id: String, message: String, name: String) =
        "{\"commentId\":\"$id\",\"message\":\"$message\",\"date\":\"Today\",\"userDetails\":{\"id\":\"3003\",\"name\":\"$name\"}}"

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // Only fileId f-1 is answered, which is the id that open() puts in the intent.
                request.path!!.contains("/fileComments?") && request.requestUrl!!.queryParameter("fileId") == "f-1" ->
                    MockResponse().setBody("{\"fileComments\":{\"result\":\"success\",\"files\":[${comments.joinToString(",")}]}}")
                request.path!!.contains("/addFileComment?") && request.requestUrl!!.queryParameter("fileId") == "f-1" -> {
                    // The new comment's message is the comment query parameter, so the list shows
                    // exactly what was typed. Its id is always c-2.
                    comments.add(comment("c-2", request.requestUrl!!.queryParameter("comment")!!, "Asha"))
                    MockResponse().setBody("{\"addFileComment\":{\"result\":\"success\"}}")
                }
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 lets the system choose a free port, and server.url reports the port actually
        // used.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "scope-1"
        // This must follow start(), because url() needs the bound port. Every API call now goes to
        // the mock server.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        // The active network is given the INTERNET capability, as a connected device reports it.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Runs up to 100 rounds of 20 ms of looper time plus a 50 ms real sleep for the server's
     * thread. On timeout it returns silently, so the assertion that follows reports the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /**
     * Measures exactly at 1080x1920 and lays out at the origin, standing in for the frame an
     * activity that is never visible never gets.
     */
    private fun laidOut(view: View): View {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        return view
    }

    private fun open(): CommentActivity =
        Robolectric.buildActivity(CommentActivity::class.java, Intent(app, CommentActivity::class.java).putExtra("fileId", "f-1")).setup().get()

    /**
     * Lays out the whole tree, then reads feed_text at each adapter position in order. !! fails if
     * a position has no view holder, for example a row that falls below 1920.
     */
    private fun shown(list: RecyclerView): List<String> {
        laidOut(list.rootView)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.feed_text).text.toString() }
    }

    @Test
    fun fileCommentsAreListedAndATypedCommentIsSentAndShown() {
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.activitiesRecycler)
        // The first fetch returns only c-1.
        idleUntil { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Pump manual checked"), shown(list))

        screen.findViewById<TextView>(R.id.comment_edit_txt).setText("Seal replaced")
        screen.findViewById<View>(R.id.comment_send_btn).performClick()
        // After the send, the screen fetches again and the server now lists c-2 as well.
        idleUntil { list.adapter?.itemCount == 2 }

        // The sent comment comes after the existing one.
        assertEquals(listOf("Pump manual checked", "Seal replaced"), shown(list))
    }

    @Test
    fun aSentCommentLeavesTheBoxEmptySoBackLeavesAtOnce() {
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.activitiesRecycler)
        idleUntil { list.adapter?.itemCount == 1 }

        val box = screen.findViewById<TextView>(R.id.comment_edit_txt)
        box.setText("Seal replaced")
        screen.findViewById<View>(R.id.comment_send_btn).performClick()
        idleUntil { list.adapter?.itemCount == 2 }
        screen.onBackPressed()

        // Sending cleared the box, so Back has no unsent text to handle and finishes at once.
        assertEquals("", box.text.toString())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun attachButtonOpensTheGridOfCameraPhotoAndFolderTilesAboveTheCommentBar() {
        val screen = open()
        idleUntil { screen.findViewById<RecyclerView>(R.id.activitiesRecycler).adapter?.itemCount == 1 }

        // The open animation and posted work run during the 100 ms idle.
        screen.findViewById<View>(R.id.gallery_open_img_btn).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // parent_layout is laid out at full size so the grid, sheet and bar have real bounds.
        val root = laidOut(screen.findViewById(R.id.parent_layout))

        val grid = screen.findViewById<RecyclerView>(R.id.gallery_rec_view)
        // Positions 0 to 2 are the three tiles; !! fails if any of them has not been bound.
        val tiles = (0..2).map { grid.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf(screen.getString(R.string.camera), screen.getString(R.string.photo), screen.getString(R.string.folder)),
            tiles.map { it.findViewById<TextView>(R.id.camera_text).text.toString() })
        // the three tiles side by side, the camera's picture above its name
        assertTrue(tiles[0].right <= tiles[1].left && tiles[1].right <= tiles[2].left && tiles[0].top == tiles[2].top)
        // The picture's bottom must not pass the label's top.
        assertTrue(tiles[0].findViewById<View>(R.id.camera).bottom <= tiles[0].findViewById<View>(R.id.camera_text).top)
        // the sheet has risen into view and ends above the comment bar, whose attach button stays in reach
        val sheet = screen.findViewById<View>(R.id.bottom_sheet_scroll)
        val bar = screen.findViewById<View>(R.id.gallery_open_img_btn).parent as View
        // Index 1 of the location array is the y coordinate in the window.
        val sheetTop = IntArray(2).also { sheet.getLocationInWindow(it) }[1]
        val barTop = IntArray(2).also { bar.getLocationInWindow(it) }[1]
        // sheetTop in 1 until barTop means the sheet starts below the window's top edge and above
        // the bar. attachment_bottom_sheet's bottom and the bar's top are layout coordinates
        // relative to their parents.
        assertTrue("sheet at $sheetTop, bar at $barTop", sheetTop in 1 until barTop && screen.findViewById<View>(R.id.attachment_bottom_sheet).bottom <= bar.top)
        assertTrue(root.isShown && tiles[0].height > 0)
    }
}
