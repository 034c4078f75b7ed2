/*
 * Callbacks for the native Google sign-in: one gets the fetched token, the other an error code.
 */
package com.zoho.accounts.zohoaccounts.listener

import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken

/**
 * Result of the native Google sign-in.
 */
interface GoogleNativeSignInCallback {
    fun onTokenFetchComplete(iamToken: IAMToken?)
    fun onTokenFetchFailed(errorCode: IAMErrorCodes?)
}
