/*
 * Passes the OAuth provider's logout result to the UI thread. Both outcomes dismiss the dialog,
 * but only success continues into SignOutCallbackImpl.doLogoutSuccess, so after a failure the
 * remaining sign-out steps never run.
 */
package com.zoho.creator.a

import android.app.Activity
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.a.CreatorOAuthProvider.OAuthLogoutListener

class SignOutLogoutListener(
    private val activity: Activity,
    private val dialog: AlertDialog?,
    private val signOutCallbackImpl: SignOutCallbackImpl
) : OAuthLogoutListener {

    override fun onLogoutSuccess() {
        activity.runOnUiThread {
            Log.e("ProfileActivity", "logout success")
            dialog?.dismiss()
            signOutCallbackImpl.doLogoutSuccess()
        }
    }

    override fun onLogoutFailed() {
        activity.runOnUiThread {
            Log.e("ProfileActivity", "logout failed")
            dialog?.dismiss()
        }
    }
}
