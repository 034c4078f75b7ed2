package records

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.SavedStateHandle
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.deviceList.utils.RecordDataBuilder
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
import java.time.Duration
import java.util.Collections

/** The Records destination: a module's records from the stand-in, in the list screen; a tap opens one. */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class RecordsListScreenTest {

    private val server = MockWebServer()
    private val requests = Collections.synchronizedList(mutableListOf<String>())

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                requests.add(path)
                return when {
                    path.startsWith("/iot/v1/devices/actions/count") -> MockResponse().setBody("""{"count":2}""")
                    path.startsWith("/iot/v1/devices?") -> MockResponse().setBody(
                        """{"devices":[{"id":"11","name":"Pump 1"},{"id":"12","name":"Pump 2"}],"info":{"more_records":false}}""")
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

    @Test
    fun theDevicesModuleListsItsRecordsAndATapOpensOne() {
        val api = IOTAPIClient.AppModule.instance
        val vm = RecordsViewModel(
            DevicesRepository(api, userApi(HttpClient(Android))),
            SavedStateHandle(mapOf("api_name" to "devices", "menu_name" to "Devices")),
            RecordDataBuilder(),
            object : IConnectivityObserver { override val connectionState = flowOf(ConnectionStates.Available) },
            AssignUserRepository(api),
            FilterStateManager()
        )
        val opened = mutableListOf<Pair<String, String>>()
        // The loader and the cards' live marks animate forever: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent {
            RecordsListScreen(vm.uiState.collectAsState().value, vm.uiEffect, { vm.setEvent(it) },
                { id, apiName -> opened.add(id to apiName) }, {})
        }
        var texts = emptyList<String>()
        try {
            for (i in 0 until 300) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                texts = texts(activity.window.decorView)
                if (texts.contains("Pump 2")) break
                Thread.sleep(50)
            }
            assertTrue(texts.toString(), texts.containsAll(listOf("Devices", "Pump 1", "Pump 2")))
            assertTrue(requests.toString(), requests.any { it.startsWith("/iot/v1/devices/actions/count") })
            // The cards take their labels from the module's list fields.
            assertTrue(requests.toString(), requests.any { it.startsWith("/iot/v1/settings/fields?view_mode=list") })

            nodes(activity.window.decorView).first { n ->
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Pump 2" }
            }.let { n -> generateSequence(n) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) } }
                .config[SemanticsActions.OnClick].action!!.invoke()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            assertEquals(listOf("12" to "devices"), opened)
        } finally {
            // Gone with its endless animations; its last frame runs, so the next screen gets frames.
            controller.destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun texts(root: View) = nodes(root).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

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
