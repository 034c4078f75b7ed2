package com.zoho.creator.framework.model.theme.tokens

/**
 * Same twelve fields in the same order as PrimaryColorTokens, so positional arguments must follow
 * that order.
 */
public class WarningColorTokens(public val subtleLite: Int, public val subtle: Int, public val subtleHover: Int, public val minimalLite: Int, public val minimal: Int, public val minimalHover: Int, public val defaultLite: Int, public val default: Int, public val defaultHover: Int, public val boldLite: Int, public val bold: Int, public val boldHover: Int) {

    /**
     * The scale used for text, surfaces and borders. A theme that sends one scale per family uses
     * it for all three, so each group starts out as this scale.
     */
    public var text: WarningColorTokens = this
    public var surface: WarningColorTokens = this
    public var border: WarningColorTokens = this
}
