/*
 * Runs sign-out after an optional confirmation dialog and a network check, then starts a logout
 * task on the serial executor. Both signOut and showSignOutDialog swap a null or empty message for
 * the default confirmation string and pass their action to signOutInternal. signOutInternal either
 * runs that action at once or binds it to the dialog's positive button. signOutAfterCloseAccount
 * skips both the dialog and the network check.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog

object SignOutUtil {

    /**
     * Passed unchanged into the logout task objects, which decide when its two methods are called.
     */
    interface Callback {
        suspend fun doInBack()
        fun onPostExecute(alertDialog: AlertDialog?)
    }

    fun signOut(
        activity: Activity,
        confirmAlertMsg: String?,
        skipAlertDialog: Boolean,
        loaderDialog: AlertDialog?,
        retainProgressBar: Boolean,
        callback: Callback
    ) {
        // A null or empty message, for example "", falls back to the default confirmation string;
        // any other text is shown as given.
        val msg = if (confirmAlertMsg.isNullOrEmpty()) {
            activity.getString(R.string.appsettings_logout_conformation)
        } else {
            confirmAlertMsg
        }
        // The lambda is the positive action: signOutInternal invokes it only when the network is
        // available.
        signOutInternal(activity, msg, skipAlertDialog, {
            val logoutTask = LogoutAsyncTask(activity, loaderDialog, retainProgressBar, callback)
            // Submitted to the shared serial executor instead of running inline on the caller's
            // thread.
            logoutTask.executeOnExecutor(ZCAsyncTask.ZC_SERIAL_ASYNC_EXECUTOR)
        })
    }

    /**
     * No confirmation and no network check here; the logout task starts at once.
     */
    fun signOutAfterCloseAccount(callback: Callback) {
        val logoutTask = LogoutAsyncTaskAfterAccountDeletion(callback)
        logoutTask.executeOnExecutor(ZCAsyncTask.ZC_SERIAL_ASYNC_EXECUTOR)
    }

    fun showSignOutDialog(activity: Activity, confirmAlertMsg: String?, skipAlertDialog: Boolean, positiveBtnClickListener: View.OnClickListener) {
        val msg = if (confirmAlertMsg.isNullOrEmpty()) {
            activity.getString(R.string.appsettings_logout_conformation)
        } else {
            confirmAlertMsg
        }
        signOutInternal(activity, msg, skipAlertDialog, {
            // The caller's listener always receives null as its View argument.
            positiveBtnClickListener.onClick(null)
        })
    }

    private fun signOutInternal(
        activity: Activity,
        confirmAlertMsg: String,
        skipAlertDialog: Boolean,
        positiveBtnClickListener: View.OnClickListener
    ) {
        // Skipping the dialog does not skip the network check: when offline, only the
        // unavailable-network alert is shown.
        if (skipAlertDialog) {
            if (ZCBaseUtil.isNetworkAvailable(activity)) {
                positiveBtnClickListener.onClick(null)
            } else {
                ZCBaseUtil.showAlertDialog(activity, activity.resources.getString(R.string.mapview_message_networkunavailable), "")
            }
            return
        }
        val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", confirmAlertMsg, activity.resources.getString(R.string.appsettings_label_signout))
        val positiveButton = ZCBaseUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_POSITIVE)

        // The dialog is dismissed only after the action runs online; when offline it stays open
        // behind the alert, so the user can tap again.
        positiveButton.setOnClickListener {
            if (ZCBaseUtil.isNetworkAvailable(activity)) {
                positiveBtnClickListener.onClick(null)
                dialog.dismiss()
            } else {
                ZCBaseUtil.showAlertDialog(activity, activity.resources.getString(R.string.mapview_message_networkunavailable), "")
            }
        }
    }
}
