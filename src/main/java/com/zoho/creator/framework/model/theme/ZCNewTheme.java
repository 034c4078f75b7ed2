package com.zoho.creator.framework.model.theme;

import com.zoho.creator.framework.model.theme.tokens.CornerRadiusTokens;
import com.zoho.creator.framework.model.theme.tokens.NeutralColorTokens;
import com.zoho.creator.framework.model.theme.tokens.PrimaryColorTokens;
import com.zoho.creator.framework.model.theme.tokens.SpacingDesignTokens;
import com.zoho.creator.framework.model.theme.tokens.WarningColorTokens;
import com.zoho.creator.framework.model.theme.tokens.alert.AlertColorTokens;

/**
 * The design tokens of the new theme of an app: its colour scales (primary from the app's theme
 * colour, neutral, warning, alert), spacing and corner radii. Text styles come from the UI layer.
 */
public class ZCNewTheme {

    private final int themeColor;
    private final PrimaryColorTokens primaryColor;
    private final NeutralColorTokens neutralColor;
    private final WarningColorTokens warningColor;
    private final AlertColorTokens alertColor;
    private final SpacingDesignTokens spacingTokens;
    private final CornerRadiusTokens cornerRadiusTokens;

    public ZCNewTheme(int themeColor, PrimaryColorTokens primaryColor, NeutralColorTokens neutralColor, WarningColorTokens warningColor,
                      AlertColorTokens alertColor, SpacingDesignTokens spacingTokens, CornerRadiusTokens cornerRadiusTokens) {
        this.themeColor = themeColor;
        this.primaryColor = primaryColor;
        this.neutralColor = neutralColor;
        this.warningColor = warningColor;
        this.alertColor = alertColor;
        this.spacingTokens = spacingTokens;
        this.cornerRadiusTokens = cornerRadiusTokens;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public PrimaryColorTokens getPrimaryColor() {
        return primaryColor;
    }

    public NeutralColorTokens getNeutralColor() {
        return neutralColor;
    }

    public WarningColorTokens getWarningColor() {
        return warningColor;
    }

    public AlertColorTokens getAlertColor() {
        return alertColor;
    }

    public SpacingDesignTokens getSpacingTokens() {
        return spacingTokens;
    }

    public CornerRadiusTokens getCornerRadiusTokens() {
        return cornerRadiusTokens;
    }
}
