/*
 * Drives a FormFragment against a local MockWebServer that serves one form definition, then checks
 * how its fields behave on the new theme. openForm points the SDK at the server over plain http
 * with a fixed token, fills process-wide state, queues a form JSON built around the given fields
 * plus a submit button, and adds the fragment to HostActivity, whose context carries the theme of
 * the shared app. It waits until the single field row is laid out and takes the recorded form
 * request off the server's queue. One test taps submit with a required text field empty and checks
 * that no request follows and the alert shows; the other types into a decimal field.
 */
package com.zoho.creator.ui.form.field.layout

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.businessusecase.ApplicationDashboardUtil
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.view.ZCButtonLayout
import com.zoho.creator.ui.report.calendarreport.InMemoryObjectSessions
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * The form screen of an app on the new theme lays out a text field with its new-theme layout, and
 * a submit with the required field empty is refused and flagged on that layout.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.form.field.layout"])
class NewThemeFormScreenTest {

    /** The form's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /**
     * The temporary folder becomes the user's private directory and is removed after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Started in openForm and shut down in tearDown.
     */
    private val server = MockWebServer()

    /** A screen of the app, in a context carrying the app's (new) theme. */
    class HostActivity : AppCompatActivity() {
        // The base context is wrapped with a theme built from the companion's app, so app must be
        // assigned before the activity is built.
        override fun attachBaseContext(newBase: Context) {
            super.attachBaseContext(ZCThemeContextWrapper.wrapContext(newBase, ZCAndroidTheme(newBase, app), androidx.appcompat.R.style.Theme_AppCompat_Light))
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // An AppCompat theme is set before super.onCreate, which AppCompatActivity requires.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    companion object {
        /**
         * Shared between the test and HostActivity, which reads it while attaching its context;
         * reading it before openForm assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var app: ZCApplication
    }

    /**
     * Reports a signed-in user with a fixed token, leaves URLs unchanged and never asks for more
     * scopes.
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

    @After
    fun tearDown() {
        // Releases the server's port after each test.
        server.shutdown()
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 20 ms between checks so work
     * posted after the network reply can run; the condition is checked once more at the end,
     * failing with timed out if it is still false.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    /** The form screen of an app section on the new theme, once the form of the given fields is laid out. */
    private fun openForm(fields: String): FormFragment {
        // Port 0 lets the system pick a free port; server.port is read only after start.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val context = RuntimeEnvironment.getApplication()
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.initialize(context)
        // Plain http, as the mock server is started without TLS.
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(TokenProvider())
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        val sessions = InMemoryObjectSessions()
        ObjectSessionManagement.init(sessions, sessions)
        // the font-icon font is not among the program's assets; icons are drawn with the default font
        TypefaceManager::class.java.getDeclaredField("fontIconTypeface").apply { isAccessible = true }
            .set(TypefaceManager.getInstance(), Typeface.DEFAULT)
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("Dev_EnableNewTheme", true).commit()
        app = ZCApplication("jack", "CRM", "crm", false, null)
        app.sectionListLayoutType = 3
        app.themeColor = 11
        app.themeConfig = ZCAppThemeConfig(ZCAppUiModeConfig(ZCAppTheme(Color.BLUE, Color.WHITE), ZCAppTheme(Color.BLACK, Color.WHITE), ThemeOptions.NONE), null)
        ApplicationDashboardUtil.enableNewThemeIfRequired(app)

        // The fields JSON is inserted as given; the response is queued before the fragment loads
        // so the form request receives it.
        server.enqueue(MockResponse().setBody("""
            {"code":3000,"form":{"link_name":"Add_Lead","display_name":"Add Lead","id":"11","fields":$fields,
             "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}
        """.trimIndent()))
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead"))
        this.session = session
        val fragment = FormFragment()
        fragment.arguments = Bundle().apply {
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, starting its load before the wait.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // One field is served, so one child row means the form is laid out.
        waitFor { fragment.fieldsLinearLayout.childCount == 1 }
        // Removes the form request from the server's record, so a later takeRequest sees only
        // requests made after this point.
        server.takeRequest(10, TimeUnit.SECONDS)
        return fragment
    }

    @Test
    fun aTextFieldShowsItsNewThemeLayoutAndAnEmptyRequiredValueIsRefused() {
        val fragment = openForm("""[{"link_name":"Name","display_name":"Name","type":1,"mandatory":true,"max_char":50}]""")

        // Each field row is tagged with its link name.
        val nameLayout = fragment.fieldsLinearLayout.findViewWithTag<ViewGroup>("Name")
        assertTrue(nameLayout.getChildAt(0) is TextFieldLayout)

        // The first child of the buttons layout is the submit button's layout.
        val submit = (fragment.getFragmentView()!!.findViewById<ViewGroup>(R.id.formButtonsLayout).getChildAt(0) as ZCButtonLayout).button!!
        val time = SystemClock.uptimeMillis()
        // Down and up at the same point and time make a tap; the click fires on ACTION_UP and is
        // posted, so the looper is idled next.
        submit.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        submit.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()

        // Null after 300 ms means the submit sent nothing to the server.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
        assertEquals(View.VISIBLE, nameLayout.getChildAt(0).findViewById<View>(R.id.mandatoryAlertView).visibility)
    }

    @Test
    fun aDecimalFieldKeepsTheDecimalsItsLengthAllows() {
        // A decimal field with max_char 10 and decimal_length 2.
        val fragment = openForm("""[{"link_name":"Price","display_name":"Price","type":5,"max_char":10,"decimal_length":2}]""")
        val price = fragment.fieldsLinearLayout.findViewWithTag<ViewGroup>("Price").findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
        "18.257".forEach { price.append(it.toString()) }
        assertEquals("18.25", price.text.toString())
    }
}
