package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.os.Bundle
import android.view.View
import android.os.Looper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.session.helper.ObjectSessionDbHelper
import com.zoho.creator.ui.base.session.helper.ObjectSessionReferrerDbHelper
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.report.base.quickview.RecordListAdapter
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
import java.util.concurrent.TimeUnit

/**
 * The list report screen: ListReportFragment gets its report's records from a stand-in Creator
 * server on 127.0.0.1 and lists them.
 */
// a sandbox of its own: the framework caches the apps and components that earlier tests opened
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, instrumentedPackages = ["com.zoho.creator.ui.report.listreport"])
class ListReportScreenTest {

    /** The report's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /**
     * A fresh directory for each test, used as both the user's private directory and
     * FILES_DIR_PATH.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Started in setUp and shut down in tearDown. Each test sets its dispatcher before the
     * fragment sends its first request.
     */
    private lateinit var server: MockWebServer

    /** The report screens run in a Creator activity, in a context carrying the Creator theme. */
    class HostActivity : ZCBaseActivity() {
        /**
         * Builds the theme with no application (the cast picks that constructor) and uses
         * AppCompat Light as the base style, so the fragment's views inflate against a themed
         * context.
         */
        override fun attachBaseContext(newBase: Context?) {
            super.attachBaseContext(ZCThemeContextWrapper.wrapContext(newBase!!, ZCAndroidTheme(newBase, null as ZCApplication?), androidx.appcompat.R.style.Theme_AppCompat_Light))
        }
    }

    /** In-memory object sessions (the app keeps them in its database). */
    private class Sessions : ObjectSessionDbHelper, ObjectSessionReferrerDbHelper {
        val objects = LinkedHashMap<String, ObjectSessionModel>()
        override fun storeObjectSession(info: NewObjectSessionInfo): String {
            val id = "OBJ" + java.util.UUID.randomUUID()  // unique in the JVM: the session cache outlives a test
            objects[id] = ObjectSessionModel(id, info.parentObjectSessionId, info.objData, info.initialData, info.savedData)
            return id
        }
        override fun getObjectSession(objectSessionId: String) = objects[objectSessionId]
        override fun getParentObjectIdForObjectSession(objectSessionId: String) = objects[objectSessionId]?.parentObjSessionId
        override fun updateSavedState(objectSessionId: String, savedState: String?) {}
        override fun isObjectSessionAvailable(objectSessionId: String) = objects.containsKey(objectSessionId)
        override fun removeObjectSession(objectSessionId: String) { objects.remove(objectSessionId) }
        override fun removeObjectSessionFromCache(objectSessionId: String) {}
        override fun addObjectToReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
        override fun removeObjectFromReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
        override fun removeReferrer(referenceInfo: ObjectReferrerInfo) {}
        override fun removeReferrer(referrerType: Int, referrerIds: List<String>) {}
        override fun removeUnReferencedObjects() {}
    }

    /**
     * Returns a fixed token and never asks for more scopes. The first test checks that this token
     * reaches the server in the Authorization header.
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
        // Port 0 lets the OS choose a free port, which is read back through server.port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.prefix = "http"
        // With the "http" prefix, this points every framework request at the local server.
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        // the app's launch activity marks its static objects as set up (ZCBaseUtil.setAppStartupVariablesDuringLaunchActivity)
        ZOHOCreator.setIsAppMemoryNotCleared(true)
        // as the app's initializer (ZAppInitializer) sets it
        ZCBaseUtil.setApplicationContext(RuntimeEnvironment.getApplication())
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("error_unable_to_get", "Unable to get "),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
        // The same instance fills both helper roles, so sessions created in the tests are the ones
        // the fragment later finds by id.
        val sessions = Sessions()
        ObjectSessionManagement.init(sessions, sessions)
        // the app shell registers its helpers at start; here each is a stand-in that does nothing
        ZCBaseDelegate.initialize(RuntimeEnvironment.getApplication())
        // Each proxy implements both the helper interface and ModuleHelper, so the unchecked casts
        // succeed when the calls run.
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, doNothing(type, ModuleHelper::class.java) as ModuleHelper)
        }
    }

    /** A helper that does nothing; the helpers it hands out (e.g. the Zia search helper) do nothing either. */
    private fun doNothing(vararg types: Class<*>): Any = Proxy.newProxyInstance(types[0].classLoader, types) { _, method, _ ->
        when (method.returnType) {
            // A proxy that returns null for a primitive return type throws, so boolean, int, long
            // and float get false or zero. Any other return type that is an interface gets a
            // nested do-nothing proxy, built recursively. Classes and void get null.
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            java.lang.Float.TYPE -> 0f
            else -> if (method.returnType.isInterface) doNothing(method.returnType) else null
        }
    }

