/*
 * Checks the SDK's setup and consent behaviour. Apptics.init, started through AppticsTestServer,
 * stores the data-centre base URL under base_dc and registers the modules. A second init after
 * base_dc was changed clears the current user. The tracking state maps to crash and usage flags
 * through AppticsSettings and through the settings activity's switches. The reset-on-switch flag
 * is on during each test and turned off in tearDown, and the last test parses server replies into
 * status codes without starting the server.
 */
package com.zoho.apptics

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.zoho.apptics.common.Apptics
import com.zoho.apptics.core.R
import com.zoho.apptics.ui.AppticsAnalyticsSettingsActivity
import org.robolectric.Robolectric
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.common.AppticsUser
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.getBaseUrl
import com.zoho.apptics.core.network.AppticsResponse
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Apptics.init as IOTDelegate calls it, the data-centre switch and the consent and reply rules
 * the SDK's sends rest on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppticsSetupTest {

    /**
     * Started inside each test that needs it rather than in setUp, because the reply-parsing test
     * runs without it.
     */
    private val server = AppticsTestServer()

    @Before
    fun setUp() {
        // Enabled so that a changed base_dc leads to the reset that
        // dataOfAnotherDataCentreIsDroppedButKeptForTheSameOne expects.
        Apptics.setResetOnDCSwitch(true)
    }

    @After
    fun tearDown() {
        Apptics.setResetOnDCSwitch(false)
        server.stop()
    }

    /**
     * Read from the core preferences on every access, so polling sees the value as soon as init
     * writes it.
     */
    private val storedDc: String?
        get() = AppticsCoreGraph.corePreference.getString("base_dc", null)

    @Test
    fun initRegistersTheModulesAndStoresTheDataCentre() {
        val application = server.start()
        // Polls because base_dc appears only after init's background work has run.
        AppticsTestServer.waitFor { storedDc != null }

        assertEquals(getBaseUrl(application), storedDc)
        val modules = AppticsModule.modulesRegistry.map { it.getModuleName() }
        assertTrue(modules.containsAll(listOf(
            AppticsModule.Modules.ANALYTICS, AppticsModule.Modules.CRASH_TRACKER,
            AppticsModule.Modules.IN_APP_FEEDBACK, AppticsModule.Modules.IN_APP_UPDATE
        )))
    }

    @Test
    fun dataOfAnotherDataCentreIsDroppedButKeptForTheSameOne() {
        val application = server.start()
        AppticsTestServer.waitFor { storedDc != null }
        runBlocking { AppticsCoreGraph.appticsUserManager.setUser("user@example.com", null, null) }

        // A second init with base_dc unchanged; the 300 ms wait on a condition that never holds
        // only lets background work run before the user is checked.
        Apptics.init(application)
        AppticsTestServer.waitFor(300) { false }
        assertEquals("user@example.com", AppticsUser.getCurrentUser())

        // commit writes synchronously, so the next init reads the old value and sees a different
        // data centre.
        AppticsCoreGraph.corePreference.edit().putString("base_dc", "https://old-dc.example").commit()
        Apptics.init(application)
        // base_dc becoming the server's URL again marks the switch as done, and by then the user
        // must be gone.
        AppticsTestServer.waitFor { storedDc == getBaseUrl(application) }
        assertNull(AppticsUser.getCurrentUser())
    }

    @Test
    fun trackingStateRules() {
        server.start()
        // ONLY_CRASH_TRACKING_WITHOUT_PII reads back as crash tracking on, anonymous on and usage
        // off.
        AppticsSettings.setTrackingStatus(AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII)
        val state = AppticsCoreGraph.appticsDeviceTrackingState
        assertEquals(AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII, AppticsSettings.getTrackingStatus())
        assertTrue(state.isCrashTrackingEnabled && state.isAnonymousEnabled)
        assertFalse(state.isUsageTrackingEnabled)

        // An arbitrary raw value written directly gives UNKNOWN from getTrackingStatus, with crash
        // and usage tracking both read as off.
        state.currentTrackingState = 42
        assertEquals(AppticsTrackingState.UNKNOWN, AppticsSettings.getTrackingStatus())
        assertFalse(state.isCrashTrackingEnabled || state.isUsageTrackingEnabled)
    }

    @Test
    fun settingsScreenSwitchesSetTheTrackingState() {
        server.start()
        val screen = Robolectric.buildActivity(AppticsAnalyticsSettingsActivity::class.java).setup().get()
        val usage = screen.findViewById<SwitchCompat>(R.id.share_stats_switch)!!
        val crash = screen.findViewById<SwitchCompat>(R.id.share_crash_switch)!!
        // Both switches start checked before any tap.
        assertTrue(usage.isChecked && crash.isChecked)

        // Turning usage off leaves crash tracking with PII; turning crash off too gives
        // NO_TRACKING and hides the user statistics group.
        usage.performClick()
        assertEquals(AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII, AppticsSettings.getTrackingStatus())
        crash.performClick()
        assertEquals(AppticsTrackingState.NO_TRACKING, AppticsSettings.getTrackingStatus())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.user_stats_group)!!.visibility)
    }

    @Test
    fun settingsScreenWithUnknownConsentSavesATappedSwitch() {
        server.start()
        // The screen must still show the crash switch checked for UNKNOWN, and a tap on it must be
        // saved as a concrete state.
        AppticsCoreGraph.appticsDeviceTrackingState.currentTrackingState = AppticsTrackingState.UNKNOWN.value
        val screen = Robolectric.buildActivity(AppticsAnalyticsSettingsActivity::class.java).setup().get()
        val crash = screen.findViewById<SwitchCompat>(R.id.share_crash_switch)!!
        assertTrue(crash.isChecked)

        crash.performClick()
        assertEquals(AppticsTrackingState.NO_TRACKING, AppticsSettings.getTrackingStatus())
    }

    @Test
    fun serverRepliesAreReadIntoStatusCodes() {
        // INVALID_TOKEN maps to REFRESH_TOKEN_EXPIRED; text that is not JSON and an unrecognised
        // result value both map to UNKNOWN_FAILURE instead of throwing.
        val expired = AppticsResponse("""{"result":"failure","error_code":"INVALID_TOKEN"}""")
        assertEquals(AppticsResponse.StatusCodes.REFRESH_TOKEN_EXPIRED, expired.statusCode)
        assertFalse(expired.isSuccess)
        assertEquals(AppticsResponse.StatusCodes.UNKNOWN_FAILURE, AppticsResponse("not json").statusCode)
        assertEquals(AppticsResponse.StatusCodes.UNKNOWN_FAILURE, AppticsResponse("""{"result":"odd"}""").statusCode)
        val success = AppticsResponse("""{"result":"success","data":{"token":"t"}}""")
        assertTrue(success.isSuccess)
        assertEquals("t", success.dataJson.getString("token"))
    }
}
