/*
 * Two outcomes of a check: keep the user, with an error code, or log them out.
 */
package com.zoho.accounts.externalportal.listeners;

import com.zoho.accounts.externalportal.IAMErrorCodes;

public interface CheckAndLogoutCallback {
    void retainUser(IAMErrorCodes errorCode);

    void logoutUser();
}