    @After
    fun tearDown() {
        // Frees the port. The global settings stay in place until the next setUp overwrites them.
        server.shutdown()
    }

    /**
     * Polls for up to ten seconds, draining the main looper and sleeping 20 ms each round. The
     * condition is checked once more at the end, and the test fails with "timed out" if it is
     * still false.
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
    fun theListReportScreenShowsTheRecordsFromTheServer() {
        // Two records, 1 (Ann) and 2 (Bob), with totalrecords matching; the assertions below
        // expect exactly these ids in this order.
        val report = """
            {"code":3000,
             "meta":{"view_type":1,"linkname":"All_Leads","displayname":"All Leads","totalrecords":2,
                     "columns":[{"labelname":"Name","displayname":"Name","type":"1"},
                                {"labelname":"Stage","displayname":"Stage","type":"11"}]},
             "data":[{"ID":"1","Name":"Ann","Stage":"New"},{"ID":"2","Name":"Bob","Stage":"Won"}]}
        """.trimIndent()
        // the report's records, its record count and filters are asked for side by side
        server.dispatcher = object : Dispatcher() {
            // Any path other than /viewrecords, such as the count and filter calls, gets count 2
            // and no autofilters.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.contains("/viewrecords")) report else """{"code":3000,"count":2,"autofilters":[]}""")
        }
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val component = ZCComponent(app, ZCComponentType.REPORT, "All Leads", "All_Leads")
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(component)
        this.session = session
        // the session is kept by link name; the app and report ids come with the app's menu, so no
        // component lookup precedes the fetch
        app.applicationID = "100"
        // Set after the session is created, as the comment above explains.
        component.componentID = "200"
        val fragment = ListReportFragment()
        fragment.arguments = Bundle().apply {
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        }
        // setup() takes the activity through create, start and resume, so the fragment can be
        // committed at once.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // commitNow runs synchronously, so requireView works on the very next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val recyclerView = fragment.requireView().findViewById<CustomRecyclerView>(R.id.list_report_recyclerview)
        // Section -1 is the adapter's unsectioned list; the wait ends when it holds both records.
        waitFor { (recyclerView.adapter as? RecordListAdapter)?.getItemCountForSection(-1) == 2 }
        // The first recorded request, whichever call it was, must carry the app's path and the
        // token from TokenProvider.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertTrue(request.path!!, request.path!!.contains("/jack/crm/"))
        assertEquals("Zoho-oauthtoken test-token", request.getHeader("Authorization"))
        val adapter = recyclerView.adapter as RecordListAdapter
        // The records keep the server's order.
        assertEquals(listOf("1", "2"), (0 until 2).map { adapter.getItem(-1, it).recordId })
    }

    @Test
    fun aReportTheServerRefusesShowsTheServersMessage() {
        server.dispatcher = object : Dispatcher() {
            // The HTTP status is still 200; the refusal is carried by code 2945 in the JSON, and
            // its message is the text the screen is expected to show.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.contains("/viewrecords")) """{"code":2945,"message":"Report is not available"}""" else """{"code":3000,"count":0,"autofilters":[]}""")
        }
        // Each test passes its own link name, and openReport also uses that name as the component
        // id.
        val fragment = openReport("Closed_Leads")

        val messagePage = fragment.requireView().findViewById<View>(R.id.relativelayoutformessagedisplay)
        waitFor { messagePage.visibility == View.VISIBLE }
        assertEquals("Report is not available", messagePage.findViewById<android.widget.TextView>(R.id.textviewtodisplaymessage).text.toString())
    }

    @Test
    fun aReportTheServerFailsShowsTheReloadPage() {
        server.dispatcher = object : Dispatcher() {
            // DISCONNECT_AT_START closes the socket before any response, so the records fetch
            // fails at the connection level. The count and filter calls still succeed.
            override fun dispatch(request: RecordedRequest) = if (request.path!!.contains("/viewrecords")) MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AT_START)
                else MockResponse().setBody("""{"code":3000,"count":0,"autofilters":[]}""")
        }
        val fragment = openReport("Lost_Leads")

        val reloadPage = fragment.requireView().findViewById<View>(R.id.networkerrorlayout)
        waitFor { reloadPage.visibility == View.VISIBLE }
        // The text comes from the "an_error_has_occured" entry in the bundle set in setUp.
        assertEquals("An error has occurred", reloadPage.findViewById<android.widget.TextView>(R.id.networkerrormessage).text.toString())
        assertEquals(View.VISIBLE, reloadPage.findViewById<View>(R.id.btnReportThisIssue).visibility)
    }

    @Test
    fun aPullToRefreshTheServerRefusesStopsTheSpinnerAndFreesTheList() {
        // the report is served once; the refresh asked for afterwards is refused
        val refused = java.util.concurrent.atomic.AtomicBoolean(false)
        server.dispatcher = object : Dispatcher() {
            // The branch order matters: count and filter calls always succeed, and only
            // /viewrecords requests made after the flag is set are refused.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when {
                !request.path!!.contains("/viewrecords") -> """{"code":3000,"count":2,"autofilters":[]}"""
                refused.get() -> """{"code":2945,"message":"Report is not available"}"""
                else -> """{"code":3000,"meta":{"view_type":1,"linkname":"Cold_Leads","displayname":"Cold Leads","totalrecords":2,
                    "columns":[{"labelname":"Name","displayname":"Name","type":"1"}]},"data":[{"ID":"1","Name":"Ann"},{"ID":"2","Name":"Bob"}]}"""
            })
        }
        val fragment = openReport("Cold_Leads")
        val recyclerView = fragment.requireView().findViewById<CustomRecyclerView>(R.id.list_report_recyclerview)
        waitFor { (recyclerView.adapter as? RecordListAdapter)?.getItemCountForSection(-1) == 2 }

        // the user pulls the list down: the spinner turns and the list is frozen while the report is asked for
        refused.set(true)
        val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshview)
        // Reads SwipeRefreshLayout's private mListener by reflection and calls it directly. This
        // is the listener a pull gesture would fire, so no touch events need to be simulated. It
        // depends on that field name in the AndroidX class.
        val pulled = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        pulled.onRefresh()
        // Checked before waitFor pumps the main looper, so no reply has been handled yet.
        assertTrue(swipe.isRefreshing)
        // the refusal ends the refresh: the spinner stops and the list takes touches again
        waitFor { !swipe.isRefreshing }
        assertTrue(recyclerView.isEnabled)
    }

    @Test
    fun aNextPageTheServerFailsShowsARetryFooter() {
        // Fifty records with ids 1 to 50, while the count and totalrecords say 60, so the screen
        // has a further page to ask for.
        val page = (1..50).joinToString(",") { """{"ID":"$it","Name":"Lead $it"}""" }
        var pages = 0
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when {
                !request.path!!.contains("/viewrecords") -> MockResponse().setBody("""{"code":3000,"count":60,"autofilters":[]}""")
                // pages++ compares the old value: the first /viewrecords request (0) gets the page
                // and raises pages to 1, and every later one is disconnected.
                pages++ == 0 -> MockResponse().setBody("""{"code":3000,"meta":{"view_type":1,"linkname":"New_Leads","displayname":"New Leads","totalrecords":60,
                    "columns":[{"labelname":"Name","displayname":"Name","type":"1"}]},"data":[$page]}""")
                else -> MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AT_START)
            }
        }
        val fragment = openReport("New_Leads")
        val recyclerView = fragment.requireView().findViewById<CustomRecyclerView>(R.id.list_report_recyclerview)
        waitFor { (recyclerView.adapter as? RecordListAdapter)?.getItemCountForSection(-1) == 50 }

        // Scrolling to the last row is expected to ask for the next page.
        recyclerView.scrollToPosition(recyclerView.adapter!!.itemCount - 1)
        // pages == 2 means exactly one more /viewrecords request followed the first, and the
        // footer's retry view appears once that request fails.
        waitFor { pages == 2 && recyclerView.findViewById<View>(R.id.retryTextView) != null }
    }

    @Test
    fun aLongPressStartsBulkSelectionAndATapSelectsTheRecord() {
        // The layouts XML gives the quick view a datablock with an onlongpress menu item, which
        // the long press below relies on to enter bulk selection.
        val report = """
            {"code":3000,
             "layouts":"<layouts><quickview><datablocks><datablock identifier='q' viewlinkname='Hot_Leads' viewid='1'><onlongpress><item type='11' name='Copy'/></onlongpress><zml><layoutfields><field>Name</field></layoutfields></zml></datablock></datablocks></quickview></layouts>",
             "meta":{"view_type":1,"linkname":"Hot_Leads","displayname":"Hot Leads","totalrecords":2,
                     "columns":[{"labelname":"Name","displayname":"Name","type":"1"}]},
             "data":[{"ID":"1","Name":"Ann"},{"ID":"2","Name":"Bob"}]}
        """.trimIndent()
        // the record count is answered as the count request's parser reads it (result.records_count)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when {
                request.path!!.contains("/viewrecords") -> report
                // The count is sent as the string "2". It appears as the total in the selection
                // bar.
                request.path!!.contains("/recordcount") -> """{"code":3000,"result":{"records_count":"2"}}"""
                else -> """{"code":3000,"autofilters":[]}"""
            })
        }
        val fragment = openReport("Hot_Leads")
        val recyclerView = fragment.requireView().findViewById<CustomRecyclerView>(R.id.list_report_recyclerview)
        waitFor { (recyclerView.adapter as? RecordListAdapter)?.getItemCountForSection(-1) == 2 }
        val adapter = recyclerView.adapter as RecordListAdapter
        // Looks up the adapter position of the first record instead of assuming 0, since other
        // rows may come before the records.
        val position = adapter.getAdapterPositionOfZCRecord(adapter.getItem(-1, 0))
        // Re-reads the row on every call, because the holder at that position can be rebound after
        // each layout pass.
        val row = { recyclerView.findViewHolderForAdapterPosition(position)?.itemView }
        waitFor { row() != null }
        // the long press starts the report's bulk action: each row shows its selection mark, the bar its count
        row()!!.performLongClick()
        val countView = fragment.requireView().findViewById<android.widget.TextView>(R.id.bulk_selection_count_view)
        waitFor { row()?.findViewById<View>(R.id.bulk_selection_checkbox_container)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.bulk_selection_info_layout).visibility)
        assertEquals(false, row()!!.findViewById<android.widget.CheckBox>(R.id.bulk_selection_checkbox).isChecked)
        // a tap selects the record and the bar counts it of the report's total
        row()!!.performClick()
        waitFor { row()?.findViewById<android.widget.CheckBox>(R.id.bulk_selection_checkbox)?.isChecked == true }
        // With one record selected out of a total of "2", the bar's text must equal the formatted
        // selection_count_message.
        assertEquals(fragment.getString(R.string.selection_count_message, 1, "2"), countView.text.toString())
    }

    /** A report of the CRM app opened in the list report screen, its records asked of the stand-in server. */
    private fun openReport(linkName: String): ListReportFragment {
        // Builds a new app and component on each call. The component id is set to the link name,
        // so each test's report has its own id.
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val component = ZCComponent(app, ZCComponentType.REPORT, linkName, linkName)
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(component)
        this.session = session
        app.applicationID = "100"
        component.componentID = linkName
        val fragment = ListReportFragment()
        fragment.arguments = Bundle().apply {
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        }
        // The activity is created, started and resumed before the fragment is committed
        // synchronously, so the fragment's view exists once this returns.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }
}
