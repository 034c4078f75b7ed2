/*
 * Holds a theme's spacing scale as fourteen read-only integers set once by the constructor; no
 * step is derived or defaulted, so callers must pass every one.
 */
package com.zoho.creator.framework.model.theme.tokens

public class SpacingDesignTokens(public val none_0: Int, public val xxs_2: Int, public val xs_4: Int, public val sm_6: Int, public val md_8: Int, public val lg_12: Int, public val xl_16: Int, public val twoExtraLarge_20: Int, public val threeExtraLarge_24: Int, public val fourExtraLarge_32: Int, public val fiveExtraLarge_40: Int, public val sixExtraLarge_48: Int, public val eightExtraLarge_64: Int, public val tenExtraLarge_80: Int)
