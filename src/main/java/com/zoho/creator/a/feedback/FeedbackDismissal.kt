/*
 * Waits 1.6 seconds, then dismisses the dialog and finishes any hosting activity.
 */
package com.zoho.creator.a.feedback

import android.app.AlertDialog

import kotlinx.coroutines.delay

suspend fun FeedbackFragment.dismissDialogAndFinish(dialog: AlertDialog) {
            delay(1600)
            dialog.dismiss()
            activity?.finish()
}
