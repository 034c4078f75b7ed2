/*
 * Provides OAuth access tokens for signed-in users. A cached or stored token is returned while it
 * is still valid; otherwise the refresh token and client secret are exchanged at the token
 * endpoint, and the result goes into a static per-zuid cache and the database. internalGetToken
 * checks validity, then checks again under a monitor before calling refreshAccessToken for app
 * users or getSSOTokenFromSSOKit for AccountManager accounts. Server error names decide whether a
 * user is removed, revoked or sent to a browser page. It also handles scope enhancement, logout,
 * AccountManager syncing, Google native sign-in and authenticated profile calls.
 */
package com.zoho.accounts.zohoaccounts

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteException

import androidx.fragment.app.FragmentActivity

import com.zoho.accounts.zohoaccounts.constants.ForceTokenReason
import com.zoho.accounts.zohoaccounts.constants.PhotoVisibility
import com.zoho.accounts.zohoaccounts.listener.DeviceVerificationStatusCallback
import com.zoho.accounts.zohoaccounts.listener.GoogleNativeSignInCallback
import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.locks.ReentrantLock

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * One instance is shared through getInstance, and as a CoroutineScope it launches work on
 * Dispatchers.IO under its own Job.
 */
class AccountsHandler(private val context: Context) : CoroutineScope {

    companion object {
        /**
         * offSetIfNeeded subtracts this from the expiry of tokens handed out for WMS use. 420000
         * ms is 7 minutes, so a token stored to expire at now + 3,600,000 is reported to expire at
         * now + 3,180,000.
         */
        const val OFFSET_FOR_WMS = 420000L //7 mins
        const val TIMEOUT_TO_FETCH_TOKEN: Long = 60000
        /**
         * The singleton is created on the first getInstance call and reused after that, so the
         * handler ignores any context passed in later calls.
         */
        private var accountsHandler: AccountsHandler? = null
        /**
         * Holds access tokens keyed by zuid and is shared by every caller. updateCache writes
         * entries and the invalidateCache overloads drop them. It can hold expired tokens, so
         * callers check expiry before use.
         */
        private var oauthAccessTokenCache: HashMap<String, InternalIAMToken>? = null
        /**
         * Every getInstance call reassigns this, so it follows the context of the latest call.
         * Each use of dbHelper in this class goes through a safe call, which skips the work while
         * it is null.
         */
        var dbHelper: DBHelper? = null

        @JvmStatic
        fun getInstance(context: Context?): AccountsHandler {
            if (accountsHandler == null) {
                accountsHandler = AccountsHandler(context!!)
            }
            dbHelper = DBHelper.getInstance(context)

            if (oauthAccessTokenCache == null) {
                oauthAccessTokenCache = HashMap()
            }
            return accountsHandler!!
        }
    }

    /**
     * Empties the whole shared cache for all users, so the next lookup for any zuid falls back to
     * the database.
     */
    fun invalidateCache() {
        oauthAccessTokenCache?.clear()
    }

