/*
 * Extension functions on Context return the account SDK and client portal SDK instances from their
 * getInstance factories. handleAccountsError always returns false.
 */
package com.zoho.iot.connect_comments

import android.content.Context
import com.zoho.accounts.clientframework.IAMClientSDK
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

fun Context.getInternalIAMOauth2SDKInstance() :IAMOAuth2SDK {
    return IAMOAuth2SDK.getInstance(this)
}

fun Context.getInternalClientPortalSDKInstance() : IAMClientSDK {
    return IAMClientSDK.getInstance(this)
}

fun Context.handleAccountsError(errorCode: String): Boolean {
    return false
}
