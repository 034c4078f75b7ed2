/*
 * Opens a record on the record details route inside the app's bottom bar NavHost and checks that
 * its data explorer lists the record's data points. A Dispatcher answers each request by path
 * prefix and records the path. MainViewModel must load the tree first, because the NavHost takes
 * its start destination from that state. The test then navigates as a records list row would,
 * finds DeviceDetailsViewModel in the new entry's store, and checks the route pattern, the
 * measures, the measures query and the text shown.
 */
package com.zoho.iot.dataExplorer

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
import com.zoho.iot.deviceList.contracts.RecordDetailContract.DataPointListResponseState
import com.zoho.iot.deviceList.viewmodel.DeviceDetailsViewModel
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.deviceList.views.compose_views.IotBottomBarNavHost
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.maps.ShadowMapLibre
import java.util.concurrent.CopyOnWriteArrayList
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

/** A record opened on the record details route, as the records list opens it, lists its data points in the data explorer. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class DataExplorerRouteTest {

    /**
     * JUnit makes a new instance for each test, so the server and request log are never shared
     * between tests.
     */
    private val server = MockWebServer()
    // Added to on the stand-in's threads while the test reads it (any, first): a synchronized list is not, when iterated.
    private val requests = CopyOnWriteArrayList<String>()
    /**
     * Nullable so that tearDown can skip the lifecycle calls when no activity was built.
     */
    private var screen: ActivityController<LoginActivity>? = null

    @Before
    fun setUp() {
        // A dispatcher rather than a queue: requests may arrive in any order and any number of
        // times, and each one is answered by its path.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                // Logged before the response is chosen, so paths answered with 404 are kept as
                // well.
                requests.add(path)
                return when {
                    // Must be tested before the next branch: both share the trees prefix, and only
                    // category=home gives the main menu "Devices".
                    path.startsWith("/iot/v1/settings/trees") && path.contains("category=home") -> MockResponse().setBody("""{"trees":{"id":"t1","menus":[
                        {"id":"m1","name":"Devices","icon":"","seq":1,"tree_id":"t1","action_info":{"type":"module","module":{"api_name":"devices"}}}]}}""")
                    // Every other tree request gets one "Analytics" menu of type analytics, and
                    // the test later expects that label on screen.
                    path.startsWith("/iot/v1/settings/trees") -> MockResponse().setBody(
                        """{"trees":{"module":{"api_name":"devices","id":"d"},"menus":[{"name":"Analytics","api_name":"analytics",
                        "id":"t1","seq":1,"presence":true,"action_info":{"type":"analytics"}}]}}""")
                    // A prefix match, so longer paths under /iot/v1/devices/42 get the same
                    // record, "Pump 7".
                    path.startsWith("/iot/v1/devices/42") -> MockResponse().setBody(
                        """{"devices":[{"id":"42","name":"Pump 7","status":{"name":"Active","color_code":"#0f0","level":1},
                        "layout":{"id":"L1"}}]}""")
                    // One data point, "Temperature", and one period labelled "Today", which is the
                    // text waited for at the end.
                    path.startsWith("/iot/v1/customization/dashboards/measures") -> MockResponse().setBody(
                        """{"measures":[{"type":"datapoint","info":{"id":"dp1","label":"Temperature","data_type_group":"Numeric","unit":"C"}}],
                        "info":{"period":{"datapoint":[{"api_name":"today","label":"Today"}]}}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() {
        // The activity is destroyed first; the idle that follows lets its last frame run before
        // the server goes away.
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
    }

    @Test
    fun aRecordOpenedFromTheRecordsListListsItsDataPoints() {
        // The loaders animate forever, so frames come only as idle moves the clock.
        ShadowChoreographer.setPaused(true)
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        // Scoped to the activity; the composition below collects this same instance's state.
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        main.fetchTreeDetails()
        // The tree must be loaded before composing, because the NavHost reads startDestinationMenu
        // from this state.
        idle { main.uiState.value.bottomBarUiState.mainMenus.isNotEmpty() }

        lateinit var nav: NavHostController
        activity.setContent {
            // collectAsState makes the host recompose on every change to the main state.
            val state by main.uiState.collectAsState()
            nav = rememberNavController()
            IotBottomBarNavHost(nav, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {},
                rememberDrawerState(DrawerValue.Closed), {}, state.treeMetaData, {}, {}, {}, {}, PaddingValues(),
                false, false, {}, {}, {}, {}, {})
        }
        // A single 50 ms step, enough for the first composition to assign nav.
        idle { true }
        // As a row of the records list opens its record.
        nav.navigate("record_details/42/devices//")
        // A lambda rather than a value: the ViewModel appears in the entry's store only once the
        // destination composes, so each call looks again and gives null until then. The store key
        // is matched by its class-name suffix and then fetched by that key, so the existing
        // instance comes back.
        val details = {
            val store = nav.currentBackStackEntry!!.viewModelStore
            store.keys().firstOrNull { it.endsWith(DeviceDetailsViewModel::class.java.canonicalName!!) }
                ?.let { ViewModelProvider(store, ViewModelProvider.NewInstanceFactory()).get(it, DeviceDetailsViewModel::class.java) }
        }
        // The safe calls let a missing ViewModel count as not yet loaded.
        idle { details()?.uiState?.value?.dataExplorerUiState?.dataPointListResponseState is DataPointListResponseState.Success }

        // "record_details/42/devices//" fills record_id with 42 and api_name with devices, and
        // leaves title and start_destination empty.
        assertEquals("record_details/{record_id}/{api_name}/{title}/{start_destination}", nav.currentDestination?.route)
        val list = details()!!.uiState.value.dataExplorerUiState.dataPointListResponseState as DataPointListResponseState.Success
        assertEquals(listOf("Temperature"), list.data.measure.map { it.label })
        // The record's id and module come from the route.
        assertTrue(requests.toString(), requests.any { it.contains("/measures?module=devices") && it.contains("instance_id=42") })
        // The record's analytics tab draws the explorer with the stand-in's period.
        idle { texts(activity.window.decorView).contains("Today") }
        // "Raw" comes from no response here, so the screen itself must show it next to the served
        // labels.
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Analytics", "Raw", "Today")))
    }

    private fun idle(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
    }

    private fun texts(view: View): List<String> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false)
            ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }.orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
