/*
 * Implements the app-facing sign-in API on a process-wide singleton: getInstance creates it once
 * and afterwards only swaps in the newer application context. The companion holds the callbacks
 * and current user that the sign-in activity and redirect handling share. A sign-in runs
 * presentLoginScreen, which saves the params and opens ChromeTabActivity, and then
 * handleRedirection, which checks the redirect and, on a background executor, trades the code for
 * tokens in fetchTokensAndLogin before the user is stored. Token requests go through fetchToken,
 * which picks the thread and sends errors to handleInvalidToken. The current user is cached in
 * activeUser and saved as a zuid in preferences, so getCurrentUser can reload it after a restart.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import com.zoho.accounts.zohoaccounts.listener.GoogleNativeSignInCallback
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil

import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The sign-in SDK. Tokens are kept in the SDK's own database (DBHelper); AccountsHandler does the
 * refresh and revoke calls against the accounts server.
 */
class IAMOAuth2SDKImpl private constructor(context: Context) : IAMOAuth2SDK() {

    /**
     * The application context when there is one, so the singleton does not hold an activity;
     * getInstance replaces it on every later call.
     */
    var mContext: Context = context.applicationContext ?: context

    /**
     * When not null, handleRedirection finishes this activity as the redirect arrives.
     */
    var chromeTabActivity: ChromeTabActivity? = null

    private var isInRedirection = false
    /**
     * Scope and user kept for a scope-enhancement redirect: handleRedirection applies them when
     * the redirect carries scope_enhanced, then clears both; if either is null at that point the
     * redirect fails with a no-user error.
     */
    private var specialCaseScope: String? = null
    private var specialCaseUser: UserData? = null
    /**
     * Brings results from executor tasks back onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        private const val CURRENT_USER_ZUID = "current_user_zuid"
        private const val REDIRECTION_STATE = "redirection_state"

        // Companion state lasts as long as the process and is shared by every caller of
        // getInstance.
        private var instance: IAMOAuth2SDKImpl? = null
        private var dbHelper: DBHelper? = null
        // A cached pool creates threads as needed, so concurrent token fetches do not wait on each
        // other.
        private val executor: ExecutorService = Executors.newCachedThreadPool()

        // The callback of the sign-in in progress: presentLoginScreen and
        // internalPresentSignUpScreen replace it, and handleRedirection and the failure helpers
        // read it, so only the latest sign-in's callback hears a redirect.
        private var currentTokenCallback: IAMTokenCallback? = null
        val tokenCallback: IAMTokenCallback?
            get() = currentTokenCallback

        @JvmStatic
        fun setTokenCallback(callback: IAMTokenCallback?) {
            currentTokenCallback = callback
        }

        var enhanceTokenCallback: EnhanceTokenCallback? = null

        var googleNativeSIgnInCallback: GoogleNativeSignInCallback? = null

        // Cache of the current user: filled lazily by getCurrentUser and replaced by
        // setCurrentUser, updateActiveUser and updateUserScope. Being static, it is the same for
        // every caller.
        internal var activeUser: UserData? = null

        // Returns activeUser without the preferences reload that getCurrentUser does, so it is
        // null until something has set or loaded the user. The JvmName keeps this property's Java
        // getter from clashing with getCurrentUserData() below.
        val currentUserData: UserData?
            @JvmName("currentUserDataValue")
            get() = activeUser

        fun getCurrentUserData(): UserData? = activeUser

        @JvmStatic
        fun getInstance(context: Context): IAMOAuth2SDKImpl {
            // The first call creates the instance; later calls keep it and only update mContext.
            // dbHelper is fetched again on every call, from the context passed in.
            if (instance == null) {
                instance = IAMOAuth2SDKImpl(context)
            } else {
                instance!!.mContext = context.applicationContext ?: context
            }
            dbHelper = DBHelper.getInstance(context)
            return instance!!
        }

        @JvmStatic
        fun getDbHelper(): DBHelper? = dbHelper

        @JvmStatic
        fun appendParamMap(uri: Uri, params: Map<String, String?>): Uri = URLUtils.appendParamMap(uri, params)
    }

    // ---- settings -------------------------------------------------------------------------

    override fun init(scopes: String?, accountsBaseUrl: String?) {
        // A resource id of 0 means the host app has no redir_url string, which leaves the redirect
        // URL null.
        val redirId = PreferenceHelper.getResourseIdFromParentApp(com.zoho.accounts.zohoaccounts.constants.ResourceType.string, "redir_url", mContext)
        val redirectUrl = if (redirId != 0) mContext.getString(redirId) else null
        // The scopes go in as ordered by DBHelper.getOrderedScopes; the four client fields replace
        // the previous ones together.
        IAMConfig.getInstance().setClient(
            PreferenceHelper.getClientID(mContext),
            redirectUrl,
            DBHelper.getOrderedScopes(scopes),
            accountsBaseUrl
        )
    }

    override fun isCNSupported(isCNSupported: Boolean, isCNSetup: Boolean) {
        // CN setup is on only when both flags are true; (true, false) writes false.
        IAMConfig.Builder.getBuilder().setIsCNSetup(isCNSupported && isCNSetup)
    }

    fun forceOpenUnconfirmedUser(): Boolean = IAMConfig.getInstance().forceOpenUnconfirmedUser()

    fun getAccountsBaseURL(user: UserData?): String? {
        // The user's own accounts server wins; with no user, or no URL on it, the URL given to
        // init is used.
        return user?.accountsBaseURL ?: IAMConfig.getInstance().accountsBaseUrl
    }

    // ---- users ----------------------------------------------------------------------------

    /**
     * The user the app works as; kept across restarts through its zuid in the SDK's preferences.
     */
    override fun getCurrentUser(): UserData? {
        // Reloads only while the cache is empty: the zuid saved in preferences is looked up in the
        // database, and an empty or missing zuid leaves the result null.
        if (activeUser == null) {
            val zuid = PreferenceHelper.getFromStoredPref(mContext, CURRENT_USER_ZUID)
            if (!zuid.isNullOrEmpty()) {
                activeUser = DBHelper.getInstance(mContext).getUser(zuid)
            }
        }
        return activeUser
    }

