package com.zoho.creator.framework.interfaces

import android.content.Context
import com.zoho.creator.framework.exception.ZCException
import androidx.annotation.StringDef

/**
 * What the framework needs from the app's sign-in: the OAuth access token for its requests, the
 * signed-in state, and enhancing the token with more scopes.
 */
interface ZCOauthHelper {

    fun getInitialScopes(context: Context): String

    fun getUserData(): Any?

    @Throws(ZCException::class)
    fun getAccessTokenSync(): String? = kotlinx.coroutines.runBlocking { getAccessToken() }

    suspend fun getAccessToken(): String?

    fun isUserSignedIn(): Boolean

    fun getTransformedUrl(url: String): String

    fun checkAndLogout(): Boolean

    fun isEnhanceTokenNeeded(@ScopeConstant newScopes: String): Boolean

    fun enhanceToken(tokenHelper: ZCOAuthTokenHelper, newScopes: String)

    fun enhanceTokenWithOnDemandScope(tokenHelper: ZCOAuthTokenHelper)

    /** Scope strings that a token can be enhanced with. */
    @StringDef
    @Retention(AnnotationRetention.SOURCE)
    annotation class ScopeConstant

    interface ZCOAuthTokenHelper {
        fun onTokenFetchInitiated()
        fun onTokenFetchComplete()
        fun onTokenFetchFailed(errorCode: OAuthErrorCode)
    }

    enum class OAuthErrorCode {
        NETWORK_ERROR,
        INVALID_TOKEN,
        USER_CANCELLED,
        SCOPE_ALREADY_ENHANCED,
        ACCESS_DENIED,
        NETWORK_ON_MAIN_THREAD,
        NOT_HANDLED;

        /** The sign-in library's own error code behind this one. */
        var iamErrorCode: String? = null
    }
}
