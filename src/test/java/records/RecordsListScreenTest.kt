/*
 * Runs RecordsListScreen inside a ComponentActivity under Robolectric. The RecordsViewModel is
 * built on the app's repository and API client, with the org URL pointed at a local MockWebServer.
 * The server's dispatcher answers by path (counts, device and alarm lists, fields, custom views)
 * and logs every path, so tests can check both what was requested and what is shown. Each test
 * pauses the choreographer, composes the screen and polls with await, which advances the main
 * looper and reads the semantics texts of every open window, sheets included. click invokes the
 * nearest clickable ancestor of a matching node. The activity is destroyed in finally.
 */
package records

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.SavedStateHandle
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.user.AssignUserRepository
import com.zoho.maps.ShadowMapLibre
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import kotlinx.coroutines.flow.flowOf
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.net.URLDecoder
import java.time.Duration

/** The Records destination: a module's records from the stand-in, in the list screen; a tap opens one. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class RecordsListScreenTest {

    private val server = MockWebServer()
    /**
     * Written on the server's thread and read on the test thread, hence a copy-on-write list.
     */
    private val requests = java.util.concurrent.CopyOnWriteArrayList<String>()
    /** When not 0, the count request answers with this status and no body. */
    @Volatile private var countFailsWith = 0

    @Before
    fun setUp() {
        // Rules are tried top to bottom. The failing-count rule comes first, and the sorted and
        // filtered device rules come before the plain device list, which would otherwise catch
        // those requests.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                requests.add(path)
                return when {
                    // While countFailsWith is set, every count path fails, whatever the module.
                    countFailsWith != 0 && path.contains("/actions/count") -> MockResponse().setResponseCode(countFailsWith)
                    // The device and alarm counts both answer 2.
                    path.startsWith("/iot/v1/devices/actions/count") || path.startsWith("/iot/v1/alarms/actions/count") -> MockResponse().setBody("""{"count":2}""")
                    path.startsWith("/iot/v1/alarms?") -> MockResponse().setBody(
                        """{"alarms":[{"id":"a1","entity_name":"Pump 1 overheating","modified_time":{"millis_in_gmt":1700000000000}},
                        {"id":"a2","entity_name":"Pump 2 offline","modified_time":{"millis_in_gmt":1700000000000}}],"info":{"more_records":false}}""")
                    // The alarms fields rule sits above the general fields rule, which would
                    // otherwise match these requests first.
                    path.startsWith("/iot/v1/settings/fields") && path.contains("module=alarms") -> MockResponse().setBody(
                        """{"fields":[{"id":"f5","api_name":"entity_name","field_label":"Entity","ui_type":1}]}""")
                    // Sorted by name, descending: Pump 2 first; filtered on name: Pump 2 alone.
                    path.startsWith("/iot/v1/devices?") && path.contains("sort_by=name&") -> MockResponse().setBody(
                        """{"devices":[{"id":"12","name":"Pump 2"},{"id":"11","name":"Pump 1"}],"info":{"more_records":false}}""")
                    path.startsWith("/iot/v1/devices?") && path.contains("filter=") -> MockResponse().setBody(
                        """{"devices":[{"id":"12","name":"Pump 2"}],"info":{"more_records":false}}""")
                    // The plain list gives Pump 1 before Pump 2, so the sort test can see the
                    // order flip.
                    path.startsWith("/iot/v1/devices?") -> MockResponse().setBody(
                        """{"devices":[{"id":"11","name":"Pump 1"},{"id":"12","name":"Pump 2"}],"info":{"more_records":false}}""")
                    // One custom view with two sortable fields, Name and Status; the sort sheet
                    // offers these.
                    path.startsWith("/iot/v1/settings/custom-views") -> MockResponse().setBody(
                        """{"custom_views":[{"id":"cv1","fields":[${sortable("f1","name","Name")},${sortable("f2","status","Status")}]}],"info":{"translation":{}}}""")
                    path.startsWith("/iot/v1/settings/fields") -> MockResponse().setBody(
                        """{"fields":[{"id":"f1","api_name":"name","field_label":"Name","ui_type":1}]}""")
                    else -> MockResponse().setBody("{}")
                }
            }
        }
        // Started after the dispatcher is set, on a free loopback port.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // server.url("/") ends with a slash, which is trimmed off before the URL is stored.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * JSON for one sortable text field of the devices module, placed into the custom view
     * response.
     */
    private fun sortable(id: String, apiName: String, label: String) =
        """{"id":"$id","api_name":"$apiName","field_label":"$label","ui_type":1,"is_sortable":true,"length":50,"module":{"api_name":"devices"},"ui_properties":{}}"""

    // Each screen test runs in a sandbox of its own: in a shared one, the screen after the first gets no frames.
    @Test
    @Config(instrumentedPackages = ["records.filter"])
    fun theDevicesModuleListsItsRecordsAndATapOpensOne() {
        val api = IOTAPIClient.AppModule.instance
        // The view model reads api_name and menu_name from the saved state; the connectivity
        // observer always reports Available.
        val vm = RecordsViewModel(
            DevicesRepository(api, userApi(HttpClient(Android))),
            SavedStateHandle(mapOf("api_name" to "devices", "menu_name" to "Devices")),
            RecordDataBuilder(),
            object : IConnectivityObserver { override val connectionState = flowOf(ConnectionStates.Available) },
            AssignUserRepository(api),
            FilterStateManager()
        )
        // Collects the (record id, api name) pairs that the screen reports when a record is
        // tapped.
        val opened = mutableListOf<Pair<String, String>>()
        // The loader and the cards' live marks animate forever: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent {
            RecordsListScreen(vm.uiState.collectAsState().value, vm.uiEffect, { vm.setEvent(it) },
                { id, apiName -> opened.add(id to apiName) }, {})
        }
        try {
            // The texts are read from the activity's own window only; Pump 2 appears once the list
            // response has arrived.
            await { texts(activity.window.decorView).contains("Pump 2") }
            val texts = texts(activity.window.decorView)
            assertTrue(texts.toString(), texts.containsAll(listOf("Devices", "Pump 1", "Pump 2")))
            assertTrue(requests.toString(), requests.any { it.startsWith("/iot/v1/devices/actions/count") })
            // The cards take their labels from the module's list fields.
            assertTrue(requests.toString(), requests.any { it.startsWith("/iot/v1/settings/fields?view_mode=list") })

            // Finds the first node showing Pump 2, climbs its parents to the nearest one with
            // OnClick, and invokes that action.
            nodes(activity.window.decorView).first { n ->
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Pump 2" }
            }.let { n -> generateSequence(n) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) } }
                .config[SemanticsActions.OnClick].action!!.invoke()
            // Lets the tap's work run on the looper before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The tap reports record 12 of the devices module.
            assertEquals(listOf("12" to "devices"), opened)
        } finally {
            // Gone with its endless animations; its last frame runs, so the next screen gets frames.
            controller.destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    @Config(instrumentedPackages = ["records.sorting"])
    fun theSortSheetSortsTheListByTheChosenFieldAndOrder() = onRecordsScreen {
        click("Sort")
        // The sheet is open once Status shows.
        await { texts().contains("Status") }
        click("Name")
        // Choosing a field shows the order options.
        await { texts().contains("Descending") }
        click("Descending")
        click("Apply")
        // The list is requested again with descending order on name; the server rule for
        // sort_by=name returns Pump 2 first.
        await { requests.any { it.contains("sort_order=desc&sort_by=name&") } }
        // Pump 2 now comes before Pump 1 in the order the texts are read.
        await { texts().let { it.contains("Pump 2") && it.indexOf("Pump 2") < it.indexOf("Pump 1") } }
    }

    @Test
    @Config(instrumentedPackages = ["records.enums"])
    fun theSortSheetsSearchNarrowsItsFields() = onRecordsScreen {
        click("Sort")
        await { texts().contains("Status") }
        // Types 'stat' into the first node that accepts text, the sheet's search box.
        roots().first { it.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.SetText].action!!
            .invoke(AnnotatedString("stat"))
        // Name is looked for only in the sheets' texts, since the screen's window is left out of
        // that check.
        await { texts().contains("Status") && !sheetTexts().contains("Name") }
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.iot.filter"])
    fun theFilterSheetSendsItsConditionsAndTheListShowsTheMatches() = onRecordsScreen { vm ->
        click("Filter")
        // Waits both for the sheet title and for the fields to reach the view model as Data.
        await { texts().contains("Filter By") && vm.uiState.value.filterFields is FilterFieldState.Data }
        // The filter fields are fetched in criteria_builder mode for the devices module.
        assertTrue(requests.toString(), requests.any { it.startsWith("/iot/v1/settings/fields?view_mode=criteria_builder") && it.contains("module=devices") })
        // Ticking the field's box opens its value editor.
        // The sheet's list is laid out as the device would, so that it composes its rows.
        val box = { windows().forEach { layOut(it) }; roots().firstOrNull { it.config.getOrNull(SemanticsProperties.Role) == Role.Checkbox } }
        // The checkbox appears only after the lazily composed rows have been laid out, so every
        // poll lays the windows out again.
        await { box() != null }
        box()!!.config[SemanticsActions.OnClick].action!!.invoke()
        await { roots().any { it.config.contains(SemanticsActions.SetText) } }
        // Takes the last text input found, which is the value editor the checkbox just opened.
        roots().last { it.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.SetText].action!!
            .invoke(AnnotatedString("Pump 2"))
        // Waits until the view model enables Apply.
        await { vm.uiState.value.enableFilterApplyButton }
        click("Apply")
        // Paths arrive URL-encoded, so each is decoded before the filter JSON is compared: one
        // condition, equal on name, value Pump 2.
        await { requests.any { it.startsWith("/iot/v1/devices?") && URLDecoder.decode(it, "UTF-8").contains(
            """filter={"condition_text":"(1)","conditions":{"1":{"field":{"api_name":"name"},"comparator":"equal","value":"Pump 2"}}}""") } }
        // The filtered server rule returns Pump 2 alone.
        await { texts().contains("Pump 2") && !texts().contains("Pump 1") }
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.iot.models.records"])
    fun anAlarmsModuleListsItsAlarms() = onRecordsScreen("alarms", "Alarms", "Pump 2 offline") {
        assertTrue(texts().toString(), texts().containsAll(listOf("Alarms", "Pump 1 overheating", "Pump 2 offline")))
    }

    @Test
    @Config(instrumentedPackages = ["records.iotDateTimePicker"])
    fun aCountRequestFailingWithNoBodyShowsTheErrorAndRetry() {
        // Set before the screen is built, so the first count request already fails.
        countFailsWith = 500
        // The error text carries the status code, 500.
        onRecordsScreen(shown = "Something went wrong (500)") {
            assertTrue(texts().toString(), texts().contains("Retry"))
        }
    }

    /** A module's list (the devices by default) on screen, as the records route shows it; [body] runs once it shows [shown]. */
    private fun onRecordsScreen(apiName: String = "devices", menuName: String = "Devices", shown: String = "Pump 2", body: (RecordsViewModel) -> Unit) {
        // Builds the same view model as the devices test, but for the module given. The finally
        // block destroys the activity and idles the looper whether or not body passed.
        val api = IOTAPIClient.AppModule.instance
        val vm = RecordsViewModel(
            DevicesRepository(api, userApi(HttpClient(Android))),
            SavedStateHandle(mapOf("api_name" to apiName, "menu_name" to menuName)),
            RecordDataBuilder(),
            object : IConnectivityObserver { override val connectionState = flowOf(ConnectionStates.Available) },
            AssignUserRepository(api),
            FilterStateManager()
        )
        // Paused as in the devices test, so frames come only as await and click advance the
        // looper.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent {
            RecordsListScreen(vm.uiState.collectAsState().value, vm.uiEffect, { vm.setEvent(it) }, { _, _ -> }, {})
        }
        try {
            await { texts().contains(shown) }
            body(vm)
        } finally {
            controller.destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** Waits up to a minute: a busy machine may take that long to answer and lay out. */
    private fun await(condition: () -> Boolean) {
        // Polls on wall-clock time. Each round advances the paused main looper by 20 ms and
        // checks, then sleeps 50 ms so the server and network threads can answer.
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(50)
        }
        // On time-out, the message lists every text on screen and every request path so far.
        throw AssertionError("not met; texts ${texts()}, requests $requests")
    }

    /** Taps the node that shows [label] (text or icon description), or its nearest clickable parent. */
    private fun click(label: String) {
        // last takes the match from the most recently added window, such as an open sheet, when
        // the same label also shows on the screen below. ContentDescription covers icon buttons.
        roots().last { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } ||
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label)
        }.let { n -> generateSequence(n) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Advances the looper so the click's effects run before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /**
     * Measures and lays out every Compose root under the view, depth first, so lazy lists compose
     * the rows they would show on a device.
     */
    private fun layOut(v: View) {
        (v as? ViewRootForTest)?.measureAndLayoutForTest()
        if (v is ViewGroup) for (i in 0 until v.childCount) layOut(v.getChildAt(i))
    }

    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        // Reads WindowManagerGlobal's private mViews by reflection to reach every window's root
        // view, including sheets that are not under the activity's decor view.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        // Copied with toList, so windows opening or closing later do not change the list being
        // walked.
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

    /**
     * Semantics nodes of every window, taken in the order mViews lists the windows.
     */
    private fun roots() = windows().flatMap { nodes(it) }

    private fun texts() = roots().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Texts of the windows above the screen (the sheets). */
    private fun sheetTexts() = windows().drop(1).flatMap { nodes(it) }
        .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun texts(root: View) = nodes(root).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Collects the unmerged semantics nodes of every Compose root under root, so each Text node
     * keeps its own text apart from its parent's.
     */
    private fun nodes(root: View): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun walk(v: View) {
            if (v is ViewRootForTest) found += v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found
    }
}
