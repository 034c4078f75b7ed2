/*
 * Callback with separate hooks for logout success and logout failure.
 */
package com.zoho.zohopulse.callback;

public interface OnLogoutListener {
    void onLogoutSuccess();
    void onLogoutFailure();
}
