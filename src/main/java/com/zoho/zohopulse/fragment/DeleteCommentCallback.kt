/*
 * Adapts an alert dialog so only the positive button runs the supplied delete action; cancel and
 * negative do nothing.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.callback.AlertDialogCallback

internal class DeleteCommentCallback(private val onDeleteCallback: () -> Unit) : AlertDialogCallback {
    override fun onCancelClickedCallback() {
    }

    override fun positiveCallback() {
        onDeleteCallback()
    }

    override fun negativeCallback() {
    }

}
