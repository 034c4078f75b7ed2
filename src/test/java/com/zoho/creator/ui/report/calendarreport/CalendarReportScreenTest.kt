/*
 * Tests the calendar screen returned by CalendarReportInterfaceImpl.getFragment against a
 * MockWebServer. setUp points the framework at the server and gives it a fixed-token OAuth helper,
 * an in-memory session store and helper proxies that answer with zero values. openMonthView
 * creates a component session, passes its ids to the fragment and adds the fragment to a themed
 * host activity. It then polls until the child month view exists. The two tests wait for the list
 * under the month grid to hold two events: one checks their titles and the records request path,
 * and the other taps the second row and checks the intent that opens the record summary.
 */
package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.report.base.ZCReportUIDelegate
import com.zoho.creator.ui.report.base.detailview.DetailViewListActivity
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
import com.zoho.creator.ui.report.base.interfaces.CalendarReportInterface
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.ListResourceBundle
import java.util.Locale

/**
 * The calendar report screen the module hands out (CalendarReportInterfaceImpl): it gets the
 * report and this month's records from a stand-in Creator server on 127.0.0.1 and shows the
 * month view with the records on their days.
 */
// a sandbox of its own: the framework caches the apps and components that earlier tests opened
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, instrumentedPackages = ["com.zoho.creator.ui.report.calendarreport"])
class CalendarReportScreenTest {

    /** The calendar's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /**
     * A fresh folder for each test, handed to the framework for its files.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Started anew in setUp; each test installs its own dispatcher through openMonthView.
     */
    private lateinit var server: MockWebServer

