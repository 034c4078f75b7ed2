package com.zoho.zohopulse

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.constants.BuildConstants
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.sdk.SDKConfig
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The SDK's start as the program makes it (AppController.init with the sign-in bridge and the
 * theme), and the server URLs the SDK derives from the bridge's domain.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseSdkInitTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun initBindsTheHostAndBuildsTheServerUrls() {
        AppController.init(app, PulseTestAuth("zoho.eu"), R.style.ConnectTheme)

        assertSame(app, AppController.getInstance().app)
        assertSame(app.applicationContext, AppController.getInstance().applicationContext)
        assertEquals(R.style.ConnectTheme, SDKConfig.clientTheme)
        assertTrue(IAMSDKUtils.getInstance().isUserSignedIn)
        assertEquals("test-token", runBlocking { IAMSDKUtils.getInstance().getToken() })
        assertEquals("https://connect.zoho.eu/pulse/nativeapi/", PulseConstants.pULSE_API_URL)
        assertEquals("https://accounts.zoho.eu", BuildConstants.iAM_URL)
        // the domain is kept for the next start
        assertEquals("zoho.eu", BuildConstants.getBaseDomainFromPreference())
    }

    @Test
    fun domainRulesOfTheServerUrls() {
        // a custom domain replaces only the connect host
        AppController.init(app, PulseTestAuth("zoho.com", "connect.customer.example"), R.style.ConnectTheme)
        assertEquals("https://connect.customer.example/pulse/nativeapi/", PulseConstants.pULSE_API_URL)
        assertEquals("https://docs.zoho.com/", BuildConstants.docs_URL)
        assertEquals(0, PulseConstants.getBuildType())

        // a pre-live setup prefixes every host, and the local domain is its own build type
        AppController.isPreLiveSetup = true
        try {
            AppController.init(app, PulseTestAuth("localzoho.com"), R.style.ConnectTheme)
            assertEquals("https://preconnect.localzoho.com/pulse/nativeapi/", PulseConstants.pULSE_API_URL)
            assertEquals(BuildConstants.BUILD_LOCALZOHO_VAL, PulseConstants.getBuildType())
        } finally {
            AppController.isPreLiveSetup = false
        }
    }

    @Test
    fun portalIsSetAndSignOutClearsTheUsersData() {
        val auth = PulseTestAuth("zoho.com")
        AppController.init(app, auth, R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "portal-1"
        PreferenceUtils.saveToPreference(PulseConstants.SHARED_PREFS_USERID, "42")
        CommonUtils.putMentionUsersListInPrefs(org.json.JSONArray().put(org.json.JSONObject().put("zuid", "7")))
        assertEquals(1, CommonUtils.getMentionUsersListFromPrefs().length())

        // the stored mention users belong to their portal
        AppController.getInstance().currentScopeId = "portal-2"
        assertEquals(0, CommonUtils.getMentionUsersListFromPrefs().length())

        CommonUtils().logout(app)
        assertEquals(1, auth.logoutCalls)
        assertNull(AppController.getInstance().currentScopeId)
        assertFalse(PreferenceUtils.getAppPreference().contains(PulseConstants.SHARED_PREFS_USERID))
        // the static file, with the server's domain, survives sign-out
        assertEquals("zoho.com", BuildConstants.getBaseDomainFromPreference())
    }
}
