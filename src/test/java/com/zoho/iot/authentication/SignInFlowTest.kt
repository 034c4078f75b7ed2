package com.zoho.iot.authentication

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.zohoaccounts.AccountsHandler
import com.zoho.accounts.zohoaccounts.ChromeTabActivity
import com.zoho.accounts.zohoaccounts.DBHelper
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.accounts.zohoaccounts.InternalIAMToken
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.deviceList.views.LeafScreen
import com.zoho.iot.feature.ai_chat.domain.ChatMessage
import com.zoho.iot.feature.ai_chat.domain.ChatRole
import com.zoho.iot.login.RedirectionActivity
import com.zoho.iot.navigation.IotNavControllerHolder
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.settings.AiChatLogoutEntryPoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.zoho.maps.ShadowMapLibre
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Sign-in from the launcher: "Get Started" opens the accounts server's sign-in page through the
 * sign-in client, its redirect is traded for tokens at the stand-in, and the main screen opens
 * with the workspace application that the portal service names as the default. Then the choice
 * of another application (organisation) through the portal page, from settings' "Switch account".
 * Also a sign-in that the user declines (a dialog tells why), and the sign-out from settings.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class SignInFlowTest {

    private val server = MockWebServer()
    // Added to on the stand-in's threads while the test reads it (any, toString).
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
    /** The stand-in's address, read once it has started: its getters wait on the lock that shutdown() holds. */
    private var url = ""
    private var port = 0
    /** The launcher's screens this test opened: their loaders animate forever, so they end with the test. */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<LoginActivity>>()

    @Before
    fun setUp() {
        // The main screen's loaders animate forever: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                synchronized(paths) { paths.add(path) }
                return when {
                    path.startsWith("/oauth/v2/token") -> MockResponse().setBody(
                        """{"access_token":"at-1","refresh_token":"rt-1","expires_in":3600000,"api_domain":"$url"}""")
                    path.startsWith("/oauth/user/info") -> MockResponse().setBody(
                        """{"ZUID":"2002","Email":"asha@example.com","Display_Name":"Asha Rao"}""")
                    path.contains("type=application") || path.contains("type=portal") -> MockResponse().setBody(
                        """{"workspaces":[{"label":"Home","items":[{"id":"app-1","name":"Plant One","end_app_domain":"$url","is_default":true}]},
                           {"label":"Shared","items":[{"id":"app-2","name":"Plant Two","end_app_domain":"${otherDomain()}"}]}]}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        url = server.url("/").toString().trimEnd('/')
        port = server.port
        ShadowApiController.baseUrl = url
    }

    /** A second domain of the same stand-in, for the second application. */
    private fun otherDomain() = "http://127.0.0.1:$port"

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
        ShadowApiController.baseUrl = "http://127.0.0.1:1/"
        // The sign-in client keeps its store and user in statics; later tests start signed out.
        fun clear(owner: Class<*>, field: String) = owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        clear(DBHelper::class.java, "sInstance")
        clear(DBHelper::class.java, "mDb")
        clear(IAMOAuth2SDKImpl::class.java, "instance")
        clear(IAMOAuth2SDKImpl::class.java, "activeUser")
        clear(AccountsHandler::class.java, "accountsHandler")
        clear(AccountsHandler::class.java, "oauthAccessTokenCache")
    }

    @Test
    fun getStartedSignsInAndOpensTheMainScreenWithTheDefaultApplication() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        screens.add(Robolectric.buildActivity(LoginActivity::class.java, launch).setup())
        idle()

        click("Get Started")
        val signInPage = shadowOf(app).nextStartedActivity
        assertEquals(ChromeTabActivity::class.java.name, signInPage.component!!.className)
        val pageUrl = Uri.parse(signInPage.getStringExtra("com.zoho.accounts.url"))
        assertEquals(ShadowApiController.baseUrl + "/oauth/v2/mobile/auth", pageUrl.toString().substringBefore('?'))

        // The accounts page redirects back to the program with a code.
        val redirect = Uri.parse("zohoiot://?code=c-1&location=us&accounts-server=" + Uri.encode(ShadowApiController.baseUrl))
        Robolectric.buildActivity(RedirectionActivity::class.java, Intent(Intent.ACTION_VIEW, redirect)).create()
        // The application's settings are written one by one on a background thread: wait for the last one read here.
        idle { IotNavControllerHolder.navController?.currentDestination?.route == ZohoIotDestinations.Main.toString() && Prefs.getString("orgUrl", "") != "" }

        assertEquals(ZohoIotDestinations.Main.toString(), IotNavControllerHolder.navController?.currentDestination?.route)
        assertEquals("2002", Prefs.getString("zuid", ""))
        assertEquals("app-1", Prefs.getString("orgId", ""))
        assertEquals(ShadowApiController.baseUrl, Prefs.getString("orgUrl", ""))
        assertTrue(paths.toString(), paths.any { it.contains("type=application") })
    }

    @Test
    fun aDeclinedSignInIsToldAndLeavesTheLoginScreenReadyToTryAgain() {
        val app = RuntimeEnvironment.getApplication()
        screens.add(Robolectric.buildActivity(LoginActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup())
        idle()
        click("Get Started")

        // The user declines on the accounts page.
        Robolectric.buildActivity(RedirectionActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("zohoiot://?error=access_denied"))).create()
        // Past the screen's crossfade, the sign-in is offered again in place of the loader.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        idle()
        assertTrue(texts().toString(), texts().contains("Get Started"))
        // A dialog tells the user why; OK closes it.
        assertTrue(texts().toString(), texts().containsAll(listOf("access_denied", "OK")))
        click("OK")
        assertTrue(texts().toString(), texts().contains("Get Started") && !texts().contains("access_denied"))
    }

    @Test
    fun switchAccountListsTheApplicationsAndOpensTheChosenOne() {
        openSettingsSignedIn()
        click("Switch account")
        idle { texts().contains("Plant Two") }
        click("Plant Two")
        click("Switch")
        idle { Prefs.getString("orgId", "") == "app-2" && Prefs.getString("appName", "") == "Plant Two" && IotNavControllerHolder.navController?.currentDestination?.route == ZohoIotDestinations.Main.toString() }

        assertEquals("app-2", Prefs.getString("orgId", ""))
        assertEquals("Plant Two", Prefs.getString("appName", ""))
        assertEquals(otherDomain(), Prefs.getString("orgUrl", ""))
        assertEquals(otherDomain(), IOTDelegate.appRoute!!.APP_URL)
        assertEquals(ZohoIotDestinations.Main.toString(), IotNavControllerHolder.navController?.currentDestination?.route)
    }

    @Test
    fun signOutFromSettingsEndsCleanlyAndClearsTheChatHistory() {
        val chats = EntryPointAccessors.fromApplication(IOTDelegate.instance, AiChatLogoutEntryPoint::class.java).aiChatRepository()
        runBlocking { chats.saveMessage("app-1", ChatMessage(role = ChatRole.USER, content = "pump 4 status")) }
        openSettingsSignedIn()
        click("Sign out")
        idle { runBlocking { chats.getHistory("app-1").first() }.isEmpty() }

        assertEquals("", Prefs.getString("orgId", ""))
        assertTrue(runBlocking { chats.getHistory("app-1").first() }.isEmpty())
    }

    /** A session stored by an earlier sign-in, with the default application chosen; the launcher opens the main screen, then settings. */
    private fun openSettingsSignedIn() {
        val url = ShadowApiController.baseUrl
        val scopes = RuntimeEnvironment.getApplication().getString(com.zoho.iot.R.string.iam_scope)
        val stored = java.util.concurrent.CountDownLatch(1)
        IAMOAuth2SDKImpl.getInstance(RuntimeEnvironment.getApplication()).checkAddAndLoginUser(
            UserData("2002", "asha@example.com", "Asha Rao", false, "us", scopes, url, true), "rt-1",
            InternalIAMToken("at-1", System.currentTimeMillis() + 3_600_000, scopes, "AT", "2002", url), "cs-1",
            object : IAMTokenCallback() {
                override fun onTokenFetchComplete(token: IAMToken?) = stored.countDown()
                override fun onTokenFetchFailed(error: com.zoho.accounts.zohoaccounts.IAMErrorCodes?) = stored.countDown()
            }, null)
        idle { stored.count == 0L }
        Prefs.putString("loginuser", "admin")
        Prefs.putString("orgId", "app-1")
        Prefs.putString("orgUrl", url)
        IOTDelegate.instance.appUrl = url

        val app = RuntimeEnvironment.getApplication()
        screens.add(Robolectric.buildActivity(LoginActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup())
        idle { IotNavControllerHolder.navController?.currentDestination?.route == ZohoIotDestinations.Main.toString() }
        assertEquals(ZohoIotDestinations.Main.toString(), IotNavControllerHolder.navController?.currentDestination?.route)

        IotNavControllerHolder.navController!!.navigate(LeafScreen.Settings.route)
        idle()
    }

    private fun idle(until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Windows over the activity (sheets, dialogs) are laid out as the device would.
            windows().forEach { root -> composeViews(root).forEach { it.measureAndLayoutForTest() } }
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Every window shown: the activity's and the sheets and confirmations over it. */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

    private fun composeViews(view: View): List<ViewRootForTest> =
        listOfNotNull(view as? ViewRootForTest) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { composeViews(g.getChildAt(it)) } }.orEmpty())

    private fun roots(): List<SemanticsNode> = windows().flatMap { nodes(it) }

    private fun texts() =
        roots().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun click(text: String) {
        val nodes = roots()
        val label = nodes.first { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } == listOf(text) }
        var target: SemanticsNode? = label
        while (target != null && !target.config.contains(SemanticsActions.OnClick)) target = target.parent
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun nodes(view: View): List<SemanticsNode> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { nodes(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
