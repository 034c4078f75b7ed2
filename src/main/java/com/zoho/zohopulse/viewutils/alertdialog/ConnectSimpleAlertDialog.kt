/*
 * Builds AlertDialogs in the app's AlertDialogStyle. showDialog passes construction to getDialog,
 * shows the result, then recolors its buttons and turns off their all-caps styling. getDialog
 * alone returns an unshown dialog for callers that show it themselves.
 */
package com.zoho.zohopulse.viewutils.alertdialog

import android.content.Context
import android.content.DialogInterface.OnClickListener

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils

object ConnectSimpleAlertDialog {
    fun showDialog(context: Context, cancelable: Boolean = true, message: String, negativeText: String?, negativeListener: OnClickListener?, positiveText: String?, positiveListener: OnClickListener?, title: String? = null) {

        val dialog = getDialog(context, cancelable, message, title, negativeText, negativeListener, positiveText, positiveListener, true)

        // The dialog is shown before styling because AlertDialog creates its button views only
        // once it is shown, so getButton returns null before this call.
        dialog.show()

        if (dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.dialog_cancel_color))

        if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false)
    }

    fun getDialog(context: Context, cancelable: Boolean = true, message: String?, title: String?, negativeText: String?, negativeListener: OnClickListener?, positiveText: String?, positiveListener: OnClickListener?, changeButtonColor: Boolean = false): AlertDialog {

        // Used for the negative button when no listener is given, so that button still closes the
        // dialog; an exception while dismissing is only logged.
        val closeDialog = OnClickListener { dialog, id ->
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }


        val builder = AlertDialog.Builder(context, R.style.AlertDialogStyle)
        builder.setCancelable(cancelable)

        // A null or empty title or message is skipped, so that area is left out of the dialog.
        if (title != null && title.isNotEmpty()) {
            builder.setTitle(title)
        }

        if (message != null && message.isNotEmpty()) {
            builder.setMessage(message)
        }

        // Each button is added only when StringUtils.isEmpty reports its text as non-empty; a null
        // positiveListener is passed through as is rather than replaced with closeDialog.
        if (!StringUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener ?: closeDialog)
        }

        if (!StringUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener)
        }

        return builder.create()
    }
}
