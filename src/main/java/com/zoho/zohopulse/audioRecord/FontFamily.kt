/*
 * Wraps each bundled Lato weight in its own single-font Compose FontFamily, so text styles pick a
 * weight by choosing the matching family.
 */
package com.zoho.zohopulse.audioRecord

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.zoho.zohopulse.R

val lato_black = FontFamily(
    Font(R.font.lato_black)
)

val lato_bold = FontFamily(
    Font(R.font.lato_bold)
)

val lato_light = FontFamily(
    Font(R.font.lato_light)
)

val lato_medium = FontFamily(
    Font(R.font.lato_medium)
)

val lato_semibold = FontFamily(
    Font(R.font.lato_semibold)
)

val lato_regular = FontFamily(
    Font(R.font.lato_regular)
)
