/*
 * Holds one composable lambda that draws the menu drawable as an Icon, with an empty content
 * description and a tint read from the current Material colour scheme.
 */
package com.zoho.iot.smartview

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R

object ComposableSingletonsSmartViewComposableKt {
    // Menu icon tinted with the theme's onSurface colour
    internal val `lambda$345005109`: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.iot_menu),
            "",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
