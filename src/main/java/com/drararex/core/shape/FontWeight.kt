/*
 * Stroke weight choice for text: bold or regular.
 */
package com.drararex.core.shape

enum class FontWeight {
    BOLD,
    NORMAL
}
