/*
 * Builds and shows the contextual permission dialog and ties its buttons and back key to an
 * InAppPermissionDialogCallback. Code signed apps hand the whole job to
 * InAppPermissionCustomMessageDialogImpl. Other apps get an AlertDialog whose title and message
 * come from the client handler, with a proceed label chosen by whether the permission can still be
 * requested. After showing, the dialog is styled and the activity records requestCode as the
 * current custom dialog. Every way of closing the dialog ends in postScreenDismissed, which clears
 * that code again.
 */
package com.zoho.creator.ui.base.permissions

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt

object InAppPermissionDialogUtil {
    /**
     * Shows the contextual permission dialog, or the custom message dialog for code signed apps
     */
    fun showDialog(
        paramActivity: Activity,
        clientHandler: GenericAppPermissionClientHandler,
        permissionListInSettings: Set<String>,
        canRequestPermission: Boolean,
        requestCode: Int,
        callback: InAppPermissionDialogCallback
    ) {
        // Code signed apps receive the same inputs and the callback, and none of the styling below
        // applies to them.
        if (ZOHOCreator.isCodeSignedApp()) {
            val customDialogImpl = InAppPermissionCustomMessageDialogImpl
            customDialogImpl.showDialog(
                paramActivity, permissionListInSettings, canRequestPermission, requestCode, clientHandler, callback
            )
        } else {
            val notNowButtonString = paramActivity.resources.getString(
                R.string.permissions_message_notnow
            )
            var proceedButtonString: String
            // The label matches the callback's branching: when the permission can't be requested,
            // proceed opens the settings screen.
            if (!canRequestPermission) {
                // Now go to application details intent to permit manually through settings
                proceedButtonString = paramActivity.resources.getString(
                    R.string.permissions_message_gotosettings
                )
            } else {
                proceedButtonString = paramActivity.resources.getString(
                    R.string.permissions_message_continue
                )
            }
            // The message depends on both the permissions listed in settings and whether they can
            // still be requested.
            val contextualDialog = InAppPermissionDialogUtil.createAlertDialog(
                paramActivity, clientHandler.getTitleString(), clientHandler.getMessageString(
                    permissionListInSettings, canRequestPermission
                ), proceedButtonString, notNowButtonString, callback
            )

            // On a finishing activity nothing is shown, and the current request code is left
            // unchanged.
            if (!paramActivity.isFinishing()) {
                contextualDialog.show()
                // AlertDialog buttons exist only after show(), so the recoloring must come after
                // it.
                contextualDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ZCBaseUtilKt.getThemeTextColor(paramActivity))
                contextualDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ZCBaseUtilKt.getThemeTextColor(paramActivity))
                // This pairs with postScreenDismissed, which resets the code to -1 when the dialog
                // closes.
                if (paramActivity is ZCBaseActivity) {
                    paramActivity.setCurrentCustomDialogPermissionRequestCode(requestCode)
                }
                ZCBaseUtil.customizeTextInAlertDialog(contextualDialog, paramActivity)
            }
        }
    }


    private fun createAlertDialog(
        paramActivity: Activity,
        title: String?,
        message: String,
        posBtnText: String,
        negBtnText: String,
        callback: InAppPermissionDialogCallback
    ): AlertDialog {

        var builder = AlertDialog.Builder(paramActivity)
        builder.setTitle(title)
        builder.setMessage(message)
        // Proceed relies on the AlertDialog's default button handling to close the dialog after
        // the callback runs.
        builder.setPositiveButton(posBtnText) { dialog, which ->
            callback.onProceedBtnClick()
        }
        builder.setNegativeButton(negBtnText) { dialog, which ->
            callback.onNegativeBtnClick()
            dialog.dismiss()
        }
        // Because the dialog can't be cancelled by touching outside it, every exit goes through a
        // button or the key listener, and each of these calls the callback.
        builder.setCancelable(false)
        builder.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Back is consumed on both key down and key up but acted on only at ACTION_UP, so
                // one press calls onBackPressed once; any other key returns false and is passed
                // on.
                return if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event?.action == KeyEvent.ACTION_UP) {
                        callback.onBackPressed()
                        dialog?.dismiss()
                    }
                    true
                } else {
                    false
                }
            }
        })
        // This fires for every dismissal, including the button clicks above.
        builder.setOnDismissListener { callback.postScreenDismissed() }
        return builder.create()
    }
}
