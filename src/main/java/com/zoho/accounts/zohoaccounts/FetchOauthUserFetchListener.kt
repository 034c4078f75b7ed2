/*
 * Finishes an OAuth sign-in once the user's profile has been fetched. On success, the profile gets
 * its location, is added and logged in with the given tokens, and then sync starts.
 */
package com.zoho.accounts.zohoaccounts

internal class FetchOauthUserFetchListener(
    private val locationMeta: String,
    private val impl: IAMOAuth2SDKImpl,
    private val refreshToken: String,
    private val accessToken: InternalIAMToken,
    private val clientSecret: String,
    private val urlFor: String,
    private val accountsBaseUrl: String) : UserData.UserFetchListener {
    override fun onSuccess(userData: UserData) {
        userData.locationMeta = locationMeta
        impl.checkAddAndLoginUser(
            userData,
            refreshToken,
            accessToken,
            clientSecret,
            IAMOAuth2SDKImpl.tokenCallback,
            urlFor
        )
        // Sync starts only after the user has been added and logged in.
        impl.launchSync(userData, IAMToken(accessToken))
    }

    override fun onFailed(errorCode: IAMErrorCodes) {
        // If the user is already logged in, the new refresh token is revoked and a token is
        // requested for the stored account. Every other error goes straight to the failure
        // callback.
        if (errorCode == IAMErrorCodes.user_already_logged_in) {
            val accountsHandler = AccountsHandler.getInstance(impl.mContext)
            accountsHandler.revoke(accountsBaseUrl,
                refreshToken,
                null)
            // The error code carries the existing account's zuid. If no stored user matches it,
            // nothing more happens.
            val userData = impl.getUser(errorCode.zuid)
            userData?.let { impl.getToken(it, impl.onFailedTokenCallback(impl, it, urlFor, errorCode)) }
        }
        else  impl.handleFailureTokenCallback(urlFor, errorCode)
    }
}
