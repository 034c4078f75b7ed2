/*
 * Adapts the CreatorOAuthProvider returned by CreatorOAuthUtil to the framework's ZCOauthHelper
 * interface, always resolving the context through ZCBaseUtil's application context. Token requests
 * turn provider error codes into ZCException or NetworkOnMainThreadException. Scope-enhancement
 * calls wrap the caller's ZCOAuthTokenHelper in a provider callback and map failure codes back to
 * the framework enum. URL transformation keeps a cache keyed by the original URL, tied to the
 * current user's zuId, and emptied when that user changes or when clearCache is called.
 */
package com.zoho.creator.a

import android.content.Context
import android.os.Bundle
import android.os.NetworkOnMainThreadException

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil

class OAuthHelperImplementation : ZCOauthHelper {

    /**
     * zuId of the user whose URLs fill transformUrlCache; while null, URLs are transformed on
     * every call without caching.
     */
    private var zuid: String? = null
    /**
     * Maps each original URL to its transformed form; only non-empty results are stored.
     */
    private val transformUrlCache = HashMap<String, String>()

    override fun getInitialScopes(context: Context) = CreatorOAuthUtil.getOAuthProvider().getInitScopes(context)
    override fun getUserData() = null
    override fun getAccessTokenSync(): String? {
        return super.getAccessTokenSync()
    }
    /**
     * Returns null when nobody is signed in or the provider result is neither a String nor an
     * error code. UNCONFIRMED_USER also ends in null, because that branch hands off to
     * handleUnConfirmedUser without throwing and falls through to the final return.
     */
    override suspend fun getAccessToken(): String? {
        val context = ZCBaseUtil.getApplicationContext()
        if (CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(context)) {
            when (val result = CreatorOAuthUtil.getOAuthProvider().getToken(context)) {
                is String -> {
                    return result
                }

                is CreatorOAuthProvider.OAuthErrorCode -> {
                    when (result) {
                        CreatorOAuthProvider.OAuthErrorCode.NETWORK_ERROR -> {
                            // Code 1 carries the localized no-network message.
                            throw ZCException(context.resources.getString(R.string.commonerror_nonetwork), 1)
                        }

                        CreatorOAuthProvider.OAuthErrorCode.INVALID_TOKEN -> {
                            // Code 10 marks an invalid token, the same code the fallback branch
                            // below uses.
                            throw ZCException("Invalid token", 10)
                        }

                        CreatorOAuthProvider.OAuthErrorCode.UNCONFIRMED_USER -> {
                            CreatorOAuthUtil.getOAuthProvider().handleUnConfirmedUser(context)
                        }

                        CreatorOAuthProvider.OAuthErrorCode.NETWORK_ON_MAIN_THREAD -> {
                            throw NetworkOnMainThreadException()
                        }

                        else -> {
                            // Any other error code gives the retry message with code 5 when
                            // offline, and otherwise is treated as an invalid token with code 10.
                            if ( !ZCBaseUtil.isNetworkAvailable(context)) {
                                throw ZCException(context.resources.getString(R.string.error_occured_try_again_later), 5)
                            }
                            throw ZCException("Invalid token", 10)
                        }
                    }
                }
            }
        }
        return null
    }
    override fun isUserSignedIn() = CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(ZCBaseUtil.getApplicationContext())

    /**
     * For example, two calls with the same URL under one user reach the provider once. If the
     * current user then changes or signs out, the cache is cleared first, and zuid is rebound to
     * the new user before the lookup.
     */
    override fun getTransformedUrl(url: String): String {
        val user = ZOHOCreator.currentUser
        // Cached URLs belong to one user; drop them when the signed-in user changes.
        if (zuid != null && (user == null || zuid != user.zuId)) {
            zuid = null
            transformUrlCache.clear()
        }
        if (user != null && zuid == null) {
            zuid = user.zuId
            // An empty zuId is treated like no user, so nothing is cached for it.
            if (zuid != null && zuid!!.isEmpty()) {
                zuid = null
            }
        }
        return if (zuid != null) {
            transformUrlCache[url] ?: run {
                // The provider result is force-unwrapped, so a null transform throws here instead
                // of being returned.
                val transformedURL = CreatorOAuthUtil.getOAuthProvider().transformURL(ZCBaseUtil.getApplicationContext(), url)!!
                // Empty results are returned but not cached, so the next call asks the provider
                // again.
                if (transformedURL.isNotEmpty()) {
                    transformUrlCache[url] = transformedURL
                }
                transformedURL
            }
        } else {
            CreatorOAuthUtil.getOAuthProvider().transformURL(ZCBaseUtil.getApplicationContext(), url)!!
        }
    }

