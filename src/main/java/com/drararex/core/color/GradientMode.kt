/*
 * Lists the three modes a Gradient stores, defaulting to CLAMP.
 */
package com.drararex.core.color

enum class GradientMode {
    CLAMP,
    REPEAT,
    MIRROR
}
