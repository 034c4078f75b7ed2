package com.zoho.iot.dashboard_mvi

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.zoho.iot.R

/**
 * Look of the text cards: the colour of a custom card's title and sub text, the font of custom
 * text, and the two layouts a custom text card can take (TextCardCustomData.textCardType).
 */
val CardTitleColor: Color = Color(0xFF1F2937)

val customTextFontFamily: FontFamily = FontFamily(
    Font(R.font.lato_regular, FontWeight.Normal),
    Font(R.font.lato_semibold, FontWeight.SemiBold),
    Font(R.font.lato_bold, FontWeight.Bold)
)

/** The custom text alone. */
const val CUSTOM_TEXT_CARD_TYPE_TEXT_ONLY = 0

/** The custom text as a header over the widget's colour. */
const val CUSTOM_TEXT_CARD_TYPE = 1
