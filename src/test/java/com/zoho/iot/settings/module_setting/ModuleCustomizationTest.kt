/*
 * Robolectric tests for ModuleItemCustomizationViewModel, which edits how a module's records list
 * row is laid out and stores the layout in Prefs. A MockWebServer serves module and field metadata
 * for alarms and devices, and setUp seeds the alarms row layout in Prefs. viewModel builds the
 * view model for one module and waits for both field lists to load. Tests then send selection
 * events, save with UpdatePreference, and read the stored JSON back or open a new view model.
 */
package com.zoho.iot.settings.module_setting

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.BasicStates
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.gobalNotification.global_banner_ui.ModuleSettingsEvent
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshModuleListController
import com.zoho.iot.moremenuitems.SettingRepository
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.settings.api.FieldResponseMeta
import com.zoho.maps.ShadowMapLibre
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class ModuleCustomizationTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            // The fields branches pick the module by its "module=" query parameter.
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.startsWith("/iot/v1/settings/modules/alarms") ->
                    MockResponse().setBody("""{"modules":[{"generated_type":"system","plural_label":"Alarms","is_managed":true}]}""")
                request.path!!.startsWith("/iot/v1/settings/fields") && request.path!!.contains("module=alarms") -> MockResponse().setBody(
                    """{"fields":[{"id":"1","api_name":"entity_name","field_label":"Entity","ui_type":1},
                        {"id":"2","api_name":"severity","field_label":"Severity","ui_type":1},
                        {"id":"3","api_name":"created_time","field_label":"Created","ui_type":1},
                        {"id":"4","api_name":"rule_name","field_label":"Rule","ui_type":1}]}""")
                request.path!!.startsWith("/iot/v1/settings/modules/devices") ->
                    MockResponse().setBody("""{"modules":[{"generated_type":"system","plural_label":"Devices","is_managed":true}]}""")
                request.path!!.startsWith("/iot/v1/settings/fields") && request.path!!.contains("module=devices") -> MockResponse().setBody(
                    """{"fields":[{"id":"1","api_name":"name","field_label":"Name","ui_type":1},
                        {"id":"2","api_name":"serial","field_label":"Serial","ui_type":1},
                        {"id":"5","api_name":"connection_status","field_label":"Connection","ui_type":184},
                        {"id":"6","api_name":"status","field_label":"Status","ui_type":860}]}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("loginuser", "admin")
        // The alarm row layout as the main screen seeds it.
        Prefs.putString("alarms", """{"alarms":{"title":"entity_name","fields":["severity","created_time"],"image":"record_image"}}""")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The module is passed as the JSON the screen's arguments carry. The wait needs both the
     * fields and the header fields to be loaded.
     */
    private fun viewModel(apiName: String = "alarms", label: String = "Alarms"): ModuleItemCustomizationViewModel {
        val vm = ModuleItemCustomizationViewModel(
            SavedStateHandle(mapOf("customizing_module_args" to """{"apiName":"$apiName","label":"$label"}""")),
            SettingRepository(IOTAPIClient.AppModule.instance))
        idleUntil { vm.uiState.value.fieldsUiState.fields is FieldResponseMeta.Success && vm.uiState.value.fieldsHeaderUiState.fields is FieldResponseMeta.Success }
        return vm
    }

    /**
     * Idles the main looper until the check passes, for one minute at most. With { false } it
     * always runs the full minute.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.nanoTime() + java.time.Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(50) }
    }

    @Test
    fun aModuleRowLayoutIsChangedSavedAndReadBack() = runBlocking {
        val vm = viewModel()
        // Taken from the seeded row layout.
        assertEquals(listOf("severity", "created_time"), vm.uiState.value.selectedFieldsMeta.map { it.apiName })
        assertEquals(listOf("entity_name"), vm.uiState.value.headerFieldApiKeys)

        vm.setEvent(ZModuleItemCustomizationContract.Event.ModuleNameFieldSelection(ModuleItemUiTagEnum.field, "4"))
        vm.setEvent(ZModuleItemCustomizationContract.Event.ModuleNameFieldSelection(ModuleItemUiTagEnum.field, "2"))
        // Field 4 (rule_name) is added and field 2 (severity) is removed, which leaves
        // created_time and rule_name. Then rule_name becomes the title.
        vm.setEvent(ZModuleItemCustomizationContract.Event.ModuleNameFieldSelection(ModuleItemUiTagEnum.title, "4"))
        vm.setEvent(ZModuleItemCustomizationContract.Event.UpdateIconStatus(BasicStates.OFF))
        vm.setEvent(ZModuleItemCustomizationContract.Event.UpdatePreference)
        idleUntil { false }

        val saved = JSONObject(Prefs.getString("alarms", "")).getJSONObject("alarms")
        assertEquals("rule_name", saved.getString("title"))
        assertEquals("""["created_time","rule_name"]""", saved.getJSONArray("fields").toString())
        // The image is not edited, so it is kept as it was.
        assertEquals("record_image", saved.getString("image"))
        // The icon setting is keyed by the module label, not the api name.
        assertEquals(false, Prefs.getBoolean("Alarms/module_list_icon_on", true))
        // The records lists hear that this module's layout changed.
        assertEquals(ModuleSettingsEvent("alarms", ModuleListConfigTypes.FIELD_CHANGED), RefreshModuleListController.events.first())

        val reopened = viewModel().uiState.value
        // A new view model reads the saved layout back from Prefs.
        assertEquals(listOf("created_time", "rule_name"), reopened.selectedFieldsMeta.map { it.apiName })
        assertEquals(BasicStates.OFF, reopened.showListIcons)
    }

    @Test
    fun atMostFourFieldsAreShownOnARow() {
        val vm = viewModel()
        // Starting from severity and created_time: 1 adds entity_name, 4 adds rule_name, and 2
        // removes severity.
        listOf("1", "4", "2").forEach {
            vm.setEvent(ZModuleItemCustomizationContract.Event.ModuleNameFieldSelection(ModuleItemUiTagEnum.field, it))
        }
        idleUntil { false }
        // severity and created_time, then entity_name and rule_name make four; a fifth toggle
        // is ignored, but taking one off is kept.
        assertEquals(listOf("entity_name", "created_time", "rule_name"), vm.uiState.value.fieldApiKeys)
    }

    @Test
    fun choosingTheStatusesOfADeviceRowKeepsItsFields() {
        // Devices start with serial and with both statuses as tags.
        Prefs.putString("devices", """{"devices":{"title":"name","fields":["serial"],"tags":["connection_status","status"]}}""")
        val vm = viewModel("devices", "Devices")
        // Field 6 (status) goes left and field 5 (connection_status) goes right.
        vm.setEvent(ZModuleItemCustomizationContract.Event.ModuleNameFieldSelection(ModuleItemUiTagEnum.left_status, "6"))
        vm.setEvent(ZModuleItemCustomizationContract.Event.ModuleNameFieldSelection(ModuleItemUiTagEnum.right_status, "5"))
        vm.setEvent(ZModuleItemCustomizationContract.Event.UpdatePreference)
        idleUntil { false }

        val saved = JSONObject(Prefs.getString("devices", "")).getJSONObject("devices")
        // Choosing statuses leaves the fields list as it was.
        assertEquals("""["serial"]""", saved.getJSONArray("fields").toString())
        // The tags are stored left status first, then right.
        assertEquals("""["status","connection_status"]""", saved.getJSONArray("tags").toString())
    }
}