    /**
     * This is the parent job in coroutineContext, so coroutines launched from this scope become
     * its children.
     */
    private val job = Job()
    /**
     * internalGetToken uses this monitor so that only one thread at a time decides whether to
     * refresh and then performs the refresh.
     */
    private val lock = Object()
    /**
     * refreshAccessToken and getSSOTokenFromSSOKit hold this lock across the validity re-check and
     * the token request. Each return statement in those methods releases it first.
     */
    private val reentrantLock = ReentrantLock()
    /**
     * Exchanges the stored refresh token for a new access token for an app (non-SSO) user. If
     * there is no refresh token, the user is logged out and a no-user error is returned. Otherwise
     * validity is re-checked under reentrantLock, and a token refreshed meanwhile by another
     * caller is returned without a request. A new token goes to both the cache and the database. A
     * server error name selects one of the outcomes handled below.
     */
    private fun refreshAccessToken(
            userData: UserData,
            forWMS: Boolean,
            forceRefresh: Boolean
    ): IAMToken {

        val iamoAuth2SDKImpl = IAMOAuth2SDKImpl.getInstance(context)
        var refreshToken = iamoAuth2SDKImpl.internalGetRefreshToken(userData.zuid)?.token
        if (refreshToken != null) {
            reentrantLock.lock()
            // This re-check catches a token that another thread refreshed between the caller's
            // check and taking this lock, which avoids a second request.
            if (isValidToken(
                            userData,
                            forceRefresh,
                            forWMS
                    )
            ) {
                val cachedTokenIfPresentOrGetFromDB = getCachedTokenIfPresentOrGetFromDB(userData.zuid, forWMS)
                // The unlock runs in also, after the token is built, so the cached value is read
                // while the lock is still held.
                return IAMToken(cachedTokenIfPresentOrGetFromDB, forWMS,userData.zuid).also { reentrantLock.unlock() }
            }

            val paramsMap = HashMap<String, String>()
            paramsMap["client_id"] = IAMConfig.getInstance().cid
            val client_secret = iamoAuth2SDKImpl.internalGetClientSecret(userData.zuid)
            // The exchange cannot be made without a client secret, so the method fails at once
            // with a no-user error and sends no request.
            if (client_secret.isNullOrEmpty()) {
                reentrantLock.unlock()
                return IAMToken(Util.getNoUserErrorCode("No client secret available in DB - refreshAccessToken"))
            }
            paramsMap["client_secret"] = client_secret
            paramsMap["refresh_token"] = refreshToken
            paramsMap["grant_type"] = "refresh_token"
            // If handleDuplicateRefreshToken retries with other secrets, it reuses paramsMap and
            // headerParam as built here.
            paramsMap["mzuid"] = userData.zuid
            paramsMap["x_mobileapp_migrated"] = "YES"
            val headerParam = Util.getHeaderParam(context)
            // The unconfirmed-token header is added only when the SDK is set to open unconfirmed
            // users.
            if (IAMOAuth2SDKImpl.getInstance(context).forceOpenUnconfirmedUser()) {
                headerParam["X-MOBILE-UNCONFIRMED-TOKEN"] = "true"
            }
            if(Util.isOneAuth(context)) headerParam["x_mobileapp_migrated_s2"] = "true"
            try {
                // The token URL is built from the accounts base URL resolved for this user's data.
                var iamNetworkResponse = NetworkingUtil.getInstance(context)?.post(
                    URLUtils.getIAMOAuthTokenURL(
                        iamoAuth2SDKImpl.getAccountsBaseURL(
                            userData
                        )
                    ), paramsMap, headerParam
                )
                // A null response throws here. The generic Exception branch below catches it and
                // returns NETWORK_ERROR.
                if (iamNetworkResponse!!.isSuccess) {
                    val jsonObject = iamNetworkResponse.response
                    if (jsonObject.has("access_token")) {
                        val accessToken = jsonObject.optString("access_token")
                        val expiresTime = jsonObject.optLong("expires_in")
                        // expires_in is added to the current time as milliseconds. For example,
                        // expires_in 3600000 at time T gives an endTime of T + 3600000.
                        val endTime = System.currentTimeMillis() + expiresTime
                        val api_domain = jsonObject.optString("api_domain")
                        // The cache and the database receive the full endTime. Only the returned
                        // token is shortened for WMS, so later non-WMS reads see the real expiry.
                        updateCache(
                                userData.zuid,
                                InternalIAMToken(
                                        accessToken,
                                        endTime,
                                        userData.currScopes,
                                        "AT",
                                        userData.zuid,
                                        api_domain
                                )
                        )
                        dbHelper?.updateToken(
                                userData.zuid,
                                "AT",
                                accessToken,
                                endTime,
                                api_domain
                        )
                        // A device id from the response is stored only when none is saved yet, so
                        // an existing id is never replaced.
                        if (jsonObject.has("deviceId") && DeviceIDHelper.getDeviceId(context) == null) {
                            DeviceIDHelper.setDeviceId(context, jsonObject.optString("deviceId"))
                        }
                        val iamToken = IAMToken(
                                InternalIAMToken(
                                        accessToken,
                                        offSetIfNeeded(endTime, forWMS),
                                        userData.currScopes,
                                        "AT",
                                        userData.zuid,
                                        api_domain
                                )
                        )
                        reentrantLock.unlock()
                        return iamToken
                    } else {
                        // A response that has neither access_token nor error is reported as
                        // NETWORK_ERROR.
                        var result = if (jsonObject.has("error")) jsonObject.optString("error") else IAMErrorCodes.NETWORK_ERROR.getName()
                        // invalid_mobile_code removes the user locally but does not return here.
                        // It falls through to the generic error return at the end of this branch.
                        if (result == IAMErrorCodes.invalid_mobile_code.getName()) {
                            deleteAndRemoveUser(userData)
                        }
                        // The returned token carries unc_token with the unconfirmed_user status.
                        // internalPresentUnconfirmedUserPage takes this token to open the
                        // confirmation page.
                        if (result == IAMErrorCodes.unconfirmed_user.getName()) {
                            val unconfirm_user_token = jsonObject.optString("unc_token")
                            reentrantLock.unlock()
                            return IAMToken(unconfirm_user_token, Util.getErrorCode(result))
                        }
                        // In the same way, inc_token is returned for
                        // internalPresentInactiveRefreshTokenPage to use.
                        if (IAMErrorCodes.inactive_refreshtoken.getName() == result) {
                            val inc_user_token = jsonObject.optString("inc_token")
                            reentrantLock.unlock()
                            return IAMToken(inc_user_token, Util.getErrorCode(result))
                        }
                        // For an unauthorised device, the user is revoked with no listener and the
                        // caller gets UNAUTHORISED_USER.
                        if (result == IAMErrorCodes.UNAUTHORISED_DEVICE.name) {
                                revoke(
                                    removeFromServer = false,
                                    user = userData,
                                    logoutListener = null
                                )
                            reentrantLock.unlock()
                            return  IAMToken(IAMErrorCodes.UNAUTHORISED_USER)
                        }
                        // An invalid client secret leads to a retry with every client secret
                        // stored for the zuid. The lock is released before that retry.
                        if(result == IAMErrorCodes.invalid_client_secret.getName()) {
                            reentrantLock.unlock()
                            return handleDuplicateRefreshToken(userData.zuid,paramsMap,headerParam,forWMS)
                        }

                        // Any other error name is mapped to an error code whose trace is a
                        // Throwable carrying that name.
                        var iamErrorCodes = Util.getErrorCode(result)
                        iamErrorCodes.trace = Throwable(result)
                        reentrantLock.unlock()
                        return IAMToken(iamErrorCodes)
                    }

                } else {
                    // On a transport failure, the response's own error code is returned with the
                    // response's exception attached as its trace.
                    var iamErrorCodes = iamNetworkResponse.iamErrorCodes
                    iamErrorCodes.trace = iamNetworkResponse.exception
                    reentrantLock.unlock()
                    return IAMToken(iamErrorCodes)

                }
            } catch (ex: SQLiteException) {
                // A database error raised inside the request block gets the same multi-secret
                // retry as invalid_client_secret.
                LogUtil.sendLogs(ex, context)
                // If the exception came from handleDuplicateRefreshToken, the lock was already
                // released. So the lock is unlocked only when this thread still holds it, since
                // unlocking a lock the thread does not hold throws.
                if (reentrantLock.isHeldByCurrentThread) reentrantLock.unlock()
                return handleDuplicateRefreshToken(userData.zuid,paramsMap,headerParam,forWMS)
            } catch (ex: Exception) {
                LogUtil.sendLogs(ex, context)
                var iamErrorCodes = IAMErrorCodes.NETWORK_ERROR
                iamErrorCodes.trace = ex
                if (reentrantLock.isHeldByCurrentThread) reentrantLock.unlock()
                return IAMToken(iamErrorCodes)
            }

        }
        else {
            // Without a refresh token the account cannot be renewed, so the user is logged out and
            // removed locally.
            iamoAuth2SDKImpl.logoutAndRemove(userData, null)
            return IAMToken(Util.getNoUserErrorCode("No refresh token available in DB - refreshAccessToken"))
        }

    }

    /**
     * Retries the token request from refreshAccessToken with each client secret stored under "CS"
     * for the zuid, but only when more than one secret is stored. The first secret that yields an
     * access_token wins: the zuid's tokens are deleted, then the new access token, the refresh
     * token read beforehand and that secret are written back. If one or no secret is stored, or
     * none succeeds, the user is logged out and a no-user error is returned.
     */
    private fun handleDuplicateRefreshToken(
        zuid: String,
        paramsMap: HashMap<String, String>,
        header: HashMap<String, String>,
        forWMS: Boolean
    ): IAMToken {
        val iamOAuth2SDKImpl = IAMOAuth2SDKImpl.getInstance(context)
        // This is read before deleteAllToken runs, so the refresh token can be written back after
        // the tokens are cleared.
        var oldRefreshToken = iamOAuth2SDKImpl.internalGetRefreshToken(zuid)
        val iamClientSecret = dbHelper?.getAllTokens(zuid, "CS")
        if (iamClientSecret != null && iamClientSecret.size > 1) {
            iamClientSecret.forEach {
                val clientSecret = it.token
                // This writes into the caller's paramsMap, so after the loop the map holds the
                // last secret tried.
                paramsMap["client_secret"] = clientSecret
                val iamNetworkResponse = NetworkingUtil.getInstance(context)?.post(
                    URLUtils.getIAMOAuthTokenURL(
                        iamOAuth2SDKImpl.getAccountsBaseURL(
                            iamOAuth2SDKImpl.getUser(zuid)
                        )
                    ), paramsMap, header
                )!!
                // A failed response, or one without access_token, just moves on to the next
                // secret.
                if (iamNetworkResponse.isSuccess) {
                    val jsonObject = iamNetworkResponse.response
                    if (jsonObject.has("access_token")) {
                        val api_domain = jsonObject.optString("api_domain")
                        dbHelper?.deleteAllToken(zuid)
                        iamOAuth2SDKImpl.addAccessToken(
                            zuid,
                            iamOAuth2SDKImpl.getUser(zuid)!!.currScopes,
                            jsonObject.optString("access_token"),
                            System.currentTimeMillis() + jsonObject.optLong("expires_in"),
                            api_domain
                        )
                        iamOAuth2SDKImpl.setRefreshToken(
                            zuid,
                            oldRefreshToken?.token,
                            iamOAuth2SDKImpl.getUser(zuid)!!.currScopes
                        )
                        iamOAuth2SDKImpl.setClientSecret(zuid,it.token)
                        // The returned token gets the WMS offset, while the stored access token
                        // keeps the full expiry.
                        val iamToken = IAMToken(
                            InternalIAMToken(
                                jsonObject.optString("access_token"),
                                offSetIfNeeded(
                                    System.currentTimeMillis() + jsonObject.optLong("expires_in"),
                                    forWMS
                                ),
                                iamOAuth2SDKImpl.getUser(zuid)?.currScopes, "AT", zuid, api_domain
                            )
                        )
                        // Returning from inside forEach leaves the whole method, so later secrets
                        // are not tried.
                        return iamToken
                    }
                }
            }
        }
           // This is reached when no secret worked. It logs out the user with the zuid passed in.
           iamOAuth2SDKImpl.getUser(zuid)?.let { iamOAuth2SDKImpl.logoutAndRemove(it, null) }
        return IAMToken(Util.getNoUserErrorCode("No refresh token available in DB - invalid_client_secret"))
    }

