/*
 * Starts a local MockWebServer, points ZOHOCreator's global configuration at it, then hosts a real
 * FormFragment in an activity so a FormViewModel can be taken from the fragment's
 * ViewModelProvider. Each request is answered by the next enqueued response, so the order of
 * enqueue calls must follow the order in which the code fetches. TokenProvider records the scopes
 * it is asked for, which lets the CRM test see the scope request without any sign-in. waitFor
 * pumps the main looper while background work finishes.
 */
package com.zoho.creator.ui.form.model

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.TextFieldValue
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.FormScreenTest
import com.zoho.creator.ui.report.calendarreport.InMemoryObjectSessions
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.ListResourceBundle
import java.util.concurrent.TimeUnit

/**
 * The form's view model: it loads the component's form from the stand-in Creator server (state 100),
 * asks for the CRM scope when the form has a CRM field, and submits the record through the clicked
 * button (state 101).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.form.model"])
class FormViewModelTest {

    /** The form's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /**
     * A fresh folder per test serves as both the user's private directory and the files path set
     * in setUp.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: MockWebServer
    /**
     * Stays null until enhanceToken is called; the CRM test waits for it to become non-null.
     */
    private var scopesAsked: String? = null
    /**
     * Returned by isEnhanceTokenNeeded. Only the CRM test switches it on, so the first test never
     * asks for scopes.
     */
    private var enhanceNeeded = false

    /**
     * An inner class, so its calls write scopesAsked and read enhanceNeeded on this test instance.
     */
    private inner class TokenProvider : ZCOauthHelper {
        override fun getInitialScopes(context: Context) = ""
        override fun getUserData(): Any? = null
        override fun getAccessTokenSync() = "test-token"
        override suspend fun getAccessToken() = "test-token"
        override fun isUserSignedIn() = true
        override fun getTransformedUrl(url: String) = url
        override fun checkAndLogout() = false
        override fun isEnhanceTokenNeeded(newScopes: String) = enhanceNeeded
        override fun enhanceToken(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper, newScopes: String) { scopesAsked = newScopes }
        override fun enhanceTokenWithOnDemandScope(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper) {}
    }

    @Before
    fun setUp() {
        server = MockWebServer()
        // Port 0 lets the system pick a free port, which is read back from server.port below.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        // Together with the prefix, the default domain sends the SDK's requests to the local
        // server over plain HTTP.
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        // Supplies a few message strings by key; ResourceBundle.getString throws
        // MissingResourceException for any key not listed here.
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(
                arrayOf<Any>("an_error_has_occured", "An error has occurred"),
                arrayOf<Any>("error_unable_to_get", "Unable to get "),
                arrayOf<Any>("no_network_connection_msg", "No network connection")
            )
        })
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
        // A single InMemoryObjectSessions object is passed as both arguments of init.
        val sessions = InMemoryObjectSessions()
        ObjectSessionManagement.init(sessions, sessions)
    }

    @After
    fun tearDown() {
        // Shutting down releases the port, and any responses still enqueued are dropped.
        server.shutdown()
    }

    /**
     * Polls for up to 10 seconds. Each round idles the main looper so posted LiveData updates and
     * callbacks run, then sleeps 20 ms so background threads can progress. The final assert fails
     * with "timed out" if the condition never held.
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
     * Form meta JSON with one field of the given type and one button of type 62; meta(1) yields
     * the text field that the submit test fills.
     */
    private fun meta(fieldType: Int) = """
        {"code":3000,"form":{"link_name":"Add_Lead","display_name":"Add Lead","id":"11",
         "fields":[{"link_name":"Name","display_name":"Name","type":$fieldType}],
         "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}
    """.trimIndent()

    /** A form screen on its component, and the form view model of that screen. */
    private fun formScreen(): Pair<FormFragment, FormViewModel> {
        // These link names make up the path checked later, /api/v2/jack/crm/form/Add_Lead/meta.
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead"))
        this.session = session
        val fragment = FormFragment()
        // The fragment finds its app and component session through these two IDs.
        fragment.arguments = Bundle().apply {
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        }
        // Enqueued before the activity is built, because attaching the fragment makes it fetch its
        // form right away.
        server.enqueue(MockResponse().setBody(meta(1)))  // the screen's own load
        val activity = Robolectric.buildActivity(FormScreenTest.HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // One child in the fields layout means the screen has rendered its one-field form, so its
        // request is complete.
        waitFor { fragment.fieldsLinearLayout.childCount == 1 }
        // Removes the screen's own request from the server's record, so later takeRequest calls
        // see only the view model's requests.
        server.takeRequest(10, TimeUnit.SECONDS)
        // Taken with the fragment as owner, so the instance lives in the fragment's
        // ViewModelStore.
        val model = ViewModelProvider(fragment)[FormViewModel::class.java]
        // initialize and zcComponent are set by hand before any startCoroutineTask call.
        model.initialize(ZCAppSessionManagement.NO_REFERRER)
        model.zcComponent = session.storedObj
        return fragment to model
    }

    @Test
    fun theViewModelLoadsTheFormAndSubmitsTheRecord() {
        val (fragment, model) = formScreen()
        val events = ArrayList<Boolean>()
        // observeForever needs no lifecycle owner, so each emitted value is appended as it arrives
        // and the list's size counts the events.
        model.loadFormActionEvent.observeForever { events.add(it) }

        server.enqueue(MockResponse().setBody(meta(1)))
        // Set before each startCoroutineTask call, because that call acts on the current state.
        model.state = 100
        model.startCoroutineTask(fragment)
        waitFor { events.size == 1 }
        assertTrue(server.takeRequest(10, TimeUnit.SECONDS)!!.path!!.startsWith("/api/v2/jack/crm/form/Add_Lead/meta"))
        assertEquals(true, events[0])
        val form = model.loadedForm!!
        assertEquals("Name", form.getFields().single().fieldName)
        // No scopes are asked for a form without a CRM field.
        assertEquals(null, scopesAsked)

        (form.getFields().single().recordValueNew as TextRecordValue).value = TextFieldValue("Ann")
        model.zcButton = form.getButtons().single()
        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}"""))
        ZCBaseUtil.setLoaderText("Submitting...")  // as the submit button does
        model.state = 101
        model.startCoroutineTask(fragment)
        // Taken before waiting on the event, since takeRequest itself blocks for up to 10 seconds
        // until the POST arrives.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        assertEquals("Ann", JSONObject(request.body.readUtf8()).getJSONObject("data").getString("Name"))
        // The second event follows the submit, the first having come from the load.
        waitFor { events.size == 2 }
        assertFalse(model.response!!.isError)
    }

    @Test
    fun aFormWithACrmFieldAsksForTheCrmScopeBeforeItIsShown() {
        val (fragment, model) = formScreen()
        val events = ArrayList<Boolean>()
        model.loadFormActionEvent.observeForever { events.add(it) }
        // Switched on only after the screen's own load, so only the view model's load can ask for
        // scopes.
        enhanceNeeded = true

        server.enqueue(MockResponse().setBody(meta(39)))  // 39: a CRM (external) field
        model.state = 100
        model.startCoroutineTask(fragment)
        // Waits on scopesAsked rather than on events, because TokenProvider never answers the
        // scope request.
        waitFor { scopesAsked != null }
        assertTrue(model.loadedForm!!.hasCrmField)
        assertEquals("ZohoCRM.modules.READ,ZohoCRM.users.READ", scopesAsked)
        // the screen is told only once the scope is granted or refused
        assertTrue(events.isEmpty())
    }
}
