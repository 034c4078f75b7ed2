/*
 * Checks the default sign-in provider against test doubles. Recorder logs each callback as a
 * string. FrameworkHelper stands in for the framework's OAuth helper and either completes or fails
 * with a chosen code. StillSignedIn delegates to the default provider but reports a signed-in user
 * and captures the logout listener instead of logging out. The framework's helper and
 * CreatorOAuthUtil's provider field are static, so tearDown sets both to null after every test.
 */
package com.zoho.creator.a

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.utils.ZOHOCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The default sign-in provider hands token enhancement to the framework's OAuth helper and
 * reports its failures in the app's own error codes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultOAuthImplTest {

    /**
     * Each callback appends one entry, so tests compare the exact order; a failure records its
     * code, for example "failed:ACCESS_DENIED".
     */
    private class Recorder : CreatorOAuthProvider.OAuthTokenCallback {
        val events = mutableListOf<String>()
        override fun onTokenFetchInitiated() { events.add("initiated") }
        override fun onTokenFetchComplete(bundle: Bundle?) { events.add("complete") }
        override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) { events.add("failed:$errorCode") }
    }

    /**
     * With failWith null, enhanceToken reports initiated then complete; otherwise it reports
     * initiated then failed with that framework code. Either way it first records the scopes it
     * was asked for.
     */
    private class FrameworkHelper(val failWith: ZCOauthHelper.OAuthErrorCode?) : ZCOauthHelper {
        var requestedScopes: String? = null
        override fun getInitialScopes(context: Context) = "ZohoCreator.meta.READ"
        override fun getUserData(): Any? = null
        override fun getAccessTokenSync(): String? = "token"
        override suspend fun getAccessToken(): String? = "token"
        override fun isUserSignedIn() = true
        override fun getTransformedUrl(url: String) = url
        override fun checkAndLogout() = false
        /**
         * Always answers that enhancement is needed, so any provider that asks goes on to call
         * enhanceToken.
         */
        override fun isEnhanceTokenNeeded(newScopes: String) = true
        override fun enhanceTokenWithOnDemandScope(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper) {}
        override fun enhanceToken(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper, newScopes: String) {
            requestedScopes = newScopes
            tokenHelper.onTokenFetchInitiated()
            if (failWith == null) tokenHelper.onTokenFetchComplete() else tokenHelper.onTokenFetchFailed(failWith)
        }
    }

    /** A provider that still has the user when the app's sign-out is done. */
    private class StillSignedIn : CreatorOAuthProvider by DefaultOAuthImpl.getInstance() {
        /**
         * Set instead of logging out, so the test can see whether sign-out reached this provider.
         */
        var logoutListener: CreatorOAuthProvider.OAuthLogoutListener? = null
        override fun isUserSignedIn(context: Context) = true
        override fun logOutFromApp(context: Context, creatorOnLogoutListener: CreatorOAuthProvider.OAuthLogoutListener?) {
            logoutListener = creatorOnLogoutListener
        }
    }

    /**
     * Reflective handle on CreatorOAuthUtil's private static defaultProvider; set(null, ...) works
     * because the field is static.
     */
    private val providerField = CreatorOAuthUtil::class.java.getDeclaredField("defaultProvider").apply { isAccessible = true }

    @After
    fun tearDown() {
        ZOHOCreator.setOAuthHelper(null)
        providerField.set(null, null)
    }

    @Test
    fun enhanceTokenGoesThroughTheFrameworkHelper() {
        val helper = FrameworkHelper(null)
        ZOHOCreator.setOAuthHelper(helper)
        val recorder = Recorder()

        // The scopes string given here must reach the helper unchanged.
        DefaultOAuthImpl.getInstance().enhanceToken(RuntimeEnvironment.getApplication(), recorder, "ZohoCreator.customapi.EXECUTE")

        assertEquals("ZohoCreator.customapi.EXECUTE", helper.requestedScopes)
        assertEquals(listOf("initiated", "complete"), recorder.events)
    }

    @Test
    fun failuresAreMappedToTheAppErrorCodes() {
        ZOHOCreator.setOAuthHelper(FrameworkHelper(ZCOauthHelper.OAuthErrorCode.ACCESS_DENIED))
        val recorder = Recorder()
        val provider = DefaultOAuthImpl.getInstance()

        provider.enhanceToken(RuntimeEnvironment.getApplication(), recorder, "ZohoCreator.meta.READ")
        // without scopes the helper is never asked and the call fails as not handled
        provider.enhanceToken(RuntimeEnvironment.getApplication(), recorder, null)

        // One recorder spans both calls: the first adds initiated and then the mapped failure,
        // while the second adds only a failure with no initiated entry.
        assertEquals(listOf("initiated", "failed:ACCESS_DENIED", "failed:NOT_HANDLED"), recorder.events)
        assertEquals(CreatorOAuthProvider.OAuthErrorCode.NETWORK_ERROR,
            provider.getCreatorErrorCodeMapping(ZCOauthHelper.OAuthErrorCode.NETWORK_ERROR))
        // A string the mapping does not know falls back to NOT_HANDLED.
        assertEquals(CreatorOAuthProvider.OAuthErrorCode.NOT_HANDLED, provider.getCreatorErrorCodeMapping("IAM_ERROR"))
    }

    @Test
    fun signOutLogsOutOfAProviderThatStillHasTheUser() {
        val provider = StillSignedIn()
        // Installs the double as the default provider that sign-out looks up.
        providerField.set(null, provider)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // onPostExecute(null) runs sign-out's completion step directly; because the provider still
        // reports the user signed in, the test expects logOutFromApp to be called, which the
        // double records.
        SignOutCallbackImpl(activity, null).onPostExecute(null)

        assertNotNull(provider.logoutListener)
    }

    @Test
    fun theDefaultProviderAnswersALogoutAtOnce() {
        val events = mutableListOf<String>()
        DefaultOAuthImpl.getInstance().logOutFromApp(RuntimeEnvironment.getApplication(), object : CreatorOAuthProvider.OAuthLogoutListener {
            override fun onLogoutSuccess() { events.add("success") }
            override fun onLogoutFailed() { events.add("failed") }
        })
        // The listener has already fired when logOutFromApp returns, so the list is checked
        // straight after the call with no looper idling.
        assertEquals(listOf("success"), events)
    }
}
