/*
 * Builds two fixed ZCNewTheme instances, light and dark, by parsing hex strings with
 * android.graphics.Color. Both themes share a single SpacingDesignTokens object and a single
 * CornerRadiusTokens object. Each theme is created on its first read and reused after that for the
 * life of the process. Tokens are matched to names only by their position in each constructor's
 * argument list.
 */
package com.zoho.creator.framework.model.theme.sample

import android.graphics.Color
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.framework.model.theme.tokens.CornerRadiusTokens
import com.zoho.creator.framework.model.theme.tokens.NeutralColorTokens
import com.zoho.creator.framework.model.theme.tokens.PrimaryColorTokens
import com.zoho.creator.framework.model.theme.tokens.SpacingDesignTokens
import com.zoho.creator.framework.model.theme.tokens.WarningColorTokens
import com.zoho.creator.framework.model.theme.tokens.alert.AlertColorTokens

/**
 * Sample new-theme configurations used when an app enables the new theme without sending its
 * own: a blue primary palette with grey neutrals, amber warnings and red alerts, for light and
 * dark mode. Spacing and corner radius tokens carry the dp value their names give.
 */
object SampleUtil {

    /**
     * Fourteen spacing values, in ascending order, shared by both themes.
     */
    private val spacingTokens = SpacingDesignTokens(0, 2, 4, 6, 8, 12, 16, 20, 24, 32, 40, 48, 64, 80)
    /**
     * Eleven radius values, also shared by both themes and passed in ascending order.
     */
    private val cornerRadiusTokens = CornerRadiusTokens(0, 2, 4, 6, 8, 12, 16, 20, 24, 32, 100)

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot read. A typo in any
     * literal below therefore fails when that theme is first read, not when this object loads.
     */
    private fun c(hex: String) = Color.parseColor(hex)

    /**
     * Kotlin's default lazy mode is synchronized, so concurrent first reads build this theme only
     * once. The neutral scale takes eighteen values, and the primary, warning and alert scales
     * twelve each.
     */
    val sampleZCNewThemeForLight: ZCNewTheme by lazy {
        ZCNewTheme(
            c("#1E6FD9"),
            PrimaryColorTokens(c("#F3F8FE"), c("#E6F0FC"), c("#D4E5FA"), c("#BCD6F7"), c("#A3C6F3"), c("#8AB6F0"),
                c("#4C8FE6"), c("#1E6FD9"), c("#1A62C0"), c("#1755A6"), c("#13488D"), c("#0F3A73")),
            NeutralColorTokens(c("#FFFFFF"), c("#FAFAFB"), c("#F5F6F7"), c("#EEEFF1"), c("#E6E8EB"), c("#DDE0E4"),
                c("#CDD1D7"), c("#BCC2CA"), c("#9AA2AD"), c("#7C8591"), c("#66707C"), c("#525B66"), c("#3F4751"),
                c("#333A43"), c("#262C33"), c("#1C2127"), c("#14181D"), c("#0B0D10")),
            WarningColorTokens(c("#FFFAF0"), c("#FFF3DB"), c("#FFEAC2"), c("#FFDFA3"), c("#FFD385"), c("#FFC766"),
                c("#F5AD2F"), c("#E69500"), c("#CC8400"), c("#B37400"), c("#996300"), c("#805300")),
            AlertColorTokens(c("#FFF5F5"), c("#FEE7E7"), c("#FDD4D4"), c("#FBBABA"), c("#F99F9F"), c("#F78585"),
                c("#EE4D4D"), c("#E02424"), c("#C71F1F"), c("#AD1B1B"), c("#941717"), c("#7A1313")),
            spacingTokens,
            cornerRadiusTokens
        )
    }

    /**
     * Uses the same token counts and the same shared spacing and radius objects as the light
     * theme. Its theme colour is again the same string as its eighth primary token.
     */
    val sampleZCNewThemeForDark: ZCNewTheme by lazy {
        ZCNewTheme(
            c("#4C8FE6"),
            PrimaryColorTokens(c("#0F1E33"), c("#13284A"), c("#183361"), c("#1D3E78"), c("#22498F"), c("#2754A6"),
                c("#3A78CF"), c("#4C8FE6"), c("#6AA2EA"), c("#88B5EE"), c("#A6C8F2"), c("#C4DBF6")),
            NeutralColorTokens(c("#0B0D10"), c("#14181D"), c("#1C2127"), c("#262C33"), c("#333A43"), c("#3F4751"),
                c("#525B66"), c("#66707C"), c("#7C8591"), c("#9AA2AD"), c("#AEB5BE"), c("#BCC2CA"), c("#CDD1D7"),
                c("#DDE0E4"), c("#E6E8EB"), c("#EEEFF1"), c("#F5F6F7"), c("#FFFFFF")),
            WarningColorTokens(c("#2B1F05"), c("#3D2C08"), c("#523B0B"), c("#664A0E"), c("#7A5911"), c("#8F6814"),
                c("#CC8F1F"), c("#F5AD2F"), c("#F7BC55"), c("#F9CB7B"), c("#FBDAA1"), c("#FDE9C7")),
            AlertColorTokens(c("#2E0B0B"), c("#421010"), c("#5A1515"), c("#721A1A"), c("#8A1F1F"), c("#A22424"),
                c("#D93B3B"), c("#EE4D4D"), c("#F16D6D"), c("#F48D8D"), c("#F7ADAD"), c("#FACDCD")),
            spacingTokens,
            cornerRadiusTokens
        )
    }
}
