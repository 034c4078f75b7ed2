/*
 * Drives an editable, repeatable all-day event through My schedule and checks three of its pickers
 * end to end. setUp routes each request by a substring of its path to a JSON answer built around
 * today's date, so the schedule lists one row for today and the event loads with repetition,
 * invitees and assistants allowed. Each test calls openEvent first: it opens the schedule, taps
 * the row, builds the event activity from the intent the tap produced and waits for the load.
 * Before a tap, scrollTo brings the row into view. After it, sent pulls recorded requests in
 * arrival order until the wanted API turns up.
 */
package com.zoho.zohopulse.main.schedule

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.FingerTap.tap
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.texts
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.assertReadable
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.fragment.RepeatTaskFragment
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity
import com.zoho.zohopulse.main.event.GroupSelectionFragment
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.DateFormatSymbols
import java.time.LocalDate
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * An event My schedule opens (as in EventLabelsScreenTest), one that may be edited and given a repeat, at 1080 x 1920,
 * every tap a finger's: its "Never" repeat row opens the repeat page over the event, and its Invitees row the
 * invitees picker, each page's choice sent and shown on the event; its Assistants row opens the assistants picker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35], shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class],
    instrumentedPackages = ["retrofit2", "androidx.webkit"], qualifiers = "w360dp-h640dp-xxhdpi")
class EventRepeatAndInviteesScreenTest {

