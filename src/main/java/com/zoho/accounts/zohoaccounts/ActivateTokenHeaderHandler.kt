/*
 * Once the request headers are ready, this handler posts a handshake activation request to the
 * current user's accounts server. The response goes to the SDK implementation, which passes the
 * activated token on to the app. Errors while fetching the headers go to the SDK's shared token
 * callback. The handler reads the shared currentUserData, so a user must be signed in before it
 * runs.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ActivateTokenHeaderHandler(private val handshakeId: String, private val impl: IAMOAuth2SDKImpl, private val fcmToken: String) : HeaderHandler {
    override fun onHeaderFetchComplete(headers: MutableMap<String, String>) {
        val params:HashMap<String,String> = HashMap()
        // This flag is the only body parameter sent with every activation request.
        params["new_verify"] = "true"
        // SSO accounts have to identify the client through a header
        if(IAMOAuth2SDKImpl.currentUserData != null && IAMOAuth2SDKImpl.currentUserData!!.isSSOAccount) {
            headers["X-Client-Id"] = IAMConfig.getInstance().cid
        }
        // The URL uses the signed-in user's accounts base URL, so currentUserData must not be null
        // at this point.
        val url = URLUtils.getActivationTokenForHandShakeUrl(IAMOAuth2SDKImpl.currentUserData!!.accountsBaseURL, handshakeId)

        // On the main thread the post is moved to the IO dispatcher so the UI thread never blocks.
        // On any other thread it runs synchronously here.
        if(Util.isMainThread()){
            GlobalScope.launch(Dispatchers.IO, CoroutineStart.DEFAULT,impl.activateTokenForHandshakeIdOnHeaderFetchComplete(url,params,headers,fcmToken,handshakeId))
        }else{
            // If getInstance returns null, a null response is passed on to
            // sendActivatedTokenToApp.
            val iamNetworkResponse = NetworkingUtil.getInstance(impl.mContext)?.post(url,params,headers)
            impl.sendActivatedTokenToApp(fcmToken, handshakeId, iamNetworkResponse)
        }

    }


    override fun onHeaderFetchFailed(errorCode: IAMErrorCodes) {
        IAMOAuth2SDKImpl.tokenCallback?.onTokenFetchFailed(errorCode)
    }
}
