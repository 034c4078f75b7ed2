@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.datepicker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The values here are shared, fixed slot contents for the single date picker.
 */
@OptIn(ComposeCompilerApi::class)
internal object ComposableSingletonsSingleDatepicker {
  /**
   * The drag handle uses the library's default look, with no size or colour passed.
   */
  val lambda_1256884392: @Composable () -> Unit = composableLambdaInstance(
      -1256884392, false, @Composable {
    BottomSheetDefaults.DragHandle()
  }) as @Composable () -> Unit

  /**
   * The auto-mirrored arrow flips in right-to-left layouts. It has no content description, so
   * screen readers skip it.
   */
  val lambda_476363642: @Composable () -> Unit = composableLambdaInstance(
      -476363642, false, @Composable {
    androidx.compose.material3.Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = null, tint = MaterialTheme.colorScheme.onSurface)
  }) as @Composable () -> Unit

  val lambda_412574043: @Composable RowScope.() -> Unit = composableLambdaInstance(
      412574043, false, @Composable fun RowScope.() {
    androidx.compose.material3.Text(text = "Cancel")
  }) as @Composable RowScope.() -> Unit

  val lambda_416890211: @Composable RowScope.() -> Unit = composableLambdaInstance(
      -416890211, false, @Composable fun RowScope.() {
    androidx.compose.material3.Text(text = "SET")
  }) as @Composable RowScope.() -> Unit

  val lambda_1442655150: @Composable RowScope.() -> Unit = composableLambdaInstance(
      -1442655150, false, @Composable fun RowScope.() {
    androidx.compose.material3.Text(text = "OK")
  }) as @Composable RowScope.() -> Unit

  /**
   * Both "Cancel" values stay separate because each carries its own key.
   */
  val lambda_1877160748: @Composable RowScope.() -> Unit = composableLambdaInstance(
      -1877160748, false, @Composable fun RowScope.() {
    androidx.compose.material3.Text(text = "Cancel")
  }) as @Composable RowScope.() -> Unit
}
