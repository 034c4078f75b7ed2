/*
 * Shows a titled alert dialog with a single-line edit field filled with the current name. It
 * passes a non-empty new name to RenameCallBackFromDialog. An empty field shows a toast and leaves
 * the dialog open. Cancel closes the dialog without calling the listener. The positive button's
 * click handling is installed after show(), because the button exists only once the dialog is
 * shown.
 */
package com.zoho.zohopulse.audioRecord.renameAduioFile

import android.content.Context
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.viewutils.CustomEditText

fun showRenameDialog(context: Context, currentName: String, renameListener: RenameCallBackFromDialog) {
    val alertDailogContent = LinearLayout(context)
    alertDailogContent.orientation = LinearLayout.VERTICAL
    val params = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    // Insets the field 24dp on the left and right and 10dp from the top, with no bottom margin,
    // converted to pixels for this context.
    params.setMargins(
        Utils.int2dp(context, 24), Utils.int2dp(context, 10), Utils.int2dp(
            context,
            24
        ), 0
    )
    val dialogContentView = CustomEditText(context)
    dialogContentView.setText(currentName)
    // Keeps the name on one line, so pressing Enter cannot put a newline into the new name.
    dialogContentView.setSingleLine()
    alertDailogContent.addView(dialogContentView, params)
    val alertDialog: AlertDialog = AlertDialog.Builder(
        context,
        R.style.AlertDialogStyle
    )
        .setTitle(context.getText(R.string.rename)).setView(alertDailogContent).setPositiveButton(
            context.getText(
                R.string.rename
            )
        ) { dialog, _ ->
            val newCurrentFileName = dialogContentView.text.toString()
            if (newCurrentFileName.isEmpty()) {
                Toast.makeText(
                    context,
                    context.getString(R.string.file_name_empty_msg),
                    Toast.LENGTH_SHORT
                ).show()
                // Returning without dismiss keeps the dialog open; the click listener set after
                // show() replaces this handler so the default button does not close it.
                return@setPositiveButton
            }
            renameListener.renameValue(newCurrentFileName)
            dialog.dismiss()
        }.setNegativeButton(
            R.string.dialog_button_cancel
        ) { dialog, _ -> dialog.cancel() }.create()
    alertDialog.show()
    // getButton returns a button only after show() has built the dialog's views, so this lookup
    // must stay after show().
    val butn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
    if (butn != null) {
        butn.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        butn.setOnClickListener {
            val newCurrentFileName = dialogContentView.text.toString()
            // Only an empty string is rejected; a name made only of spaces is passed on exactly as
            // typed.
            if (newCurrentFileName.isEmpty()) {
                Toast.makeText(
                    context,
                    context.getString(R.string.file_name_empty_msg),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                renameListener.renameValue(newCurrentFileName)
                // Dismisses the dialog explicitly, because this custom listener bypasses the
                // builder's default dismiss on click.
                alertDialog.dismiss()
            }
        }
    }
}
