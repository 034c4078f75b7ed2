package com.zoho.creator.a

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.zoho.creator.framework.exception.ZCException

/**
 * The sign-in provider the app talks to (CreatorOAuthUtil.getOAuthProvider()); DefaultOAuthImpl
 * and AutomationOAuthProvider implement it.
 */
interface CreatorOAuthProvider {

    fun init(context: Context)

    fun initWithBaseURL(context: Context, oAuthInfo: CreatorOAuthInfo?)

    fun getInitScopes(context: Context): String

    fun isUserSignedIn(context: Context): Boolean

    /**
     * Gives the access token as a String, or an OAuthErrorCode when the fetch failed.
     */
    @Throws(ZCException::class)
    suspend fun getToken(context: Context): Any?

    /**
     * Returns true when the provider keeps the callback for its running token fetch; by default
     * nothing is kept.
     */
    fun setTokenCallback(context: Context, callback: OAuthTokenCallback): Boolean {
        return false
    }

    fun setZohoUserFromUserData(context: Context)

    fun presentAccountChooser(activity: Activity, callback: OAuthTokenCallback?, authtoken: String?)

    fun changeToCNSetup(context: Context, isCNSetup: Boolean)

    fun logOutFromApp(context: Context, creatorOnLogoutListener: OAuthLogoutListener?)

    fun transformURL(context: Context, urlToTransform: String?): String?

    fun dontShowPrivacyPolicyScreen(): Boolean {
        return false
    }

    fun checkAndLogout(context: Context): Boolean

    fun enhanceToken(context: Context, callback: OAuthTokenCallback?, newScopes: String?)

    fun getCreatorErrorCodeMapping(iamErrorObj: Any): OAuthErrorCode?

    @Throws(ZCException::class)
    suspend fun handleUnConfirmedUser(context: Context): String?

    fun handleRedirection(activity: Activity)

    interface OAuthTokenCallback {
        fun onTokenFetchInitiated()
        fun onTokenFetchComplete(bundle: Bundle?)
        fun onTokenFetchFailed(errorCode: OAuthErrorCode)
    }

    interface OAuthLogoutListener {
        fun onLogoutSuccess()
        fun onLogoutFailed()
    }

    enum class OAuthErrorCode {
        NETWORK_ON_MAIN_THREAD,
        INVALID_TOKEN,
        ACCESS_DENIED,
        SCOPE_ALREADY_ENHANCED,
        USER_CANCELLED,
        NOT_HANDLED,
        NETWORK_ERROR,
        AUTHTOKEN_INVALIDATED,
        UNCONFIRMED_USER;

        var iamErrorCode: String? = null
    }
}
