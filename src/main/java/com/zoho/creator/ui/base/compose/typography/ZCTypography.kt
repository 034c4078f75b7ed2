/*
 * Holds a Material 2 and a Material 3 Typography side by side.
 */
package com.zoho.creator.ui.base.compose.typography

import androidx.compose.material.Typography

class ZCTypography(
    val typography: Typography,
    val m3Typography: androidx.compose.material3.Typography
)
