/*
 * Pairs a label and an optional icon with the callback run on click.
 */
package com.zoho.iot.utils

import androidx.compose.ui.graphics.vector.ImageVector

class BandAction(
    val label: String,
    val leadingIcon: ImageVector? = null,
    val onClick: () -> Unit
)
