/*
 * Robolectric tests that drive form fragments against a local MockWebServer and check what the
 * server receives and what the callbacks are told. setUp points the SDK at the server and installs
 * a fixed-token auth helper, resource strings, a temporary private directory and an in-memory
 * object session store. It must run before any fragment is built, since the fragments read that
 * configuration. Each UI test builds a fragment, attaches it to a themed host activity and pumps
 * the main looper until fields appear. It then types into a field, taps submit and checks the
 * request and the callback. The last test uses FormStateSession directly against the form
 * database.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.a.staterestoration.ZStateRestorationModuleInitializer
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.SubmitHandler
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.recordValue.FieldValueType
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformFieldValueStateInfo
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformRecordStateInfo
import com.zoho.creator.framework.model.connection.OAuthConnectionAuthorizationTask
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionFormDataHolder
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.ConnectionParser
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.connection.ConnectionFormClientHelper
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.session.helper.ObjectSessionDbHelper
import com.zoho.creator.ui.base.session.helper.ObjectSessionReferrerDbHelper
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.localstorage.FormDataBase
import com.zoho.creator.ui.form.staterestoration.model.FormStateSession
import com.zoho.creator.ui.form.view.ZCButtonLayout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
 * What the form module hands out besides its own screen: a form embedded in another screen, a
 * connection's authorization form, and the saved subform rows of the form state store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FormModuleJobsTest {

    /** The embedded form's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /**
     * A fresh folder for each test serves as both the user private directory and FILES_DIR_PATH,
     * so files written by the module are removed after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Assigned in setUp, so each test gets its own server and port; tearDown shuts it down.
     */
    private lateinit var server: MockWebServer

    class HostActivity : AppCompatActivity() {
        override fun attachBaseContext(newBase: Context) {
            // The base context is wrapped in a ZCThemeContextWrapper carrying a ZCAndroidTheme
            // built with no application, so views inflated from this activity see that theme.
            super.attachBaseContext(ZCThemeContextWrapper.wrapContext(newBase, ZCAndroidTheme(newBase, null as ZCApplication?), androidx.appcompat.R.style.Theme_AppCompat_Light))
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // The AppCompat theme is set before super.onCreate so it is already in effect when
            // AppCompat sets up the activity.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    private class Sessions : ObjectSessionDbHelper, ObjectSessionReferrerDbHelper {
        val objects = LinkedHashMap<String, ObjectSessionModel>()
        override fun storeObjectSession(info: NewObjectSessionInfo): String {
            val id = "OBJ" + java.util.UUID.randomUUID()  // unique in the JVM: the session cache outlives a test
            // The parent id and the three data values are kept exactly as given, and
            // getObjectSession returns the same model object.
            objects[id] = ObjectSessionModel(id, info.parentObjectSessionId, info.objData, info.initialData, info.savedData)
            return id
        }
        override fun getObjectSession(objectSessionId: String) = objects[objectSessionId]
        /**
         * Returns null for an unknown id, as does getObjectSession.
         */
        override fun getParentObjectIdForObjectSession(objectSessionId: String) = objects[objectSessionId]?.parentObjSessionId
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
     * Always reports a signed-in user with the same fixed token and never asks for more scopes.
     * URLs pass through unchanged, so requests keep the mock server's host.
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
        // Port 0 lets the OS pick a free port; the creator domain below is built from server.port
        // so SDK URLs reach this server.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        // Plain HTTP, because the mock server is started without TLS.
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        // Only these three keys exist; a lookup of any other key on a ListResourceBundle throws
        // MissingResourceException.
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
        // The one instance serves as both the object store and the referrer helper.
        ObjectSessionManagement.init(sessions, sessions)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Polls for up to 10 seconds. Each round runs the pending main-looper tasks, then sleeps 20 ms
     * so background network work can finish. The final assert checks the condition once more, so a
     * condition met on the last round still passes.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    private fun tap(view: View) {
        val time = SystemClock.uptimeMillis()
        // Android's View handles the UP by posting its click to the main looper, so after a tap
        // the caller must idle the looper or use waitFor before the click takes effect.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    private fun show(fragment: Fragment) {
        // setup() takes a new activity through create, start and resume; commitNow then adds the
        // fragment synchronously, so its view exists when show returns.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun submitButton(fragment: FormFragment): ZCButtonLayout {
        // Takes the first child of the buttons layout as the submit button; this throws if the
        // fragment view is not yet created.
        return (fragment.getFragmentView()!!.findViewById<ViewGroup>(R.id.formButtonsLayout)).getChildAt(0) as ZCButtonLayout
    }

    private fun type(fragment: FormFragment, field: String, text: String) {
        // A field's row is found by its link name used as a view tag, then its edit text is
        // filled.
        fragment.fieldsLinearLayout.findViewWithTag<View>(field).findViewById<ZCCustomEditText>(R.id.fieldValueEditText).setText(text)
    }

    @Test
    fun anEmbeddedFormLoadsItsFormAndHandsASubmitToTheSubmitHandler() {
        // Meta reply with one mandatory field and one button, which is why the layout later holds
        // exactly one child.
        server.enqueue(MockResponse().setBody("""
            {"code":3000,"form":{"link_name":"Add_Lead","display_name":"Add Lead","id":"11",
             "fields":[{"link_name":"Name","display_name":"Name","type":1,"mandatory":true,"max_char":50}],
             "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}
        """.trimIndent()))
        // The values "jack" and "crm" given here reappear in the request paths checked below.
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val fragment = FormFragment.getFormFragmentToEmbedForm(ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead"), null, null, null) as FormFragment
        // The component is looked up through the session id the factory put in the fragment's
        // arguments.
        session = ZCAppSessionManagement.NO_REFERRER.getComponent(fragment.requireArguments().getString("ZC_COMPONENT_SESSION_ID")!!)
        var submitted: ZCActionResult? = null
        // The handler is set before show, so it is in place before any submit can happen.
        fragment.setSubmitHandler(object : SubmitHandler {
            override fun onSuccess(submitResult: ZCActionResult) {
                submitted = submitResult
            }
        })
        show(fragment)

        // One child per field: a count of 1 means the meta reply has been parsed and laid out.
        waitFor { fragment.fieldsLinearLayout.childCount == 1 }
        // The first request the server sees is the meta fetch for this form.
        assertTrue(server.takeRequest(10, TimeUnit.SECONDS)!!.path!!.startsWith("/api/v2/jack/crm/form/Add_Lead/meta"))
        assertFalse(fragment.isIndividualFormFlow)

        type(fragment, "Name", "Ann")
        // Enqueued before the tap so the submit's request receives this reply.
        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}"""))
        tap(submitButton(fragment).button!!)
        // The typed value travels under the "data" object, keyed by the field link name.
        assertEquals("Ann", JSONObject(server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8()).getJSONObject("data").getString("Name"))
        // The result reaches the handler asynchronously, so the test waits for it.
        waitFor { submitted != null }
        assertFalse(submitted!!.isError)
    }

    private class Host : ConnectionFormClientHelper {
        /**
         * Set only by onAuthorizationSuccess; oAuthTask keeps whatever task the fragment hands
         * over.
         */
        var authorized = false
        var oAuthTask: OAuthConnectionAuthorizationTask? = null
        override fun onUpdateAuthNameSuccess(message: String) {}
        override fun onAuthorizationSuccess() { authorized = true }
        override fun handleOAuthAuthorizationTask(authorizationTask: OAuthConnectionAuthorizationTask) { oAuthTask = authorizationTask }
    }

    private fun connectionForm(app: ZCApplication, host: Host): ConnectionFormFragment {
        // Builds the connection's form from an auth-param reply: one mandatory field, api_key.
        val form = ConnectionParser.parseServiceAuthParamsResponseForConnection("""
            {"code":3000,"authparam":[{"link_name":"api_key","display_name":"API Key","type":1,"mandatory":true}]}
        """.trimIndent(), app)
        val connection = ZCConnection("mail_conn", ZCConnection.ConnectionType.TYPE_USER, false)
        return ConnectionFormFragment.getInstance(connection, app, ZCConnectionFormDataHolder(form, false), host)
    }

    @Test
    fun theConnectionFormSendsTheAuthParamsAndTellsTheHost() {
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val host = Host()
        val fragment = connectionForm(app, host)
        show(fragment)
        waitFor { fragment.fieldsLinearLayout.childCount == 1 }

        // the required key is asked for before anything is sent
        tap(submitButton(fragment).button!!)
        // Idling runs the posted click, and with it the mandatory-field check.
        shadowOf(Looper.getMainLooper()).idle()
        // A null result after 300 ms means the empty submit sent nothing.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))

        type(fragment, "api_key", "k-123")
        // A plain success reply, with no tasks, which leads to onAuthorizationSuccess.
        server.enqueue(MockResponse().setBody("""{"code":3000}"""))
        tap(submitButton(fragment).button!!)
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        // The actual path is the assert message, so a mismatch shows what was requested.
        assertTrue(request.path!!, request.path!!.startsWith("/api/v2.1/jack/crm/connection/mail_conn/authorisation"))
        // The key is sent inside the "authparam" object, under the field link name.
        assertEquals("k-123", JSONObject(request.body.readUtf8()).getJSONObject("authparam").getString("api_key"))
        waitFor { host.authorized }
    }

    @Test
    fun aServiceThatNeedsASignInHandsItsTaskToTheHost() {
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val host = Host()
        val fragment = connectionForm(app, host)
        show(fragment)
        waitFor { fragment.fieldsLinearLayout.childCount == 1 }
        type(fragment, "api_key", "k-123")
        // The reply carries an open_url task; the fragment passes it to
        // handleOAuthAuthorizationTask.
        server.enqueue(MockResponse().setBody("""{"code":3000,"tasks":[{"task":"open_url","auth_id":"9","url":"https://accounts.example/oauth"}]}"""))
        tap(submitButton(fragment).button!!)
        waitFor { host.oAuthTask != null }
        assertEquals("https://accounts.example/oauth", host.oAuthTask!!.url)
        // Authorization is not reported while the sign-in task is still with the host.
        assertFalse(host.authorized)
    }

    @Test
    fun savedSubformRowsComeBackInOrderWithTheirFieldStates() {
        // the app's start attaches the state-restoration store before the form module opens its database
        ZStateRestorationModuleInitializer().initialize(ApplicationProvider.getApplicationContext())
        // A session with id S1, which the saved rows below reference, backed by the form database
        // singleton.
        val session = FormStateSession("S1", FormDataBase.getInstance(ApplicationProvider.getApplicationContext()))
        session.saveSFRecordStateInfo(SubformRecordStateInfo("R1", "S1", "Items", 1))
        // R1 is saved first with 1 and R2 second with 0; the expected order R2, R1 shows rows come
        // back ordered by that number, not by insertion.
        session.saveSFRecordStateInfo(SubformRecordStateInfo("R2", "S1", "Items", 0))
        // The last argument ties this field state to row R1.
        session.saveSFFieldValueStateInfo(SubformFieldValueStateInfo("R1_Qty", "Qty", FieldValueType.TEXT, true, false, -1L, "R1"))

        assertEquals(listOf("R2", "R1"), session.getSFRecordStateInfo("Items").map { it.recordId })
        // Returns the row together with its field states; the !! relies on R1 existing.
        val row = session.getSFRecordWithFieldValueStateInfo("R1")!!
        assertEquals("Items", row.recordStateInfo.baseSubFieldLinkName)
        val cell = row.subformFieldValueStateInfoList.single()
        assertEquals("Qty", cell.fieldLinkName)
        assertTrue(cell.isHidden)

        // Deleting R1 drops it from the subform list and makes the joined lookup return null,
        // while R2 stays.
        session.deleteSFRecordStateInfo("R1")
        assertEquals(listOf("R2"), session.getSFRecordStateInfo("Items").map { it.recordId })
        assertNull(session.getSFRecordWithFieldValueStateInfo("R1"))
    }
}
