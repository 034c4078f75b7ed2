/*
 * Runs the pivot report fragment under Robolectric against a MockWebServer bound to 127.0.0.1.
 * setUp points the SDK's global configuration at that server, supplies a fixed token, error
 * strings, a temporary files directory, in-memory object sessions and proxy UI helpers, and must
 * finish before open() is called. open() creates a pivot component session, passes its IDs and the
 * test's extra arguments to the fragment, and hosts the fragment in a themed activity. The test
 * hands the fragment a URL and checks that the web view loads it without any request reaching the
 * server.
 */
package com.zoho.creator.ui.report.pivot

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.session.helper.ObjectSessionDbHelper
import com.zoho.creator.ui.base.session.helper.ObjectSessionReferrerDbHelper
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.util.ListResourceBundle
import java.util.concurrent.TimeUnit

/**
 * The pivot report screen: PivotReportFragment asks a stand-in Creator server on 127.0.0.1 for its
 * report, and shows a report URL that it is handed in its web view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PivotReportScreenTest {

    /** The pivot table's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /**
     * A fresh directory for each test; setUp makes it both the user private directory and
     * FILES_DIR_PATH, so files written in one test are not seen in the next.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Started in setUp on an ephemeral port (0), and shut down in tearDown; its port becomes part
     * of the default domain.
     */
    private lateinit var server: MockWebServer

    /** The report screens run in a Creator activity, in a context carrying the Creator theme. */
    class HostActivity : ZCBaseActivity() {
        /**
         * newBase!! throws if the framework passes null; the theme is built with no application,
         * and the AppCompat Light style is the base style handed to the wrapper.
         */
        override fun attachBaseContext(newBase: Context?) {
            super.attachBaseContext(ZCThemeContextWrapper.wrapContext(newBase!!, ZCAndroidTheme(newBase, null as ZCApplication?), androidx.appcompat.R.style.Theme_AppCompat_Light))
        }
    }

    /** In-memory object sessions (the app keeps them in its database). */
    private class Sessions : ObjectSessionDbHelper, ObjectSessionReferrerDbHelper {
        /**
         * Keyed by session ID; lookups for unknown IDs return null rather than throwing.
         */
        val objects = LinkedHashMap<String, ObjectSessionModel>()
        /**
         * Each stored session gets "OBJ" followed by a random UUID, and the model keeps the parent
         * ID and the object, initial and saved data exactly as passed in.
         */
        override fun storeObjectSession(info: NewObjectSessionInfo): String {
            val id = "OBJ" + java.util.UUID.randomUUID()  // unique in the JVM: the session cache outlives a test
            objects[id] = ObjectSessionModel(id, info.parentObjectSessionId, info.objData, info.initialData, info.savedData)
            return id
        }
        override fun getObjectSession(objectSessionId: String) = objects[objectSessionId]
        override fun getParentObjectIdForObjectSession(objectSessionId: String) = objects[objectSessionId]?.parentObjSessionId
        /**
         * Saved-state updates are dropped, so a session keeps the savedData it was stored with.
         */
        override fun updateSavedState(objectSessionId: String, savedState: String?) {}
        override fun isObjectSessionAvailable(objectSessionId: String) = objects.containsKey(objectSessionId)
        override fun removeObjectSession(objectSessionId: String) { objects.remove(objectSessionId) }
        /**
         * Referrer bookkeeping is not kept: removeUnReferencedObjects has nothing to act on, and
         * sessions leave the map only through removeObjectSession.
         */
        override fun removeObjectSessionFromCache(objectSessionId: String) {}
        override fun addObjectToReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
        override fun removeObjectFromReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
        override fun removeReferrer(referenceInfo: ObjectReferrerInfo) {}
        override fun removeReferrer(referrerType: Int, referrerIds: List<String>) {}
        override fun removeUnReferencedObjects() {}
    }

    /**
     * Reports a user who is always signed in, returns the same token from the blocking and the
     * suspending call, leaves URLs unchanged and never asks for more scopes.
     */
    private class TokenProvider : ZCOauthHelper {
        override fun getInitialScopes(context: Context) = ""
        override fun getUserData(): Any? = null
        override fun getAccessTokenSync() = "test-token"
        override suspend fun getAccessToken() = "test-token"
        override fun isUserSignedIn() = true
        override fun getTransformedUrl(url: String) = url
        override fun checkAndLogout() = false
        override fun isEnhanceTokenNeeded(newScopes: String) = false
        override fun enhanceToken(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper, newScopes: String) {}
        override fun enhanceTokenWithOnDemandScope(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper) {}
    }

    /**
     * The order matters: the server must be running before its port can go into the default
     * domain, and ObjectSessionManagement and the UI helpers must be in place before open()
     * creates sessions and the fragment.
     */
    @Before
    fun setUp() {
        server = MockWebServer()
        // Port 0 lets the OS choose a free port, read back through server.port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        // Plain HTTP, since the mock server is not set up for TLS.
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        // Only these three message keys are defined; a lookup of any other key in this bundle
        // throws MissingResourceException.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("error_unable_to_get", "Unable to get "),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
        val sessions = Sessions()
        // The same object serves as both the session helper and the referrer helper.
        ObjectSessionManagement.init(sessions, sessions)
        // the app shell registers its helpers at start; here each is a stand-in that does nothing
        ZCBaseDelegate.initialize(RuntimeEnvironment.getApplication())
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            // Each proxy implements the helper interface and ModuleHelper, and answers every call
            // with a default value.
            val standIn = Proxy.newProxyInstance(type.classLoader, arrayOf(type, ModuleHelper::class.java)) { _, method, _ ->
                when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    java.lang.Float.TYPE -> 0f
                    else -> null
                }
            }
            // setUIModuleHelper is typed on Class<ModuleHelper>, so the helper interface class is
            // cast to that type here.
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, standIn as ModuleHelper)
        }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Polls for up to 10 seconds. Each pass runs the main looper's pending work, then sleeps 20 ms
     * so background threads can progress. The final assertion checks the condition once more, so a
     * late success still passes and a timeout fails with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    /**
     * Builds a pivot-table component for an application model and creates its session with no
     * referrer. The session is kept in the field so it is not dropped from the weak cache.
     */
    private fun open(arguments: Bundle.() -> Unit): PivotReportFragment {
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(ZCComponent(app, ZCComponentType.PIVOT_TABLE, "Sales Pivot", "Sales_Pivot"))
        this.session = session
        val fragment = PivotReportFragment()
        // The caller's block runs after the two session IDs are put in the bundle, so it can add
        // keys or replace them.
        fragment.arguments = Bundle().apply {
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
            arguments()
        }
        // setup() moves the activity through create, start and resume; commitNow then attaches the
        // fragment synchronously, so requireView() works as soon as this returns.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun aPivotUrlHandedToTheScreenIsShownInItsWebView() {
        // Any path would do; it only needs to be a URL on this server, so a request for it would
        // show up in requestCount.
        val url = server.url("/pivot/Sales_Pivot").toString()
        val fragment = open {
            putBoolean("IS_VIEW_ALREADY_FETCHED", true)
            putString("URL_STRING", url)
        }
        val webView = fragment.requireView().findViewById<WebView>(R.id.pivot_webview)
        // The shadow records the last URL passed to loadUrl, so this waits until the fragment has
        // loaded exactly the handed URL.
        waitFor { shadowOf(webView).lastLoadedUrl == url }
        // nothing is asked of the server when the URL is handed over
        assertEquals(0, server.requestCount)
    }
}
