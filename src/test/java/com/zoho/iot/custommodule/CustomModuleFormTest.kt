/*
 * Runs the custom module form against a local MockWebServer. The server answers the settings tree,
 * the m9 layout and record r1 of pumps, and gives 404 for anything else. setUp points the orgUrl
 * preference at the server, and every request path is recorded for assertions. Two tests build
 * CustomCommonViewModel directly, for a new record and for editing r1, and poll until its state
 * leaves Loading. The third starts LoginActivity, loads the menus, hosts IotBottomBarNavHost and
 * sends OrganizationSelected through ClientListEffectCollector. It then checks the route, the
 * screen texts and the layout request.
 */
package com.zoho.iot.custommodule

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
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.clientlist.ClientListContract
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.deviceList.views.compose_views.IotBottomBarNavHost
import com.zoho.iot.main.ClientListEffectCollector
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import androidx.lifecycle.SavedStateHandle
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.CustomModuleState
import com.zoho.iot.custommodule.custommodulemodel.NumberText
import com.zoho.iot.custommodule.custommodulemodel.SingleLineText
import com.zoho.iot.custommodule.viewmodel.CustomCommonViewModel
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.networkutils.repos.CustomModuleRepository
import com.zoho.maps.ShadowMapLibre
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The custom module form: its sections and fields come from the stand-in, in create and in edit mode; the
 * client list's pick opens it on the main screen.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class CustomModuleFormTest {

    private val server = MockWebServer()
    /**
     * Set only by the navigation test, so tearDown winds down an activity only when one was built.
     */
    private var screen: ActivityController<LoginActivity>? = null
    // Added to on the stand-in's threads while the test reads it (any, first): a synchronized list is not, when iterated.
    private val requests = CopyOnWriteArrayList<String>()
    /**
     * The same JSON is served alone for the layout call and nested under layout in the record
     * reply, so create and edit read identical fields.
     */
    private val layout = """{"sections":[{"display_label":"Details","id":"s1","api_name":"Details","fields":[
        {"ui_type":1,"id":"f1","field_label":"Name","api_name":"Name","length":120,"view_type":{"edit":true}},
        {"ui_type":111,"id":"f2","field_label":"Count","api_name":"Count","length":9,"view_type":{"edit":true}}]}]}"""

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                // RecordedRequest.path includes the query, so assertions can check view_mode as
                // well as the path.
                requests.add(path)
                return when {
                    // The tree reply holds one module menu for api name pumps, which the
                    // navigation test waits for in mainMenus.
                    path.startsWith("/iot/v1/settings/trees") -> MockResponse().setBody("""{"trees":{"id":"t1","menus":[
                        {"id":"m1","name":"Pumps","icon":"","seq":1,"tree_id":"t1","action_info":{"type":"module","module":{"api_name":"pumps"}}}]}}""")
                    path.startsWith("/iot/v1/settings/layouts/m9") -> MockResponse().setBody(layout)
                    // The reply nests the layout beside the pumps record, whose Name and Count
                    // values fill the edit form.
                    path.startsWith("/iot/v1/pumps/r1") ->
                        MockResponse().setBody("""{"layout":$layout,"pumps":{"id":"r1","Name":"Pump 7","Count":3}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // trimEnd drops the trailing slash of server.url("/") before the URL is stored as orgUrl.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() {
        // Winding the activity down and then idling for 100 ms lets queued main-looper work run
        // before the server shuts down.
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
    }

    private fun form(data: String): Pair<CustomCommonViewModel, CustomModuleState> {
        // The Ktor client uses the Android engine, so requests go over real HTTP to the server
        // started in setUp.
        val repo = CustomModuleRepository(userApi(HttpClient(Android)), IOTAPIClient.AppModule.instance)
        val viewModel = CustomCommonViewModel(repo, SavedStateHandle(mapOf("CustomFormData" to data)))
        // Polls at most 100 times, idling the looper and sleeping 50 ms each time the state is
        // still Loading. That gives the reply about five seconds to arrive. The state is returned
        // as it stands, even if it is still Loading.
        repeat(100) {
            if (viewModel.uiState.value.customModuleState is CustomModuleState.Loading) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
            }
        }
        return viewModel to viewModel.uiState.value.customModuleState
    }

    @Test
    fun aNewRecordsFormListsTheLayoutsSectionsAndFields() {
        val (viewModel, state) = form("""{"moduleName":"pumps","moduleId":"m9","moduleTitle":"Pump","viewMode":"create"}""")
        // In create mode the title is "New" followed by moduleTitle, and in edit mode it is "Edit"
        // followed by moduleTitle.
        assertEquals("New Pump", viewModel.uiState.value.title)
        val sections = (state as CustomModuleState.Success).data
        assertEquals(listOf("Details"), sections.map { it.sectionName })
        assertEquals(listOf("Name", "Count"), sections[0].sectionUiList.map { it.fieldLabel })
        // If no layout request for m9 carried view_mode=create, the message lists every recorded
        // path.
        assertTrue(requests.toString(), requests.any { it.startsWith("/iot/v1/settings/layouts/m9?") && it.contains("view_mode=create") })
    }

    @Test
    fun editingARecordFillsTheFormWithItsValues() {
        // No moduleId is given, and the dispatcher answers the form from the pumps/r1 record path,
        // whose reply includes the layout.
        val (viewModel, state) = form("""{"moduleName":"pumps","recordId":"r1","moduleTitle":"Pump","viewMode":"edit"}""")
        assertEquals("Edit Pump", viewModel.uiState.value.title)
        val fields = (state as CustomModuleState.Success).data[0].sectionUiList
        assertEquals("Pump 7", (fields[0] as SingleLineText).fieldValue)
        // Count arrives as the JSON number 3 and is held as the text "3".
        assertEquals("3", (fields[1] as NumberText).fieldValue)
    }

    @Test
    fun theClientListsPickOpensTheFormOnTheMainScreen() {
        // With the Choreographer paused, frames only run as the looper time that idle advances
        // moves on.
        ShadowChoreographer.setPaused(true)
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        // The view model is scoped to the activity through its ViewModelProvider.
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        // Requests the settings tree. The wait below ends once its menu reaches the bottom bar
        // state.
        main.fetchTreeDetails()
        idle { main.uiState.value.bottomBarUiState.mainMenus.isNotEmpty() }
        lateinit var nav: NavHostController
        // Replaces the activity's content with the bottom bar host alone and keeps its
        // NavHostController, so the test can read the current destination. The other arguments are
        // empty lambdas, false flags and default values.
        activity.setContent {
            val state by main.uiState.collectAsState()
            nav = rememberNavController()
            IotBottomBarNavHost(nav, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {},
                rememberDrawerState(DrawerValue.Closed), {}, state.treeMetaData, {}, {}, {}, {}, PaddingValues(),
                false, false, {}, {}, {}, {}, {})
        }
        // One 50 ms step lets the first composition and the nav graph exist before the effect is
        // sent.
        idle { true }
        // As the client list hands on the organisation picked for a new pump.
        runBlocking {
            // emit suspends, so runBlocking returns only after the collector has taken the effect.
            ClientListEffectCollector(nav).emit(ClientListContract.Effect.OrganizationSelected("organization", "m9", "pumps", "Pump", "create", ""))
        }
        // Waits until the composed form shows the Count label, which needs the layout reply to
        // have arrived.
        idle { texts(activity.window.decorView).contains("Count") }

        // If the form is not the current destination, the message shows the actual route.
        assertTrue(nav.currentDestination?.route.toString(), nav.currentDestination?.route.orEmpty().contains("CusTomModuleFormNavigationRequestMeta"))
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("New Pump", "Details", "Name", "Count")))
        assertTrue(requests.toString(), requests.any { it.startsWith("/iot/v1/settings/layouts/m9?") && it.contains("view_mode=create") })
    }

    /**
     * Repeats 50 ms of looper time and a 50 ms sleep until done() holds, for at most one minute.
     * On timeout it returns without error, and the assertions that follow report the failure.
     */
    private fun idle(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
    }

    /**
     * Collects text from the whole view tree. Each Compose root yields the Text of every unmerged
     * semantics node, and ViewGroups are walked depth first, with a view's own texts before its
     * children's.
     */
    private fun texts(view: View): List<String> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false)
            ?.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }.orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
