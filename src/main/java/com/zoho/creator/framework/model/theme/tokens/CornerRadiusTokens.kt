/*
 * Holds a theme's corner radius scale as eleven read-only integers, all set once by the
 * constructor.
 */
package com.zoho.creator.framework.model.theme.tokens

public class CornerRadiusTokens(public val none_0: Int, public val xxs_2: Int, public val xs_4: Int, public val sm_6: Int, public val md_8: Int, public val lg_12: Int, public val xl_16: Int, public val twoExtraLarge_20: Int, public val threeExtraLarge_24: Int, public val fourExtraLarge_32: Int, public val full_100: Int)
