package com.zoho.zohopulse.commonUtils.style

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/**
 * The text styles of the SDK's Compose screens, in the Lato families of Typography.kt: h1 for
 * titles, h2 for subtitles, h3 for actions, body1 for text.
 */
object TypographyStyle {
    val h1 = TextStyle(fontFamily = bold, fontSize = 16.sp)
    val h2 = TextStyle(fontFamily = latoSemiBold, fontSize = 14.sp)
    val h3 = TextStyle(fontFamily = latoSemiBold, fontSize = 13.sp)
    val body1 = TextStyle(fontFamily = latoRegular, fontSize = 14.sp)
}
