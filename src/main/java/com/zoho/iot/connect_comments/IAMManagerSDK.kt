/*
 * Adapts the account SDK's signed-in user to the ConnectAuthInterface that the comments SDK calls
 * into. Tokens, custom headers and region data are read from IAMOAuth2SDK for the current user.
 * getToken returns the token string directly, while getAccessToken hands its result to a callback.
 * The login, logout, redirection, error-code and account-closing hooks do nothing, and scope
 * enhancement is always refused.
 */
package com.zoho.iot.connect_comments

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.zoho.accounts.zohoaccounts.DCLData
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.iot.IOTDelegate
import com.zoho.zohopulse.callback.IAMSupportCallback
import com.zoho.zohopulse.callback.OnLogoutListener
import com.zoho.zohopulse.commonUtils.sdk.ConnectAuthInterface

class IAMManagerSDK(var context: Context): ConnectAuthInterface {

    override fun callLogout(logoutListener: OnLogoutListener, checkAndLogout: Boolean) {}

    override fun shouldEnhanceUserScope(type: String): Boolean {
        return false
    }

    override suspend fun getToken(): String? {
        // Asks the account SDK for the current user's token and returns only its string, or null
        // when no token comes back.
        val token = context.getInternalIAMOauth2SDKInstance().getToken(context.getInternalIAMOauth2SDKInstance().currentUser)
        return token?.token
    }

    override fun getAccessToken(context: Context, callback: IAMSupportCallback): String {
        IOTDelegate.iAmOauthSdk.getToken(object : IAMTokenCallback() {
            override fun onTokenFetchInitiated() {
                callback.onTokenFetchInitiated()
            }

            override fun onTokenFetchComplete(iamToken: IAMToken?) {
                // A completed fetch reaches the caller as a Bundle with the keys authtoken and
                // expires_in.
                val bundle = Bundle()
                bundle.putString("authtoken", iamToken!!.token)
                bundle.putLong("expires_in", iamToken.expiresIn)
                callback.onTokenFetchCompleted(bundle)
            }

            override fun onTokenFetchFailed(error: IAMErrorCodes?) {
                // A failure carries no bundle, only the error's name and description, which are
                // both null when the error itself is null.
                callback.onTokenFetchFailed(null, error?.name, error?.description)
            }

        })

        // The token only arrives through the callback, so this empty return value never holds a
        // token.
        return ""
    }

    override fun getBaseDomain(): String {
        val user = context.getInternalIAMOauth2SDKInstance().currentUser
        var baseUrl = user?.dclData?.baseDomain
        // The user's own base domain wins. Otherwise the SDK-transformed default domain is used,
        // and the plain default only when transforming yields null.
        if (baseUrl == null) {
            // Fall back to the default domain, transformed by the SDK if possible
            baseUrl = IOTDelegate.iAmOauthSdk.transformURL("zoho.com")
            if (baseUrl == null) {
                baseUrl = "zoho.com"
            }
        }
        Log.e("baseUrlConnect", "base url  connect $baseUrl")
        return baseUrl
    }

    override fun getCustomDomain(): String {
        return ""
    }

    override fun getIAMErrorCodes(error: String) {

    }

    override fun callLoginApi(callback: IAMSupportCallback) {

    }

    override fun handleRedirection() {

    }

    override fun getCustomHeader(): HashMap<String, String> {
        return context.getInternalIAMOauth2SDKInstance().deviceIDMDMHeader
    }

    override fun closeZohoAccount(iamSupportCallback: IAMSupportCallback) {
    }

    override fun getDCLData(): Bundle {

        // The bundle stays empty when no user is signed in or the user has no DCL data, so readers
        // must cope with missing keys.
        val bundle = Bundle()

        if (context.getInternalIAMOauth2SDKInstance().currentUser != null) {
            val dclData: DCLData? =
                context.getInternalIAMOauth2SDKInstance().currentUser!!
                    .dclData

            if (dclData != null) {
                bundle.putBoolean("isPrefixed", dclData.isPrefixed)
                bundle.putString("location", dclData.location)
                bundle.putString("baseDomain", dclData.baseDomain)
                bundle.putString("accountsUrl", dclData.accountsUrl)
            }

        }

        return bundle
    }

    override fun isUserSignedIn(): Boolean {
        // The SDK instance is checked first, so the answer is false when there is no instance.
        return if (!isSDKInstanceNull()) {
            context.getInternalIAMOauth2SDKInstance().isUserSignedIn()
        } else false
    }

    override fun isSDKInstanceNull(): Boolean {
        return context.getInternalIAMOauth2SDKInstance() == null
    }
}
