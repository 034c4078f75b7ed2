/*
 * Immutable per-side pixel paddings, with factories that convert dp values using the device's
 * display density.
 */
package com.zoho.creator.ui.base.common

import android.content.Context

class PaddingValues(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0,
) {

    companion object {
        val ZERO = PaddingValues(0, 0, 0, 0)

        fun createUsingDP(
            context: Context,
            left: Int = 0,
            top: Int = 0,
            right: Int = 0,
            bottom: Int = 0
        ): PaddingValues {
            // Pixels are dp times density, truncated by toInt: at density 2.75, 8dp becomes 22px
            // and 3dp becomes 8 (from 8.25).
            val scale = context.resources.displayMetrics.density
            return PaddingValues(
                (left * scale).toInt(),
                (top * scale).toInt(),
                (right * scale).toInt(),
                (bottom * scale).toInt(),
            )
        }

        fun createUsingDP(
            context: Context,
            padding: Int
        ): PaddingValues {
            // The same value is used on all four sides.
            return createUsingDP(context, padding, padding, padding, padding)
        }

        fun createUsingDP(
            context: Context,
            horizontalPadding: Int,
            verticalPadding: Int
        ): PaddingValues {
            // The horizontal value fills left and right, and the vertical value fills top and
            // bottom, before density scaling.
            return createUsingDP(
                context,
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )
        }
    }

}
