/*
 * Reports whether a logout or revoke finished, with one method for each outcome and no detail.
 */
package com.zoho.accounts.clientframework;

public interface LogoutListener {
    public void onLogoutSuccess();

    public void onLogoutFailed();
}
