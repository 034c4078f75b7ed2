/*
 * Holds one shared composable lambda that draws the Material 3 default bottom-sheet drag handle,
 * so one instance can fill a drag-handle slot.
 */
package com.zoho.iot.deviceList.views.compose_views.commonScreens

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

@Suppress("FunctionName", "UnknownNullness")
internal object `ComposableSingletons$IotModalBottomSheetLayoutKt` {
  internal val `lambda$1104826006`: @Composable () -> Unit = @Composable {
    BottomSheetDefaults.DragHandle()
  }
}
