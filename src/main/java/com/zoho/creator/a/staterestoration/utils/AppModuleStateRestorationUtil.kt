/*
 * Creates, clears and restores app sessions through SessionManagement, gated by a
 * state-restoration preference value read through MobileUtilNew. A session is created only when
 * that value is 1, and all sessions are removed only when it is 2. Restoration asks the user with
 * a Yes/No dialog when the last app session crashed and a session is still available. Otherwise it
 * restores without asking. The Callback gets the result at once on the silent path, and only after
 * a button tap on the dialog path.
 */
package com.zoho.creator.a.staterestoration.utils

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.R
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.staterestoration.SessionManagement

object AppModuleStateRestorationUtil {
    fun createAppSessionIfRequired(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
        // Only a stored value of 1 creates a session; any other value, including 2, skips
        // creation.
        if (MobileUtilNew.getStateRestorationPref(activity) == 1) {
            createAppSession(activity, savedInstanceState)
        }
    }

    /**
     * Creates the session with no preference check, unlike createAppSessionIfRequired.
     */
    fun createAppSession(activity: Activity, savedInstanceState: Bundle?) {
        SessionManagement.createAppSession(activity, savedInstanceState)
    }

    fun clearAppSessionIfRequired(activity: Activity) {
        // A value of 2 wipes every stored session; any other value keeps them.
        if (MobileUtilNew.getStateRestorationPref(activity) == 2) {
            SessionManagement.removeAllSession(activity)
        }
    }

    fun restoreSessionIfAvailable(activity: Activity, callback: Callback) {
        // Both checks must pass to show the prompt; if either is false, restoration runs without
        // asking.
        if (SessionManagement.isLastAppSessionCrashed(activity)
            && SessionManagement.isSessionExistsForRestoring()
        ) {
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                activity,
                "", activity.getString(R.string.splash_state_restoration_restore_confirm_message_after_crash),
                activity.getString(R.string.ui_label_yes), activity.getString(R.string.ui_label_no)
            )
            // A listener set directly on the button replaces the dialog's default click handling,
            // so each listener must dismiss the dialog itself.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { view: View? ->
                val isRestored: Boolean = SessionManagement.restoreSessionIfAvailable(activity)
                // Restoration runs before the dismiss, and the callback runs last, once the dialog
                // is closed.
                alertDialog.dismiss()
                callback.onRestoreSessionResult(isRestored)
            }
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { v: View? ->
                SessionManagement.removeAllSession(activity)
                alertDialog.dismiss()
                callback.onRestoreSessionResult(false)
            }
        } else {
            // Covers no crash, or a crash with no session: the result of the silent restore
            // attempt is passed straight on.
            val isRestored: Boolean = SessionManagement.restoreSessionIfAvailable(activity)
            callback.onRestoreSessionResult(isRestored)
        }
    }

    /**
     * A fun interface, so callers can pass a lambda.
     */
    fun interface Callback {
        /**
         * @param isRestoringSession - indicates if its restoring any session or not.
         * If true, prefer not to reload any state related data in the current session again.
         */
        fun onRestoreSessionResult(isRestoringSession: Boolean)
    }
}
