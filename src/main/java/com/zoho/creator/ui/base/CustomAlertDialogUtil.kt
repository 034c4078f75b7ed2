/*
 * Builds and shows alert dialogs from the custom_alert_dialog_box layout with a title, a styled
 * message and one or two buttons. Each builder creates the dialog, insets its background, and
 * shows it. It then looks up the layout's views and fills in text and colors. The shown dialog is
 * returned, so callers can reach the buttons again through getCustomAlertDialogButton.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.InsetDrawable
import android.text.Spanned
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

object CustomAlertDialogUtil {

    /**
     * The negative button only dismisses. The positive button gets no listener here, so the caller
     * attaches one through the returned dialog.
     */
    fun showTwoButtonCustomDialogWithCustomButtonColor(
        context: Context, title: String, message: Spanned, positiveBtnText: String, negativeBtnText: String,
        positiveBtnColor: Int?, negativeBtnColor: Int?): AlertDialog {
        val alertDialog = AlertDialog.Builder(context).setView(
            R.layout.custom_alert_dialog_box).create()
        // Outside taps do not dismiss, but the back key can still cancel, since cancelable is left
        // unchanged.
        alertDialog.setCanceledOnTouchOutside(false)
        val drawable = ContextCompat.getDrawable(context,
            R.drawable.custom_alert_dialog_bg)
        val dialogWindow = alertDialog.window
        if (dialogWindow != null) {
            // InsetDrawable applies the 30dp inset on all four sides, leaving a margin between the
            // window edge and the background shape.
            dialogWindow.setBackgroundDrawable(InsetDrawable(
                drawable, ZCBaseUtil.dp2px(30, context)
            ))
        }

        // Must run before the findViewById calls, because the set view is inflated when the dialog
        // is created on show, so earlier lookups return null.
        alertDialog.show()
        val titleTV = alertDialog.findViewById<ZCCustomTextView?>(R.id.custom_alert_dialog_title)
        titleTV?.text = title

        val descriptionTV = alertDialog.findViewById<ZCCustomTextView?>(R.id.custom_alert_dialog_message)
        descriptionTV?.text = message

        val positiveButton = alertDialog.findViewById<Button?>(R.id.custom_alert_dialog_positive_button)
        val negativeButton = alertDialog.findViewById<Button?>(R.id.custom_alert_dialog_negative_button)
        positiveButton?.text = positiveBtnText
        negativeButton?.text = negativeBtnText

        //  Set button's text color
        val themeColor = ZCBaseUtil.getThemeColor(context)
        // With a custom color, the button also gets a ripple background from
        // getRippleDrawable(null). Without one it takes the theme color and keeps the layout's
        // background.
        if (positiveBtnColor != null) {
            positiveButton?.setTextColor(positiveBtnColor)
            positiveButton?.background = ZCBaseUtil.getRippleDrawable(null)
        } else {
            positiveButton?.setTextColor(themeColor)
        }

        if (negativeBtnColor != null) {
            negativeButton?.background = ZCBaseUtil.getRippleDrawable(null)
            negativeButton?.setTextColor(negativeBtnColor)
        } else {
            negativeButton?.setTextColor(themeColor)
        }
        negativeButton?.setOnClickListener {
            alertDialog.dismiss()
        }
        return alertDialog
    }

    /**
     * Works like the two-button builder, except that the negative button is hidden and the
     * positive button dismisses the dialog on click.
     */
    fun showOneButtonCustomDialogWithCustomButtonColor(
        context: Context, title: String, message: Spanned, positiveBtnText: String, positiveBtnColor: Int?): AlertDialog {
        val alertDialog = AlertDialog.Builder(context).setView(
            R.layout.custom_alert_dialog_box).create()
        alertDialog.setCanceledOnTouchOutside(false)
        val drawable = ContextCompat.getDrawable(context,
            R.drawable.custom_alert_dialog_bg)
        val dialogWindow = alertDialog.window
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(InsetDrawable(
                drawable, ZCBaseUtil.dp2px(30, context)
            ))
        }

        alertDialog.show()
        val titleTV = alertDialog.findViewById<ZCCustomTextView?>(R.id.custom_alert_dialog_title)
        titleTV?.text = title

        val descriptionTV = alertDialog.findViewById<ZCCustomTextView?>(R.id.custom_alert_dialog_message)
        descriptionTV?.text = message

        val positiveButton = alertDialog.findViewById<Button?>(R.id.custom_alert_dialog_positive_button)
        val negativeButton = alertDialog.findViewById<Button?>(R.id.custom_alert_dialog_negative_button)
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        negativeButton?.visibility = View.GONE
        positiveButton?.text = positiveBtnText

        //  Set button's text color
        if (positiveBtnColor != null) {
            positiveButton?.setTextColor(positiveBtnColor)
            positiveButton?.background = ZCBaseUtil.getRippleDrawable(null)
        } else {
            positiveButton?.setTextColor(ZCBaseUtil.getThemeColor(context))
        }

        positiveButton?.setOnClickListener {
            alertDialog.dismiss()
        }
        return alertDialog
    }

    /**
     * Passing null as the color makes the positive button use the theme color.
     */
    fun showOneButtonCustomDialog(
        context: Context, title: String, message: Spanned, positiveBtnText: String): AlertDialog {
        return showOneButtonCustomDialogWithCustomButtonColor(context, title, message, positiveBtnText, null)
    }

    /**
     * Any type other than BUTTON_POSITIVE returns the negative button, including BUTTON_NEUTRAL.
     * The result can be null, and in one-button dialogs the negative button is hidden.
     */
    fun getCustomAlertDialogButton(dialog: AlertDialog, buttonType: Int): Button? {
        return if(buttonType == DialogInterface.BUTTON_POSITIVE) dialog.findViewById(R.id.custom_alert_dialog_positive_button)
        else dialog.findViewById(R.id.custom_alert_dialog_negative_button)
    }
}
