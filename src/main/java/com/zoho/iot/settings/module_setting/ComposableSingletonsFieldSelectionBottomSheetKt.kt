@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.settings.module_setting

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

/**
 * Shared, capture-free lambda for the field selection bottom sheet.
 */
internal object `ComposableSingletons$FieldSelectionBottomSheetKt` {

    // Only reads the default peek height; nothing is drawn.
    internal val `lambda$1336410417`: @Composable () -> Unit = {
        BottomSheetDefaults.SheetPeekHeight
    }
}