    override fun setCurrentUser(user: UserData?) {
        activeUser = user
        // Null clears the saved zuid, so after a restart there is no current user.
        if (user == null) {
            PreferenceHelper.removeFromStoredPref(mContext, CURRENT_USER_ZUID)
        } else {
            PreferenceHelper.setIntoStoredPref(mContext, CURRENT_USER_ZUID, user.zuid)
        }
    }

    override fun isUserSignedIn(): Boolean = getCurrentUser() != null

    override fun getUser(zuid: String?): UserData? {
        if (zuid == null) return null
        return DBHelper.getInstance(mContext).getUser(zuid)
    }

    override fun getUsers(): List<UserData> = DBHelper.getInstance(mContext).allUsers

    /**
     * Writes the user to the database but swaps the cache only when it is the current user, so
     * updating another user never changes who is current.
     */
    fun updateActiveUser(user: UserData) {
        DBHelper.getInstance(mContext).updateOrAddUser(user)
        if (getCurrentUser()?.zuid == user.zuid) {
            activeUser = user
        }
    }

    fun updateUserScope(user: UserData, newScopes: String?) {
        DBHelper.getInstance(mContext).updateUserScopes(user.zuid, newScopes)
        if (getCurrentUser()?.zuid == user.zuid) {
            // Read back from the database rather than taken from the argument, so the cache holds
            // the scopes as stored.
            activeUser = DBHelper.getInstance(mContext).getUser(user.zuid)
        }
    }

    fun setSpecialCaseScope(scope: String?) {
        specialCaseScope = scope
    }

    fun setSpecialCaseUser(user: UserData?) {
        specialCaseUser = user
    }

    // ---- token store ----------------------------------------------------------------------

    fun internalGetRefreshToken(zuid: String): InternalIAMToken? {
        // Tokens are stored per zuid under a type string: in this class "RT" is written by
        // setRefreshToken, "CS" by setClientSecret, "AT" by addAccessToken and "TT" by
        // addWebTempToken.
        return DBHelper.getInstance(mContext).getToken(zuid, "RT")
    }

    /**
     * Empty when none is stored.
     */
    fun internalGetClientSecret(zuid: String): String {
        return DBHelper.getInstance(mContext).getToken(zuid, "CS").token ?: ""
    }

    fun addAccessToken(zuid: String, scopes: String?, accessToken: String?, expiry: Long, apiDomain: String?) {
        DBHelper.getInstance(mContext).addOrUpdateToken(zuid, scopes, "AT", accessToken, expiry, apiDomain)
    }

