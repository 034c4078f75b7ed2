/*
 * Packs alpha, scaled to 0 to 255 and rounded, into the top byte over rgb.
 */
package com.drararex.core.utils

import com.drararex.core.color.Color

val Color.argb: Int
    get() {
        return (alpha * 255f + 0.5f).toInt() shl 24 or rgb
    }
