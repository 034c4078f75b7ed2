/*
 * Callback for logging outcomes; failure carries the IAMToken whose status holds the error.
 */
package com.zoho.accounts.clientframework;

public interface IAMLogCallback {
    public void onSuccessLog();

    public void onFailureLog(IAMToken iamToken);
}