    fun setRefreshToken(zuid: String, refreshToken: String?, scopes: String?) {
        // Refresh tokens and client secrets are stored with expiry -1 and no API domain, unlike
        // access tokens.
        DBHelper.getInstance(mContext).addOrUpdateToken(zuid, scopes, "RT", refreshToken, -1L, null)
    }

    fun setClientSecret(zuid: String, clientSecret: String?) {
        DBHelper.getInstance(mContext).addOrUpdateToken(zuid, null, "CS", clientSecret, -1L, null)
    }

    fun addWebTempToken(zuid: String, token: String?, expiry: Long, state: String?) {
        // Temp tokens go through their own store call, which also keeps the state they belong to.
        DBHelper.getInstance(mContext).addOrUpdateTempToken(zuid, null, "TT", token, expiry, null, state)
    }

    /**
     * Stores a freshly signed-in user with its refresh token, client secret and access token, and
     * makes it the current user.
     */
    fun checkAddAndLoginUser(
        userData: UserData,
        refreshToken: String,
        accessToken: InternalIAMToken,
        clientSecret: String?,
        callback: IAMTokenCallback?,
        urlFor: String?
    ) {
        val dbHelper = DBHelper.getInstance(mContext)
        dbHelper.updateOrAddUser(userData)
        // Marks the user signed in; presentAccountChooser picks such a user when none is current.
        dbHelper.updateIsUserSignedIn(userData.zuid, 1)
        // Tokens are written after the user row, and the refresh and access tokens are both tagged
        // with the user's current scopes.
        setRefreshToken(userData.zuid, refreshToken, userData.currScopes)
        setClientSecret(userData.zuid, clientSecret)
        addAccessToken(userData.zuid, userData.currScopes, accessToken.token, accessToken.expiry, accessToken.apiDomain)
        // The user becomes current before the callback runs, so a getToken() made from inside the
        // callback already targets it.
        setCurrentUser(userData)
        callback?.onTokenFetchComplete(IAMToken(accessToken))
    }

    // ---- tokens ---------------------------------------------------------------------------

    override fun getToken(callback: IAMTokenCallback?) {
        getToken(getCurrentUser(), callback)
    }

    override fun getToken(user: UserData?, callback: IAMTokenCallback?) {
        fetchToken(user, callback, false)
    }

    override fun getTokenForWMS(user: UserData?, callback: IAMTokenCallback?) {
        fetchToken(user, callback, true)
    }

    override fun getToken(user: UserData?): IAMToken {
        // Blocking: internalGetToken runs on the calling thread, with the WMS flag off.
        return AccountsHandler.getInstance(mContext).internalGetToken(user, false, false)
    }

    /**
     * Off the main thread the token is fetched and handed over on the calling thread; on the main
     * thread it is fetched in the background and handed over on the main thread.
     */
    private fun fetchToken(user: UserData?, callback: IAMTokenCallback?, forWMS: Boolean) {
        // A null user fails at once, before onTokenFetchInitiated, so the callback gets a failure
        // without an initiation.
        if (user == null) {
            callback?.onTokenFetchFailed(Util.getNoUserErrorCode("No user - getToken"))
            return
        }
        callback?.onTokenFetchInitiated()
        // Called on the main thread, the fetch runs on executor and the result is posted back
        // through mainHandler. Called on a worker thread, both run inline, so the call returns
        // only after the callback has run.
        val fromMainThread = Util.isMainThread()
        val task = Runnable {
            val token = try {
                AccountsHandler.getInstance(mContext).internalGetToken(user, false, forWMS)
            } catch (e: Exception) {
                LogUtil.sendLogs(e, mContext)
                IAMToken(Util.getErrorCode(e))
            }
            val result = Runnable {
                // Only status OK counts as success; any other status, even one with a token
                // attached, goes to handleInvalidToken.
                if (token.status == IAMErrorCodes.OK) {
                    callback?.onTokenFetchComplete(token)
                } else {
                    handleInvalidToken(user, token, callback)
                }
            }
            if (fromMainThread) mainHandler.post(result) else result.run()
        }
        if (fromMainThread) executor.execute(task) else task.run()
    }

