/*
 * Checks the dashboard map widget under Robolectric in two ways. The first test composes
 * DashboardWidget directly around a map that is already loaded. The other tests build a whole
 * dashboard through a nav host, served by a local MockWebServer whose dispatcher answers the
 * dashboard, report-data and datapoints requests and logs every path in paths. openDashboard sets
 * the nav host as the content of a LoginActivity, captures the NavHostController into nav and the
 * DashBoardViewModel into dashboard, then navigates to the dashboard route. The tests then poll.
 * Each round runs idle() to advance the paused main looper and sleeps so the network calls on
 * other threads can finish, until loaded() or the view tree shows the expected result.
 */
package com.zoho.iot.dashboard_mvi

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.google.android.gms.maps.MapView
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.common.ConnectivityObserver
import com.zoho.iot.customviews.CustomViewRepository
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutHelper
import com.zoho.iot.deviceList.FilterHelpers
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.deviceList.views.compose_views.DashBoardComposableScreen
import com.zoho.iot.deviceList.views.compose_views.IotBottomBarNavHost
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.screens.maps.MapsViewModel
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.collectAsState
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.networkutils.repos.ApiBoardRepository
import com.zoho.iot.screens.maps.Geofence
import com.zoho.iot.screens.maps.GeofenceDataBuilder
import com.zoho.iot.screens.maps.MapsRepository
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import com.zoho.iot.screens.maps.GeofenceUiState
import com.zoho.iot.screens.maps.MapEntityUIState
import com.zoho.maps.ShadowMapLibre
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** A dashboard's map widget, once its map has loaded, is drawn by the map composable; a tap on it hands the map on. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class MapWidgetTest {

    /**
     * Needs no server: the widget is handed a Success meta, so nothing is fetched and only the
     * drawing and the expand callback are checked.
     */
    @Test
    fun aLoadedMapWidgetIsDrawnAsAMapAndOpensItsMapScreen() {
        // With the choreographer paused, Compose frames run only when idle() moves the main
        // looper's clock forward.
        ShadowChoreographer.setPaused(true)
        // This local controller hides the screen field, so tearDown never sees it and the test
        // destroys it itself at the end.
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen.get()
        // A map with Idle entities, no markers and an Idle geofence state, which is enough to be
        // drawn as a map with its header.
        val map = ZIotMapWidget("Fleet map", "w8", "", false, "map", false, mutableStateOf(MapEntityUIState.Idle), mutableStateOf(emptyList()),
            LocationPreference.datapoint, true, false, GeofenceUiState.Idle)
        val widget = ZIotMapDataCardData(mutableStateOf(ZIotMapCardMetaData.Success(map)), "Fleet map", "w8", "", false, "map", true, "map", false)
        // Collects every widget passed to navigateToMapScreen. An empty list afterwards means the
        // expand action never reached the callback.
        val opened = mutableListOf<ZIotMapWidget>()
        // The first two callbacks are no-ops because only the map-screen hand-off is observed
        // here.
        activity.setContent { DashboardWidget(widget, { _, _ -> }, { _, _, _, _ -> }, navigateToMapScreen = { opened.add(it) }) }
        idle()

        // The message argument is the full list of drawn texts, so a failure shows what actually
        // rendered.
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).contains("Fleet map"))
        // The map composable's header has its expand button, which opens the map screen.
        val expand = semantics(activity.window.decorView).filter { it.config.contains(SemanticsActions.OnClick) }
        assertTrue(expand.toString(), expand.isNotEmpty())
        // Takes the last clickable node in the depth-first walk done by semantics() and calls its
        // click action directly, without a touch event.
        expand.last().config[SemanticsActions.OnClick].action!!.invoke()
        // Expects exactly one call, with the same widget that was composed.
        assertEquals(listOf(map), opened)
        // Needed because tearDown only destroys the screen field, which this test never sets.
        screen.pause().stop().destroy()
        idle()
    }

    /**
     * Served with live false, so markers come from the record's own location and not from
     * datapoints.
     */
    @Test
    fun aDashboardLoadsItsMapWidgetFromTheServerAndDrawsItAsAMap() {
        val activity = openDashboard(false, """"location":{"lat":12.9,"long":77.6},"layout":{"id":"l1","name":"Truck"}""")
        // Polls for up to 150 rounds. Each round is 500 ms of looper time from idle() plus 50 ms
        // of real sleep. Once the Success state and a MapView both exist, the remaining rounds do
        // nothing.
        repeat(150) { if (loaded() == null || views(activity.window.decorView).none { it is MapView }) { idle(); Thread.sleep(50) } }

        // The widget's state is the map built from its response: the record's marker and entity, and its geofence.
        val map = loaded()!!.data as ZIotMapWidget
        // 12.9 is the lat of the record's location in the report-data response built from the
        // record argument.
        assertEquals(listOf("r1" to 12.9), map.myMarkers.value.map { it.recordId to it.lat })
        assertEquals(listOf("r1"), (map.entities.value as MapEntityUIState.MapEntityUiMeta).entities.map { it.recordId })
        // haveGeofence is true because map_info lists a "geofences" feature and one geofence, the
        // circle "Depot".
        assertTrue(map.haveGeofence)
        assertEquals(listOf("Depot"), (map.geofenceUiState as GeofenceUiState.Geofence).geofences.map { (it as Geofence.Circle).name })
        // The dashboard screen draws it as a map under its name.
        assertTrue(texts(activity.window.decorView).contains("Fleet map"))
        assertTrue(views(activity.window.decorView).any { it is MapView })
    }

    /**
     * Served with live true and a layout whose default_location_preference is "datapoint", which
     * sends the widget through the datapoints request.
     */
    @Test
    fun aLiveMapTakesItsMarkersFromItsEntitiesLocationDatapoints() {
        openDashboard(true, """"location":{"lat":12.9,"long":77.6},"layout":{"id":"l1","name":"Truck","settings":{"default_location_preference":"datapoint"}}""")
        // Waits until the markers list is non-empty, because the datapoint lookup is a second
        // request made after the report data arrives.
        repeat(150) { if ((loaded()?.data as? ZIotMapWidget)?.myMarkers?.value.isNullOrEmpty()) { idle(); Thread.sleep(50) } }

        // The datapoint-located record's Location datapoints are asked for, and each becomes the record's marker.
        assertTrue(paths.toString(), paths.contains("/iot/v1/datapoints?data_type=Location&per_page=100&entity_ids=r1"))
        val map = loaded()!!.data as ZIotMapWidget
        // dp1 is the one datapoint in the datapoints response, and its parent_entity r1 matches
        // the record.
        assertEquals(listOf(Triple("r1", "dp1", 12.9)), map.myMarkers.value.map { Triple(it.recordId, it.dataPointId, it.lat) })
        // Read from the layout's settings in the record JSON; the widget JSON itself carries no
        // location preference.
        assertEquals(LocationPreference.datapoint, map.associatedLocationPreference)
    }

    /**
     * Uses the home screen's bottom-bar host, so the tap goes through the app's real map-screen
     * navigation and not through a test callback.
     */
    @Test
    fun aTappedDashboardMapOpensTheMapsScreenOnItsWidget() {
        val activity = openDashboard(false, """"location":{"lat":12.9,"long":77.6},"layout":{"id":"l1","name":"Truck"}""", bottomBar = true)
        // Waits only for a MapView here; the dashboard view model is never created on this path,
        // so loaded() stays null.
        repeat(150) { if (views(activity.window.decorView).none { it is MapView }) { idle(); Thread.sleep(50) } }

        // A tap on the map widget's card, on the bottom-bar host the dashboard is drawn on.
        var card: SemanticsNode? = semantics(activity.window.decorView).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Fleet map" } }
        // The text node is usually not the clickable one, so this climbs parents until it reaches
        // the node that carries OnClick, which is the card.
        while (card != null && card.config.getOrNull(SemanticsActions.OnClick) == null) card = card.parent
        card!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The key under which the maps route's back stack entry holds its MapsViewModel. Looking
        // it up with the same key returns that instance instead of building a new one.
        val key = "maps_root/{widgetId}/{widgetName}/{recordId}" + MapsViewModel::class.qualifiedName
        // NewInstanceFactory would only be used if the key were missing. The poll below checks the
        // key first, and || short-circuits, so maps() is not called too early.
        val maps = { ViewModelProvider(nav.currentBackStackEntry!!.viewModelStore, ViewModelProvider.NewInstanceFactory()).get(key, MapsViewModel::class.java) }
        // Waits until the maps view model's entity list has loaded, which needs its own
        // report-data request to finish.
        repeat(150) { if (key !in nav.currentBackStackEntry!!.viewModelStore.keys() || maps().uiState.value.mapEntityListUiState !is MapEntityUIState.MapEntityUiMeta) { idle(); Thread.sleep(50) } }

        // The maps screen's widget route, with the widget's id and name; its view model loads the widget's records from the stand-in.
        assertEquals("maps_root/{widgetId}/{widgetName}/{recordId}", nav.currentDestination?.route)
        assertEquals("w8" to "Fleet map", nav.currentBackStackEntry!!.arguments!!.let { it.getString("widgetId") to it.getString("widgetName") })
        // Two requests for w8: one from the dashboard drawing the widget and one from the maps
        // screen loading it again.
        assertEquals(2, paths.count { it.startsWith("/iot/v1/report/data?widget_id=w8") })
        assertEquals("Fleet map", maps().uiState.value.title)
        // r1 is the only record in the served markers, so the maps screen shows the same entity as
        // the dashboard.
        assertEquals(listOf("r1"), (maps().uiState.value.mapEntityListUiState as MapEntityUIState.MapEntityUiMeta).entities.map { it.recordId })
    }

    /**
     * Each test gets its own server, since JUnit creates a new instance of the class for every
     * test method.
     */
    private val server = MockWebServer()
    /**
     * Assigned inside composition, so it is only safe to read after idle() has run the first
     * frame.
     */
    private lateinit var nav: NavHostController
    /**
     * A copy-on-write list because the dispatcher adds to it on MockWebServer's threads while the
     * test thread reads it.
     */
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * Set only by openDashboard. It stays null in the first test, and the safe calls in tearDown
     * allow for that.
     */
    private var screen: ActivityController<LoginActivity>? = null
    /**
     * Captured from inside the dashboard route's composable, so it is null until that destination
     * has been composed.
     */
    private var dashboard: DashBoardViewModel? = null

    @After
    fun tearDown() {
        // Destroying the activity first and then idling lets the composition and the view models
        // clear before the server goes away.
        screen?.pause()?.stop()?.destroy()
        idle()
        server.shutdown()
    }

    /**
     * Returns null unless the dashboard state is Success and its single widget is a map card whose
     * meta is Success. single() throws unless the dashboard holds exactly one widget.
     */
    private fun loaded() = ((dashboard?.uiState?.value?.dashBoardWidgetState as? DashBoardContract.DashBoardWidgetState.Success)?.data?.single() as? ZIotMapDataCardData)
        ?.data?.value as? ZIotMapCardMetaData.Success

    /** Opens a dashboard of one map widget on the main nav host's dashboard route, as DashboardScreenTest opens one (or on the home screen's bottom-bar host); [record] is its one record's location and layout. */
    private fun openDashboard(live: Boolean, record: String, bottomBar: Boolean = false): LoginActivity {
        // Paused for the same reason as in the first test: frames advance only through idle().
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        // Requests are matched by path prefix. Any other path gets a 404, which still shows up in
        // paths.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!.also { paths.add(it) }
                return when {
                    // A dashboard d1 with the one widget w8. Its is_live value comes from the live
                    // argument, which decides how markers are located.
                    path.startsWith("/iot/v1/customization/dashboards/d1") -> MockResponse().setBody(
                        """{"dashboards":{"id":"d1","name":"Fleet","widgets":[{"id":"w8","name":"Fleet map","widget_type":"map","widget_style":"map","show":true,"is_live":$live}]}}""")
                    // The widget's data: its markers' records and its map info with a geofence.
                    path.startsWith("/iot/v1/report/data?widget_id=w8") -> MockResponse().setBody("""{"data":{"value":[{"markers":[{"entity":{"type":"module","info":{"id":"e1"}},
                        "fields":{"name":{"api_name":"name"},"geolocation":{"api_name":"location"}},
                        "records":[{"id":"r1","name":"Truck 1","status":{"color_code":"#00ff00","name":"Moving"},$record}]}]}]},
                        "meta":{"view_config":{"map_info":{"features":[{"key":"geofences"},{"key":"history"}],"geofences":[{"id":"g1","name":"Depot",
                        "type":{"display_value":"Circle"},"color_code":"#0000ff","radius":2,"unit":{"display_value":"Kilometers"},"coordinates":[{"lat":12.9,"long":77.6}]}]}}}}""")
                    // One Location datapoint dp1. Its parent_entity r1 and parent_model l1 match
                    // the record id and layout id in the report data.
                    path.startsWith("/iot/v1/datapoints") -> MockResponse().setBody("""{"datapoints":[{"id":"dp1","datapoint_name":"Location","kind_icon":"location","datapoint_type":{"id":"t1"},
                        "parent_entity":{"id":"r1"},"parent_model":{"info":{"id":"l1"}}}],"info":{"count":1,"more_records":false,"page":1,"per_page":100}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Port 0 makes the server take any free port on the loopback address; the actual address
        // is read back through server.url.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // The app reads its base URL from this preference. trimEnd drops the slash that
        // server.url("/") ends with, so the requests arrive at paths that start with "/iot/v1/".
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        // A new AppRoute, assigned before the activity is built.
        IOTDelegate.appRoute = AppRoute()
        // Stored in the field so that tearDown destroys this activity.
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        // Scoped to the activity. Its ui state supplies the bottom-bar host's start destination
        // and tree metadata.
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        activity.setContent {
            // Assigned on each composition, so nav always refers to the controller that this
            // composition remembered.
            nav = rememberNavController()
            if (bottomBar) main.uiState.collectAsState().value.let { state ->
                IotBottomBarNavHost(nav, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {}, rememberDrawerState(DrawerValue.Closed), {},
                    state.treeMetaData, {}, {}, {}, {}, PaddingValues(), false, false, {}, {}, {}, {}, {})
            } else NavHost(nav, startDestination = "start") {
                // An empty start destination, so the nav host composes and nav exists before the
                // test navigates to the dashboard.
                composable("start") {}
                composable("individualdashboard_root/{startDestination}/{nonModuleRequestParam}", arguments = listOf(
                    navArgument("startDestination") { type = NavType.StringType }, navArgument("nonModuleRequestParam") { type = NavType.StringType })
                ) { entry ->
                    dashboard = remember(entry) { ViewModelProvider(entry, viewModelFactory { initializer { val api = IOTAPIClient.AppModule.instance
                        DashBoardViewModel(ApiBoardRepository(userApi(HttpClient(Android)), api, FilterHelpers(), RecordDataBuilder()), CustomViewRepository(api),
                            createSavedStateHandle(), ConnectivityObserver(app), RecordDataBuilder(), GeofenceDataBuilder(), ImageLayoutHelper(), MapsRepository(api), FilterStateManager())
                    } })[DashBoardViewModel::class.java] }
                    DashBoardComposableScreen(nav)
                }
            }
        }
        // The first frame has to run before navigate, because nav is only assigned during
        // composition.
        idle()
        // nonModuleRequestParam is the URI-encoded JSON of a DashboardEntityNavigator for d1, the
        // id the dispatcher answers.
        nav.navigate("individualdashboard_root/${ZohoIotDestinations.More}/" + Uri.encode(Gson().toJson(DashboardEntityNavigator("d1", "Fleet", DashboardType.individual, ZohoIotDestinations.More))))
        return activity
    }

    /**
     * Depth-first list of the view and all its descendants, the root first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } }.orEmpty())

    private fun idle() {
        // Each call moves the main looper forward ten times by 50 ms, 500 ms in total, running the
        // tasks and frames that fall due.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }

    /**
     * Collects unmerged semantics nodes from every Compose root in the view tree, so texts and
     * click actions stay on their own nodes.
     */
    private fun semantics(view: View): List<SemanticsNode> =
        ((view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semantics(group.getChildAt(it)) } }.orEmpty())

    private fun texts(view: View): List<String> {
        // Takes each Text property's strings from this view's Compose root, if it is one.
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false)
            ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }.orEmpty()
        // Recurses into child views, so Compose roots nested inside ordinary views are included
        // too.
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
