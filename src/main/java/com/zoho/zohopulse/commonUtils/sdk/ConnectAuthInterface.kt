/*
 * Declares the authentication operations that the SDK code needs from an implementation. These
 * include a suspending, nullable token fetch beside a callback-based one, sign-in and SDK-instance
 * checks, domain and data-centre lookups, logout, login, account closing and custom request
 * headers.
 */
package com.zoho.zohopulse.commonUtils.sdk

import android.content.Context
import android.os.Bundle

import com.zoho.zohopulse.callback.IAMSupportCallback
import com.zoho.zohopulse.callback.OnLogoutListener

import java.util.HashMap

interface ConnectAuthInterface {
    /**
     * Unlike getAccessToken, this may return null and must be called from a coroutine.
     */
    suspend fun getToken(): String?
    fun isUserSignedIn(): Boolean
    fun shouldEnhanceUserScope(serviceName: String):Boolean
    fun getDCLData(): Bundle
    fun getCustomDomain(): String?
    fun getBaseDomain(): String
    fun callLogout(iamSupportCallback: OnLogoutListener,isAuthTokenExpired: Boolean)
    fun getAccessToken(context: Context, callback: IAMSupportCallback): String
    fun closeZohoAccount(iamSupportCallback: IAMSupportCallback)
    fun getIAMErrorCodes(internalServerError: String)
    fun callLoginApi(iamSupportCallback: IAMSupportCallback)
    fun getCustomHeader() : HashMap<String,String>
    fun isSDKInstanceNull(): Boolean
    fun handleRedirection()

}
