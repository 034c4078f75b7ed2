/*
 * Checks where My schedule and the event it opens place their views on a 1080 x 1920 window. setUp
 * answers the schedule list with one all-day entry for today and the stream with an editable event
 * that has RSVP turned on; any other path gets a 404. The single test first compares the window
 * rectangles of the toolbar, calendar, events heading and first row to check their top-to-bottom
 * order. It then clicks the row, builds the event activity from the recorded intent and checks its
 * labels, its hidden limit warnings and that its fields can be read.
 */
package com.zoho.zohopulse.main.schedule

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import com.zoho.zohopulse.volley.AppController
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
import java.time.LocalDate

/**
 * My schedule and an event it opens, as a user reads them on a 1080 x 1920 phone (side menu → My
 * schedule, the server stood in on 127.0.0.1): the toolbar at the top, the calendar below it, and
 * "Events (1)" with its row below the calendar; the event's fields below its toolbar with their
 * labels, its limit warnings hidden, and its RSVP choices worded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35], shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class],
    instrumentedPackages = ["retrofit2", "androidx.webkit"], qualifiers = "w360dp-h640dp-xxhdpi")
class MyScheduleLayoutTest {

    private val server = MockWebServer()
    private val today = LocalDate.now()
    /**
     * Start and end fields set to the day the test runs, so the entry always lands on the current
     * day.
     */
    private val day = "\"startDate\":${today.dayOfMonth},\"startMonth\":${today.monthValue},\"startYear\":${today.year}," +
        "\"endDate\":${today.dayOfMonth},\"endMonth\":${today.monthValue},\"endYear\":${today.year}"

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        PulseStandIn.start(server, "105") { request ->
            when {
                // The first branch whose substring matches the path wins.
                request.path!!.contains("scheduledEntities") -> MockResponse().setBody("{\"scheduledEntities\":{\"result\":\"success\",\"eventScheduledEntities\":[" +
                    "{\"id\":\"e-1\",\"streamId\":\"st-7\",\"type\":\"EVENT\",\"subEventType\":\"EVENT\",\"allDay\":\"true\",\"title\":\"Pump audit\",\"startTime\":1,$day}]}}")
                // RSVP is turned on here, and the test expects the three RSVP choices to carry
                // their wording.
                request.path!!.contains("singleStream") -> MockResponse().setBody("{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"st-7\",\"type\":\"EVENT\"," +
                    "\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"1001\",\"name\":\"Asha\"},\"event\":{\"title\":\"Pump audit\",$day,\"isAllDay\":true,\"canEdit\":true," +
                    "\"isRsvpEnabled\":true,\"eventInviteType\":\"EVERYONE\",\"fieldPermission\":{\"canAddDesc\":true}}}}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun myScheduleShowsTheCalendarBelowItsToolbarAndTheEventsBelowTheCalendar() {
        val schedule = Robolectric.buildActivity(MyScheduleActivity::class.java).setup().visible().get()
        val rows = schedule.findViewById<RecyclerView>(R.id.event_schedule_recyclerview)
        // Waits until the schedule answer has produced a row.
        idleUntil { rows.childCount > 0 }
        val window = schedule.window.decorView
        val title = schedule.findViewById<TextView>(R.id.toolbar_title)
        val events = schedule.findViewById<TextView>(R.id.event_title_text)
        val calendar = schedule.findViewById<android.view.View>(R.id.schedule_calendar)
        // The heading is expected to count the single entry returned, giving "Events (1)".
        assertEquals(listOf("My schedule", "Events (1)"), listOf(title.text.toString(), events.text.toString()))

        val row = rows.getChildAt(0)
        assertReadable(window, title, events, row)
        // the toolbar above the calendar, the calendar above the events
        assertTrue(rect(schedule.findViewById(R.id.tool_bar)).bottom <= rect(calendar).top && rect(calendar).height() > 0)
        // Each bottom may touch the next top but must not pass it, so neighbouring views are
        // allowed to share an edge but never overlap.
        assertTrue(rect(calendar).bottom <= rect(events).top && rect(events).bottom <= rect(row).top)

        // the row opens its event: its fields lie below its toolbar, each with its words
        row.performClick()
        AppController.getInstance().timeZone = "UTC" // the signed-in user's zone, which the event's pickers take
        // Built from the intent the row's click recorded, so the event receives the stream id the
        // row carried.
        val event = Robolectric.buildActivity(ConnectEventSingleViewActivity::class.java, shadowOf(schedule).nextStartedActivity).setup().visible().get()
        val eventTitle = event.findViewById<TextView>(R.id.title_edit_text)
        // Waits for the loaded title; unlike the other event tests, this one does not also wait on
        // a count of requests.
        idleUntil { eventTitle.isShown && eventTitle.text.isNotEmpty() }
        val words = listOf(R.id.title_label, R.id.going, R.id.not_going, R.id.may_go).map { event.findViewById<TextView>(it) }
        // The title label and the three RSVP choices are compared with their string resources in
        // the same order.
        assertEquals(listOf(R.string.title_text, R.string.rsvp_going, R.string.rsvp_not_going, R.string.rsvp_may_go).map { event.getString(it) }, words.map { it.text.toString() })
        listOf(R.id.title_limit_exceed_text, R.id.location_limit_exceed_text, R.id.desc_limit_exceed_text, R.id.desc_front_limit_exceed_text)
            .forEach { assertEquals(android.view.View.GONE, event.findViewById<android.view.View>(it).visibility) }
        assertReadable(event.window.decorView, event.findViewById(R.id.toolbar_title), words[0], eventTitle, *words.drop(1).toTypedArray())
    }
}