    /**
     * Answers every request of a test through the handler given in setUp and is shut down after
     * each test.
     */
    private val server = MockWebServer()
    private val today = LocalDate.now()
    /**
     * Start and end fields both set to the day the test runs, so the one entry always falls on the
     * current day and the event spans a single day.
     */
    private val day = "\"startDate\":${today.dayOfMonth},\"startMonth\":${today.monthValue},\"startYear\":${today.year}," +
        "\"endDate\":${today.dayOfMonth},\"endMonth\":${today.monthValue},\"endYear\":${today.year}"

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        // The first branch whose substring matches the path wins, and any path no branch names
        // gets a 404.
        PulseStandIn.start(server, "105") { request ->
            val path = request.path!!
            when {
                path.contains("scheduledEntities") -> MockResponse().setBody("{\"scheduledEntities\":{\"result\":\"success\",\"eventScheduledEntities\":[" +
                    "{\"id\":\"e-1\",\"streamId\":\"st-7\",\"type\":\"EVENT\",\"subEventType\":\"EVENT\",\"allDay\":\"true\",\"title\":\"Pump audit\",\"startTime\":1,$day}]}}")
                // The one event: editable, with every field permission these tests touch set true
                // and invite type EVERYONE, which the invitees test replaces with a group.
                path.contains("singleStream") -> MockResponse().setBody("{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"st-7\",\"type\":\"EVENT\",\"partition\":{\"id\":\"cp-1\",\"name\":\"Acme\"}," +
                    "\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"1001\",\"name\":\"Asha\"},\"event\":{\"title\":\"Pump audit\",$day,\"isAllDay\":true,\"canEdit\":true," +
                    "\"location\":\"Pump house\",\"eventInviteType\":\"EVERYONE\",\"canAddRepetition\":true," +
                    "\"fieldPermission\":{\"canAddDesc\":true,\"canAddLocation\":true,\"canAddRepetition\":true,\"canAddInvitees\":true,\"canAddAssistant\":true}}}}}")
                // Two groups for the invitees picker; the test picks the second, whose id g-2 must
                // come back as partitionId.
                path.contains("appGroups") -> MockResponse().setBody("{\"appGroups\":{\"result\":\"success\"," +
                    "\"groups\":[{\"id\":\"g-1\",\"name\":\"Pump crew\",\"type\":\"GROUP\"},{\"id\":\"g-2\",\"name\":\"Night shift\",\"type\":\"GROUP\"}]}}")
                // Both write APIs answer success, so the event goes on to show the choice that was
                // sent.
                path.contains("addEventRepetition") -> MockResponse().setBody("{\"addEventRepetition\":{\"result\":\"success\"}}")
                path.contains("updateEvent") -> MockResponse().setBody("{\"updateEvent\":{\"result\":\"success\"}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
        // the signed-in user's network, whose wall the event is posted to
        PreferenceUtils.saveToPreference(PulseConstants.SHARED_PREFS_USER_PARTITION_OBJECT,
            "{\"userScopeMetaDetails\":{\"result\":\"success\",\"companyPartition\":{\"id\":\"cp-1\",\"name\":\"Acme\"}}}")
    }

    @After
    fun tearDown() = server.shutdown()

    /** My schedule's event row tapped: the event, loaded. */
    private fun openEvent(): ConnectEventSingleViewActivity {
        val schedule = Robolectric.buildActivity(MyScheduleActivity::class.java).setup().visible().get()
        val rows = schedule.findViewById<RecyclerView>(R.id.event_schedule_recyclerview)
        // Waits until the scheduledEntities answer has produced a row that can be tapped.
        idleUntil { rows.childCount > 0 }
        // Set before the event activity is created below, so the zone is already in place during
        // its setup.
        AppController.getInstance().timeZone = "UTC"
        tap(schedule, rows.getChildAt(0))
        // Under Robolectric the tap only records the started intent; building from that intent
        // hands the event the extras the row put in it.
        val event = Robolectric.buildActivity(ConnectEventSingleViewActivity::class.java, shadowOf(schedule).nextStartedActivity).setup().visible().get()
        val title = event.findViewById<TextView>(R.id.title_edit_text)
        // Besides a shown title, waits until at least three requests have reached the server, so
        // the event's load requests are in before the test acts.
        idleUntil { title.isShown && title.text.isNotEmpty() && server.requestCount >= 3 }
        return event
    }

    /** The request to [api] the screen sent. */
    private fun sent(api: String): RecordedRequest {
        // takeRequest returns requests in arrival order and null after 10 s, which the !! turns
        // into a failure. Requests before the match, such as the load calls, are consumed and
        // dropped, so a later call only sees newer requests.
        var request = server.takeRequest(10, TimeUnit.SECONDS)!!
        while (!request.path!!.contains(api)) request = server.takeRequest(10, TimeUnit.SECONDS)!!
        return request
    }

    /** The event page scrolled, as a finger would, until [view] lies in the window. */
    private fun scrollTo(event: ConnectEventSingleViewActivity, view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // at[1] is the view's top in the window; if its bottom lies below 1700 px, the page
        // scrolls by top minus 960, which puts the top at y 960. E.g. a row at 2400 that is 60 px
        // high scrolls by 1440. A view already above that line is left where it is.
        if (at[1] + view.height > 1700) event.findViewById<View>(R.id.scrollview).scrollBy(0, at[1] - 960)
        // Idles the main looper so the scroll's layout pass has run before the next tap.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun weeklyRepeatSetFromTheNeverRowIsSentAndShown() {
        val event = openEvent()
        val never = event.findViewById<TextView>(R.id.never_text_view)
        scrollTo(event, never)
        tap(event, never)

        // the repeat page over the event, weekly on today; the next day ticked too, then Done
        val page = event.supportFragmentManager.findFragmentById(R.id.content)
        // The repeat page is placed in the activity's content container, so it is found by that id
        // rather than by a tag.
        assertTrue("$page", page is RepeatTaskFragment)
        val picker = page!!.requireView()
        assertEquals(event.getString(R.string.repeat_event), picker.findViewById<TextView>(R.id.layout_title).text.toString())
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        val today = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
        // Wraps Saturday round to Sunday: 7 % 7 + 1 = 1, while a Tuesday, 3, gives 4.
        val next = today % 7 + 1
        // The day buttons are taken as Sunday first, so child next - 1 is the day after today.
        tap(event, picker.findViewById<ViewGroup>(R.id.week_days_layout).getChildAt(next - 1))
        tap(event, picker.findViewById(R.id.positive_button))

        val url = sent("addEventRepetition").requestUrl!!
        // Sorted because dayOfWeek is expected in ascending order: on a Saturday the two days are
        // 7 and 1, and they are sent as 1,7.
        val days = listOf(today, next).sorted()
        // The stream id, both numeric settings as 1 and the comma list of the two days are
        // compared in one list, so any mismatch shows all four.
        assertEquals(listOf("st-7", "1", "1", days.joinToString(",")), listOf("streamId", "frequency", "howOftenRepetition", "dayOfWeek").map { url.queryParameter(it) })
        val shown = event.findViewById<TextView>(R.id.repeat_event_view_text)
        // The label is read only once the repeat page has left the container.
        idleUntil { event.supportFragmentManager.findFragmentById(R.id.content) == null }
        // weekdays is indexed by the same 1 to 7 values in the default locale, so days 1 and 7
        // give "Weekly on Sunday, Saturday".
        val names = DateFormatSymbols().weekdays
        assertEquals("Weekly on " + days.joinToString(", ") { names[it] }, shown.text.toString())
        assertReadable(event.window.decorView, shown)
        // With a repeat set, the Never row no longer shows and the repeat label takes its place.
        assertFalse(never.isShown)
        assertNull(event.supportFragmentManager.findFragmentById(R.id.content))
    }

    @Test
    fun groupPickedInTheInviteesPickerIsSentAndKept() {
        val event = openEvent()
        val invitees = event.findViewById<TextView>(R.id.invitees_view_text)
        scrollTo(event, invitees)
        tap(event, invitees)

        // the invitee types over the event: Group, then the group list, "Night shift" picked
        val types = event.supportFragmentManager.findFragmentById(R.id.content)
        // Tapping Invitees puts the type page in the content container; choosing Group replaces it
        // in that same container.
        assertTrue("$types", types is InviteesTypeFragment)
        tap(event, types!!.requireView().findViewById(R.id.group_bg_view))
        val groups = event.supportFragmentManager.findFragmentById(R.id.content)
        assertTrue("$groups", groups is GroupSelectionFragment)
        val list = groups!!.requireView().findViewById<RecyclerView>(R.id.liked_member_list)
        // Waits until both groups from appGroups are bound as rows.
        idleUntil { list.childCount == 2 }
        // The row is found by its text rather than by position, so the order the list shows the
        // groups in does not matter.
        val night = (0 until list.childCount).map { list.getChildAt(it) }.first { row -> texts(row).any { it.text.toString() == "Night shift" } }
        tap(event, night)

        val url = sent("updateEvent").requestUrl!!
        // The picked group's id travels as partitionId on updateEvent, beside the event's stream
        // id.
        assertEquals(listOf("st-7", "g-2"), listOf("streamId", "partitionId").map { url.queryParameter(it) })
        val chips = event.findViewById<ViewGroup>(R.id.invitees_custom_layout)
        // Waits both for the picker to close and for at least one chip to be added.
        idleUntil { event.supportFragmentManager.findFragmentById(R.id.content) == null && chips.childCount > 0 }
        // The invitees row now carries the group-invite wording instead of its earlier text.
        assertEquals(event.getString(R.string.invite_group_text), invitees.text.toString())
        assertEquals(listOf("Night shift"), texts(chips).map { it.text.toString() })
        assertReadable(event.window.decorView, *texts(chips).toTypedArray())
        assertNull(event.supportFragmentManager.findFragmentById(R.id.content))
    }

    @Test
    fun assistantsRowOpensTheAssistantsPicker() {
        val event = openEvent()
        val assistants = event.findViewById<TextView>(R.id.assistants_view_text)
        scrollTo(event, assistants)
        assertEquals(event.getString(R.string.add_assistants), assistants.text.toString())
        assertReadable(event.window.decorView, assistants)
        tap(event, assistants)

        // the people picker, for the event's assistants
        val started = shadowOf(event).nextStartedActivity
        assertEquals(UserPartitionActivity::class.java.name, started.component!!.className)
        // The list type travels as the string form of the enum value under usersListType.
        assertEquals(UserPartitionActivity.Type.EVENT_ASSISTANTS.toString(), started.getStringExtra("usersListType"))
        // Built from that same intent, so the picker takes exactly the extras the event put in.
        val picker = Robolectric.buildActivity(UserPartitionActivity::class.java, started).setup().visible().get()
        val search = picker.findViewById<TextView>(R.id.event_invitees_search)
        assertEquals(picker.getString(R.string.event_invitees_hint), search.hint.toString())
        assertReadable(picker.window.decorView, search)
    }
}
