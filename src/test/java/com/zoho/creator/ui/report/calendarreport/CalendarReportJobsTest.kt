/*
 * Tests the calendar report's record handling against a MockWebServer that setUp points the
 * framework at. setUp also installs a fixed-token OAuth helper and a temporary folder for the
 * framework's files. fetchCalendarReport queues a report answer with three timed records and an
 * empty autofilter answer, then loads the report through ZOHOCreatorReportUtil.getReport. The
 * first test sets calendarInstance to a day and checks which records CalendarReportUtils finds for
 * it, plus the start and end minutes of the events it builds. The second test makes the first
 * month fetch fail and checks that a repeat call fetches again.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.GregorianCalendar
import java.util.ListResourceBundle
import java.util.concurrent.TimeUnit

/**
 * The calendar report's records on their dates: the report comes through the framework from a
 * stand-in Creator server on 127.0.0.1, and the calendar's own utilities put its records on the
 * days they fall on and group a day's records into the events the day view draws.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CalendarReportJobsTest {

    /**
     * A fresh folder for each test, deleted afterwards, holds whatever files the framework writes.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Started anew in setUp and shut down in tearDown, so every test has its own queue of answers.
     */
    private lateinit var server: MockWebServer

    /**
     * Reports a signed-in user with a fixed token, leaves URLs unchanged and never asks for more
     * scopes, so requests go out without a sign-in flow.
     */
    private class TokenProvider : ZCOauthHelper {
        override fun getInitialScopes(context: Context) = ""
        override fun getUserData(): Any? = null
        override fun getAccessTokenSync() = "test-token"
        override suspend fun getAccessToken() = "test-token"
        override fun isUserSignedIn() = true
        override fun getTransformedUrl(url: String) = url
        override fun checkAndLogout() = false
        override fun isEnhanceTokenNeeded(newScopes: String) = false
        override fun enhanceToken(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper, newScopes: String) {}
        override fun enhanceTokenWithOnDemandScope(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper) {}
    }

    @Before
    fun setUp() {
        server = MockWebServer()
        // Port 0 lets the system choose a free port, which is read back from server.port below.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        // Plain http, because MockWebServer here serves no TLS.
        ZOHOCreator.prefix = "http"
        // Points every Creator URL the framework builds at this server's host and port.
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        // The framework looks up these error message keys by name when a request fails.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("error_unable_to_get", "Unable to get "),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        // Points both file settings at the temporary folder, so files stay out of the real app
        // storage.
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * MockWebServer hands out queued answers in order: the report answer goes to the first request
     * and the empty autofilter list to the next.
     */
    private fun fetchCalendarReport(): ZCCalendarReport = runBlocking {
        server.enqueue(MockResponse().setBody("""
            {"code":3000,
             "meta":{"view_type":2,"linkname":"Visits","displayname":"Visits","totalrecords":3,
                     "columns":[{"labelname":"Title","displayname":"Title","type":"1"},
                                {"labelname":"Starts","displayname":"Starts","type":"22"},
                                {"labelname":"Ends","displayname":"Ends","type":"22"}]},
             "calendar_configuration":{"start_date":"Starts","end_date":"Ends","title":"Title"},
             "data":[{"ID":"1","Title":"Site survey","Starts":"2026-03-04 09:00:00","Ends":"2026-03-04 10:00:00",
                      "start-time":"2026-03-04 09:00:00","end-time":"2026-03-04 10:00:00"},
                     {"ID":"2","Title":"Pump check","Starts":"2026-03-04 15:00:00","Ends":"2026-03-04 16:30:00",
                      "start-time":"2026-03-04 15:00:00","end-time":"2026-03-04 16:30:00"},
                     {"ID":"3","Title":"Audit","Starts":"2026-03-09 11:00:00","Ends":"2026-03-09 12:00:00",
                      "start-time":"2026-03-09 11:00:00","end-time":"2026-03-09 12:00:00"}]}
        """.trimIndent()))
        server.enqueue(MockResponse().setBody("""{"code":3000,"autofilters":[]}"""))
        val app = ZCApplication("jack", "Field", "field", false, null)
        val component = ZCComponent(app, ZCComponentType.CALENDAR, "Visits", "Visits")
        val report = ZOHOCreatorReportUtil.getReport(true, component) as ZCCalendarReport
        // Waits up to 10 seconds for the first request; the !! fails the test if none arrives.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        // The path must carry the owner and app link names given to ZCApplication, which shows the
        // URL was built from the component.
        assertTrue(request.path!!, request.path!!.contains("/jack/field/"))
        report
    }

    @Test
    fun recordsFetchedFromTheServerStandOnTheirDatesAsEvents() {
        val report = fetchCalendarReport()
        val context = ApplicationProvider.getApplicationContext<Context>()

        // GregorianCalendar months count from zero, so month 2 is the third month, and day 4 is
        // the day records 1 and 2 share.
        report.calendarInstance = GregorianCalendar(2026, 2, 4)
        val onFourth = CalendarReportUtils.getCalendarReportRecords(report, null)
        // Only records starting on the selected day are returned, in their server order.
        assertEquals(listOf("1", "2"), onFourth.map { it.recordId })
        val events = CalendarReportUtils.getEventsForSelectedDate(report.calendarInstance!!.time, onFourth, context, report)
        assertEquals(listOf("Site survey", "Pump check"), events.map { it.name })
        // A 09:00 start gives 9 * 60 = 540 minutes after midnight.
        assertEquals(9 * 60, events[0].startTimeInMinutes)
        // A 16:30 end gives 16 * 60 + 30 = 990 minutes.
        assertEquals(16 * 60 + 30, events[1].endTimeInMinutes)

        report.calendarInstance = GregorianCalendar(2026, 2, 9)
        assertEquals(listOf("3"), CalendarReportUtils.getCalendarReportRecords(report, null).map { it.recordId })
        report.calendarInstance = GregorianCalendar(2026, 2, 5)
        // A day with no records gives an empty list rather than null.
        assertTrue(CalendarReportUtils.getCalendarReportRecords(report, null).isEmpty())
    }

    @Test
    fun aMonthWhoseFetchFailedIsFetchedWhenItIsAskedForAgain() {
        val report = fetchCalendarReport()
        val component = ZCComponent(ZCApplication("jack", "Field", "field", false, null), ZCComponentType.CALENDAR, "Visits", "Visits")
        // the first fetch of January 2031 is refused, the next one gets its record
        var fetches = 0
        // Setting a dispatcher replaces the queue, so every request from here on is answered by
        // this object.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (fetches++ == 0) """{"code":2945,"message":"Report is not available"}"""
                else """{"code":3000,"data":[{"ID":"4","Title":"Inspection","Starts":"2031-01-02 09:00:00","Ends":"2031-01-02 10:00:00",
                         "start-time":"2031-01-02 09:00:00","end-time":"2031-01-02 10:00:00"}]}""")
        }
        // The error code makes the load throw; runCatching turns that into a failed Result. The 0
        // is a zero-based month.
        assertTrue(runCatching { runBlocking { report.loadCalendarRecords(0, 2031, true, component, false) } }.isFailure)

        runBlocking { report.loadCalendarRecords(0, 2031, true, component, false) }
        // A second request shows the failed month was not kept as loaded.
        assertEquals(2, fetches)
        report.calendarInstance = GregorianCalendar(2031, 0, 2)
        assertEquals(listOf("4"), CalendarReportUtils.getCalendarReportRecords(report, null).map { it.recordId })
    }
}
