package com.zoho.creator.framework.model.theme.tokens

/**
 * The only open token class here, so it can be subclassed. It adds light, lowLite and dark around
 * the same subtle-to-extraBold scale the other color classes use.
 */
public open class NeutralColorTokens(public val light: Int, public val lowLite: Int, public val subtleLite: Int, public val subtle: Int, public val subtleHover: Int, public val minimalLite: Int, public val minimal: Int, public val minimalHover: Int, public val defaultLite: Int, public val default: Int, public val defaultHover: Int, public val boldLite: Int, public val bold: Int, public val boldHover: Int, public val extraBoldLite: Int, public val extraBold: Int, public val extraBoldHover: Int, public val dark: Int) {

    /**
     * The scale used for text, surfaces and borders. A theme that sends one scale per family uses
     * it for all three, so each group starts out as this scale.
     */
    public var text: NeutralColorTokens = this
    public var surface: NeutralColorTokens = this
    public var border: NeutralColorTokens = this
    public var card: NeutralColorTokens = this

    /**
     * Translucent scales: light is drawn over dark content and neutral over light content. Like
     * the families above, both start out as this scale.
     */
    public class OpacityTokens(public val light: NeutralColorTokens, public val neutral: NeutralColorTokens)
    public var opacity: OpacityTokens = OpacityTokens(this, this)
}