    override fun checkAndLogout() = CreatorOAuthUtil.getOAuthProvider().checkAndLogout(ZCBaseUtil.getApplicationContext())
    /**
     * Leaves zuid set, so caching resumes for the same user on the next getTransformedUrl call.
     */
    fun clearCache() {
        transformUrlCache.clear()
    }
    override fun isEnhanceTokenNeeded(@ZCOauthHelper.ScopeConstant newScopes: String): Boolean {
        return AppAPIScopeEnhanceUtil.isEnhancementRequired(ZCBaseUtil.getApplicationContext(), newScopes)
    }

    /**
     * Forwards newScopes to the provider; the token bundle passed to onTokenFetchComplete is
     * dropped, and the helper only learns that the fetch finished.
     */
    override fun enhanceToken(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper, newScopes: String) {
        CreatorOAuthUtil.getOAuthProvider().enhanceToken(ZCBaseUtil.getApplicationContext(), object : CreatorOAuthProvider.OAuthTokenCallback {
            override fun onTokenFetchInitiated() {
                tokenHelper.onTokenFetchInitiated()
            }

            override fun onTokenFetchComplete(tokenJsonObject: Bundle?) {
                tokenHelper.onTokenFetchComplete()
            }

            override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) {
                tokenHelper.onTokenFetchFailed(getZCOAuthHelperErrorCodeMapping(errorCode))
            }

        }, newScopes)
    }

    /**
     * Same bridging as enhanceToken, but passes null scopes to the provider.
     */
    override fun enhanceTokenWithOnDemandScope(tokenHelper: ZCOauthHelper.ZCOAuthTokenHelper) {
        CreatorOAuthUtil.getOAuthProvider().enhanceToken(ZCBaseUtil.getApplicationContext(), object : CreatorOAuthProvider.OAuthTokenCallback {
            override fun onTokenFetchInitiated() {
                tokenHelper.onTokenFetchInitiated()
            }

            override fun onTokenFetchComplete(tokenJsonObject: Bundle?) {
                tokenHelper.onTokenFetchComplete()
            }

            override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) {
                tokenHelper.onTokenFetchFailed(getZCOAuthHelperErrorCodeMapping(errorCode))
            }

        }, null)
    }

    /**
     * Codes without a framework counterpart, such as UNCONFIRMED_USER, become NOT_HANDLED. The
     * provider's iamErrorCode is still copied onto whichever constant is returned.
     */
    private fun getZCOAuthHelperErrorCodeMapping(errorCode: CreatorOAuthProvider.OAuthErrorCode): ZCOauthHelper.OAuthErrorCode {
        var errorCodeMappedObj = when (errorCode) {
            CreatorOAuthProvider.OAuthErrorCode.NETWORK_ERROR -> ZCOauthHelper.OAuthErrorCode.NETWORK_ERROR
            CreatorOAuthProvider.OAuthErrorCode.INVALID_TOKEN -> ZCOauthHelper.OAuthErrorCode.INVALID_TOKEN
            CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED -> ZCOauthHelper.OAuthErrorCode.USER_CANCELLED
            CreatorOAuthProvider.OAuthErrorCode.SCOPE_ALREADY_ENHANCED -> ZCOauthHelper.OAuthErrorCode.SCOPE_ALREADY_ENHANCED
            CreatorOAuthProvider.OAuthErrorCode.ACCESS_DENIED -> ZCOauthHelper.OAuthErrorCode.ACCESS_DENIED
            CreatorOAuthProvider.OAuthErrorCode.NETWORK_ON_MAIN_THREAD -> ZCOauthHelper.OAuthErrorCode.NETWORK_ON_MAIN_THREAD
            else -> ZCOauthHelper.OAuthErrorCode.NOT_HANDLED
        }
        errorCodeMappedObj.iamErrorCode = errorCode.iamErrorCode
        return errorCodeMappedObj
    }
}
