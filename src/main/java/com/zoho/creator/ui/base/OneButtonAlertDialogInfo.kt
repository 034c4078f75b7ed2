/*
 * One-button dialog configuration that passes every field unchanged to NewThemeAlertDialogInfo.
 * Its getDefaultAlertDialogInfo delegates to NewThemeAlertDialogDefaultValuesUtil and serves as
 * the default style argument of showOneButtonAlertDialog.
 */
package com.zoho.creator.ui.base

import android.content.Context

class OneButtonAlertDialogInfo(
        dialogBgInfo : DrawablesInfo,
        iconBgColour : Int,
        iconColour : Int,
        iconId : Int?,
        dividerColour : Int,
        titleTextInfo: TextInfo,
        messageTextInfo: TextInfo,
        positiveButtonTextInfo: TextInfo
) : NewThemeAlertDialogInfo(
        dialogBgInfo,
        iconBgColour,
        iconColour,
        iconId,
        dividerColour,
        titleTextInfo,
        messageTextInfo,
        positiveButtonTextInfo
) {

    companion object {

        fun getDefaultAlertDialogInfo(context : Context) : OneButtonAlertDialogInfo {
            return NewThemeAlertDialogDefaultValuesUtil.getDefaultOneButtonDialogInfo(context)
        }
    }
}