    /**
     * Returns the cached token if it exists and has not expired for the given mode. Otherwise it
     * reads the "AT" row from the database, caches it even if that token has expired, and returns
     * it. If there is no row, the !! throws, the catch logs it and reads once more, and a second
     * null reaches the caller as NullPointerException.
     */
    private fun getCachedTokenIfPresentOrGetFromDB(
            zuid: String,
            forWMS: Boolean
    ): InternalIAMToken {
        var iamAccessToken: InternalIAMToken? = null
        // hasExpired receives forWMS, so whether a cached token counts as live depends on the mode
        // asked for.
        if (oauthAccessTokenCache != null && oauthAccessTokenCache!!.containsKey(zuid) && !oauthAccessTokenCache!![zuid]!!.hasExpired(
                        forWMS
                )) {
            return oauthAccessTokenCache!![zuid]!!
        } else {
            try {
                iamAccessToken = dbHelper?.getToken(zuid, "AT")
                updateCache(zuid, iamAccessToken!!)
                return oauthAccessTokenCache!![zuid]!!
            } catch (npe: NullPointerException) {
                LogUtil.sendLogs(npe)
                iamAccessToken = dbHelper?.getToken(zuid, "AT")
                return iamAccessToken!!
            }
        }
    }

    /**
     * Returns a token only when it is still valid and has no more than 15 seconds less than one
     * hour remaining; otherwise it returns null. For example, 3,590,000 ms remaining gives
     * 3,600,000 − 3,590,000 = 10,000 < 15,000, so the token is returned. With 3,500,000 ms
     * remaining the gap is 100,000, so the result is null.
     */
    fun checkForValidRecentTokens(account: UserData): IAMToken? {
        val iamToken = getCachedTokenIfPresentOrGetFromDB(account.zuid, false)
        if (!iamToken.hasExpired(false)) {
            if (3600000L - iamToken.getMillisRemaining() < 15 * 1000) return IAMToken(
                iamToken
            )
        }
        return null
    }

    /**
     * For SSO accounts, a stored token whose scopes differ from the user's current scopes counts
     * as invalid, so a scope change forces a new token. For other users, only expiry and
     * forceRefresh decide.
     */
    private fun isValidToken(
            account: UserData,
            forceRefresh: Boolean,
            forWMS: Boolean
    ): Boolean {
        var iamAccessToken: InternalIAMToken = getCachedTokenIfPresentOrGetFromDB(account.zuid, forWMS)

        if (account.isSSOAccount && account.currScopes != iamAccessToken.scopes) {
            return false
        }
        return (!isTokenExpired(
                forceRefresh,
                forWMS,
                iamAccessToken
        ))
    }

    /**
     * forceRefresh makes any token count as expired.
     */
    private fun isTokenExpired(
            forceRefresh: Boolean,
            forWMS: Boolean,
            authTokenFromDB: InternalIAMToken
    ) = forceRefresh || authTokenFromDB.hasExpired(forWMS)

    /**
     * Main entry point for getting a user's access token. On the fast path, a valid cached or
     * stored token is returned without locking. Otherwise callers queue on lock and check again,
     * so when several threads find the same expired token, only the first refreshes and the others
     * get the token it stored. With forceRefresh true the second check always fails, so each
     * forced call makes its own request. SSO accounts refresh through getSSOTokenFromSSOKit; other
     * users refresh through refreshAccessToken.
     */
    fun internalGetToken(
            userData: UserData?,
            forceRefresh: Boolean,
            forWMS: Boolean,
            shouldOmitXClientID: Boolean = false): IAMToken {

        if (userData == null) return IAMToken(Util.getNoUserErrorCode("No userData available in currentUser - internalGetToken"))
        // This check also revokes a user whose email does not match the configured restricted
        // email.
        if(isRestrictedUser(userData)) return IAMToken(IAMErrorCodes.UNAUTHORISED_USER)
        if (userData.isSSOAccount) {
            // The SSO account must still exist in AccountManager. If it is gone, the user is
            // removed locally, unless Util.isOneAuth holds, in which case the request goes ahead
            // with the fallback client id below.
            val account: Account? = TokenUtil.getAccountFromAccountManager(context, userData)
            val clientid: String? = if (account != null) {
                AccountManager.get(context).peekAuthToken(account, "client_id")
            } else {
                if (Util.isOneAuth(context)) {
                    null
                } else {
                    deleteAndRemoveUser(userData)
                    return IAMToken(Util.getNoUserErrorCode("No ssoAccount available in account manager or email mismatch - internalGetToken"))
                }
            }
            // A missing or blank client_id auth token is replaced by a fixed literal.
            val clientId = if (clientid != null && clientid.isNotBlank()) clientid else "CLIENT_ID_PLACEHOLDER"
            when {
                isValidToken(userData, forceRefresh, forWMS) -> {
                    return IAMToken(
                        getCachedTokenIfPresentOrGetFromDB(
                            userData.zuid,
                            forWMS
                        ), forWMS,userData.zuid
                    )
                }
                else -> {
                    // Entering the monitor and testing validity again is what stops concurrent
                    // callers from making duplicate refreshes.
                    synchronized(lock) {
                        return when {
                            !isValidToken(
                                userData,
                                forceRefresh,
                                forWMS
                            ) -> {
                                getSSOTokenFromSSOKit(
                                    userData,
                                    forWMS,
                                    userData.currScopes,
                                    forceRefresh,
                                    shouldOmitXClientID,
                                    clientId
                                )
                            }
                            else -> IAMToken(
                                getCachedTokenIfPresentOrGetFromDB(
                                    userData.zuid,
                                    forWMS
                                ),forWMS,userData.zuid
                            )
                        }
                    }
                }
            }

        } else {
            when {
                isValidToken(userData, forceRefresh, forWMS) -> {
                    return IAMToken(
                        getCachedTokenIfPresentOrGetFromDB(
                            userData.zuid, forWMS
                        ), forWMS,userData.zuid
                    )
                }
                else -> {
                    synchronized(lock) {
                        return when {
                            !isValidToken(
                                userData,
                                forceRefresh,
                                forWMS
                            ) -> {
                                refreshAccessToken(userData, forWMS, forceRefresh)
                            }
                            else -> IAMToken(
                                getCachedTokenIfPresentOrGetFromDB(
                                    userData.zuid,
                                    forWMS
                                ), forWMS,userData.zuid
                            )
                        }
                    }
                }
            }
        }
    }



