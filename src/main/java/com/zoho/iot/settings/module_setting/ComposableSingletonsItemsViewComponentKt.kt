/*
 * Holds one fixed composable that draws the add items icon, created once and reused.
 */
package com.zoho.iot.settings.module_setting

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R

internal object `ComposableSingletons$ItemsViewComponentKt` {

    /**
     * Color.Unspecified applies no tint, keeping the drawable's own colors.
     */
    internal val `lambda$_605833967`: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.add_items), contentDescription = "", tint = Color.Unspecified)
    }
}
