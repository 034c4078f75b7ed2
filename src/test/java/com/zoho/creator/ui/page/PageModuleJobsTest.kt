/*
 * Exercises the page module under Robolectric against a MockWebServer on the loopback address.
 * setUp points the framework's scheme and domain at that server and supplies a fixed token, error
 * strings, a temporary files directory, in-memory object sessions and do-nothing helpers; tearDown
 * shuts the server down. Tests either call PageModuleUIHelperImpl directly or create a component
 * session and pass its ids in fragment arguments or an intent. They host the fragment in
 * HostActivity or start PageActivity, then poll the main looper until the expected text appears.
 * Other tests drive the HTML page's popup window, its script bridge, and EmbedFragmentContainer's
 * permission interception.
 */
package com.zoho.creator.ui.page

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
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
import com.zoho.creator.ui.page.container.EmbedFragmentContainer
import com.zoho.creator.ui.page.model.EmbedComponentInfo
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.jsoup.nodes.Element
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.util.ListResourceBundle
import java.util.concurrent.TimeUnit

/**
 * The page module: its helper opens pages in PageActivity and hands out the HTML or ZML page
 * fragment, and a ZML page fragment shows the page it gets from a stand-in Creator server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PageModuleJobsTest {

    /** The page's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /**
     * JUnit creates the folder before each test and deletes it afterwards; setUp uses it as the
     * user directory and the files path.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Started fresh in setUp on a free port and shut down in tearDown.
     */
    private lateinit var server: MockWebServer
    /**
     * Tests set applicationID on this app so the page fetch can use it; JUnit builds a new test
     * instance, and so a new app, for each test.
     */
    private val app = ZCApplication("jack", "CRM", "crm", false, null)

    /** The page screens run in a Creator activity, in a context carrying the Creator theme. */
    class HostActivity : ZCBaseActivity() {
        // Wraps the incoming context in a ZCAndroidTheme built without an app, over the AppCompat
        // light theme, before the activity attaches it; newBase must not be null here.
        override fun attachBaseContext(newBase: Context?) {
            super.attachBaseContext(ZCThemeContextWrapper.wrapContext(newBase!!, ZCAndroidTheme(newBase, null as ZCApplication?), androidx.appcompat.R.style.Theme_AppCompat_Light))
        }
    }

    /** In-memory object sessions (the app keeps them in its database). */
    private class Sessions : ObjectSessionDbHelper, ObjectSessionReferrerDbHelper {
        /**
         * Insertion-ordered map from generated session id to model, read by the lookups and
         * emptied only by removeObjectSession.
         */
        val objects = LinkedHashMap<String, ObjectSessionModel>()
        override fun storeObjectSession(info: NewObjectSessionInfo): String {
            val id = "OBJ" + java.util.UUID.randomUUID()  // unique in the JVM: the session cache outlives a test
            // Keeps the parent id and the object, initial and saved data, so later lookups and
            // parent queries answer from the map.
            objects[id] = ObjectSessionModel(id, info.parentObjectSessionId, info.objData, info.initialData, info.savedData)
            return id
        }
        override fun getObjectSession(objectSessionId: String) = objects[objectSessionId]
        override fun getParentObjectIdForObjectSession(objectSessionId: String) = objects[objectSessionId]?.parentObjSessionId
        /**
         * The remaining cache and referrer operations do nothing.
         */
        override fun updateSavedState(objectSessionId: String, savedState: String?) {}
        override fun isObjectSessionAvailable(objectSessionId: String) = objects.containsKey(objectSessionId)
        override fun removeObjectSession(objectSessionId: String) { objects.remove(objectSessionId) }
        override fun removeObjectSessionFromCache(objectSessionId: String) {}
        override fun addObjectToReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
        override fun removeObjectFromReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String) {}
        override fun removeReferrer(referenceInfo: ObjectReferrerInfo) {}
        override fun removeReferrer(referrerType: Int, referrerIds: List<String>) {}
        override fun removeUnReferencedObjects() {}
    }

    /**
     * Reports a signed-in user with the fixed token on both the blocking and the suspending path,
     * and leaves URLs unchanged, so requests go to the server address as built.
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

    @Before
    fun setUp() {
        server = MockWebServer()
        // Port 0 lets the system pick a free port, which the domain setting below then carries.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        // Plain http plus the host:port domain send the framework's requests to the local server.
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        ZOHOCreator.setIsAppMemoryNotCleared(true)
        ZCBaseUtil.setApplicationContext(RuntimeEnvironment.getApplication())
        // Supplies English texts for the generic error key and the no-network message key;
        // ListResourceBundle builds its lookup from these pairs.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        // Files the framework writes go under the per-test temporary folder.
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
        val sessions = Sessions()
        // One in-memory object serves as both the session store and the referrer store.
        ObjectSessionManagement.init(sessions, sessions)
        // the app shell registers its helpers at start; here each is a stand-in that does nothing
        ZCBaseDelegate.initialize(RuntimeEnvironment.getApplication())
        // Each helper interface is registered with a proxy that implements it and ModuleHelper;
        // the cast only fits setUIModuleHelper's signature.
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, doNothing(type, ModuleHelper::class.java) as ModuleHelper)
        }
    }

    /** A helper that does nothing; the helpers it hands out do nothing either. */
    private fun doNothing(vararg types: Class<*>): Any = Proxy.newProxyInstance(types[0].classLoader, types) { _, method, _ ->
        when (method.returnType) {
            // Primitive boolean, int, long and float results get false or zero, because a proxy
            // cannot return null for them. An interface result gets a fresh proxy of that
            // interface, so chained calls on a helper keep working; other results, including void,
            // are null.
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            java.lang.Float.TYPE -> 0f
            else -> if (method.returnType.isInterface) doNothing(method.returnType) else null
        }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Collects the text of every TextView under a view, depth first in child order, and gives an
     * empty list for other leaf views; the assertions rely on this order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun pagesOpenInPageActivityWithTheirOwnFragment() {
        val helper = PageModuleUIHelperImpl()
        // Both page types map to PageActivity, and a form gets null.
        assertEquals(PageActivity::class.java, helper.getIntentClass(ZCComponentType.PAGE))
        assertEquals(PageActivity::class.java, helper.getIntentClass(ZCComponentType.ZML_PAGE))
        assertEquals(null, helper.getIntentClass(ZCComponentType.FORM))

        // The fragment class follows the component type: PAGE gives the HTML fragment, ZML_PAGE
        // the ZML one.
        assertTrue(helper.getFragmentForSDK(app, ZCComponent(app, ZCComponentType.PAGE, "About", "About")) is HTMLPageFragment)
        assertTrue(helper.getFragmentForSDK(app, ZCComponent(app, ZCComponentType.ZML_PAGE, "Home", "Home")) is ZMLPageFragment)
    }

    @Test(expected = IllegalArgumentException::class)
    fun aComponentThatIsNoPageGetsNoPageFragment() {
        // A FORM component makes getFragmentForSDK throw IllegalArgumentException, which the
        // annotation expects.
        PageModuleUIHelperImpl().getFragmentForSDK(app, ZCComponent(app, ZCComponentType.FORM, "Leads", "Leads"))
    }

    @Test
    fun theZMLPageFragmentShowsThePageFromTheServer() {
        // MockWebServer serves queued responses in order whatever the path, so this ZML body
        // answers the page fetch.
        server.enqueue(MockResponse().setBody(
            "<zml><layout><row><column><text value=\"Welcome\" /></column></row>" +
                "<row><column><text value=\"Open leads: 4\" /></column></row></layout></zml>"))
        val page = ZCComponent(app, ZCComponentType.ZML_PAGE, "Home", "Home")
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(page)
        this.session = session
        // the app and page ids come with the app's menu, so no component lookup precedes the fetch
        app.applicationID = "100"
        page.componentID = "300"
        val fragment = ZMLPageFragment()
        fragment.arguments = Bundle().apply {
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its view exists before polling starts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // Polls for up to ten seconds: each round runs the main-looper tasks the background fetch
        // posted, then sleeps 20 ms. If time runs out, the assertions below report the failure.
        val end = System.currentTimeMillis() + 10_000
        while (!texts(fragment.requireView()).contains("Open leads: 4") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // takeRequest waits up to five seconds and returns null if nothing arrived, which the !!
        // turns into an exception; the path must carry the owner and app link names.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(request.path!!, request.path!!.contains("/jack/crm/"))
        // Only the view tagged ZML-Layout is read, so texts elsewhere in the fragment's view stay
        // out of the list.
        val shown = texts(fragment.requireView().findViewWithTag<View>("ZML-Layout"))
        assertEquals(listOf("Welcome", "Open leads: 4"), shown)
    }

    @Test
    fun aWindowTheHtmlPageOpensGetsNoAppBridge() {
        // The HTML page body sits in CDATA inside a dsp element.
        server.enqueue(MockResponse().setBody("<zml><dsp><![CDATA[<div>About us</div>]]></dsp></zml>"))
        val page = ZCComponent(app, ZCComponentType.PAGE, "About", "About")
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(page)
        this.session = session
        app.applicationID = "100"
        page.componentID = "301"
        val fragment = HTMLPageFragment()
        fragment.arguments = Bundle().apply {
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // a window opened by the page (window.open) loads any site as it is
        val popup = fragment.getWebViewForNewWindow()
        // The popup WebView must have no interface registered under the name ZCAndroid, so script
        // in the opened window sees no such object.
        assertNull(shadowOf(popup).getJavascriptInterface("ZCAndroid"))
    }

    @Test
    fun aComponentThePageScriptOpensWithoutPermissionShowsTheAlert() {
        server.enqueue(MockResponse().setBody("<zml><dsp><![CDATA[<div>About us</div>]]></dsp></zml>"))
        val page = ZCComponent(app, ZCComponentType.PAGE, "About", "About")
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(page)
        this.session = session
        app.applicationID = "100"
        page.componentID = "301"
        val fragment = HTMLPageFragment()
        fragment.arguments = Bundle().apply {
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // a button of the page opening a report that the user's menu (the component cache) does not hold
        val url = "http://127.0.0.1/jack/crm/#Report:Salaries"
        // Button 1 carries the report URL in its zcDivUrl attribute, and the URL map resolves that
        // URL to an EmbedComponentInfo for the Salaries report.
        fragment.viewModel.buttonElements.put(1, Element("div").attr("zcDivUrl", url))
        fragment.viewModel.componentsUrlMap[url] = EmbedComponentInfo(app, "Salaries", null, ZCComponentType.REPORT, null)
        // Every records DB call answers false, zero or null.
        ZOHOCreator.setRecordsDBHelper(doNothing(ZCRecordsDBHelper::class.java) as ZCRecordsDBHelper)
        // The static daggerAppComponent field is private; reflection opens it so it can be cleared
        // now and again in finally.
        val repositories = ZOHOCreator::class.java.getDeclaredField("daggerAppComponent").apply { isAccessible = true }
        repositories.set(null, null)  // built again on first use, with the empty cache above
        // finally unsets the DB helper and clears the component graph again, so later tests do not
        // build on this test's helper.
        try {
            var failure: Throwable? = null
            // the page script calls the bridge on the WebView's own thread
            val bridge = Thread { try { fragment.JavaScriptInterface(activity).loadComp(1) } catch (e: Throwable) { failure = e } }
            bridge.start()
            bridge.join()
            // Runs what the bridge posted to the main thread, where the alert is shown.
            shadowOf(Looper.getMainLooper()).idle()

            assertNull(failure)
            // The latest dialog must exist and be showing; a null dialog compares unequal to true
            // and fails the check.
            assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        } finally {
            ZOHOCreator.setRecordsDBHelper(null)
            repositories.set(null, null)
        }
    }

    @Test
    fun anEmbeddedPageAskingForThePermissionAgainWhenGrantedIsAnsweredToo() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The container wraps a new HTML page fragment in the host activity.
        val container = EmbedFragmentContainer(activity, HTMLPageFragment(), true)
        val answers = mutableListOf<String>()
        val again = object : AppPermissionRequestCallback {
            override fun onPermissionGranted() { answers.add("again granted") }
            override fun onPermissionRequestDenied() { answers.add("again denied") }
        }
        // storage (103) needs no grant on this Android version, so the grant is delivered at once
        container.interceptAppPermissionRequest(103, 211, object : AppPermissionRequestCallback {
            override fun onPermissionGranted() {
                answers.add("first granted")
                container.interceptAppPermissionRequest(103, 211, again)
            }
            override fun onPermissionRequestDenied() { answers.add("first denied") }
        })

        assertEquals(listOf("first granted", "again granted"), answers)
    }

    @Test
    fun aPageOpenedWithItsSessionIdAloneShowsThePage() {
        server.enqueue(MockResponse().setBody("<zml><layout><row><column><text value=\"Tasks due: 2\" /></column></row></layout></zml>"))
        val page = ZCComponent(app, ZCComponentType.ZML_PAGE, "Home", "Home")
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(page)
        this.session = session
        app.applicationID = "100"
        page.componentID = "300"
        val fragment = ZMLPageFragment()
        // Only the component session id is passed, so the fragment must find the component from
        // that session alone.
        fragment.arguments = Bundle().apply { putString("ZC_COMPONENT_SESSION_ID", session.objSessionId) }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val end = System.currentTimeMillis() + 10_000
        while (!texts(fragment.requireView()).contains("Tasks due: 2") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The component the fragment resolves equals the one the session was created with.
        assertEquals(page, fragment.getZCComponent())
        assertEquals(listOf("Tasks due: 2"), texts(fragment.requireView().findViewWithTag<View>("ZML-Layout")))
    }

    @Test
    fun pageActivityOpenedWithTheComponentSessionIdAloneShowsThePage() {
        server.enqueue(MockResponse().setBody("<zml><layout><row><column><text value=\"Visits today: 5\" /></column></row></layout></zml>"))
        val page = ZCComponent(app, ZCComponentType.ZML_PAGE, "Home", "Home")
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(page)
        this.session = session
        app.applicationID = "100"
        page.componentID = "300"
        // as ZCBaseUtil starts a component from outside an app screen: the component session id only
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), PageActivity::class.java)
            .putExtra("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        // setup() creates and resumes the activity with that intent.
        val activity = Robolectric.buildActivity(PageActivity::class.java, intent).setup().get()

        // The component is resolved from the session before the page text arrives.
        assertEquals(page, activity.getZCComponent())
        val end = System.currentTimeMillis() + 10_000
        while (!texts(activity.window.decorView).contains("Visits today: 5") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The decor view holds both the component's display name Home and the page text.
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Home", "Visits today: 5")))
    }
}
