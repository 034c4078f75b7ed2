package com.zoho.zohopulse

import android.content.Context
import android.os.Bundle
import com.zoho.zohopulse.callback.IAMSupportCallback
import com.zoho.zohopulse.callback.OnLogoutListener
import com.zoho.zohopulse.commonUtils.sdk.ConnectAuthInterface

/**
 * The host's sign-in bridge as the tests hand it to the SDK: a signed-in user in the given data
 * centre (and custom domain), whose sign-out succeeds.
 */
class PulseTestAuth(
    private val baseDomain: String,
    private val customDomain: String? = null
) : ConnectAuthInterface {
    var logoutCalls = 0

    override suspend fun getToken(): String? = "test-token"
    override fun isUserSignedIn(): Boolean = true
    override fun shouldEnhanceUserScope(serviceName: String): Boolean = false
    override fun getDCLData(): Bundle = Bundle()
    override fun getCustomDomain(): String? = customDomain
    override fun getBaseDomain(): String = baseDomain
    override fun callLogout(iamSupportCallback: OnLogoutListener, isAuthTokenExpired: Boolean) {
        logoutCalls++
        iamSupportCallback.onLogoutSuccess()
    }
    // as the program's bridge (IAMManagerSDK) does, the token is handed to the callback
    override fun getAccessToken(context: Context, callback: IAMSupportCallback): String {
        callback.onTokenFetchCompleted(Bundle().apply { putString("authtoken", "test-token") })
        return "test-token"
    }
    override fun closeZohoAccount(iamSupportCallback: IAMSupportCallback) {}
    override fun getIAMErrorCodes(internalServerError: String) {}
    override fun callLoginApi(iamSupportCallback: IAMSupportCallback) {}
    override fun getCustomHeader(): HashMap<String, String> = hashMapOf("X-Test-Host" to "pulse")
    override fun isSDKInstanceNull(): Boolean = false
    override fun handleRedirection() {}
}
