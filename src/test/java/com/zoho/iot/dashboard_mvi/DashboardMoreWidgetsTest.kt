/*
 * Opens dashboards d5 and d6 on the home screen's bottom-bar nav host against a local
 * MockWebServer and checks, one widget kind per test, that the widget's data answer becomes the
 * expected state in the dashboard's view model and that its composable draws the expected text.
 * Several tests then tap a drawn node and check the dialog or route it opens. open composes the
 * host, navigates to the individual dashboard route with a JSON-encoded DashboardEntityNavigator
 * and returns the activity. widgets reads the widget list back from the DashBoardViewModel on the
 * current back stack entry. semantics and texts turn what the Compose roots draw into nodes and
 * strings, and idle polls until a condition holds.
 */
package com.zoho.iot.dashboard_mvi

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.deviceList.views.compose_views.IotBottomBarNavHost
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.main.SigmaExtensionScreenRoute
import com.zoho.iot.main.nav_requestors.ReportDetailRequestMeta
import com.zoho.iot.navigation.IotNavControllerHolder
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
import org.robolectric.shadows.ShadowDialog

/**
 * A dashboard's shift time, Sigma, text card, alarm overview and KPI card widgets loaded and drawn, a tapped alarm's info, a
 * custom button's Sigma extension and a tabular report card's count and report, on the bottom-bar host as DashboardScreenTest opens a dashboard.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class DashboardMoreWidgetsTest {

    /**
     * A fresh server per test instance, so each test has its own port and its own recorded paths.
     */
    private val server = MockWebServer()
    /**
     * Filled from the server's threads and read on the test thread, hence a copy-on-write list.
     */
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * Kept for tearDown; null when a test never opened a dashboard.
     */
    private var screen: ActivityController<LoginActivity>? = null
    /**
     * Assigned by the composition in open and used by widgets and the route checks; reading it
     * before open throws.
     */
    private lateinit var nav: NavHostController

    /**
     * Serves d5 with six widgets and d6 with one report card, each widget's data matched by its
     * widget_id.
     */
    @Before
    fun setUp() {
        // Each entry is id, type, style and name, destructured in the lambda; mapIndexed puts each
        // widget on its own row, so the KPI card k0, sixth in the list, sits at y 5.
        val widgets = listOf(listOf("t0", "date_time", "date_time", "Shift now"), listOf("s0", "sigma", "sigma", "Line board"), listOf("b0", "button", "custom_button", "Line actions"),
            listOf("x0", "card", "text_card", "Line note"), listOf("a0", "alarms", "alarm_overview", "Line alarms"),
            listOf("k0", "card", "simple_card", "Line energy"))
            .mapIndexed { i, (id, type, style, name) -> """{"id":"$id","name":"$name","widget_type":"$type","widget_style":"$style","show":true,"grid_config":{"layout":{"x":0,"y":$i}}}""" }
        // The path is recorded before matching, then branches are tried top-down and the first
        // matching prefix answers; the "&" after each widget id stops, for example,
        // "widget_id=r0&" from matching a longer id that starts with r0.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = paths.add(request.path!!).let { when {
                // A dashboard of one tabular report card: the report's id and name in the view config, its record count in the data.
                request.path!!.startsWith("/iot/v1/customization/dashboards/d6") -> MockResponse().setBody("""{"dashboards":{"id":"d6","name":"Line reports",
                    "widgets":[{"id":"r0","name":"Pump runs","widget_type":"table","widget_style":"imported_report_table","show":true,"grid_config":{"layout":{"x":0,"y":0}}}]}}""")
                // The record count 12 sits in value.info and the report id r9 in the meta's view
                // config; the card shows "Total: 12 records" and its View button opens r9.
                request.path!!.startsWith("/iot/v1/report/data?widget_id=r0&") -> MockResponse().setBody("""{"data":{"value":{"info":{"count":12}}},
                    "meta":{"view_config":{"report_id":"r9","report_config":{"name":"Pump runs"}}}}""")
                // Report r9's definition: tabulated, raw analytics, one entity labelled Pump and
                // one measure m1 named Runs.
                request.path!!.startsWith("/iot/v1/customization/reports/r9") -> MockResponse().setBody("""{"reports":[{"name":"Pump runs","report_type":"tabulated",
                    "view_config":{"analytics_mode":"raw","grouping_type":"time","xaxis":[],"yaxis":{"entities":[{"entity":{"info":{"label":"Pump"}}}],
                    "measures":[{"name":"Runs","id":"m1","entity_idx":0,"unit":""}]}}}]}""")
                // Matched on both the prefix and "id=r9" anywhere in the query; one row, "Jan",
                // whose value for m1 is 12.
                request.path!!.startsWith("/iot/v1/reports/view-data") && request.path!!.contains("id=r9") -> MockResponse().setBody("""{"reports_data":{"value":[
                    {"value":"Jan","groupings":[[{"entity_idx":0,"id":"m1","value":"12"}]]}]}}""")
                // Dashboard d5 lists all six widgets built above, in their row order.
                request.path!!.startsWith("/iot/v1/customization/dashboards/d5") ->
                    MockResponse().setBody("""{"dashboards":{"id":"d5","name":"Line one","widgets":[${widgets.joinToString(",")}]}}""")
                // The shift widget: its measure in the view config, the current shift in its data.
                request.path!!.startsWith("/iot/v1/report/data?widget_id=t0&") -> MockResponse().setBody("""{"data":{"value":{"current_shift":{"id":"sh1",
                    "shift_name":"Morning","shift_code":"M","shift_timings":{"type":"common","common_hours":["06:00","14:00"]}}}},
                    "meta":{"view_config":{"measures":[{"entity_idx":0,"name":"Current shift","id":"m1","type":"current_shift"}]}}}""")
                // The extension x1 is marked not mobile compatible; the test expects the widget to
                // draw "Mobile view isn't available".
                request.path!!.startsWith("/iot/v1/report/data?widget_id=s0&") -> MockResponse().setBody("""{"data":{"value":[]},
                    "meta":{"view_config":{"sigma_extension":{"id":"x1","name":"Line page","mobile_compatible":false}}}}""")
                // One button, "Shift log", whose sigma action carries extension x2 as its
                // navigation target.
                request.path!!.startsWith("/iot/v1/report/data?widget_id=b0&") -> MockResponse().setBody("""{"data":{"value":[]},"meta":{"view_config":{"custom_buttons":[
                    {"custom_color":"#2E7D32","button_info":{"name":"Shift log","action":{"key":"sigma"},"navigation_info":{"sigma_extension":{"id":"x2","name":"Shift log page","mobile_compatible":false}}}}]}}}""")
                // The custom text flag is on, so the card is expected to draw "Clean filters at
                // noon".
                request.path!!.startsWith("/iot/v1/report/data?widget_id=x0&") -> MockResponse().setBody("""{"data":{"value":[]},
                    "meta":{"view_config":{"is_custom_text":true,"custom_text":"Clean filters at noon"}}}""")
                // The alarm overview: one entity with its alarm fields in the view config, its alarms in the data.
                request.path!!.startsWith("/iot/v1/report/data?widget_id=a0&") -> MockResponse().setBody("""{"data":{"value":[{"id":"e1","instances":[
                    {"id":"i1","name":"Pump 1","status":{"key":"critical","color_code":"#D32F2F","name":"Critical","level":"1","id":"st1"}}]}]},
                    "meta":{"view_config":{"entities":[{"entity_data_id":"e1","entity":{"id":"m1","info":{"label":"Pumps"}}}]}}}""")
                // A tapped alarm's info: its entity with its status and its alarms.
                request.path!!.startsWith("/iot/v1/report/data?alarm_info=true&") -> MockResponse().setBody("""{"data":{"value":{"entity_obj":{"id":"i1","name":"Pump 1 east",
                    "status":{"key":"critical","color_code":"#D32F2F","name":"Critical"},"connection_status":{"key":"connected","color_code":"#388E3C","name":"Connected"}},
                    "alarms_info":[{"key":"high","color_code":"#D32F2F","name":"High pressure","count":2}]}}}""")
                // The value map keys md1 to 42, and the measure with measure_data_id md1 ties it
                // to Energy in kWh; the period label is Today.
                request.path!!.startsWith("/iot/v1/report/data?widget_id=k0&") -> MockResponse().setBody("""{"data":{"value":{"md1":42}},
                    "meta":{"view_config":{"period":{"label":"Today","key":"today"},"measures":[{"name":"Energy","unit":"kWh","measure_data_id":"md1","id":"m1","data_type_group":"String"}]}}}""")
                else -> MockResponse().setResponseCode(404)
            } }
        }
        // Loopback on port 0, so the system picks a free port.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // server.url("/") ends with a slash; trimEnd leaves just scheme, host and port as the org
        // URL.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        // The static AppRoute is replaced after the preferences are written, for every test.
        IOTDelegate.appRoute = AppRoute()
    }

    /**
     * Ends the activity, runs its queued main-thread work for 100 ms while the server still
     * answers, then stops the server.
     */
    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
    }

    /** Opens the dashboard as the drawer's individual dashboard menu does, on the home screen's bottom-bar host. */
    private fun open(id: String = "d5", name: String = "Line one"): LoginActivity {
        // Frames come only as idle moves the looper clock, so animations cannot keep the looper
        // busy.
        ShadowChoreographer.setPaused(true)
        // setup() runs create, start and resume before composing.
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        // The activity-scoped MainViewModel whose state feeds the bottom-bar host.
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        activity.setContent {
            nav = rememberNavController()
            // Reading the collected value in composition recomposes the host on every state
            // change.
            main.uiState.collectAsState().value.let { state ->
                IotBottomBarNavHost(nav, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {}, rememberDrawerState(DrawerValue.Closed), {},
                    state.treeMetaData, {}, {}, {}, {}, PaddingValues(), false, false, {}, {}, {}, {}, {})
            }
        }
        // One idle round runs the first composition, so nav is assigned before it is used below.
        idle { true }
        // Puts this controller in the shared holder, so navigation that goes through
        // IotNavControllerHolder lands on the host under test.
        IotNavControllerHolder.navController = nav
        // The dashboard's id and name, the individual type and More as the destination it starts
        // from.
        val menu = DashboardEntityNavigator(id, name, DashboardType.individual, ZohoIotDestinations.More)
        // Uri.encode escapes the Gson JSON, braces, quotes and slashes included, so it fits one
        // path segment of the route.
        nav.navigate("individualdashboard_root/${ZohoIotDestinations.More}/" + Uri.encode(Gson().toJson(menu)))
        return activity
    }

    /**
     * Throws while the dashboard's view model is missing or its widget state is not yet Success.
     */
    private fun widgets(): List<ZIotWidget> {
        val entry = nav.currentBackStackEntry!!
        // Finds the store key that ends with the view model's class name, then asks the provider
        // for that exact key, so the existing instance is returned and no new one is built.
        val key = entry.viewModelStore.keys().first { it.endsWith(DashBoardViewModel::class.java.canonicalName!!) }
        return (ViewModelProvider(entry)[key, DashBoardViewModel::class.java].uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data
    }

    /**
     * The shift widget t0 has a measure of type current_shift and a current shift named Morning in
     * its data.
     */
    @Test
    fun aShiftTimeWidgetIsLoadedAndDrawnWithItsCurrentShift() {
        val activity = open()
        idle { texts(activity.window.decorView).contains("Morning") }
        // t0 is loaded as ZIotTimeData; its value must already be the Success meta state for the
        // cast to hold.
        val time = (widgets().first { it.id == "t0" } as ZIotTimeData).data.value
        assertTrue(time.toString(), (time as ZIotTimeMetaData.Success).data is ZIotShiftTimeWidget)
        val texts = texts(activity.window.decorView)
        // "Morning" is the shift_name from the data, "Current shift" the measure's name from the
        // view config.
        assertTrue(texts.toString(), texts.containsAll(listOf("Shift now", "Morning", "Current shift")))
    }

    /**
     * A 5000 dp tall screen, so widgets further down the dashboard are laid out and their text
     * reaches the semantics tree.
     */
    @Test
    @Config(qualifiers = "h5000dp")
    fun aTextCardAndAnAlarmOverviewAreLoadedAndDrawnByTheirOwnComposables() {
        val activity = open()
        // Waits for the text card's text and the alarm overview's entity label, instance name and
        // status together.
        idle { texts(activity.window.decorView).containsAll(listOf("Clean filters at noon", "Pumps", "Pump 1", "Critical")) }
        // Three casts: the widget's meta state must be Success and its data an
        // AlarmOverViewWidget.
        val alarms = ((widgets().first { it.id == "a0" } as ZIotAlarmOverViewData).data.value as ZIotAlarmOverViewMetaData.Success).data as AlarmOverViewWidget
        // The single entity e1 carries exactly one instance, i1.
        assertEquals(listOf("i1"), (alarms.data.value as ZIotAlarmOverviewValueState.Success).data.single().instanceList.map { it.id })
        val texts = texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Clean filters at noon", "Line alarms", "Pumps", "Pump 1", "Critical")))
    }

    /**
     * Tapping a drawn alarm instance loads its info and shows it in a dialog.
     */
    @Test
    @Config(qualifiers = "h5000dp")
    fun aTappedAlarmOpensItsInfo() {
        val activity = open()
        idle { texts(activity.window.decorView).contains("Pump 1") }
        // The first node drawing exactly "Pump 1"; the entity's own name "Pump 1 east" arrives
        // only with the info answer.
        var alarm: SemanticsNode? = semantics(activity.window.decorView).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Pump 1" } }
        // Walks up the parents until a node has a click action, since the text node itself may
        // carry none; the loop ends on null if none has.
        while (alarm != null && alarm.config.getOrNull(SemanticsActions.OnClick) == null) alarm = alarm.parent
        // Runs the click action directly instead of sending a touch event.
        alarm!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The view model asks for the tapped alarm's entity, record and widget and shows its info in a dialog.
        idle { ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it).contains("Pump 1 east") } == true }
        // The exact query carries the entity id m1 from the view config, the widget a0 and the
        // instance i1 as record.
        assertTrue(paths.toString(), paths.contains("/iot/v1/report/data?alarm_info=true&entity_data_id=m1&widget_id=a0&record_id=i1"))
        // The dialog has its own window, so its texts are read from that window's decor view.
        val texts = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Pump 1 east", "High pressure")))
    }

    /**
     * The KPI card's value loads separately from its meta, so the test waits for each in turn.
     */
    @Test
    @Config(qualifiers = "h5000dp")
    fun aKpiCardIsLoadedAndDrawnWithItsValueAndPeriod() {
        // Opens d5, whose last widget is the KPI card k0.
        val activity = open()
        // Until the dashboard's answer comes its view model may not exist yet and its state is not Success (widgets() throws then).
        idle { runCatching { (widgets().firstOrNull { it.id == "k0" } as? ZIotCardData)?.data?.value is ZIotCardMetaData.Success }.getOrDefault(false) }
        // The card's meta is Success by now, so the casts down to ZIotSimpleCardWidget hold.
        val card = ((widgets().first { it.id == "k0" } as ZIotCardData).data.value as ZIotCardMetaData.Success).data as ZIotSimpleCardWidget
        // The card's own value state is polled on the widget object taken above.
        idle { card.cardValue.value is ZIotCardValueState.Success }
        // The number 42 from the data is held as the string "42" under its measure data id md1.
        assertEquals(mapOf("md1" to "42"), (card.cardValue.value as ZIotCardValueState.Success).data)
        // Name and unit come from the view config's measure, the period label from its period.
        assertEquals(listOf("Energy", "kWh", "Today"), listOf(card.measureData.single().name, card.measureData.single().unit, card.period.value.label))
        // The drawn text may lag the state, so this waits again before asserting.
        idle { texts(activity.window.decorView).containsAll(listOf("Line energy", "42", "kWh")) }
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).containsAll(listOf("Line energy", "42", "kWh")))
    }

    /**
     * The sigma widget's extension comes from the view config, its dashboard id from the dashboard
     * it is on.
     */
    @Test
    fun aSigmaWidgetIsLoadedWithTheDashboardsSigmaDataAndDrawn() {
        val activity = open()
        // The extension is not mobile compatible, so this message is what the widget draws.
        idle { texts(activity.window.decorView).contains("Mobile view isn't available") }
        val sigma = ((widgets().first { it.id == "s0" } as ZIotSigmaWidgetData).data.value as ZIotSigmaWidgetMetaData.Success).data
        // dashBoardId d5 is the opened dashboard's id.
        assertEquals(listOf("x1", "Line page", "d5"), listOf(sigma.sigmaExtensionData.id, sigma.sigmaExtensionData.name, sigma.sigmaData.dashBoardId))
        assertTrue(texts(activity.window.decorView).contains("Line board"))
    }

    /**
     * The custom button's sigma action navigates to the typed SigmaExtensionScreenRoute.
     */
    @Test
    @Config(qualifiers = "h5000dp")
    fun aCustomButtonsSigmaExtensionOpensOnItsRoute() {
        val activity = open()
        // Waits until the button label "Shift log" is drawn.
        idle { texts(activity.window.decorView).contains("Shift log") }
        var button: SemanticsNode? = semantics(activity.window.decorView).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Shift log" } }
        // Climbs from the label to the first ancestor with a click action.
        while (button != null && button.config.getOrNull(SemanticsActions.OnClick) == null) button = button.parent
        button!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Waits for both the route change and the extension page's drawn name.
        idle { nav.currentDestination?.route.orEmpty().contains("SigmaExtensionScreenRoute") && texts(activity.window.decorView).contains("Shift log page") }
        // toRoute decodes the typed route from the entry: extension x2, its name and two false
        // flags.
        assertEquals(SigmaExtensionScreenRoute("x2", "Shift log page", false, false), nav.currentBackStackEntry!!.toRoute<SigmaExtensionScreenRoute>())
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).contains("Shift log page"))
    }

    /**
     * Opens d6, whose only widget is the tabular report card r0.
     */
    @Test
    fun aTabularReportCardShowsItsCountAndItsViewButtonOpensTheReport() {
        // The card's count comes from r0's data, its report id from r0's meta.
        val activity = open("d6", "Line reports")
        // The card leaves its loader with the report's record count from the widget's data.
        idle { texts(activity.window.decorView).contains("Total: 12 records") }
        // The report's name, the count line and the View button are all drawn on the card.
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).containsAll(listOf("Pump runs", "Total: 12 records", "View")))
        // The first node drawing "View", then up to its clickable ancestor.
        var view: SemanticsNode? = semantics(activity.window.decorView).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "View" } }
        while (view != null && view.config.getOrNull(SemanticsActions.OnClick) == null) view = view.parent
        view!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The report opens on its id and draws its data.
        idle { texts(activity.window.decorView).contains("Jan") }
        // The report page's route carries the report id r9 taken from the card's meta.
        assertEquals("r9", nav.currentBackStackEntry!!.toRoute<ReportDetailRequestMeta>().reportId)
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).containsAll(listOf("Pump runs", "Jan")))
    }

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
     * Every unmerged semantics node of each Compose root found by walking the view tree, a root's
     * own nodes before its children's.
     */
    private fun semantics(view: View): List<SemanticsNode> =
        ((view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semantics(group.getChildAt(it)) } }.orEmpty())

    /**
     * The Text values of those nodes in the same order, duplicates kept.
     */
    private fun texts(view: View): List<String> = semantics(view).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
}
