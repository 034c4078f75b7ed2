/*
 * Holds two fixed icon composables, a large tick and a close icon, each created once and reused
 * rather than rebuilt on recomposition.
 */
package com.zoho.iot.settings.module_setting

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R

internal object `ComposableSingletons$ModuleListCustomizationComponentKt` {

    /**
     * Both icons take the theme's onSurface tint, which overrides the drawable's own colors.
     */
    internal val `lambda$_888517793`: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.tick_large),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.onSurface)
    }

    internal val `lambda$1963050284`: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.close_gray),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.onSurface)
    }
}
