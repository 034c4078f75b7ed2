/*
 * Handles the three stages of a token fetch for the on-premise splash screen. On start it shows
 * the loader, on success it sets the user and runs the initial tasks, and on failure it either
 * hands off to migration-failure handling or returns to the input screen. The logout listener from
 * that handling always retries login.
 */
package com.zoho.creator.a

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.zoho.creator.framework.user.ZOHOUser

class OAuthTokenCallbackForOnPremise(private val premise: SplashScreenForOnPremise) :
    CreatorOAuthProvider.OAuthTokenCallback {
    override fun onTokenFetchInitiated() {
        premise.changeViewToLoaderScreen()
    }

    override fun onTokenFetchComplete(tokenResponseDetails: Bundle?) {
        val oAuthProvider = CreatorOAuthUtil.getOAuthProvider()
        oAuthProvider.setZohoUserFromUserData(premise.applicationContext)
        premise.doInitialTasks(true)
    }

    override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) {
        // Migration handling runs only when an old auth token exists and the error is neither a
        // user cancel nor a network error; every other failure goes back to input.
        if (errorCode != CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED && ZOHOUser.authTokenForOAuth != null && errorCode != CreatorOAuthProvider.OAuthErrorCode.NETWORK_ERROR) {
            MobileUtilNew.handleAuthToOAuthMigrationFailure(premise.application, errorCode, TokenFetchFailedLogoutListener())
        } else {
            showInitialScreen(false)
            if (errorCode != CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED) {
                Toast.makeText(premise, errorCode.iamErrorCode, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showInitialScreen(loginProceed: Boolean) {
        // Resets whichever state is showing: it swaps the loader screen back, or it only stops the
        // proceed button's spinner.
        if (premise.inputContainerLayout!!.visibility != View.VISIBLE) {
            premise.changeViewBackToInputScreen()
        } else {
            premise.showOrHideProceedBtnLoader(false)
        }
        // Only the logout listener passes true, which refills the server field and presses proceed
        // to retry.
        if (loginProceed) {
            premise.editText!!.setText(premise.getInitialServerValue())
            premise.proceedBtn!!.callOnClick()
        }
    }

    inner class TokenFetchFailedLogoutListener : CreatorOAuthProvider.OAuthLogoutListener {
        override fun onLogoutSuccess() {
            showInitialScreen(true)
        }

        override fun onLogoutFailed() {
            showInitialScreen(true)
        }
    }

}
