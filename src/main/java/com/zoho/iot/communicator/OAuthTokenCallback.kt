/*
 * Abstract adapter over IAMTokenCallback that redeclares its three token-fetch hooks as abstract,
 * so every concrete subclass must implement all three.
 */
package com.zoho.iot.communicator

import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback

abstract class OAuthTokenCallback : IAMTokenCallback(){
    abstract override fun onTokenFetchComplete(iamOAuthToken: IAMToken)

    /**
     * The error code arrives nullable.
     */
    abstract override fun onTokenFetchFailed(iamErrorCodes: IAMErrorCodes?)

    abstract override fun onTokenFetchInitiated()
}
