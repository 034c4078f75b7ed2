/*
 * Builds the default look of the new-theme one-button and two-button alert dialogs from the theme
 * config attached to the context. Both builders share the card background, corner radius, divider,
 * title and message styling. The one-button variant colours the icon and action with primary
 * tokens. The two-button variant uses warning tokens for them instead and adds a neutral negative
 * button.
 */
package com.zoho.creator.ui.base

import android.content.Context
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig

object NewThemeAlertDialogDefaultValuesUtil {
    fun getDefaultOneButtonDialogInfo(context: Context): OneButtonAlertDialogInfo {
        // The config is read on each call, not cached here; iconId is left null for the caller to
        // set.
        val zcNewThemeConfig = context.requireZCNewThemeConfig()
        return OneButtonAlertDialogInfo(
            dialogBgInfo = DrawablesInfo(
                zcNewThemeConfig.neutralColor.card.light,
                zcNewThemeConfig.cornerRadiusTokens.twoExtraLarge_20,
                40
            ),
            iconBgColour = zcNewThemeConfig.primaryColor.surface.subtleLite,
            iconColour = zcNewThemeConfig.primaryColor.surface.default,
            iconId = null,
            dividerColour = zcNewThemeConfig.neutralColor.border.subtle,
            titleTextInfo = TextInfo(
                textColour = zcNewThemeConfig.neutralColor.surface.bold,
                textStyle = zcNewThemeConfig.typography.bodyMedium.semiBold
            ),
            messageTextInfo = TextInfo(
                textColour = zcNewThemeConfig.neutralColor.surface.default,
                textStyle = zcNewThemeConfig.typography.bodyMedium.regular
            ),
            positiveButtonTextInfo = TextInfo(
                textColour = zcNewThemeConfig.primaryColor.text.default,
                textStyle = zcNewThemeConfig.typography.bodyMedium.semiBold
            )
        )
    }

    fun getDefaultTwoButtonDialogInfo(context: Context): TwoButtonAlertDialogInfo {
        val zcNewThemeConfig = context.requireZCNewThemeConfig()
        return TwoButtonAlertDialogInfo(
            dialogBgInfo = DrawablesInfo(
                zcNewThemeConfig.neutralColor.card.light,
                zcNewThemeConfig.cornerRadiusTokens.twoExtraLarge_20,
                40
            ),
            iconBgColour = zcNewThemeConfig.warningColor.surface.subtleLite,
            iconColour = zcNewThemeConfig.warningColor.surface.default,
            iconId = null,
            dividerColour = zcNewThemeConfig.neutralColor.border.subtle,
            titleTextInfo = TextInfo(
                textColour = zcNewThemeConfig.neutralColor.surface.bold,
                textStyle = zcNewThemeConfig.typography.bodyMedium.semiBold
            ),
            messageTextInfo = TextInfo(
                textColour = zcNewThemeConfig.neutralColor.surface.default,
                textStyle = zcNewThemeConfig.typography.bodyMedium.regular
            ),
            positiveButtonTextInfo = TextInfo(
                textColour = zcNewThemeConfig.warningColor.text.default,
                textStyle = zcNewThemeConfig.typography.bodyMedium.semiBold
            ),
            negativeButtonAlertDialogInfo = TextInfo(
                textColour = zcNewThemeConfig.neutralColor.text.default,
                textStyle = zcNewThemeConfig.typography.bodyMedium.semiBold
            )
        )
    }
}
