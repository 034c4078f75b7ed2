/*
 * Runs the portal token flow end to end under Robolectric. setUp points IAMClientSDKImpl at a
 * local MockWebServer and stores a PortalUser that carries the client id and secret. Each test
 * then seeds a TokenTable row whose expiry decides whether getToken answers from the store or
 * posts the refresh token to the server. SDK callbacks are awaited through await, which keeps
 * idling the main looper until the latch opens. The static singletons are cleared before and after
 * every test, so no database or SDK instance carries over from one test to the next.
 */
package com.zoho.accounts.clientframework

import android.app.Application
import android.os.Looper

import androidx.test.core.app.ApplicationProvider

import com.zoho.accounts.clientframework.database.PortalUser
import com.zoho.accounts.clientframework.database.TokenTable

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The portal sign-in SDK (IAMClientSDK) against a stand-in accounts server on 127.0.0.1, reached
 * through the portal URL given to init.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IAMClientSDKTest {

    /**
     * Started on port 0 in each test so every run gets a free port; its URL, with the trailing
     * slash trimmed, becomes the portal URL passed to init.
     */
    private lateinit var server: MockWebServer
    private lateinit var context: Application
    private val portalId = "portal-7"

    @Before
    fun setUp() {
        // Cleared first so that init below builds a new SDK and database rather than reusing ones
        // tied to an earlier test's server.
        resetSingletons()
        context = ApplicationProvider.getApplicationContext()
        server = MockWebServer()
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        IAMClientSDKImpl.getInstance(context).init(
            server.url("/").toString().trimEnd('/'), "iot://redirect", "cid-1", portalId, "ZohoIoT.modules.ALL", "iot"
        )
        // This stored user supplies the secret the refresh request has to carry, which
        // expiredPortalTokenIsRefreshedAndStored checks as client_secret=secret-1.
        val user = PortalUser()
        user.portalId = portalId
        user.setClientId("cid-1")
        user.setClientSecret("secret-1")
        DBHelper.getInstance(context).addPortalUser(user)
    }

    @After
    fun tearDown() {
        server.shutdown()
        resetSingletons()
    }

    /**
     * Nulls private static fields by reflection. The names must match the fields in the SDK
     * classes, or getDeclaredField throws NoSuchFieldException and every test fails in setUp.
     */
    private fun resetSingletons() {
        fun clear(owner: Class<*>, field: String) {
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        clear(DBHelper::class.java, "sInstance")
        clear(DBHelper::class.java, "mDb")
        clear(IAMClientSDKImpl::class.java, "mInstance")
        clear(IAMClientSDK::class.java, "zohoClientSDK")
        clear(AccountsHandler::class.java, "accountsHandler")
    }

    /**
     * Expiry is an absolute time in milliseconds: now minus 1_000 is already past and forces a
     * refresh, while now plus 3_600_000 is served as stored.
     */
    private fun storeToken(expiry: Long) {
        val token = TokenTable()
        token.portalId = portalId
        token.token = "at-1"
        token.refreshToken = "rt-1"
        token.scopes = "ZohoIoT.modules.ALL"
        token.expiry = expiry
        DBHelper.getInstance(context).addToken(token)
    }

    /**
     * Polls for up to 10 seconds, idling the Robolectric main looper between 10 ms latch waits so
     * callbacks posted to it can run, then fails with "callback not called" if the latch never
     * opened.
     */
    private fun await(latch: CountDownLatch) {
        val end = System.currentTimeMillis() + 10_000
        while (latch.count > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            latch.await(10, TimeUnit.MILLISECONDS)
        }
        assertEquals("callback not called", 0L, latch.count)
    }

    /**
     * Returns the token or the error code, whichever callback fired; the other half of the pair
     * stays null.
     */
    private fun fetchToken(): Pair<IAMToken?, IAMErrorCodes?> {
        val done = CountDownLatch(1)
        var token: IAMToken? = null
        var error: IAMErrorCodes? = null
        IAMClientSDK.getInstance(context).getToken(portalId, object : IAMTokenCallback {
            override fun onTokenFetchComplete(iamToken: IAMToken?) {
                token = iamToken; done.countDown()
            }

            override fun onTokenFetchFailed(errorCode: IAMErrorCodes?) {
                error = errorCode; done.countDown()
            }
        })
        await(done)
        return token to error
    }

    @Test
    fun expiredPortalTokenIsRefreshedAndStored() {
        // Expired one second ago, so the SDK has to call the server, and the queued reply carries
        // the new access token at-2.
        storeToken(System.currentTimeMillis() - 1_000)
        server.enqueue(MockResponse().setBody("""{"access_token":"at-2","expires_in":3600000}"""))

        assertEquals("at-2", fetchToken().first?.token)

        // The 5 second timeout turns a missing request into null, which fails at !! instead of
        // hanging the test.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/accounts/op/$portalId/oauth/v2/token", request.path)
        val body = request.body.readUtf8()
        assertTrue(body, body.contains("refresh_token=rt-1") && body.contains("client_secret=secret-1"))
        assertEquals("at-2", DBHelper.getInstance(context).getToken(portalId).token)
    }

    @Test
    fun validPortalTokenIsServedFromStoreAndRejectedRefreshIsReported() {
        // The first half stores a token valid for an hour: at-1 comes back and requestCount 0
        // shows no network call. The second half stores an expired token, and the reply's error
        // field comes back through onTokenFetchFailed as IAMErrorCodes.invalid_code.
        storeToken(System.currentTimeMillis() + 3_600_000)
        assertEquals("at-1", fetchToken().first?.token)
        assertEquals(0, server.requestCount)

        storeToken(System.currentTimeMillis() - 1_000)
        server.enqueue(MockResponse().setBody("""{"error":"invalid_code"}"""))
        assertEquals(IAMErrorCodes.invalid_code, fetchToken().second)
    }

    @Test
    fun revokeClearsPortalUserAndTokens() {
        // Revoke must send the refresh token rt-1, not the access token, to the revoke endpoint;
        // afterwards both the portal user and its token must be gone from the store.
        storeToken(System.currentTimeMillis() + 3_600_000)
        server.enqueue(MockResponse().setBody("""{"status":"success"}"""))
        val done = CountDownLatch(1)
        var success = false
        IAMClientSDK.getInstance(context).revoke(portalId, object : LogoutListener {
            override fun onLogoutSuccess() {
                success = true; done.countDown()
            }

            // Failure only releases the latch; success stays false so the assertion below catches
            // it.
            override fun onLogoutFailed() {
                done.countDown()
            }
        })
        await(done)

        assertTrue(success)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/accounts/op/$portalId/oauth/v2/token/revoke", request.path)
        assertTrue(request.body.readUtf8().contains("token=rt-1"))
        assertNull(DBHelper.getInstance(context).getPortalUser(portalId))
        assertNull(DBHelper.getInstance(context).getToken(portalId))
    }
}
