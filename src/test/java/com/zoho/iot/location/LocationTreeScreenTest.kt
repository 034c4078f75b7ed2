/*
 * Drives the location tree screen end to end under Robolectric. A MockWebServer answers by URL
 * path with module settings, action modes, custom views, relation counts and the tree itself. A
 * LocationViewModel is built on a real ApiBoardRepository over a Ktor client, and its state is
 * rendered by LocationTreeScreen in a bare ComponentActivity. The view model's requests run off
 * the main thread, so the tests poll, idling the main looper and sleeping until the wanted state
 * or text appears. Clicks and text checks go through the Compose semantics of every window, the
 * action sheet's dialog included, instead of a Compose test rule.
 */
package com.zoho.iot.location

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.SavedStateHandle
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.deviceList.FilterHelpers
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.networkutils.repos.ApiBoardRepository
import com.zoho.maps.ShadowMapLibre
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config

/** The location tree screen: the tree of the default view, and a location's actions with counts. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class LocationTreeScreenTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        // A dispatcher instead of a queue, so the replies don't depend on the order or number of
        // the view model's requests; any path not matched gets 404.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                return when {
                    // The order of checks matters: a module-settings path with a query string also
                    // contains "/locations?", so it must be matched before the tree branch further
                    // down.
                    path.contains("/settings/modules/locations") ->
                        MockResponse().setBody("""{"modules":[{"id":"m1","api_name":"locations","custom_view":{"id":"cv0"}}]}""")
                    path.contains("/settings/action-modes") -> MockResponse().setBody("""{"action_modes":[
                        {"mode":"onselection","actions":[{"label":"Devices","action_info":{"type":"related_list_preview",
                          "info":{"id":"42","module":{"api_name":"devices"}}}}]}]}""")
                    path.contains("/settings/custom-views") ->
                        MockResponse().setBody("""{"custom_views":[{"id":"cv1","name":"All Locations","category":"System","default":true}]}""")
                    // Counts are keyed by action id; 42 matches the Devices action's info id
                    // above, so that action shows (3).
                    path.contains("/locations/7/actions/relations_count") -> MockResponse().setBody("""{"data":{"42":3}}""")
                    // The tree is Plant (id 7, layout Site) with one child, Hall A (id 8); 7 is
                    // the id the counts path and the callbacks carry.
                    path.contains("/locations?") -> MockResponse().setBody("""{"locations":[{"name":"Plant","id":"7",
                        "layout":{"name":"Site","id":"l"},"locations":[{"name":"Hall A","id":"8"}]}]}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // Stored without its trailing slash, as in the other tests.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Drains the main looper 30 times with 20 ms sleeps in between, about 0.6 s, so results posted
     * back from background threads get processed.
     */
    private fun idle() {
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun theTreeOfTheDefaultViewShowsAndMoreOpensTheLocationsActions() {
        // A real repository over an Android-engine Ktor client, so every request travels over HTTP
        // to the server.
        val repo = ApiBoardRepository(userApi(HttpClient(Android)), IOTAPIClient.AppModule.instance, FilterHelpers(), RecordDataBuilder())
        // The navigation argument moduleParam is given as an empty JSON object.
        val viewModel = LocationViewModel(repo, SavedStateHandle(mapOf("moduleParam" to "{}")))
        // The view's requests run on IO; the screen is shown once the tree has come.
        repeat(100) { if (viewModel.uiState.value.locationDataState !is LocationContract.LocationDataState.Success) idle() }
        // Collects the callbacks: an item open is stored as id/type, and an action as label@id.
        val opened = mutableListOf<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val state by viewModel.uiState.collectAsState()
            // Screen events flow back into the view model through setEvent; the four empty lambdas
            // are callbacks these tests don't exercise.
            LocationTreeScreen(state, { viewModel.setEvent(it) }, {}, {}, {}, {},
                { id, type -> opened += "$id/$type" }, { action, id, _ -> opened += "${action.label}@$id" })
        }
        idle()

        // The default view is picked and its tree is shown.
        assertEquals("cv1", viewModel.uiState.value.customViewData.selectedCVId)
        // Site is Plant's layout name, shown together with it.
        assertTrue(texts(activity).containsAll(listOf("All Locations", "Plant", "Site")))

        // More is found by its text in the merged semantics tree and must carry an OnClick.
        click(activity, "More")
        // The sheet opens at once; the counts come from the stand-in on IO.
        repeat(100) { if (!texts(activity).containsAll(listOf("View Details", "Devices", "(3)"))) idle() }
        // The sheet names the location and lists its actions with the counts of the location.
        assertTrue(viewModel.uiState.value.actionData.isActionExpand)
        assertTrue(texts(activity).containsAll(listOf("View Details", "Devices", "(3)")))

        // Picking an action should report it with location id 7 and close the sheet.
        click(activity, "Devices")
        idle()
        assertEquals(listOf("Devices@7"), opened)
        assertEquals(false, viewModel.uiState.value.actionData.isActionExpand)
    }

    @Test
    fun tappingALocationShowsItsChildLocations() {
        val repo = ApiBoardRepository(userApi(HttpClient(Android)), IOTAPIClient.AppModule.instance, FilterHelpers(), RecordDataBuilder())
        val viewModel = LocationViewModel(repo, SavedStateHandle(mapOf("moduleParam" to "{}")))
        // Same wait as in the first test, until the tree has loaded.
        repeat(100) { if (viewModel.uiState.value.locationDataState !is LocationContract.LocationDataState.Success) idle() }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val state by viewModel.uiState.collectAsState()
            LocationTreeScreen(state, { viewModel.setEvent(it) }, {}, {}, {}, {}, { _, _ -> }, { _, _, _ -> })
        }
        idle()

        // "Plant" holds "Hall A"; a tap on it opens its children.
        click(activity, "Plant")
        // Polls for up to 100 idle rounds until the child shows after the tap.
        repeat(100) { if ("Hall A" !in texts(activity)) idle() }
        assertTrue(texts(activity).containsAll(listOf("Plant", "Hall A")))
    }

    private fun click(activity: ComponentActivity, text: String) {
        // Uses merged semantics, so a clickable row that merges its child's text is found by that
        // text; the first node with both the text and OnClick is used.
        val node = windows(activity).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true &&
                it.config.getOrNull(SemanticsActions.OnClick) != null }
        // Calls the click handler directly, with no touch events; the !! fails if the action
        // carries no lambda.
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Unmerged nodes, so each Text node is read on its own, including those inside merged rows.
     */
    private fun texts(activity: ComponentActivity): List<String> =
        windows(activity).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    // The action sheet is a dialog window of its own.
    private fun windows(activity: ComponentActivity): List<ViewRootForTest> =
        roots(activity.window.decorView) + ShadowDialog.getLatestDialog()?.window?.decorView?.let { roots(it) }.orEmpty()

    /**
     * Walks the view tree depth first and collects every Compose root, wherever it sits below the
     * given view.
     */
    private fun roots(view: View): List<ViewRootForTest> {
        val own = listOfNotNull(view as? ViewRootForTest)
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
