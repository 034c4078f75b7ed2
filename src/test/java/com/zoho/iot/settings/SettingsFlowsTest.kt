/*
 * Robolectric tests for the settings flows: theme choice, the push switch, sign-out and push
 * unregistering. The view model talks to a MockWebServer that answers 404 to every request. The
 * screens are set as Compose content on a bare ComponentActivity and clicked through their
 * semantics nodes, which nodes finds by walking the view tree. Each check reads Prefs, the view
 * models' state, or the requests the server received.
 */
package com.zoho.iot.settings

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.lifecycle.SavedStateHandle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.LoginActivityContract
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivityViewModel
import com.zoho.iot.common.AppThemeKeys
import com.zoho.iot.common.AppThemes
import com.zoho.iot.common.ConnectivityObserver
import com.zoho.iot.global_search.RecentSearchCache
import com.zoho.iot.moremenuitems.SettingRepository
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.repos.NotificationRepository
import com.zoho.maps.ShadowMapLibre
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.TimeUnit

@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class SettingsFlowsTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        // The user request the screen starts with is not what these flows are about.
        server.dispatcher = object : Dispatcher() {
            // Every request gets 404. The flows are checked through Prefs and the recorded
            // requests, not through responses.
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(404)
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        // A logged-in user is stored so that sign-out has something to clear.
        Prefs.putString("loginuser", "admin")
        IOTDelegate.appRoute = AppRoute()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * A cache can be passed in so a test can fill it first and inspect it afterwards.
     */
    private fun settingsViewModel(cache: RecentSearchCache = RecentSearchCache(RuntimeEnvironment.getApplication())): ZSettingsViewModel {
        val api = IOTAPIClient.AppModule.instance
        return ZSettingsViewModel(SavedStateHandle(), NotificationRepository(api), SettingRepository(api),
            ConnectivityObserver(RuntimeEnvironment.getApplication()), cache)
    }

    /**
     * Twenty fixed rounds of idling and sleeping, about 400 ms, with no condition to stop early.
     */
    private fun idle() {
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun aThemeChosenOnTheAppearanceScreenIsStoredAndReadBack() {
        val settings = settingsViewModel()
        // The theme lambda below sends its choice here, so this view model's theme can be checked
        // too.
        val login = LoginActivityViewModel(NotificationRepository(IOTAPIClient.AppModule.instance))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val state by settings.uiState.collectAsState()
            // As the activity joins the screen: the theme goes to the activity's view model, the
            // event to the settings view model.
            AppearanceSettingScreen(state, { settings.setEvent(it) }, {}, {},
                { login.setEvent(LoginActivityContract.Event.ChangeAppTheme(it)) }, {})
        }
        idle()
        // Radio buttons are found by their semantics role, not by their text.
        val radios = nodes(activity.window.decorView).filter { it.config.getOrNull(SemanticsProperties.Role) == Role.RadioButton }
        // Auto, Light, Dark in the screen's order, then the fonts.
        assertEquals(5, radios.size)
        // Index 2 is Dark, after Auto and Light. The OnClick action is invoked directly.
        radios[2].config[SemanticsActions.OnClick].action!!.invoke()
        idle()

        // The choice is stored in lowercase.
        assertEquals("dark", Prefs.getString("app_theme", ""))
        assertEquals("dark", login.theme.value)
        assertEquals("dark", settings.uiState.value.selectedTheme)
        // The next settings screen reads the stored choice.
        val reopened = settingsViewModel().uiState.value
        assertEquals(listOf(AppThemes.Dark), reopened.supportingTheme.filter { it.isSelected }.map { it.theme })
        // The display name here is "Dark", while the stored value and the login theme are "dark".
        assertEquals("Dark", reopened.selectedTheme)
        assertEquals("dark", LoginActivityViewModel(NotificationRepository(IOTAPIClient.AppModule.instance)).theme.value)
    }

    @Test
    fun thePushNotificationSwitchTurnsOn() {
        val settings = settingsViewModel()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val state by settings.uiState.collectAsState()
            ZSettingsComposable(state, { settings.setEvent(it) }, {}, {}, {})
        }
        idle()
        // Push notifications, then notification sound.
        val switches = { nodes(activity.window.decorView).filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch } }
        switches()[0].config[SemanticsActions.OnClick].action!!.invoke()
        idle()

        // Only the first switch turns on; the sound switch stays off.
        assertEquals(listOf(ToggleableState.On, ToggleableState.Off), switches().map { it.config[SemanticsProperties.ToggleableState] })
        assertTrue(Prefs.getBoolean("is_push_notification_enable", false))
    }

    @Test
    fun signOutClearsTheSession() {
        val cache = RecentSearchCache(RuntimeEnvironment.getApplication())
        // Gives sign-out something to clear.
        cache.putQuery("pump 4")
        val settings = settingsViewModel(cache)
        idle()

        settings.setEvent(ZSettingsContract.Events.Logout)
        idle()
        // The cleared values read back as the default "".
        assertEquals("", Prefs.getString("orgUrl", ""))
        assertEquals("", Prefs.getString("loginuser", ""))
        assertTrue(cache.getAll().isEmpty())
        // A new cache built on the same application is also empty, so the clearing is not limited
        // to the one instance.
        assertTrue(RecentSearchCache(RuntimeEnvironment.getApplication()).getAll().isEmpty())
    }

    /**
     * This Config adds the token shadow to the class's shadows for this test only.
     */
    @Test
    @Config(shadows = [TokenFirebaseMessaging::class])
    fun unregisteringPushSendsTheDeviceToken() {
        val settings = settingsViewModel()
        idle()

        settings.setEvent(ZSettingsContract.Events.DeRegister)
        idle()
        // takeRequest returns null after 5 seconds with nothing queued, and !! then fails the
        // test.
        var request = server.takeRequest(5, TimeUnit.SECONDS)!!
        // Requests made at startup are also queued, so they are skipped until the one ending in
        // "/unregister".
        while (!request.path!!.endsWith("/unregister")) request = server.takeRequest(5, TimeUnit.SECONDS)!!
        val body = JSONObject(request.body.readUtf8()).getJSONObject("pns_mobile")
        assertEquals("device-token-7", body.getString("registration_key"))
    }

    /** The token the device has from Firebase. */
    @Implements(FirebaseMessaging::class)
    class TokenFirebaseMessaging {
        @Implementation
        fun getToken(): Task<String> = Tasks.forResult("device-token-7")
    }

    /**
     * Collects the semantics nodes of every Compose root in the view tree by recursing through
     * ViewGroups. Merging is off, so each switch and radio is its own node.
     */
    private fun nodes(view: View): List<SemanticsNode> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { nodes(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
