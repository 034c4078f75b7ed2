/*
 * Holds two fixed composable lambdas, built once because they capture nothing: a peek-height read
 * and a primary-colored "Reset to default" label. The opt-in allows the experimental Material 3
 * bottom sheet API.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.settings.module_setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$AdvanceSettingScreenKt` {

    // Only reads the default peek height; nothing is drawn.
    internal val `lambda$_207071914`: @Composable () -> Unit = {
        BottomSheetDefaults.SheetPeekHeight
    }

    /**
     * The RowScope receiver limits this label to row-scoped content slots, and its color and style
     * follow the current MaterialTheme.
     */
    internal val `lambda$1700663030`: @Composable RowScope.() -> Unit = {
        Text(
            "Reset to default",
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
