/*
 * Holds fixed composable lambdas for the single-date picker: a bottom-sheet drag handle, one back
 * icon and four RowScope text labels. Each is created once and reused, like the values in
 * ComposableSingletonsMethod5. Slot parameters therefore receive stable instances across
 * recompositions.
 */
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

@OptIn(ComposeCompilerApi::class)
internal object ComposableSingletonsSingleDatepicker {
  /**
   * Wraps the Material 3 default drag handle so it can be passed as a bottom sheet's dragHandle
   * slot.
   */
  val dragHandle: @Composable () -> Unit = composableLambdaInstance(
      -1256884392, false, @Composable {
    BottomSheetDefaults.DragHandle()
  }) as @Composable () -> Unit

  /**
   * The auto-mirrored arrow flips in right-to-left layouts, unlike the one in
   * ComposableSingletonsMethod5. With a null contentDescription, accessibility services do not
   * announce it.
   */
  val backIcon: @Composable () -> Unit = composableLambdaInstance(
      -476363642, false, @Composable {
    androidx.compose.material3.Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = null, tint = MaterialTheme.colorScheme.onSurface)
  }) as @Composable () -> Unit

  val cancelLabel1: @Composable RowScope.() -> Unit = composableLambdaInstance(
      412574043, false, @Composable fun RowScope.() {
    androidx.compose.material3.Text(text = "Cancel")
  }) as @Composable RowScope.() -> Unit

  /**
   * The label is the literal "SET", in capitals, so any wording change has to be made here.
   */
  val setLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
      -416890211, false, @Composable fun RowScope.() {
    androidx.compose.material3.Text(text = "SET")
  }) as @Composable RowScope.() -> Unit

  val okLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
      -1442655150, false, @Composable fun RowScope.() {
    androidx.compose.material3.Text(text = "OK")
  }) as @Composable RowScope.() -> Unit

  /**
   * Shows the same text as cancelLabel1 but is a distinct instance.
   */
  val cancelLabel2: @Composable RowScope.() -> Unit = composableLambdaInstance(
      -1877160748, false, @Composable fun RowScope.() {
    androidx.compose.material3.Text(text = "Cancel")
  }) as @Composable RowScope.() -> Unit
}
