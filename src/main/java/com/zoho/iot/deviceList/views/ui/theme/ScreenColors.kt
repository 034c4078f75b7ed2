package com.zoho.iot.deviceList.views.ui.theme

import androidx.compose.ui.graphics.Color

/** Grey of search field cursors and borders (custom view list). */
val Gray3: Color = Color(0xFF8A94A6)

/** Grey of the assign-user search field's cursor and border. */
val Gray7: Color = Color(0xFFB0B7C3)

/** Background of the custom view list's top bar and search field. */
val TopBarColor: Color = Color(0xFFF5F7FA)
