/*
 * Exposes three Compose font families, each wrapping one Lato font resource, as shared top-level
 * values for text styling.
 */
package com.zoho.zohopulse.commonUtils.style

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily

import com.zoho.zohopulse.R

val latoRegular = FontFamily(
    Font(R.font.lato_regular),
)

val latoSemiBold = FontFamily(
    Font(R.font.lato_semibold),
)

 val bold = FontFamily(
    Font(R.font.lato_bold),
)
