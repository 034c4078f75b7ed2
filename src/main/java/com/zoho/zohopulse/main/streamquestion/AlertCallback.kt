/*
 * Adapts two optional lambdas to AlertDialogCallback: positive and negative presses run them, and
 * cancel runs neither.
 */
package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.callback.AlertDialogCallback

/**
 * AlertCallback
 * Description: Callback for handling alert dialog actions.
 */
class AlertCallback(
    private val positive: (() -> Unit)?,
    private val negative: (() -> Unit)?
) : AlertDialogCallback {
    /**
     * A null lambda turns the press into a no-op.
     */
    override fun positiveCallback() {
        positive?.invoke()
    }

    override fun negativeCallback() {
        negative?.invoke()
    }

    override fun onCancelClickedCallback() {
        // no-op
    }
}
