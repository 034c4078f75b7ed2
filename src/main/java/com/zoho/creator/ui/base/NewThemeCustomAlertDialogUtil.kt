/*
 * Builds, styles and shows an AlertDialog from the new_theme_alert_dialog layout, using a
 * NewThemeAlertDialogInfo. Every public show overload fills in default button labels and style
 * info, then calls the private showAlertDialog. showAlertDialog sets the background, shows the
 * dialog, then looks up each view and applies text, colours, the icon, the divider and the
 * buttons. Both buttons only dismiss the dialog. Callers that need their own actions get the
 * button views through getAlertDialogButton and replace the listeners.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView

import com.zoho.creator.customviews.ZCCustomImageView

object NewThemeCustomAlertDialogUtil {

    private fun showAlertDialog(
            context: Context,
            title: CharSequence?,
            message: CharSequence?,
            positiveButtonText: String,
            negativeButtonText: String?,
            dialogInfo: NewThemeAlertDialogInfo
    ): AlertDialog {

        val builder = AlertDialog.Builder(context)
        builder.setView(R.layout.new_theme_alert_dialog)
        val dialog: AlertDialog = builder.create()
        // Back press and outside touches do not close the dialog, so only the buttons dismiss it.
        dialog.setCancelable(false)
        val dialogDrawable = getDialogDrawable(context, dialogInfo.dialogBgInfo)
        // The rounded background is wrapped in an InsetDrawable. The insets from dialogBgInfo are
        // converted through ZCBaseUtil.dp2px, so the visible card sits inside the window edges.
        dialog.window?.setBackgroundDrawable(InsetDrawable(dialogDrawable, ZCBaseUtil.dp2px(dialogInfo.dialogBgInfo.insets, context)))
        // show() must come before the findViewById calls below, because an AlertDialog installs
        // its content view only when it is first shown; before that every lookup would return
        // null.
        dialog.show()

        // The title view is made visible only here, so a null title leaves it in the layout's
        // default state.
        if (title != null) {
            val titleView: ZCCustomTextView = dialog.findViewById<View>(R.id.new_theme_alert_dialog_title) as ZCCustomTextView
            titleView.text = title
            titleView.setTextColor(dialogInfo.titleTextInfo.textColour)
            titleView.setTextStyleForNewTheme(dialogInfo.titleTextInfo.textStyle)
            titleView.visibility = View.VISIBLE
        }
        // Without a title, the message is styled like a title
        val messageTextInfo = if (title != null) {
            dialogInfo.messageTextInfo
        } else {
            dialogInfo.titleTextInfo
        }
        val messageView: ZCCustomTextView = dialog.findViewById<View>(R.id.new_theme_alert_dialog_message) as ZCCustomTextView
        // The public overloads always pass a non-null message; a null message is possible only
        // through this private method.
        messageView.text = message
        messageView.setTextColor(messageTextInfo.textColour)
        messageView.setTextStyleForNewTheme(messageTextInfo.textStyle)
        // With a null iconId, setIconImage hides the whole icon frame instead of showing an empty
        // circle.
        setIconImage(context, dialog.findViewById<View>(R.id.new_theme_alert_dialog_icon_layout) as FrameLayout, dialogInfo.iconBgColour, dialogInfo.iconId, dialogInfo.iconColour)
        val dividerView: View = dialog.findViewById<View>(R.id.new_theme_alert_dialog_divider) as View
        dividerView.setBackgroundColor(dialogInfo.dividerColour)
        val positiveButtonView: ZCCustomTextView = dialog.findViewById<View>(R.id.new_theme_alert_dialog_positive_button) as ZCCustomTextView
        positiveButtonView.text = positiveButtonText
        positiveButtonView.setTextStyleForNewTheme(dialogInfo.positiveButtonTextInfo.textStyle)
        positiveButtonView.setTextColor(dialogInfo.positiveButtonTextInfo.textColour)
        positiveButtonView.setOnClickListener {
            dialog.dismiss()
        }
        // The negative button needs both a label and a TwoButtonAlertDialogInfo. One-button calls
        // pass null, so that view is never shown. Two-button calls always satisfy both checks
        // through their parameter types.
        if (negativeButtonText != null && dialogInfo is TwoButtonAlertDialogInfo) {
            val negativeButtonView: ZCCustomTextView = dialog.findViewById<View>(R.id.new_theme_alert_dialog_negative_button) as ZCCustomTextView
            negativeButtonView.text = negativeButtonText
            // The negative button's style comes from negativeButtonAlertDialogInfo, which only the
            // two-button info type has.
            negativeButtonView.setTextStyleForNewTheme(dialogInfo.negativeButtonAlertDialogInfo.textStyle)
            negativeButtonView.setTextColor(dialogInfo.negativeButtonAlertDialogInfo.textColour)
            negativeButtonView.setOnClickListener {
                dialog.dismiss()
            }
            negativeButtonView.visibility = View.VISIBLE
        }
        return dialog
    }

    /**
     * Makes a plain rectangle whose corner radius goes through ZCBaseUtil.dp2pxFloat and which is
     * filled with bgColour.
     */
    private fun getDialogDrawable(context: Context, info: DrawablesInfo): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = ZCBaseUtil.dp2pxFloat(info.cornerRadius, context)
        drawable.setColor(info.bgColour)
        return drawable
    }

    /**
     * iconImageDrawable is a drawable resource id. An oval of iconBgColour is drawn behind the
     * icon. SRC_ATOP keeps the icon's alpha shape but paints it in iconTintColour. When the id is
     * null, the frame becomes GONE and takes no space.
     */
    private fun setIconImage(context: Context, layout: FrameLayout, iconBgColour: Int, iconImageDrawable: Int?, iconTintColour: Int) {
        if (iconImageDrawable != null) {
            val iconBgView: ZCCustomImageView = layout.findViewById(R.id.new_theme_alert_dialog_icon_bg_view)
            val iconImageView: AppCompatImageView = layout.findViewById(R.id.new_theme_alert_dialog_icon_image_view)

            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            drawable.setColor(iconBgColour)
            iconBgView.setImageDrawable(drawable)
            iconImageView.setImageResource(iconImageDrawable)
            iconImageView.setColorFilter(iconTintColour, PorterDuff.Mode.SRC_ATOP)
        } else {
            layout.visibility = View.GONE
        }
    }

    /**
     * The fixed-argument overloads below repeat these same defaults, so callers that cannot use
     * Kotlin default arguments, such as Java, get the same dialog.
     */
    fun showOneButtonAlertDialog(context: Context, title: CharSequence?, message: CharSequence,
                                 positiveButtonText : String = context.resources.getString(R.string.ui_label_ok),
                                 dialogInfo : OneButtonAlertDialogInfo = OneButtonAlertDialogInfo.getDefaultAlertDialogInfo(context)) : AlertDialog {
        return showAlertDialog(context, title, message, positiveButtonText, null, dialogInfo)
    }

    fun showOneButtonAlertDialog(context: Context, title: CharSequence?, message: CharSequence) : AlertDialog {
        return showOneButtonAlertDialog(context, title, message, context.resources.getString(R.string.ui_label_ok), OneButtonAlertDialogInfo.getDefaultAlertDialogInfo(context))
    }

    fun showOneButtonAlertDialog(context: Context, title: CharSequence?, message: CharSequence, positiveButtonText : String) : AlertDialog {
        return showOneButtonAlertDialog(context, title, message, positiveButtonText, OneButtonAlertDialogInfo.getDefaultAlertDialogInfo(context))
    }

    /**
     * Defaults to OK and Cancel labels and the default two-button style from
     * TwoButtonAlertDialogInfo.
     */
    fun showTwoButtonsAlertDialog(context: Context, title: CharSequence?, message: CharSequence,
                                  positiveButtonText : String = context.resources.getString(R.string.ui_label_ok),
                                  negativeButtonText : String = context.resources.getString(R.string.ui_label_cancel),
                                  dialogInfo: TwoButtonAlertDialogInfo = TwoButtonAlertDialogInfo.getDefaultAlertDialogInfo(context)) : AlertDialog {
        return showAlertDialog(context, title, message, positiveButtonText, negativeButtonText, dialogInfo)
    }

    fun showTwoButtonsAlertDialog(context: Context, title: CharSequence?, message: CharSequence) : AlertDialog {
        return showTwoButtonsAlertDialog(context, title, message, context.resources.getString(R.string.ui_label_ok), context.resources.getString(R.string.ui_label_cancel), TwoButtonAlertDialogInfo.getDefaultAlertDialogInfo(context))
    }

    fun showTwoButtonsAlertDialog(context: Context, title: CharSequence?, message: CharSequence, positiveButtonText: String) : AlertDialog {
        return showTwoButtonsAlertDialog(context, title, message, positiveButtonText, context.resources.getString(R.string.ui_label_cancel), TwoButtonAlertDialogInfo.getDefaultAlertDialogInfo(context))
    }

    fun showTwoButtonsAlertDialog(context: Context, title: CharSequence?, message: CharSequence, positiveButtonText: String, negativeButtonText: String) : AlertDialog {
        return showTwoButtonsAlertDialog(context, title, message, positiveButtonText, negativeButtonText, TwoButtonAlertDialogInfo.getDefaultAlertDialogInfo(context))
    }

    /**
     * BUTTON_POSITIVE and BUTTON_NEUTRAL both map to the positive view, and every other value,
     * BUTTON_NEGATIVE included, maps to the negative view. For a one-button dialog the negative
     * view is returned as the layout left it, since showAlertDialog never touches it.
     */
    fun getAlertDialogButton(dialog: AlertDialog, buttonType: Int): ZCCustomTextView? {
        return if (buttonType == AlertDialog.BUTTON_POSITIVE || buttonType == AlertDialog.BUTTON_NEUTRAL) {
            dialog.findViewById(R.id.new_theme_alert_dialog_positive_button)
        } else {
            dialog.findViewById(R.id.new_theme_alert_dialog_negative_button)
        }
    }
}
