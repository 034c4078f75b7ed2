package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.callback.AlertDialogCallback

/**
 * AlertDialogActions is a class that implements the AlertDialogCallback interface
 * to handle positive, negative, and cancel button click events in an alert dialog.
 *
 * @param positive A lambda function to be executed when the positive button is clicked.
 * @param negative A lambda function to be executed when the negative button is clicked.
 */
class AlertDialogActions(
    private val positive: (() -> Unit)?,
    private val negative: (() -> Unit)?,
): AlertDialogCallback {
    /**
     * A null lambda makes the button click a no-op.
     */
    override fun positiveCallback() {
        positive?.invoke()
    }

    /**
     * Same as positive: a null lambda makes this click do nothing.
     */
    override fun negativeCallback() {
        negative?.invoke()
    }

    /**
     * Cancelling the dialog runs neither callback.
     */
    override fun onCancelClickedCallback() {
    }

}
