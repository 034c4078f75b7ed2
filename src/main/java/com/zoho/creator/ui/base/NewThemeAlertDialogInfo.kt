/*
 * Abstract holder of the colours, icon, background and text styles that
 * NewThemeCustomAlertDialogUtil applies to a dialog.
 */
package com.zoho.creator.ui.base

abstract class NewThemeAlertDialogInfo(
        var dialogBgInfo: DrawablesInfo,
        var iconBgColour : Int,
        var iconColour : Int,
        var iconId : Int?,
        var dividerColour : Int,
        var titleTextInfo: TextInfo,
        var messageTextInfo: TextInfo,
        var positiveButtonTextInfo: TextInfo
)
