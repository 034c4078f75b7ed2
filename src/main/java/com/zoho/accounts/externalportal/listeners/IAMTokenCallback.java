package com.zoho.accounts.externalportal.listeners;

import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;

/**
 * Listener for a token fetch: a start notice, then either success with the token or failure with
 * an error code.
 */
public interface IAMTokenCallback {
    // Called when the task to get the token has started
    void onTokenFetchInitiated();

    // Called when the token is fetched successfully
    void onTokenFetchComplete(IAMToken iamToken);

    // Called when token fetching fails
    void onTokenFetchFailed(IAMErrorCodes iamErrorCodes);
}
