package com.zoho.creator.a

import android.app.Activity
import android.content.Context

/**
 * A sign-in provider for customer portals: it is told which portal the user signs in to.
 */
interface ClientOAuthProviderHelper : CreatorOAuthProvider {

    fun setCurrentPortalId(portalId: String, portalID: Long)

    /**
     * Whether a user is signed in to the given portal (its id as text).
     */
    fun isUserSignedIn(context: Context, portalId: String): Boolean

    fun showConfirmPasswordScreen(activity: Activity, callback: CreatorOAuthProvider.OAuthTokenCallback?, confirmPasswordUrl: String)
}