    /**
     * An unconfirmed or inactive user is sent to the accounts page that fixes it; any other error
     * goes to the callback.
     */
    override fun handleInvalidToken(user: UserData?, iamToken: IAMToken, callback: IAMTokenCallback?) {
        when {
            // These pages need the non-empty token carried with the error; without it, the error
            // only goes to the callback.
            user != null && iamToken.status == IAMErrorCodes.unconfirmed_user && !iamToken.token.isNullOrEmpty() ->
                AccountsHandler.getInstance(mContext).internalPresentUnconfirmedUserPage(mContext, user, iamToken, callback)
            user != null && iamToken.status == IAMErrorCodes.inactive_refreshtoken && !iamToken.token.isNullOrEmpty() ->
                AccountsHandler.getInstance(mContext).internalPresentInactiveRefreshTokenPage(user, iamToken, callback)
            else -> callback?.onTokenFetchFailed(iamToken.status)
        }
    }

    // ---- sign-out -------------------------------------------------------------------------

    override fun logoutAndRemove(removeFromServer: Boolean, user: UserData?, listener: OnLogoutListener?) {
        if (user == null) {
            listener?.onLogoutFailed()
            return
        }
        val accountsHandler = AccountsHandler.getInstance(mContext)
        // SSO accounts go to revoke whether or not a refresh token is stored.
        if (!user.isSSOAccount && internalGetRefreshToken(user.zuid)?.token == null) {
            // Nothing to revoke on the server: the user is only removed here.
            accountsHandler.deleteAndRemoveUser(user)
            listener?.onLogoutSuccess()
            return
        }
        // removeFromServer is handed to revoke unchanged.
        accountsHandler.revoke(removeFromServer, user, listener)
    }

    /**
     * Both convenience forms pass removeFromServer false.
     */
    fun logoutAndRemove(user: UserData?, listener: OnLogoutListener?) {
        logoutAndRemove(false, user, listener)
    }

    fun logoutAndRemoveCurrentUser(listener: OnLogoutListener?) {
        logoutAndRemove(false, getCurrentUser(), listener)
    }

    // ---- sign-in --------------------------------------------------------------------------

    override fun presentLoginScreen(activity: Activity, callback: IAMTokenCallback?, params: Map<String?, String?>?) {
        // The same map serves as both the plain and the cn parameters.
        presentLoginScreen(activity, callback, params, params)
    }

    /**
     * Opens the accounts server's sign-in page; the redirect comes back through
     * handleRedirection.
     */
    override fun presentLoginScreen(activity: Activity, callback: IAMTokenCallback?, params: Map<String?, String?>?, cnParams: Map<String?, String?>?) {
        // Stored before the page opens, because the result arrives later through
        // handleRedirection, not from this call.
        setTokenCallback(callback)
        // Keys are generated first; the URL then sends the stored publickey as ss_id, and
        // handleRedirection later decrypts the redirect's gt_sec with CryptoUtil.decryptWithRSA.
        CryptoUtil.generateKeys(mContext)
        // Both maps are saved as key=value pairs joined by &, so the sign-up and account-chooser
        // fallbacks can rebuild the same sign-in through Util.getParamMap.
        PreferenceHelper.setIntoStoredPref(mContext, "login_params", toParamString(params))
        PreferenceHelper.setIntoStoredPref(mContext, "cn_login_params", toParamString(cnParams))
        val config = IAMConfig.getInstance()
        val urlParams = HashMap<String, String?>()
        urlParams["client_id"] = config.cid
        urlParams["redirect_uri"] = config.redirectUrl
        if (!config.shouldSkipSendingScopes()) urlParams["scope"] = config.initScopes
        urlParams["response_type"] = "code"
        urlParams["access_type"] = "offline"
        urlParams["ss_id"] = PreferenceHelper.getFromEncryptedPrefAndSharedPref(mContext, "publickey")
        urlParams["newmobilepage"] = "true"
        // Only one of the two maps is merged, chosen by the CN flag. Its entries go in after the
        // fixed ones, so a caller's key such as scope overrides the default; null keys are
        // skipped.
        val extra = if (config.isCNSetup) cnParams else params
        extra?.forEach { (key, value) -> if (key != null) urlParams[key] = value }
        // urlFor 0 marks the sign-in page; internalPresentSignUpScreen passes 1.
        startChromeTabActivity(URLUtils.getIAMOAuthURL(null, urlParams), 0, true)
    }

