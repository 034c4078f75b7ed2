/*
 * Extends the themed alert dialog styling with text styling for a second, negative button. Its
 * constructor passes the shared values to the superclass and also stores the negative-button
 * style. The companion factory gives callers a ready-made default instance.
 */
package com.zoho.creator.ui.base

import android.content.Context
import androidx.annotation.DrawableRes

class TwoButtonAlertDialogInfo(dialogBgInfo: DrawablesInfo, iconBgColour: Int, iconColour: Int,@DrawableRes iconId : Int?, dividerColour: Int,
                               titleTextInfo: TextInfo, messageTextInfo: TextInfo,positiveButtonTextInfo: TextInfo,negativeButtonAlertDialogInfo: TextInfo):NewThemeAlertDialogInfo(dialogBgInfo,iconBgColour,iconColour,iconId,dividerColour,titleTextInfo,messageTextInfo,positiveButtonTextInfo)
{
    /**
     * Has no initializer, so it must be set in init below.
     */
    var negativeButtonAlertDialogInfo : TextInfo
    /**
     * Repeats the assignments already passed to the superclass constructor; only the last line
     * sets this class's own property.
     */
    init {
        this.dialogBgInfo = dialogBgInfo
        this.iconBgColour = iconBgColour
        this.iconColour = iconColour
        this.iconId = iconId
        this.dividerColour = dividerColour
        this.titleTextInfo = titleTextInfo
        this.messageTextInfo = messageTextInfo
        this.positiveButtonTextInfo = positiveButtonTextInfo
        this.negativeButtonAlertDialogInfo = negativeButtonAlertDialogInfo
    }


    companion object {
        /**
         * Returns whatever defaults NewThemeAlertDialogDefaultValuesUtil builds for the given
         * context.
         */
        fun getDefaultAlertDialogInfo(context: Context):TwoButtonAlertDialogInfo
        {
            return NewThemeAlertDialogDefaultValuesUtil.getDefaultTwoButtonDialogInfo(context)
        }


    }
}
