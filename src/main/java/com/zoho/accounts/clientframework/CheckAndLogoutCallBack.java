/*
 * Callback offering two outcomes: keep the user with an error code, or log out.
 */
package com.zoho.accounts.clientframework;

public interface CheckAndLogoutCallBack {
    void retainUser(IAMErrorCodes error);
    void logoutUser();
}