    /**
     * attachBaseContext runs before onCreate, so the wrapped theme is in place for every view the
     * calendar inflates. The ZCAndroidTheme is built without an app.
     */
    class HostActivity : ZCBaseActivity() {
        override fun attachBaseContext(newBase: Context?) {
            super.attachBaseContext(ZCThemeContextWrapper.wrapContext(newBase!!, ZCAndroidTheme(newBase, null as ZCApplication?), androidx.appcompat.R.style.Theme_AppCompat_Light))
        }
    }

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
        // Port 0 lets the system pick a free port, read back from server.port for the domain.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        // Error message keys the framework looks up by name when a request fails.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("error_unable_to_get", "Unable to get "),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
        // the app marks its objects loaded once it has started
        ZOHOCreator.isAppMemoryNotCleared = true
        // One in-memory store is passed for both arguments of init.
        val sessions = InMemoryObjectSessions()
        ObjectSessionManagement.init(sessions, sessions)
        // session ids restart with the fresh store, so objects cached by an earlier test are dropped
        ObjectSessionManagement.performActionsAfterStateReInit()
        // Must follow the session setup, since the delegate is initialized against the store just
        // installed.
        ZCBaseDelegate.initialize(RuntimeEnvironment.getApplication())
        // the app's module initializer registers the calendar module
        if (ZCReportUIDelegate.getHelper(CalendarReportInterface::class.java) == null) {
            ZCReportUIDelegate.setReportHelper(CalendarReportInterface::class.java, CalendarReportInterfaceImpl())
        }
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            // A Proxy that returns null for a primitive return type throws NullPointerException,
            // so boolean, int, long and float calls get false or zero. Every other call gets null.
            val standIn = Proxy.newProxyInstance(type.classLoader, arrayOf(type, ModuleHelper::class.java)) { _, method, _ ->
                when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    java.lang.Float.TYPE -> 0f
                    else -> null
                }
            }
            // setUIModuleHelper takes Class<ModuleHelper>, so each interface class is cast to it.
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, standIn as ModuleHelper)
        }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Each turn idles the main looper so posted work runs, then sleeps 20 ms so server and
     * background threads can advance. Polling stops after 10 seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The condition is checked once more, so a wait that ends at the deadline with the
        // condition just met still passes.
        assertTrue("timed out", condition())
    }

    /**
     * Set by openMonthView; tappingAnEventOpensItsRecordSummary reads the started intent from it.
     */
    private lateinit var activity: HostActivity

    /** Opens the calendar screen on the stand-in server's answer [body] and waits for its month view. */
    private fun openMonthView(body: String, paths: MutableList<String>): CalendarMonthViewFragment {
        // Every request path is recorded. Autofilter requests get an empty list, and every other
        // request, including the report and records fetches, gets the same body.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // This runs on the server's thread, so the caller's list must tolerate writes from
                // another thread.
                paths.add(request.path!!)
                return when {
                    request.path!!.contains("autofilter") -> MockResponse().setBody("""{"code":3000,"autofilters":[]}""")
                    else -> MockResponse().setBody(body)
                }
            }
        }
        val app = ZCApplication("jack", "Field", "field", false, null)
        // The session is created before the fragment, whose arguments can name it only by its ids.
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(ZCComponent(app, ZCComponentType.CALENDAR, "Visits", "Visits"))
        this.session = session
        val fragment = CalendarReportInterfaceImpl().getFragment(ZCComponentType.CALENDAR, RuntimeEnvironment.getApplication())
        // The fragment finds its app and component through these two session ids.
        fragment.arguments = Bundle().apply {
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        }
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // commitNow adds the fragment at once; its month view child is added later and awaited
        // below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        var monthView: CalendarMonthViewFragment? = null
        waitFor {
            // The month view is a child placed in fragment_child_place; it counts as ready only
            // once its view exists.
            monthView = fragment.childFragmentManager.findFragmentById(R.id.fragment_child_place) as? CalendarMonthViewFragment
            monthView?.view != null
        }
        return monthView!!
    }

    @Test
    fun theCalendarScreenShowsTheMonthsEventsFromTheServer() {
        // Today's date in the server's yyyy-MM-dd form, also used as default_date so the grid
        // opens on today.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)
        val body = """
            {"code":3000,
             "meta":{"view_type":2,"linkname":"Visits","displayname":"Visits","totalrecords":2,
                     "columns":[{"labelname":"Title","displayname":"Title","type":"1"},
                                {"labelname":"Starts","displayname":"Starts","type":"22"},
                                {"labelname":"Ends","displayname":"Ends","type":"22"}]},
             "calendar_configuration":{"start_date":"Starts","end_date":"Ends","title":"Title","default_date":"$day"},
             "data":[{"ID":"1","Title":"Site survey","Starts":"$day 09:00:00","Ends":"$day 10:00:00",
                      "start-time":"$day 09:00:00","end-time":"$day 10:00:00"},
                     {"ID":"2","Title":"Pump check","Starts":"$day 15:00:00","Ends":"$day 16:30:00",
                      "start-time":"$day 15:00:00","end-time":"$day 16:30:00"}]}
        """.trimIndent()
        // Appended on the server's thread while read on the test thread, hence a copy-on-write
        // list.
        val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
        val monthView = openMonthView(body, paths)
        // the month grid opens on today, and the list under it holds today's events
        waitFor { (monthView.monthListView?.adapter as? RecordListAdapter)?.getItemCountForSection(-1) == 2 }
        val adapter = monthView.monthListView!!.adapter as RecordListAdapter
        assertEquals(listOf("Site survey", "Pump check"), (0 until 2).map { adapter.getItem(-1, it).eventTitle })
        // The records request must use the owner and app link names and the report's link name.
        assertTrue(paths.toString(), paths.any { it.contains("/jack/field/view/Visits/viewrecords") })
    }

    @Test
    fun tappingAnEventOpensItsRecordSummary() {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)
        // the report's quick view layout: tapping a record opens its summary (action type 12)
        val layouts = "<layouts><quickview><datablocks><datablock identifier='q' viewlinkname='Visits' viewid='1'>" +
            "<ontap><item type='12'/></ontap></datablock></datablocks></quickview></layouts>"
        val body = """
            {"code":3000,"layouts":"$layouts",
             "meta":{"view_type":2,"linkname":"Visits","displayname":"Visits","totalrecords":2,
                     "columns":[{"labelname":"Title","displayname":"Title","type":"1"},
                                {"labelname":"Starts","displayname":"Starts","type":"22"},
                                {"labelname":"Ends","displayname":"Ends","type":"22"}]},
             "calendar_configuration":{"start_date":"Starts","end_date":"Ends","title":"Title","default_date":"$day"},
             "data":[{"ID":"1","Title":"Site survey","Starts":"$day 09:00:00","Ends":"$day 10:00:00",
                      "start-time":"$day 09:00:00","end-time":"$day 10:00:00"},
                     {"ID":"2","Title":"Pump check","Starts":"$day 15:00:00","Ends":"$day 16:30:00",
                      "start-time":"$day 15:00:00","end-time":"$day 16:30:00"}]}
        """.trimIndent()
        // The recorded paths are not checked here, so a plain list is enough.
        val list = openMonthView(body, ArrayList()).monthListView!!
        waitFor { (list.adapter as? RecordListAdapter)?.getItemCountForSection(-1) == 2 }
        // Lays the list out at 1080 by 1920 pixels so it creates and binds its rows before they
        // are looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Keeps only record rows, told apart by their view holder class name, so rows[1] is the
        // second event.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { list.getChildViewHolder(it).javaClass.simpleName == "RecordListAdapterViewHolder" }
        rows[1].performClick()

        // nextStartedActivity returns the intent the click started.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DetailViewListActivity::class.java.name, intent.component!!.className)
        // POSITION 1 matches the second record row that was clicked.
        assertEquals(1, intent.getIntExtra("POSITION", -1))
        assertEquals("com.zoho.creator.ui.report.calendarreport.ListViewModelImplForCalendarReport", intent.getStringExtra("LIST_VIEW_MODEL_HELPER"))
    }
}
