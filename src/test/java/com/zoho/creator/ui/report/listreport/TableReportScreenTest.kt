/*
 * Runs the table-layout report screen under Robolectric against a local MockWebServer. setUp
 * points the framework's domain, token helper, message strings, file paths and object sessions at
 * the test sandbox, and fills the UI module helper slots with do-nothing proxies. Each test then
 * builds an app and report component session, passes the session ids to the fragment through its
 * arguments and attaches it to a host activity. waitFor drives the main looper until the table's
 * adapter holds the records the dispatcher served. The first test checks rows, header and summary
 * sheet; the second makes the dispatcher refuse a refresh and checks the spinner and table
 * afterwards.
 */
package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.report.calendarreport.InMemoryObjectSessions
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.util.ListResourceBundle

/**
 * The table screen the list module hands out for a report with a table layout
 * (ListReportHelperImpl, TableViewFragment): it gets the report from a stand-in Creator server on
 * 127.0.0.1 and shows a row per record, with the record summary sheet ready beside it.
 */
// a sandbox of its own (ListReportScreenTest's holds the framework's caches of its own report)
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.listreport.viewmodels"])
class TableReportScreenTest {

    /** The report's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /**
     * Gives each test a fresh directory, used below as both the user private directory and
     * FILES_DIR_PATH, so files the framework writes in one test are not seen by the next.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Created and started in each setUp on a free port and shut down in tearDown, so no test sees
     * another test's server.
     */
    private lateinit var server: MockWebServer

