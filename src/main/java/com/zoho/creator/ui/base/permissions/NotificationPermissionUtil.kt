/*
 * Drives the notification permission request, using permission code 112 and request code 211,
 * through AppPermissionsUtil.checkAppPermission. Both public entry points lead to a private
 * request that builds an AppPermissionRequestCallback. A grant runs the caller's continuation. A
 * denial either shows a denied dialog, when the permission could still be requested, or simply
 * continues. The denied dialog's first button retries in the denied flow or, when requesting is no
 * longer possible, opens app settings with a callback registered on the activity; its close button
 * continues. A separate one-time reset clears the contextual-asked record and remembers that it
 * did so in the "Login" preferences.
 */
package com.zoho.creator.ui.base.permissions

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback

object NotificationPermissionUtil {

    /**
     * This method handles notification permission request in app dialogs
     */
    fun requestNotificationPermission(
        activity: Activity,
        fragment: Fragment?,
        postPermissionRequestCallback: (() -> Unit)?
    ) {
        // The public entry always starts outside the denied flow, so a first denial can lead to
        // the denied dialog.
        requestNotificationPermission(
            activity,
            fragment,
            postPermissionRequestCallback,
            isInitiatedFromDeniedFlow = false
        )
    }

    /**
     * This method handles notification ui display only through system dialog request
     */
    fun requestNotificationPermissionOnlyThroughSystemDialog(
        activity: Activity,
        fragment: Fragment?,
        postPermissionRequestCallback: (() -> Unit)?
    ) {
        // The request runs only when both conditions hold; for example, if the permission was
        // already asked through the contextual message, the continuation runs at once and nothing
        // is shown.
        if (AppPermissionsUtil.canRequestPermission(activity, 112) && !AppPermissionsUtil.isPermissionAskedThroughContextInfoMessage(
                activity, "Notification"
            )
        ) {
            requestNotificationPermission(
                activity,
                fragment,
                postPermissionRequestCallback,
                isInitiatedFromDeniedFlow = false
            )
        } else {
            // If permission can't be requested anymore or was already asked through contextual message, let user continue the flow
            postPermissionRequestCallback?.invoke()
        }
    }

    private fun requestNotificationPermission(
        activity: Activity,
        fragment: Fragment?,
        postPermissionRequestCallback: (() -> Unit)?,
        isInitiatedFromDeniedFlow: Boolean
    ) {
        // In the denied flow this is forced to false, so there is at most one retry. The first
        // call gives true; a denial shows the denied dialog; Enable calls again with
        // isInitiatedFromDeniedFlow true, giving false; a second denial then just runs the
        // continuation.
        val canRequestPermission =
            !isInitiatedFromDeniedFlow && AppPermissionsUtil.canRequestPermission(
                activity, 112
            )
        val callback = object : AppPermissionRequestCallback {
            override fun onPermissionGranted() {
                postPermissionRequestCallback?.invoke()
            }

            override fun onPermissionRequestDenied() {
                if (canRequestPermission) {
                    // Passing this lets the settings path report a later grant through this same
                    // callback.
                    showPermissionDeniedDialog(
                        activity,
                        fragment,
                        this,
                        postPermissionRequestCallback
                    )
                } else {
                    postPermissionRequestCallback?.invoke()
                }
            }
        }
        // A true result is handled here as an immediate grant; otherwise this method makes no
        // further call, and the callback has already been handed to checkAppPermission.
        if (AppPermissionsUtil.checkAppPermission(
                activity,
                fragment,
                112,
                211,
                true,
                isInitiatedFromDeniedFlow,
                null,
                callback
            )
        ) {
            callback.onPermissionGranted()
        }
    }

    private fun showPermissionDeniedDialog(
        activity: Activity,
        fragment: Fragment?,
        callback: AppPermissionRequestCallback,
        postPermissionRequestCallback: (() -> Unit)?
    ) {
        val appName = activity.resources.getString(R.string.ui_label_appname)
        // This is read again when the dialog is built, independent of the value in the requesting
        // flow, and it decides both the first button's label and its action.
        val canRequestPermission = AppPermissionsUtil.canRequestPermission(
            activity,
            112
        )
        val secondButtonTitle = if (canRequestPermission) {
            activity.resources.getString(R.string.permissions_notification_denied_dialog_message_enable)
        } else {
             activity.resources.getString(R.string.permissions_message_gotosettings);
        }
        val dialog = ZCBaseUtil
            .showAlertDialogWithPositiveAndNegativeButtons(
                activity,
                activity.resources.getString(R.string.permissions_notification_denied_dialog_title),
                activity.resources.getString(
                    R.string.permissions_notification_denied_dialog_message,
                    appName
                ),
                secondButtonTitle,
                activity.resources.getString(R.string.ui_label_close)
            )
        // Setting listeners directly on the buttons replaces the dialog's own click handling, so
        // the dialog closes only where dismiss is called; in the settings branch it stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // The retry closes this dialog, since any new denial is handled by the retried
            // request.
            if (canRequestPermission) {
                requestNotificationPermission(
                    activity,
                    fragment,
                    postPermissionRequestCallback,
                    isInitiatedFromDeniedFlow = true
                )
                dialog.dismiss()
            } else {
                // Only a ZCBaseActivity gets the interim callback, registered under permission
                // code 112; a grant closes this dialog and forwards to the outer callback, which
                // runs the continuation.
                if (activity is ZCBaseActivity) {
                    activity.setAppPermissionRequestCallback(
                        object : AppPermissionRequestCallback {
                            override fun onPermissionGranted() {
                                dialog.dismiss()
                                callback.onPermissionGranted()
                            }

                            override fun onPermissionRequestDenied() {
                                // The open dialog stays, so the user can close it or try again.
                            }
                        },
                        112
                    )
                }
                val appSettingsIntent = AppPermissionManager.getAppSettingsIntent(activity)
                // The fragment starts the settings screen when one is given, otherwise the
                // activity does, and both use result code 9341.
                if (fragment != null) {
                    fragment.startActivityForResult(
                        appSettingsIntent,
                        9341
                    )
                } else {
                    activity.startActivityForResult(
                        appSettingsIntent,
                        9341
                    )
                }
            }
        }
        // Close lets the caller's flow go on even though the permission was not granted.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            postPermissionRequestCallback?.invoke()
            dialog.dismiss()
        }
    }

    /**
     * Resets the contextually asked info for the notification permission once, remembering the reset in preferences
     */
    fun resetNotificationPermissionContextuallyAskedInfo(context: Context) {
        // The reset flag lives in the "Login" preferences, alongside other stored values.
        val sp = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        val isNotificationContextCheckReset =
            sp.getBoolean("Notification_Permission_Contextually_Asked_Info_Reset", false)
        // The reset happens only the first time; once the flag is true, later calls do nothing.
        if (!isNotificationContextCheckReset) {
            AppPermissionsUtil.removeContextuallyAskedInfoForPermissionInPref(
                context,
                "Notification"
            )
            sp.edit().putBoolean("Notification_Permission_Contextually_Asked_Info_Reset", true)
                .apply()
        }
    }
}
