package com.zoho.creator.zml.android.model

import android.graphics.Color

/**
 * Transparency is an exact match against Color.TRANSPARENT; any nonzero alpha counts as visible.
 */
class SolidColor(val color: Int) : ZMLColor() {

    /**
     * @return true if the color value equals [Color.TRANSPARENT].
     */
    val isFullyTransparent: Boolean get() = color == Color.TRANSPARENT
}
