/*
 * Drives the app from LoginActivity against a local MockWebServer to check that tapping a heat-map
 * widget on a record's overview dashboard opens the heat-map detail route, and that the route's
 * view model fetches that widget's report for the same record. setUp stores the server's URL and a
 * user in Prefs and installs a dispatcher that answers the tree, device, overview-dashboard and
 * report paths while logging every path it sees. The test waits for MainViewModel's menus,
 * composes one NavHost holding both the bottom-bar host and the main graph, and navigates the
 * inner controller to record 42. It then taps the chart found through the semantics tree and reads
 * the detail entry from the outer controller. idle pumps the main looper until a condition holds,
 * and semantics gathers nodes from every Compose root under a view.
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
import com.zoho.iot.dashboard_mvi.ZIotChartValueState
import com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails.HeatMapViewModel
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.deviceList.views.compose_views.IotBottomBarNavHost
import com.zoho.iot.navigation.IotNavControllerHolder
import com.zoho.iot.navigation.IotNavGraph
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.maps.ShadowMapLibre
import java.time.Duration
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

/**
 * A heat map on a record's overview dashboard, the record open in the home screen's bottom-bar host as the records list opens it,
 * opens its details on the main graph's route (LoginActivity's), which load the widget's data for the record.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class RecordOverviewWidgetDetailRouteTest {

    /**
     * Started in setUp on a port the OS picks; the app reaches it only through the org URL stored
     * in Prefs.
     */
    private val server = MockWebServer()
    /**
     * The server thread appends while the test thread counts, hence a copy-on-write list; paths
     * answered with 404 are logged too.
     */
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * Stays null if the test fails before building the activity, so tearDown's safe calls then do
     * nothing.
     */
    private var screen: ActivityController<LoginActivity>? = null
    /**
     * The outer controller, set inside setContent; the detail route is expected on its back stack,
     * not on inner.
     */
    private lateinit var nav: NavHostController
    /**
     * The bottom-bar host's own controller, captured at composition; the record is opened on it,
     * not on nav.
     */
    private lateinit var inner: NavHostController

    @Before
    fun setUp() {
        // Arms are tried in order and some prefixes overlap: a tree path with category=home gets
        // the home menu, and any other tree path falls to the second arm, which returns the
        // devices module with its overview menu.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                paths.add(path)
                return when {
                    path.startsWith("/iot/v1/settings/trees") && path.contains("category=home") -> MockResponse().setBody("""{"trees":{"id":"t1","menus":[
                        {"id":"m1","name":"Devices","icon":"","seq":1,"tree_id":"t1","action_info":{"type":"module","module":{"api_name":"devices"}}}]}}""")
                    path.startsWith("/iot/v1/settings/trees") -> MockResponse().setBody("""{"trees":{"module":{"api_name":"devices","id":"d"},"menus":[
                        {"name":"Overview","api_name":"overview","id":"o1","seq":1,"presence":true,"action_info":{"type":"overview","dashboard_type":"template_overview",
                        "type_meta":{"api_name":"devices","id":"d","label":"Devices"},"entity":{"id":"d9","name":"Pump overview"}}}]}}""")
                    path.startsWith("/iot/v1/devices/42") -> MockResponse().setBody("""{"devices":[{"id":"42","name":"Pump 7","status":{"name":"Active","color_code":"#0f0","level":1},
                        "layout":{"id":"L1"}}]}""")
                    path.startsWith("/iot/v1/customization/dashboards/overview") -> MockResponse().setBody("""{"dashboards":[{"id":"d9","name":"Pump overview",
                        "widgets":[{"id":"w1","name":"Load heat map","widget_type":"series","widget_style":"simple_heat_map","show":true,"grid_config":{"layout":{"x":0,"y":0}}}]}]}""")
                    // The prefix ends in "widget_id=w1&", so only w1's report calls match here;
                    // the test counts only those that also carry record_id=42.
                    path.startsWith("/iot/v1/report/data?widget_id=w1&") -> MockResponse().setBody("""{"data":{"value":[{"data":[[["Mon","00",5],["Tue","01",7]]],
                        "series_keys":[["Mon","Tue"]],"slice_key":[["00","01"]]}]},"meta":{"view_config":{"grouping_type":"time",
                        "yaxis":{"period":{"label":"Last week","key":"last_week"},"measures":[{"name":"Load","unit":"kW","id":"m","measure_data_id":"md"}]},
                        "heatmap_color_settings":{"color_scaling":"custom","start_val":0,"end_val":100,"ranges":[{"stop":0,"color":"#00FF00"},{"stop":1,"color":"#FF0000"}]}}}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Port 0 lets the OS pick a free port, which server.url then reports.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // Drops the trailing slash of the root URL so that app paths beginning with "/" join it
        // without doubling the slash.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() {
        // The activity is destroyed and queued main-thread work is run before the server shuts
        // down.
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun aHeatMapOnARecordsOverviewOpensItsDetailsForTheRecord() {
        // With the Choreographer paused, frames advance only as idle moves the looper clock
        // forward.
        ShadowChoreographer.setPaused(true)
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        // The tree fetch is started by hand, and idle waits for the menus so the host is first
        // composed with them.
        main.fetchTreeDetails()
        idle { main.uiState.value.bottomBarUiState.mainMenus.isNotEmpty() }
        activity.setContent {
            val state by main.uiState.collectAsState()
            // The main graph (LoginActivity's) around the home screen's bottom-bar host.
            nav = rememberNavController()
            // The holder gets the outer controller, the same one whose back stack the test reads
            // after the tap.
            IotNavControllerHolder.navController = nav
            NavHost(nav, startDestination = "home") {
                composable("home") {
                    // also runs on every composition, so inner always refers to the host's current
                    // controller.
                    IotBottomBarNavHost(rememberNavController().also { inner = it }, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {},
                        rememberDrawerState(DrawerValue.Closed), {}, state.treeMetaData, {}, {}, {}, {}, PaddingValues(),
                        false, false, {}, {}, {}, {}, {})
                }
                with(activity) { mainGraph(nav, IotNavGraph.MAIN_GRAPH, PaddingValues(), {}, {}, {}, {}, {}, false, ZohoIotDestinations.Main) }
            }
        }
        // isInitialized guards the read of the lateinit before the first composition has set it.
        idle { ::inner.isInitialized && inner.currentDestination != null }
        // As a row of the records list opens its record, on the bottom-bar host's controller.
        inner.navigate("record_details/42/devices//")
        // The overview's heat map chart, its 250 dp tap area.
        val chart = { semantics(activity.window.decorView).filter { it.config.contains(SemanticsActions.OnClick) && it.size.height == (250 * activity.resources.displayMetrics.density).toInt() } }
        idle { chart().isNotEmpty() }
        val w1 = { paths.count { it.startsWith("/iot/v1/report/data?widget_id=w1&record_id=42&") } }
        // Count taken before the tap, so a later count above it can only come from calls made
        // after the details opened.
        val loaded = w1()
        // single() fails on zero or several matches; running the OnClick action performs the tap
        // without any input events.
        chart().single().config[SemanticsActions.OnClick].action!!.invoke()
        // Read with no idle after the click, so the navigation must already have taken effect
        // during the click.
        val entry = nav.currentBackStackEntry!!
        assertEquals("widgetHeatMap_details/{widgetHeatMapModel}", entry.destination.route)

        // Its view model loads the widget's data and meta for the record it was handed.
        idle { entry.viewModelStore.keys().any { it.endsWith(HeatMapViewModel::class.java.canonicalName!!) } }
        // Returns the instance already in the entry's store, the one whose default key the idle
        // above waited for, rather than making a new one.
        val details = ViewModelProvider(entry)[HeatMapViewModel::class.java]
        idle { details.uiState.value.chartValueState is ZIotChartValueState.Success && w1() > loaded }
        assertEquals(listOf("w1", "42"), listOf(details.widgetId, details.recordId))
        assertTrue(details.uiState.value.chartValueState.toString(), details.uiState.value.chartValueState is ZIotChartValueState.Success)
        assertTrue(paths.toString(), w1() > loaded)
    }

    /**
     * Each round advances looper time by 50 ms and then sleeps 50 ms of real time so the server
     * and network threads can progress; at the deadline it returns silently and the assertions
     * that follow report the failure.
     */
    private fun idle(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
    }

    /**
     * Depth-first walk: each view that is a Compose root adds its unmerged nodes, then each child
     * of a ViewGroup is searched the same way.
     */
    private fun semantics(view: View): List<SemanticsNode> =
        ((view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semantics(group.getChildAt(it)) } }.orEmpty())

    private fun texts(view: View): List<String> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false)
            ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }.orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
