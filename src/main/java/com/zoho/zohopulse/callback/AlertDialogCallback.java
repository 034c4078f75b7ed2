/*
 * Callback contract with separate hooks for a dialog's positive, negative and cancel actions.
 */
package com.zoho.zohopulse.callback;

public interface AlertDialogCallback {
    void positiveCallback();
    void negativeCallback();

    void onCancelClickedCallback();
}
