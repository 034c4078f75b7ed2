package com.zoho.creator.a

import android.app.Activity

/**
 * A sign-in provider for customer portals: it is told which portal the user signs in to.
 */
interface ClientOAuthProviderHelper : CreatorOAuthProvider {

    fun setCurrentPortalId(portalId: String, portalID: Long)

    fun showConfirmPasswordScreen(activity: Activity, callback: CreatorOAuthProvider.OAuthTokenCallback?, confirmPasswordUrl: String)
}
