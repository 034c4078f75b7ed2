/*
 * Runs the app against a local MockWebServer to check a timeline widget's detail route. One test
 * checks that tapping the widget on a dashboard opens the timeline detail destination, whose view
 * model loads the widget again and shows its name. The other checks that, when two periods are
 * picked in quick succession, the one picked last is kept even though the earlier request answers
 * late. setUp stores the server's URL and a user in Prefs and installs a dispatcher that answers
 * the tree, dashboard and report paths, holding back the report whenever its path carries
 * "lasthour". Both tests build LoginActivity, wait for MainViewModel's menus, compose a NavHost
 * with the bottom-bar host and the main graph, tap the 250 dp chart, and take the detail view
 * model from the new back-stack entry.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails.TimeLineContract
import com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails.TimeLineValueState
import com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails.TimeLineViewModel
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.deviceList.views.compose_views.IotBottomBarNavHost
import com.zoho.iot.navigation.IotNavControllerHolder
import com.zoho.iot.navigation.IotNavGraph
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.maps.ShadowMapLibre
import java.time.Duration
import java.util.concurrent.TimeUnit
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** A tap on a dashboard's timeline opens the timeline's details on the main graph's route (LoginActivity's), which load the widget's data. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class TimeLineDetailRouteTest {

    /**
     * Listens on a port the OS picks; the app finds it only through the org URL written to Prefs.
     */
    private val server = MockWebServer()
    /**
     * Logs every requested path, including ones answered with 404; the server thread writes while
     * the test reads, hence a copy-on-write list.
     */
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * Null until a test builds the activity, so tearDown's safe calls do nothing if a test never
     * got that far.
     */
    private var screen: ActivityController<LoginActivity>? = null
    /**
     * The outer controller, set inside setContent; the detail route lands on its back stack.
     */
    private lateinit var nav: NavHostController

    @Before
    fun setUp() {
        // Every tree path gets the same single dashboard menu pointing at d1, and d1 holds the one
        // timeline widget w3.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                paths.add(path)
                return when {
                    path.startsWith("/iot/v1/settings/trees") -> MockResponse().setBody("""{"trees":{"id":"t1","menus":[{"id":"m1","name":"Runs","icon":"",
                        "seq":1,"tree_id":"t1","action_info":{"type":"dashboard","instance_list_type":"global","entity":{"id":"d1","name":"Runs","type":"dashboard","is_template":false}}}]}}""")
                    path.startsWith("/iot/v1/customization/dashboards/d1") -> MockResponse().setBody("""{"dashboards":{"id":"d1","name":"Runs",
                        "widgets":[{"id":"w3","name":"Run timeline","widget_type":"timeline","widget_style":"single_timeline","show":true,"grid_config":{"layout":{"x":0,"y":0}}}]}}""")
                    // setHeadersDelay holds back only the "lasthour" answer, by 1500 ms; every
                    // other report call, the "today" one included, is answered at once with the
                    // same body.
                    path.startsWith("/iot/v1/report/data?widget_id=w3&") -> MockResponse().setBody("""{"data":{"value":[],"timeline_range":{"start_time":1765670400000,"end_time":1765756800000}},
                        "meta":{"view_config":{"period":{"label":"Last 24 hours","key":"last_24_hours"},"measures":[{"name":"State","id":"m3","measure_data_id":"md3"}]}}}""")
                        .apply { if ("lasthour" in path) setHeadersDelay(1500, TimeUnit.MILLISECONDS) } // "Last Hr" answers late
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Port 0 lets the OS choose a free port, which server.url then reports.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // The trailing slash is removed so that app paths starting with "/" don't double it.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() {
        // The activity is destroyed and pending main-thread work is run before the server goes
        // away.
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
    }

    @Test
    fun aTimelineOnADashboardOpensItsOwnDetails() {
        // The dashboard menu's dashboard on the home screen, inside the main graph (LoginActivity's).
        ShadowChoreographer.setPaused(true)
        // setup() takes the activity through create, start and resume.
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        // Fetched by hand; the host is composed only after the menus arrive.
        main.fetchTreeDetails()
        idle { main.uiState.value.bottomBarUiState.mainMenus.isNotEmpty() }
        activity.setContent {
            val state by main.uiState.collectAsState()
            // The detail route is read from this controller after the tap.
            nav = rememberNavController()
            IotNavControllerHolder.navController = nav
            NavHost(nav, startDestination = "home") {
                composable("home") {
                    // The inner controller is not kept, because this test never navigates inside
                    // the bottom-bar host.
                    IotBottomBarNavHost(rememberNavController(), state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {},
                        rememberDrawerState(DrawerValue.Closed), {}, state.treeMetaData, {}, {}, {}, {}, PaddingValues(),
                        false, false, {}, {}, {}, {}, {})
                }
                // The main graph sits in the same NavHost as "home", so the detail route is pushed
                // onto nav's back stack.
                with(activity) { mainGraph(nav, IotNavGraph.MAIN_GRAPH, PaddingValues(), {}, {}, {}, {}, {}, false, ZohoIotDestinations.Main) }
            }
        }
        // The timeline's chart, its 250 dp tap area.
        val chart = { semantics(activity.window.decorView).filter { it.config.contains(SemanticsActions.OnClick) && it.size.height == (250 * activity.resources.displayMetrics.density).toInt() } }
        // Waits until the chart has been composed and laid out at its 250 dp height.
        idle { chart().isNotEmpty() }
        chart().single().config[SemanticsActions.OnClick].action!!.invoke()
        // Read right after the click with no idle, so the navigation has to take effect during the
        // click itself.
        val entry = nav.currentBackStackEntry!!
        assertEquals("widgetTimeLine_details/{widgetTimeLineModel}", entry.destination.route)

        // Its view model reads the widget from the route and loads its data and meta again; the screen shows its name.
        idle { entry.viewModelStore.keys().any { it.endsWith(TimeLineViewModel::class.java.canonicalName!!) } }
        // Picks up the instance already in the entry's store, the one the idle above found by its
        // default key.
        val details = ViewModelProvider(entry)[TimeLineViewModel::class.java]
        idle { details.uiState.value.dataState.value is TimeLineValueState.Success && texts(activity.window.decorView).contains("Run timeline") }
        assertEquals(listOf("w3", "Run timeline"), listOf(details.widgetId, details.widgetName))
        assertTrue(details.uiState.value.dataState.value.toString(), details.uiState.value.dataState.value is TimeLineValueState.Success)
        // Exactly two report calls for w3, one from the dashboard's widget and one from the
        // details; a third would fail this.
        assertEquals(2, paths.count { it.startsWith("/iot/v1/report/data?widget_id=w3&") })
        assertTrue(texts(activity.window.decorView).contains("Run timeline"))
    }

    /**
     * Robolectric also loads the timeline detail package through its instrumenting class loader
     * for this test.
     */
    @Test
    @Config(instrumentedPackages = ["com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails"])
    fun aPeriodPickedLastStaysWhenAnEarlierOneAnswersLate() {
        ShadowChoreographer.setPaused(true)
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        main.fetchTreeDetails()
        idle { main.uiState.value.bottomBarUiState.mainMenus.isNotEmpty() }
        activity.setContent {
            val state by main.uiState.collectAsState()
            nav = rememberNavController()
            IotNavControllerHolder.navController = nav
            NavHost(nav, startDestination = "home") {
                composable("home") {
                    IotBottomBarNavHost(rememberNavController(), state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {},
                        rememberDrawerState(DrawerValue.Closed), {}, state.treeMetaData, {}, {}, {}, {}, PaddingValues(),
                        false, false, {}, {}, {}, {}, {})
                }
                with(activity) { mainGraph(nav, IotNavGraph.MAIN_GRAPH, PaddingValues(), {}, {}, {}, {}, {}, false, ZohoIotDestinations.Main) }
            }
        }
        val chart = { semantics(activity.window.decorView).filter { it.config.contains(SemanticsActions.OnClick) && it.size.height == (250 * activity.resources.displayMetrics.density).toInt() } }
        idle { chart().isNotEmpty() }
        // single() fails unless exactly one clickable node has the chart's height.
        chart().single().config[SemanticsActions.OnClick].action!!.invoke()
        val entry = nav.currentBackStackEntry!!
        idle { entry.viewModelStore.keys().any { it.endsWith(TimeLineViewModel::class.java.canonicalName!!) } }
        val details = ViewModelProvider(entry)[TimeLineViewModel::class.java]
        // The first load has to finish before the period events, so its answer can't be confused
        // with theirs.
        idle { details.uiState.value.dataState.value is TimeLineValueState.Success }

        // "Last Hr", then "Today" before "Last Hr" has answered.
        details.setEvent(TimeLineContract.Event.OnTimePeriodClickEvent("w3", PeriodDropDownMenu("Last Hr", "lasthour", "Last Hr"), false, ""))
        // Waits until the server has logged the "lasthour" call, so "Today" is sent while that
        // answer is still held back.
        idle { paths.any { "lasthour" in it } }
        details.setEvent(TimeLineContract.Event.OnTimePeriodClickEvent("w3", PeriodDropDownMenu("Today", "today", "Today"), false, ""))
        // Seeing "Today" succeed proves only that its answer came first; the delayed answer is
        // still pending at this point.
        idle { details.uiState.value.selectedTimePeriodTitle == "Today" && details.uiState.value.dataState.value is TimeLineValueState.Success }
        // Past the late answer, the screen still shows the period picked last.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        // The loop above ran 60 × 50 ms, about 3000 ms of real time plus as much looper time,
        // which is twice the 1500 ms delay, so the late answer has arrived by now.
        assertEquals("Today", details.uiState.value.selectedTimePeriodTitle)
        assertTrue(details.uiState.value.dataState.value.toString(), details.uiState.value.dataState.value is TimeLineValueState.Success)
    }

    /** Runs the main looper until [done], for up to a minute: a busy machine may take that long to answer and lay out. */
    private fun idle(done: () -> Boolean) {
        // A real-time deadline. Looper time advances 50 ms per round, and the 50 ms sleep gives
        // the server and network threads time to run. On timeout it returns without failing.
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
    }

    /**
     * Depth-first over the view tree: every Compose root adds its unmerged nodes, then each child
     * of a ViewGroup is searched too.
     */
    private fun semantics(view: View): List<SemanticsNode> =
        ((view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semantics(group.getChildAt(it)) } }.orEmpty())

    /**
     * Same walk as semantics, but it collects each node's Text values; a node holding several
     * texts adds all of them, and nodes without Text add none.
     */
    private fun texts(view: View): List<String> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false)
            ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }.orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
