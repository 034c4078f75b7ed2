/*
 * Hosts LoginActivity's main navigation graph around the home bottom-bar host under Robolectric,
 * with a local MockWebServer answering the tree, dashboard, report and widget-data requests.
 * openDashboard fetches the menu tree, waits for its dashboard menu, and composes a NavHost whose
 * home destination is IotBottomBarNavHost and which also holds mainGraph. The outer controller is
 * kept in nav and IotNavControllerHolder, and the host's own controller in inner. Each test taps a
 * widget or navigates, uses idle to wait for a route, a text or a request count, and fetches the
 * destination's view model from its back-stack entry.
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.dashboard_mvi.ImageLayoutWidgetValueState
import com.zoho.iot.dashboard_mvi.ZIotChartValueState
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutWidgetViewModel
import com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails.HeatMapViewModel
import com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails.SankeyDetailState
import com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails.SankeyViewModel
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.main.nav_requestors.ImageLayoutWidgetMeta
import com.zoho.iot.main.nav_requestors.EntitySpecificNavigationRequestMeta
import com.zoho.iot.main.nav_requestors.ReportDetailRequestMeta
import com.zoho.iot.deviceList.views.RootScreen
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
 * A tap on a dashboard's heat map or sankey opens its details on the main graph's route, which load the widget's data;
 * a record's image-layout widget opens its details in the bottom-bar host, which load the widget for the record; a custom button's
 * report, dashboard and map open on the main graph, and back from its map returns to the dashboard.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class DashboardWidgetDetailRouteTest {

    /**
     * Serves the app's requests on a free loopback port from setUp until tearDown.
     */
    private val server = MockWebServer()
    /**
     * Written by the dispatcher on the server's threads and read on the main thread, hence the
     * copy-on-write list.
     */
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * Nullable so tearDown can skip closing when the test failed before building the activity.
     */
    private var screen: ActivityController<LoginActivity>? = null
    /**
     * The main graph's outer controller, assigned during composition; chart taps and custom
     * buttons push their routes onto it.
     */
    private lateinit var nav: NavHostController
    /**
     * The bottom-bar host's own controller, captured during composition; the test that uses it
     * first waits until it is initialized and has a destination.
     */
    private lateinit var inner: NavHostController
    /** The heat map's name on the dashboard d1. */
    @Volatile private var heatMapName = "Load heat map"

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                // Recorded before matching, so requests answered with 404 are counted too.
                paths.add(path)
                return when {
                    // The tree has a single menu, Trends, whose action opens dashboard d1.
                    path.startsWith("/iot/v1/settings/trees") -> MockResponse().setBody("""{"trees":{"id":"t1","menus":[{"id":"m1","name":"Trends","icon":"",
                        "seq":1,"tree_id":"t1","action_info":{"type":"dashboard","instance_list_type":"global","entity":{"id":"d1","name":"Trends","type":"dashboard","is_template":false}}}]}}""")
                    // heatMapName is read each time this answer is built, on the server's thread,
                    // so a test sets it before openDashboard. Grid rows 0, 1 and 2 put the heat
                    // map, the sankey and the button in that order.
                    path.startsWith("/iot/v1/customization/dashboards/d1") -> MockResponse().setBody("""{"dashboards":{"id":"d1","name":"Trends",
                        "widgets":[{"id":"w1","name":"$heatMapName","widget_type":"series","widget_style":"simple_heat_map","show":true,"grid_config":{"layout":{"x":0,"y":0}}},
                        {"id":"w2","name":"Energy flow","widget_type":"series","widget_style":"simple_sankey","show":true,"grid_config":{"layout":{"x":0,"y":1}}},
                        {"id":"b0","name":"Line actions","widget_type":"button","widget_style":"custom_button","show":true,"grid_config":{"layout":{"x":0,"y":2}}}]}}""")
                    // The custom buttons' targets: a map, a report and a dashboard.
                    path.startsWith("/iot/v1/report/data?widget_id=b0&") -> MockResponse().setBody("""{"data":{"value":[]},"meta":{"view_config":{"custom_buttons":[
                        {"custom_color":"#2E7D32","button_info":{"name":"Site map","action":{"key":"navigation_modules"},"navigation_info":{"module":{"type":"maps"}}}},
                        {"custom_color":"#2E7D32","button_info":{"name":"Line report","action":{"key":"navigation_modules"},"navigation_info":{"module":{"type":"reports"},"entity":{"id":"r1"}}}},
                        {"custom_color":"#2E7D32","button_info":{"name":"Second line","action":{"key":"navigation_modules"},"navigation_info":{"module":{"type":"dashboards"},"entity":{"id":"d2","label":"Line two"}}}}]}}}""")
                    // Report r1 is a tabulated report over one measure, Power in kW, for one
                    // entity.
                    path.startsWith("/iot/v1/customization/reports/r1") -> MockResponse().setBody("""{"reports":[{"name":"Line report","report_type":"tabulated",
                        "view_config":{"analytics_mode":"raw","grouping_type":"time","xaxis":[],"yaxis":{"entities":[{"entity":{"info":{"label":"Meter"}}}],
                        "measures":[{"name":"Power","id":"m1","entity_idx":0,"unit":"kW"}]}}}]}""")
                    // Matches only when the query also names r1; its single row, Jan, is the text
                    // the report tap waits for.
                    path.startsWith("/iot/v1/reports/view-data") && path.contains("id=r1") -> MockResponse().setBody("""{"reports_data":{"value":[
                        {"value":"Jan","groupings":[[{"entity_idx":0,"id":"m1","value":"12"}]]}]}}""")
                    // Dashboard d2 holds only a text card, x0.
                    path.startsWith("/iot/v1/customization/dashboards/d2") -> MockResponse().setBody("""{"dashboards":{"id":"d2","name":"Line two",
                        "widgets":[{"id":"x0","name":"Line note","widget_type":"card","widget_style":"text_card","show":true,"grid_config":{"layout":{"x":0,"y":0}}}]}}""")
                    // The custom text that the test waits for after opening d2.
                    path.startsWith("/iot/v1/report/data?widget_id=x0&") -> MockResponse().setBody("""{"data":{"value":[]},
                        "meta":{"view_config":{"is_custom_text":true,"custom_text":"Clean filters at noon"}}}""")
                    // Two sankey links; both the dashboard and the details screen request this.
                    path.startsWith("/iot/v1/report/data?widget_id=w2&") -> MockResponse().setBody("""{"data":{"value":[{"data":[[["Boiler","Turbine",5],["Turbine","Grid",4]]]}]},
                        "meta":{"view_config":{"grouping_type":"time","yaxis":{"period":{"label":"Last month","key":"last_month"},"measures":[{"name":"Energy","unit":"kWh","id":"m","measure_data_id":"md"}]}}}}""")
                    // Two heat-map cells with their series and slice keys, plus a custom color
                    // scale.
                    path.startsWith("/iot/v1/report/data?widget_id=w1&") -> MockResponse().setBody("""{"data":{"value":[{"data":[[["Mon","00",5],["Tue","01",7]]],
                        "series_keys":[["Mon","Tue"]],"slice_key":[["00","01"]]}]},"meta":{"view_config":{"grouping_type":"time",
                        "yaxis":{"period":{"label":"Last week","key":"last_week"},"measures":[{"name":"Load","unit":"kW","id":"m","measure_data_id":"md"}]},
                        "heatmap_color_settings":{"color_scaling":"custom","start_val":0,"end_val":100,"ranges":[{"stop":0,"color":"#00FF00"},{"stop":1,"color":"#FF0000"}]}}}}""")
                    // Widget w9 is on no dashboard; only the record test reaches it, by navigating
                    // the host directly.
                    path.startsWith("/iot/v1/report/data?widget_id=w9&") -> MockResponse().setBody("""{"data":{"value":{"m1":"45"}},"meta":{"view_config":
                        {"image":"","entity_instance_selection":"default","entities":[{"entity_data_id":"ed1","entity":{"name":"Pump","id":"p1","api_name":"pumps"},
                        "ui_properties":{"position":{"xpercent":25,"ypercent":75}}}],"measures":[{"entity_idx":0,"measure_data_id":"m1","name":"Pressure","data_type_group":"text"}]}}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Port 0 picks a free port on the loopback address.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // Stored without the trailing slash as the org URL the app sends its requests to.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() {
        // Closes the activity only if one was built, in pause, stop, destroy order.
        screen?.pause()?.stop()?.destroy()
        // Lets work posted during destroy run before the server shuts down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
    }

    /** The dashboard menu's dashboard on the home screen, inside the main graph (LoginActivity's); its charts' 250 dp tap areas. */
    private fun openDashboard(): LoginActivity {
        // Paused frames run only as idle advances the main looper's clock.
        ShadowChoreographer.setPaused(true)
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        // Requests the menu tree; the graph below is composed only once its menus have arrived.
        main.fetchTreeDetails()
        idle { main.uiState.value.bottomBarUiState.mainMenus.isNotEmpty() }

        activity.setContent {
            // Delegated state: each change in MainViewModel's state recomposes the graph.
            val state by main.uiState.collectAsState()
            // The main graph (LoginActivity's) around the home screen's bottom-bar host.
            nav = rememberNavController()
            // Also shared through IotNavControllerHolder, so code that reads the holder navigates
            // this same outer controller.
            IotNavControllerHolder.navController = nav
            // home is the start destination, so the dashboard shows first and detail routes are
            // pushed above it on this controller.
            NavHost(nav, startDestination = "home") {
                composable("home") {
                    // also stores the remembered inner controller in inner on every composition;
                    // remember keeps it the same object across recompositions.
                    IotBottomBarNavHost(rememberNavController().also { inner = it }, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {},
                        rememberDrawerState(DrawerValue.Closed), {}, state.treeMetaData, {}, {}, {}, {}, PaddingValues(),
                        false, false, {}, {}, {}, {}, {})
                }
                // mainGraph is called with the activity as receiver and adds the main graph's
                // destinations, the detail routes among them, to this NavHost.
                with(activity) { mainGraph(nav, IotNavGraph.MAIN_GRAPH, PaddingValues(), {}, {}, {}, {}, {}, false, ZohoIotDestinations.Main) }
            }
        }
        return activity
    }

    /**
     * Converts 250 dp to whole pixels with the screen density and keeps clickable nodes of exactly
     * that height, in tree order, which puts the heat map before the sankey.
     */
    private fun charts(activity: LoginActivity): List<SemanticsNode> = semantics(activity.window.decorView)
        .filter { it.config.contains(SemanticsActions.OnClick) && it.size.height == (250 * activity.resources.displayMetrics.density).toInt() }

    @Test
    @Config(qualifiers = "h2000dp")
    fun aHeatMapOnADashboardOpensItsDetails() {
        val activity = openDashboard()
        // Both charts load in parallel: with only the sankey's drawn, first() would be the sankey's.
        idle { charts(activity).size == 2 }
        // first() is the heat map, the upper chart.
        charts(activity).first().config[SemanticsActions.OnClick].action!!.invoke()
        // The route is read from the outer controller, the main graph, and not from the bottom-bar
        // host's.
        val entry = nav.currentBackStackEntry!!
        assertEquals("widgetHeatMap_details/{widgetHeatMapModel}", entry.destination.route)
        // Waits for the widget's name on screen and for a second w1 data request, the one made by
        // the details screen.
        idle { texts(activity.window.decorView).contains("Load heat map") && paths.count { it.startsWith("/iot/v1/report/data?widget_id=w1&") } == 2 }

        // The details screen's view model loads the widget's data and meta again for the widget it was handed.
        val details = ViewModelProvider(entry)[HeatMapViewModel::class.java]
        idle { details.uiState.value.chartValueState is ZIotChartValueState.Success }
        // The view model was handed w1, the tapped widget.
        assertEquals("w1", details.widgetId)
        assertTrue(details.uiState.value.chartValueState.toString(), details.uiState.value.chartValueState is ZIotChartValueState.Success)
        // Still two, so reading the state caused no further request.
        assertEquals(2, paths.count { it.startsWith("/iot/v1/report/data?widget_id=w1&") })
        assertTrue(texts(activity.window.decorView).contains("Load heat map"))
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun aHeatMapNamedWithASlashOpensItsDetailsUnderItsName() {
        // Set before openDashboard, so d1's answer already names the heat map with a slash.
        heatMapName = "Load in/out"
        val activity = openDashboard()
        idle { charts(activity).size == 2 }
        // The name is part of the route's argument: unencoded, its slash leaves no route to match.
        charts(activity).first().config[SemanticsActions.OnClick].action!!.invoke()
        val entry = nav.currentBackStackEntry!!
        assertEquals("widgetHeatMap_details/{widgetHeatMapModel}", entry.destination.route)
        // The second w1 request shows that the details screen opened and loaded.
        idle { paths.count { it.startsWith("/iot/v1/report/data?widget_id=w1&") } == 2 }

        val details = ViewModelProvider(entry)[HeatMapViewModel::class.java]
        assertEquals("w1", details.widgetId)
        // The name reaches the view model whole, slash included.
        assertEquals("Load in/out", details.widgetName)
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun aSankeyOnADashboardOpensItsDetailsWithItsData() {
        val activity = openDashboard()
        idle { charts(activity).size == 2 }
        // last() is the sankey, the lower chart.
        charts(activity).last().config[SemanticsActions.OnClick].action!!.invoke()
        val entry = nav.currentBackStackEntry!!
        assertEquals("widgetSankey_details/{widgetSankeyModel}", entry.destination.route)
        // One request from the dashboard plus the details screen's own.
        idle { paths.count { it.startsWith("/iot/v1/report/data?widget_id=w2&") } == 2 }

        // The details screen's view model loads the data of the widget it was handed.
        val details = ViewModelProvider(entry)[SankeyViewModel::class.java]
        // dataState holds its own value, read through a second .value.
        idle { details.uiState.value.dataState.value is SankeyDetailState.Success }
        assertEquals("w2", details.widgetId)
        assertTrue(details.uiState.value.dataState.value.toString(), details.uiState.value.dataState.value is SankeyDetailState.Success)
        assertEquals(2, paths.count { it.startsWith("/iot/v1/report/data?widget_id=w2&") })
        // The sankey's name is on screen.
        assertTrue(texts(activity.window.decorView).contains("Energy flow"))
    }

    @Test
    fun aRecordsImageLayoutWidgetOpensItsDetailsInTheBottomBarHost() {
        // No tall-screen qualifier: this test taps no chart and only needs the inner host.
        val activity = openDashboard()
        // inner is set during composition, so the wait checks that it is initialized before asking
        // for its destination.
        idle { ::inner.isInitialized && inner.currentDestination != null }
        // As the record details' onImageLayout opens it, on the bottom-bar host's controller.
        inner.navigate(ImageLayoutWidgetMeta("w9", "Floor plan", "simple_image_layout", ZohoIotDestinations.RecordDetails, "42"))
        // The entry is read from the inner controller, the one that was navigated.
        val entry = inner.currentBackStackEntry!!
        // With a type-safe destination, the route string contains the class name, which is all
        // this checks; the route is also the failure message.
        assertTrue(entry.destination.route, entry.destination.route!!.contains("ImageLayoutWidgetMeta"))

        // Its screen shows the widget's name; its view model loads the widget's data and meta for the record it was handed.
        idle { texts(activity.window.decorView).contains("Floor plan") }
        // The entry-scoped instance that the screen created.
        val details = ViewModelProvider(entry)[ImageLayoutWidgetViewModel::class.java]
        idle { details.uiState.value.data.value is ImageLayoutWidgetValueState.Data }
        // The exact path: widget w9, record 42 from the navigation argument, and meta=true.
        assertTrue(paths.toString(), paths.contains("/iot/v1/report/data?widget_id=w9&record_id=42&meta=true"))
        // The pump entity from w9's meta is the layout's only instance.
        assertEquals("Pump", (details.uiState.value.data.value as ImageLayoutWidgetValueState.Data).values.value.single().name)
        assertTrue(texts(activity.window.decorView).contains("Floor plan"))
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun aCustomButtonsReportDashboardAndMapOpenOnTheMainGraph() {
        // Opens dashboard d1, whose button widget b0 lists the three custom buttons tapped below.
        val activity = openDashboard()
        val tap = { name: String ->
            idle { texts(activity.window.decorView).contains(name) }
            var button: SemanticsNode? = semantics(activity.window.decorView).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == name } }
            while (button != null && button.config.getOrNull(SemanticsActions.OnClick) == null) button = button.parent
            button!!.config[SemanticsActions.OnClick].action!!.invoke()
        }
        // Each button opens its target on the main graph's controller, which the buttons navigate.
        tap("Line report")
        // Jan comes only from the report's view-data answer, so the report has loaded.
        idle { texts(activity.window.decorView).contains("Jan") }
        // toRoute decodes the entry's arguments back into ReportDetailRequestMeta; equality checks
        // the id, the name and the Dashboard origin.
        assertEquals(ReportDetailRequestMeta("r1", "Line report", ZohoIotDestinations.Dashboard), nav.currentBackStackEntry!!.toRoute<ReportDetailRequestMeta>())
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).containsAll(listOf("Line report", "Power", "Jan")))
        // Returns to home, so the buttons are on screen for the next tap.
        nav.popBackStack()
        tap("Second line")
        idle { texts(activity.window.decorView).contains("Clean filters at noon") }
        // The entry's arguments name dashboard d2.
        assertEquals("d2", nav.currentBackStackEntry!!.toRoute<EntitySpecificNavigationRequestMeta>().entityId)
        // d2's label and its text card's custom text are both shown.
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).containsAll(listOf("Line two", "Clean filters at noon")))
        nav.popBackStack()
        tap("Site map")
        // The map route carries a startDestination argument.
        idle { nav.currentDestination?.route == RootScreen.Maps.route + "/{startDestination}" }
        assertEquals(RootScreen.Maps.route + "/{startDestination}", nav.currentDestination?.route)
        // The map is marked as opened from the dashboard: system back returns there.
        idle { nav.currentBackStackEntry?.lifecycle?.currentState == Lifecycle.State.RESUMED }
        // System back goes through the activity's OnBackPressedDispatcher, as a back press would.
        activity.onBackPressedDispatcher.onBackPressed()
        idle { nav.currentDestination?.route == "home" }
        assertEquals("home", nav.currentDestination?.route)
    }

    /**
     * Polls for up to one minute of real time, pumping the main looper 50 ms per round and
     * sleeping 50 ms so the server and background threads progress. On timeout it returns, and the
     * next assertion fails.
     */
    private fun idle(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
    }

    /**
     * Unmerged semantics nodes of every Compose root in the view tree, depth first.
     */
    private fun semantics(view: View): List<SemanticsNode> =
        ((view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semantics(group.getChildAt(it)) } }.orEmpty())

    /**
     * Every text of every Compose root in the view tree, taken from unmerged nodes, depth first.
     */
    private fun texts(view: View): List<String> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false)
            ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }.orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
