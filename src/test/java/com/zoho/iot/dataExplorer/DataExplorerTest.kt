/*
 * Builds DeviceDetailsViewModel by hand, with real repositories pointed at a local MockWebServer,
 * and drives its data explorer through state events. A Dispatcher answers each request by path and
 * logs it as method, path and body. The test waits until the data point list loads and settles,
 * selects "dp1", applies the filter and waits for the series. It then checks the parsed series and
 * that the POST body names only the chosen data point and the record.
 */
package com.zoho.iot.dataExplorer

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.customviews.CustomViewRepository
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutHelper
import com.zoho.iot.dataExplorer.data.DataExplorerSeriesUiState
import com.zoho.iot.deviceList.FilterHelpers
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.contracts.RecordDetailContract.DataPointListResponseState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.deviceList.viewmodel.DeviceDetailsViewModel
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.networkutils.repos.ApiBoardRepository
import com.zoho.iot.screens.maps.GeofenceDataBuilder
import com.zoho.iot.screens.maps.MapsRepository
import com.zoho.iot.user.AssignUserRepository
import com.zoho.maps.ShadowMapLibre
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import java.util.concurrent.CopyOnWriteArrayList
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The data explorer of a record: its analytics tab lists the record's data points from the stand-in,
 * and the chosen ones come back as chart series.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class DataExplorerTest {

    /**
     * JUnit makes a new instance for each test, so each test has its own server and log.
     */
    private val server = MockWebServer()
    // Added to on the stand-in's threads while the test reads it (any, first): a synchronized list is not, when iterated.
    private val requests = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                // Reading the body drains its buffer, so it is read only here. The test's
                // startsWith check relies on this "METHOD path body" format.
                requests.add("${request.method} $path ${request.body.readUtf8()}")
                return when {
                    // A prefix match: any path under /iot/v1/devices/42 gets the record "Pump 7".
                    path.startsWith("/iot/v1/devices/42") -> MockResponse().setBody(
                        """{"devices":[{"id":"42","name":"Pump 7","status":{"name":"Active","color_code":"#0f0","level":1},
                        "layout":{"id":"L1"}}]}""")
                    path.startsWith("/iot/v1/settings/trees") -> MockResponse().setBody(
                        """{"trees":{"module":{"api_name":"devices","id":"d"},"menus":[{"name":"Analytics","api_name":"analytics",
                        "id":"t1","seq":1,"presence":true,"action_info":{"type":"analytics"}}]}}""")
                    // Two data points, of which only dp1 is chosen later; dp2 must then be absent
                    // from the series request.
                    path.startsWith("/iot/v1/customization/dashboards/measures") -> MockResponse().setBody(
                        """{"measures":[{"type":"datapoint","info":{"id":"dp1","label":"Temperature","data_type_group":"Numeric","unit":"C"}},
                        {"type":"datapoint","info":{"id":"dp2","label":"Pressure","data_type_group":"Numeric","unit":"bar"}}],
                        "info":{"period":{"datapoint":[{"api_name":"today","label":"Today"}]}}}""")
                    // Categories 10:00 and 11:00 and one series, "Temperature", which is what the
                    // series assertions expect.
                    path.startsWith("/iot/v1/reports/view-data") -> MockResponse().setBody(
                        """{"info":{},"reports_data":{"categories":["10:00","11:00"],
                        "value":[{"seriesname":"Temperature","series_keys":[],"data":[[["10:00",21.5],["11:00",22]]]}]}}""")
                    else -> MockResponse().setBody("{}")
                }
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Up to 200 rounds: each one runs the main looper's due tasks, checks done and sleeps 50 ms. A
     * timeout returns quietly, and the assertions that follow report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        // Up to 10 s: each answer comes from the stand-in over the network on a loaded machine.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun theAnalyticsTabListsTheDataPointsAndLoadsTheChosenOnesSeries() {
        // Both clients are created after setUp, so they see this test's org URL.
        val api = IOTAPIClient.AppModule.instance
        val ktor = userApi(HttpClient(Android))
        // The SavedStateHandle carries the values the route would pass: api_name, record_id and
        // title. The connectivity observer always reports Available.
        val vm = DeviceDetailsViewModel(
            ApplicationProvider.getApplicationContext(),
            DevicesRepository(api, ktor),
            SavedStateHandle(mapOf("api_name" to "devices", "record_id" to "42", "title" to "Pump 7")),
            CustomViewRepository(api),
            ApiBoardRepository(ktor, api, FilterHelpers(), RecordDataBuilder()),
            RecordDataBuilder(),
            object : IConnectivityObserver { override val connectionState = flowOf(ConnectionStates.Available) },
            GeofenceDataBuilder(), ImageLayoutHelper(), MapsRepository(api), AssignUserRepository(api)
        )
        // The record's first tab is the analytics tab: its data points load with it (again with each
        // load of the record's tree, so the list is read once the loads have settled).
        val loaded = { vm.uiState.value.dataExplorerUiState.dataPointListResponseState is DataPointListResponseState.Success }
        waitFor(loaded)
        // Runs the full 200 rounds, about 10 s, so that reloads triggered by later tree loads can
        // finish.
        waitFor { false }
        // Waits again, in case a reload left the list in a state other than Success.
        waitFor(loaded)
        val list = vm.uiState.value.dataExplorerUiState.dataPointListResponseState
        val measures = (list as DataPointListResponseState.Success).data.measure
        // Both data points, in the order of the response.
        assertEquals(listOf("Temperature", "Pressure"), measures.map { it.label })
        // The period's displayName comes from the label "Today" in the response.
        assertEquals(listOf("Today"), list.data.period.map { it.displayName })
        assertTrue(requests.toString(), requests.any { it.contains("/measures?module=devices") && it.contains("instance_id=42") })

        vm.setEvent(RecordDetailContract.Event.DataPointSelection("dp1"))
        // One selection gives a count of 1.
        waitFor { vm.uiState.value.dataExplorerUiState.selectedDataPointCount == 1 }
        // Applying the filter is what starts the series request this test waits for.
        vm.setEvent(RecordDetailContract.Event.ApplyFilter)
        waitFor { vm.uiState.value.dataExplorerUiState.seriesDataUiState is DataExplorerSeriesUiState.Success }

        val series = (vm.uiState.value.dataExplorerUiState.seriesDataUiState as DataExplorerSeriesUiState.Success).data
        assertEquals(listOf("Temperature"), series.seriesName)
        assertEquals(listOf("10:00", "11:00"), series.categories)
        // The series request names the chosen data point and the record.
        val builder = requests.first { it.startsWith("POST /iot/v1/reports/view-data") }
        // The body holds dp1 and the record id 42 but not dp2, so only the chosen point is sent.
        assertTrue(builder, builder.contains("\"id\":\"dp1\"") && builder.contains("\"id\":\"42\"") && !builder.contains("dp2"))
    }
}