    /**
     * For SSO accounts, the new scopes are saved locally, the current user is reloaded and the app
     * version is recorded as enhanced. A forced token refresh with forWMS true then picks up the
     * new scopes. For other users, the server enhancement call is made with the given token. A
     * null authToken, newScopes or response throws and is caught, yielding an IAMToken with an
     * empty token and an error built from the exception message.
     */
    fun internalEnhanceScope(
        context: Context,
        user: UserData,
        authToken: String?,
        newScopes: String?
    ): IAMToken {
        if (user.isSSOAccount) {
            IAMOAuth2SDKImpl.getInstance(context).updateUserScope(user, newScopes)
            IAMOAuth2SDKImpl.getInstance(context).currentUser = IAMOAuth2SDK.getInstance(context)
                .getUser(user.zuid)
            val appVersionCode = Util.getAppVersionCode(context)
            DBHelper.getInstance(context).updateEnhancedVersion(user.zuid, appVersionCode)
            return internalGetToken(IAMOAuth2SDKImpl.getInstance(context).currentUser, true, true)
        }
        return try {
            val response = enhanceScope(context, user, authToken!!, newScopes!!)
            return notifyEnhanceTokenToApp(context, user, response!!, newScopes)
        } catch (exp: Exception) {
            LogUtil.sendLogs(exp, context)
            IAMToken("", Util.getErrorCode(exp.message))
        }
    }


    /**
     * Maps the enhancement response to a token or an error code. On status success, the version
     * and scopes are saved and a forced non-WMS refresh returns a token with the new scopes. On
     * failure, unverified_device maps to seamless_enhance_failed, and scope_already_enhanced
     * records the version and returns that code. Error names are compared ignoring case, and any
     * other error or status gives scope_enhancement_failed.
     */
    private fun notifyEnhanceTokenToApp(
        context: Context,
        user: UserData,
        response: IAMNetworkResponse,
        newScopes: String
    ): IAMToken {
        return try {
            if (response.isSuccess) {
                var jsonObject = response.response
                return if ("success" == jsonObject.optString("status")) {
                    val appVersionCode = Util.getAppVersionCode(context)
                    DBHelper.getInstance(context).updateEnhancedVersion(user.zuid, appVersionCode)
                    IAMOAuth2SDKImpl.getInstance(context).updateUserScope(user, newScopes)
                    internalGetToken(user, true, false)
                } else if ("failure" == jsonObject.optString("status")) {
                    val error = jsonObject.optString("error")
                    when {
                        error.equals("unverified_device", true) -> {
                            IAMToken(IAMErrorCodes.seamless_enhance_failed)
                        }
                        error.equals("scope_already_enhanced", true) -> {
                            val appVersionCode = Util.getAppVersionCode(context)
                            DBHelper.getInstance(context)
                                .updateEnhancedVersion(user.zuid, appVersionCode)
                            IAMToken(IAMErrorCodes.scope_already_enhanced)
                        }
                        else -> {
                            IAMToken(IAMErrorCodes.scope_enhancement_failed)
                        }
                    }
                } else {
                    IAMToken(IAMErrorCodes.scope_enhancement_failed)
                }
            } else {
                val iamErrorCodes = response.iamErrorCodes
                iamErrorCodes.trace = response.exception
                IAMToken(iamErrorCodes)
            }
        } catch (exp: Exception) {
            LogUtil.sendLogs(exp, context)
            IAMToken(Util.getErrorCode(exp.message))
        }
    }

    /**
     * Posts the enhancement grant to the scope token URL, authorised by the current access token.
     * Any exception is logged and turned into null, which internalEnhanceScope then fails on and
     * reports as an error.
     */
    private fun enhanceScope(
        context: Context,
        user: UserData,
        authToken: String,
        newScopes: String
    ): IAMNetworkResponse? {
        return try {
            val clientSecret =
                IAMOAuth2SDKImpl.getInstance(context).internalGetClientSecret(user.zuid)
            val params: HashMap<String, String> = HashMap()
            params["client_id"] = IAMConfig.getInstance().cid
            params["client_secret"] = clientSecret
            // When the config says to skip scopes, no scope parameter is sent.
            if(!IAMConfig.getInstance().shouldSkipSendingScopes()){
                params["scope"] = newScopes
            }
            params["grant_type"] = "enhancement_scope_token"
            val headers: HashMap<String, String> = java.util.HashMap()
            headers["Authorization"] = "Zoho-oauthtoken $authToken"
            NetworkingUtil.getInstance(context)?.post(URLUtils.getScopeTokenUrl(user.accountsBaseURL), params, headers)
        } catch (exp: Exception) {
            LogUtil.sendLogs(exp, context)
            null
        }
    }


    /**
     * Asks the server about device verification, with the push token placed in the URL. A success
     * status calls deviceVerified on the current coroutine context. Any other status switches to
     * the main thread and passes the response, the retry flag and this handler to
     * checkDeviceVerificationStatusOnMain. A null or failed response reports failure on the main
     * thread.
     */
    suspend fun checkDeviceVerificationStatus(
        user: UserData,
        authToken: String,
        context: Context,
        fcmToken: String,
        deviceVerificationStatusCallback: DeviceVerificationStatusCallback,
        isRetry: Boolean = false
    ) {
        val headers: HashMap<String, String> = HashMap()
        headers["Authorization"] = "Zoho-oauthtoken $authToken"
        val iamNetworkResponse = NetworkingUtil.getInstance(context)
            ?.post(
                URLUtils.getDeviceVerifyURL(
                    fcmToken,
                    user.accountsBaseURL
                ), null, headers
            )
        if (iamNetworkResponse != null && iamNetworkResponse.isSuccess) {
            val jsonObject = iamNetworkResponse.response
            if (jsonObject.optString("status") == "success") {
                deviceVerificationStatusCallback.deviceVerified()
            } else {
                withContext(Dispatchers.Main) {
                    checkDeviceVerificationStatusOnMain(
                        jsonObject,
                        deviceVerificationStatusCallback,
                        isRetry,
                        context,
                        user,
                        this@AccountsHandler,
                        authToken,
                        fcmToken
                    )
                }
            }
        } else {
            withContext(Dispatchers.Main) {
                notifyDeviceVerificationFailed(
                    deviceVerificationStatusCallback,
                    iamNetworkResponse
                )
            }
        }
    }

    /**
     * Opens the unconfirmed-user page in a browser tab, using a token returned with
     * unconfirmed_user. SSO users get unconfirmed_user back at once instead. The callback, scopes
     * and user are stored on the SDK before the tab is launched. If uncToken.token is null, the
     * status goes to the callback, which must then be non-null.
     */
    fun internalPresentUnconfirmedUserPage(
            context: Context,
            user: UserData,
            uncToken: IAMToken,
            callback: IAMTokenCallback?
    ) {
        if (uncToken.token != null) {
            if (user.isSSOAccount) {
                callback?.onTokenFetchFailed(IAMErrorCodes.unconfirmed_user)
                return
            }
            IAMOAuth2SDKImpl.setTokenCallback(callback)

            IAMOAuth2SDKImpl.getInstance(context).setSpecialCaseScope(user.currScopes)
            IAMOAuth2SDKImpl.getInstance(context).setSpecialCaseUser(user)
            val url = URLUtils.getUnconfirmedUserUrl(
                    context,
                    user.accountsBaseURL,
                    uncToken.token
            )
            val intent = Intent(context, ChromeTabActivity::class.java)
            intent.putExtra("com.zoho.accounts.url", url)
            intent.putExtra("com.zoho.accounts.color", IAMConfig.getInstance().chromeTabColor)
            // Android requires a new task when an activity is started from a context that is not
            // an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("error_code", uncToken.status.getName())
            ChromeTabUtil().startActivityOfChromeTab(intent, context)
        } else {
            callback!!.onTokenFetchFailed(uncToken.status)
        }
    }

