/*
 * Maps font-size keys 1 to 9 to text and icon sizes. The companion fills a SparseArray from every
 * entry once, at class initialisation, and the Int lookups read it, falling back to TWO for text
 * and THREE for icons on unknown keys.
 */
package com.zoho.creator.zml.android.model

import android.util.SparseArray

@Suppress("MemberVisibilityCanBePrivate")
enum class FontSizeMap(val key: Int, val textSize: Int, val iconSize: Int) {
    ONE(1, 12, 16),
    TWO(2, 15, 22),
    THREE(3, 16, 24),
    FOUR(4, 20, 32),
    FIVE(5, 24, 38),
    SIX(6, 28, 44),
    SEVEN(7, 33, 50),
    EIGHT(8, 36, 56),
    NINE(9, 40, 62);

    companion object FontSizeMapping {
        private val sizeMap = SparseArray<FontSizeMap>()

        init {
            for (map in values()) {
                sizeMap.put(map.key, map)
            }
        }

        fun getTextSize(fontSizeMap: FontSizeMap): Int = fontSizeMap.textSize

        fun getIconSize(fontSizeMap: FontSizeMap): Int = fontSizeMap.iconSize

        fun getTextSize(key: Int): Int = getTextSize(key, TWO)

        fun getIconSize(key: Int): Int = getIconSize(key, THREE)

        // Unknown keys fall back to the given default size
        private fun getTextSize(key: Int, map: FontSizeMap): Int {
            // A missing key returns the default's entry, e.g. key 0 gives TWO's text size of 15.
            return sizeMap[key, sizeMap[map.key]].textSize
        }

        private fun getIconSize(key: Int, map: FontSizeMap): Int {
            return sizeMap[key, sizeMap[map.key]].iconSize
        }
    }
}
