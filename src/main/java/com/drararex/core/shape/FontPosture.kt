/*
 * Slant choice for text: italic or upright.
 */
package com.drararex.core.shape

enum class FontPosture {
    ITALIC,
    NORMAL
}