    /**
     * Opens the inactive-refresh-token page, using a token returned with inactive_refreshtoken.
     * The callback and user are stored on the SDK first. Unlike the unconfirmed page, it applies
     * to any user and does not check the token for null.
     */
    fun internalPresentInactiveRefreshTokenPage(
            user: UserData,
            incToken: IAMToken,
            callback: IAMTokenCallback?
    ) {
        IAMOAuth2SDKImpl.setTokenCallback(callback)

        IAMOAuth2SDKImpl.getInstance(context).setSpecialCaseUser(user)
        val url = URLUtils.getInactiveRefreshTokenUrl(
                user.accountsBaseURL,
                incToken.token
        )
        val intent = Intent(context, ChromeTabActivity::class.java)
        intent.putExtra("com.zoho.accounts.url", url)
        // The redirection state is set with -1 before launch, and the intent is told not to add a
        // state parameter.
        IAMOAuth2SDKImpl.getInstance(context).setAndGetStateForRedirection(context, -1);
        intent.putExtra("com.zoho.accounts.url.state.parameter", false)
        intent.putExtra("com.zoho.accounts.color", IAMConfig.getInstance().chromeTabColor)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("error_code", incToken.status.getName())
        ChromeTabUtil().startActivityOfChromeTab(intent, context)

    }

    /**
     * Opens the login screen and relays each callback event through safe calls, so a null callback
     * is allowed. cnCustomParams defaults to the same map as param.
     */
    fun addNewAccount(
        activity: FragmentActivity,
        callback: IAMTokenCallback?,
        param: Map<String?, String?>,
        cnCustomParams:Map<String?, String?> = param
    ) {
        IAMOAuth2SDKImpl.getInstance(context).presentLoginScreen(activity, object : IAMTokenCallback() {
            override fun onTokenFetchComplete(iamToken: IAMToken?) {
                callback?.onTokenFetchComplete(iamToken)
            }

            override fun onTokenFetchInitiated() {
                callback?.onTokenFetchInitiated()
            }

            override fun onTokenFetchFailed(errorCode: IAMErrorCodes?) {
                callback?.onTokenFetchFailed(errorCode)
            }
        }, param,cnCustomParams)
    }

    /**
     * Returns every account of the given type, or null if AccountManager throws.
     */
    private fun getAccountFromAccountManager(accountType: String): Array<Account>? {
        return try {
            AccountManager.get(context).getAccountsByType(accountType)
        } catch (e: Exception) {
            LogUtil.sendLogs(e, context)
            null
        }
    }

    fun getAccountFromAccountManager(user: UserData): Account? {
        return TokenUtil.getAccountFromAccountManager(context, user)
    }

    /**
     * Picks the account of the given type whose name matches accountName ignoring case. No match,
     * or an exception, gives null.
     */
    fun getAccountFromAccountManager(accountType: String?, accountName: String?): Account? {
        return try {
            AccountManager.get(context).getAccountsByType(accountType).find {
                it.name.equals(accountName, ignoreCase = true)
            }
        } catch (e: Exception) {
            LogUtil.sendLogs(e, context)
            null
        }
    }

    /**
     * Builds a UserData for each AccountManager account that has a refresh_token auth token and
     * skips the rest. Accounts of the getSsoPackageName(true) type are used unless none are found;
     * in that case the getSsoPackageName(false) type is used. If that second lookup fails, the
     * result is empty.
     */
    private fun getSSOUserFrom(): List<UserData> {
        var accounts: Array<Account>? = null
        // apply copies the lookup result into accounts while also returning it, so account and
        // accounts start out equal.
        var account = getAccountFromAccountManager(IAMConfig.getInstance().getSsoPackageName(true)).apply { accounts = this }
        // An empty first result is treated like a missing one, so the second account type is
        // tried.
        if (accounts == null || accounts!!.isEmpty()) account = null
        if (account == null) {
            accounts = getAccountFromAccountManager(IAMConfig.getInstance().getSsoPackageName(false))
            if (accounts == null) return ArrayList()
        }
        val format = AccountManager.get(context)
        return mutableListOf<UserData>().apply {
            accounts?.forEach { act ->
                val token = format.peekAuthToken(act!!, "refresh_token")
                token?.let {
                    var email = format.getUserData(act, "acm_email")
                    // When acm_email is absent, the account name is used as the email.
                    if (email == null) email = act.name
                    val loc = format.getUserData(act, "location")
                    val zuid = format.getUserData(act, "zuid")
                    val firstName = format.getUserData(act, "name")
                    // Scopes come from the configured initial scopes, not from the account.
                    val currScopes = IAMConfig.getInstance().initScopes
                    val accountsBaseUrl = format.getUserData(act, "accounts-server")
                    val isAppLockEnabled = format.getUserData(act, "app_lock_enabled")
                    // toBoolean is true only for "true" ignoring case, so a missing value reads as
                    // false.
                    val isMfaWithBiometricConfigured = format.getUserData(act, "mfa_with_biometric_configured").toBoolean()
                    val isMFASetupCompleted = format.getUserData(act, "mfa_setup_completed").toBoolean()
                    val xLocationMetaHeader = format.getUserData(act, "X-Location-Meta")
                    UserData(zuid, email, firstName, true, loc, currScopes,accountsBaseUrl, false, isAppLockEnabled, 
                             isMfaWithBiometricConfigured, isMFASetupCompleted).apply { 
                             locationMeta = xLocationMetaHeader
                    }.also { userData -> userData?.let { usr -> add(usr) } }
                }
            }
        }
    }

