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
import androidx.compose.ui.text.AnnotatedString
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
import com.zoho.iot.reports.CustomViewsState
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
import androidx.lifecycle.viewModelScope
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.models.records.ICustomizedRecordMeta
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.data.local.ModelRelationWrapperState
import com.zoho.iot.models.commonModel.Module
import com.zoho.iot.models.records.LookUpModelMetaState
import com.zoho.iot.models.records.ModelRelatedListMeta
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.TreeDetailResponse
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.zoho.iot.deviceList.viewmodel.callMeRelationApi as callMeRelationPage
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The record details screen's view model: it opens a record from the stand-in (header, gateway and
 * location), shows its fields, deletes it, and hosts its comments through the collaboration SDK; on
 * the details route an alarm shows its state and is assigned to a user, and a record is deleted or edited
 * (the saved edit shown in its details, the deleted record gone from the list); a relations tab lists a
 * record's events under their count and a row opens its sheet, related-list and me-related-list tabs list
 * their rows under their counts (each list of a two-list tab) and the record's name in the toolbar; the alarms list shows each alarm's fields and tags;
 * a me related list refreshed after a show more asks the next rows on its next show more, and one refused without a body shows its error.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class DeviceDetailsViewModelTest {

    private val server = MockWebServer()
    private val requests = CopyOnWriteArrayList<String>()
    /** The record's tabs, when a test gives them (category=details). */
    private var detailTree: String? = null
    /** The record's name as the stand-in keeps it: a PUT of the edit form changes it. */
    @Volatile private var recordName = "Pump 7"
    @Volatile private var deleted = false
    private val eventsAsked = CountDownLatch(1)

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                requests.add("${request.method} $path")
                return when {
                    request.method == "DELETE" -> MockResponse().setBody("{}").also { deleted = true }
                    // The edit form's PUT carries the record id and its fields in the body.
                    request.method == "PUT" && path == "/iot/v1/devices?view_mode=edit" -> MockResponse().setBody("""{"code":"SUCCESS"}""").also {
                        Regex("\"name\":\"([^\"]*)\"").find(request.body.readUtf8())?.let { recordName = it.groupValues[1] } }
                    request.method == "PUT" -> MockResponse().setResponseCode(204)
                    path.startsWith("/iot/v1/devices/actions/count") -> MockResponse().setBody("""{"count":2}""")
                    path.startsWith("/iot/v1/devices?") -> MockResponse().setBody(
                        """{"devices":[${if (deleted) "" else """{"id":"42","name":"Pump 7"},"""}{"id":"43","name":"Pump 8"}],"info":{"more_records":false}}""")
                    path.startsWith("/iot/v1/devices/42?") && path.contains("view_mode=edit") -> MockResponse().setBody(
                        """{"layout":{"sections":[{"display_label":"Details","id":"s1","api_name":"Details","fields":[
                        {"ui_type":1,"id":"f1","field_label":"Name","api_name":"name","length":120,"view_type":{"edit":true}}]}]},"devices":{"id":"42","name":"$recordName"}}""")
                    path.startsWith("/iot/v1/alarms/actions/count") -> MockResponse().setBody("""{"count":1}""")
                    path.startsWith("/iot/v1/alarms?") -> MockResponse().setBody(
                        """{"alarms":[{"id":"a7","entity_name":"Pump 5","source":{"name":"Gateway 3"},"message":"Pressure above 9 bar",
                        "current_state":{"state_name":"Open","severity":{"name":"Critical","key":"critical","color_code":"#e53935"}},
                        "severity":{"name":"Critical","color_code":"#e53935"},"assigned_to":{"id":"u1","name":"Anna Lee"},
                        "modified_time":{"millis_in_gmt":1700000000000}}],"info":{"more_records":false}}""")
                    path.startsWith("/iot/v1/settings/fields") && path.contains("view_mode=list") && path.contains("module=alarms") -> MockResponse().setBody(
                        """{"fields":[{"id":"a1","api_name":"entity_name","field_label":"Entity","ui_type":1},{"id":"a2","api_name":"source","field_label":"Source","ui_type":164},
                        {"id":"a3","api_name":"message","field_label":"Message","ui_type":1},{"id":"a4","api_name":"current_state","field_label":"State","ui_type":163},
                        {"id":"a5","api_name":"severity","field_label":"Severity","ui_type":157},{"id":"a6","api_name":"assigned_to","field_label":"Assignee","ui_type":164}]}""")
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
                    detailTree != null && path.startsWith("/iot/v1/settings/trees") && path.contains("category=details") -> MockResponse().setBody(detailTree!!)
                    // The relations' count is answered while their events are still on the way, as on a slow network.
                    path.startsWith("/iot/v1/devices/42/actions/relations_count") -> MockResponse().setBody("""{"data":{"rel-ev":1}}""")
                        .also { eventsAsked.await(5, TimeUnit.SECONDS) }
                    path.startsWith("/iot/v1/devices/42/events?") -> MockResponse().setBody(
                        """{"data":[{"id":"ev1","entity_name":"Pump 7","message":"Pressure high"}],"info":{"count":1}}""")
                        .setBodyDelay(500, TimeUnit.MILLISECONDS).also { eventsAsked.countDown() }
                    path.startsWith("/iot/v1/devices/42/rl-as/actions/count") -> MockResponse().setBody("""{"count":4}""")
                    path.startsWith("/iot/v1/devices/42/me-pr/actions/count") -> MockResponse().setBody("""{"count":6}""")
                    path.startsWith("/iot/v1/devices/42/assets?") -> MockResponse().setBody("""{"data":[{"id":"as1","name":"Valve 3"}],"info":{"count":1}}""")
                    path.startsWith("/iot/v1/devices/42/products?") -> MockResponse().setBody("""{"data":[{"id":"pr1","name":"Meter 5"}],"info":{"count":1}}""")
                    path.startsWith("/iot/v1/devices/42/me-co/actions/count") -> MockResponse().setBody("""{"count":2}""")
                    path.startsWith("/iot/v1/devices/42/me-su/actions/count") -> MockResponse().setBody("""{"count":3}""")
                    // The first list's rows come after the second's.
                    path.startsWith("/iot/v1/devices/42/consumables?") -> MockResponse().setBody(
                        """{"data":[{"id":"c1","name":"Filter A"},{"id":"c2","name":"Gasket B"}],"info":{"count":2}}""").setBodyDelay(500, TimeUnit.MILLISECONDS)
                    path.startsWith("/iot/v1/devices/42/suppliers?") -> MockResponse().setBody(
                        """{"data":[{"id":"s1","name":"Acme"},{"id":"s2","name":"Bolt Co"},{"id":"s3","name":"Cogs Ltd"}],"info":{"count":3}}""")
                    path.startsWith("/iot/v1/events/ev1") -> MockResponse().setBody("""{"events":[{"id":"ev1","entity_name":"Pressure event","name":"Pressure high"}]}""")
                    path.startsWith("/iot/v1/settings/comments/actions/get_stream_id") -> MockResponse().setBody(
                        """{"data":{"network_id":"n-1","stream_id":"s-9"}}""")
                    path.startsWith("/iot/v1/devices/42") -> MockResponse().setBody(
                        """{"devices":[{"id":"42","name":"$recordName","status":{"name":"Active","color_code":"#0f0","level":1},
                        "connection_status":{"name":"Online","color_code":"#0f0"},"connectivity_type":{"name":"MQTT"},
                        "located_at":{"name":"Plant A"},"layout":{"id":"L1"}}],
                        "layouts":[{"sections":[{"display_label":"Details","id":"s1","api_name":"Details","fields":[{"id":"f1","api_name":"name","field_label":"Name","ui_type":1}]}]}]}""")
                    path.startsWith("/iot/v1/settings/action-modes") -> MockResponse().setBody(
                        """{"action_modes":[{"mode":"primary","actions":[{"view_type":"secondary_dropdown",
                        "actions":[{"label":"Edit","view_type":"menu","action_info":{"type":"edit"}},{"label":"Delete","view_type":"menu","action_info":{"type":"delete"}}]}]}]}""")
                    path.startsWith("/iot/v1/settings/fields") -> MockResponse().setBody(
                        """{"fields":[{"id":"f1","api_name":"name","field_label":"Name","ui_type":1}]}""")
                    // The record's overview dashboards: one favourite in each of two categories.
                    path.startsWith("/iot/v1/customization/dashboard-categories") -> MockResponse().setBody("""{"dashboard_categories":[
                        {"name":"Overview","items":[{"type":"dashboard","info":{"id":"o1","name":"Pump overview","is_favourite":true}}]},
                        {"name":"Health","items":[{"type":"dashboard","info":{"id":"o2","name":"Pump health","is_favourite":true}}]}]}""")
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
    fun theRecordsOverviewDashboardsListTheFavouritesOfEveryCategory() {
        val vm = viewModel()
        vm.setEvent(RecordDetailContract.Event.GetOverviewDashboardCategories)
        waitFor { vm.uiState.value.overviewDashboardUiState.customViewTextUiState.customViewData is CustomViewsState.Data }
        val categories = (vm.uiState.value.overviewDashboardUiState.customViewTextUiState.customViewData as CustomViewsState.Data).categories
        assertEquals(listOf("o1", "o2"), categories.getValue("Favourite dashboards").customViewList.map { it.id })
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
    fun aRecordsEditIsSavedInTheCustomModuleFormAndTheDetailsShowTheNewName() {
        detailTree = """{"trees":{"module":{"api_name":"devices","id":"m1","name":"Devices"},"menus":[
            {"id":"t-d","name":"Details","api_name":"details","seq":1,"presence":true,"action_info":{"type":"details"}}]}}"""
        onDetails("record_details/42/devices//") { nav ->
            // The details tab lists the record's name.
            await { labels().contains("Edit") && texts().contains("Name") }
            click("Edit")
            await { nav.currentDestination?.route.toString().contains("CusTomModuleFormNavigationRequestMeta") && roots().any { it.config.contains(SemanticsActions.SetText) } }
            roots().last { it.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Pump 9"))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            click("Save")
            // The form closes and the details show the saved name.
            await { requests.any { it.startsWith("PUT /iot/v1/devices?view_mode=edit") } && nav.currentDestination?.route.toString().startsWith("record_details") }
            await { texts().contains("Pump 9") && !texts().contains("Pump 7") }
        }
    }

    @Test
    fun aRecordDeletedFromItsDetailsLeavesTheRecordsList() = onDetails(null) { nav ->
        await { texts().containsAll(listOf("Pump 7", "Pump 8")) }
        click("Pump 7")
        await { nav.currentDestination?.route.toString().startsWith("record_details") && labels().contains("Delete") }
        click("Delete")
        await { texts().contains("Confirm") }
        click("Confirm")
        // The id is sent once; back on the list, the record is gone.
        await { nav.currentDestination?.route?.startsWith("record_details") == false && texts().contains("Pump 8") && !texts().contains("Pump 7") }
        assertEquals(requests.filter { it.startsWith("DELETE") }.toString(), listOf("DELETE /iot/v1/devices?ids=42"), requests.filter { it.startsWith("DELETE") })
    }

    @Test
    fun theMoreMenusNotificationsButtonOpensTheNotificationsOfTheMainGraph() = onDetails("${RootScreen.More.route}/t1") {
        // The button sits above its label; it opens once the badge count is in (a tap before that does nothing).
        await { texts().contains("Notifications") && requests.any { it.contains("/push-notifications/actions/badge") } }
        await {
            clickBeside("Notifications") { button, label -> button.bottom <= label.top && button.left <= label.right && button.right >= label.left }
            IotNavControllerHolder.navController?.currentDestination?.route.toString().startsWith(LeafScreen.Notifications.route)
        }
    }

    @Test
    fun anAlarmsListShowsEachAlarmsSourceMessageStateSeverityAndAssignee() = onDetails("records/alarms") {
        // As the module's list settings name them, beside the alarm's entity.
        await { texts().containsAll(listOf("Pump 5", "Gateway 3", "Pressure above 9 bar", "Open", "Critical", "Anna Lee")) }
    }

    @Test
    fun aRelationsTabListsTheRecordsEventsAndARowOpensItsSheet() {
        detailTree = """{"trees":{"module":{"api_name":"devices","id":"m1","name":"Devices"},"menus":[
            {"id":"t-rel","name":"Relations","api_name":"relations","seq":1,"presence":true,"action_info":{"type":"relations"},
             "menus":[{"name":"Events","action_info":{"info":{"id":"rel-ev","api_name":"events","module":{"api_name":"events"},
               "related_list_properties":{"fields":[{"id":"e1","api_name":"entity_name","field_label":"Entity","ui_type":1},
                 {"id":"e2","api_name":"message","field_label":"Message","ui_type":1}]}}}}]}]}}"""
        onDetails("record_details/42/devices//") {
            // The list's title shows its count beside its rows.
            await { texts().containsAll(listOf("Pressure high", "Events", "(1)")) }
            assertTrue(requests.toString(), requests.any { it.startsWith("GET /iot/v1/devices/42/events?") })
            click("Pressure high")
            // The sheet opens with the event's own record.
            await { texts().contains("Pressure event") }
        }
    }

    @Test
    fun theRecordsTitleIsInTheToolbarAndItsRelatedListAndMeRelatedListTabsListTheirRows() {
        detailTree = """{"trees":{"module":{"api_name":"devices","id":"m1","name":"Devices"},"menus":[
            {"id":"t-rl","name":"Spares","api_name":"spares","seq":1,"presence":true,"action_info":{"type":"related_list","info":{"id":"rl-as","name":"Assets",
              "api_name":"assets","module":{"api_name":"assets"},"related_list_properties":{"fields":[{"id":"s1","api_name":"name","field_label":"Name","ui_type":1}]}}}},
            {"id":"t-me","name":"Supplies","api_name":"supplies","seq":2,"presence":true,"action_info":{"type":"me_related_list","info":[{"id":"me-pr","name":"Products",
              "api_name":"products","module":{"api_name":"products"},"related_list_properties":{"fields":[{"id":"p1","api_name":"name","field_label":"Name","ui_type":1}]}}]}}]}}"""
        onDetails("record_details/42/devices//") {
            // The first tab (a related list) lists the record's assets, the second (a me related list) its products,
            // each under the count the server gave for it. (The screen loads the record more than once as it opens, each
            // load drawing the tabs anew and then asking their badges: the tab is tapped once every load is drawn.)
            await { texts().containsAll(listOf("Valve 3", "(4)")) && requests.count { it.contains("badge=true") } == requests.count { it == "GET /iot/v1/devices/42" } }
            click("Supplies")
            // The toolbar names the record (read once the records list, which lists it too, has left the screen).
            await { texts().containsAll(listOf("Meter 5", "(6)", "Pump 7")) && !texts().contains("Pump 8") }
            // The products are asked once, after their count.
            assertEquals(requests.toString(), 1, requests.count { it.startsWith("GET /iot/v1/devices/42/products?") })
        }
    }

    /** The record's details with a tab, Stock, of two me related lists (Consumables, then Suppliers), which is tapped. */
    private fun onStockTab(body: () -> Unit) {
        fun list(id: String, name: String, module: String) = """{"id":"me-$id","name":"$name","api_name":"${name.lowercase()}","module":{"api_name":"$module"},
            "related_list_properties":{"fields":[{"id":"n-$id","api_name":"name","field_label":"Name","ui_type":1}]}}"""
        detailTree = """{"trees":{"module":{"api_name":"devices","id":"m1","name":"Devices"},"menus":[
            {"id":"t-d","name":"Details","api_name":"details","seq":1,"presence":true,"action_info":{"type":"details"}},{"id":"t-me","name":"Stock","api_name":"stock",
            "seq":2,"presence":true,"action_info":{"type":"me_related_list","info":[${list("co", "Consumables", "products")},${list("su", "Suppliers", "vendors")}]}}]}}"""
        onDetails("record_details/42/devices//") {
            // The tab is tapped once every load of the record is drawn (as in the test above).
            await { texts().contains("Name") && requests.count { it.contains("badge=true") } == requests.count { it == "GET /iot/v1/devices/42" } }
            click("Stock")
            body()
        }
    }

    @Test
    fun aMeRelatedListTabWithTwoListsListsTheRowsOfBoth() = onStockTab {
        await { texts().containsAll(listOf("Filter A", "Gasket B")) }
        click("Suppliers")
        await { texts().containsAll(listOf("Acme", "Bolt Co", "Cogs Ltd")) }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aMeRelatedListThatAnswers204WhileTheOtherListIsBuiltShowsNoResults() {
        // The suppliers are none (204), answered just after the consumables' rows, which the screen is then building.
        val base = server.dispatcher
        val asked = CountDownLatch(2)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                if (path.startsWith("/iot/v1/devices/42/consumables?") || path.startsWith("/iot/v1/devices/42/suppliers?")) asked.countDown()
                if (!path.startsWith("/iot/v1/devices/42/suppliers?")) return base.dispatch(request)
                Thread.sleep(800)
                return MockResponse().setResponseCode(204)
            }
        }
        onStockTab {
            await { asked.count == 0L }
            // both answers come in while the screen is busy
            Thread.sleep(1500)
            await { texts().containsAll(listOf("Filter A", "Gasket B")) }
            click("Suppliers")
            await { texts().contains("No results found") }
        }
    }

    /** The record's Suppliers list (a me related list of 45 vendors), holding [list], as the details hold it. */
    private fun suppliers(vm: DeviceDetailsViewModel, list: RelationListUiState): MeRelatedData {
        val relation = MeRelatedData("Suppliers", RecordsDataModel("42", mutableListOf(), false), "me-su", "suppliers",
            RecordDetailContract.RelationUiState.Idle, count = 45, moduleName = "vendors", is_bdaas_module = false, relationList = list, isLoading = false)
        vm.setState { copy(meRelatedListUiState = meRelatedListUiState.copy(relationMap = mapOf("suppliers" to relation))) }
        return relation
    }

    @Test
    fun aMeRelatedListRefreshedAfterAShowMoreAsksItsNextRowsOnTheNextShowMore() {
        val vm = viewModel()
        waitFor { vm.uiState.value.headerUiState is IRecordDetailHeaderUiState.Data }
        // 23 of its rows are shown (the first three, then a show more), so its next show more asks page 2.
        val shown = suppliers(vm, RelationListUiState.Data(listOf(ICustomizedRecordMeta.ShowMoreMeta(45, 23, 22, 20, 2))))
        var done = false
        vm.viewModelScope.launch {
            // pulled to refresh, then shown more
            vm.callMeRelationPage(shown, true, JSONObject(), mutableMapOf())
            vm.callMeRelationPage(vm.uiState.value.meRelatedListUiState.relationMap.getValue("suppliers"), false, JSONObject(), mutableMapOf())
            done = true
        }
        waitFor { done }
        val asked = requests.filter { it.startsWith("GET /iot/v1/devices/42/suppliers?") }
        // The refresh reloads the shown rows' page; the show more then asks the page after it, not that page again.
        assertEquals(asked.toString(), 2, asked.size)
        assertTrue(asked.toString(), asked[0].endsWith("&page=1") && asked[1].endsWith("&page=2"))
    }

    @Test
    fun aMeRelatedListRefusedWithoutABodyShowsItsError() {
        val base = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.startsWith("/iot/v1/devices/42/suppliers?")) MockResponse().setResponseCode(403) else base.dispatch(request)
        }
        val vm = viewModel()
        waitFor { vm.uiState.value.headerUiState is IRecordDetailHeaderUiState.Data }
        // The list is opened: it shows its loader until the answer is in.
        val opened = suppliers(vm, RelationListUiState.Loading)
        var done = false
        vm.viewModelScope.launch {
            vm.callMeRelationPage(opened, false, JSONObject(), mutableMapOf())
            done = true
        }
        waitFor { done }
        val list = vm.uiState.value.meRelatedListUiState.relationMap.getValue("suppliers").relationList
        assertTrue(list.toString(), list is RelationListUiState.Error && list.code == 403)
    }

    @Test
    fun aModelRelatedListOfAModuleWithoutListSettingsAsksItsRows() {
        val vm = viewModel()
        waitFor { vm.uiState.value.headerUiState is IRecordDetailHeaderUiState.Data && vm.uiState.value.treeUiState !is TreeDetailResponse.Loading }
        // A related list tab grouped by model, of the user's own module "gauges", with one model opened.
        val model = ModelRelatedListMeta(displayName = "Dial", id = "md1", data = RecordDetailContract.RelationUiState.Idle, count = 4,
            isRefreshing = false, is_bdaas_module = false, relationList = RelationListUiState.Idle, isLoading = false)
        val tab = ModelTabMenu("Gauges", true, "gauges", "", "t-g", 1, "related_list", Module("gauges", "", "", "Gauges"),
            ModelRelationWrapperState(false, mapOf("md1" to model)), mapOf(), LookUpModelMetaState.Idle, true, emptyList())
        vm.setState { copy(treeUiState = TreeDetailResponse.Success(listOf(tab))) }
        vm.setEventImmediate(RecordDetailContract.Event.FetchModelRelatedList(tab, model))
        waitFor { requests.any { it.startsWith("GET /iot/v1/devices/42/gauges?") } }
        assertTrue(requests.toString(), requests.any { it.startsWith("GET /iot/v1/devices/42/gauges?") && it.contains("model_id=md1") })
    }

    /** The main screen's host (the record details' routes among its own), opened on [route] as a list, a notification or a menu opens it (on its start menu, the devices list, when none). */
    private fun onDetails(route: String?, body: (NavHostController) -> Unit) {
        ShadowChoreographer.setPaused(true)
        // the main graph's controller is this activity's once it has composed (not an earlier test's)
        IotNavControllerHolder.navController = null
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen.get()
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        main.fetchTreeDetails()
        await { main.uiState.value.bottomBarUiState.mainMenus.isNotEmpty() && IotNavControllerHolder.navController != null }
        lateinit var nav: NavHostController
        activity.setContent {
            val state by main.uiState.collectAsState()
            nav = rememberNavController()
            IotBottomBarNavHost(nav, state, {}, state.bottomBarUiState.startDestinationMenu, activity, {}, {},
                rememberDrawerState(DrawerValue.Closed), {}, state.treeMetaData, {}, {}, {}, {}, PaddingValues(),
                false, false, {}, {}, {}, {}, {})
        }
        await { true }
        if (route != null) nav.navigate(route)
        try {
            body(nav)
        } finally {
            screen.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun await(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (done()) return; Thread.sleep(30) }
        throw AssertionError("not met; texts ${texts()}, requests $requests")
    }

    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val windows = (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
        // Each window is laid out as the device would, so that its lists compose their rows.
        fun nodes(v: View): List<SemanticsNode> = ((v as? ViewRootForTest)?.also { it.measureAndLayoutForTest() }?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()) +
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
