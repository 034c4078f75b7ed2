package com.zoho.accounts.zohoaccounts;

/**
 * Listener for a token fetch: a start notice, then either success with the token or failure with
 * an error code. setCalledAndTokenComplete delivers a success at most once per callback object.
 */
public abstract class IAMTokenCallback {

    private boolean called = false;

    // Called when the task to get the token has started
    protected void onTokenFetchInitiated() {
    }

    // Called when the token is fetched successfully
    protected abstract void onTokenFetchComplete(IAMToken iamToken);

    // Called when token fetching fails
    protected abstract void onTokenFetchFailed(IAMErrorCodes errorCode);

    void setCalledAndTokenComplete(IAMToken iamToken) {
        if (!called) {
            called = true;
            onTokenFetchComplete(iamToken);
        }
    }
}
