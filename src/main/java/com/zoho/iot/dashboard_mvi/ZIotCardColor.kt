package com.zoho.iot.dashboard_mvi

/**
 * A sealed class that represents different types of card colors in the ZIot library.
 * *[ZIotDefaultCardColor]: Represents a default card color with only a [color] property.
 * *[zIotCustomCardColor]: Represents a custom card color with a [customCardColor] property of type [ZIotCustomCardColor].
 */
sealed class ZIotCardColor {
    /**
     * The color defaults to the string "default" when no value is given, so an argument-free
     * instance still carries a color.
     */
    data class ZIotDefaultCardColor(val color: String = "default" ) : ZIotCardColor()
    /**
     * Wraps a full custom color object instead of a single string.
     */
    data class zIotCustomCardColor(val customCardColor: ZIotCustomCardColor ) : ZIotCardColor()
}
