/*
 * Exercises the sign-in SDK against a local MockWebServer under Robolectric, covering sign-in,
 * token fetch, refresh, the redirect code exchange and logout. signIn seeds a user with refresh
 * token rt-1, secret cs-1 and access token at-1, and the access token's expiry decides whether
 * getToken answers from storage or posts a refresh to /oauth/v2/token. Every SDK call reports
 * through a callback, so the Result and Logout holders carry a latch that await releases by idling
 * the main looper. resetSingletons runs before and after each test, and once inside a test to
 * mimic a process restart.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper

import androidx.test.core.app.ApplicationProvider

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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The sign-in SDK against a stand-in accounts server on 127.0.0.1, reached through the URL given
 * to IAMOAuth2SDK.init and stored with the user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IAMOAuth2SDKTest {

    private lateinit var server: MockWebServer
    private lateinit var context: Application
    private lateinit var baseUrl: String
    /**
     * Passed to init, UserData and InternalIAMToken alike, so the stored token's scopes match the
     * scopes the SDK was set up with.
     */
    private val scopes = "aaaserver.profile.read,zohoiot.modules.all"

    @Before
    fun setUp() {
        resetSingletons()
        context = ApplicationProvider.getApplicationContext()
        server = MockWebServer()
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        baseUrl = server.url("/").toString().trimEnd('/')
        IAMOAuth2SDK.getInstance(context).init(scopes, baseUrl)
    }

    @After
    fun tearDown() {
        server.shutdown()
        resetSingletons()
    }

    /** The SDK keeps its DB, user and token cache in statics; each test starts without them. */
    private fun resetSingletons() {
        // Reflection on private statics: if a field is renamed, getDeclaredField throws and every
        // test breaks in setUp.
        fun clear(owner: Class<*>, field: String) {
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        clear(DBHelper::class.java, "sInstance")
        clear(DBHelper::class.java, "mDb")
        clear(IAMOAuth2SDKImpl::class.java, "instance")
        // activeUser and oauthAccessTokenCache hold in-memory state; clearing them means later
        // reads can only come from the database, which the restart test relies on.
        clear(IAMOAuth2SDKImpl::class.java, "activeUser")
        clear(AccountsHandler::class.java, "accountsHandler")
        clear(AccountsHandler::class.java, "oauthAccessTokenCache")
    }

    /**
     * Holds whichever of token or error the SDK reported; both stay null until the latch is
     * counted down.
     */
    private class Result : IAMTokenCallback() {
        val done = CountDownLatch(1)
        var token: IAMToken? = null
        var error: IAMErrorCodes? = null
        override fun onTokenFetchComplete(iamToken: IAMToken?) {
            token = iamToken; done.countDown()
        }

        override fun onTokenFetchFailed(errorCode: IAMErrorCodes?) {
            error = errorCode; done.countDown()
        }
    }

    /**
     * success stays null until a callback fires, so an assertion can tell a reported failure
     * (false) apart from no report at all.
     */
    private class Logout : IAMOAuth2SDK.OnLogoutListener {
        val done = CountDownLatch(1)
        var success: Boolean? = null
        override fun onLogoutSuccess() {
            success = true; done.countDown()
        }

        override fun onLogoutFailed() {
            success = false; done.countDown()
        }
    }

    /** Runs the main looper until the background work has called back. */
    private fun await(latch: CountDownLatch) {
        // Ten second budget; each pass idles the main looper and then waits 10 ms on the latch, so
        // callbacks posted from background threads get delivered.
        val end = System.currentTimeMillis() + 10_000
        while (latch.count > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            latch.await(10, TimeUnit.MILLISECONDS)
        }
        // One more idle after the latch opens runs anything still queued on the main looper, so
        // the caller's assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("callback not called", 0L, latch.count)
    }

    /** Signs a user in as a completed sign-in does: user, refresh token, secret and access token. */
    private fun signIn(accessTokenExpiry: Long): UserData {
        // The user has ZUID 1001 and baseUrl as its accounts base URL; later tests look the user
        // up by 1001.
        val user = UserData("1001", "user@example.com", "User", false, "us", scopes, baseUrl, true)
        val stored = Result()
        // The result arrives through stored, and waiting on it ensures the user and token rows
        // exist before the test goes on.
        IAMOAuth2SDKImpl.getInstance(context).checkAddAndLoginUser(
            user, "rt-1", InternalIAMToken("at-1", accessTokenExpiry, scopes, "AT", "1001", "https://iot.example"),
            "cs-1", stored, null
        )
        await(stored.done)
        return user
    }

    /**
     * Calls the public IAMOAuth2SDK with no user argument, so it acts for the current user that
     * signIn stored.
     */
    private fun fetchToken(): Result {
        val result = Result()
        IAMOAuth2SDK.getInstance(context).getToken(result)
        await(result.done)
        return result
    }

    @Test
    fun tokenStore_savedUserAndTokenAreReadBackAfterRestart() {
        signIn(System.currentTimeMillis() + 3_600_000)
        // Clearing the statics and calling init again mimics a restart: the user and tokens can
        // only come back from the database.
        resetSingletons()
        IAMOAuth2SDK.getInstance(context).init(scopes, baseUrl)

        val sdk = IAMOAuth2SDK.getInstance(context)
        assertEquals("1001", sdk.currentUser?.zuid)
        assertEquals(baseUrl, sdk.currentUser?.accountsBaseURL)
        val result = fetchToken()
        assertEquals("at-1", result.token?.token)
        assertEquals("https://iot.example", result.token?.apiDomain)
        assertEquals("rt-1", DBHelper.getInstance(context).getToken("1001", "RT").token)
        // at-1 is still valid for an hour here, so getToken must not reach the server.
        assertEquals("a valid stored token needs no server call", 0, server.requestCount)
    }

    @Test
    fun refresh_expiredTokenIsRefreshedFromServerAndStored() {
        // An expiry one second in the past makes the stored at-1 stale, so getToken must refresh
        // it.
        signIn(System.currentTimeMillis() - 1_000)
        server.enqueue(MockResponse().setBody("""{"access_token":"at-2","expires_in":3600000,"api_domain":"https://iot.example"}"""))

        val result = fetchToken()

        assertEquals("at-2", result.token?.token)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/oauth/v2/token", request.path)
        val body = request.body.readUtf8()
        assertTrue(body, body.contains("grant_type=refresh_token"))
        assertTrue(body, body.contains("refresh_token=rt-1"))
        assertTrue(body, body.contains("client_secret=cs-1"))
        // The refreshed token must also replace the AT row stored for ZUID 1001, not just be
        // returned.
        assertEquals("at-2", DBHelper.getInstance(context).getToken("1001", "AT").token)
    }

    @Test
    fun signOut_revokesRefreshTokenAndClearsLocalData() {
        // Logs out with true; the revoke must carry rt-1, and then the user row, all tokens and
        // currentUser must be cleared.
        val user = signIn(System.currentTimeMillis() + 3_600_000)
        server.enqueue(MockResponse().setBody("""{"status":"success"}"""))

        val logout = Logout()
        IAMOAuth2SDK.getInstance(context).logoutAndRemove(true, user, logout)
        await(logout.done)

        assertEquals(true, logout.success)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        // The path is compared without its query string because here the token travels as a query
        // parameter, unlike the form body of the refresh call.
        assertEquals("/oauth/v2/token/revoke", request.requestUrl!!.encodedPath)
        assertEquals("rt-1", request.requestUrl!!.queryParameter("token"))
        val db = DBHelper.getInstance(context)
        assertNull(db.getUser("1001"))
        assertTrue(db.allTokens.isEmpty())
        assertNull(IAMOAuth2SDK.getInstance(context).currentUser)
    }

    @Test
    fun refreshFailures_reportErrorAndKeepOrDropUserAsServerSays() {
        // Three replies are queued one at a time, and each is used up by one fetchToken.
        signIn(System.currentTimeMillis() - 1_000)

        // A rejected refresh is reported and leaves the stored token alone.
        server.enqueue(MockResponse().setBody("""{"error":"invalid_code"}"""))
        assertEquals(IAMErrorCodes.invalid_code, fetchToken().error)
        assertEquals("at-1", DBHelper.getInstance(context).getToken("1001", "AT").token)

        // A server that answers with no JSON is a failed call, not a token.
        server.enqueue(MockResponse().setResponseCode(502).setBody("Bad gateway"))
        // A 502 with a plain text body ends as invalid_json_response rather than as a token or an
        // HTTP status.
        assertEquals(IAMErrorCodes.invalid_json_response, fetchToken().error)

        // A refresh token revoked from the web signs the user out here too.
        server.enqueue(MockResponse().setBody("""{"error":"invalid_mobile_code"}"""))
        assertEquals(IAMErrorCodes.invalid_mobile_code, fetchToken().error)
        // Only after invalid_mobile_code must the stored user and currentUser be gone, unlike the
        // invalid_code reply above, which left the stored access token in place.
        assertNull(DBHelper.getInstance(context).getUser("1001"))
        assertNull(IAMOAuth2SDK.getInstance(context).currentUser)
    }

    @Test
    fun refreshWithoutRefreshToken_signsUserOutWithoutCallingServer() {
        val user = signIn(System.currentTimeMillis() - 1_000)
        // Deletes every token of the user and re-adds only an expired access token of type AT, so
        // no refresh token is stored.
        DBHelper.getInstance(context).deleteAllToken(user.zuid)
        DBHelper.getInstance(context).addToken(user.zuid, scopes, "AT", "at-1", System.currentTimeMillis() - 1_000, null)

        assertEquals(IAMErrorCodes.no_user, fetchToken().error)
        assertNull(DBHelper.getInstance(context).getUser("1001"))
        // requestCount 0 shows the SDK reported no_user and removed the user without any network
        // call.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun failedRevoke_signsOutLocallyOnlyWhenServerRemovalIsNotRequired() {
        // The same user is logged out twice against a 500 reply: first with server removal
        // required, then without.
        val user = signIn(System.currentTimeMillis() + 3_600_000)

        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"error":"server"}"""))
        val strict = Logout()
        IAMOAuth2SDK.getInstance(context).logoutAndRemove(true, user, strict)
        await(strict.done)
        // With true the failed revoke is reported and the user row stays, which is why the second
        // call below still finds it.
        assertEquals(false, strict.success)
        assertEquals("1001", DBHelper.getInstance(context).getUser("1001")?.zuid)

        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"error":"server"}"""))
        val lenient = Logout()
        IAMOAuth2SDK.getInstance(context).logoutAndRemove(false, user, lenient)
        await(lenient.done)
        // With false the same failure is still reported as success, and the user is removed
        // locally.
        assertEquals(true, lenient.success)
        assertNull(DBHelper.getInstance(context).getUser("1001"))
    }

    @Test
    fun signIn_redirectCodeIsTradedForTokensAndUserIsStored() {
        val result = Result()
        // The callback is registered statically before the redirect arrives, because
        // handleRedirection receives only the activity.
        IAMOAuth2SDKImpl.setTokenCallback(result)
        // The returned state is placed in the redirect URI below, as the browser's redirect would
        // hand it back.
        val state = IAMOAuth2SDK.getInstance(context).setAndGetStateForRedirection(context, 0)
        // The first two requests are asserted below as the token exchange and /oauth/user/info;
        // the third reply answers a further call the test does not inspect.
        server.enqueue(MockResponse().setBody("""{"access_token":"at-new","refresh_token":"rt-new","expires_in":3600000,"api_domain":"https://iot.example"}"""))
        server.enqueue(MockResponse().setBody("""{"ZUID":"2002","Email":"new@example.com","Display_Name":"New User"}"""))
        server.enqueue(MockResponse().setBody("""{"status":"success"}"""))

        // baseUrl is encoded because its colon and slashes sit inside a query parameter value.
        val redirect = Uri.parse("iot://redirect?code=c-1&state=$state&location=us&accounts-server=" + Uri.encode(baseUrl))
        // An activity created with an ACTION_VIEW intent carrying the URI is the form in which
        // handleRedirection reads the redirect.
        val activity = Robolectric.buildActivity(Activity::class.java, Intent(Intent.ACTION_VIEW, redirect)).create().get()
        IAMOAuth2SDK.getInstance(context).handleRedirection(activity)
        await(result.done)

        assertEquals("at-new", result.token?.token)
        val tokenRequest = server.takeRequest(5, TimeUnit.SECONDS)!!
        val body = tokenRequest.body.readUtf8()
        assertTrue(body, body.contains("grant_type=authorization_code") && body.contains("code=c-1"))
        assertEquals("/oauth/user/info", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        assertEquals("new@example.com", IAMOAuth2SDK.getInstance(context).currentUser?.email)
        // ZUID 2002 comes from the user info reply and rt-new from the token reply, so both
        // replies were used.
        assertEquals("rt-new", DBHelper.getInstance(context).getToken("2002", "RT").token)
    }
}
