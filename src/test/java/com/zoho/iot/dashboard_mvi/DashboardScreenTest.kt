/*
 * Opens dashboards against a local MockWebServer, either on a bare NavHost that copies the main
 * host's individual dashboard route with a DashBoardViewModel built here from real repositories,
 * or on the home screen's bottom-bar host, and checks what the dashboard requests, the widget
 * states it builds and what its composables draw. setUp serves d1 with one widget of each kind, d2
 * with the heat map, sankey, timeline, calendar and list charts, d3 with an image layout and d4
 * with a custom button widget, plus each widget's data by its widget_id. open composes a host and
 * navigates to the dashboard route. Further tests follow a tapped image layout and a tapped module
 * button to their routes, send an edit-page event to the view model and merge favourite dashboards
 * across categories. idle polls, while semantics, texts and charts read what is drawn.
 */
package com.zoho.iot.dashboard_mvi

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.common.ConnectivityObserver
import com.zoho.iot.customviews.CustomViewRepository
import com.zoho.iot.dashboard_mvi.actionmodule.GeneralDashBoard
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutHelper
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutWidgetViewModel
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.deviceList.views.compose_views.IotBottomBarNavHost
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.collectAsState
import com.zoho.iot.deviceList.FilterHelpers
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.deviceList.views.compose_views.DashBoardComposableScreen
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.navigation.IotNavControllerHolder
import com.zoho.iot.deviceList.views.RecordsStartDestination
import records.RecordsViewModel
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.networkutils.repos.ApiBoardRepository
import com.zoho.iot.screens.maps.GeofenceDataBuilder
import com.zoho.iot.screens.maps.MapsRepository
import com.zoho.maps.ShadowMapLibre
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/**
 * Every test runs under Robolectric with IOTDelegate as the application and the three listed
 * shadow classes installed.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class DashboardScreenTest {

    /**
     * One server per test instance, so each test has its own port and recorded paths.
     */
    private val server = MockWebServer()
    /**
     * Filled on the server's threads and read on the test thread, hence a copy-on-write list.
     */
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()

    // One widget of each kind the dashboards have: type, style, name.
    private val kinds = listOf(
        Triple("dial", "solid_gauge", "Boiler pressure"), Triple("card", "simple_card", "Energy today"),
        Triple("card", "text_card", "Shift note"), Triple("table", "imported_report_table", "Pump report"),
        Triple("series", "line", "Flow trend"), Triple("combined", "single_axis", "Flow and power"),
        Triple("series", "simple_heat_map", "Load heat map"), Triple("series", "simple_sankey", "Energy flow"),
        Triple("map", "map", "Fleet map"), Triple("timeline", "single_timeline", "Run timeline"),
        Triple("alarms", "alarms", "Open alarms"), Triple("image", "image_card", "Pump image"),
        Triple("custom_shape", "tank", "Tank level"), Triple("calendar", "calendar", "Maintenance"),
    )
    // The list charts (chartlist/WidgetListChartUi.kt): ids c0..c7.
    private val listCharts = listOf(Triple("series", "line", "Flow line"), Triple("series", "area", "Flow area"),
        Triple("series", "vertical_bar", "Flow bars"), Triple("series", "pie", "Flow share"),
        Triple("combined", "single_axis", "Flow and load"), Triple("series", "vertical_stacked_bar", "Flow stack"),
        Triple("series", "horizontal_bar", "Flow by line"), Triple("series", "pie_donut", "Flow ring"))

    /**
     * Builds the widget JSON from kinds and listCharts and serves four dashboards plus their
     * widgets' data.
     */
    @Before
    fun setUp() {
        // Ids w0 to w13 in kinds order, each on its own row y = index, so the dial w0 is first.
        val widgets = kinds.mapIndexed { i, (type, style, name) ->
            """{"id":"w$i","name":"$name","widget_type":"$type","widget_style":"$style","show":true,"grid_config":{"layout":{"x":0,"y":$i}}}"""
        }
        // Ids c0 to c7 on rows 20 to 27, below any w row; d2 lists widgets 6, 7, 9 and 13 of kinds
        // (heat map, sankey, timeline, calendar) followed by these.
        val charts = listCharts.mapIndexed { i, (type, style, name) ->
            """{"id":"c$i","name":"$name","widget_type":"$type","widget_style":"$style","show":true,"grid_config":{"layout":{"x":0,"y":${20 + i}}}}"""
        }
        // Branches are tried top-down and the first matching prefix answers, so the catch-all
        // report data branch must stay last of the data branches.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Recorded before matching, so requests answered with 404 also show in paths.
                paths.add(request.path!!)
                return when {
                    // Dashboard d1 carries all fourteen kinds.
                    request.path!!.startsWith("/iot/v1/customization/dashboards/d1") ->
                        MockResponse().setBody("""{"dashboards":{"id":"d1","name":"Plant overview","widgets":[${widgets.joinToString(",")}]}}""")
                    // The dial's data with its meta (view config): one measure, 0 to 100 bar.
                    request.path!!.startsWith("/iot/v1/report/data?widget_id=w0&") -> MockResponse().setBody("""{"data":{"value":[{"data":[[["Pressure","55"]]]}],
                        "auxiliaries":{"measures":[{"min_value":"0","max_value":"100","threshold":[]}]}},
                        "meta":{"view_config":{"measures":[{"name":"Pressure","unit":"bar","aggregation":"avg","measure_data_id":"md0",
                        "datapoint_id":"dp0","id":"m0","period":{"label":"Last hour","key":"last_hour"}}],
                        "min_value":{"value":{"const_value":"0"}},"max_value":{"value":{"const_value":"100"}}}}}""")
                    // A dashboard of the heat map, sankey, timeline, calendar and the list charts, each with its meta and its own period.
                    request.path!!.startsWith("/iot/v1/customization/dashboards/d2") -> MockResponse().setBody(
                        """{"dashboards":{"id":"d2","name":"Trends","widgets":[${(listOf(6, 7, 9, 13).map { widgets[it] } + charts).joinToString(",")}]}}""")
                    // A dashboard of one image layout: a picture with one pump's state written on it.
                    request.path!!.startsWith("/iot/v1/customization/dashboards/d3") -> MockResponse().setBody("""{"dashboards":{"id":"d3","name":"Pump house",
                        "widgets":[{"id":"i0","name":"Pump layout","widget_type":"image_layout","widget_style":"simple_image_layout","show":true,"grid_config":{"layout":{"x":0,"y":0}}}]}}""")
                    // The value map keys md1 to Running; one entity at 10 % across and down with a
                    // text summary style, and one measure md1 named State.
                    request.path!!.startsWith("/iot/v1/report/data?widget_id=i0&") -> MockResponse().setBody("""{"data":{"value":{"md1":"Running"}},
                        "meta":{"view_config":{"image":"","entity_instance_selection":"default","entities":[{"entity_data_id":"e1","entity":{"id":"p1","name":"Pump 1"},
                        "ui_properties":{"summary_view_style":{"type":"text"},"position":{"xpercent":10,"ypercent":10}}}],
                        "measures":[{"entity_idx":0,"measure_data_id":"md1","name":"State","unit":"","data_type_group":"String","id":"m1"}]}}}""")
                    // A dashboard of one custom button widget: a button opening a module's records and a link.
                    request.path!!.startsWith("/iot/v1/customization/dashboards/d4") -> MockResponse().setBody("""{"dashboards":{"id":"d4","name":"Quick actions",
                        "widgets":[{"id":"b0","name":"Pump actions","widget_type":"button","widget_style":"custom_button","show":true,"grid_config":{"layout":{"x":0,"y":0}}}]}}""")
                    // Two buttons: "Open pumps", which opens module pumps in list view with custom
                    // view cv1, and "Manual", whose action is a URL.
                    request.path!!.startsWith("/iot/v1/report/data?widget_id=b0&") -> MockResponse().setBody("""{"data":{"value":[]},"meta":{"view_config":{"custom_buttons":[
                        {"custom_color":"#2E7D32","button_info":{"name":"Open pumps","action":{"key":"navigation_modules"},"navigation_info":{"module":{"type":"module","api_name":"pumps"},"view_mode":"list","entity":{"id":"cv1"}}}},
                        {"custom_color":"#1565C0","button_info":{"name":"Manual","action":{"key":"url"},"navigation_info":{"url":"example.com"}}}]}}}""")
                    // "widget_id=c" has no "&", so this one answer serves all eight list charts:
                    // series Flow with two points, Mon 5 and Tue 7, hence two entries in each
                    // chart.
                    request.path!!.startsWith("/iot/v1/report/data?widget_id=c") -> MockResponse().setBody(chartBody("Today",
                        """[{"seriesname":"Flow","data":[[["Mon",5],["Tue",7]]]}]""", ""))
                    // Heat map w6: two cells keyed by series and slice, with custom colour scaling
                    // between two stops passed as extra.
                    request.path!!.startsWith("/iot/v1/report/data?widget_id=w6&") -> MockResponse().setBody(chartBody("Last week",
                        """[{"data":[[["Mon","00",5],["Tue","01",7]]],"series_keys":[["Mon","Tue"]],"slice_key":[["00","01"]]}]""",
                        ""","heatmap_color_settings":{"color_scaling":"custom","start_val":0,"end_val":100,"ranges":[{"stop":0,"color":"#00FF00"},{"stop":1,"color":"#FF0000"}]}"""))
                    // Sankey w7: links Boiler to Turbine (5) and Turbine to Grid (4); the legend
                    // is expected to name the nodes, Turbine among them.
                    request.path!!.startsWith("/iot/v1/report/data?widget_id=w7&") -> MockResponse().setBody(chartBody("Last month", """[{"data":[[["Boiler","Turbine",5],["Turbine","Grid",4]]]}]""", ""))
                    // Timeline w9: no values, only a start and end of its range in milliseconds,
                    // and the period Last 24 hours.
                    request.path!!.startsWith("/iot/v1/report/data?widget_id=w9&") -> MockResponse().setBody("""{"data":{"value":[],"timeline_range":{"start_time":1765670400000,"end_time":1765756800000}},
                        "meta":{"view_config":{"period":{"label":"Last 24 hours","key":"last_24_hours"},"measures":[{"name":"State","id":"m9","measure_data_id":"md9"}]}}}""")
                    // Calendar w13: a month and no values; the test expects the month's day
                    // headers, SUN among them.
                    request.path!!.startsWith("/iot/v1/report/data?widget_id=w13&") -> MockResponse().setBody("""{"data":{"value":{"calendar_month_date":"2026-12-01T00:00:00","calendar_values":[]}},
                        "meta":{"view_config":{"period":{"label":"This month","key":"this_month"},"measures":[{"name":"Runs","id":"m13","measure_data_id":"md13"}]}}}""")
                    // Every other widget of the kinds gets an empty value list.
                    request.path!!.startsWith("/iot/v1/report/data") -> MockResponse().setBody("""{"data":{"value":[]}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Loopback on port 0, so the system picks a free port.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // server.url("/") ends with a slash; trimEnd leaves scheme, host and port as the org URL.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        // The static AppRoute is replaced after the preferences are written, for every test.
        IOTDelegate.appRoute = AppRoute()
    }

    /**
     * Kept for tearDown; null when a test never opened a dashboard.
     */
    private var screen: ActivityController<LoginActivity>? = null

    @After
    fun tearDown() {
        // The screen goes away and its last frame runs, so no frame stays pending for the next test.
        screen?.pause()?.stop()?.destroy()
        // Queued main-thread work gets 100 ms of looper time while the server still answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Stopped last, after the activity is gone.
        server.shutdown()
    }

    /**
     * Builds DashBoardViewModel by hand on the shared IOTAPIClient.AppModule instance, a new Ktor
     * client with the Android engine and the given SavedStateHandle, which carries the route's
     * arguments.
     */
    private fun viewModel(handle: SavedStateHandle): DashBoardViewModel {
        val api = IOTAPIClient.AppModule.instance
        return DashBoardViewModel(
            ApiBoardRepository(userApi(HttpClient(Android)), api, FilterHelpers(), RecordDataBuilder()), CustomViewRepository(api), handle,
            ConnectivityObserver(RuntimeEnvironment.getApplication()), RecordDataBuilder(), GeofenceDataBuilder(), ImageLayoutHelper(),
            MapsRepository(api), FilterStateManager()
        )
    }

    /**
     * Set when the bare host composes the dashboard route; stays null on the bottom-bar host,
     * where those tests go by nav and the view models on its entries.
     */
    private var dashboard: DashBoardViewModel? = null

    /**
     * Assigned in open's composition and read by the tests' route and back stack checks.
     */
    private lateinit var nav: NavHostController

    /** Opens a dashboard as the drawer's dashboard menu does, on the main nav host's dashboard route (or on the home screen's bottom-bar host). */
    private fun open(id: String, name: String, bottomBar: Boolean = false): LoginActivity {
        // The loaders animate forever: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        // setup() runs create, start and resume before composing.
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        // The activity whose decor view the tests read.
        val activity = screen!!.get()
        // The activity-scoped MainViewModel, used only by the bottom-bar host.
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        // Each call replaces the activity's content with a single host.
        activity.setContent {
            nav = rememberNavController()
            // The bottom-bar host recomposes from MainViewModel's state; the bare host below draws
            // only the dashboard route.
            if (bottomBar) main.uiState.collectAsState().value.let { state ->
                IotBottomBarNavHost(nav, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {}, rememberDrawerState(DrawerValue.Closed), {},
                    state.treeMetaData, {}, {}, {}, {}, PaddingValues(), false, false, {}, {}, {}, {}, {})
            } else NavHost(nav, startDestination = "start") {
                // An empty start screen, so nothing is drawn until open navigates.
                composable("start") {}
                // The main nav host's dashboard route; its view model is the one the screen's
                // hiltViewModel() finds on the entry, built from the entry's arguments.
                composable(
                    "individualdashboard_root/{startDestination}/{nonModuleRequestParam}",
                    arguments = listOf(
                        navArgument("startDestination") { type = NavType.StringType },
                        navArgument("nonModuleRequestParam") { type = NavType.StringType },
                    )
                ) { entry ->
                    dashboard = remember(entry) {
                        // createSavedStateHandle inside the initializer reads the entry's
                        // arguments, so the handle holds startDestination and
                        // nonModuleRequestParam; the provider stores the model in the entry's
                        // store under its default key.
                        ViewModelProvider(entry, viewModelFactory { initializer { viewModel(createSavedStateHandle()) } })[DashBoardViewModel::class.java]
                    }
                    // Draws the dashboard screen for the current entry.
                    DashBoardComposableScreen(nav)
                }
            }
        }
        // One idle round runs the first composition, so nav is assigned before navigate.
        idle { true }
        // As the drawer opens an individual dashboard menu (navigateToScreen).
        val menu = DashboardEntityNavigator(id, name, DashboardType.individual, ZohoIotDestinations.More)
        // Uri.encode escapes the Gson JSON of the navigator so it fits the nonModuleRequestParam
        // path segment.
        nav.navigate("individualdashboard_root/${ZohoIotDestinations.More}/" + Uri.encode(Gson().toJson(menu)))
        return activity
    }

    /**
     * All fourteen kinds on d1: one data request each, one widget class each, drawn in order under
     * the title.
     */
    @Test
    fun aDashboardMenuOpensItsDashboardAndLaysOutEachKindOfWidget() {
        // Opens d1 on the bare host, so dashboard is set.
        val activity = open("d1", "Plant overview")
        // Waits for fourteen data requests (one per kind), the period data flag and the dial's
        // value, unit and period on screen.
        idle { paths.count { it.startsWith("/iot/v1/report/data") } == kinds.size && (dashboard?.uiState?.value?.isPeriodDataLoaded == true) &&
            texts(activity.window.decorView).containsAll(listOf("Boiler pressure", "55", "bar", "Last hour")) }

        // The dashboard definition is the first request and carries these two query parameters.
        assertEquals("/iot/v1/customization/dashboards/d1?check_permission_edit=true&meta=false", paths.first())
        // The widget_id of each data request, read from its query string.
        val requested = paths.filter { it.startsWith("/iot/v1/report/data") }.map { Uri.parse(it).getQueryParameter("widget_id") }
        // Compared as sets, so order and repeated requests do not matter; only which widgets
        // asked.
        assertEquals(kinds.indices.map { "w$it" }.toSet(), requested.toSet())
        // The cast holds only once the widget load has succeeded.
        val state = dashboard!!.uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success
        // The four series and combined kinds (line, single axis, heat map, sankey) all load as
        // ZIotChartData.
        assertEquals(
            listOf(ZIotDialsData::class, ZIotCardData::class, ZIotTextCardData::class, ZIotTableData::class, ZIotChartData::class,
                ZIotChartData::class, ZIotChartData::class, ZIotChartData::class, ZIotMapDataCardData::class, ZIotTimeLineData::class,
                ZIotAlarmOverViewData::class, ZIotImageCardData::class, ZIotCustomShapeData::class, ZIotCalendarData::class),
            state.data.map { it::class }
        )
        // Widget names come back in kinds order, so the dashboard keeps its widgets' order.
        assertEquals(kinds.map { it.third }, state.data.map { it.name })
        // The screen lays the widgets out under the dashboard's title, in the dashboard's order.
        val texts = texts(activity.window.decorView)
        // The dashboard title and the first widgets' names are drawn.
        assertTrue(texts.toString(), texts.containsAll(listOf("Plant overview", "Boiler pressure", "Energy today", "Shift note")))
        // The dial is built from its meta and drawn by its own composable with its value.
        val dial = ((state.data[0] as ZIotDialsData).data.value as ZIotDialMetaData.Success).data as ZIotSolidDial
        // The dial's own value loads into its own state, which must reach Success.
        assertTrue(dial.dialData.value.toString(), dial.dialData.value is ZIotDialValueState.Success)
        // 55 is the dial's value, bar the unit and Last hour the period from w0's meta.
        assertTrue(texts.toString(), texts.containsAll(listOf("55", "bar", "Last hour")))
    }

    /**
     * A 5000 dp tall screen, so every widget of d2 is laid out, down to the list charts on rows 20
     * to 27.
     */
    @Test
    @Config(qualifiers = "h5000dp")
    fun heatMapSankeyTimelineCalendarAndListChartsAreDrawnByTheirOwnComposables() {
        // Opens d2: four kinds from kinds followed by the eight list charts.
        val activity = open("d2", "Trends")
        // The period labels of the heat map, sankey, timeline and calendar answers.
        val periods = listOf("Last week", "Last month", "Last 24 hours", "This month")
        // Waits for the four periods, a sankey node name, a calendar day header and eight chart
        // views.
        idle { texts(activity.window.decorView).containsAll(periods + listOf("Turbine", "SUN")) && charts(activity.window.decorView).size == 8 }
        // The line, area, bar, pie, single-axis, stacked, horizontal bar and donut charts each draw their data in their own chart view.
        assertEquals(List(8) { 2 }, charts(activity.window.decorView).map { it.chart.data.dataSets.single().entryCount })
        // Each kind's own header shows its period (a card of a kind without one shows its name
        // only); the sankey's legend names its nodes and the calendar lays out its month.
        val texts = texts(activity.window.decorView)
        // The same texts, asserted now that they are drawn.
        assertTrue(texts.toString(), texts.containsAll(periods + listOf("Turbine", "SUN")))
        // The heat map's, the sankey's and the timeline's charts, each a 250 dp tap area.
        val tapAreas = { semantics(activity.window.decorView)
            .filter { it.config.contains(SemanticsActions.OnClick) && it.size.height == (250 * activity.resources.displayMetrics.density).toInt() } }
        // Tap areas are nodes with a click action and a height of 250 dp in pixels, truncated by
        // toInt (at density 1.5 that is 375 px); three must match, for the heat map, sankey and
        // timeline.
        idle { tapAreas().size == 3 }
        assertEquals(3, tapAreas().size)
    }

    /**
     * d3's single image layout is built from its data answer and draws its measure on the picture.
     */
    @Test
    fun anImageLayoutIsDrawnByItsOwnComposableWithItsValues() {
        // Opens d3 on the bare host, so dashboard is set.
        val activity = open("d3", "Pump house")
        // Matched by prefix, so any text drawn after the value does not fail the check.
        idle { texts(activity.window.decorView).any { it.startsWith("Running") } }
        // The dashboard's data response builds the layout's state, which its own card draws on the picture.
        val layout = (dashboard!!.uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data.single() as ImageLayoutWidget
        // The layout's value state must have reached Data.
        assertTrue(layout.data.value.toString(), layout.data.value is ImageLayoutWidgetValueState.Data)
        val texts = texts(activity.window.decorView)
        // Both the widget's name and its value are drawn.
        assertTrue(texts.toString(), texts.contains("Pump layout") && texts.any { it.startsWith("Running") })
    }

    /**
     * On the bottom-bar host, a tap on the layout card opens its details route with its own view
     * model.
     */
    @Test
    fun aTappedDashboardImageLayoutOpensItsDetails() {
        // The bottom-bar host, so dashboard stays null and the test goes by nav.
        val activity = open("d3", "Pump house", bottomBar = true)
        idle { texts(activity.window.decorView).any { it.startsWith("Running") } }
        // A tap on the layout's card, on the bottom-bar host the dashboard is drawn on.
        var card: SemanticsNode? = semantics(activity.window.decorView).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Pump layout" } }
        // Climbs from the card's name to the first ancestor with a click action; ends on null if
        // none has one.
        while (card != null && card.config.getOrNull(SemanticsActions.OnClick) == null) card = card.parent
        // Runs the click action directly instead of sending a touch event.
        card!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Waits until the current route names ImageLayoutWidgetMeta.
        idle { nav.currentDestination?.route.orEmpty().contains("ImageLayoutWidgetMeta") }
        val entry = nav.currentBackStackEntry!!
        // The route is the failure message.
        assertTrue(entry.destination.route, entry.destination.route!!.contains("ImageLayoutWidgetMeta"))

        // Its view model takes the widget from the route, as a dashboard's, and loads its data and meta without a record.
        idle { entry.viewModelStore.keys().any { it.endsWith(ImageLayoutWidgetViewModel::class.java.canonicalName!!) } }
        // Uses the default key, so it returns the view model already on the entry once the wait
        // above has seen it.
        val details = ViewModelProvider(entry)[ImageLayoutWidgetViewModel::class.java]
        // Waits until the details view model's own data has loaded.
        idle { details.uiState.value.data.value is ImageLayoutWidgetValueState.Data }
        assertTrue(details.uiState.value.data.value.toString(), details.uiState.value.data.value is ImageLayoutWidgetValueState.Data)
        // The id, name and style are the dashboard widget's; the record id is expected empty.
        assertEquals(listOf("i0", "Pump layout", "simple_image_layout", ""), details.uiState.value.let { listOf(it.id, it.name, it.widgetStyle, it.record_id) })
        // The details page records that it was opened from a dashboard.
        assertEquals(ZohoIotDestinations.Dashboard, details.uiState.value.startDestination)
        // Exactly two requests for i0's data with meta, the dashboard's and the details page's.
        assertEquals(2, paths.count { it == "/iot/v1/report/data?widget_id=i0&meta=true" })
    }

    /**
     * The custom button widget on the bottom-bar host: its buttons are drawn, and the module
     * button opens that module's records.
     */
    @Test
    fun aCustomButtonWidgetIsDrawnByItsOwnComposableAndOpensItsModulesRecords() {
        // Opens d4 on the bottom-bar host.
        val activity = open("d4", "Quick actions", bottomBar = true)
        // Navigation done through the holder then lands on this host.
        IotNavControllerHolder.navController = nav
        idle { texts(activity.window.decorView).contains("Open pumps") }
        // Its view config's buttons, each with its label, under the widget's name.
        val texts = texts(activity.window.decorView)
        // The widget name and both buttons' labels.
        assertTrue(texts.toString(), texts.containsAll(listOf("Pump actions", "Open pumps", "Manual")))

        // A module button opens the module's records list with the button's name as its menu.
        var button: SemanticsNode? = semantics(activity.window.decorView).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Open pumps" } }
        // Climbs from the label "Open pumps" to the first ancestor with a click action.
        while (button != null && button.config.getOrNull(SemanticsActions.OnClick) == null) button = button.parent
        // Runs the click action directly instead of sending a touch event.
        button!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Waits until the current route names OverallRecordParamRequest.
        idle { nav.currentDestination?.route.orEmpty().contains("OverallRecordParamRequest") }
        val entry = nav.currentBackStackEntry!!
        // The route is the failure message.
        assertTrue(entry.destination.route, entry.destination.route!!.contains("OverallRecordParamRequest"))
        // Waits until a RecordsViewModel is on the records entry.
        idle { entry.viewModelStore.keys().any { it.endsWith(RecordsViewModel::class.java.canonicalName!!) } }
        // The key is the module api name, then the custom view id, then the class name: "pumps" +
        // "cv1" + the RecordsViewModel's qualified name.
        val records = ViewModelProvider(entry)["pumpscv1" + RecordsViewModel::class.qualifiedName, RecordsViewModel::class.java].uiState.value
        // The records list uses the button's module, takes the button's label as its menu name and
        // starts from the dashboard.
        assertEquals(listOf("pumps", "Open pumps", RecordsStartDestination.DashBoard), listOf(records.apiName, records.menuName, records.startDestination))
        // Waits until the records list asks the server for module pumps.
        idle { paths.any { it.startsWith("/iot/v1/pumps?") } }
        // The first records request is for page 1.
        assertTrue(paths.toString(), paths.any { it.startsWith("/iot/v1/pumps?page=1") })
    }

    /**
     * An edit event on the description field changes the description and leaves the dashboard's
     * name as it was.
     */
    @Test
    fun aDescriptionTypedOnTheEditPageIsKeptAsTheDescriptionAndLeavesTheName() {
        // Opens d4 on the bare host, so dashboard is set.
        val activity = open("d4", "Quick actions")
        // Waits until the edit metadata is a GeneralDashBoard and the widget is drawn.
        idle { dashboard?.uiState?.value?.editCopyActionMeta is GeneralDashBoard && texts(activity.window.decorView).contains("Open pumps") }
        val vm = dashboard!!
        // setEventImmediate applies the event to the state before returning, so the state can be
        // read on the next line.
        vm.setEventImmediate(DashBoardContract.Event.OnDashBoardEditTextChanges("description", "Pump controls", vm.uiState.value.editCopyActionMeta))
        val edited = vm.uiState.value.editCopyActionMeta as GeneralDashBoard
        // The name is still d4's, the typed text is the description.
        assertEquals(listOf("Quick actions", "Pump controls"), listOf(edited.dashBoardName, edited.description))
    }

    /**
     * Favourites from every category are gathered into one leading category.
     */
    @Test
    fun theFavouriteDashboardsOfEveryCategoryAreListedTogether() {
        // Opens d4 on the bare host, so dashboard is set.
        val activity = open("d4", "Quick actions")
        // The same wait as the edit test before the view model is used.
        idle { dashboard?.uiState?.value?.editCopyActionMeta is GeneralDashBoard && texts(activity.window.decorView).contains("Open pumps") }
        // Sets the view model's apiName to "dashboard" before the categories are processed.
        val vm = dashboard!!.apply { apiName = "dashboard" }
        // One favourite in each category: a plain dashboard in the first, a grouped one in the second.
        val categories = runBlocking { processCustomViewCategory(JSONObject("""{"dashboard_categories":[
            {"name":"Plant","items":[{"type":"dashboard","info":{"id":"d1","name":"Plant overview","is_favourite":true}}]},
            {"name":"Pumps","items":[{"type":"group","info":{"id":"g1","name":"Stations","dashboards":[{"id":"d4","name":"Quick actions","is_favourite":true}]}}]}]}"""), vm) }
        // The favourites category comes first, then the response's categories in their order.
        assertEquals(listOf("Favourite dashboards", "Plant", "Pumps"), categories.keys.toList())
        // d1 is a plain dashboard item, d4 comes from inside the group g1; both are favourites.
        assertEquals(listOf("d1", "d4"), categories.getValue("Favourite dashboards").customViewList.map { it.id })
    }

    /**
     * Builds a chart answer: value becomes data.value, period the y-axis period label, one measure
     * Load in kW; extra is inserted as-is after the y-axis, so it must be empty or begin with a
     * comma.
     */
    private fun chartBody(period: String, value: String, extra: String) = """{"data":{"value":$value},"meta":{"view_config":{"grouping_type":"time",
        "yaxis":{"period":{"label":"$period","key":"p"},"measures":[{"name":"Load","unit":"kW","id":"m","measure_data_id":"md"}]}$extra}}}"""

    /**
     * Every ComposeContainer in the view tree, the view itself included, found by recursing
     * through ViewGroups.
     */
    private fun charts(view: View): List<ComposeContainer> = listOfNotNull(view as? ComposeContainer) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { charts(group.getChildAt(it)) } }.orEmpty())

    /**
     * Polls: each round moves the paused main looper 50 ms, checks done, then sleeps 50 ms so
     * server and IO threads progress; returns silently after one minute and leaves the failure to
     * the following assertion.
     */
    private fun idle(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
    }

    /**
     * Every unmerged semantics node of each Compose root in the view tree, a root's own nodes
     * before its children's.
     */
    private fun semantics(view: View): List<SemanticsNode> =
        ((view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semantics(group.getChildAt(it)) } }.orEmpty())

    /**
     * The Text values of the same nodes in the same order, duplicates kept.
     */
    private fun texts(view: View): List<String> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false)
            ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }.orEmpty()
        // Recurses into each child of a ViewGroup, so nested Compose roots are read as well.
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
