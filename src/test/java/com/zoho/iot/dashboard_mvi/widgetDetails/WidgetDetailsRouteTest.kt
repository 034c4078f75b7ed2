/*
 * Drives the widget details route end to end under Robolectric. The widget is a chart widget
 * serialized with Gson and passed as the route argument. The route's report request is answered by
 * a local MockWebServer with one queued body. setUp must run before the activity is built, because
 * it writes the org URL and login user to Prefs and replaces IOTDelegate.appRoute. The test then
 * takes the route's WidgetDetailsViewModel from the back stack entry's store and checks the
 * request path, the parsed series and the text on screen. tearDown destroys the screen before it
 * shuts the server down.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.dashboard_mvi.ComparisonDataView
import com.zoho.iot.dashboard_mvi.CustomYAxis
import com.zoho.iot.dashboard_mvi.DataPassChartWidget
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.TreShouldMeta
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.deviceList.views.compose_views.showWidgetDetails
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.maps.ShadowMapLibre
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class WidgetDetailsRouteTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server and port.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Port 0 lets the OS pick a free port on loopback, and server.url reads the chosen port
        // back.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        // Replaced after the Prefs writes, so anything the new AppRoute reads from Prefs sees this
        // test's server.
        IOTDelegate.appRoute = AppRoute()
    }

    /**
     * Nullable so that tearDown can skip the lifecycle calls when a test never built the activity.
     */
    private var screen: ActivityController<LoginActivity>? = null

    @After
    fun tearDown() {
        // The screen goes away and its last frame runs, so no frame stays pending for the next test.
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Shut down last, once the activity is gone and its pending frame has run.
        server.shutdown()
    }

    @Test
    fun aChartWidgetOpensItsDetailsWhichLoadItsSeries() {
        // Only one body is queued and MockWebServer serves its queue in order, so only the first
        // request, the report asserted below, gets the series "Temperature" with the points 10:00
        // at 21.5 and 11:00 at 22.0.
        server.enqueue(MockResponse().setBody("""{"data":{"value":[{"seriesname":"Temperature","measure_data_id":"md1",
            "data":[[["10:00",21.5],["11:00",22.0]]]}],"auxiliaries":{"measures":[{"min_value":"0","max_value":"100","threshold":[]}]}}}"""))
        // The loaders animate forever: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        // setup() takes the activity through create, start and resume, so setContent below
        // replaces content that is already live.
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        lateinit var nav: NavHostController
        // Swaps LoginActivity's own UI for a bare NavHost: an empty "start" destination plus the
        // routes showWidgetDetails adds.
        activity.setContent {
            // Assigned during the first composition, so nav may only be read after the idle call
            // below.
            nav = rememberNavController()
            NavHost(nav, startDestination = "start") {
                composable("start") {}
                showWidgetDetails(nav, isDarkMod = false)
            }
        }
        // Returns after a single 50 ms step, which is enough for the first composition to assign
        // nav.
        idle { true }
        // As a chart widget opens its details (the record overview's onChartWidget).
        val temperature = ZIotChartAxisData("Temperature", "°C", "avg", "dp1", "Temperature", "", false, CustomYAxis(false, "", true, emptyList(), false),
            TreShouldMeta("", false, emptyList()), "decimal", "md1", ComparisonDataView("", "", "", ""), "m1")
        // The id "w7" shows up in the request path asserted below, and the type "line" is checked
        // against the title "Line Chart".
        val widget = DataPassChartWidget("Boiler temperature", "Time", "w7", listOf(temperature), PeriodObject("", "", "", ""),
            EntityObject("e1", "device", "", "Boiler", "devices", true), "", listOf(0xFF1E88E5.toInt()), false, "line", false,
            emptyList(), emptyList(), "", "", false, false, false)
        // Uri.encode escapes the JSON's quotes, braces and slashes, so the whole widget travels as
        // one route segment.
        nav.navigate("widget_details/" + Uri.encode(Gson().toJson(widget)))
        // Seeing the widget's title on screen shows that the route decoded its argument.
        idle { texts(activity.window.decorView).contains("Boiler temperature") }

        val entry = nav.currentBackStackEntry!!
        // The key is the one the route uses, so the provider returns the existing instance;
        // NewInstanceFactory would only be used if the key were absent.
        val viewModel = ViewModelProvider(entry.viewModelStore, ViewModelProvider.NewInstanceFactory())
            .get("detail_pns" + WidgetDetailsViewModel::class.qualifiedName, WidgetDetailsViewModel::class.java)
        idle { viewModel.uiState.value.widgetDetailState is WidgetDetailContract.WidgetDetailState.Success }

        // takeRequest returns the first recorded request: widget_id comes from the widget, and
        // meta=true is added by the route.
        assertEquals("/iot/v1/report/data?widget_id=w7&meta=true", server.takeRequest().path)
        val state = viewModel.uiState.value
        assertEquals("Line Chart", state.selectedChartTitle)
        assertTrue(state.widgetDetailState.toString(), state.widgetDetailState is WidgetDetailContract.WidgetDetailState.Success)
        val loaded = state.widgetDetailState as WidgetDetailContract.WidgetDetailState.Success
        // Each series is mapped to the first value of each of its entries: one series whose
        // categories are "10:00" and "11:00".
        assertEquals(listOf(listOf("10:00", "11:00")), loaded.data.entryList.map { series -> series.map { it.values[0] } })
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).contains("Boiler temperature"))
    }

    /**
     * Each round moves the paused main looper 50 ms of shadow time, checks done, then sleeps 50 ms
     * of real time so that network threads can deliver. After one minute it returns without
     * failing, and the assertions that follow report the failure.
     */
    private fun idle(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
    }

    /**
     * Walks the view tree depth first. For every Compose root it collects the Text of all unmerged
     * semantics nodes, then adds the texts of the child views, keeping order and duplicates.
     */
    private fun texts(view: View): List<String> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false)
            ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }.orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
