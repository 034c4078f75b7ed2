/*
 * Starts the app from its launch intent with a signed-in account and drives the main screen
 * against a MockWebServer. The server's dispatcher answers the workspace, notification-list and
 * tree requests and records every path, so the tests can check what was asked for as well as what
 * was shown. setUp starts the server, stores a user and token through the accounts SDK, and writes
 * the org prefs. openMain then builds LoginActivity and waits until navigation reaches Main with
 * the drawer filled. tearDown destroys the activity and drains the looper before stopping the
 * server, then clears the SDK's static state by reflection so the next test signs in from empty.
 */
package com.zoho.iot.main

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
import com.zoho.accounts.zohoaccounts.DBHelper
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.accounts.zohoaccounts.InternalIAMToken
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.navigation.IotNavControllerHolder
import com.zoho.iot.navigation.ZohoIotDestinations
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
 * The main screen as the launcher opens it for a signed-in admin (MainViewModel, the stand-in on
 * orgUrl): the drawer lists the home tree's modules and opens one; its notification and search
 * buttons open their routes; settings' "Sign out" goes back to the launcher's screen.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class MainScreenRoutesTest {

    private val server = MockWebServer()
    // Added to on the stand-in's threads while the test reads it (any, toString).
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()
    /** The stand-in's address, read once it has started: its getters wait on the lock that shutdown() holds. */
    private var url = ""
    /**
     * Held so tearDown can destroy the activity; it stays null if openMain was never called.
     */
    private var screen: org.robolectric.android.controller.ActivityController<LoginActivity>? = null

    /**
     * Same menu-entry JSON as the drawer test: seq sorts, and api_name names the module.
     */
    private fun module(id: String, name: String, apiName: String, seq: Int) =
        """{"id":"$id","name":"$name","icon":"","seq":$seq,"tree_id":"t1","action_info":{"type":"module","module":{"api_name":"$apiName"}}}"""

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                // Every path is recorded before it is answered, including those that get 404.
                synchronized(paths) { paths.add(path) }
                return when {
                    // Both type=application and type=portal get the same workspaces; the default
                    // one, id 42, points its domain at this server's url, matching the orgId
                    // stored below.
                    path.contains("type=application") || path.contains("type=portal") -> MockResponse().setBody(
                        """{"workspaces":[{"label":"Home","items":[{"id":"42","name":"Plant One","end_app_domain":"$url","is_default":true}]},{"label":"Shared","items":[]}]}""")
                    // One unread notification whose ap_iot_data is itself an escaped JSON string
                    // carrying the title Pump 4 offline.
                    path.contains("/push-notifications/actions/nflist") -> MockResponse().setBody("""{"data":{"notifications":{"ntfnlist":[
                        {"skey":"s1","isread":"false","type":"alarm","time":"1700000000000","ap_iot_data":"{\"title\":\"Pump 4 offline\",\"message\":\"\",\"content\":\"\",\"record_info\":{},\"user_info\":{},\"app_info\":{}}"}]}}}""")
                    // startsWith instead of contains, so only the tree endpoint at the root path
                    // matches; the two menus are again out of seq order.
                    path.startsWith("/iot/v1/settings/trees") -> MockResponse().setBody("""{"trees":{"id":"t1","menus":[${module("m2", "Alarms", "alarms", 2)},${module("m1", "Devices", "devices", 1)}]}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // Read right after start, before anything sends a request, so the workspace reply already
        // carries the address.
        url = server.url("/").toString().trimEnd('/')
        // Points the shadowed API controller at the server; tearDown points it back at port 1,
        // where nothing listens.
        ShadowApiController.baseUrl = url
        // Uses the app's own scope string, so the stored token carries the scopes the app
        // requests.
        val scopes = RuntimeEnvironment.getApplication().getString(com.zoho.iot.R.string.iam_scope)
        // Released by either callback, success or failure; the wait below does not tell them
        // apart.
        val stored = java.util.concurrent.CountDownLatch(1)
        // Stores a user, refresh token and access token as a completed sign-in would; the access
        // token expires 3,600,000 ms, one hour, from now.
        IAMOAuth2SDKImpl.getInstance(RuntimeEnvironment.getApplication()).checkAddAndLoginUser(
            UserData("2002", "asha@example.com", "Asha Rao", false, "us", scopes, url, true), "rt-1",
            InternalIAMToken("at-1", System.currentTimeMillis() + 3_600_000, scopes, "AT", "2002", url), "cs-1",
            object : IAMTokenCallback() {
                override fun onTokenFetchComplete(token: IAMToken?) = stored.countDown()
                override fun onTokenFetchFailed(error: com.zoho.accounts.zohoaccounts.IAMErrorCodes?) = stored.countDown()
            }, null)
        // Idles the main looper until a callback has fired, or for 10 s at most.
        idle { stored.count == 0L }
        // The admin flag, the org id 42 and the org URL tell the app which org to open and where
        // it lives.
        Prefs.putString("loginuser", "admin")
        Prefs.putString("orgId", "42")
        Prefs.putString("orgUrl", url)
        IOTDelegate.instance.appUrl = url
    }

    @After
    fun tearDown() {
        // The activity goes down first, then 100 ms of looper time lets its pending work finish
        // before the server stops.
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.shutdown()
        ShadowApiController.baseUrl = "http://127.0.0.1:1/"
        // Sets a private static field to null by reflection; each call below resets one singleton
        // or cache of the accounts SDK.
        fun clear(owner: Class<*>, field: String) = owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        clear(DBHelper::class.java, "sInstance")
        clear(DBHelper::class.java, "mDb")
        clear(IAMOAuth2SDKImpl::class.java, "instance")
        clear(IAMOAuth2SDKImpl::class.java, "activeUser")
        clear(AccountsHandler::class.java, "accountsHandler")
        clear(AccountsHandler::class.java, "oauthAccessTokenCache")
    }

    private fun openMain() {
        // Pauses the Choreographer so frame callbacks don't run on their own; idle() measures and
        // lays out the Compose roots itself.
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        // Built from the launch intent, as the launcher would open the app.
        screen = Robolectric.buildActivity(LoginActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // Waits up to 30 s for both the Main route and the drawer's Alarms entry, which only
        // appears once the tree reply has arrived.
        idle(30) { IotNavControllerHolder.navController?.currentDestination?.route == ZohoIotDestinations.Main.toString() && texts().contains("Alarms") }
    }

    /** The drawer's icon buttons above the user's name, left to right: search, notifications. */
    private fun drawerActions(): List<SemanticsNode> {
        // Finds the name label, then keeps clickable nodes with no text in themselves or any
        // descendant that lie wholly above it and no more than 400 px to its left, sorts them left
        // to right and keeps the last two.
        val nodes = roots()
        val user = nodes.first { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } == listOf("Asha Rao") }
        fun hasText(n: SemanticsNode): Boolean = n.config.contains(SemanticsProperties.Text) || n.children.any { hasText(it) }
        return nodes.filter { it.config.contains(SemanticsActions.OnClick) && !hasText(it) && it.boundsInRoot.bottom <= user.boundsInRoot.top &&
            it.boundsInRoot.left >= user.boundsInRoot.left - 400 }.sortedBy { it.boundsInRoot.left }.takeLast(2)
    }

    @Test
    fun theDrawerListsTheHomeTreeModulesAndOpensOne() {
        openMain()
        // Passing paths as the message prints every request seen if the tree was never asked for.
        assertTrue(paths.toString(), paths.contains("/iot/v1/settings/trees?category=home&default=true"))
        // In the tree's order by seq, under the signed-in user.
        assertEquals(listOf("Devices", "Alarms"), texts().filter { it == "Devices" || it == "Alarms" })
        assertTrue(texts().toString(), texts().containsAll(listOf("Asha Rao", "Plant One")))
        click("Alarms")
        // Opening Alarms should send a request with module=alarms; polls up to 10 s for it.
        idle { paths.any { it.contains("module=alarms") } }
        assertTrue(paths.toString(), paths.any { it.contains("module=alarms") })
    }

    @Test
    fun theDrawersNotificationButtonOpensTheListFromTheServer() {
        openMain()
        // last() is the notification button, the rightmost of the two.
        drawerActions().last().config[SemanticsActions.OnClick].action!!.invoke()
        idle { texts().contains("Pump 4 offline") }
        // Compared with startsWith, so a route that carries arguments after notification_root
        // still passes.
        assertTrue(IotNavControllerHolder.navController?.currentDestination?.route.toString(),
            IotNavControllerHolder.navController?.currentDestination?.route.toString().startsWith("notification_root"))
        assertTrue(texts().toString(), texts().contains("Pump 4 offline"))
    }

    @Test
    fun theDrawersSearchButtonOpensGlobalSearch() {
        openMain()
        // first() is the search button, left of the notification button.
        drawerActions().first().config[SemanticsActions.OnClick].action!!.invoke()
        // Global search, once open, loads its module list from parent-entities.
        idle { paths.any { it.contains("parent-entities") } }
        assertTrue(paths.toString(), paths.contains("/iot/v1/settings/parent-entities?feature=search"))
    }

    @Test
    fun signOutFromTheDrawersSettingsReturnsToTheLauncherScreen() {
        openMain()
        // Sign out is expected to clear orgUrl and return to the Login route, which shows Get
        // Started.
        click("Settings")
        idle { texts().contains("Sign out") }
        click("Sign out")
        idle { texts().contains("Get Started") }
        assertEquals(ZohoIotDestinations.Login.toString(), IotNavControllerHolder.navController?.currentDestination?.route)
        assertEquals("", Prefs.getString("orgUrl", ""))
        assertTrue(texts().toString(), texts().contains("Get Started"))
    }

    /**
     * Each round advances the looper by 50 ms, measures and lays out every Compose root in every
     * window, and sleeps 20 ms for background threads, until until() holds or the time runs out; a
     * final idle drains what remains. With the default until, it always runs the full 10 s.
     */
    private fun idle(seconds: Int = 10, until: () -> Boolean = { false }) {
        // For example, 10 seconds gives 10000 ms past the current time.
        val end = System.currentTimeMillis() + seconds * 1000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            windows().forEach { root -> composeViews(root).forEach { it.measureAndLayoutForTest() } }
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        // Reads the platform's list of attached root views by reflection, so dialog windows are
        // found as well as the activity's; toList hands back a new list.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

    /**
     * Collects every Compose root under the view, depth first, for the manual measure and layout
     * in idle().
     */
    private fun composeViews(view: View): List<ViewRootForTest> =
        listOfNotNull(view as? ViewRootForTest) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { composeViews(g.getChildAt(it)) } }.orEmpty())

    /**
     * Unmerged semantics nodes from all windows.
     */
    private fun roots(): List<SemanticsNode> = windows().flatMap { nodes(it) }

    /**
     * Every text string in every window, read from unmerged nodes.
     */
    private fun texts() = roots().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Climbs from the exact-text label to its nearest clickable ancestor, clicks it, then idles
     * for the full default 10 s.
     */
    private fun click(text: String) {
        val label = roots().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } == listOf(text) }
        var target: SemanticsNode? = label
        while (target != null && !target.config.contains(SemanticsActions.OnClick)) target = target.parent
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Gathers unmerged semantics nodes from every Compose root under the view, depth first.
     */
    private fun nodes(view: View): List<SemanticsNode> {
        val own = (view as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = false).orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { nodes(group.getChildAt(it)) } }.orEmpty()
        return own + children
    }
}
