package com.zoho.iot.custommodule

import android.os.Looper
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
import java.util.Collections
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

/** The custom module form: its sections and fields come from the stand-in, in create and in edit mode. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class CustomModuleFormTest {

    private val server = MockWebServer()
    private val requests = Collections.synchronizedList(mutableListOf<String>())
    private val layout = """{"sections":[{"display_label":"Details","id":"s1","api_name":"Details","fields":[
        {"ui_type":1,"id":"f1","field_label":"Name","api_name":"Name","length":120,"view_type":{"edit":true}},
        {"ui_type":111,"id":"f2","field_label":"Count","api_name":"Count","length":9,"view_type":{"edit":true}}]}]}"""

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                requests.add(path)
                return when {
                    path.startsWith("/iot/v1/settings/layouts/m9") -> MockResponse().setBody(layout)
                    path.startsWith("/iot/v1/pumps/r1") ->
                        MockResponse().setBody("""{"layout":$layout,"pumps":{"id":"r1","Name":"Pump 7","Count":3}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun form(data: String): Pair<CustomCommonViewModel, CustomModuleState> {
        val repo = CustomModuleRepository(userApi(HttpClient(Android)), IOTAPIClient.AppModule.instance)
        val viewModel = CustomCommonViewModel(repo, SavedStateHandle(mapOf("CustomFormData" to data)))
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
        assertEquals("New Pump", viewModel.uiState.value.title)
        val sections = (state as CustomModuleState.Success).data
        assertEquals(listOf("Details"), sections.map { it.sectionName })
        assertEquals(listOf("Name", "Count"), sections[0].sectionUiList.map { it.fieldLabel })
        assertTrue(requests.toString(), requests.any { it.startsWith("/iot/v1/settings/layouts/m9?") && it.contains("view_mode=create") })
    }

    @Test
    fun editingARecordFillsTheFormWithItsValues() {
        val (viewModel, state) = form("""{"moduleName":"pumps","recordId":"r1","moduleTitle":"Pump","viewMode":"edit"}""")
        assertEquals("Edit Pump", viewModel.uiState.value.title)
        val fields = (state as CustomModuleState.Success).data[0].sectionUiList
        assertEquals("Pump 7", (fields[0] as SingleLineText).fieldValue)
        assertEquals("3", (fields[1] as NumberText).fieldValue)
    }
}
