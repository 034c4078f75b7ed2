/*
 * Sealed base for colors, with one shared TRANSPARENT solid color built from the value 0.
 */
package com.zoho.creator.zml.android.model

public sealed class ZMLColor protected constructor() {

    
    companion object {

        public val TRANSPARENT: SolidColor = SolidColor(0)
    }
}
