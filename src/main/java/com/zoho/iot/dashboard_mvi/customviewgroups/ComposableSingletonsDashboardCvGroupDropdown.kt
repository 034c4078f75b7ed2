package com.zoho.iot.dashboard_mvi.customviewgroups

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

/**
 * Cached composable bodies used by the custom view group dropdown.
 *
 * - [dragHandleLambda] draws the default bottom sheet drag handle.
 * - [emptyLambda] renders nothing.
 */
internal object ComposableSingletonsDashboardCvGroupDropdown {
    /**
     * One shared instance reused as the sheet's drag handle slot.
     */
    val dragHandleLambda: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle()
    }

    /**
     * Shared no-op body for slots that must be supplied but should draw nothing.
     */
    val emptyLambda: @Composable () -> Unit = {}
}
