/*
 * Reports the result of a logout through one of two calls.
 */
package com.zoho.accounts.externalportal.listeners;

public interface OnLogoutListener {
    void onLogoutSuccess();
    void onLogoutFailed();
}
