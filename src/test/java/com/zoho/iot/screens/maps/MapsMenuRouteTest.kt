/*
 * Drives the main screen under Robolectric against a local MockWebServer that answers the home
 * tree, maps meta, default map, map categories and marker requests by path, and records every PUT
 * with its body. openMaps builds LoginActivity, loads the tree through MainViewModel, hosts
 * IotBottomBarNavHost and navigates to the maps menu. It returns the NavHostController and a
 * lambda that fetches the maps screen's MapsViewModel from the current back stack entry. One test
 * checks the route, default map id and entity names. The other taps an entity whose record has no
 * location, answers the location selection with a picked place and checks the PUT that saves it.
 */
package com.zoho.iot.screens.maps

import android.app.Activity
import android.content.Intent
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
import androidx.navigation.compose.rememberNavController
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.deviceList.views.compose_views.IotBottomBarNavHost
import com.zoho.iot.deviceList.views.compose_views.bottomMenuNavigation
import com.zoho.iot.models.bottomBarModels.SimpleBottomMenu
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.screens.maps.location_selection.LocationSelectionActivity2
import com.zoho.maps.ShadowMapLibre
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * A maps menu of the home tree opens the maps screen on the default map from the main screen's navigation,
 * and an entity's "Set a geolocation" opens the location selection, whose result is saved for the entity.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class MapsMenuRouteTest {

    private val server = MockWebServer()
    /**
     * One entity, e1 of module devices, shared by the default map answer and the map mp1 answer.
     */
    private val entity = """{"entity":{"type":"module","info":{"id":"e1","label":"Trucks","module":{"api_name":"devices"}}}}"""
    private var screen: ActivityController<LoginActivity>? = null
    /**
     * Each PUT is kept as its path and body. The dispatcher adds from the server's threads while
     * tests read, hence a copy-on-write list.
     */
    private val puts = java.util.concurrent.CopyOnWriteArrayList<Pair<String, String>>()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                // The body is read here, as the request arrives, and kept with its path.
                if (request.method == "PUT") puts.add(path to request.body.readUtf8())
                return when {
                    // Every PUT gets an empty object, whatever its path, before any path branch is
                    // tried.
                    request.method == "PUT" -> MockResponse().setBody("{}")
                    path.startsWith("/iot/v1/settings/trees") -> MockResponse().setBody("""{"trees":{"id":"t1","menus":[
                        {"id":"m1","name":"Devices","icon":"","seq":1,"tree_id":"t1","action_info":{"type":"module","module":{"api_name":"devices"}}},
                        {"id":"m2","name":"Fleet","icon":"","seq":2,"tree_id":"t1","action_info":{"type":"maps"}}]}}""")
                    path.startsWith("/iot/v1/settings/meta/maps") -> MockResponse().setBody("{}")
                    // The query "default=true" is part of the matched prefix, so only the default
                    // map request lands here.
                    path.startsWith("/iot/v1/customization/maps?default=true") -> MockResponse().setBody(
                        """{"maps":{"id":"mp1","name":"Fleet map","entities":[$entity],"features":[]}}""")
                    path.startsWith("/iot/v1/customization/map-categories") -> MockResponse().setBody(
                        """{"map_categories":[{"name":"Fleet","items":[{"type":"map","info":{"id":"mp1","name":"Fleet map","is_default":true}}]}]}""")
                    // Must precede the broader mp1 prefix below. Truck 1 (101) has a location and
                    // Truck 2 (102) has location null, the record the geolocation test uses.
                    path.startsWith("/iot/v1/customization/maps/mp1/markers") -> MockResponse().setBody("""{"markers":[{"entity":{"type":"module","info":{"id":"e1","module":{"api_name":"devices"}}},
                        "fields":{"name":{"api_name":"name"},"geolocation":{"api_name":"location"}},
                        "records":[{"id":"101","name":"Truck 1","status":{"color_code":"#00ff00","name":"Moving"},
                          "location":{"lat":12.9,"long":77.6,"address":"Depot"},"layout":{"id":"l1","name":"Truck"}},
                          {"id":"102","name":"Truck 2","status":{"color_code":"#ff0000","name":"Idle"},"location":null,"layout":{"id":"l1","name":"Truck"}}]}]}""")
                    path.startsWith("/iot/v1/customization/maps/mp1") -> MockResponse().setBody(
                        """{"maps":{"id":"mp1","entities":[$entity],"features":[]}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Port 0 lets the system choose a free port, which server.url then reports.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // The trailing slash is trimmed so the app's "/iot/v1/..." paths join without a doubled
        // slash.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        // appRoute is static on IOTDelegate, so each test starts with a fresh one.
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() {
        // The lifecycle goes down in order. The idle then runs posted work while the server still
        // answers.
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
    }

    /** Opens the maps menu from the main screen's navigation, as a tap on its bottom bar entry. */
    private fun openMaps(): Pair<NavHostController, () -> MapsViewModel> {
        // With the Choreographer paused, frames run only when idle advances the main looper.
        ShadowChoreographer.setPaused(true)
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        // The main screen's view model loads the home tree from the stand-in.
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        main.fetchTreeDetails()
        idle { main.uiState.value.bottomBarUiState.mainMenus.isNotEmpty() }
        // single() fails if the tree yields no SimpleBottomMenu or more than one.
        val menu = main.uiState.value.bottomBarUiState.mainMenus.filterIsInstance<SimpleBottomMenu>().single()

        // Assigned on the first composition, so it can only be read after idle has pumped the
        // looper.
        lateinit var nav: NavHostController
        activity.setContent {
            val state by main.uiState.collectAsState()
            nav = rememberNavController()
            IotBottomBarNavHost(nav, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {},
                rememberDrawerState(DrawerValue.Closed), {}, state.treeMetaData, {}, {}, {}, {}, PaddingValues(),
                false, false, {}, {}, {}, {}, {})
        }
        // One 50 ms slice lets the first composition build the NavHost before navigating.
        idle { true }
        bottomMenuNavigation(main.uiState.value.bottomBarUiState, menu, nav, "t1", activity)
        // ViewModelProvider.get returns the instance stored under this key if there is one,
        // otherwise it makes a new one through the no-argument factory. The idle below waits for
        // the key to be present first, so maps() returns the screen's own view model, not a fresh
        // one.
        val maps = { ViewModelProvider(nav.currentBackStackEntry!!.viewModelStore, ViewModelProvider.NewInstanceFactory())
            .get("maps_root" + MapsViewModel::class.qualifiedName, MapsViewModel::class.java) }
        // Ready once the maps screen has stored its view model under the key and the marker answer
        // has produced the entity list.
        idle { "maps_root" + MapsViewModel::class.qualifiedName in nav.currentBackStackEntry!!.viewModelStore.keys() &&
            maps().uiState.value.mapEntityListUiState is MapEntityUIState.MapEntityUiMeta }
        return nav to maps
    }

    @Test
    fun theMapsMenuOpensTheDefaultMap() {
        val (nav, maps) = openMaps()

        // "maps_root" is the destination the maps menu navigates to.
        assertEquals("maps_root", nav.currentDestination?.route)
        assertEquals("mp1", maps().uiState.value.defaultMapId)
        val entities = (maps().uiState.value.mapEntityListUiState as MapEntityUIState.MapEntityUiMeta).entities
        // The names follow the order of the marker answer's records.
        assertEquals(listOf("Truck 1", "Truck 2"), entities.map { it.mapEntityCustomData.assetName })
    }

    @Test
    fun anEntityWithoutAPlaceOpensTheLocationSelectionAndSavesThePickedOne() {
        openMaps()
        // openMaps stored the controller in screen, so the same activity is used here.
        val activity = screen!!.get()
        // The entity's card opens on a tap and offers to set its geolocation.
        idle { texts(activity.window.decorView).contains("Truck 2") }
        click(activity.window.decorView, "Truck 2")
        idle { texts(activity.window.decorView).contains("Set a geolocation") }
        click(activity.window.decorView, "Set a geolocation")
        // peek leaves the started intent in place; the next line consumes it.
        idle { shadowOf(activity).peekNextStartedActivityForResult() != null }

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LocationSelectionActivity2::class.java.name, started.intent.component?.className)
        // The record name reaches the location selection as the "record_name" extra.
        assertEquals("Truck 2", started.intent.getStringExtra("record_name"))
        // The picked place comes back as the screen's result and is saved for the entity.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("lat", 13.0).putExtra("lon", 80.2))
        idle { puts.isNotEmpty() }
        // The single PUT goes to the devices module path. Its body stores lon as "long" with an
        // empty "alt", under Truck 2's record id 102.
        assertEquals("/iot/v1/devices", puts.single().first)
        // Both sides go through JSONObject before being compared, so whitespace in the expected
        // text does not matter.
        assertEquals(JSONObject("""{"devices":{"geolocation":{"lat":13.0,"long":80.2,"alt":""},"id":"102"}}""").toString(),
            JSONObject(puts.single().second).toString())
    }

    private fun idle(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        // Each round advances the main looper by 50 ms, checks the condition, then sleeps 50 ms so
        // the server thread can answer. After a minute it returns silently and the callers'
        // assertions decide.
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
    }

    private fun nodes(view: View): List<SemanticsNode> {
        // Unmerged nodes keep texts on the nodes that draw them, so click can climb from a text to
        // its clickable holder.
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { nodes(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }

    private fun texts(view: View) = nodes(view).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Taps the nearest clickable holder of a text. */
    private fun click(view: View, text: String) {
        // first throws if no node shows exactly this text, and node!! below throws if no ancestor
        // has an OnClick action.
        var node: SemanticsNode? = nodes(view).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
