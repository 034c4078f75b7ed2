/*
 * Returns an access token for a signed-in user, either from the local token store or from the
 * platform account manager for SSO accounts, and refreshes it over the network when it is missing,
 * expired or a refetch is forced. The public getToken entry hands work to internalNewGetToken,
 * which chooses a path and reports the result through sendTokenToApp. Refreshes are
 * double-checked: a quick validity check runs without locks, then again under a monitor and once
 * more under a ReentrantLock. That ReentrantLock is taken in one method and released in another:
 * refreshNewAccessToken locks it and refreshAccessTokenInServer unlocks it, while
 * getSSOTokenFromSSOKit both takes and releases it on every exit.
 */
package com.zoho.accounts.zohoaccounts

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.database.sqlite.SQLiteException

import com.zoho.accounts.zohoaccounts.database.TokenTable
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil

import java.util.concurrent.locks.ReentrantLock

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

class TokenHandler(private val context: Context) {
    /**
     * Monitor for synchronized blocks in internalNewGetToken and getTokenFromSSOAccount, so only
     * one thread at a time re-checks and refreshes through those paths.
     */
    private val lock = Any()
    /**
     * Held during the final check and the network refresh; it is locked in refreshNewAccessToken
     * or getSSOTokenFromSSOKit, and each return path of the refresh methods must unlock it exactly
     * once.
     */
    private val reentrantLock = ReentrantLock()

