/*
 * Receives the result of building an auth URL: the URL on success, otherwise an IAMErrorCodes
 * value.
 */
package com.zoho.accounts.clientframework;

public interface IAMUrlCallback {
    void onUrlFetchComplete(String authURL);

    void onUrlFetchFailed(IAMErrorCodes iamErrorCode);
}