    override fun presentIdpLoginScreen(activity: Activity, callback: IAMTokenCallback?, params: Map<String?, String?>?, provider: com.zoho.accounts.zohoaccounts.constants.IDPProvider) {
        val idpParams = HashMap<String?, String?>()
        params?.let { idpParams.putAll(it) }
        // The provider's enum name in lower case, which overrides any provider key the caller
        // passed.
        idpParams["provider"] = provider.name.lowercase()
        presentLoginScreen(activity, callback, idpParams, idpParams)
    }

    private fun toParamString(params: Map<String?, String?>?): String? {
        if (params == null) return null
        // Pairs are joined without URL encoding, and a null key or value is written as the text
        // null, so {a=null} gives "a=null".
        return params.entries.joinToString("&") { it.key + "=" + it.value }
    }

    fun internalPresentSignUpScreen(activity: Activity, callback: IAMTokenCallback?, signUpUrl: String?, cnSignUpUrl: String?) {
        setTokenCallback(callback)
        // The cn URL is used only when CN setup is on and that URL is given; an empty or null
        // choice falls back to the sign-in page with the params saved by the last
        // presentLoginScreen.
        val url = if (IAMConfig.getInstance().isCNSetup && cnSignUpUrl != null) cnSignUpUrl else signUpUrl
        if (url.isNullOrEmpty()) {
            presentLoginScreen(activity, callback, HashMap<String?, String?>(Util.getParamMap(PreferenceHelper.getFromStoredPref(mContext, "login_params"))))
            return
        }
        startChromeTabActivity(url, 1, true)
    }

    override fun refreshSSOUserDB() {
        AccountsHandler.getInstance(mContext).checkForSSOUserAndAddToDB()
    }

    override fun presentAccountChooser(activity: FragmentActivity, callback: IAMTokenCallback?) {
        // The current user first, else the first stored user marked signed in; with neither, the
        // sign-in page opens with the last saved params.
        val user = getCurrentUser() ?: getUsers().firstOrNull { it.isSignedIn }
        if (user != null) {
            setCurrentUser(user)
            getToken(user, callback)
        } else {
            presentLoginScreen(activity, callback, HashMap<String?, String?>(Util.getParamMap(PreferenceHelper.getFromStoredPref(mContext, "login_params"))))
        }
    }

    fun startChromeTabActivity(url: String?, urlFor: Int, generateState: Boolean) {
        val intent = Intent(mContext, ChromeTabActivity::class.java)
        intent.putExtra("com.zoho.accounts.url", url)
        intent.putExtra("com.zoho.accounts.url_for", urlFor)
        intent.putExtra("com.zoho.accounts.url.state.parameter", generateState)
        intent.putExtra("com.zoho.accounts.color", IAMConfig.getInstance().chromeTabColor)
        // Needed because the intent is started from the application context, not from an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ChromeTabUtil().startActivityOfChromeTab(intent, mContext)
    }

    /**
     * A fresh state for the next redirect; handleRedirection accepts only a redirect that carries
     * it back.
     */
    override fun setAndGetStateForRedirection(context: Context, urlFor: Int): String {
        // Storing the state overwrites the previous one, so only the latest page's redirect can
        // match it.
        val state = UUID.randomUUID().toString()
        PreferenceHelper.setIntoStoredPref(context, REDIRECTION_STATE, state)
        return state
    }

    override fun setCurrentRedirection(inRedirection: Boolean) {
        isInRedirection = inRedirection
    }

