/*
 * Checks the phone-number field of a new-theme form served by a local MockWebServer. The single
 * test points the SDK at the server with a fixed token, registers do-nothing proxies for the UI
 * helpers through doNothing, fills the session store, font and new-theme state, and queues a form
 * with one phone field and a submit button. The form is added to HostActivity, a ZCBaseActivity
 * carrying the app's theme. Once its row is laid out, the test checks the dial code, then sets two
 * numbers, running the country-picked callback after each, and checks whether the alert is shown.
 */
package com.zoho.creator.ui.form.field.layout

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.report.calendarreport.InMemoryObjectSessions
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.lang.reflect.Proxy
import java.net.InetAddress

/**
 * A phone-number field of a new-theme form shows its country's dial code, flags a number that is
 * not valid for the chosen country when a country is picked, and clears the flag for a valid one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.form.field.layout"])
class PhoneNumberFieldTest {

    /** The form's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /**
     * The temporary folder becomes the user's private directory and is removed after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Started inside the test and shut down in tearDown.
     */
    private val server = MockWebServer()

    /** The form runs in a Creator activity (the phone field asks it for permissions), in a context carrying the app's (new) theme. */
    class HostActivity : ZCBaseActivity() {
        override fun attachBaseContext(newBase: Context?) {
            // newBase is asserted non-null for wrapContext; the theme is built from the
            // companion's app, so app must be set before the activity is built.
            super.attachBaseContext(ZCThemeContextWrapper.wrapContext(newBase!!, ZCAndroidTheme(newBase, app), androidx.appcompat.R.style.Theme_AppCompat_Light))
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // An AppCompat theme is set before super.onCreate, which the AppCompat base requires.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
            // After super.onCreate, the activity is also given the app through setZCAndroidTheme.
            setZCAndroidTheme(app)
        }
    }

    companion object {
        /**
         * Shared between the test and HostActivity, which reads it while attaching its context;
         * reading it before the test assigns it throws UninitializedPropertyAccessException.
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

    /** A helper that does nothing; the helpers it hands out do nothing either. */
    private fun doNothing(vararg types: Class<*>): Any = Proxy.newProxyInstance(types[0].classLoader, types) { _, method, _ ->
        when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            java.lang.Float.TYPE -> 0f
            else -> if (method.returnType.isInterface) doNothing(method.returnType) else null
        }
    }

    @After
    fun tearDown() {
        // Releases the server's port after the test.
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

    @Test
    fun aNumberNotValidForTheChosenCountryIsFlagged() {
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
        // The store is created here, but init is called only after the helpers are registered.
        val sessions = InMemoryObjectSessions()
        // the app shell registers its helpers at start; here each is a stand-in that does nothing
        ZCBaseDelegate.initialize(context)
        // Each helper type is registered with a proxy that implements both it and ModuleHelper, so
        // the cast succeeds.
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            // The cast to Class<ModuleHelper> matches the setter's signature and is unchecked at
            // run time because of erasure.
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, doNothing(type, ModuleHelper::class.java) as ModuleHelper)
        }
        // One store serves both parameters of init, before the session below is created.
        ObjectSessionManagement.init(sessions, sessions)
        // Reflection replaces the private fontIconTypeface of the TypefaceManager instance with
        // Typeface.DEFAULT, so icons draw without the font-icon asset.
        TypefaceManager::class.java.getDeclaredField("fontIconTypeface").apply { isAccessible = true }
            .set(TypefaceManager.getInstance(), Typeface.DEFAULT)
        // commit writes the preference synchronously, so the flag is stored before the new-theme
        // check and the activity below.
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("Dev_EnableNewTheme", true).commit()
        app = ZCApplication("jack", "CRM", "crm", false, null)
        app.sectionListLayoutType = 3
        app.themeColor = 11
        app.themeConfig = ZCAppThemeConfig(ZCAppUiModeConfig(ZCAppTheme(Color.BLUE, Color.WHITE), ZCAppTheme(Color.BLACK, Color.WHITE), ThemeOptions.NONE), null)
        ApplicationDashboardUtil.enableNewThemeIfRequired(app)

        // Queued before the fragment loads so the form request receives it; the form has one phone
        // field.
        server.enqueue(MockResponse().setBody("""
            {"code":3000,"form":{"link_name":"Add_Lead","display_name":"Add Lead","id":"11",
             "fields":[{"link_name":"Phone","display_name":"Phone","type":8}],
             "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}
        """.trimIndent()))
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead"))
        // Stored in the field so the session stays strongly reachable for the whole test.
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

        // The phone layout is the first child of the row tagged Phone.
        val phoneLayout = fragment.fieldsLinearLayout.findViewWithTag<ViewGroup>("Phone").getChildAt(0)
        assertTrue(phoneLayout is PhoneNumberFieldLayout)
        // The smart cast lets dialCodeSelectedCallBack be called on the layout.
        phoneLayout as PhoneNumberFieldLayout
        // the device's country (the test locale's US) gives the dial code
        assertEquals("+1", phoneLayout.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextDialCode).text.toString())
        // The number box and the alert view are looked up inside the phone layout.
        val numberBox = phoneLayout.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPhoneNumber)
        val alert = phoneLayout.findViewById<View>(R.id.mandatoryAlertView)

        // A five-digit number is set and the callback a country pick would trigger is run; idling
        // lets posted work update the alert, which must then be visible.
        numberBox.setText("12345")
        phoneLayout.dialCodeSelectedCallBack()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, alert.visibility)

        // With a ten-digit number and the same callback, the alert must be gone.
        numberBox.setText("2015550123")
        phoneLayout.dialCodeSelectedCallBack()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, alert.visibility)
    }
}
