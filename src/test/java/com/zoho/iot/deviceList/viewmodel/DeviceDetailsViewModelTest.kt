package com.zoho.iot.deviceList.viewmodel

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
import com.zoho.iot.deviceList.FilterHelpers
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.DetailFieldUiState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.models.records.IRecordDetailHeaderUiState
import com.zoho.iot.models.records.RecordDetailsHeaderData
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
import records.DeleteUiState
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import com.zoho.iot.connect_comments.ConnectCommentManager
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.ConnectCommentComposable
import com.zoho.zohopulse.fragment.CommentFragment
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.data.RecordsConfig
import java.util.Collections

/**
 * The record details screen's view model: it opens a record from the stand-in (header, gateway and
 * location), shows its fields, deletes it, and hosts its comments through the collaboration SDK.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class DeviceDetailsViewModelTest {

    private val server = MockWebServer()
    private val requests = Collections.synchronizedList(mutableListOf<String>())

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                requests.add("${request.method} $path")
                return when {
                    request.method == "DELETE" -> MockResponse().setBody("{}")
                    path.startsWith("/iot/v1/settings/comments/actions/get_stream_id") -> MockResponse().setBody(
                        """{"data":{"network_id":"n-1","stream_id":"s-9"}}""")
                    path.startsWith("/iot/v1/devices/42") -> MockResponse().setBody(
                        """{"devices":[{"id":"42","name":"Pump 7","status":{"name":"Active","color_code":"#0f0","level":1},
                        "connection_status":{"name":"Online","color_code":"#0f0"},"connectivity_type":{"name":"MQTT"},
                        "located_at":{"name":"Plant A"},"layout":{"id":"L1"}}]}""")
                    path.startsWith("/iot/v1/settings/action-modes") -> MockResponse().setBody(
                        """{"action_modes":[{"mode":"primary","actions":[{"view_type":"secondary_dropdown",
                        "actions":[{"label":"Edit","view_type":"menu","action_info":{"type":"edit"}}]}]}]}""")
                    path.startsWith("/iot/v1/settings/fields") -> MockResponse().setBody(
                        """{"fields":[{"id":"f1","api_name":"name","field_label":"Name","ui_type":1}]}""")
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

    private fun viewModel(): DeviceDetailsViewModel {
        val api = IOTAPIClient.AppModule.instance
        val ktor = userApi(HttpClient(Android))
        return DeviceDetailsViewModel(
            ApplicationProvider.getApplicationContext(),
            DevicesRepository(api, ktor),
            SavedStateHandle(mapOf("api_name" to "devices", "record_id" to "42", "title" to "Pump 7")),
            CustomViewRepository(api),
            ApiBoardRepository(ktor, api, FilterHelpers(), RecordDataBuilder()),
            RecordDataBuilder(),
            object : IConnectivityObserver { override val connectionState = flowOf(ConnectionStates.Available) },
            GeofenceDataBuilder(), ImageLayoutHelper(), MapsRepository(api), AssignUserRepository(api)
        )
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun aRecordOpensWithItsHeaderFromTheServer() {
        val vm = viewModel()
        waitFor { vm.uiState.value.headerUiState is IRecordDetailHeaderUiState.Data }
        val header = (vm.uiState.value.headerUiState as IRecordDetailHeaderUiState.Data).headerData
            as RecordDetailsHeaderData.SimpleRecordDetailHeader
        assertEquals("Pump 7", header.recordName)
        assertTrue(requests.toString(), requests.any { it.startsWith("GET /iot/v1/devices/42") })
        assertEquals("L1", vm.modelId)
        // Its gateway and location stand under the header.
        val fields = vm.uiState.value.detailConfigFields as RecordsConfig.DeviceAndAssetDetailConfigFields
        assertEquals(TextFieldValueMeta("MQTT"), fields.firstField.fieldValue)
        assertEquals(TextFieldValueMeta("Plant A"), fields.secondField.fieldValue)
        // Its action modes say it may be edited.
        waitFor { vm.uiState.value.actionInfoMeta.isEdit }
        assertTrue(vm.uiState.value.actionInfoMeta.isEdit)
    }

    @Test
    fun theFieldsTabShowsTheRecordsValues() {
        val vm = viewModel()
        vm.setEvent(RecordDetailContract.Event.FetchDetailFields("devices", "42"))
        waitFor { vm.uiState.value.detailFieldUiState is DetailFieldUiState.Data }
        val data = vm.uiState.value.detailFieldUiState as DetailFieldUiState.Data
        assertEquals(listOf("Name"), data.fields.map { it.fieldLabel })
        assertTrue(requests.toString(), requests.any { it.startsWith("GET /iot/v1/settings/fields") && it.contains("module=devices") })
    }

    @Test
    fun deletingARecordSendsItsIdAndReportsSuccess() {
        val vm = viewModel()
        vm.setEvent(RecordDetailContract.Event.DeleteRecord("42", "devices"))
        waitFor { vm.uiState.value.deleteUiState == DeleteUiState.Success }
        assertEquals(DeleteUiState.Success, vm.uiState.value.deleteUiState)
        assertTrue(requests.toString(), requests.any { it.startsWith("DELETE /iot/v1/devices?ids=42") })
    }

    @Test
    fun theCommentsTabHostsTheRecordsStreamInACommentFragment() {
        // As the main screen does at start: the comments SDK gets the program's sign-in and theme.
        ConnectCommentManager.initConnectCommentManager(ApplicationProvider.getApplicationContext())
        val vm = viewModel()
        // The loader animates forever: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent {
            ConnectCommentComposable(vm.uiState.collectAsState().value.connectCommentUiState,
                { vm.setEvent(RecordDetailContract.Event.FetchStreamId) }, {})
        }
        var fragment: CommentFragment? = null
        try {
            for (i in 0 until 300) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                fragment = activity.supportFragmentManager.fragments.filterIsInstance<CommentFragment>().firstOrNull()
                if (fragment != null) break
                Thread.sleep(50)
            }
            assertEquals("s-9", fragment?.streamId)
            assertTrue(requests.toString(), requests.any { it.startsWith("GET /iot/v1/settings/comments/actions/get_stream_id?id=42") })
        } finally {
            // Gone with its endless animations; its last frame runs, so the next screen gets frames.
            controller.destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