    override fun handleRedirection(activity: Activity) {
        // Read once, so a sign-in started while this one finishes does not change which callback
        // hears this result.
        val callback = tokenCallback
        callback?.onTokenFetchInitiated()
        // Both the tab activity and the redirect activity are finished before any result is
        // reported.
        chromeTabActivity?.finishActivity()
        val uri = activity.intent?.data
        activity.finish()
        if (uri == null) {
            callback?.onTokenFetchFailed(IAMErrorCodes.nodata)
            return
        }
        // An error parameter takes priority over everything else in the redirect and is mapped by
        // name to an error code.
        val error = uri.getQueryParameter("error")
        if (error != null) {
            callback?.onTokenFetchFailed(Util.getErrorCode(error))
            return
        }
        val state = uri.getQueryParameter("state")
        val expectedState = PreferenceHelper.getFromStoredPref(mContext, REDIRECTION_STATE)
        // The redirect is refused when both states are present and differ: stored abc with
        // redirect xyz fails with invalid_redirection, while a redirect with no state reaches the
        // next check.
        if (state != null && expectedState != null && state != expectedState) {
            callback?.onTokenFetchFailed(IAMErrorCodes.invalid_redirection)
            return
        }
        // A scope-enhancement redirect carries no code: the cached user gets the cached scope,
        // both caches are cleared and a token is fetched for that user.
        if (uri.getQueryParameter("scope_enhanced") != null) {
            val user = specialCaseUser
            if (user == null || specialCaseScope == null) {
                callback?.onTokenFetchFailed(Util.getNoUserErrorCode("Cached user data is not available - scope_enhanced"))
            } else {
                updateUserScope(user, specialCaseScope)
                specialCaseScope = null
                specialCaseUser = null
                getToken(user, callback)
            }
            return
        }
        val code = uri.getQueryParameter("code")
        if (code == null) {
            callback?.onTokenFetchFailed(IAMErrorCodes.nodata)
            return
        }
        // Without an accounts-server parameter, the URL given to init is used.
        val accountsServer = uri.getQueryParameter("accounts-server") ?: IAMConfig.getInstance().accountsBaseUrl
        val location = uri.getQueryParameter("location")
        // gt_sec, when present, is decrypted on the executor to get the client secret; any
        // exception from decryption or the token exchange is posted to the main thread as a mapped
        // error code.
        val cipherSecret = uri.getQueryParameter("gt_sec")
        executor.execute {
            try {
                val clientSecret = if (cipherSecret != null) CryptoUtil.decryptWithRSA(mContext, cipherSecret) else null
                fetchTokensAndLogin(code, clientSecret, accountsServer, location, callback)
            } catch (e: Exception) {
                LogUtil.sendLogs(e, mContext)
                mainHandler.post { callback?.onTokenFetchFailed(Util.getErrorCode(e)) }
            }
        }
    }

    /**
     * Trades the sign-in code for the refresh and access tokens, reads who signed in, and stores
     * the user.
     */
    private fun fetchTokensAndLogin(code: String, clientSecret: String?, accountsServer: String?, location: String?, callback: IAMTokenCallback?) {
        val params = HashMap<String, String?>()
        params["code"] = code
        params["grant_type"] = "authorization_code"
        params["client_id"] = IAMConfig.getInstance().cid
        params["client_secret"] = clientSecret
        params["redirect_uri"] = IAMConfig.getInstance().redirectUrl
        // The !! throws when no NetworkingUtil is returned; this runs inside handleRedirection's
        // try, so the exception reaches the callback as an error code.
        val networkingUtil = NetworkingUtil.getInstance(mContext)!!
        val tokenResponse = networkingUtil.post(URLUtils.getIAMOAuthTokenURL(accountsServer), params, Util.getHeaderParam(mContext))
        val json = tokenResponse.response
        // Success needs both tokens in the answer. A successful answer without them is mapped from
        // its error field; a failed one keeps the networking error code.
        if (!tokenResponse.isSuccess || !json.has("access_token") || !json.has("refresh_token")) {
            val errorCode = if (tokenResponse.isSuccess) Util.getErrorCode(json.optString("error")) else tokenResponse.iamErrorCodes
            mainHandler.post { callback?.onTokenFetchFailed(errorCode) }
            return
        }
        val accessToken = json.optString("access_token")
        // expires_in is added to the current time in milliseconds as it stands: 3600000 on a clock
        // of 1000 gives 3601000.
        val expiry = System.currentTimeMillis() + json.optLong("expires_in")
        val apiDomain = json.optString("api_domain")
        // A trailing slash on the server is trimmed first, so the path is not joined with a double
        // slash.
        val userInfo = networkingUtil.get(
            (accountsServer ?: "").trimEnd('/') + "/oauth/user/info",
            Util.getHeader(mContext, accessToken)
        )
        val info = userInfo.response
        // A successful answer without ZUID counts as invalid_json_response.
        if (!userInfo.isSuccess || !info.has("ZUID")) {
            mainHandler.post { callback?.onTokenFetchFailed(if (userInfo.isSuccess) IAMErrorCodes.invalid_json_response else userInfo.iamErrorCodes) }
            return
        }
        val zuid = info.optString("ZUID")
        // The access token is tagged with the scopes given to init, not with any scopes listed in
        // the server's answer.
        val internalToken = InternalIAMToken(accessToken, expiry, IAMConfig.getInstance().initScopes, "AT", zuid, apiDomain)
        // The listener receives the refresh token, the access token built above, the client secret
        // (empty when none) and the server; storing the user goes through it.
        val listener = FetchOauthUserFetchListener(
            "", this, json.optString("refresh_token"), internalToken, clientSecret ?: "", "0", accountsServer ?: ""
        )
        // Looked up off the main thread before posting; an account already signed in is reported
        // through the listener's onFailed as user_already_logged_in carrying its zuid, and is not
        // stored again.
        val existing = DBHelper.getInstance(mContext).getSignedInUser(zuid)
        mainHandler.post {
            if (existing != null) {
                val alreadyLoggedIn = IAMErrorCodes.user_already_logged_in
                alreadyLoggedIn.zuid = zuid
                listener.onFailed(alreadyLoggedIn)
            } else {
                // A new user is stored by InsertUserDataAndReturnAction with the location and
                // server, each empty when absent.
                InsertUserDataAndReturnAction(info, zuid, false, location ?: "", accountsServer ?: "", listener).invoke()
            }
        }
    }