    /**
     * Reports a signed-in user with a fixed token, returns every URL unchanged and never asks for
     * more scopes, so the framework's requests go straight to the local server with no sign-in
     * step.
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
        // Port 0 lets the operating system pick any free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        ZOHOCreator.setIsAppMemoryNotCleared(true)
        ZCBaseUtil.setApplicationContext(RuntimeEnvironment.getApplication())
        // Only these three message keys are supplied. A ResourceBundle lookup of any other key
        // throws MissingResourceException rather than returning a default.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("error_unable_to_get", "Unable to get "),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
        // One in-memory object serves as both arguments of init.
        val sessions = InMemoryObjectSessions()
        ObjectSessionManagement.init(sessions, sessions)
        ZCBaseDelegate.initialize(RuntimeEnvironment.getApplication())
        // Each of the three helper interfaces gets a proxy that also implements ModuleHelper,
        // registered under its own interface class. The unchecked cast only satisfies
        // setUIModuleHelper's parameter type.
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, doNothing(type, ModuleHelper::class.java) as ModuleHelper)
        }
    }

    /**
     * Builds a dynamic proxy over the given interfaces, loaded through the first type's class
     * loader. A call returns false, 0, 0L or 0f for those primitive return types. For an interface
     * return type it returns another proxy built the same way, so a chained call on a helper's
     * result also gets defaults. Any other return type gets null.
     */
    private fun doNothing(vararg types: Class<*>): Any = Proxy.newProxyInstance(types[0].classLoader, types) { _, method, _ ->
        when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            java.lang.Float.TYPE -> 0f
            else -> if (method.returnType.isInterface) doNothing(method.returnType) else null
        }
    }

    /**
     * Only the server is released here. The framework's static settings stay as they are until the
     * next setUp overwrites them.
     */
    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Polls the condition, idling the main looper each round so work posted to it runs, then
     * sleeping 20 ms so background loading can progress. After 10 000 ms it stops, checks the
     * condition once more and fails with "timed out", so a stuck load fails the test instead of
     * hanging it.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    @Test
    fun theTableScreenShowsARowPerRecordFromTheServer() {
        // The layouts string carries the quick view XML listing the Name and Stage fields. meta
        // and data describe two records with IDs "1" and "2", in that order.
        val report = """
            {"code":3000,
             "layouts":"<layouts><quickview><datablocks><datablock identifier='q' viewlinkname='All_Deals' viewid='1'><zml><layoutfields><field>Name</field><field>Stage</field></layoutfields></zml></datablock></datablocks></quickview></layouts>",
             "meta":{"view_type":1,"linkname":"All_Deals","displayname":"All Deals","totalrecords":2,
                     "columns":[{"labelname":"Name","displayname":"Name","type":"1"},
                                {"labelname":"Stage","displayname":"Stage","type":"11"}]},
             "data":[{"ID":"1","Name":"Ann","Stage":"New"},{"ID":"2","Name":"Bob","Stage":"Won"}]}
        """.trimIndent()
        // Answers by path rather than by arrival order. Any path containing /viewrecords gets the
        // report and every other request gets the count and autofilters body, so the number and
        // order of the screen's requests does not matter. The path!! assumes each recorded request
        // has a path.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.contains("/viewrecords")) report else """{"code":3000,"count":2,"autofilters":[]}""")
        }
        // the table layout is the tablet's: its quick view fields are the table's columns
        ZOHOCreator.deviceType = ZOHOCreator.DEVICE_TABLET
        // Builds the app and report component, opens a component session for them, and then sets
        // the two ids on the models.
        val app = ZCApplication("jack", "Sales", "sales", false, null)
        val component = ZCComponent(app, ZCComponentType.REPORT, "All Deals", "All_Deals")
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(component)
        this.session = session
        app.applicationID = "100"
        component.componentID = "200"
        // a report with a table layout that is not embedded opens as the table screen
        val fragment = ListReportHelperImpl().getFragment(ZCComponentType.REPORT, true, false) as TableViewFragment
        // These two ids tie the fragment to the sessions just created. They are set before the
        // fragment is added, while its arguments can still be assigned.
        fragment.arguments = Bundle().apply {
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        }
        // setup() drives the host activity through create, start and resume, so commitNow can
        // attach the fragment and build its view at once.
        val activity = Robolectric.buildActivity(ListReportScreenTest.HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val table = fragment.requireView().findViewById<CustomRecyclerView>(R.id.table_recycler_view)
        // The adapter may still be unset or of another type while loading, hence the safe cast.
        // Section -1 is the one getItem reads from below.
        waitFor { (table.adapter as? TableViewListReportAdapter)?.getItemCountForSection(-1) == 2 }
        val adapter = table.adapter as TableViewListReportAdapter
        // The record ids come back in the order of the data array: "1", then "2".
        assertEquals(listOf("1", "2"), (0 until 2).map { adapter.getItem(-1, it).recordId })
        // the header row names the columns
        val header = fragment.requireView().findViewById<android.widget.LinearLayout>(R.id.table_header_scrollview)
        // Each header child is read as a TextView, and their texts must equal the column display
        // names in column order.
        assertEquals(listOf("Name", "Stage"), (0 until header.childCount).map { (header.getChildAt(it) as android.widget.TextView).text.toString() })
        // the record summary opens in the sheet inflated beside the table
        assertTrue(fragment.requireView().findViewById<BottomSheetLayout>(R.id.summary_bottom_sheet_container) != null)
    }

    /**
     * Loads the same kind of screen as the first test, then drives a pull-to-refresh whose request
     * the server refuses.
     */
    @Test
    fun aPullToRefreshTheServerRefusesStopsTheSpinnerAndFreesTheTable() {
        val report = """
            {"code":3000,
             "layouts":"<layouts><quickview><datablocks><datablock identifier='q' viewlinkname='Open_Deals' viewid='1'><zml><layoutfields><field>Name</field></layoutfields></zml></datablock></datablocks></quickview></layouts>",
             "meta":{"view_type":1,"linkname":"Open_Deals","displayname":"Open Deals","totalrecords":2,
                     "columns":[{"labelname":"Name","displayname":"Name","type":"1"}]},
             "data":[{"ID":"1","Name":"Ann"},{"ID":"2","Name":"Bob"}]}
        """.trimIndent()
        // the report is served once; the refresh asked for afterwards is refused
        val refused = java.util.concurrent.atomic.AtomicBoolean(false)
        server.dispatcher = object : Dispatcher() {
            // Branch order matters. Non-/viewrecords paths always get the count body; a
            // /viewrecords path gets the refusal once refused is set, and the report before that.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when {
                !request.path!!.contains("/viewrecords") -> """{"code":3000,"count":2,"autofilters":[]}"""
                refused.get() -> """{"code":2945,"message":"Report is not available"}"""
                else -> report
            })
        }
        // The tablet device type again, so this report also opens as the table screen.
        ZOHOCreator.deviceType = ZOHOCreator.DEVICE_TABLET
        val app = ZCApplication("jack", "Sales", "sales", false, null)
        val component = ZCComponent(app, ZCComponentType.REPORT, "Open Deals", "Open_Deals")
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(component)
        this.session = session
        app.applicationID = "100"
        // Component id "201" differs from the first test's "200".
        component.componentID = "201"
        val fragment = ListReportHelperImpl().getFragment(ZCComponentType.REPORT, true, false) as TableViewFragment
        fragment.arguments = Bundle().apply {
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        }
        val activity = Robolectric.buildActivity(ListReportScreenTest.HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val table = fragment.requireView().findViewById<CustomRecyclerView>(R.id.table_recycler_view)
        waitFor { (table.adapter as? TableViewListReportAdapter)?.getItemCountForSection(-1) == 2 }

        // the user pulls the table down: the spinner turns and the table is frozen while the report is asked for
        refused.set(true)
        val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.tablet_view_swiperefresh_layout)
        // Reads SwipeRefreshLayout's private mListener field by reflection, which is the listener
        // the fragment registered, and calls it in place of a drag gesture. The test depends on
        // that field name.
        val pulled = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        pulled.onRefresh()
        // Checked before the looper is idled, so the listener must turn the spinner on
        // synchronously.
        assertTrue(swipe.isRefreshing)
        // the refusal ends the refresh: the spinner stops and the table takes touches again
        waitFor { !swipe.isRefreshing }
        assertTrue(table.isEnabled)
    }
}
