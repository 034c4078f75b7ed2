/*
 * Opens signed-in web pages for a user by trading the user's auth headers for a short-lived
 * temporary token and loading a URL that carries it. Each public entry point builds a JSON request
 * holding an action and a redirect_uri, then hands it to a launcher coroutine. The launcher
 * fetches the token on Dispatchers.IO and switches to Main to open a Chrome tab or WebView. Every
 * token result comes back as an IAMToken whose status decides between opening the page and calling
 * onTokenFetchFailed on the callback. Only the close-account path can reuse a stored "TT" token
 * from the database instead of fetching a new one.
 */
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import java.net.URI
import java.net.URLDecoder
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

internal class WebSessionHandler {

    /**
     * Lazy singleton: the first getInstance call creates the handler and later calls return that
     * same object.
     */
    companion object {
        private var mInstance : WebSessionHandler? = null

        fun getInstance(): WebSessionHandler {
            if(mInstance==null){
                mInstance= WebSessionHandler()
            }
            return mInstance!!
        }
    }

    /**
     * Passes true for shouldForceFetchToken, so any stored token is ignored and a fresh one is
     * always fetched. Because the save flag is the negation of that value, the fresh token is
     * never written to the database. The action value is copied from extraParams rather than
     * fixed.
     */
    @Throws(JSONException::class)
    fun addSecondaryEmail(context: Context?, userData:UserData, callback: IAMTokenCallback, extraParams: java.util.HashMap<String, String>) {
        callback.onTokenFetchInitiated()
        val inner = JSONObject()
        inner.put("redirect_uri", getRedirectUrl(context))
        inner.put("action",extraParams["action"])

        val openWebPageURL: String = URLUtils.getAddSecondaryMailURL()

        getTempTokenAndOpenAuthorizedSession(context,userData,inner,openWebPageURL,callback,true,extraParams)

    }

    /**
     * Re-authentication always fetches a fresh temporary token and never stores it. The actionId
     * is carried into the re-auth page URL.
     */
    @Throws(JSONException::class)
    fun callReAuth(context: Context?, userData:UserData, actionId: String?, callback: IAMTokenCallback?){
        callback?.onTokenFetchInitiated()
        val inner = JSONObject()
        inner.put("action","reauth")
        inner.put("redirect_uri",getRedirectUrl(context))

        val openWebPageURL: String = URLUtils.getReAuthURL()

        getTempTokenAndOpenReAuthAuthorizedSession(context, userData, inner,openWebPageURL,callback,actionId)
    }

    /**
     * Passes false for shouldForceFetchToken, so a still-valid stored token is reused. Otherwise a
     * new token is fetched and saved.
     */
    fun closeAccount(context: Context?, userData:UserData, callback: IAMTokenCallback?){
        callback?.onTokenFetchInitiated()
        val inner = JSONObject()
        inner.put("action","close_account")
        inner.put("redirect_uri",getRedirectUrl(context))

        val openWebPageURL: String = URLUtils.getCloseAccountURL()

        getTempTokenAndOpenAuthorizedSession(context,userData,inner,openWebPageURL,callback,false)
    }

    /**
     * Registers a state value with the SDK and appends it to the configured redirect URL; getState
     * later reads it back out of that URL. Throws if the context is null, because of the non-null
     * assertion.
     */
    private fun getRedirectUrl(mContext: Context?): String {
        val oauth2Sdk = IAMOAuth2SDK.getInstance(mContext)
        val state = oauth2Sdk.setAndGetStateForRedirection(mContext!!, -1)
        return IAMConfig.getInstance().redirectUrl + "?state=" + state
    }

    fun getState(jsonObject: JSONObject): String {
        var state = ""
        val redirectURI = jsonObject.optString("redirect_uri") ?: return ""
        val uri = URI(redirectURI)
        val query = uri.query ?: return ""
        state = URLDecoder.decode(query.substringAfter("state=", ""), "UTF-8")
        return state
    }