    /**
     * Refreshes an SSO account's access token under reentrantLock. It requires the app-signature
     * check to pass and a refresh token to be stored. It then re-checks validity, so a token
     * refreshed meanwhile is returned without a request. The request carries the AccountManager
     * client id, the requested scopes and, unless omitted, an X-Client-Id header with this app's
     * id. Results are cached and saved through addAccessToken. Error names are handled as in
     * refreshAccessToken, except for unauthorised-device and invalid-secret.
     */
    private fun getSSOTokenFromSSOKit(
        userData: UserData,
        forWMS: Boolean,
        scopes: String,
        forceFetch: Boolean,
        shouldOmitClientId: Boolean,
        clientId: String
    ): IAMToken {
        reentrantLock.lock()
        // The signature check runs first, so a failure returns app_signature_failed even when a
        // stored token is still valid.
        if(!Util.isSameAppSignatures(context)) {
            val error = IAMErrorCodes.app_signature_failed
            error.trace = Throwable(error.description)
            reentrantLock.unlock()
            return IAMToken(error)
        }
        val iamoAuth2SDKImpl = IAMOAuth2SDKImpl.getInstance(context)
        var refreshToken = iamoAuth2SDKImpl.internalGetRefreshToken(userData.zuid)?.token
        if (refreshToken != null) {
            if (isValidToken(userData, forceFetch, forWMS)) {
                val cachedTokenIfPresentOrGetFromDB = getCachedTokenIfPresentOrGetFromDB(userData.zuid, forWMS)
                return IAMToken(cachedTokenIfPresentOrGetFromDB, forWMS,userData.zuid).also { reentrantLock.unlock() }
            }
            val headers = Util.getHeaderParam(context)
            // shouldOmitClientId drops only this header; the client_id body parameter is still
            // sent.
            if (!shouldOmitClientId) headers["X-Client-Id"] = IAMConfig.getInstance().cid
            headers["x_mobileapp_migrated_s2"] = "true"
            val paramsMap = HashMap<String, String?>()
            paramsMap["client_id"] = clientId
            paramsMap["grant_type"] = "refresh_token"
            paramsMap["client_secret"] = iamoAuth2SDKImpl.internalGetClientSecret(userData.zuid)
            paramsMap["refresh_token"] = refreshToken
            paramsMap["scope"] = scopes
            val zuid = userData.zuid
            // mzuid is sent only when the zuid is non-empty.
            if (zuid != null && zuid.isNotEmpty()) {
                paramsMap["mzuid"] = zuid
            }
            try {
                val networkResponse = NetworkingUtil.getInstance(context)?.post(
                    URLUtils.getIAMOAuthTokenURL(
                        iamoAuth2SDKImpl.getAccountsBaseURL(
                            userData
                        )
                    ), paramsMap, headers
                )
                if (networkResponse!!.isSuccess) {
                    val jsonObject = networkResponse.response
                    if (jsonObject.has("access_token")) {
                        val accessToken = jsonObject.optString("access_token")
                        val expiresTime = jsonObject.optLong("expires_in")
                        val endTime = System.currentTimeMillis() + expiresTime
                        val api_domain = jsonObject.optString("api_domain")
                        // The token is cached and stored with the requested scopes. isValidToken
                        // later compares these with the user's current scopes.
                        updateCache(userData.zuid, InternalIAMToken(accessToken, endTime, scopes, "AT", zuid, api_domain))
                        iamoAuth2SDKImpl.addAccessToken(userData.zuid, scopes,accessToken ,endTime,api_domain)
                        if (jsonObject.has("deviceId") && DeviceIDHelper.getDeviceId(context) == null) {
                            DeviceIDHelper.setDeviceId(context, jsonObject.optString("deviceId"))
                        }

                        val iamToken = IAMToken(
                                InternalIAMToken(
                                        accessToken,
                                        offSetIfNeeded(endTime, forWMS),
                                        scopes,
                                        "AT",
                                        userData.zuid,
                                        api_domain)
                        )
                        reentrantLock.unlock()
                        return iamToken
                    } else {
                        var result = if (jsonObject.has("error")) jsonObject.optString("error") else IAMErrorCodes.NETWORK_ERROR.getName()
                        if (result == IAMErrorCodes.invalid_mobile_code.getName()) {
                            // As in refreshAccessToken, the user is removed and the flow falls
                            // through to the generic error return.
                            deleteAndRemoveUser(userData)
                        }
                        if (result == IAMErrorCodes.unconfirmed_user.getName()) {
                            val unconfirm_user_token = jsonObject.optString("unc_token")
                            reentrantLock.unlock()
                            return IAMToken(unconfirm_user_token, Util.getErrorCode(result))
                        }
                        if (result == IAMErrorCodes.inactive_refreshtoken.getName()) {
                            val inc_user_token = jsonObject.optString("inc_token")
                            reentrantLock.unlock()
                            return IAMToken(inc_user_token, Util.getErrorCode(result))
                        }
                        var iamErrorCodes = Util.getErrorCode(result)
                        iamErrorCodes.trace = Throwable(result)
                        reentrantLock.unlock()
                        return IAMToken(iamErrorCodes)
                    }

                } else {
                    var iamErrorCodes = networkResponse.iamErrorCodes
                    iamErrorCodes?.trace = networkResponse.exception
                    reentrantLock.unlock()
                    return IAMToken(iamErrorCodes)

                }
            } catch (e: Exception) {
                // Any exception, including one from a null response, releases the lock and returns
                // an error code derived from the exception.
                LogUtil.sendLogs(e, context)
                reentrantLock.unlock()
                return IAMToken(Util.getErrorCode(e))
            }
        } else {
            // This path releases reentrantLock, taken at the top of the method, before it returns.
            iamoAuth2SDKImpl.logoutAndRemove(userData, null)
            reentrantLock.unlock()
            return IAMToken(Util.getNoUserErrorCode("No refresh token available in DB - refreshAccessToken"))
        }
    }

    /**
     * Chooses the SSO or the app-user removal path; neither path contacts the server.
     */
    fun deleteAndRemoveUser(user: UserData) {
        if (user.isSSOAccount) {
            deleteAndRemoveSsoUser(user)
        } else {
            deleteAndRemoveGuestUser(user)
        }
    }

    /**
     * For SSO users this also removes the AccountManager entries. user must be non-null.
     */
    fun deleteAndRemoveUserFromAccountManager(user : UserData?) {
        if (user!!.isSSOAccount) {
            removeAccountFromAccountManager(user)
            deleteAndRemoveSsoUser(user)
        } else {
            deleteAndRemoveGuestUser(user)
        }
    }

    /**
     * Removes an app user locally: the database rows, the cached token, the current-user selection
     * and the stored rooted-device approval.
     */
    private fun deleteAndRemoveGuestUser(user: UserData) {
        //delete from db
        dbHelper?.deleteUser(user.zuid)
        // clear cache
        invalidateCache(user.zuid)
        removeCurrentUser(user)
        PreferenceHelper.removeFromStoredPref(context, "rooted_device_access_approved")
    }

    /**
     * For app users, the refresh token is revoked on the server, and local data is removed when
     * that succeeds. If the revoke fails while removeFromServer is false and a listener is
     * present, the user is removed locally and success is reported anyway. Otherwise failure is
     * reported and local data is kept. With no stored refresh token, the server call is skipped
     * and neither callback runs. SSO users are only removed locally, and success is reported at
     * once.
     */
    fun revoke(
        removeFromServer: Boolean,
        user: UserData,
        logoutListener: IAMOAuth2SDK.OnLogoutListener?
    ) {
        val iamoAuth2SDKImpl = IAMOAuth2SDKImpl.getInstance(context)
        if (!user.isSSOAccount) {
            revoke(
                accountsBaseUrl = user.accountsBaseURL,
                iamoAuth2SDKImpl.internalGetRefreshToken(user.zuid)?.token,
                object : IAMOAuth2SDK.OnLogoutListener {
                    override fun onLogoutSuccess() {
                        deleteAndRemoveGuestUser(user)
                        logoutListener?.onLogoutSuccess()
                    }

                    override fun onLogoutFailed() {
                        if(!removeFromServer && logoutListener != null) {
                            deleteAndRemoveGuestUser(user)
                            logoutListener.onLogoutSuccess()
                        }
                        else logoutListener?.onLogoutFailed()
                    }
                })
        } else {
            deleteAndRemoveSsoUser(user)
            logoutListener?.onLogoutSuccess()
        }
    }


    /**
     * Works like the app-user removal, and also sets this app's auth token on the matching
     * AccountManager account to an empty string, leaving the account itself in place.
     */
    private fun deleteAndRemoveSsoUser(user:UserData) {
        //delete from db
        dbHelper?.deleteUser(user.zuid)
        // clear cache
        invalidateCache(user.zuid)
        removeCurrentUser(user)
        // apply returns the AccountManager itself, so account holds the manager rather than an
        // Account.
        val account = AccountManager.get(context).apply {
            val accountFromAccountManager = TokenUtil.getAccountFromAccountManager(context,user)
            accountFromAccountManager?.let {
                setAuthToken(it, context.packageName, "")
            }
        }
        PreferenceHelper.removeFromStoredPref(context, "rooted_device_access_approved")
    }

