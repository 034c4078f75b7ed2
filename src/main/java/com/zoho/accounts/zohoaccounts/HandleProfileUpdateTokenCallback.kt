/*
 * This token callback finishes a time zone update on a user's profile. When the token arrives, it
 * checks the earlier update response for errors. Only if there are none does it store the new time
 * zone on the user and report success. Initiation goes to the SDK's shared callback, while
 * completion and failure go to the callback passed in.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

import org.json.JSONArray
import org.json.JSONObject

internal class HandleProfileUpdateTokenCallback(private val iamNetworkResponse: IAMNetworkResponse?, private val callback: IAMTokenCallback?, private val currentUser: UserData, private val timeZone: String?,
                                    private val impl: IAMOAuth2SDKImpl):IAMTokenCallback(){
    override fun onTokenFetchInitiated() {
        IAMOAuth2SDKImpl.tokenCallback?.onTokenFetchInitiated()
    }

    override fun onTokenFetchComplete(iamToken: IAMToken?) {
        // A null response or null body skips the error check and counts as success.
        if(iamNetworkResponse != null && iamNetworkResponse.response != null)
    {
        val responseJSON: JSONObject = iamNetworkResponse.response
        // Only the first entry of errors is used: its message becomes both the error code and the
        // trace. The user is left unchanged.
        if (responseJSON.has("errors")) {
            val errors: JSONArray? = responseJSON.optJSONArray("errors")
            val error: JSONObject = errors?.get(0) as JSONObject
            val message: String = error.optString("message")
            val errCode: IAMErrorCodes = Util.getErrorCode(message)
            errCode.trace = Throwable(message)
            callback?.onTokenFetchFailed(errCode)
            return
        }
    }
    // The time zone is set on the passed user, which is saved as the active user before the
    // current user's data refreshes its time zone.
    currentUser.timeZone = timeZone
    impl.updateActiveUser(currentUser)
    IAMOAuth2SDKImpl.currentUserData?.updateTimeZone(impl.mContext)
    callback?.onTokenFetchComplete(iamToken!!)
}

    override fun onTokenFetchFailed(errorCode: IAMErrorCodes?) {
        callback?.onTokenFetchFailed(errorCode)
    }
}