    /**
     * Callback for the token of an account that was signed in again: it becomes the current user;
     * a failure is reported like any other sign-in failure.
     */
    fun onFailedTokenCallback(impl: IAMOAuth2SDKImpl, user: UserData, urlFor: String?, errorCode: IAMErrorCodes): IAMTokenCallback {
        // errorCode is the fallback when the failure arrives with a null code.
        return object : IAMTokenCallback() {
            override fun onTokenFetchComplete(iamToken: IAMToken?) {
                impl.setCurrentUser(user)
                tokenCallback?.onTokenFetchComplete(iamToken)
            }

            override fun onTokenFetchFailed(error: IAMErrorCodes?) {
                impl.handleFailureTokenCallback(urlFor, error ?: errorCode)
            }
        }
    }

    /**
     * A failed native Google sign-in goes to its own callback; any other failed sign-in to the
     * token callback.
     */
    fun handleFailureTokenCallback(urlFor: String?, errorCode: IAMErrorCodes) {
        val googleCallback = googleNativeSIgnInCallback
        // urlFor "2" with a Google callback set is the only case that bypasses tokenCallback; "2"
        // with no Google callback still goes to tokenCallback.
        if (urlFor == "2" && googleCallback != null) {
            googleCallback.onTokenFetchFailed(errorCode)
        } else {
            tokenCallback?.onTokenFetchFailed(errorCode)
        }
    }

    fun launchSync(userData: UserData, iamToken: IAMToken) {
        // A token with no string does nothing; otherwise the sync runs on executor and its result
        // is not reported here.
        val token = iamToken.token ?: return
        executor.execute {
            AccountsHandler.getInstance(mContext).launchSync(mContext, token, userData)
        }
    }

    // ---- other ----------------------------------------------------------------------------

    override fun transformURL(url: String?): String? {
        // Every occurrence of the fixed domain text is replaced with the user's base domain.
        // Without a current user, DCL data or base domain, the result is null even for a non-null
        // url.
        val baseDomain = getCurrentUser()?.dclData?.baseDomain ?: return null
        return url?.replace("zoho.com", baseDomain)
    }

    override fun getDeviceIDMDMHeader(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        // Each header is added only when its value is not null, so the map may be empty.
        DeviceIDHelper.getDeviceId(mContext)?.let { headers["X-Device-Id"] = it }
        IAMConfig.getInstance().mdmToken?.let { headers["X-MDM-Token"] = it }
        return headers
    }

    /**
     * The user's authorization header, with an access token fetched (or refreshed) for it.
     */
    fun getNewHeader(user: UserData): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        // Uses the blocking getToken, so this too must stay off the main thread. A failed fetch
        // gives no Authorization header but a header_error entry with the status name, for example
        // header_error=no_user.
        val token = getToken(user)
        if (token.status == IAMErrorCodes.OK && token.token != null) {
            headers["Authorization"] = "Zoho-oauthtoken " + token.token
        } else {
            headers["header_error"] = token.status.getName()
        }
        return headers
    }

    override fun openWebSessionUrl(url: String, user: UserData, callback: IAMTokenCallback?, webView: WebView?) {
        WebSessionHandler.getInstance().getAuthorisedWebSession(mContext, user, url, callback, webView, null)
    }
}
