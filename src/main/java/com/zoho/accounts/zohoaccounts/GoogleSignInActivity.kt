/*
 * Runs Google sign-in through the Credential Manager account chooser, then asks the Identity
 * authorization client for a server auth code that AccountsHandler turns into tokens.
 * doSignInSignOut is the entry point and sets clientId and credentialManager, which signIn and
 * handleSignIn then read. If a Google account was signed in before, credential state is cleared
 * first and only then is the chooser shown. Results go to
 * IAMOAuth2SDKImpl.googleNativeSIgnInCallback, and failures other than cancellation fall back to
 * the IDP login screen.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.content.IntentSender
import androidx.activity.result.IntentSenderRequest
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.Scope
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.zoho.accounts.zohoaccounts.constants.IDPProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GoogleSignInActivity(val activity: Activity, val googleClientId: String) {

    /**
     * Request code passed to startIntentSenderForResult, so the host activity's onActivityResult
     * receives the consent result under this code.
     */
    private val requestAuth: Int = 1099
    /**
     * Copied from googleClientId in doSignInSignOut; signIn asserts it non-null with !!, which
     * holds because signIn is only called after that assignment.
     */
    private var clientId: String? = null
    /**
     * Created in doSignInSignOut before signIn uses it; signOut re-creates it if it is still
     * uninitialized.
     */
    private lateinit var credentialManager: CredentialManager

    internal fun doSignInSignOut() {
        clientId = googleClientId
        credentialManager = CredentialManager.create(activity)

        // A non-null last signed-in account decides whether credential state is cleared before the
        // chooser is shown.
        val acct = GoogleSignIn.getLastSignedInAccount(activity)
        if (acct == null) {
            signIn()
        } else {
            // signOut suspends, so running both calls in one coroutine makes signIn start only
            // after clearing has finished.
            val coroutineScope = CoroutineScope(Dispatchers.Main)
            coroutineScope.launch {
                signOut()
                signIn()
            }
        }
    }

    private suspend fun signOut() {
        if (!::credentialManager.isInitialized)
            credentialManager = CredentialManager.create(activity)
        val clearRequest = ClearCredentialStateRequest()
        credentialManager.clearCredentialState(clearRequest)
    }

    private fun signIn() {
        // Not filtering by authorized accounts lists every Google account on the device, and with
        // auto-select off the user always picks one.
        val googleIdOption: GetGoogleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(clientId!!)
            .setAutoSelectEnabled(false).build()
        val request: GetCredentialRequest =
            GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build()
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        // signIn launches its own coroutine and returns at once; the outcome is reported only
        // through the callbacks below.
        coroutineScope.launch {
            try {
                // getCredential suspends until the user picks an account or it fails. A
                // GetCredentialException is sorted by handleGoogleSignInErrors, and any other
                // exception goes straight to the IDP login screen.
                val result = credentialManager.getCredential(activity, request)
                handleSignIn(result)
            } catch (e: GetCredentialException) {
                handleGoogleSignInErrors(e)
            } catch (e: Exception) {
                //any other failure falls back to the IDP login page
                handleGoogleIdpLogin()
            }
        }
    }

    /**
     * Only a cancelled chooser ends the flow with user_cancelled, carrying the exception as trace;
     * every other credential error retries through the IDP login screen.
     */
    fun handleGoogleSignInErrors(e: GetCredentialException) {
        when (e) {
            is GetCredentialCancellationException -> {
                IAMErrorCodes.user_cancelled.setTrace(e)
                IAMOAuth2SDKImpl.googleNativeSIgnInCallback?.onTokenFetchFailed(IAMErrorCodes.user_cancelled)
            }

            else -> {
                // Account chooser could not be shown, fall back to the IDP login page
                handleGoogleIdpLogin()
            }
        }
    }

    private fun handleGoogleIdpLogin() {
        // With no callback registered, the fallback does nothing.
        if (IAMOAuth2SDKImpl.googleNativeSIgnInCallback != null) {
            // Forwards completion and failure to the callback field as read at delivery time; the
            // initiated event is dropped.
            val internalCallback = object : IAMTokenCallback() {
                override fun onTokenFetchComplete(iamToken: IAMToken?) {
                    IAMOAuth2SDKImpl.googleNativeSIgnInCallback?.onTokenFetchComplete(iamToken)
                }

                override fun onTokenFetchInitiated() {
                }

                override fun onTokenFetchFailed(errorCode: IAMErrorCodes?) {
                    IAMOAuth2SDKImpl.googleNativeSIgnInCallback?.onTokenFetchFailed(errorCode)
                }
            }
            IAMOAuth2SDK.getInstance(activity)
                .presentIdpLoginScreen(activity, internalCallback, null, IDPProvider.GOOGLE)
        }
    }

    private fun handleSignIn(result: GetCredentialResponse) {
        // Handle the successfully returned credential.
        val credential = result.credential

        // A non-custom credential fails with google_sign_in_failed, while a custom credential of
        // another type produces no callback.
        if (credential is CustomCredential) {
            if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                try {
                    // Asking for the profile scope with offline access for the client ID is what
                    // lets a granted result carry serverAuthCode.
                    val authorizationRequest =
                        AuthorizationRequest.builder().setRequestedScopes(
                            listOf(Scope("profile"))
                        ).requestOfflineAccess(
                            clientId ?: ""
                        ).build()
                    // The authorization result arrives asynchronously, so failures inside the
                    // listener are not caught by the surrounding try; a failed authorize call is
                    // reported to the callback by the failure listener.
                    Identity.getAuthorizationClient(activity)
                        .authorize(authorizationRequest)
                        .addOnSuccessListener { authorizationResult ->
                            if (authorizationResult.hasResolution()) {
                                // Access needs to be granted by the user
                                val pendingIntent = authorizationResult.pendingIntent
                                // When the user must grant access, the consent screen is launched
                                // through the activity; nothing in this class reads the returned
                                // result.
                                if (pendingIntent != null) {
                                    val intentSender: IntentSender? = pendingIntent.intentSender
                                    if (intentSender != null) {
                                        val request =
                                            IntentSenderRequest.Builder(intentSender).build()
                                        activity.startIntentSenderForResult(
                                            intentSender,
                                            requestAuth,
                                            null,
                                            0,
                                            0,
                                            0
                                        )
                                    }
                                }
                            } else {
                                // Access already granted, continue with user action
                                val authCode = authorizationResult.serverAuthCode

                                // The auth code is exchanged for tokens by AccountsHandler, which
                                // gets the same callback to report success or failure.
                                if (authCode != null) {
                                    AccountsHandler.getInstance(activity)
                                        .getAuthTokenForGoogleNative(
                                            activity,
                                            IAMOAuth2SDKImpl.googleNativeSIgnInCallback,
                                            authCode
                                        )
                                } else {
                                    // Access was granted but no auth code came back, so the flow
                                    // ends as a sign-in failure.
                                    IAMOAuth2SDKImpl.googleNativeSIgnInCallback?.onTokenFetchFailed(
                                        IAMErrorCodes.google_sign_in_failed
                                    )
                                }
                            }
                        }
                        .addOnFailureListener { e ->
                            IAMErrorCodes.google_sign_in_authCode_failed.setTrace(e)
                            // A failed authorize call is reported as
                            // google_sign_in_authCode_failed, with the exception attached as
                            // trace.
                            IAMOAuth2SDKImpl.googleNativeSIgnInCallback?.onTokenFetchFailed(
                                IAMErrorCodes.google_sign_in_authCode_failed
                            )
                        }
                } catch (e: GoogleIdTokenParsingException) {
                    IAMErrorCodes.google_sign_in_authCode_failed.setTrace(e)
                    IAMOAuth2SDKImpl.googleNativeSIgnInCallback?.onTokenFetchFailed(IAMErrorCodes.google_sign_in_authCode_failed)
                }
            }
        } else {
            // The returned credential is not a custom credential.
            IAMOAuth2SDKImpl.googleNativeSIgnInCallback?.onTokenFetchFailed(IAMErrorCodes.google_sign_in_failed)
        }
    }
}
