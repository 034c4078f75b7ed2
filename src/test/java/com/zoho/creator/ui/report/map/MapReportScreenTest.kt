/*
 * Builds the map report fragment from MapReportInterfaceImpl inside a themed host activity and
 * checks what it shows. Google Play availability is answered by the PlayServices shadow, whose
 * result a test can set. openMapReport does the shared work: it creates the session, passes its
 * ids to the fragment, attaches the fragment and idles the main looper. setUp resets the shadow's
 * result to SUCCESS before each test because the value lives in a companion object. The second
 * test sets SERVICE_MISSING before opening the screen.
 */
package com.zoho.creator.ui.report.map

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.SupportMapFragment
import com.sothree.slidinguppanel.SlidingUpPanelLayout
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
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.report.calendarreport.InMemoryObjectSessions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import java.util.ListResourceBundle

/**
 * The map report screen the module hands out (MapReportInterfaceImpl). Robolectric has no Google
 * Play services, so the map itself never reports ready: what runs is the screen around it (the
 * sliding records panel, the location search box and the map-type options) and the checks made
 * before it is built.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35],
    instrumentedPackages = ["com.zoho.creator.ui.report.map", "com.google.android.gms.common"],
    shadows = [MapReportScreenTest.PlayServices::class])
/**
 * The gms common package is instrumented so Robolectric can apply the PlayServices shadow to
 * GoogleApiAvailability. The map package is instrumented too.
 */
class MapReportScreenTest {

    /** The map's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /** Google Play services as the device reports them (absent under Robolectric). */
    @Implements(GoogleApiAvailability::class)
    class PlayServices {
        /**
         * One value shared by every shadow instance and every test until setUp resets it.
         */
        companion object { var result = ConnectionResult.SUCCESS }

        /**
         * Returns the configured result whatever context is passed.
         */
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = result
    }

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Wraps the base context in the framework's theme wrapper over the AppCompat Light style, with
     * no application passed to the theme. newBase!! expects a non-null context from the system.
     */
    class HostActivity : ZCBaseActivity() {
        override fun attachBaseContext(newBase: Context?) {
            super.attachBaseContext(ZCThemeContextWrapper.wrapContext(newBase!!, ZCAndroidTheme(newBase, null as ZCApplication?), androidx.appcompat.R.style.Theme_AppCompat_Light))
        }
    }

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
        // Resets the companion value so a previous test's SERVICE_MISSING does not carry over.
        PlayServices.result = ConnectionResult.SUCCESS
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.setOAuthHelper(TokenProvider())
        ZOHOCreator.setResourceString(object : ListResourceBundle() {
            override fun getContents() = arrayOf(arrayOf<Any>("an_error_has_occured", "An error has occurred"))
        })
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOCreator.setProperty("FILES_DIR_PATH", folder.root.path)
        ZOHOCreator.isAppMemoryNotCleared = true
        val sessions = InMemoryObjectSessions()
        ObjectSessionManagement.init(sessions, sessions)
        // Called directly after init, on the freshly set in-memory sessions.
        ObjectSessionManagement.performActionsAfterStateReInit()
        ZCBaseDelegate.initialize(RuntimeEnvironment.getApplication())
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            // Unlike a helper that nests proxies, this one returns null for interface return types
            // as well as for other objects. It returns false, 0, 0L or 0f for those primitives.
            val standIn = Proxy.newProxyInstance(type.classLoader, arrayOf(type, ModuleHelper::class.java)) { _, method, _ ->
                when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    java.lang.Float.TYPE -> 0f
                    else -> null
                }
            }
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, standIn as ModuleHelper)
        }
        // a device with location hardware
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.setSystemFeature(PackageManager.FEATURE_LOCATION, true)
        packageManager.setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
    }

    private fun openMapReport(): MapReportFragment {
        val app = ZCApplication("jack", "Field", "field", false, null)
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(ZCComponent(app, ZCComponentType.MAP, "Sites", "Sites"))
        this.session = session
        // The MAP type and the application context are passed in, and the result is cast to
        // MapReportFragment.
        val fragment = MapReportInterfaceImpl().getFragment(ZCComponentType.MAP, RuntimeEnvironment.getApplication()) as MapReportFragment
        fragment.arguments = Bundle().apply {
            putString("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            putString("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Runs work posted to the main looper after commitNow before the test reads the view.
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun theScreenHoldsTheMapWithTheRecordsPanelSearchAndMapTypes() {
        val fragment = openMapReport()
        val view = fragment.requireView()

        // the Google map is asked for inside the map container, under the sliding records panel
        val mapContainer = view.findViewById<LinearLayout>(R.id.mapViewContainer)
        // One child in the container, into which the map fragment was placed.
        assertEquals(1, mapContainer.childCount)
        assertTrue(fragment.childFragmentManager.findFragmentById(R.id.mapView) is SupportMapFragment)
        val panel = view.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        // In SlidingUpPanelLayout the second child is the sliding panel, so index 1 places
        // slideupLayout as the records panel over the map.
        assertTrue(panel.indexOfChild(view.findViewById(R.id.slideupLayout)) == 1)
        assertNotNull(view.findViewById<View>(R.id.listview_slideupLayout))

        // the search box and the three map types (basic, satellite, terrain) stand ready
        assertNotNull(view.findViewById<com.zoho.creator.ui.base.ZCCustomEditText>(R.id.location_text))
        val options = view.findViewById<MotionLayout>(R.id.maptype_options_layout)
            .findViewById<LinearLayout>(R.id.maptype_options_container)
        // The options must appear in this order: basic, satellite, then terrain.
        assertEquals(listOf(R.id.maptype_option_basicview, R.id.maptype_option_satelliteview, R.id.maptype_option_terrainview),
            (0 until options.childCount).map { options.getChildAt(it).id })
    }

    @Test
    fun withoutPlayServicesTheScreenSaysTheMapCannotLoad() {
        // Set before the screen opens, so the Play services check made before the screen is built
        // sees the missing service.
        PlayServices.result = ConnectionResult.SERVICE_MISSING
        val fragment = openMapReport()

        // No view is created when the check fails.
        assertNull(fragment.view)
        // The latest dialog is expected to be an AppCompat AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // If the message view is missing, ?.text.toString() yields "null", which fails the
        // equality below.
        val message = dialog.findViewById<TextView>(android.R.id.message)?.text.toString()
        assertEquals(fragment.getString(R.string.mapview_message_unabletoload), message)
    }
}
