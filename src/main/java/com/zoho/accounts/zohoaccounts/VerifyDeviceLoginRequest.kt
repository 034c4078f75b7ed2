/*
 * A deferred request that posts the login parameters and headers to the given URL when invoked. It
 * returns the response, or null when no networking instance is available.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse
import com.zoho.accounts.zohoaccounts.networking.NetworkingUtil

internal class VerifyDeviceLoginRequest (private val impl: IAMOAuth2SDKImpl, private val url: String, private val loginParams: HashMap<String, String>,private val headers: Map<String, String>):
    () -> IAMNetworkResponse? {
    override fun invoke(): IAMNetworkResponse? {
        return  NetworkingUtil.getInstance(impl.mContext)
            ?.post(url, loginParams, headers)
    }
}
