/*
 * Defines a closed set of color-and-icon styles: four fixed presets and a Custom variant that
 * passes its own colors and icon to the shared base properties.
 */
package com.zoho.iot.utils

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Info
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Each variant supplies background, foreground and accent colors plus an optional default icon;
 * being sealed, a when over it can be exhaustive without an else branch.
 */
sealed class BandType(
    val background: Color,
    val foreground: Color,
    val accent: Color,
    val defaultIcon: ImageVector?
) {
    /**
     * The short-named properties hold the same values as the inherited ones, and the icon defaults
     * to null, which leaves no default icon.
     */
    data class Custom(
        val bg: Color,
        val fg: Color,
        val ac: Color,
        val icon: ImageVector? = null
    ) : BandType(bg, fg, ac, icon)

    // Error (Red)
    data object Error : BandType(
        background = Color(0xFF5B0E10),
        foreground = Color(0xFFFEE2E2),
        accent = Color(0xFFEF4444),
        defaultIcon = Icons.Outlined.ErrorOutline
    )

    // Success (Green)
    data object Success : BandType(
        background = Color(0xFF14532D),
        foreground = Color(0xFFD1FAE5),
        accent = Color(0xFF34D399),
        defaultIcon = Icons.Outlined.CheckCircle
    )

    // Warning (Amber)
    data object Warning : BandType(
        background = Color(0xFF7C2D12),
        foreground = Color(0xFFFFE8D6),
        accent = Color(0xFFF59E0B),
        defaultIcon = Icons.Outlined.ErrorOutline
    )

    // Info (Blue)
    data object Info : BandType(
        background = Color(0xFF0C4A6E),
        foreground = Color(0xFFE0F2FE),
        accent = Color(0xFF38BDF8),
        defaultIcon = Icons.Outlined.Info
    )
}
