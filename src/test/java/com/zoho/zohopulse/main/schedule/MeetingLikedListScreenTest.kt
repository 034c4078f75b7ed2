/*
 * Opens a meeting from My schedule and checks two results of its load. setUp routes requests by
 * path to JSON answers: one meeting entry for today, its stream with a like count of two, and the
 * two members who liked it. streamFails turns the stream answer into a 500 when a test sets it
 * before building any activity. One test checks the failure state. The other taps the like count
 * and checks that the liked-members page covers the 1080 x 1920 window, both names shown on it.
 */
package com.zoho.zohopulse.main.schedule

import android.app.Application
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.FingerTap.tap
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.PulseStandIn.idleUntil
import com.zoho.zohopulse.PulseStandIn.texts
import com.zoho.zohopulse.R
import com.zoho.zohopulse.RetrofitOnMainLooper
import com.zoho.zohopulse.ScreenPlacement.rect
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.main.event.ConnectMeetingEventActivity
import com.zoho.zohopulse.main.survey.TakeSurveyScreenTest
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

/** A meeting My schedule opens, liked by two, at 1080 x 1920: a finger on its like count lists who liked it, over the meeting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35], shadows = [TakeSurveyScreenTest.ShadowWebViewFeature::class],
    instrumentedPackages = ["retrofit2", "androidx.webkit"], qualifiers = "w360dp-h640dp-xxhdpi")
class MeetingLikedListScreenTest {

    private val server = MockWebServer()
    private val today = LocalDate.now()
    /**
     * The handler reads this on every request, so setting it at the start of a test changes the
     * stream answer for that test only; JUnit's new instance per test starts it false.
     */
    private var streamFails = false

    @Before
    fun setUp() {
        RetrofitOnMainLooper.install()
        PulseStandIn.start(server, "105") { request ->
            val path = request.path!!
            when {
                path.contains("scheduledEntities") -> MockResponse().setBody("{\"scheduledEntities\":{\"result\":\"success\",\"eventScheduledEntities\":[" +
                    "{\"id\":\"e-2\",\"streamId\":\"st-8\",\"type\":\"EVENT\",\"subEventType\":\"MEETING_EVENT\",\"allDay\":\"true\",\"title\":\"Pump review\",\"startTime\":1," +
                    "\"startDate\":${today.dayOfMonth},\"startMonth\":${today.monthValue},\"startYear\":${today.year}," +
                    "\"endDate\":${today.dayOfMonth},\"endMonth\":${today.monthValue},\"endYear\":${today.year}}]}}")
                // Must stay above the plain singleStream branch, since the first matching branch
                // wins.
                path.contains("singleStream") && streamFails -> MockResponse().setResponseCode(500)
                // likeCount 2 is the value the count label must show before the test taps it.
                path.contains("singleStream") -> MockResponse().setBody("{\"singleStream\":{\"result\":\"success\",\"stream\":{\"id\":\"st-8\",\"type\":\"MEETING_EVENT\"," +
                    "\"userDetails\":{\"id\":\"u-1\",\"zuid\":\"1001\",\"name\":\"Asha\"},\"likeCount\":2,\"reactions\":[{\"type\":\"LIKE\",\"count\":2}]," +
                    "\"meetingEvent\":{\"title\":\"Pump review\"}}}}")
                // The members for the liked list, in the order the test expects them shown.
                path.contains("streamLikedMembers") -> MockResponse().setBody("{\"streamLikedMembers\":{\"result\":\"success\",\"usersDetails\":[" +
                    "{\"id\":\"u-2\",\"zuid\":\"2002\",\"name\":\"Ravi\"},{\"id\":\"u-3\",\"zuid\":\"3003\",\"name\":\"Meena\"}]}}")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun meetingThatFailsToLoadSaysSoAndStopsLoading() {
        // Set before the schedule is built so that the stream request the row leads to gets the
        // 500.
        streamFails = true
        val schedule = Robolectric.buildActivity(MyScheduleActivity::class.java).setup().visible().get()
        val rows = schedule.findViewById<RecyclerView>(R.id.event_schedule_recyclerview)
        idleUntil { rows.childCount > 0 }
        tap(schedule, rows.getChildAt(0))
        // Built from the intent the row's tap recorded, so the meeting receives the extras the
        // schedule put in it.
        val meeting = Robolectric.buildActivity(ConnectMeetingEventActivity::class.java, shadowOf(schedule).nextStartedActivity).setup().visible().get()
        val message = meeting.findViewById<TextView>(R.id.blank_state_text)
        // Waits for the error wording; the assertions below then also require the loading view to
        // be gone, not only the text to be set.
        idleUntil { message.text.toString() == meeting.getString(R.string.something_went_wrong) }

        assertEquals(meeting.getString(R.string.something_went_wrong), message.text.toString())
        assertEquals(View.GONE, meeting.findViewById<View>(R.id.event_loading).visibility)
    }

    @Test
    fun likeCountListsWhoLikedTheMeeting() {
        val schedule = Robolectric.buildActivity(MyScheduleActivity::class.java).setup().visible().get()
        val rows = schedule.findViewById<RecyclerView>(R.id.event_schedule_recyclerview)
        idleUntil { rows.childCount > 0 }
        tap(schedule, rows.getChildAt(0))
        val meeting = Robolectric.buildActivity(ConnectMeetingEventActivity::class.java, shadowOf(schedule).nextStartedActivity).setup().visible().get()
        val count = meeting.findViewById<TextView>(R.id.like_count_text)
        // Waits until the label is shown and reads the like count the stream sent.
        idleUntil { count.isShown && count.text.toString() == "2" }
        tap(meeting, count)

        // Lets the main looper run until the tap has put a page in the content container.
        idleUntil { meeting.supportFragmentManager.findFragmentById(R.id.content) != null }
        val page = meeting.supportFragmentManager.findFragmentById(R.id.content)
        assertTrue("$page", page is LikedMemberListFragment)
        val list = page!!.requireView().findViewById<RecyclerView>(R.id.liked_member_list)
        // Waits until both liked members are bound as rows.
        idleUntil { list.childCount == 2 }
        // Text views other than the two names are filtered out; the names must then appear in the
        // server's order.
        val names = texts(list).filter { it.text.toString() in listOf("Ravi", "Meena") }
        assertEquals(listOf("Ravi", "Meena"), names.map { it.text.toString() })
        // the page lies over the whole meeting, each name shown on it
        assertEquals(Rect(0, 0, 1080, 1920), rect(page.requireView()))
        // Each name must be shown, have a nonzero height and lie wholly inside the window
        // rectangle.
        assertTrue(names.all { it.isShown && it.height > 0 && Rect(0, 0, 1080, 1920).contains(rect(it)) })
    }
}
