/*
 * Runs LoginActivity under Robolectric with its HTTP requests answered by a local MockWebServer.
 * It composes IotBottomBarNavHost from MainViewModel's state and navigates that host directly to
 * an individual dashboard with one line chart. It then taps the chart's card through the Compose
 * semantics tree, follows the host onto the widget_details route and fetches the
 * WidgetDetailsViewModel from that entry's store. The dispatcher records every request path, so
 * counting the chart's report-data requests shows that the details screen loaded the series again
 * after the dashboard did.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.charts.plot.container.ComposeContainer
import com.zoho.iot.IOTDelegate
import com.zoho.iot.dashboard_mvi.DashboardEntityNavigator
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.deviceList.views.compose_views.IotBottomBarNavHost
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.collectAsState
import com.zoho.iot.enums.DashboardType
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

/** A tap on a dashboard's list chart opens the chart's details on the dashboards' host (the bottom-bar host), which load the widget's series. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class DashboardListChartDetailRouteTest {

    /**
     * Started on a free port in setUp and shut down in tearDown, after the activity is closed.
     */
    private val server = MockWebServer()
    /**
     * Filled by the dispatcher on the server's own threads while the test reads it on the main
     * thread, hence a copy-on-write list.
     */
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * Nullable so tearDown can skip closing when the test failed before building the activity.
     */
    private var screen: ActivityController<LoginActivity>? = null
    /**
     * Assigned inside the composition, so it holds a controller only after the first setContent
     * pass.
     */
    private lateinit var nav: NavHostController

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Recorded before matching, so requests answered with 404 also appear in the
                // counts.
                paths.add(request.path!!)
                return when {
                    // Dashboard d5 holds only the line chart "Flow line" in the first grid cell;
                    // any other dashboard id falls through to 404.
                    request.path!!.startsWith("/iot/v1/customization/dashboards/d5") -> MockResponse().setBody("""{"dashboards":{"id":"d5","name":"Flow",
                        "widgets":[{"id":"c0","name":"Flow line","widget_type":"series","widget_style":"line","show":true,"grid_config":{"layout":{"x":0,"y":0}}}]}}""")
                    // Matching up to the & keeps a longer widget id such as c01 from getting this
                    // answer. The body has one series with two points, plus the chart's period and
                    // measure meta.
                    request.path!!.startsWith("/iot/v1/report/data?widget_id=c0&") -> MockResponse().setBody("""{"data":{"value":[{"seriesname":"Flow","measure_data_id":"md",
                        "data":[[["Mon",5],["Tue",7]]]}],"auxiliaries":{"measures":[{"min_value":"0","max_value":"10","threshold":[]}]}},"meta":{"view_config":{"grouping_type":"time",
                        "yaxis":{"period":{"label":"Today","key":"today"},"measures":[{"name":"Flow","unit":"m3","id":"m","measure_data_id":"md"}]}}}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // Stores the server's base URL, without its trailing slash, as the org URL the app sends
        // requests to.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() {
        // The ?. chain skips closing when no activity was built; otherwise the activity goes
        // through pause, stop and destroy in that order.
        screen?.pause()?.stop()?.destroy()
        // Lets work posted while destroying run before the server goes away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
    }

    @Test
    fun aTappedListChartOpensItsDetailsWhichLoadItsSeries() {
        // With the choreographer paused, frames run only when the main looper's clock advances,
        // which idle does 50 ms at a time.
        ShadowChoreographer.setPaused(true)
        // setup() takes the activity through create, start and resume and makes it visible.
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        // The activity-scoped MainViewModel whose state feeds the host's parameters.
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        activity.setContent {
            nav = rememberNavController()
            // Collecting the state recomposes the host each time MainViewModel's state changes.
            main.uiState.collectAsState().value.let { state ->
                IotBottomBarNavHost(nav, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {}, rememberDrawerState(DrawerValue.Closed), {},
                    state.treeMetaData, {}, {}, {}, {}, PaddingValues(), false, false, {}, {}, {}, {}, {})
            }
        }
        // A single 50 ms pump lets the first composition and its navigation graph settle before
        // navigate is called.
        idle { true }
        // As the drawer opens an individual dashboard menu (navigateToScreen).
        nav.navigate("individualdashboard_root/${ZohoIotDestinations.More}/" + Uri.encode(Gson().toJson(DashboardEntityNavigator("d5", "Flow", DashboardType.individual, ZohoIotDestinations.More))))
        // Waits until the view tree holds a ComposeContainer, taken as the sign that the chart has
        // loaded.
        idle { charts(activity.window.decorView).isNotEmpty() }

        // A tap on the chart's card.
        var card: SemanticsNode? = semantics(activity.window.decorView).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Flow line" } }
        // The text node has no click action of its own, so the walk climbs to the nearest ancestor
        // that has one, the card.
        while (card != null && card.config.getOrNull(SemanticsActions.OnClick) == null) card = card.parent
        // Invokes the click action directly instead of dispatching a touch.
        card!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle { nav.currentDestination?.route == "widget_details/{widgetModel}" }
        val entry = nav.currentBackStackEntry!!
        assertEquals("widget_details/{widgetModel}", entry.destination.route)

        // The details' view model reads the chart the dashboard handed on and loads its series again.
        val key = "detail_pns" + WidgetDetailsViewModel::class.qualifiedName
        // Waits until the screen has created its view model under that key.
        idle { entry.viewModelStore.keys().contains(key) }
        // As the key is already in the store, get returns the screen's own instance; the factory
        // would build a new one only if the key were absent.
        val details = ViewModelProvider(entry.viewModelStore, ViewModelProvider.NewInstanceFactory()).get(key, WidgetDetailsViewModel::class.java)
        idle { details.uiState.value.widgetDetailState is WidgetDetailContract.WidgetDetailState.Success }
        val state = details.uiState.value
        assertTrue(state.widgetDetailState.toString(), state.widgetDetailState is WidgetDetailContract.WidgetDetailState.Success)
        // One series whose first values are the response's two x labels, in their order.
        assertEquals(listOf(listOf("Mon", "Tue")), (state.widgetDetailState as WidgetDetailContract.WidgetDetailState.Success).data.entryList.map { s -> s.map { it.values[0] } })
        // Two requests: one for the dashboard's chart and one by the details screen.
        assertEquals(2, paths.count { it.startsWith("/iot/v1/report/data?widget_id=c0&") })
    }

    /**
     * Collects ComposeContainer views depth first through the whole view tree.
     */
    private fun charts(view: View): List<ComposeContainer> = listOfNotNull(view as? ComposeContainer) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { charts(group.getChildAt(it)) } }.orEmpty())

    /**
     * Polls for at most one minute of real time. Each round advances the main looper 50 ms, checks
     * done, then sleeps 50 ms so the server and background threads can progress. On timeout it
     * returns quietly, and the assertion that follows fails.
     */
    private fun idle(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
    }

    /**
     * Unmerged semantics nodes of every Compose root found anywhere under view, depth first.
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
