package com.zoho.accounts.zohoaccounts;

/**
 * Result of a scope enhancement: the token with the added scopes, or the failure as a token that
 * carries the error status.
 */
public interface EnhanceTokenCallback {
    void onTokenFetchComplete(IAMToken iamToken);

    void onTokenFetchFailed(IAMToken errorToken);
}
