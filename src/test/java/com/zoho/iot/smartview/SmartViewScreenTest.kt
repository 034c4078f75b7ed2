/*
 * Runs SmartViewViewModel against a local MockWebServer for three reports and renders
 * SmartViewComposable in a plain ComponentActivity, then checks the texts and positions in its
 * Compose semantics trees. r1 is a time-grouped report with one value row, r2 has no view_config
 * and must end in an error state, and r3 is a module_props report with row_column_swap whose two
 * measure labels must line up with their values. Each test waits on the view model's meta state
 * before it composes, so the screen is drawn from a settled state. The server, orgUrl and appRoute
 * from setUp must be in place before the view model is built.
 */
package com.zoho.iot.smartview

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.SavedStateHandle
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.deviceList.FilterHelpers
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.networkutils.repos.ApiBoardRepository
import com.zoho.iot.smartview.reports.ReportRepository
import com.zoho.maps.ShadowMapLibre
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import kotlinx.coroutines.flow.emptyFlow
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

/** The smart view screen: a tabulated report's meta and values from the stand-in, shown as its table. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class SmartViewScreenTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                return when {
                    // r1's report name is Energy, but the test expects the title passed in the
                    // SavedStateHandle instead.
                    path.startsWith("/iot/v1/customization/reports/r1") -> MockResponse().setBody("""{"reports":[
                        {"name":"Energy","report_type":"tabulated","view_config":{"analytics_mode":"raw","grouping_type":"time",
                          "xaxis":[],"yaxis":{"entities":[{"entity":{"info":{"label":"Meter"}}}],
                          "measures":[{"name":"Power","id":"m1","entity_idx":0,"unit":"kW"}]}}}]}""")
                    // A report whose meta carries no view configuration.
                    path.startsWith("/iot/v1/customization/reports/r2") -> MockResponse().setBody(
                        """{"reports":[{"name":"Bare","report_type":"tabulated"}]}""")
                    // A device report laid out with its measures as rows (row-column swap).
                    path.startsWith("/iot/v1/customization/reports/r3") -> MockResponse().setBody("""{"reports":[
                        {"name":"Pumps","report_type":"tabulated","view_config":{"analytics_mode":"raw","grouping_type":"module_props",
                          "row_column_swap":true,"xaxis":[{"group_by":{"field_info":{"label":"Device","id":"f1","entity_idx":0}}}],
                          "yaxis":{"entities":[{"entity":{"info":{"label":"Pump"}}}],
                          "measures":[{"name":"Power","id":"m1","entity_idx":0,"unit":"kW","data_type_group":"String"},
                            {"name":"Energy","id":"m2","entity_idx":0,"unit":"kWh","data_type_group":"String"}]}}}]}""")
                    // r3's one row, Pump 1, carries group-by field f1 on entity 0 with m1=12 and
                    // m2=30; these two values are what the third test compares against the Power
                    // and Energy labels. A view-data request for r2 matches no branch and gets
                    // 404.
                    path.startsWith("/iot/v1/reports/view-data") && path.contains("id=r3") ->
                        MockResponse().setBody("""{"reports_data":{"value":[{"value":"Pump 1","id":"f1","entity_idx":0,
                        "groupings":[[{"entity_idx":0,"id":"m1","value":"12"},{"entity_idx":0,"id":"m2","value":"30"}]]}]}}""")
                    // r1's single row, Jan, has m1=12, and the measure's unit is kW.
                    path.startsWith("/iot/v1/reports/view-data") && path.contains("id=r1") ->
                        MockResponse().setBody("""{"reports_data":{"value":[
                        {"value":"Jan","groupings":[[{"entity_idx":0,"id":"m1","value":"12"}]]}]}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Port 0 lets the system pick a free port, so the URL is known only after start.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // The slash is trimmed because every API path above starts with its own.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        IOTDelegate.appRoute = AppRoute()
    }

    /**
     * The server is shut down after each test, and each new test instance gets a fresh one.
     */
    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theReportOfTheSmartViewIsLoadedAndShownAsItsTable() {
        val api = IOTAPIClient.AppModule.instance
        // smartViewDetails is a JSON string holding the report id to open and the title to show.
        val viewModel = SmartViewViewModel(
            ReportRepository(api),
            ApiBoardRepository(userApi(HttpClient(Android)), api, FilterHelpers(), RecordDataBuilder()),
            SavedStateHandle(mapOf("smartViewDetails" to """{"selectedCvId":"r1","selectedCvTitle":"Plant energy"}"""))
        )
        // At most 100 rounds of about 50 ms, idling the main looper until the meta state is
        // Success.
        repeat(100) {
            if (viewModel.uiState.value.reportMetaDataState !is SmartViewContract.ReportMetaDataState.Success) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
            }
        }
        // If loading does not finish in time, the failure message shows the state actually
        // reached.
        assertTrue(viewModel.uiState.value.reportMetaDataState.toString(), viewModel.uiState.value.reportMetaDataState is SmartViewContract.ReportMetaDataState.Success)

        // A plain ComponentActivity is enough because the composable gets all of its state through
        // its arguments.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val state by viewModel.uiState.collectAsState()
            // An empty flow and no-op callbacks, since the test looks only at what is drawn from
            // the state.
            SmartViewComposable(state, emptyFlow(), {}, {}, {})
        }
        // One idle lets composition and layout run before the semantics are read.
        shadowOf(Looper.getMainLooper()).idle()

        // The tabulated report keeps the title it was opened with; its table has the measure and
        // the value row of the x value.
        assertEquals("Plant energy", viewModel.uiState.value.title)
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Plant energy", "Power", "Jan")))
        // The value is matched only by prefix and suffix, so any formatting between 12 and kW
        // passes.
        assertTrue(shown.toString(), shown.any { it.startsWith("12") && it.endsWith("kW") })
    }

    @Test
    fun aReportWithoutItsConfigurationShowsAnErrorInsteadOfLoadingForever() {
        val api = IOTAPIClient.AppModule.instance
        val viewModel = SmartViewViewModel(
            ReportRepository(api),
            ApiBoardRepository(userApi(HttpClient(Android)), api, FilterHelpers(), RecordDataBuilder()),
            SavedStateHandle(mapOf("smartViewDetails" to """{"selectedCvId":"r2","selectedCvTitle":"Bare report"}"""))
        )
        repeat(100) {
            // Unlike the other tests, this wait stops on any state other than Loading, so an Error
            // ends it at once.
            if (viewModel.uiState.value.reportMetaDataState == SmartViewContract.ReportMetaDataState.Loading) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
            }
        }
        // r2's meta has no view_config, so the view model must move to this Error and not stay in
        // Loading.
        assertEquals(SmartViewContract.ReportMetaDataState.Error("Configuration Missing"), viewModel.uiState.value.reportMetaDataState)

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val state by viewModel.uiState.collectAsState()
            SmartViewComposable(state, emptyFlow(), {}, {}, {})
        }
        shadowOf(Looper.getMainLooper()).idle()
        val shown = texts(activity.window.decorView)
        // The same error text must also reach the screen.
        assertTrue(shown.toString(), shown.contains("Configuration Missing"))
    }

    @Test
    fun aRowSwappedReportKeepsEachMeasureLabelInLineWithItsRow() {
        val api = IOTAPIClient.AppModule.instance
        val viewModel = SmartViewViewModel(
            ReportRepository(api),
            ApiBoardRepository(userApi(HttpClient(Android)), api, FilterHelpers(), RecordDataBuilder()),
            SavedStateHandle(mapOf("smartViewDetails" to """{"selectedCvId":"r3","selectedCvTitle":"Pumps"}"""))
        )
        // Waits up to about 5 s for the meta state to reach Success before composing.
        repeat(100) {
            if (viewModel.uiState.value.reportMetaDataState !is SmartViewContract.ReportMetaDataState.Success) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
            }
        }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val state by viewModel.uiState.collectAsState()
            SmartViewComposable(state, emptyFlow(), {}, {}, {})
        }
        shadowOf(Looper.getMainLooper()).idle()

        // The Energy label is as far below the Power label as Energy's value 30 is below Power's 12.
        val top = { text: String -> nodes(activity.window.decorView).first { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }.boundsInRoot.top }
        // Compares only the gaps, within half a pixel. With values at 100 and 148, labels at 104
        // and 152 pass, but labels at 104 and 140 fail.
        assertEquals(top("30") - top("12"), top("Energy") - top("Power"), 0.5f)
    }

    /**
     * The same walk as texts, but it returns the nodes themselves, so that their bounds can be
     * read.
     */
    private fun nodes(view: View): List<SemanticsNode> =
        ((view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { nodes(g.getChildAt(it)) } }.orEmpty())

    /**
     * Collects Text semantics from every Compose root under view, depth first, adding the root's
     * own nodes before its children in child order.
     */
    private fun texts(view: View): List<String> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
