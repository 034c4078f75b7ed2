/*
 * Drives a real dashboard screen under Robolectric against a MockWebServer, to check that command
 * widgets are loaded, drawn and executed. setUp routes requests by path: dashboard d5 has one
 * toggle widget k0, and dashboard d6 has one widget per entry of kinds. Report data requests
 * return each widget's meta and value, and the execute action returns executeResponse, which a
 * test may replace before opening. open hosts DashBoardComposableScreen on a nav route inside
 * LoginActivity, navigates there with the dashboard id, and captures the DashBoardViewModel the
 * route creates. The tests then wait with idle, read every window's semantics through roots and
 * texts, tap nodes with click, and push audits through MainViewModel's live message receiver.
 */
package com.zoho.iot.dashboard_mvi

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.common.ConnectivityObserver
import com.zoho.iot.customviews.CustomViewRepository
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutHelper
import com.zoho.iot.dashboard_mvi.zohocommand.CommandDataResponse
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.deviceList.FilterHelpers
import com.zoho.iot.deviceList.viewmodel.MainViewModel
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.deviceList.views.compose_views.DashBoardComposableScreen
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.networkutils.repos.ApiBoardRepository
import com.zoho.iot.screens.maps.GeofenceDataBuilder
import com.zoho.iot.screens.maps.MapsRepository
import com.zoho.maps.ShadowMapLibre
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import java.time.Duration
import java.util.Hashtable
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** A dashboard's command widgets, opened as DashboardScreenTest opens a dashboard: loaded, drawn and executed. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class DashboardCommandWidgetTest {

    /**
     * Each test gets its own server, and tearDown shuts it down only after the activity has been
     * destroyed.
     */
    private val server = MockWebServer()
    /**
     * The dispatcher runs on the server's thread while the test thread reads the list, hence a
     * copy-on-write list.
     */
    private val requests = java.util.concurrent.CopyOnWriteArrayList<RecordedRequest>()
    /**
     * Declared as var so aRefusedCommandShowsItsFailure can swap in a 400 before opening. By
     * default the execution is accepted and queued with the id x1.
     */
    private var executeResponse = MockResponse().setBody(
        """{"data":{"execute":{"execution_id":"x1","execution_status":{"key":"queued","label":"Queued"},"status":"success"}}}""")

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val path = request.path!!
                // Order matters where prefixes overlap. The k0 data route must come before the
                // generic widget_id=k route, which would otherwise turn k0 into index 0 - 1 = -1
                // and fail in elementAt.
                return when {
                    path.startsWith("/iot/v1/customization/dashboards/d5") -> MockResponse().setBody("""{"dashboards":{"id":"d5","name":"Pump controls",
                        "widgets":[{"id":"k0","name":"Pump switch","widget_type":"command","widget_style":"toggle","show":true,"grid_config":{"layout":{"x":0,"y":0}}}]}}""")
                    // The widget's value by its command id, and its view config: the command's instance, gateway and toggle labels.
                    path.startsWith("/iot/v1/report/data?widget_id=k0&") -> MockResponse().setBody("""{"data":{"widget_id":"k0","widget_type":"toggle","value":{"cmd1":"true"}},
                        "meta":{"view_config":{"entities":[{"instance":{"id":"r1","name":"Pump 1","record_image":""}}],"measures":[{"command_info":{"id":"cmd1",
                        "source":{"id":"r1","module":"pumps","name":"Pump 1"},"gateway":{"id":"g1","name":"Gateway A"},"command_kind":{"icon":"power"},
                        "modified_time":{"formatted":["Dec 14, 2026"]},"input_type":{"name":"Power","label":"Power","type":"toggle",
                        "properties":{"data_type":"boolean","toggle_option":{"true":{"label":"On"},"false":{"label":"Off"}}}}}}]}}}""")
                    // One widget per kind, named "<style> control" and placed on row i. The ids
                    // run from k1 to k8, so the data route can map each id back to its kind.
                    path.startsWith("/iot/v1/customization/dashboards/d6") -> MockResponse().setBody("""{"dashboards":{"id":"d6","name":"All controls","widgets":[${
                        kinds.keys.mapIndexed { i, style -> """{"id":"k${i + 1}","name":"$style control","widget_type":"command","widget_style":"$style","show":true,"grid_config":{"layout":{"x":0,"y":$i}}}""" }.joinToString(",")}]}}""")
                    // For k3, drop(1) gives "3", and 3 - 1 = 2 picks vertical_slider, the third
                    // entry. This relies on linkedMapOf keeping insertion order.
                    path.startsWith("/iot/v1/report/data?widget_id=k") -> kinds.entries.elementAt(Uri.parse(path).getQueryParameter("widget_id")!!.drop(1).toInt() - 1)
                        .let { (style, props) -> MockResponse().setBody(commandBody(style, props)) }
                    path == "/iot/v1/commands/cmd1/actions/execute_command" -> executeResponse
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // The server's base URL is stored under orgUrl without its trailing slash. The tests rely
        // on the app building its requests from this stored URL.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    // Each command kind (widget style) with its input's properties; its value is "40", a button's or picklist's its label.
    private val kinds = linkedMapOf(
        "toggle" to """{"data_type":"boolean","toggle_option":{"true":{"label":"On"},"false":{"label":"Off"}}}""",
        "slider" to """{"data_type":"integer","min":0,"max":100,"step":1,"decimal_places":0}""",
        "vertical_slider" to """{"data_type":"integer","min":0,"max":100,"step":1,"decimal_places":0}""",
        "circular_slider" to """{"data_type":"integer","min":0,"max":100,"step":1,"decimal_places":0}""",
        "semi_circular_slider" to """{"data_type":"integer","min":0,"max":100,"step":1,"decimal_places":0}""",
        "numeric" to """{"data_type":"integer","min":0,"max":100,"step":1,"decimal_places":0}""",
        "button" to """{"data_type":"string","allowed_values":[{"label":"Restart","customise_message":"Restarts the pump"}]}""",
        "picklist" to """{"data_type":"string","allowed_values":[{"label":"Low"},{"label":"High"}]}""",
    )

    /**
     * The value is keyed c_<style>, which is also the command_info id, so each widget finds its
     * value under its own command id.
     */
    private fun commandBody(style: String, props: String) = """{"data":{"value":{"c_$style":"${if (style == "button") "Restart" else if (style == "picklist") "High" else "40"}"}},
        "meta":{"view_config":{"entities":[{"instance":{"id":"r1","name":"Pump 1"}}],"measures":[{"command_info":{"id":"c_$style",
        "source":{"id":"r1","module":"pumps","name":"Pump 1"},"gateway":{"id":"g1","name":"Gateway $style"},"modified_time":{"formatted":["Dec 14, 2026"]},
        "input_type":{"name":"$style","label":"$style","type":"$style","properties":$props}}}]}}}"""

    /**
     * Kept so tearDown can pause, stop and destroy the activity that open built.
     */
    private var screen: ActivityController<LoginActivity>? = null
    /**
     * Set from inside the route's composable, so it stays null until the dashboard route has been
     * composed.
     */
    private var dashboard: DashBoardViewModel? = null

    @After
    fun tearDown() {
        // The activity is destroyed before the server goes away. A further 100 ms of looper time
        // lets pending main-thread work finish.
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
    }

    private fun viewModel(handle: SavedStateHandle): DashBoardViewModel {
        // Every repository shares the app's API client instance, and the board repository also
        // gets a Ktor client on the Android engine.
        val api = IOTAPIClient.AppModule.instance
        return DashBoardViewModel(
            ApiBoardRepository(userApi(HttpClient(Android)), api, FilterHelpers(), RecordDataBuilder()), CustomViewRepository(api), handle,
            ConnectivityObserver(RuntimeEnvironment.getApplication()), RecordDataBuilder(), GeofenceDataBuilder(), ImageLayoutHelper(),
            MapsRepository(api), FilterStateManager()
        )
    }

    /** Opens the dashboard on the main nav host's dashboard route, as the drawer's dashboard menu does. */
    private fun open(id: String = "d5"): LoginActivity {
        // With the choreographer paused, frames run only as idle advances the main looper clock,
        // which keeps composition in step with the test.
        ShadowChoreographer.setPaused(true)
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen!!.get()
        lateinit var nav: androidx.navigation.NavHostController
        activity.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = "start") {
                composable("start") {}
                composable(
                    "individualdashboard_root/{startDestination}/{nonModuleRequestParam}",
                    arguments = listOf(navArgument("startDestination") { type = NavType.StringType }, navArgument("nonModuleRequestParam") { type = NavType.StringType })
                ) { entry ->
                    dashboard = remember(entry) {
                        // The factory builds the SavedStateHandle from the back stack entry's
                        // arguments, which is where the encoded DashboardEntityNavigator arrives.
                        ViewModelProvider(entry, viewModelFactory { initializer { viewModel(createSavedStateHandle()) } })[DashBoardViewModel::class.java]
                    }
                    DashBoardComposableScreen(nav)
                }
            }
        }
        // One idle pass lets the nav host compose and set its graph. NavController cannot navigate
        // before its graph is set.
        idle { true }
        val menu = DashboardEntityNavigator(id, "Pump controls", DashboardType.individual, ZohoIotDestinations.More)
        // The navigator is sent as JSON and URL-encoded, so its braces and quotes survive as a
        // single route argument.
        nav.navigate("individualdashboard_root/${ZohoIotDestinations.More}/" + Uri.encode(Gson().toJson(menu)))
        return activity
    }

    /**
     * Follows the state down to the first widget's toggle. It returns null at any step that has
     * not loaded yet or has a different type.
     */
    private fun toggle(): ZIotToggleCommandWidget? =
        (((dashboard?.uiState?.value?.dashBoardWidgetState as? DashBoardContract.DashBoardWidgetState.Success)?.data?.firstOrNull() as? ZIotCommandData)
            ?.data?.value as? ZIotCommandMetaData.Success)?.data as? ZIotToggleCommandWidget

    @Test
    @Config(qualifiers = "h5000dp")
    fun eachCommandKindIsLoadedWithItsValueAndDrawnByItsOwnComposable() {
        // The tall-screen qualifier gives the eight stacked widgets room to be drawn at the same
        // time.
        open("d6")
        // The circular slider's card draws its dial only; the others their header with the gateway the command goes through.
        val gateways = kinds.keys.filter { it != "circular_slider" }.map { "Gateway $it" }
        // Each widget's meta and value are set as its own answer comes; the circular slider's (not in the texts) may come last.
        idle { texts().containsAll(gateways) && dashboard?.uiState?.value?.isPeriodDataLoaded == true }
        // Each style's widget is built from its view config, its value read under its command id.
        val widgets = (dashboard!!.uiState.value.dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success).data
            .map { ((it as ZIotCommandData).data.value as ZIotCommandMetaData.Success).data }
        // The expected classes follow the order of kinds entry by entry, one class per widget
        // style.
        assertEquals(listOf(ZIotToggleCommandWidget::class, ZIotSliderWidget::class, ZIotVerticalSliderWidget::class, ZIotCircleSliderWidget::class,
            ZIotSemiCircleSliderWidget::class, ZIotNumericCommandWidget::class, ZIotButtonCommandWidget::class, ZIotSpinnerCommandWidget::class), widgets.map { it::class })
        assertEquals(listOf("40", "40", "40", "40", "40", "40", "Restart", "High"), widgets.map { (valueOf(it) as ZIotCommandValueState.Success).data.value })
        // Each is drawn by its command composable (not as a card with its name only).
        val texts = texts()
        // The circular slider's name is absent from the texts, showing that it too was drawn by
        // its command composable rather than as a name-only card.
        assertTrue(texts.toString(), texts.containsAll(gateways) && "circular_slider control" !in texts)
    }

    @Test
    fun aToggleCommandIsExecutedFromItsCardAndShowsItsResult() {
        val activity = open()
        // Waiting for isPeriodDataLoaded as well as the texts ensures the widget's data request
        // has been answered before its value is read.
        idle { texts().containsAll(listOf("Gateway A", "Pump switch")) && dashboard?.uiState?.value?.isPeriodDataLoaded == true }
        // The value read under cmd1 is "true", carried with the widget id k0 and the widget_type
        // "toggle".
        assertEquals(ZIotCommandValueState.Success(CommandDataResponse("k0", "true", "toggle")), toggle()!!.data)

        // The card opens the command's sheet; the toggle switched off there and executed posts "false" to the command's execute action.
        click("Pump switch")
        idle { texts().contains("Execute") }
        // The last toggleable node is the switch in the sheet, the newest window. Tapping it turns
        // the value from true to false before executing.
        roots().last { it.config.contains(SemanticsProperties.ToggleableState) }.config[SemanticsActions.OnClick].action!!.invoke()
        click("Execute")
        idle { texts().contains("Queued") }
        // single also checks that exactly one command request was sent.
        val post = requests.single { it.path!!.startsWith("/iot/v1/commands/") }
        assertEquals(listOf("POST", "/iot/v1/commands/cmd1/actions/execute_command"), listOf(post.method, post.path))
        assertEquals("false", JSONObject(post.body.readUtf8()).getJSONObject("payload").getString("data"))
        // The queued status and the execution_id x1 from the execute answer are stored on the
        // widget.
        assertEquals(listOf<Any>(CommandExecutionState.Queued, "x1"), listOf(toggle()!!.commandExecutionState, toggle()!!.executeId))

        // The execution's audit, as the live messages hand it on, sets the new value and the execution's success.
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        // The audit carries the execution_id x1 returned by execute, the command id cmd1 and the
        // new state "false", all as nested Hashtables.
        val audit = Hashtable<String, Any?>().apply {
            put("api_name", "commandaudit"); put("type", 101)
            put("data", Hashtable<String, Any?>().apply {
                put("execution_id", "x1"); put("command_id", Hashtable(mapOf("id" to "cmd1"))); put("current_state", "false")
                put("execution_status", Hashtable(mapOf("status" to "success"))); put("modified_time", Hashtable(mapOf("formatted" to arrayListOf("Dec 14, 10:00 AM"))))
            })
        }
        // The message is tagged with main's current org id. mode and content wrap the single audit
        // in the list the receiver takes.
        main.receiveLiveMessage.onCustomMessage(Hashtable<String, Any?>().apply { put("zgid", main.currentOrgId); put("mode", 1); put("content", arrayListOf(audit)) })
        idle { texts().contains("Success") }
        assertEquals(listOf("false", "Dec 14, 10:00 AM"), listOf((toggle()!!.data as ZIotCommandValueState.Success).data.value, toggle()!!.modifiedTime))
        // "Off" is the label that toggle_option gives for false, so the card now shows the new
        // value.
        assertTrue(texts().toString(), texts().containsAll(listOf("Success", "Off")))
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.iot.dashboard_mvi.emptyaudittime"])
    fun anAuditWithAnEmptyFormattedTimeStillSetsTheCommandsNewValue() {
        val activity = open()
        idle { texts().containsAll(listOf("Gateway A", "Pump switch")) && dashboard?.uiState?.value?.isPeriodDataLoaded == true }
        click("Pump switch")
        idle { texts().contains("Execute") }
        // Here the switch is not flipped before executing, so only the audit's current_state
        // brings the value to false.
        click("Execute")
        idle { texts().contains("Queued") }

        // The execution's audit comes with no formatted modified time: the new value is set all the same.
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        val audit = Hashtable<String, Any?>().apply {
            put("api_name", "commandaudit"); put("type", 101)
            put("data", Hashtable<String, Any?>().apply {
                put("execution_id", "x1"); put("command_id", Hashtable(mapOf("id" to "cmd1"))); put("current_state", "false")
                put("execution_status", Hashtable(mapOf("status" to "success"))); put("modified_time", Hashtable(mapOf("formatted" to arrayListOf<String>())))
            })
        }
        main.receiveLiveMessage.onCustomMessage(Hashtable<String, Any?>().apply { put("zgid", main.currentOrgId); put("mode", 1); put("content", arrayListOf(audit)) })
        idle { texts().contains("Success") }
        // An empty formatted list leaves modifiedTime as an empty string, while the value still
        // becomes false.
        assertEquals(listOf("false", ""), listOf((toggle()!!.data as ZIotCommandValueState.Success).data.value, toggle()!!.modifiedTime))
    }

    @Test
    fun aRefusedCommandShowsItsFailure() {
        // Set before open, so the dispatcher already answers execute with a 400 and a message.
        executeResponse = MockResponse().setResponseCode(400).setBody("""{"message":"Device offline"}""")
        open()
        // The card opens the command's sheet only once its meta has come (until then it shows its name only).
        idle { texts().containsAll(listOf("Gateway A", "Pump switch")) && dashboard?.uiState?.value?.isPeriodDataLoaded == true }
        click("Pump switch")
        idle { texts().contains("Execute") }
        click("Execute")
        idle { texts().contains("Execution Failed") }
        // The error carries the server's message, with Execution Failed as its title.
        assertEquals(CommandExecutionState.Error("Device offline", "Execution Failed"), toggle()!!.commandExecutionState)
        assertTrue(texts().toString(), texts().containsAll(listOf("Execution Failed", "Retry")))
    }

    /**
     * A when expression with no else must cover every command widget type, so a new subtype fails
     * to compile here until it is added.
     */
    private fun valueOf(widget: ZIotCommandWidget) = when (widget) {
        is ZIotToggleCommandWidget -> widget.data
        is ZIotSliderWidget -> widget.data
        is ZIotVerticalSliderWidget -> widget.data
        is ZIotCircleSliderWidget -> widget.data
        is ZIotSemiCircleSliderWidget -> widget.data
        is ZIotNumericCommandWidget -> widget.data
        is ZIotButtonCommandWidget -> widget.data
        is ZIotSpinnerCommandWidget -> widget.data
        is CommandMissingConfigurationWidget -> null
    }

    /** Taps the last node showing [label] (in any window: the command sheet has its own), or its nearest clickable parent. */
    private fun click(label: String) {
        // When several nodes match, the last one wins, which is the match in the newest window.
        // The walk up through parents stops at the first node with a click action.
        roots().last { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
            .let { n -> generateSequence(n) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle { true }
    }

    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<SemanticsNode> {
        // WindowManagerGlobal is read by reflection to list every attached root view, because
        // dialogs and sheets live in windows separate from the activity's.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        // mViews is copied with toList before the walk, so windows opening or closing meanwhile do
        // not disturb the iteration.
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList().flatMap { nodes(it) }
    }

    private fun texts() = roots().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Compose roots report their semantics unmerged, so each Text is its own node. Other view
     * groups are searched recursively for nested compose roots.
     */
    private fun nodes(view: View): List<SemanticsNode> = ((view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { nodes(g.getChildAt(it)) } }.orEmpty())

    private fun idle(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        // Each round advances the main looper by 50 ms, checks the condition and sleeps 50 ms.
        // After one minute it returns without error, and the caller's assertions then report the
        // failure.
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(50) }
    }
}
