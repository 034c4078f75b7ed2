/*
 * Custom text and sub text for a card, defaulting to 16 sp and the custom card type.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

data class TextCardCustomData(val customSubText:String,val customText:String, val fontSize: TextUnit = 16.sp, val textCardType: Int = CUSTOM_TEXT_CARD_TYPE)