    /**
     * Clears the SDK's current user only when it is the user being removed.
     */
    private fun removeCurrentUser(user: UserData) {
        val iamoAuth2SDKImpl = IAMOAuth2SDKImpl.getInstance(context)
        // clear current user
        if (IAMOAuth2SDKImpl.getInstance(context).currentUser != null && user.zuid == IAMOAuth2SDKImpl.getInstance(
                context
            ).currentUser?.zuid
        ) {
            iamoAuth2SDKImpl.currentUser = null
        }
    }

    /**
     * Sends an asynchronous GET to the revoke URL with the token as a parameter, and tells the
     * listener about success or failure when the request ends. A null refreshToken does nothing
     * and never calls the listener.
     */
    fun revoke(
            accountsBaseUrl: String?,
            refreshToken: String?,
            logoutListener: IAMOAuth2SDK.OnLogoutListener?
    ) {
        if (refreshToken != null) {

            val revokeTokenURL = URLUtils.getRevokeTokenURL(
                    accountsBaseUrl
            )
            val paramsMap = HashMap<String, String>()
            paramsMap["token"] = refreshToken
            NetworkingUtil.getInstance(context)!!.get(revokeTokenURL, paramsMap, Util.getHeaderParam(context), { response ->
                logoutListener?.onLogoutSuccess()
            }, { e -> logoutListener?.onLogoutFailed() })

        }
    }

    /**
     * Drops one user's cached token; other users keep theirs.
     */
    private fun invalidateCache(zuid: String?) {
        if (oauthAccessTokenCache != null && oauthAccessTokenCache!!.containsKey(zuid)) {
            oauthAccessTokenCache?.remove(zuid)
        }
    }

    /**
     * Creates the map if it is still null, then replaces any previous token for the zuid.
     */
    private fun updateCache(zuid: String, token: InternalIAMToken) {
        if (oauthAccessTokenCache == null) {
            oauthAccessTokenCache = HashMap()
        }
        oauthAccessTokenCache!![zuid] = token
    }

    /**
     * If no restricted email is configured, nobody is restricted. When login restriction is on, an
     * account whose email differs from the configured one, compared ignoring case, is revoked and
     * reported as restricted.
     */
    private fun isRestrictedUser(account: UserData): Boolean {
        val restrictedEmail = IAMConfig.getInstance().restrictedEmail ?: return false
        return if (IAMConfig.getInstance().isLoginRestricted && !restrictedEmail.equals(account.email,true)){
            revoke(
                removeFromServer = false,
                user = account,
                logoutListener = null
            )
            true
        } else false

    }

