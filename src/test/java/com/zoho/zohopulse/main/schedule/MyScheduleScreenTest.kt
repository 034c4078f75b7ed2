/*
 * Tests what My schedule asks the server for and the screens its rows open, with its own
 * MockWebServer setup. The dispatcher reads two mutable fields on every request: entries becomes
 * the scheduledEntities list and stream, once set, the singleStream answer; anything else gets a
 * 404. tapTodaysEntry fills entries with one entry for today, builds the schedule, waits for the
 * adapter, lays the list out by hand and clicks the first row, returning the recorded intent.
 * openEditableEvent builds on it with an editable stream. takeUpdate and idleUntil poll the main
 * looper and the server with a bounded number of rounds.
 */
package com.zoho.zohopulse.main.schedule

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.EditText
import android.app.DatePickerDialog
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.DialogFragment
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import com.zoho.zohopulse.main.townhall.TownhallDetailActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetAddress
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.TimeUnit

/**
 * The schedule screen the side menu opens: it asks the server (the API URL setting, a stand-in
 * here) for the current scope's entries of the calendar rows of the month it shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35], shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class], instrumentedPackages = ["retrofit2", "androidx.webkit"])
class MyScheduleScreenTest {

    private val server = MockWebServer()
    /**
     * Comma-joined JSON objects that the dispatcher splices into the eventScheduledEntities array;
     * each test fills it before building the schedule.
     */
    private var entries = ""
    /**
     * Null until openEditableEvent sets it, so until then a singleStream request falls through to
     * the 404 branch.
     */
    private var stream: String? = null

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // The fields are read at dispatch time, so tests may change them after setUp has run.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("scheduledEntities") ->
                    MockResponse().setBody("{\"scheduledEntities\":{\"result\":\"success\",\"eventScheduledEntities\":[$entries]}}")
                stream != null && request.path!!.contains("singleStream") ->
                    MockResponse().setBody("{\"singleStream\":{\"result\":\"success\",\"stream\":$stream}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 lets the system choose a free port, which server.url then carries into the API
        // base.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppController.init(ApplicationProvider.getApplicationContext(), PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        // The paths asserted below begin with /pulse/nativeapi/ because requests are built on this
        // base.
        PulseConstants.pULSE_API_URL = server.url("/pulse/nativeapi/").toString()
        AppController.getInstance().currentScopeId = "105"
        // The screen asks the server only when the device has a network that reaches the internet.
        val app: Application = ApplicationProvider.getApplicationContext()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The internet capability is set on the active network only.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun asksForTheShownMonthsEntries() {
        Robolectric.buildActivity(MyScheduleActivity::class.java).setup()
        // Runs the work setup posted so the month request reaches the server before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        // The first recorded request must be the month query; a 5 s timeout yields null and fails
        // on !!.
        val url = server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl!!
        // the month's full calendar rows: from the Monday of the 1st's week to the Sunday of the last day's week
        val first = LocalDate.now().withDayOfMonth(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        // A last day that is a Sunday is kept; otherwise the range runs into the next month, in
        // December into the next year, so both ends' years are checked.
        val last = LocalDate.now().with(TemporalAdjusters.lastDayOfMonth()).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
        assertEquals("/pulse/nativeapi/scheduledEntities", url.encodedPath)
        assertEquals("105", url.queryParameter("scopeID"))
        // Day, month and year of both ends are compared as one list against the six parameters, in
        // the same order.
        assertEquals(listOf(first.dayOfMonth, first.monthValue, first.year, last.dayOfMonth, last.monthValue, last.year).map { it.toString() },
            listOf("sday", "smonth", "syear", "eday", "emonth", "eyear").map { url.queryParameter(it) })
    }

    /** The schedule with one entry of today, whose row is tapped; returns the screen it opens. */
    private fun tapTodaysEntry(entry: String): android.content.Intent {
        val today = LocalDate.now()
        val day = "\"startDate\":${today.dayOfMonth},\"startMonth\":${today.monthValue},\"startYear\":${today.year},\"startTime\":1"
        // The caller's own fields come first in the object, then today's start and end fields.
        entries = "{$entry,$day,\"endDate\":${today.dayOfMonth},\"endMonth\":${today.monthValue},\"endYear\":${today.year}}"
        val schedule = Robolectric.buildActivity(MyScheduleActivity::class.java).setup().get()
        val rows = schedule.findViewById<RecyclerView>(R.id.event_schedule_recyclerview)
        // Up to 100 rounds of 20 ms of looper time and a 50 ms sleep; if the adapter stays empty,
        // the click below fails on a null view holder.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if ((rows.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(50)
        }
        // Measured and laid out by hand at 1080 x 1920 so that a view holder exists at position 0
        // when it is looked up.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Robolectric records the started activity rather than launching it, and the recorded
        // intent is returned.
        return shadowOf(schedule).nextStartedActivity
    }

    @Test
    fun bothOfTodaysEntriesAreListedWhenTheServerSentOneWithoutItsStartTime() {
        val today = LocalDate.now()
        // Shared fields for both entries, today's all-day events; only the second entry adds a
        // startTime.
        val day = "\"type\":\"EVENT\",\"allDay\":\"true\",\"startDate\":${today.dayOfMonth},\"startMonth\":${today.monthValue},\"startYear\":${today.year}," +
            "\"endDate\":${today.dayOfMonth},\"endMonth\":${today.monthValue},\"endYear\":${today.year}"
        entries = "{\"id\":\"e-1\",\"title\":\"Pump audit\",$day},{\"id\":\"e-2\",\"title\":\"Valve check\",\"startTime\":1,$day}"
        val schedule = Robolectric.buildActivity(MyScheduleActivity::class.java).setup().get()
        val rows = schedule.findViewById<RecyclerView>(R.id.event_schedule_recyclerview)
        // idleUntil returns quietly on timeout, so it is the assertion below that fails if the
        // second row never comes.
        idleUntil { (rows.adapter?.itemCount ?: 0) == 2 }

        assertEquals(2, rows.adapter?.itemCount ?: 0)
    }

    @Test
    fun scheduledEventOpensWithItsDescriptionToolbar() {
        val opened = tapTodaysEntry("\"id\":\"e-1\",\"streamId\":\"st-7\",\"type\":\"EVENT\",\"subEventType\":\"EVENT\",\"allDay\":\"true\",\"title\":\"Pump audit\"")
        assertEquals(ConnectEventSingleViewActivity::class.java.name, opened.component!!.className)
        assertEquals("st-7", opened.getStringExtra("streamId"))
        AppController.getInstance().timeZone = "UTC" // the signed-in user's zone, which the event's pickers take

        // stream is still null here, so the event's singleStream request gets a 404; the toolbar
        // is checked as setup left it.
        val event = Robolectric.buildActivity(ConnectEventSingleViewActivity::class.java, opened).setup().get()

        // the description's editor toolbar drops the actions an event description does not offer
        val toolbar = event.findViewById<View>(R.id.rich_text_menu_layout)
        assertEquals(View.VISIBLE, toolbar.findViewById<View>(R.id.bold_img).visibility)
        assertEquals(View.GONE, toolbar.findViewById<View>(R.id.highlight_img).visibility)
        // Bold shows on a 1080 px wide screen, and a tap turns it on (accent) and the next off (grey)
        toolbar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        toolbar.layout(0, 0, 1080, toolbar.measuredHeight)
        val bold = toolbar.findViewById<ImageView>(R.id.bold_img)
        assertTrue("bold is ${bold.width} x ${bold.height} px", bold.width > 0 && bold.height > 0)
        bold.performClick()
        assertEquals(event.getColor(R.color.colorAccent), bold.imageTintList!!.defaultColor)
        // Besides the tint, the click must hand triggerRichEdit('bold') to the description's
        // WebView as the last URL it loaded.
        assertEquals("javascript:triggerRichEdit('bold')", shadowOf(event.findViewById<WebView>(R.id.desc_front_edit_text)).lastLoadedUrl)
        // The second click is checked only by its tint; the WebView URL is not checked again.
        bold.performClick()
        assertEquals(event.getColor(R.color.editor_icon_grey_color), bold.imageTintList!!.defaultColor)
    }

    /** An event its user may edit, opened from today's entry in My schedule. */
    private fun openEditableEvent(): ConnectEventSingleViewActivity {
        val today = LocalDate.now()
        // An editable all-day event for today, whose description may be edited.
        stream = "{\"id\":\"st-7\",\"type\":\"EVENT\",\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"1001\",\"name\":\"Asha\"},\"event\":{\"title\":\"Pump audit\"," +
            "\"startDate\":${today.dayOfMonth},\"startMonth\":${today.monthValue},\"startYear\":${today.year},\"endDate\":${today.dayOfMonth},\"endMonth\":${today.monthValue},\"endYear\":${today.year}," +
            "\"isAllDay\":true,\"canEdit\":true,\"eventInviteType\":\"EVERYONE\",\"fieldPermission\":{\"canAddDesc\":true}}}"
        // stream is set before the tap, so the event's singleStream request gets this answer
        // rather than a 404.
        val opened = tapTodaysEntry("\"id\":\"e-1\",\"streamId\":\"st-7\",\"type\":\"EVENT\",\"subEventType\":\"EVENT\",\"allDay\":\"true\",\"title\":\"Pump audit\"")
        AppController.getInstance().timeZone = "UTC"
        val event = Robolectric.buildActivity(ConnectEventSingleViewActivity::class.java, opened).setup().get()
        // the event's answer is in once its dates take taps, as an editable event's do
        idleUntil { event.findViewById<View>(R.id.start_text).hasOnClickListeners() }
        return event
    }

    @Test
    fun scheduledEventTakesTheDescriptionWrittenInItsEditor() {
        val event = openEditableEvent()
        val desc = event.findViewById<TextView>(R.id.desc_front_text_view)
        // Waits until the loaded event has shown its description view.
        idleUntil { desc.visibility == View.VISIBLE }
        val editor = event.findViewById<WebView>(R.id.desc_front_edit_text)
        // The editor page must already have been loaded with data calling setContentInEditor
        // before any tap.
        assertTrue(shadowOf(editor).lastLoadDataWithBaseURL.data.contains("setContentInEditor"))

        // the empty description is tapped to write it: its editor takes its place
        desc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // A lone ACTION_DOWN, with no UP, is enough to swap the two views.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(editor.visibility, desc.visibility))
        // leaving the editor (focus lost, as the view reports it) asks the page for what was written
        editor.onFocusChangeListener.onFocusChange(editor, false)
        assertEquals("javascript:ConnectEditor.getText()", shadowOf(editor).lastLoadedUrl)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(editor.visibility, desc.visibility))
        // the page answers through JSIf, as the WebView hands it over
        val page = shadowOf(editor).getJavascriptInterface("JSIf")
        page.javaClass.getMethod("addStream", String::class.java, String::class.java).invoke(page, "Bring <b>safety shoes</b>", "")

        // the event's update with a description (the screen also sends one without, as it binds the loaded event)
        var sent = server.takeRequest(10, TimeUnit.SECONDS)!!.requestUrl!!
        // Skips the updateEvent sent while the loaded event is bound, which carries no desc, as
        // well as every other request; a 10 s timeout fails on !!.
        while (!sent.encodedPath.endsWith("updateEvent") || sent.queryParameter("desc") == null) sent = server.takeRequest(10, TimeUnit.SECONDS)!!.requestUrl!!
        assertEquals(listOf("st-7", "Bring <b>safety shoes</b>"), listOf(sent.queryParameter("streamId"), sent.queryParameter("desc")))
    }

    @Test
    fun scheduledEventsStartDatePickedInItsPickerIsSent() {
        val event = openEditableEvent()
        event.findViewById<TextView>(R.id.start_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The picker is reached through the dialog fragment tagged StartEventDate that the click
        // on the start date showed.
        val picker = (event.supportFragmentManager.findFragmentByTag("StartEventDate") as DialogFragment).dialog as DatePickerDialog
        val tomorrow = LocalDate.now().plusDays(1)
        // DatePicker months run from 0 to 11, so the 1-based monthValue is shifted down by one; a
        // date tomorrow in March is passed as 2.
        picker.datePicker.updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()

        // Matches on the day alone, then needs the 1-based month and the year, so a run on a
        // month's last day also checks the rollover.
        val sent = takeUpdate { it.queryParameter("startDate") == "${tomorrow.dayOfMonth}" }
        assertEquals(listOf("${tomorrow.year}", "${tomorrow.monthValue}"), listOf(sent.queryParameter("startYear"), sent.queryParameter("startMonth")))
    }

    @Test
    fun scheduledEventsTitleTypedAndDoneIsSent() {
        val title = openEditableEvent().findViewById<EditText>(R.id.title_edit_text)
        title.requestFocus()
        title.setText("Pump audit, second round")

        // onEditorAction is the call the keyboard's Done key triggers.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE)

        // takeUpdate throws when no matching update arrives, so this call is itself the assertion.
        takeUpdate { it.queryParameter("title") == "Pump audit, second round" }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun scrollingAnEventsPageToItsCommentsEmitsToTheCommentList() {
        // the event's comments are slow to come, so the comment list keeps its spinner
        val base = server.dispatcher
        var asked = false
        // Every path but comments goes to the usual dispatcher; comment requests get NO_RESPONSE,
        // which leaves them unanswered, and asked records that one was made.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = if (!request.path!!.contains("allComments")) base.dispatch(request)
                else MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.NO_RESPONSE).also { asked = true }
        }
        val event = openEditableEvent()
        val spinner = event.findViewById<View>(R.id.comment_fragment_container).findViewById<View>(R.id.loading_spinner)
        // Waits for the comment request; a further second of looper time then shows that the
        // spinner stays up while it hangs.
        idleUntil { asked }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, spinner.visibility)

        // the finger swipes the page up to the comments at its end
        val page = event.findViewById<View>(R.id.scrollview)
        // A drag from y 1800 up to 100 in steps of 100 px: 17 moves, all at event time 10.
        var at = 1800f
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540f, at, 0))
        while (at > 100f) { at -= 100f; page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 540f, at, 0)) }
        page.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 540f, at, 0))
        // After the drag, the spinner's y in the window must lie in 0 to 1919.
        val comments = IntArray(2).also { spinner.getLocationInWindow(it) }
        assertTrue("the comments' spinner is at ${comments[1]}", comments[1] in 0 until 1920)
        // the comment list hears of it and stops its spinner
        idleUntil { spinner.visibility == View.GONE }
        assertEquals(View.GONE, spinner.visibility)
    }

    /** The next updateEvent request that matches, skipping the others the screen sends. */
    private fun takeUpdate(matches: (okhttp3.HttpUrl) -> Boolean): okhttp3.HttpUrl {
        // Up to 100 rounds, each 20 ms of looper time and then a wait of up to 100 ms for a
        // request; a round with no request goes on to the next. Requests that do not match are
        // consumed and cannot be taken later.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            val sent = server.takeRequest(100, TimeUnit.MILLISECONDS)?.requestUrl ?: continue
            if (sent.encodedPath.endsWith("updateEvent") && matches(sent)) return sent
        }
        throw AssertionError("no such updateEvent")
    }

    private fun idleUntil(condition: () -> Boolean) {
        // Returns quietly after 100 rounds of 20 ms of looper time and a 50 ms sleep, so callers
        // have to assert once it returns.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun scheduledTownhallOpensItsPageWhichAsksForItsQuestions() {
        // A townhall entry carries no streamId; the row still has to open the townhall page.
        val opened = tapTodaysEntry("\"id\":\"th-3\",\"type\":\"TOWNHALL\",\"title\":\"Plant Q&A\"")
        assertEquals(TownhallDetailActivity::class.java.name, opened.component!!.className)

        val townhall = Robolectric.buildActivity(TownhallDetailActivity::class.java, opened).setup().get()
        // The loading layout shows right after setup, before any questions arrive.
        assertEquals(View.VISIBLE, townhall.findViewById<View>(R.id.loading_layout).visibility)
        // Advances looper time by three seconds before the server's requests are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        var request = server.takeRequest(5, TimeUnit.SECONDS)!!
        // Skips the schedule's own list requests that may still be queued ahead of the townhall's.
        while (request.path!!.contains("scheduledEntities")) request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/pulse/nativeapi/townhallStreams", request.requestUrl!!.encodedPath)
        // The entry's id, th-3, is sent as partitionId.
        assertEquals("th-3", request.requestUrl!!.queryParameter("partitionId"))
    }
}
