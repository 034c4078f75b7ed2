package com.zoho.iot.deviceList.views.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/** Shadow colour of raised cards and status chips. */
val SpotColor: Color = Color(0x33000000)

/** The shadow colour for the current theme: a deeper one on dark backgrounds. */
@Composable
fun getSpotColor(): Color =
    if (MaterialTheme.colorScheme.background.luminance() < 0.5f) Color(0x66000000) else SpotColor
