package com.zoho.iot.deviceList.viewmodel

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.deviceList.views.LeafScreen
import com.zoho.iot.deviceList.views.RootScreen
import com.zoho.iot.deviceList.views.compose_views.IotBottomBarNavHost
import com.zoho.iot.navigation.IotNavControllerHolder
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
 * location), shows its fields, deletes it, and hosts its comments through the collaboration SDK; on
 * the details route an alarm shows its state and is assigned to a user, and a record is deleted or edited.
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
                    request.method == "PUT" -> MockResponse().setResponseCode(204)
                    path.startsWith("/iot/v1/alarms/a1") -> MockResponse().setBody(
                        """{"alarms":[{"id":"a1","entity_name":"Pump 4","source":{"name":"Gateway 9"},"modified_time":{"millis_in_gmt":1700000000000},
                        "current_state":{"state_name":"Open","severity":{"name":"Critical","key":"critical","color_code":"#e53935"}}}]}""")
                    path.startsWith("/iot/v1/settings/current-user") -> MockResponse().setBody(
                        """{"data":{"DISPLAY_NAME":"Asha Rao","display_name":"Asha Rao","emailId":"asha@plant.test","USER_IMAGE":""}}""")
                    path.contains("/push-notifications/actions/badge") -> MockResponse().setBody("""{"data":{"badgeCount":{"uns":{"UNS@42":"5"}}}}""")
                    path.startsWith("/iot/v1/settings/users") -> MockResponse().setBody(
                        """{"info":{},"users":[{"id":"u1","full_name":"Anna Lee","email":"anna@plant.test","image":""},{"id":"u2","full_name":"Ravi K","email":"ravi@plant.test","image":""}]}""")
                    path.startsWith("/iot/v1/settings/trees") && path.contains("category=home") -> MockResponse().setBody("""{"trees":{"id":"t1","menus":[
                        {"id":"m1","name":"Devices","icon":"","seq":1,"tree_id":"t1","action_info":{"type":"module","module":{"api_name":"devices"}}}]}}""")
                    path.startsWith("/iot/v1/settings/comments/actions/get_stream_id") -> MockResponse().setBody(
                        """{"data":{"network_id":"n-1","stream_id":"s-9"}}""")
                    path.startsWith("/iot/v1/devices/42") -> MockResponse().setBody(
                        """{"devices":[{"id":"42","name":"Pump 7","status":{"name":"Active","color_code":"#0f0","level":1},
                        "connection_status":{"name":"Online","color_code":"#0f0"},"connectivity_type":{"name":"MQTT"},
                        "located_at":{"name":"Plant A"},"layout":{"id":"L1"}}]}""")
                    path.startsWith("/iot/v1/settings/action-modes") -> MockResponse().setBody(
                        """{"action_modes":[{"mode":"primary","actions":[{"view_type":"secondary_dropdown",
                        "actions":[{"label":"Edit","view_type":"menu","action_info":{"type":"edit"}},{"label":"Delete","view_type":"menu","action_info":{"type":"delete"}}]}]}]}""")
                    path.startsWith("/iot/v1/settings/fields") -> MockResponse().setBody(
                        """{"fields":[{"id":"f1","api_name":"name","field_label":"Name","ui_type":1}]}""")
                    else -> MockResponse().setBody("{}")
                }
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        Prefs.putString("orgId", "42")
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
    fun anAlarmOpenedFromANotificationShowsItsStateAndIsAssignedToAUser() = onDetails("record_details/a1/alarms//PushNotification") { nav ->
        await { texts().containsAll(listOf("Open", "Pump 4", "Gateway 9")) }
        click("Assign User")
        await { nav.currentDestination?.route.toString().startsWith("assign_user_root") && texts().contains("Anna Lee") }
        // The user's radio button stands before the name in its row.
        clickBeside("Anna Lee") { button, name -> button.right <= name.left && button.top < name.bottom && button.bottom > name.top }
        click("Assign User")
        await { requests.any { it.startsWith("PUT /iot/v1/alarms/actions/assign_user?ids=a1") } }
    }

    @Test
    fun aRecordsDeleteActionDeletesItAfterConfirmationAndLeaves() = onDetails("record_details/42/devices//") { nav ->
        await { labels().contains("Delete") }
        click("Delete")
        await { texts().contains("Confirm") }
        click("Confirm")
        await { requests.any { it.startsWith("DELETE /iot/v1/devices?ids=42") } && nav.currentDestination?.route?.startsWith("record_details") == false }
    }

    @Test
    fun aRecordsEditActionOpensTheCustomModuleForm() = onDetails("record_details/42/devices//") { nav ->
        await { labels().contains("Edit") }
        click("Edit")
        await { nav.currentDestination?.route.toString().contains("CusTomModuleFormNavigationRequestMeta") }
    }

    @Test
    fun theMoreMenusNotificationsButtonOpensTheNotificationsOfTheMainGraph() = onDetails("${RootScreen.More.route}/t1") {
        // The button sits above its label; it opens once the badge count is in.
        await { texts().contains("Notifications") && requests.any { it.contains("/push-notifications/actions/badge") } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        clickBeside("Notifications") { button, label -> button.bottom <= label.top && button.left <= label.right && button.right >= label.left }
        await { IotNavControllerHolder.navController?.currentDestination?.route.toString().startsWith(LeafScreen.Notifications.route) }
    }

    /** The main screen's host (the record details' routes among its own), opened on [route] as a list, a notification or a menu opens it. */
    private fun onDetails(route: String, body: (NavHostController) -> Unit) {
        ShadowChoreographer.setPaused(true)
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen.get()
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        main.fetchTreeDetails()
        await { main.uiState.value.bottomBarUiState.mainMenus.isNotEmpty() }
        lateinit var nav: NavHostController
        activity.setContent {
            val state by main.uiState.collectAsState()
            nav = rememberNavController()
            IotBottomBarNavHost(nav, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {},
                rememberDrawerState(DrawerValue.Closed), {}, state.treeMetaData, {}, {}, {}, {}, PaddingValues(),
                false, false, {}, {}, {}, {}, {})
        }
        await { true }
        nav.navigate(route)
        try {
            body(nav)
        } finally {
            screen.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun await(done: () -> Boolean) {
        repeat(200) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(30) }
        throw AssertionError("not met; texts ${texts()}, requests $requests")
    }

    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val windows = (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
        fun nodes(v: View): List<SemanticsNode> = ((v as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { nodes(g.getChildAt(it)) } }.orEmpty())
        return windows.flatMap { nodes(it) }
    }

    private fun texts() = roots().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun labels() = roots().flatMap { n -> n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }

    /** Taps the last node that shows [label] (text or icon description), through its nearest clickable parent. */
    private fun click(label: String) {
        roots().last { n -> (n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } ||
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label)) &&
            generateSequence(n) { it.parent }.any { it.config.contains(SemanticsActions.OnClick) } }
            .let { n -> generateSequence(n) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Taps the clickable node placed as [placed] says beside the one that shows [label]. */
    private fun clickBeside(label: String, placed: (Rect, Rect) -> Boolean) {
        val shown = roots().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } == listOf(label) }.boundsInRoot
        roots().first { it.config.contains(SemanticsActions.OnClick) && placed(it.boundsInRoot, shown) }.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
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
