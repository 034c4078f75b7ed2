/*
 * Groups the base theme colour and the token objects of one theme: four colour scales, spacing,
 * corner radii and typography. The seven-argument constructor passes a default TypographyTokens to
 * the full constructor, so a theme built with colours and sizes alone still has text styles. Every
 * field is final and set once, and the getters hand back the stored token objects.
 */
package com.zoho.creator.framework.model.theme;

import com.zoho.creator.framework.model.theme.tokens.CornerRadiusTokens;
import com.zoho.creator.framework.model.theme.tokens.NeutralColorTokens;
import com.zoho.creator.framework.model.theme.tokens.PrimaryColorTokens;
import com.zoho.creator.framework.model.theme.tokens.SpacingDesignTokens;
import com.zoho.creator.framework.model.theme.tokens.WarningColorTokens;
import com.zoho.creator.framework.model.theme.tokens.alert.AlertColorTokens;
import com.zoho.creator.framework.model.theme.typography.TypographyTokens;

/**
 * The design tokens of the new theme of an app: its colour scales (primary from the app's theme
 * colour, neutral, warning, alert), spacing and corner radii. Text styles come from the UI layer.
 */
public class ZCNewTheme {

    /**
     * An ARGB Int, like the colour tokens. Both themes in SampleUtil pass the same hex string here
     * as their eighth primary token.
     */
    private final int themeColor;
    private final PrimaryColorTokens primaryColor;
    private final NeutralColorTokens neutralColor;
    private final WarningColorTokens warningColor;
    private final AlertColorTokens alertColor;
    private final SpacingDesignTokens spacingTokens;
    private final CornerRadiusTokens cornerRadiusTokens;
    /**
     * Never null when the seven-argument constructor is used. The eight-argument constructor
     * stores whatever it is given.
     */
    private final TypographyTokens typography;

    /**
     * Supplies the no-argument TypographyTokens, whose sizes run from 10sp with a 14 line height
     * up to 18sp with 26.
     */
    public ZCNewTheme(int themeColor, PrimaryColorTokens primaryColor, NeutralColorTokens neutralColor, WarningColorTokens warningColor,
                      AlertColorTokens alertColor, SpacingDesignTokens spacingTokens, CornerRadiusTokens cornerRadiusTokens) {
        this(themeColor, primaryColor, neutralColor, warningColor, alertColor, spacingTokens, cornerRadiusTokens, new TypographyTokens());
    }

    /**
     * Assigns each argument as given, with no null checks. The theme therefore holds the same
     * token objects the caller passed, not copies.
     */
    public ZCNewTheme(int themeColor, PrimaryColorTokens primaryColor, NeutralColorTokens neutralColor, WarningColorTokens warningColor,
                      AlertColorTokens alertColor, SpacingDesignTokens spacingTokens, CornerRadiusTokens cornerRadiusTokens,
                      TypographyTokens typography) {
        this.themeColor = themeColor;
        this.primaryColor = primaryColor;
        this.neutralColor = neutralColor;
        this.warningColor = warningColor;
        this.alertColor = alertColor;
        this.spacingTokens = spacingTokens;
        this.cornerRadiusTokens = cornerRadiusTokens;
        this.typography = typography;
    }

    /**
     * ColorUtils.convertToHex can turn this Int into "#AARRGGBB" where a string is needed.
     */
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

    public TypographyTokens getTypography() {
        return typography;
    }
}