    /**
     * Exchanges a Google ID token for a sign-in token, then opens the OAuth page. Off the main
     * thread, both steps run synchronously. On the main thread, the request runs on Dispatchers.IO
     * inside GlobalScope and the result is handled on the main thread. The try here covers the
     * synchronous path and the launch call.
     */
    fun getAuthTokenForGoogleNative(
            activity: Activity,
            callback: GoogleNativeSignInCallback?,
            authCode: String
    ) {

        try {
            if (!Util.isMainThread()) {
                // The response must be non-null here; a null throws and is reported below as a
                // failed fetch.
                val iamNetworkResponse = getAuthTokenForGoogleNative(authCode)
                handleIAMNetworkResponse(activity, callback, iamNetworkResponse!!)

            } else {
                GlobalScope.launch {
                    val iamNetworkResponse = withContext(Dispatchers.IO) {
                        getAuthTokenForGoogleNative(authCode)
                    }
                    withContext(Dispatchers.Main) {
                        handleIAMNetworkResponse(activity, callback, iamNetworkResponse)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.sendLogs(e, context)
            callback?.onTokenFetchFailed(Util.getErrorCode(e))
        }

    }

    /**
     * <p>
     * API to handle {@link IAMNetworkResponse}.
     * Called from {@link AccountsHandler#getAuthTokenForGoogleNative}
     *
     * @param  networkResponse response of iam api
     */
    private  fun handleIAMNetworkResponse(
            activity: Activity,
            callback: GoogleNativeSignInCallback?,
            networkResponse: IAMNetworkResponse?
    ) {
        // On success, the "tok" value is read and used to build the OAuth page. On failure, the
        // response's error code is reported with its exception as the trace.
        if (networkResponse!!.isSuccess) {
            val authToken = networkResponse.response.optString("tok")
            getOAuthTokenForGoogleNative(activity, callback, authToken)
        } else {
            val iamErrorCodes = networkResponse.iamErrorCodes
            iamErrorCodes.trace = networkResponse.exception
            callback?.onTokenFetchFailed(iamErrorCodes)
        }
    }
    /**
     * <p>
     * API to open the OAuth page for google native.
     * This API is called after successfully fetching the auth token.
     *
     * @param  activity {@link Activity} instance.
     * @param  callback notified when the request fails
     * @param  authToken auth token
     */
    private fun getOAuthTokenForGoogleNative(
            activity: Activity,
            callback: GoogleNativeSignInCallback?,
            authToken: String
    ) {
        // When called from the main thread, the URL is built on Dispatchers.IO and the tab is then
        // opened on the main thread. Off the main thread, both happen directly.
        try {
            if(Util.isMainThread())
                GlobalScope.launch {
                    val oAuthtoken = withContext(Dispatchers.IO) {
                        getOAuthTokenForGoogleNative(activity, authToken)
                    }
                    withContext(Dispatchers.Main){
                            IAMOAuth2SDKImpl.getInstance(activity).startChromeTabActivity(oAuthtoken, 2, true)
                    }
                }
            else {
            val oAuthTokenForGoogleNative = getOAuthTokenForGoogleNative(activity, authToken)
            IAMOAuth2SDKImpl.getInstance(activity).startChromeTabActivity(oAuthTokenForGoogleNative, 2, true)}
        } catch (e: Exception) {
            LogUtil.sendLogs(e, context)
            callback?.onTokenFetchFailed(Util.getErrorCode(e))
        }

    }

    /**
     * The ID token is sent both as the Authorization header and as id_data, together with provider
     * google and this app's client id.
     */
    private fun getAuthTokenForGoogleNative(idToken: String): IAMNetworkResponse? {
        val header = HashMap<String, String>().also { it["Authorization"] = idToken }
        val params = HashMap<String, String>().also {
            it["provider"] = "google"
            it["id_data"] = idToken
            it["c_id"] = IAMConfig.getInstance().cid
        }
        return NetworkingUtil.getInstance(context)?.post(URLUtils.getIAMAuthTokenUrlForGoogleNative(), params, header)
    }

    /**
     * Only builds the authorization URL for the tab and makes no request itself. The token from
     * the previous step goes in as fs_token, alongside the configured client id, redirect URL and
     * initial scopes, and ss_id is read from the stored "publickey" value.
     */
    private fun getOAuthTokenForGoogleNative(context: Context, authToken: String): String {
        val header = HashMap<String, String>()
        header["Authorization"] = authToken
        val params = HashMap<String, String>()
        params["fs_token"] = authToken
        params["response_type"] = "code"
        params["client_id"] = IAMConfig.getInstance().cid
        params["redirect_uri"] = IAMConfig.getInstance().redirectUrl
        params["scope"] = IAMConfig.getInstance().initScopes
        params["ss_id"] = PreferenceHelper.getFromEncryptedPrefAndSharedPref(context, "publickey")
        params["newmobilepage"] = "true"
        params["verify_app"] = URLUtils.getAppVerifyParams(context)
        params["is_android"] = "true"
        params["is_new_encr"] = "true"
        params["access_type"] = "offline"
        params["nup"] = "true"
        if(Util.isOneAuth(context))
              params["is_new_app"] = "true"
        return URLUtils.getIAMOAuthTokenUrlForGoogleNative(params)
    }

    /**
     * Uploads photo bytes with PUT. The view-permission header is added only when a visibility is
     * given: NONE maps to "0", ORG_USERS to "1", MUTUAL_CONTACTS to "2", the next listed constant
     * to "3", and any other value to "4".
     */
    fun putImage(
            context: Context,
            user: UserData?,
            authToken: String,
            photo: ByteArray,
            visibility: PhotoVisibility?
    ): IAMNetworkResponse? {
        val url = URLUtils.getPhotoUrl(
                context,
                user
        )
        val headerParam = Util.getHeaderParam(context)
        headerParam["Authorization"] = "Zoho-oauthtoken $authToken"
        if (visibility != null) {
            val viewPermission = when (visibility) {
                PhotoVisibility.NONE -> "0"
                PhotoVisibility.ORG_USERS -> "1"
                PhotoVisibility.MUTUAL_CONTACTS -> "2"
                PhotoVisibility.ZOHO_USERS -> "3"
                else -> "4"
            }
            headerParam["X-PHOTO-VIEW-PERMISSION"] = viewPermission
        }
        return NetworkingUtil.getInstance(context)?.put(url, headerParam, photo)
    }


    /**
     * Sends the given JSON unchanged with PUT to the profile URL; nothing here limits its
     * contents.
     */
    fun updateTimeZone(
            context: Context,
            user: UserData,
            authToken: String,
            jsonObject: JSONObject
    ): IAMNetworkResponse? {
        val url = URLUtils.getUpdateProfileURL(user.accountsBaseURL)
        val headerParam = Util.getHeaderParam(context)
        headerParam["Authorization"] = "Zoho-oauthtoken $authToken"
        return NetworkingUtil.getInstance(context)?.put(url, headerParam, jsonObject)
    }

    /**
     * Removes two entries of the SSO account type, one named by the email and one by
     * accountManagerAccName. Failures are only logged, and non-SSO users are left alone.
     */
    private fun removeAccountFromAccountManager(account: UserData?) {
        try {
            if(account?.isSSOAccount == true) {
                val accountManager = AccountManager.get(context)
                val acmAccount = Account(account.accountManagerAccName, IAMConfig.getInstance().getSsoPackageName(true))
                accountManager.removeAccountExplicitly(Account(account.email, IAMConfig.getInstance().getSsoPackageName(true)))
                accountManager.removeAccountExplicitly(acmAccount)
            }
        }catch (e : Exception){
            LogUtil.sendLogs(e,context)
        }
    }

    /**
     * Mirrors AccountManager into the database. With no usable SSO accounts, all SSO users are
     * deleted. Otherwise each account's user is added or updated, and the users that
     * getAllSsoUsersExceptInAccountManager returns for the collected zuids are deleted.
     */
    fun checkForSSOUserAndAddToDB() {
        val ssoUserFrom = getSSOUserFrom()
        DBHelper.getInstance(context).apply {
            if(ssoUserFrom.isEmpty()) this.deleteSSOUser()
            else {
                val zuids = ArrayList<String>().apply {
                    ssoUserFrom.forEach { userData ->
                        add(userData.zuid)
                        updateOrAddUser(userData)
                    }
                }
                val allSsoUsersExceptInAccountManager = getAllSsoUsersExceptInAccountManager(zuids)
                allSsoUsersExceptInAccountManager.forEach { deleteUser(it.zuid) }
            }
        }
    }


    /**
     * Answers a push verification with PUT, sending num and pushType through NetworkingUtil. The
     * app name and version are passed to the URL builder as parameters.
     */
    fun verifyPush(
            context: Context,
            authToken: String,
            num: Int,
            sessionToken: String,
            pushType: String,
            user: UserData
    ): IAMNetworkResponse? {
        val headers: HashMap<String, String> = Util.getHeader(context, authToken)
        val params = HashMap<String, String>().also {
           it["app_name"] = Util.getAppName(context)
            it["version"] = Util.getAppVersion(context)
           }
        return NetworkingUtil.getInstance(context)?.put(
                URLUtils.getVerifyPushUrl(context,user, sessionToken, params),
                headers,
                num,
                pushType
        )
    }

    /**
     * Posts to the sync URL; the access token and its type hint are passed to the URL builder as
     * parameters.
     */
    fun launchSync(
            context: Context,
            authToken: String,
            user: UserData
    ): IAMNetworkResponse? {
        val headers: HashMap<String, String> = Util.getHeader(context, authToken)
        val params = HashMap<String, String>().also { it["token"] = authToken
                                                     it["token_type_hint"] = "access_token"
        }
        return NetworkingUtil.getInstance(context)?.post(
                URLUtils.getSyncUrl(context, user, params),
                headers
        )
    }

    /**
     * Posts to the device-details URL; the details that URLUtils builds are passed to the URL
     * builder as a parameter.
     */
    fun updateDeviceDetails(
            context: Context,
            authToken: String,
            user: UserData
    ): IAMNetworkResponse? {
        val headers: HashMap<String, String> = Util.getHeader(context, authToken)
        val params = HashMap<String, String>().also { it["deviceDetails"] = URLUtils.getAppVerifyParamsForUpdateDeviceDetails(context)}

        return NetworkingUtil.getInstance(context)?.post(
                URLUtils.getDeviceDetailsUrl(context, user, params),
                headers
        )
    }
    /**
     * Returns true when no refresh is recorded for this user and reason, or when at least an hour
     * has passed since the last one. For example, a last refresh at 10,000 with now at 3,700,000
     * gives 3,690,000 ≥ 3,600,000, so true. With now at 3,000,000 the result is false.
     */
    fun shouldFetchToken(
            user: UserData,
            forceTokenReason: ForceTokenReason
    ): Boolean {
        val lastTokenRefreshInfo =
                DBHelper.getInstance(context).getTokenRefreshInfo(user.zuid, forceTokenReason.name)
        // A missing record becomes 0, which the first branch treats as never refreshed.
        val lastTokenRefreshTime = lastTokenRefreshInfo?.lastTokenRefreshTime ?: 0L
        val passedTime = System.currentTimeMillis()
        val difference = passedTime - lastTokenRefreshTime
        return when {
            lastTokenRefreshTime == 0L -> {
                true
            }
            else -> {
                difference >= 3600000L
            }
        }
    }
    /**
     * Applies OFFSET_FOR_WMS only to WMS tokens; non-WMS expiries pass through unchanged.
     */
    private fun offSetIfNeeded(originalExpiryInMillis: Long, forWMS: Boolean): Long {
        return if (forWMS) originalExpiryInMillis - OFFSET_FOR_WMS else originalExpiryInMillis
    }



    /**
     * Coroutines launched from this handler run on Dispatchers.IO as children of job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO
}
