package com.zoho.creator.framework.model.theme.tokens

/**
 * Twelve color Ints in subtle, minimal, default and bold groups, each with Lite and Hover
 * variants. Nothing is checked or converted.
 */
public class PrimaryColorTokens(public val subtleLite: Int, public val subtle: Int, public val subtleHover: Int, public val minimalLite: Int, public val minimal: Int, public val minimalHover: Int, public val defaultLite: Int, public val default: Int, public val defaultHover: Int, public val boldLite: Int, public val bold: Int, public val boldHover: Int) {

    /**
     * The scale used for text, surfaces and borders. A theme that sends one scale per family uses
     * it for all three, so each group starts out as this scale.
     */
    public var text: PrimaryColorTokens = this
    public var surface: PrimaryColorTokens = this
    public var border: PrimaryColorTokens = this
    public var card: PrimaryColorTokens = this

    /**
     * The translucent scale (starts out as this scale), and its lightest step, which defaults to
     * subtleLite.
     */
    public var opacity: PrimaryColorTokens = this
    public var subtleVeryLite: Int = subtleLite
}
