package com.zoho.creator.framework.model.theme.tokens.alert

/**
 * The first field is lowLite rather than subtleLite. Callers mapping from PrimaryColorTokens'
 * field order need to account for this.
 */
public class AlertColorTokens(public val lowLite: Int, public val subtle: Int, public val subtleHover: Int, public val minimalLite: Int, public val minimal: Int, public val minimalHover: Int, public val defaultLite: Int, public val default: Int, public val defaultHover: Int, public val boldLite: Int, public val bold: Int, public val boldHover: Int) {

    /**
     * The scale used for text, surfaces and borders. A theme that sends one scale per family uses
     * it for all three, so each group starts out as this scale.
     */
    public var text: AlertColorTokens = this
    public var surface: AlertColorTokens = this
    public var border: AlertColorTokens = this
}
