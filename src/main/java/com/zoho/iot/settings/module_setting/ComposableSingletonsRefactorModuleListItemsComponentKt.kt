/*
 * Holds one fixed composable that draws an "Advanced Settings" heading, created once and reused.
 */
package com.zoho.iot.settings.module_setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$RefactorModuleListItemsComponentKt` {

    /**
     * The RowScope receiver limits it to row-scoped slots, and its text style comes from the
     * theme's displayLarge.
     */
    internal val `lambda$88811172`: @Composable RowScope.() -> Unit = {
        Text("Advanced Settings", style = MaterialTheme.typography.displayLarge)
    }
}
