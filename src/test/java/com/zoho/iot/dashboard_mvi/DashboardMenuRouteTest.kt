/*
 * Runs the login activity under Robolectric against a local MockWebServer that answers the home
 * tree, dashboard and report requests, and checks which start route MainViewModel picks from the
 * tree's dashboard menus and that the bottom-bar nav host then draws the matching dashboard's
 * title and widgets. setUp builds the canned JSON and stores the server's address as the org URL
 * before any activity exists. Each test fetches the tree, waits until the menus arrive, composes
 * the host with home and polls with idle until the expected text is drawn. texts reads what
 * Compose draws, so the assertions go by the screen and by the request paths the server recorded.
 * tearDown ends the activity before it stops the server.
 */
package com.zoho.iot.dashboard_mvi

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
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.deviceList.views.compose_views.IotBottomBarNavHost
import com.zoho.iot.deviceList.views.compose_views.bottomMenuNavigation
import com.zoho.iot.models.bottomBarModels.IndividualDashboardMenu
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

/** Individual dashboards that are main menus of the home tree open from the bottom bar, the first one as the start screen. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class DashboardMenuRouteTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server on
     * its own port.
     */
    private val server = MockWebServer()
    /**
     * Every request path the server receives, in arrival order; copy-on-write because the
     * dispatcher adds from the server's threads while the test thread reads.
     */
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy; null when a test
     * never built one.
     */
    private var screen: ActivityController<LoginActivity>? = null
    // The home tree's menus when a test hands its own.
    private var treeMenus: String? = null

    /**
     * Runs before each test: canned answers, server start, then the preferences and route object
     * the app reads once the activity is built.
     */
    @Before
    fun setUp() {
        // One tree menu of tree t1 whose action opens the global dashboard with the given id; for
        // example menu("m2", "Boiler house", 2, "d2") gives a menu of seq 2 that opens dashboard
        // d2 under that name.
        fun menu(id: String, name: String, seq: Int, dashboard: String) = """{"id":"$id","name":"$name","icon":"","seq":$seq,"tree_id":"t1",
            "action_info":{"type":"dashboard","instance_list_type":"global","entity":{"id":"$dashboard","name":"$name","type":"dashboard","is_template":false}}}"""
        // Branches are tried top-down and the first matching prefix answers, so "/dashboards?"
        // (the default lookup) and "/dashboards/d1" must stay distinct; anything else gets a 404.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The path is recorded before matching, so tests can also see requests that were
                // answered with 404.
                val path = request.path!!
                paths.add(path)
                return when {
                    // Without treeMenus the tree has two dashboard menus in seq order, m1 opening
                    // d1 and m2 opening d2.
                    path.startsWith("/iot/v1/settings/trees") -> MockResponse().setBody(
                        """{"trees":{"id":"t1","menus":[${treeMenus ?: (menu("m1", "Plant overview", 1, "d1") + "," + menu("m2", "Boiler house", 2, "d2"))}]}}""")
                    // The default dashboard, which a non-module dashboard menu opens.
                    path.startsWith("/iot/v1/customization/dashboards?") -> MockResponse().setBody("""{"dashboards":{"id":"d1","name":"Plant overview"}}""")
                    // Dashboard d1 holds a single simple card, "Energy today", at the top-left
                    // layout cell; the prefix also matches d1's request with its query.
                    path.startsWith("/iot/v1/customization/dashboards/d1") -> MockResponse().setBody("""{"dashboards":{"id":"d1","name":"Plant overview",
                        "widgets":[{"id":"w1","name":"Energy today","widget_type":"card","widget_style":"simple_card","show":true,"grid_config":{"layout":{"x":0,"y":0}}}]}}""")
                    // Dashboard d2 holds a single simple card, "Steam flow", so the drawn widget
                    // name tells which dashboard is on screen.
                    path.startsWith("/iot/v1/customization/dashboards/d2") -> MockResponse().setBody("""{"dashboards":{"id":"d2","name":"Boiler house",
                        "widgets":[{"id":"w2","name":"Steam flow","widget_type":"card","widget_style":"simple_card","show":true,"grid_config":{"layout":{"x":0,"y":0}}}]}}""")
                    // Every widget's data is an empty value list; the tests look only for titles
                    // and widget names.
                    path.startsWith("/iot/v1/report/data") -> MockResponse().setBody("""{"data":{"value":[]}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Port 0 lets the system choose a free port on loopback; server.url later reports the
        // chosen one.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // server.url("/") ends with a slash, and trimEnd drops it so the stored org URL is just
        // scheme, host and port.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        // AppRoute sits in a static field on IOTDelegate and outlives the test instance, so each
        // setUp replaces it after the preferences are written.
        IOTDelegate.appRoute = AppRoute()
    }

    /**
     * Ends the activity, lets its queued main-thread work run for 100 ms while the server still
     * answers, then stops the server.
     */
    @After
    fun tearDown() {
        // The ?. chain does nothing when the test never built an activity.
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
    }

    /**
     * The first menu is a global dashboard menu, so it becomes the individual dashboard start
     * route; tapping the second opens d2.
     */
    @Test
    fun theStartDashboardMenuAndATappedOneOpenTheirDashboards() {
        // With the choreographer paused, frames come only when idle moves the main looper's clock
        // forward.
        ShadowChoreographer.setPaused(true)
        // setup() takes the activity through create, start and resume before the test uses it.
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        // Taken from the activity's view model store, so it is the instance scoped to this
        // activity.
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        main.fetchTreeDetails()
        // Both tree menus must be in the bottom-bar state before the start route can be read.
        idle { main.uiState.value.bottomBarUiState.mainMenus.size == 2 }
        // Only the individual dashboard menus; the second of them is the one tapped below.
        val menus = main.uiState.value.bottomBarUiState.mainMenus.filterIsInstance<IndividualDashboardMenu>()
        // The menu list is the failure message, so a wrong start route shows which menus were
        // built.
        assertEquals(menus.toString(), "individualdashboard_root", main.uiState.value.bottomBarUiState.startDestinationMenu.route)

        // The returned controller is what the tap below navigates with.
        val nav = home(activity, main)
        // The start menu's dashboard opens with the home screen.
        idle { texts(activity.window.decorView).contains("Energy today") }
        // The "?" right after d1 requires d1 itself to be requested with a query string.
        assertTrue(paths.toString(), paths.any { it.startsWith("/iot/v1/customization/dashboards/d1?") })
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).containsAll(listOf("Plant overview", "Energy today")))

        // As a tap on the second bottom bar entry.
        bottomMenuNavigation(main.uiState.value.bottomBarUiState, menus[1], nav, "t1", activity)
        // Waits until d2's widget name is drawn, which means the tap's navigation has finished.
        idle { texts(activity.window.decorView).contains("Steam flow") }
        // The request for d2 proves the tap loaded the second menu's dashboard.
        assertTrue(paths.toString(), paths.any { it.startsWith("/iot/v1/customization/dashboards/d2?") })
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).containsAll(listOf("Boiler house", "Steam flow")))
    }

    /**
     * A model-type dashboard menu with no entity id as the only menu leads to the plain dashboard
     * route and the default dashboard.
     */
    @Test
    fun anOverviewDashboardAsTheStartMenuOpensTheDefaultDashboard() {
        // The menu's action has a parent model entity and no dashboard entity, unlike the menus
        // menu builds.
        treeMenus = """{"id":"m3","name":"Site overview","icon":"","seq":1,"tree_id":"t1","action_info":{"type":"dashboard",
            "instance_list_type":"model","parent_entity":{"info":{"id":"mo1","label":"Pumps","module":{}},"type":"model"}}}"""
        ShadowChoreographer.setPaused(true)
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        main.fetchTreeDetails()
        idle { main.uiState.value.bottomBarUiState.mainMenus.size == 1 }
        // The route differs from the first test's individualdashboard_root because this menu names
        // no dashboard.
        assertEquals("dashboard_root", main.uiState.value.bottomBarUiState.startDestinationMenu.route)

        // The host is composed after the start menu is known, so it starts on dashboard_root.
        home(activity, main)
        // The menu's title over the default dashboard's widgets.
        idle { texts(activity.window.decorView).contains("Energy today") }
        // The default dashboard is looked up first (default=true, type global), then loaded by its
        // id d1.
        assertTrue(paths.toString(), paths.any { it.startsWith("/iot/v1/customization/dashboards?default=true&type=global") })
        assertTrue(paths.toString(), paths.any { it.startsWith("/iot/v1/customization/dashboards/d1?") })
        // The title comes from the menu ("Site overview") while the widgets come from d1.
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).containsAll(listOf("Site overview", "Energy today")))
    }

    /** The home screen's bottom-bar host, started at the tree's start menu. */
    private fun home(activity: LoginActivity, main: MainViewModel): NavHostController {
        // Assigned during composition and returned once the first composition has run.
        lateinit var nav: NavHostController
        activity.setContent {
            // Collected as state so the host recomposes whenever the view model's state changes.
            val state by main.uiState.collectAsState()
            nav = rememberNavController()
            // Only the controller, state, start menu, activity, drawer state and tree metadata
            // carry data; every other argument is an empty lambda, no padding or false.
            IotBottomBarNavHost(nav, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {},
                rememberDrawerState(DrawerValue.Closed), {}, state.treeMetaData, {}, {}, {}, {}, PaddingValues(),
                false, false, {}, {}, {}, {}, {})
        }
        // One idle round (a single 50 ms looper step) runs the first composition, so nav is
        // assigned before it is returned.
        idle { true }
        return nav
    }

    /**
     * Each round moves the paused main looper 50 ms, checks done, then sleeps 50 ms of real time
     * so the server and IO threads can answer; after one minute it returns without failing and
     * leaves the failure to the assertion that follows.
     */
    private fun idle(done: () -> Boolean) {
        // Measured with nanoTime, so changes of the wall clock do not shorten or extend the wait.
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
    }

    /**
     * Reads the Text of every unmerged semantics node under each Compose root in the view tree,
     * the root's own nodes before its children's, duplicates kept.
     */
    private fun texts(view: View): List<String> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false)
            ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }.orEmpty()
        // Recurses into each child of a ViewGroup, so Compose roots nested anywhere under the
        // decor view are found.
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
