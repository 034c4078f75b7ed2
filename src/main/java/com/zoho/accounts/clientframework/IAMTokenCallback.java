package com.zoho.accounts.clientframework;

/**
 * Listener for a portal token fetch: a start notice, then either success with the token or failure
 * with an error code.
 */
public interface IAMTokenCallback {
    // Called when the task to get the token has started
    default void onTokenFetchInitiated() {
    }

    // Called when the token is fetched successfully
    void onTokenFetchComplete(IAMToken iamToken);

    // Called when token fetching fails
    void onTokenFetchFailed(IAMErrorCodes errorCode);
}
