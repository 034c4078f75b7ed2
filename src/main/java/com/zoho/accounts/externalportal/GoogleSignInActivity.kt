/*
 * Runs Google Sign-In to get an ID token and hands that token to IAMClientSDK. onCreate builds the
 * client from the required "google client id" extra. onPostCreate signs out any previous Google
 * account before launching the sign-in intent. onActivityResult then routes the result through
 * handleSignInResult. Every outcome either passes the token to getAuthTokenForNativeGoogle or
 * reports an IAMErrorCodes value to the SDK's token callback, and the activity finishes in both
 * cases.
 */
package com.zoho.accounts.externalportal

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class GoogleSignInActivity : Activity() {

    /**
     * Assigned in onCreate and first used in onPostCreate, which runs after it.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val clientId = intent.getStringExtra("google client id")

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(clientId!!)
                .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * A previously signed-in account is signed out first, so each launch starts a fresh sign-in
     * rather than reusing it.
     */
    private fun doSignInSignOut() {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account == null) {
            signIn()
        } else {
            doGoogleSignOut()
        }
    }

    private fun doGoogleSignOut() {
        mGoogleSignInClient.signOut().addOnCompleteListener {
            signIn()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        doSignInSignOut()
    }

    private fun signIn() {
        val signInIntent = mGoogleSignInClient.signInIntent
        // Request code for the Google sign-in intent
        startActivityForResult(signInIntent, IAMConstants.GOOGLE_SIGN_IN_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Fires for every result, before the request code is checked, so the callback sees a start
        // even when a failure follows.
        IAMClientSDK.getTokenCallback().onTokenFetchInitiated()

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == IAMConstants.GOOGLE_SIGN_IN_REQUEST_CODE) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else {
            throwFailure(IAMErrorCodes.google_sign_in_request_code_failed)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled.
            val account = completedTask.getResult(ApiException::class.java)
            val idToken = account.idToken
            // A success without an ID token is reported as google_sign_in_authCode_failed.
            if (idToken != null) {
                IAMClientSDK.getInstance(this).getAuthTokenForNativeGoogle(idToken)
                finish()
            } else {
                throwFailure(IAMErrorCodes.google_sign_in_authCode_failed)
            }
        } catch (e: ApiException) {
            val returnCode = e.statusCode
            returnCode.let {
                // Status 7 is reported as NETWORK_ERROR and SIGN_IN_CANCELLED as user_cancelled.
                // Any other status goes through the Throwable overload.
                if (7 == returnCode) {
                    throwFailure(IAMErrorCodes.NETWORK_ERROR)
                } else if (GoogleSignInStatusCodes.SIGN_IN_CANCELLED == returnCode) {
                    throwFailure(IAMErrorCodes.user_cancelled)
                } else {
                    throwFailure(e)
                }
            }
        } catch (e: Exception) {
            throwFailure(e)
        }
    }

    /**
     * Every Throwable is reported as the code that Util.getErrorCode derives from
     * google_sign_in_failed's description.
     */
    private fun throwFailure(exception: Throwable) {
        throwFailure(Util.getErrorCode(IAMErrorCodes.google_sign_in_failed.description))
    }

    private fun throwFailure(errorCodes: IAMErrorCodes) {
        val callback = IAMClientSDK.getTokenCallback()
        // When no callback is registered, nothing is reported, but the activity still finishes.
        callback?.onTokenFetchFailed(errorCodes)
        finish()
    }
}