    private fun getTempTokenAndOpenAuthorizedSession(
        mContext: Context?,
        currentUser: UserData,
        requestObject: JSONObject,
        endPointForWebSession: String,
        iamTokenCallback: IAMTokenCallback?,
        shouldForceFetchToken: Boolean,
        extraParams: java.util.HashMap<String, String>? = null
    ){

        // Runs on GlobalScope, so the work is not tied to any caller's lifecycle, and the network
        // call stays off the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            val webSessionToken = getWebAccessToken(currentUser.zuid)
            // Reuse needs both a valid stored token and shouldForceFetchToken set to false.
            if (Util.isValidToken(webSessionToken) && !shouldForceFetchToken) {
                withContext(Dispatchers.Main) {
                    openAuthorizedWebSession(
                        mContext,
                        endPointForWebSession,
                        IAMToken(webSessionToken),
                        iamTokenCallback,
                        extraParams
                    )
                }
            } else {
                val state = getState(requestObject)
                // The save flag is the inverse of the force flag. Tokens fetched only because the
                // stored one expired are saved, while forced fetches are not.
                val iamToken = getTempToken(mContext, currentUser, requestObject, !shouldForceFetchToken, state)
                withContext(Dispatchers.Main) {
                    openAuthorizedWebSession(
                        mContext,
                        endPointForWebSession,
                        iamToken,
                        iamTokenCallback,
                        extraParams
                    )
                }
            }
        }

    }

    private fun getTempTokenAndOpenReAuthAuthorizedSession(
        mContext: Context?,
        currentUser: UserData,
        requestObject: JSONObject,
        endPointForWebSession: String,
        iamTokenCallback: IAMTokenCallback?,
        actionId: String?
    ){

        // Re-auth always goes straight to a network fetch with saving off and no database lookup.
        GlobalScope.launch(Dispatchers.IO){
            val state = getState(requestObject)
            val token = getTempToken(mContext, currentUser, requestObject, false,state)
            withContext(Dispatchers.Main){
                openAuthorizedWebSessionReAuth(mContext, endPointForWebSession,actionId, token, iamTokenCallback )
            }
        }

    }

    /**
     * On an OK status, the callback is registered with IAMOAuth2SDKImpl before the tab opens. The
     * base URL comes from the SDK's current user data, not from the user passed to the entry
     * point. Any other status is reported through onTokenFetchFailed and nothing is opened.
     */
    internal fun openAuthorizedWebSession(
        mContext: Context?,
        endPoint: String,
        token: IAMToken,
        iamTokenCallback: IAMTokenCallback?,
        extraParams : java.util.HashMap<String, String>?
    ){
        if (IAMErrorCodes.OK == token.status) {
            IAMOAuth2SDKImpl.setTokenCallback(iamTokenCallback)
            val openWebPageURL: String = URLUtils.getOpenWebPageURL(URLUtils.getBaseUrl(mContext, IAMOAuth2SDKImpl.getCurrentUserData()),token.token, endPoint, extraParams)
            openChromeTab(mContext, openWebPageURL)
        } else {
            if (iamTokenCallback != null) {
                iamTokenCallback.onTokenFetchFailed(token.status)
            }
            return
        }
    }

    internal fun openAuthorizedWebSessionReAuth(
        mContext: Context?,
        endPoint: String,
        actionId: String?,
        token: IAMToken,
        iamTokenCallback: IAMTokenCallback?
    ){

        // hide_change=true is always added to the re-auth page parameters.
        val extraParams = java.util.HashMap<String, String>()
        extraParams.put("hide_change", "true")
        if (IAMErrorCodes.OK == token.status) {
            IAMOAuth2SDKImpl.setTokenCallback(iamTokenCallback)
            val openWebPageURL: String = URLUtils.getOpenReAuthPageURL(URLUtils.getBaseUrl(mContext, IAMOAuth2SDKImpl.getCurrentUserData()), token.token, actionId, endPoint, extraParams)
            openChromeTab(mContext, openWebPageURL)
        } else {
            if (iamTokenCallback != null) {
                iamTokenCallback.onTokenFetchFailed(token.status)
            }
            return
        }
    }

    /**
     * Here redirect_uri is the caller's target URL itself, so any state parameter it carries
     * becomes the token's state.
     */
    fun getAuthorisedWebSession(
        context: Context?,
        userData: UserData,
        url: String,
        callback: IAMTokenCallback?,
        webView: WebView?,
        additionalHttpHeaders: Map<String, String>?
    ){
        if (callback != null) {
            callback.onTokenFetchInitiated()
        }
        val inner = JSONObject()
        inner.put("action", "websession")
        inner.put("redirect_uri", url)

        getTempTokenAndGetUrlToOpenAuthorizedSession(
            context,
            userData,
            inner,
            callback,
            webView,
            additionalHttpHeaders
        )
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity, and Android
     * rejects startActivity from such a context without it.
     */
    private fun openChromeTab(mContext: Context?, openWebPageURL: String){
        val openChromeIntent = Intent(mContext, ChromeTabActivity::class.java)
        openChromeIntent.putExtra("com.zoho.accounts.url", openWebPageURL)
        openChromeIntent.putExtra("com.zoho.accounts.url.state.parameter", false)
        openChromeIntent.putExtra("com.zoho.accounts.color", IAMConfig.getInstance().getChromeTabColor())
        openChromeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ChromeTabUtil().startActivityOfChromeTab(openChromeIntent, mContext)
    }

    /**
     * Looks up the stored token of type "TT" for this zuid. It throws if the database helper is
     * null.
     */
    private fun getWebAccessToken(zuid: String): InternalIAMToken?{
        return IAMOAuth2SDKImpl.getDbHelper()!!.getToken(zuid,"TT")
    }

    /**
     * Posts {"token": requestObject} to the temp-token endpoint with the user's auth headers.
     * Success means a successful response that has "message", no "errors", and a status_code other
     * than "500".
     */
    private suspend fun getTempToken(
        mContext: Context?,
        currentUser: UserData,
        requestObject: JSONObject,
        shouldSaveTokeToDb: Boolean,
        state: String
    ): IAMToken{
        val iamTempTokenURL =
            URLUtils.getTempTokenForPresentingWebPage(URLUtils.getBaseUrl(mContext, IAMOAuth2SDKImpl.getCurrentUserData()))
        val webRequestBodyObject = JSONObject()
        webRequestBodyObject.put("token", requestObject)
        val sdkImpl = IAMOAuth2SDKImpl.getInstance(mContext!!)
        val reqHeaders: MutableMap<String, String> = getHeaderForTempToken(mContext, currentUser)
        // Without valid headers no request is made and invalid_authtoken is returned.
        if (Util.isValidHeader(reqHeaders)) {
            val iamNetworkResponse = NetworkingUtil.getInstance(mContext)?.post(iamTempTokenURL, webRequestBodyObject.toString(), reqHeaders)
            val tempTokenResponseJSON = iamNetworkResponse!!.getResponse()
            if (iamNetworkResponse!!.isSuccess()
                && tempTokenResponseJSON.has("message")&&! tempTokenResponseJSON.has("errors") &&
                tempTokenResponseJSON.optString("status_code") != "500") {
                val tempToken: String = tempTokenResponseJSON.optString("message")
                // Expiry is set four minutes from now. For example, a call at 10:00 stores an
                // expiry of 10:04 in epoch milliseconds.
                val instance: Calendar = Calendar.getInstance(Locale.ENGLISH)
                instance.add(Calendar.MINUTE, 4)
                if(shouldSaveTokeToDb) {
                    sdkImpl.addWebTempToken(currentUser.zuid, tempToken, instance.timeInMillis,state)
                }
                // The returned token carries the same expiry and state that would be saved.
                return  IAMToken(InternalIAMToken(tempToken, "-1",state, instance.timeInMillis))
            }else {
                // A null body means the request itself failed. The network response's error code
                // is used, or null_pointer_exception if it has none, with the response's exception
                // as the trace.
                if(tempTokenResponseJSON == null) {
                    val iamErrorCodes: IAMErrorCodes =
                        iamNetworkResponse!!.iamErrorCodes ?: IAMErrorCodes.null_pointer_exception
                    iamErrorCodes.setTrace(iamNetworkResponse!!.exception)
                    return  IAMToken(iamErrorCodes)
                }else {
                    // Only a body with "errors" whose message equals the invalid_external_url
                    // description maps to that code. Every other failing body maps to
                    // temp_token_not_available.
                    if (tempTokenResponseJSON.has("errors") && IAMErrorCodes.invalid_external_url.description == tempTokenResponseJSON.optString("message")) {
                        val invalid_external_url = IAMErrorCodes.invalid_external_url
                        invalid_external_url.setTrace(Throwable("Temp Token not available"))
                        return  IAMToken(invalid_external_url)
                    }else {
                        val temp_token_not_available = IAMErrorCodes.temp_token_not_available
                        temp_token_not_available.setTrace(Throwable("Temp Token not available"))
                        return  IAMToken(temp_token_not_available)
                    }
                }
            }
        } else {
            val invalid_header = IAMErrorCodes.invalid_authtoken
            invalid_header.setTrace(Throwable("Invalid header"))
            return  IAMToken(invalid_header)
        }
    }

    /**
     * Starts from the SDK's fresh auth header for the user, then adds X-Client-Id and the
     * device/agent parameters. Because putAll runs last, those parameters overwrite any earlier
     * header with the same name.
     */
    private suspend fun getHeaderForTempToken(mContext: Context?, currentUser: UserData): MutableMap<String, String>{
        val sdkImpl = IAMOAuth2SDKImpl.getInstance(mContext!!)
        val reqHeaders: MutableMap<String, String> = sdkImpl.getNewHeader(currentUser)
        val cid: String = IAMConfig.getInstance().getCid()
        reqHeaders.put("X-Client-Id", cid)
        val agentMap: HashMap<String, String> = Util.getHeaderParam(mContext)
        reqHeaders.putAll(agentMap)
        return reqHeaders

    }

    private fun getTempTokenAndGetUrlToOpenAuthorizedSession(
        mContext: Context?,
        currentUser: UserData,
        requestObject: JSONObject,
        iamTokenCallback: IAMTokenCallback?,
        webView: WebView?,
        additionalHttpHeaders: Map<String, String>?
    ){
        // A generic web session never checks or saves the database token.
        GlobalScope.launch(Dispatchers.IO){
            val state = getState(requestObject)
            val token = getTempToken(mContext, currentUser, requestObject, false,state)
            withContext(Dispatchers.Main){
                openWebSessionUrlWithTempToken(mContext,token,iamTokenCallback,webView,additionalHttpHeaders)
            }
        }
    }

    /**
     * Unlike the Chrome tab flows, this path calls onTokenFetchComplete itself before the page
     * loads.
     */
    internal fun openWebSessionUrlWithTempToken(mContext: Context?, iamToken: IAMToken, iamTokenCallback: IAMTokenCallback?, webView: WebView?, additionalHttpHeaders: Map<String, String>?){
        if (IAMErrorCodes.OK == iamToken.status) {
            iamTokenCallback?.onTokenFetchComplete(iamToken)
            val iamOpenWebPageURLWithTempToken = URLUtils.getWebPageUrlWithTempToken(URLUtils.getBaseUrl(mContext, IAMOAuth2SDKImpl.getCurrentUserData()), iamToken.token)
            // The custom-WebView flag is set on the shared config builder before the URL is
            // loaded.
            IAMConfig.Builder.getBuilder().shouldShowCustomWebView(true)
            if(webView != null){
                // Caller headers are sent only when a map is supplied. Without a WebView,
                // ChromeTabUtil opens the URL instead.
                if(additionalHttpHeaders!=null){
                    webView.loadUrl(iamOpenWebPageURLWithTempToken,additionalHttpHeaders)
                }else{
                    webView.loadUrl(iamOpenWebPageURLWithTempToken)
                }
            }else{
                ChromeTabUtil().launchWebView(mContext, iamOpenWebPageURLWithTempToken, -1)
            }
        }else {
             iamTokenCallback?.onTokenFetchFailed(iamToken.status)
        }
    }
}
