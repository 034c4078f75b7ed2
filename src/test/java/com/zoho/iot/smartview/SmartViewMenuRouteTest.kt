/*
 * Builds LoginActivity under Robolectric, loads the home tree through MainViewModel from a local
 * MockWebServer, then hosts IotBottomBarNavHost in the activity and navigates to the tree's smart
 * view menu the way a bottom-bar tap would. The test then checks that navigation reached the
 * smart_view route and that report r1 was fetched and drawn. To see what was drawn, it reads the
 * texts of the Compose semantics trees under the window's decor view. setUp stores the server URL,
 * the login user and appRoute before the activity is built, and tearDown closes the activity
 * before it stops the server.
 */
package com.zoho.iot.smartview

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
import com.zoho.iot.models.bottomBarModels.SmartViewMenu
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.maps.ShadowMapLibre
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
import java.time.Duration

/** A smart view menu of the home tree opens its report from the main screen's navigation. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class SmartViewMenuRouteTest {

    private val server = MockWebServer()
    /**
     * Kept so that tearDown can close the activity; it stays null if the test fails before
     * building it.
     */
    private var screen: ActivityController<LoginActivity>? = null

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                return when {
                    // Tree t1 has two menus: a module menu for devices and smart_view menu m2 with
                    // report_id r1, which the test expects to be the only SmartViewMenu.
                    path.startsWith("/iot/v1/settings/trees") -> MockResponse().setBody("""{"trees":{"id":"t1","menus":[
                        {"id":"m1","name":"Devices","icon":"","seq":1,"tree_id":"t1","action_info":{"type":"module","module":{"api_name":"devices"}}},
                        {"id":"m2","name":"Plant energy","icon":"","seq":2,"tree_id":"t1","action_info":{"type":"smart_view","api_name":"smart_view","report_id":"r1"}}]}}""")
                    // Meta for r1; its measure name, Power, is one of the texts the test expects
                    // on screen.
                    path.startsWith("/iot/v1/customization/reports/r1") -> MockResponse().setBody("""{"reports":[
                        {"name":"Energy","report_type":"tabulated","view_config":{"analytics_mode":"raw","grouping_type":"time",
                          "xaxis":[],"yaxis":{"entities":[{"entity":{"info":{"label":"Meter"}}}],
                          "measures":[{"name":"Power","id":"m1","entity_idx":0,"unit":"kW"}]}}}]}""")
                    // One value row, Jan; the test waits for this text as the sign that the report
                    // has been drawn.
                    path.startsWith("/iot/v1/reports/view-data") && path.contains("id=r1") ->
                        MockResponse().setBody("""{"reports_data":{"value":[
                        {"value":"Jan","groupings":[[{"entity_idx":0,"id":"m1","value":"12"}]]}]}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        // Stored before the test builds the activity.
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() {
        // Pause, stop and destroy run in lifecycle order; the looper is then idled for 100 ms so
        // that work posted during teardown runs before the server goes away.
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
    }

    @Test
    fun theSmartViewMenuOpensItsReport() {
        // With the choreographer paused, frame callbacks run only as the looper clock advances,
        // which idle() does in 50 ms steps.
        ShadowChoreographer.setPaused(true)
        // setup() takes the activity through create, start, resume and visible.
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        // The main screen's view model loads the home tree from the stand-in.
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        main.fetchTreeDetails()
        idle { main.uiState.value.bottomBarUiState.mainMenus.isNotEmpty() }
        // single() fails if the tree gives no SmartViewMenu or more than one.
        val menu = main.uiState.value.bottomBarUiState.mainMenus.filterIsInstance<SmartViewMenu>().single()

        // Assigned during composition and read only after idle has let that composition run.
        lateinit var nav: NavHostController
        // Collects uiState, so the nav host recomposes whenever the view model's state changes.
        activity.setContent {
            val state by main.uiState.collectAsState()
            nav = rememberNavController()
            IotBottomBarNavHost(nav, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {},
                rememberDrawerState(DrawerValue.Closed), {}, state.treeMetaData, {}, {}, {}, {}, PaddingValues(),
                false, false, {}, {}, {}, {}, {})
        }
        // A condition that is already true gives exactly one 50 ms step, enough for the first
        // composition to assign nav.
        idle { true }
        // As a tap on the bottom bar entry.
        bottomMenuNavigation(main.uiState.value.bottomBarUiState, menu, nav, "t1", activity)
        // Jan is shown only once the report values have been fetched and drawn.
        idle { texts(activity.window.decorView).contains("Jan") }

        assertEquals("smart_view", nav.currentDestination?.route)
        val shown = texts(activity.window.decorView)
        // The failure message lists every text seen. Plant energy comes from the menu, because the
        // report meta's name is Energy.
        assertTrue(shown.toString(), shown.containsAll(listOf("Plant energy", "Power", "Jan")))
    }

    /**
     * Advances the main looper 50 ms at a time and checks done, sleeping 50 ms between checks so
     * that network threads can progress. It gives up silently after one minute and leaves the next
     * assertion to fail.
     */
    private fun idle(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
    }

    /**
     * Collects Text semantics from every Compose root under view, depth first. A ViewRootForTest
     * adds the texts of all its nodes, and a ViewGroup then adds its children's results in child
     * order.
     */
    private fun texts(view: View): List<String> {
        // Unmerged nodes, so texts inside merged containers are still listed one by one.
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false)
            ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }.orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
