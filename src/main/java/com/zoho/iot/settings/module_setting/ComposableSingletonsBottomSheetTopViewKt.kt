/*
 * Provides a single search icon composable, held in an object so the same lambda instance is
 * reused.
 */
package com.zoho.iot.settings.module_setting

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R

internal object `ComposableSingletons$BottomSheetTopViewKt` {

    /**
     * The tint follows the theme's onSurface color, so it changes with the active color scheme.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.search),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
