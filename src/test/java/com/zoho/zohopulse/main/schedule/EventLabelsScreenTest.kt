/*
 * Opens My schedule against a local server holding one all-day event dated today and taps its row.
 * The test then builds the event screen from the intent that tap started. On that screen every
 * label must carry its string resource, be readable, and end exactly where its field begins, and
 * the reminder row must read Never. The event payload sets canAddReminder and carries no reminder,
 * which is the case the last check covers.
 */
package com.zoho.zohopulse.main.schedule

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.FingerTap.tap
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate

/**
 * An event My schedule opens (its row tapped, the server stood in on 127.0.0.1 as in MyScheduleLayoutTest), read on
 * a 1080 x 1920 phone: each label, worded, lies just above its field; with no reminder set, the reminder's row reads Never.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35], shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class],
    instrumentedPackages = ["retrofit2", "androidx.webkit"], qualifiers = "w360dp-h640dp-xxhdpi")
class EventLabelsScreenTest {

    private val server = MockWebServer()
    /**
     * The date is taken when the test class is created, so the served event always falls on the
     * day the test runs.
     */
    private val today = LocalDate.now()
    /**
     * The same day fills both start and end fields, which makes the event a single all-day entry.
     */
    private val day = "\"startDate\":${today.dayOfMonth},\"startMonth\":${today.monthValue},\"startYear\":${today.year}," +
        "\"endDate\":${today.dayOfMonth},\"endMonth\":${today.monthValue},\"endYear\":${today.year}"

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // The schedule path lists event e-1 pointing at stream st-7. The single-stream path
        // returns st-7 with a location, a description, RSVP on, invitees set to EVERYONE and edit
        // permissions, but no reminder. Every other path gets a 404.
        PulseStandIn.start(server, "105") { request ->
            when {
                request.path!!.contains("scheduledEntities") -> MockResponse().setBody("{\"scheduledEntities\":{\"result\":\"success\",\"eventScheduledEntities\":[" +
                    "{\"id\":\"e-1\",\"streamId\":\"st-7\",\"type\":\"EVENT\",\"subEventType\":\"EVENT\",\"allDay\":\"true\",\"title\":\"Pump audit\",\"startTime\":1,$day}]}}")
                request.path!!.contains("singleStream") -> MockResponse().setBody("{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"st-7\",\"type\":\"EVENT\"," +
                    "\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"1001\",\"name\":\"Asha\"},\"event\":{\"title\":\"Pump audit\",$day,\"isAllDay\":true,\"canEdit\":true," +
                    "\"location\":\"Pump house\",\"desc\":[{\"text\":\"Bring gloves\"}],\"isRsvpEnabled\":true,\"eventInviteType\":\"EVERYONE\",\"canAddReminder\":true," +
                    "\"fieldPermission\":{\"canAddDesc\":true,\"canAddLocation\":true,\"canAddReminder\":true}}}}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun eachLabelLiesJustAboveItsField() {
        val schedule = Robolectric.buildActivity(MyScheduleActivity::class.java).setup().visible().get()
        val rows = schedule.findViewById<RecyclerView>(R.id.event_schedule_recyclerview)
        idleUntil { rows.childCount > 0 }
        AppController.getInstance().timeZone = "UTC" // the signed-in user's zone, which the event's pickers take
        tap(schedule, rows.getChildAt(0))
        // The tap only records the started intent, so the event activity is built from
        // nextStartedActivity.
        val event = Robolectric.buildActivity(ConnectEventSingleViewActivity::class.java, shadowOf(schedule).nextStartedActivity).setup().visible().get()
        val title = event.findViewById<TextView>(R.id.title_edit_text)
        // The title is filled only after the single-stream reply is handled, so the checks wait
        // for it to be shown and non-empty.
        idleUntil { title.isShown && title.text.isNotEmpty() }

        // Each label id is paired with its field id. mapOf keeps insertion order, which the string
        // check below relies on.
        val fields = mapOf(R.id.title_label to R.id.title_edit_text, R.id.location_label to R.id.location_edit_text,
            R.id.desc_front_label to R.id.desc_front_text_view, R.id.rsvp_label to R.id.rsvp_radio_group,
            R.id.invitees_label to R.id.invitees_view_text, R.id.allday_layout to R.id.allday_switch)
            .map { (label, field) -> event.findViewById<TextView>(label) to event.findViewById<View>(field) }
        // The expected strings are listed in the same order as the label and field pairs above.
        assertEquals(listOf(R.string.title_text, R.string.location, R.string.description, R.string.rsvp, R.string.invitees, R.string.all_day).map { event.getString(it) },
            fields.map { it.first.text.toString() })
        // Every label and every field is passed, flattened from the pairs.
        assertReadable(event.window.decorView, *fields.flatMap { it.toList() }.toTypedArray())
        // An exact match is required: each label's bottom must equal its field's top, with no gap
        // in pixels.
        for ((label, field) in fields) assertEquals("${label.text} just above its field", rect(label).bottom, rect(field).top)

        // no reminder set, one may be added: its row reads Never
        val never = event.findViewById<TextView>(R.id.never_remind_text_view)
        // With no reminder in the payload, the row shows the never_text string.
        assertEquals(event.getString(R.string.never_text), never.text.toString())
        assertReadable(event.window.decorView, never)
    }
}
