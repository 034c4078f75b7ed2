/*
 * Callback contract with one positive-action hook for a dialog.
 */
package com.zoho.zohopulse.callback;

public interface AlertDialogSingleActionCallback {
    void positiveCallback();
}