    companion object {
        // Process-wide single instance, created lazily under @Synchronized by getInstance with the
        // first Context passed in.
        private var tokenHandler: TokenHandler? = null
        // Shared database helper used by the refresh paths to store new tokens; getInstance
        // assigns it again on every call, not just on the first.
        var dbHelper: DBHelper? = null
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): TokenHandler {
            if (tokenHandler == null) {
                tokenHandler = TokenHandler(context)
            }
            dbHelper = DBHelper.getInstance(context)
            return tokenHandler!!
        }
    }

    /**
     * On the main thread the lookup runs in a GlobalScope coroutine: the fetch runs on
     * Dispatchers.IO and the callback is invoked on Dispatchers.Main, so the caller gets control
     * back at once. On any other thread the fetch and callback run synchronously on that thread.
     * In both cases an exception is logged and turned into onTokenFetchFailed with the mapped
     * error code.
     */
    fun getToken(
        callback: IAMTokenCallback,
        zohoUser: ZohoUser,
        forceRefresh: Boolean,
        forWMS: Boolean,
        forPhotoFetch: Boolean
    ) {
        if (Util.isMainThread()) {
            try {
                GlobalScope.launch {
                    try {
                        val asyncTokenResult =
                            withContext(Dispatchers.IO) { internalNewGetToken(zohoUser, forceRefresh, forWMS, forPhotoFetch) }
                        withContext(Dispatchers.Main) {
                            sendTokenToApp(zohoUser, asyncTokenResult, callback)
                        }
                    } catch (e: Exception) {
                        // Failures inside the coroutine are reported on the main thread too, so
                        // callbacks always arrive there when the caller started on the main
                        // thread.
                        LogUtil.sendLogs(e, context)
                        withContext(Dispatchers.Main) {
                            callback.onTokenFetchFailed(Util.getErrorCode(e))
                        }
                    }
                }
            } catch (e: Exception) {
                // Covers only a failure to launch the coroutine; errors during the fetch are
                // handled inside the coroutine.
                LogUtil.sendLogs(e, context)
                callback.onTokenFetchFailed(Util.getErrorCode(e))
            }
        } else {
            try {
                val iamToken = internalNewGetToken(zohoUser, forceRefresh, forWMS, forPhotoFetch)
                sendTokenToApp(zohoUser, iamToken, callback)
            } catch (e: Exception) {
                LogUtil.sendLogs(e, context)
                callback.onTokenFetchFailed(Util.getErrorCode(e))
            }
        }
    }

    /**
     * Reads the cached token, or the stored one if no cache exists, for the AT or WMS variant. A
     * null result makes the !! throw NullPointerException, which getToken's catch turns into a
     * failure callback.
     */
    private fun isValidToken(userData: ZohoUser, forceFetch: Boolean, forWMS: Boolean): Boolean {
        val authTokenFromDB = userData.getCachedTokenIfPresentOrGetFromDB(context, forWMS)
        return !isTokenExpired(forceFetch, forWMS, authTokenFromDB!!)
    }

    private fun isTokenExpired(
        forceFetch: Boolean,
        forWMS: Boolean,
        authTokenFromDB: InternalIAMToken
    ): Boolean {
        // A forced fetch counts as expired whatever the stored expiry, so forceRefresh=true always
        // leads to a refresh.
        return forceFetch || authTokenFromDB.hasExpired(forWMS)
    }

    /**
     * Order of checks: restricted users are rejected before anything else, SSO accounts go to the
     * account manager path, and a still-valid stored token is returned without locking. Only then
     * does the thread enter the monitor, where validity is checked again because another thread
     * may have refreshed the token while this one waited.
     */
    internal fun internalNewGetToken(zohoUser: ZohoUser, forceFetch: Boolean, forWMS: Boolean, forPhotoFetch: Boolean?) : IAMToken {
        when {
            zohoUser.isRestrictedUser(context) -> {
                return IAMToken(IAMErrorCodes.UNAUTHORISED_USER)
            }
            zohoUser.user.isSsoAccount() -> {
                // forPhotoFetch is nullable here but must be non-null for SSO users, or the !!
                // throws.
                return getTokenFromSSOAccount(zohoUser, forceFetch, forWMS, forPhotoFetch!!)
            }
            isValidToken(zohoUser, forceFetch, forWMS) -> {
                return getTokenFromDB(zohoUser, forWMS)
            }
            else -> synchronized(lock) {
                // Second check inside the monitor: if a waiting thread finds the token refreshed
                // by the previous holder, it reads it from storage instead of making another
                // network call.
                return if (isValidToken(zohoUser, forceFetch, forWMS) ) getTokenFromDB(zohoUser, forWMS) else refreshNewAccessToken(zohoUser, forWMS, forceFetch)
            }
        }
    }

    /**
     * Wraps the cached or stored token for the user's ZUID, picking the WMS or AT variant by
     * forWMS.
     */
    private fun getTokenFromDB(zohoUser: ZohoUser, forWMS: Boolean) : IAMToken {
        val authTokenFromDB = zohoUser.getCachedTokenIfPresentOrGetFromDB(context, forWMS)
        return IAMToken(authTokenFromDB, forWMS, zohoUser.user.ZUID)
    }

    /**
     * Only an OK status reaches the callback directly; any other status, including the unconfirmed
     * and inactive tokens returned by the refresh paths, goes to the SDK's invalid-token handling
     * along with the user's data.
     */
    internal fun sendTokenToApp(zohoUser: ZohoUser,iamToken: IAMToken, callback: IAMTokenCallback) {
        if(iamToken.status == IAMErrorCodes.OK) {
            callback.setCalledAndTokenComplete(iamToken)
        } else {
            val oAuth2SDK = IAMOAuth2SDK.getInstance(context)
            oAuth2SDK.handleInvalidToken(zohoUser.userData, iamToken, callback)
        }
    }

    private fun getTokenFromSSOAccount(
        userData: ZohoUser,
        forceFetch: Boolean,
        forWMS: Boolean,
        forPhotoFetch: Boolean
        ): IAMToken {
            /**
             * Fetching IAM Token from local account manager.
             */

            val ssoAccount: Account = TokenUtil.getAccountFromAccountManager(context, userData.user)
                ?: run {
                    //sso account is not present so we are clearing the user
                    TokenUtil.deleteAndRemoveUser(context, userData)
                    // A missing account-manager entry deletes the local user first, so later calls
                    // fail at the same point instead of retrying a user that cannot be served.
                    return IAMToken(
                        Util.getNoUserErrorCode("No ssoAccount available in account manager or email mismatch - internalGetToken")
                    )
                }

            // The account manager stores the access token as a JSON string under the app's package
            // name as the token type, in the same format that getSSOTokenFromSSOKit writes.
            val accountManager = AccountManager.get(context)
            // First peek without locks; if the stored token is present, not forced, matches the
            // current scopes and has enough time left, it is returned at once.
            var authTokenString = accountManager.peekAuthToken(ssoAccount, context.packageName)
            if (isValidSSoToken(
                    userData.user,
                    authTokenString,
                    forceFetch,
                    ssoAccount,
                    accountManager,
                    forWMS
                )
            ) {
                return getTokenFromAccountManagerString(
                    userData.user,
                    authTokenString!!,
                    ssoAccount,
                    accountManager,
                    forWMS
                )
            }

            // Under the monitor the auth token is peeked again, because a thread that held the
            // lock before may already have stored a fresh one.
            synchronized(lock) {
                authTokenString = accountManager.peekAuthToken(ssoAccount, context.packageName)
                if (!isValidSSoToken(
                        userData.user,
                        authTokenString,
                        forceFetch,
                        ssoAccount,
                        accountManager,
                        forWMS
                    )
                ) {
                    return getSSOTokenFromSSOKit(userData, forWMS, userData.user.currentScopes, forceFetch, context.packageName, forPhotoFetch)
                } else {
                    return getTokenFromAccountManagerString(
                        userData.user,
                        authTokenString!!,
                        ssoAccount,
                        accountManager,
                        forWMS)
                }
            }
        }

    /**
     * With no refresh token the user cannot be refreshed, so the user is deleted and a no-user
     * error is returned. Otherwise the ReentrantLock is taken here and released by whichever
     * branch finishes: directly in the valid-token branch, or inside refreshAccessTokenInServer.
     */
    private fun refreshNewAccessToken(userData: ZohoUser, forWMS: Boolean, forceFetch: Boolean): IAMToken {
        val refreshToken = userData.getRefreshToken(context)

        return if (refreshToken != null) {
            reentrantLock.lock()
            // Third validity check, now under the ReentrantLock; passing it skips the network call
            // completely.
            if (isValidToken(userData, forceFetch, forWMS)) {
                val authTokenFromDB = userData.getCachedTokenIfPresentOrGetFromDB(context, forWMS)
                val iamToken = IAMToken(authTokenFromDB, forWMS, userData.user.ZUID)
                // Unlock before returning, since no later method will release it on this path.
                reentrantLock.unlock()
                iamToken
            } else {
                refreshAccessTokenInServer(userData, forWMS, refreshToken)
            }
        } else {
            TokenUtil.deleteAndRemoveUser(context, userData)
            IAMToken(Util.getNoUserErrorCode("No refresh token available in DB - refreshAccessToken"))
        }
    }

    /**
     * Called with the ReentrantLock held by refreshNewAccessToken; every branch below releases it
     * before returning. Posts a refresh_token grant with the app's client id, the user's stored
     * client secret and the user's ZUID as mzuid.
     */
    @Suppress("SameParameterValue")
    private fun refreshAccessTokenInServer(userData: ZohoUser, forWMS:Boolean, refreshToken: String): IAMToken {
        val oauth = IAMOAuth2SDKImpl.getInstance(context)

        val paramsMap: HashMap<String, String> = HashMap()
        paramsMap["client_id"] = IAMConfig.getInstance().cid
        paramsMap["client_secret"] = oauth.internalGetClientSecret(userData.user.ZUID)
        paramsMap["refresh_token"] = refreshToken
        paramsMap["grant_type"] = "refresh_token"
        paramsMap["mzuid"] = userData.user.ZUID
        paramsMap["x_mobileapp_migrated"] = "YES"

        val header = Util.getHeaderParam(context)
        // Asks the server to issue a token even for an unconfirmed user when the SDK is set to
        // open such users.
        if (oauth.forceOpenUnconfirmedUser()) {
            header["X-MOBILE-UNCONFIRMED-TOKEN"] = "true"
        }

        try {
            val networkResponse = NetworkingUtil.getInstance(context)
                ?.post(URLUtils.getIAMOAuthTokenURL(oauth.getAccountsBaseURL(userData.userData)), paramsMap, header)

            // A successful HTTP response can still carry an error body, so the presence of
            // access_token decides success rather than the response status alone.
            return if (networkResponse?.isSuccess == true) {
                val getTokenFromServer: JSONObject = networkResponse.response
                if (getTokenFromServer.has("access_token")) {
                    // token request is success
                    val apiDomain = getTokenFromServer.optString("api_domain")
                    // expires_in is added to the current time as milliseconds. For example,
                    // expires_in 3600000 at time T is stored as expiry T+3600000 under type AT
                    // together with the returned api_domain.
                    dbHelper?.updateToken(
                        userData.user.ZUID,
                        "AT",
                        getTokenFromServer.optString("access_token"),
                        System.currentTimeMillis() + getTokenFromServer.optLong("expires_in"),
                        apiDomain
                    )
                    // Drops the user's in-memory token cache so the next
                    // getCachedTokenIfPresentOrGetFromDB reads the row just written.
                    userData.invalidateCache()

                    // A device id sent by the server is saved only when none is stored yet; an
                    // existing id is never replaced.
                    if (getTokenFromServer.has("deviceId") &&
                        DeviceIDHelper.getDeviceId(context) == null
                    ) {
                        val deviceId = getTokenFromServer.optString("deviceId")
                        DeviceIDHelper.setDeviceId(context, deviceId)
                    }

                    reentrantLock.unlock()
                    // The returned token's expiry passes through offSetIfNeeded with forWMS, so
                    // callers may see a different expiry than the value stored in the database.
                    IAMToken(
                        InternalIAMToken(
                            getTokenFromServer.optString("access_token"),
                            TokenUtil.offSetIfNeeded(System.currentTimeMillis() + getTokenFromServer.optLong("expires_in"), forWMS)!!,
                            userData.user.currentScopes,
                            "AT",
                            userData.user.ZUID,
                            apiDomain)
                    )
                } else {
                    // Without an error field the failure is reported as NETWORK_ERROR by name.
                    val error = if (getTokenFromServer.has("error")) {
                        getTokenFromServer.optString("error")
                    } else {
                        IAMErrorCodes.NETWORK_ERROR.getName()
                    }
                    // invalid_mobile_code deletes the user but does not return here; it falls
                    // through to the generic error return below.
                    if (error == IAMErrorCodes.invalid_mobile_code.getName()) {
                        TokenUtil.deleteAndRemoveUser(context, userData)
                    }
                    // An unconfirmed user gets the server's unc_token together with the mapped
                    // error code, which sendTokenToApp passes to the invalid-token handler.
                    if (error == IAMErrorCodes.unconfirmed_user.getName()) {
                        val unconfirmedToken = getTokenFromServer.optString("unc_token")
                        reentrantLock.unlock()
                        return IAMToken(unconfirmedToken, Util.getErrorCode(error))
                    }
                    // The lock is released before the client-secret retries, so those retries run
                    // while holding only the monitor taken by the caller.
                    if (error == IAMErrorCodes.invalid_client_secret.getName()) {
                        reentrantLock.unlock()
                        return handleDuplicateRefreshToken(userData, paramsMap, header, forWMS)
                    }
                    val iamErrorCode: IAMErrorCodes = Util.getErrorCode(error)
                    iamErrorCode.trace = Throwable(error)
                    reentrantLock.unlock()
                    IAMToken(iamErrorCode)
                }
            } else {
                //netResponse is not success
                val errorFromNetResponse = networkResponse!!.iamErrorCodes
                errorFromNetResponse.trace = networkResponse.exception
                reentrantLock.unlock()
                IAMToken(errorFromNetResponse)
            }
        } catch (sqliteException: SQLiteException) {
            LogUtil.sendLogs(sqliteException, context)
            // The lock may already be free here, for example when handleDuplicateRefreshToken
            // throws after the unlock above; unlocking a lock the thread does not hold would throw
            // IllegalMonitorStateException.
            if (reentrantLock.isHeldByCurrentThread) reentrantLock.unlock()
            // A database failure, such as one from updateToken, is handled the same way as an
            // invalid client secret: the request is retried with each stored secret.
            return handleDuplicateRefreshToken(userData, paramsMap, header, forWMS)
        } catch (e: Exception) {
            LogUtil.sendLogs(e, context)
            val errorFromException = IAMErrorCodes.NETWORK_ERROR
            errorFromException.trace = e
            if (reentrantLock.isHeldByCurrentThread) reentrantLock.unlock()
            return IAMToken(errorFromException)
        }
    }

    /**
     * Returns the user's first token row of the given type. With no match it returns a token with
     * a null value and expiry -1.
     */
    fun getIamTokenFromUserWithToken(zohoUser: ZohoUser, type: String): InternalIAMToken {
        return getTokenTableFromUserWithToken(zohoUser, type)?.let {
            InternalIAMToken(it.token, it.expiry, it.scopes, it.type, it.ZUID, it.apiDomain)
        } ?: run {
            InternalIAMToken(null, -1, null, type)
        }
    }

    private fun getTokenTableFromUserWithToken(zohoUser: ZohoUser, type: String): TokenTable? {
        for (table in zohoUser.tokenTable) {
            if (table.type == type) {
                return table
            }
        }
        return null
    }

    /**
     * Converts every token row of the given type, keeping the order of the user's token table.
     */
    private fun getAllTokens(zohoUser: ZohoUser, type: String): MutableList<InternalIAMToken> =
        mutableListOf<InternalIAMToken>().apply {
            for (table in getTokenTablesFromUserWithToken(zohoUser, type)) {
                this.add(InternalIAMToken(table.token, table.expiry, table.scopes, table.type, table.ZUID, table.apiDomain))
            }
        }

    /**
     * Collects all rows whose type matches exactly; an empty list means the user has no token of
     * that type.
     */
    private fun getTokenTablesFromUserWithToken(zohoUser: ZohoUser, type: String): ArrayList<TokenTable> {
        var tokenTables = arrayListOf<TokenTable>()
        for (index in 0 until zohoUser.tokenTable.size) {
            if (zohoUser.tokenTable[index].type == type) {
                tokenTables!!.add(zohoUser.tokenTable[index])
            }
        }
        return tokenTables!!
    }

    /*
        Retries the token request with each stored client secret of the user.
        On the first success, all stored tokens of the user are replaced by the
        new access token, the refresh token and the client secret that worked.
     */
    private fun handleDuplicateRefreshToken(
        user: ZohoUser,
        paramsMap: HashMap<String, String>,
        header: HashMap<String, String>,
        forWMS: Boolean
    ): IAMToken {
        // The refresh token is read before any deletion, since deleteAllToken below removes it and
        // it has to be written back afterwards.
        val iOAuth2SDKImpl = IAMOAuth2SDKImpl.getInstance(context)
        val refreshToken = getIamTokenFromUserWithToken(user, "RT")
        val clientSecrets = getAllTokens(user, "CS")
        // Retries happen only when more than one client secret is stored; with zero or one,
        // control goes straight to logging out the current user.
        if (clientSecrets.size > 1) {
            for (clientTable in clientSecrets) {
                // Changes the caller's params map in place, one secret per attempt. A response
                // that is not successful, or that lacks access_token, moves on to the next secret.
                paramsMap["client_secret"] = clientTable.token
                val iamUser = iOAuth2SDKImpl.getUser(user.user.ZUID)
                val oAuthTokenURL: String = URLUtils.getIAMOAuthTokenURL(
                    iOAuth2SDKImpl.getAccountsBaseURL(iamUser)
                )
                // A null networking instance or response makes the !! throw, and that exception is
                // not caught in this method.
                val networkResponse = NetworkingUtil.getInstance(context)
                    ?.post(oAuthTokenURL, paramsMap, header)
                if (networkResponse!!.isSuccess) {
                    //request success
                    val getTokenFromServer = networkResponse.response
                    //verify the response
                    if (getTokenFromServer.has("access_token")) {
                        val apiDomain = getTokenFromServer.optString("api_domain")
                        // All of the user's rows are cleared so that exactly one access token, one
                        // refresh token and the working client secret remain, with the scopes of
                        // the SDK's current user.
                        dbHelper?.deleteAllToken(user.user.ZUID)
                        iOAuth2SDKImpl.addAccessToken(
                            user.user.ZUID,
                            iOAuth2SDKImpl.currentUser!!.currScopes,
                            getTokenFromServer.optString("access_token"),
                            System.currentTimeMillis() + getTokenFromServer.optLong("expires_in"),
                            apiDomain
                        )
                        iOAuth2SDKImpl.setRefreshToken(user.user.ZUID, refreshToken.token,
                            iOAuth2SDKImpl.currentUser!!.currScopes
                        )
                        iOAuth2SDKImpl.setClientSecret(user.user.ZUID, clientTable.token)
                        return IAMToken(
                            InternalIAMToken(
                                getTokenFromServer.optString("access_token"),
                                TokenUtil.offSetIfNeeded(System.currentTimeMillis() + getTokenFromServer.optLong("expires_in"), forWMS)!!,
                                iOAuth2SDKImpl.getUser(user.user.ZUID)?.currScopes,
                                "AT",
                                user.user.ZUID,
                                apiDomain)
                        )
                    }
                }
            }
        }
        //no client secret worked, so the current user is logged out
        iOAuth2SDKImpl.logoutAndRemoveCurrentUser(null)
        // Reached when no secret produced an access token or when there was only one secret; the
        // current user has already been logged out.
        return IAMToken(Util.getNoUserErrorCode("No refresh token available in DB - invalid_client_secret"))
    }

    /**
     * Same check as isValidSSoToken, but it looks up the account and peeks the token itself. Any
     * exception, including the NullPointerException from a missing account, is logged and counts
     * as invalid.
     */
    private fun isValidSSOToken(userData: UserTable, forceFetch: Boolean, forWMS: Boolean): Boolean {
        //to check if the token expired or its scopes has changed.
        val ssoAccount = TokenUtil.getAccountFromAccountManager(context, userData)
        val accountManager = AccountManager.get(context)
        try {
            val authTokenString = accountManager.peekAuthToken(ssoAccount, context.packageName)
            return isValidSSoToken(
                userData,
                authTokenString,
                forceFetch,
                ssoAccount!!,
                accountManager,
                forWMS
            )
        } catch (e: Exception) {
            LogUtil.sendLogs(e, context)
        }
        return false
    }

    /**
     * Reads the account manager's stored token for the user; a missing account throws from the !!
     * on ssoAccount.
     */
    private fun getTokenFromAccountManager(userData: UserTable, forWMS: Boolean): IAMToken {
        //fetching new access token
        val ssoAccount = TokenUtil.getAccountFromAccountManager(context, userData)
        val accountManager = AccountManager.get(context)
        val authTokenString = accountManager.peekAuthToken(ssoAccount, context.packageName)
        return getTokenFromAccountManagerString(
            userData,
            authTokenString,
            ssoAccount!!,
            accountManager,
            forWMS
        )
    }

    /**
     * Called while the caller holds the monitor. The app signature check runs before the
     * ReentrantLock is taken, so that early return needs no unlock. After locking, every return
     * path below unlocks exactly once.
     */
    private fun getSSOTokenFromSSOKit(
        zohoUser: ZohoUser,
        forWMS: Boolean,
        scopes: String,
        forceFetch: Boolean,
        packageName: String,
        forPhotoFetch: Boolean
    ): IAMToken {
        val userData = zohoUser.user
        if (!Util.isSameAppSignatures(context)) {
            val error = IAMErrorCodes.app_signature_failed
            error.trace =
                Throwable(IAMErrorCodes.app_signature_failed.description)
            return IAMToken(error)
        }

        reentrantLock.lock()
        // Checked again under the lock: if another thread stored a valid token in the meantime, it
        // is returned without a network call.
        if (isValidSSOToken(userData, forceFetch, forWMS)) {
            //While we waited for lock, some other guy already refreshed the access token for us
            val tokenFromAccountManager = getTokenFromAccountManager(userData, forWMS)
            reentrantLock.unlock()
            return tokenFromAccountManager
        }

        val oauth = IAMOAuth2SDKImpl.getInstance(context)

        val headerParams = Util.getHeaderParam(context)
        // the client id header is left out when fetching a photo token
        if (!forPhotoFetch) {
            headerParams["X-Client-Id"] = IAMConfig.getInstance().cid
        }
        // Sent on every SSO refresh request, whether or not the request is for a photo.
        headerParams["x_mobileapp_migrated_s2"] = "true"

        //fetching new access token
        val accountManager = AccountManager.get(context)
        val account: Account = TokenUtil.getAccountFromAccountManager(context, userData)
            ?: run {
                //sso account is not present so we are clearing the user
                TokenUtil.deleteAndRemoveUser(context, zohoUser)
                reentrantLock.unlock()
                return IAMToken(
                    Util.getNoUserErrorCode("No ssoAccount available in account manager - getSSOTokenFromSSOKit")
                )
            }

        // Refresh token, client id and client secret are read from the account as auth tokens
        // stored under those names.
        var refreshToken: String? = accountManager.peekAuthToken(account, "refresh_token")

        var ssoClientID = accountManager.peekAuthToken(account, "client_id")

        if(ssoClientID == null || ssoClientID.isEmpty()){
            ssoClientID = "YOUR_SSO_CLIENT_ID"
        }
        val paramsMap: HashMap<String, String> = HashMap()
        paramsMap["client_id"] = ssoClientID
        paramsMap["grant_type"] = "refresh_token"
        paramsMap["client_secret"] =
            accountManager.peekAuthToken(account, "client_secret")
        paramsMap["scope"] = scopes
        // mzuid is sent only when the ZUID is non-empty.
        if (userData.ZUID.isNotEmpty()) {
            paramsMap["mzuid"] = userData.ZUID
        }

        try {
            // Inside the try, so a missing refresh token throws here, is caught below, unlocks the
            // lock and returns the mapped error.
            paramsMap["refresh_token"] = refreshToken!!
            val networkResponse = NetworkingUtil.getInstance(context)?.post(
                URLUtils.getIAMOAuthTokenURL(oauth.getAccountsBaseURL(zohoUser.userData)),
                paramsMap,
                headerParams
            )
            if (networkResponse!!.isSuccess) {
                //request success
                val accessTokenObject = networkResponse.response
                if (accessTokenObject.has("access_token")) {
                    // token request is success
                    refreshToken = accessTokenObject.optString("api_domain")
                    val tempTokenString = accessTokenObject.optString("access_token")
                    // Expiry is the current time plus expires_in in milliseconds, stored as a
                    // decimal string.
                    val expiresAT = (System.currentTimeMillis() + accessTokenObject.optLong(
                        "expires_in"
                    )).toString()
                    // Stores the token together with the requested scopes; hasSSOTokenExpired
                    // later compares that scope to the user's current scopes.
                    val jsonObject = JSONObject()
                    jsonObject.put("token", tempTokenString)
                    jsonObject.put("scope", scopes)
                    accountManager.setAuthToken(
                        account, packageName,
                        jsonObject.toString()
                    )
                    // Saves the expiry as account user data, keyed by the access token string
                    // itself.
                    accountManager.setUserData(
                        account,
                        tempTokenString,
                        expiresAT
                    )
                    if (accessTokenObject.has("deviceId") &&
                        DeviceIDHelper.getDeviceId(context) == null
                    ) {
                        val id = accessTokenObject.optString("deviceId")
                        DeviceIDHelper.setDeviceId(context, id)
                    }
                    reentrantLock.unlock()
                    // Applies the same WMS offset as the other paths to the returned expiry, but
                    // not to the expiry stored in the account manager.
                    val offSetMillis = TokenUtil.offSetIfNeeded(System.currentTimeMillis() + accessTokenObject.optLong("expires_in"), forWMS)
                    return IAMToken(
                        InternalIAMToken(
                            accessTokenObject.optString("access_token"),
                            offSetMillis!!,
                            oauth.getUser(userData.ZUID)?.currScopes,
                            "AT",
                            userData.ZUID,
                            refreshToken
                        )
                    )
                } else {
                    val error = if (accessTokenObject.has("error")) {
                        accessTokenObject.optString("error")
                    } else {
                        IAMErrorCodes.NETWORK_ERROR.getName()
                    }

                    if (error == IAMErrorCodes.invalid_mobile_code.getName()) {
                        //invalid code, so we are clearing the user
                        TokenUtil.deleteAndRemoveUser(context, zohoUser)
                    }

                    if (error == IAMErrorCodes.unconfirmed_user.getName()) {
                        val unconfirmedToken =
                            accessTokenObject.optString("unc_token")
                        reentrantLock.unlock()
                        return IAMToken(unconfirmedToken, Util.getErrorCode(error))
                    }

                    // An inactive refresh token returns the server's inc_token, just as an
                    // unconfirmed user returns unc_token.
                    if (error == IAMErrorCodes.inactive_refreshtoken.getName()) {
                        val inactiveToken =
                            accessTokenObject.optString("inc_token")
                        reentrantLock.unlock()
                        return IAMToken(inactiveToken, Util.getErrorCode(error))
                    }

                    val errorCode = Util.getErrorCode(error).apply {
                        trace = Throwable(error)
                    }

                    reentrantLock.unlock()
                    return IAMToken(errorCode)
                }
            } else {
                // The error code may be null here; in that case no trace is set and the token is
                // built from a null code.
                val errorCode: IAMErrorCodes? = networkResponse.iamErrorCodes
                errorCode?.apply {
                    trace = networkResponse.exception
                }
                reentrantLock.unlock()
                return IAMToken(errorCode)
            }
        } catch (e: java.lang.Exception) {
            LogUtil.sendLogs(e, context)
            reentrantLock.unlock()
            return IAMToken(Util.getErrorCode(e))
        }
    }

    /**
     * Parses the stored JSON and returns its token with the remaining milliseconds, offset for
     * WMS. Malformed JSON is logged and returned as an error token.
     */
    private fun getTokenFromAccountManagerString(
        userData: UserTable,
        authTokenString: String,
        ssoAccount: Account,
        accountManager: AccountManager,
        forWMS: Boolean
    ): IAMToken {
        try {
            val jsonObject = JSONObject(authTokenString)
            val accessToken = jsonObject.optString("token")
            //fetching expiry time
            val offSetMilliSeconds = TokenUtil.offSetIfNeeded(TokenUtil.getMilliSecondsRemaining(context, ssoAccount, accountManager, accessToken), forWMS)

            return IAMToken(
                accessToken,
                offSetMilliSeconds!!,
                userData.ZUID
            )
        } catch (e: JSONException) {
            LogUtil.sendLogs(e,context)
            return IAMToken(Util.getErrorCode(e))
        }
    }

    /**
     * A missing stored token or a forced fetch always counts as invalid; otherwise validity is the
     * opposite of hasSSOTokenExpired.
     */
    private fun isValidSSoToken(
        userData: UserTable,
        authTokenString: String?,
        forceFetch: Boolean,
        ssoAccount: Account,
        accountManager: AccountManager,
        forWMS: Boolean
    ): Boolean {
        if (authTokenString != null && !forceFetch) {
            return !hasSSOTokenExpired(
                context, userData, ssoAccount, accountManager,
                authTokenString, forWMS
            )
        }

        return false
    }

    /**
     * A token counts as expired when it is absent, when its stored scope differs from the user's
     * current scopes, or when too little time is left. The WMS limit is 420000 ms, which is 7
     * minutes, and the other limit is 60000 ms, or 1 minute. For example, 300000 ms remaining is
     * expired for WMS but valid otherwise.
     */
    private fun hasSSOTokenExpired(
        context: Context, userData: UserTable, ssoAccount: Account,
        accountManager: AccountManager, authTokenString: String?, forWMS: Boolean
    ): Boolean {
        return try {
            val jsonObject = if (authTokenString != null) JSONObject(authTokenString) else null
            if (jsonObject != null) {
                val scope = jsonObject.optString("scope")
                // Scopes are compared as exact strings, so a change in order or spacing counts as
                // changed scopes.
                if (userData.currentScopes == scope) {
                    if (forWMS) {
                        TokenUtil.getMilliSecondsRemaining(
                            context,
                            ssoAccount,
                            accountManager,
                            jsonObject.optString("token")
                        )!! < 420000L
                    } else {
                        TokenUtil.getMilliSecondsRemaining(
                            context,
                            ssoAccount,
                            accountManager,
                            jsonObject.optString("token")
                        )!! < 60000L
                    }
                } else {
                    //scopes have changed
                    true
                }
            } else {
                true
            }
        } catch (e: NullPointerException) {
            LogUtil.sendLogs(e,context)
            true
        } catch (e: JSONException) {
            LogUtil.sendLogs(e,context)
            true
        }
    }
}
