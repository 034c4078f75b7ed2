package com.zoho.creator.ui.base

import android.content.Context
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig

object NewThemeAlertDialogDefaultValuesUtil {
    /**
     * Default one-button dialog colours and text styles, taken from the theme config.
     */
    fun getDefaultOneButtonDialogInfo(context: Context): OneButtonAlertDialogInfo {
        // Requires the new theme config to be present on this context.
        val zcNewThemeConfig = context.requireZCNewThemeConfig()
        return OneButtonAlertDialogInfo(
            drawableInfo = DrawablesInfo(
                zcNewThemeConfig.neutralColor.card.light,
                zcNewThemeConfig.cornerRadiusTokens.twoExtraLarge_20,
                40
            ),
            primaryButtonBackgroundColor = zcNewThemeConfig.primaryColor.surface.subtleLite,
            primaryButtonTextAndBorderColor = zcNewThemeConfig.primaryColor.surface.default,
            primaryButtonStrokeTokens = null,
            dividerColor = zcNewThemeConfig.neutralColor.border.subtle,
            titleInfo = TextInfo(
                textColor = zcNewThemeConfig.neutralColor.surface.bold,
                textTypography = zcNewThemeConfig.typography.bodyMedium.semiBold
            ),
            mainMessageInfo = TextInfo(
                textColor = zcNewThemeConfig.neutralColor.surface.default,
                textTypography = zcNewThemeConfig.typography.bodyMedium.regular
            ),
            primaryButtonName = TextInfo(
                textColor = zcNewThemeConfig.primaryColor.text.default,
                textTypography = zcNewThemeConfig.typography.bodyMedium.semiBold
            )
        )
    }

    /**
     * Same layout as the one-button dialog, with a second button added.
     */
    fun getDefaultTwoButtonDialogInfo(context: Context): TwoButtonAlertDialogInfo {
        val zcNewThemeConfig = context.requireZCNewThemeConfig()
        return TwoButtonAlertDialogInfo(
            drawableInfo = DrawablesInfo(
                zcNewThemeConfig.neutralColor.card.light,
                zcNewThemeConfig.cornerRadiusTokens.twoExtraLarge_20,
                40
            ),
            primaryButtonBackgroundColor = zcNewThemeConfig.warningColor.surface.subtleLite,
            primaryButtonTextAndBorderColor = zcNewThemeConfig.warningColor.surface.default,
            primaryButtonStrokeTokens = null,
            dividerColor = zcNewThemeConfig.neutralColor.border.subtle,
            titleInfo = TextInfo(
                textColor = zcNewThemeConfig.neutralColor.surface.bold,
                textTypography = zcNewThemeConfig.typography.bodyMedium.semiBold
            ),
            mainMessageInfo = TextInfo(
                textColor = zcNewThemeConfig.neutralColor.surface.default,
                textTypography = zcNewThemeConfig.typography.bodyMedium.regular
            ),
            primaryButtonName = TextInfo(
                textColor = zcNewThemeConfig.warningColor.text.default,
                textTypography = zcNewThemeConfig.typography.bodyMedium.semiBold
            ),
            secondaryButtonName = TextInfo(
                textColor = zcNewThemeConfig.neutralColor.text.default,
                textTypography = zcNewThemeConfig.typography.bodyMedium.semiBold
            )
        )
    }
}
