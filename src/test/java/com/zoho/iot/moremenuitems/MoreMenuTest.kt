/*
 * Drives MenuMoreViewModel against a MockWebServer that answers the current-user and badge routes,
 * then checks the view model's state and the More menu composable built from it. setUp stores the
 * server URL, org id and login role in Prefs and then rebuilds IOTDelegate.appRoute so that routes
 * point at the server. Each test builds a fresh view model, which loads without any event, and
 * polls the main looper until the awaited state appears. userStatus lets a test make the user
 * request fail and later succeed.
 */
package com.zoho.iot.moremenuitems

import android.net.Uri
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
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.maps.ShadowMapLibre
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class MoreMenuTest {

    private val server = MockWebServer()
    /**
     * The dispatcher reads this on every request, so a test can switch it between calls; any value
     * other than 200 gives an empty response with that code.
     */
    private var userStatus = 200

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // Paths are matched by prefix or substring, so query strings do not matter, and
                // any other path gets 404.
                request.path!!.startsWith("/iot/v1/settings/current-user") -> if (userStatus != 200) MockResponse().setResponseCode(userStatus)
                    else MockResponse().setBody("""{"data":{"DISPLAY_NAME":"Asha Rao","display_name":"Asha Rao","emailId":"asha@plant.test","USER_IMAGE":""}}""")
                request.path!!.contains("/push-notifications/actions/badge") ->
                    MockResponse().setBody("""{"data":{"badgeCount":{"uns":{"UNS@42":"5"}}}}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // The trailing slash is dropped so that route paths starting with "/" are not doubled onto
        // the base.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        Prefs.putString("orgId", "42")
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Each call wires a new view model to the shared Retrofit instance and a new Ktor client, with
     * treeId t1 as its saved argument.
     */
    private fun viewModel(): MenuMoreViewModel {
        val api = IOTAPIClient.AppModule.instance
        return MenuMoreViewModel(DevicesRepository(api, userApi(HttpClient(Android))), SettingRepository(api), SavedStateHandle(mapOf("treeId" to "t1")))
    }

    /**
     * Idles the Robolectric main looper and then sleeps 50 ms, so that HTTP work on other threads
     * can finish and post back. It returns as soon as done() holds; otherwise it gives up silently
     * after one minute and leaves the following assertions to fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.nanoTime() + java.time.Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < deadline) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(50) }
    }

    @Test
    fun theMoreMenuShowsTheUserTheBadgeAndOpensSettingsWithTheUser() {
        val vm = viewModel()
        // Both the user request and the badge request must finish before the screen is composed,
        // so the state it collects already holds data.
        idleUntil { vm.uiState.value.userInfoState is SettingNwState.Data && vm.uiState.value.pnsBadgeCountState is PNSBadgeCountState.Success }
        var openedSettingsWith: String? = null
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val state by vm.uiState.collectAsState()
            // As the bottom bar joins it, the count comes from the main screen ("0" before it loads).
            MoreMenuItemsComposableScreen("0", state, { vm.setEvent(it) }, {}, {}, { openedSettingsWith = it }, {})
        }
        // A condition that never holds makes this idle for the full minute, giving composition and
        // layout time to settle.
        idleUntil { false }

        val nodes = nodes(activity.window.decorView)
        val texts = nodes.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        assertTrue(texts.toString(), texts.containsAll(listOf("Asha Rao", "Notifications", "Settings")))
        // Only a node whose whole text is exactly "Settings" matches, so a longer label containing
        // the word is not taken.
        val settings = nodes.first { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } == listOf("Settings") }
        // The settings button sits beside its label in the same column.
        val button = nodes.first { it.config.contains(androidx.compose.ui.semantics.SemanticsActions.OnClick) && it.boundsInRoot.bottom <= settings.boundsInRoot.top && it.boundsInRoot.left <= settings.boundsInRoot.right && it.boundsInRoot.right >= settings.boundsInRoot.left }
        // The click runs the screen's settings callback, which receives the user JSON URI-encoded;
        // decoding it and reading data.display_name shows the fetched user is passed on.
        button.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        assertEquals("Asha Rao", JSONObject(Uri.decode(openedSettingsWith!!)).getJSONObject("data").getString("display_name"))
    }

    @Test
    fun aFailedUserRequestShowsTheErrorAndRetries() {
        userStatus = 500
        val vm = viewModel()
        idleUntil { vm.uiState.value.userInfoState is SettingNwState.Error }
        assertEquals(500, (vm.uiState.value.userInfoState as SettingNwState.Error).code)

        userStatus = 200
        // OnRetry must send the user request again; with the status back at 200, the state moves
        // to Data.
        vm.setEvent(MoreMenuScreenContract.Event.OnRetry)
        idleUntil { vm.uiState.value.userInfoState is SettingNwState.Data }
        assertTrue(vm.uiState.value.userInfoState is SettingNwState.Data)
    }

    @Test
    fun aClientUserGetsTheBadgeOfItsOrg() {
        // This is set before the view model exists, so its badge request runs for the client role.
        // The badge body keys its count under an entry carrying org id 42, the id stored in setUp.
        Prefs.putString("loginuser", "client")
        val vm = viewModel()
        idleUntil { vm.uiState.value.pnsBadgeCountState is PNSBadgeCountState.Success }
        assertEquals("5", (vm.uiState.value.pnsBadgeCountState as PNSBadgeCountState.Success).count)
    }

    /**
     * Walks the view tree depth first and collects the unmerged semantics nodes of every Compose
     * root, because the activity content sits in a view nested under the decor view.
     */
    private fun nodes(view: View): List<SemanticsNode> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { nodes(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
