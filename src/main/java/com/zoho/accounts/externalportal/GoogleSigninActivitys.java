/*
 * Runs a Google sign-in flow with no screen of its own and hands the resulting ID token to the
 * SDK. onCreate builds a sign-in client that asks for the email and an ID token for the client ID
 * passed in the launching intent. onPostCreate then launches the sign-in intent, so the client
 * already exists when it is used. onActivityResult tells the SDK's token callback that fetching
 * has started, then either passes the token on or reports a failure, and each handled path ends by
 * finishing the activity.
 */
package com.zoho.accounts.externalportal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSigninActivitys extends Activity {

    GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // The intent extra becomes the server client ID given to requestIdToken; if the extra is
        // absent this is null.
        String googleClientId = intent.getStringExtra(IAMConstants.GOOGLE_CLIENT_ID);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(googleClientId)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sign-in starts here rather than in onCreate, so mGoogleSignInClient is always set before
        // signIn reads it.
        signIn();
    }

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, IAMConstants.GOOGLE_SIGN_IN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onTokenFetchInitiated fires for every result, including a cancelled sign-in or a foreign
        // request code, and always before the matching failure callback.
        IAMClientSDK.getTokenCallback().onTokenFetchInitiated();
        if (requestCode == IAMConstants.GOOGLE_SIGN_IN_REQUEST_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            Log.e("Request code failed");
            throwFailure("Request code failed");
        }

    }

    private void throwFailure(String message) {
        // The free-text message is turned into an IAMErrorCodes value by Util.getErrorCode before
        // it is reported.
        throwFailure(Util.getErrorCode(message));
    }

    private void throwFailure(IAMErrorCodes errorCode) {
        IAMClientSDK.getTokenCallback().onTokenFetchFailed(errorCode);
        // Finishing after the failure callback closes this screen and returns control to the
        // activity that started it.
        finish();
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // The ID token is what gets passed on, despite the variable name; a null token takes
            // the failure path.
            String authCode = account.getIdToken();
            if (authCode != null) {
                // The ID token is exchanged through the SDK instance, and this activity closes
                // without firing a success callback of its own.
                IAMClientSDK.getInstance(this).getAuthTokenForNativeGoogle(authCode);
                finish();
            } else {
                Log.e("Could not able to get the token");
                throwFailure("Could not able to get the token");
            }
        } catch (ApiException e) {
            // 12501: sign-in was cancelled by the user
            if (12501 == e.getStatusCode()) {
                throwFailure(IAMErrorCodes.user_cancelled);
            } else {
                Log.e("signInResult:failed code=" + e.getMessage());
                throwFailure("signInResult:failed code=" + e.getMessage());
            }
        } catch (Exception e) {
            Log.e("signInResult:failed code=" + e.getMessage());
            throwFailure("signInResult:failed code=" + e.getMessage());
        }
    }
}
