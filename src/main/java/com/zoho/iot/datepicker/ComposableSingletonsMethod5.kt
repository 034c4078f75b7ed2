/*
 * Holds fixed composable lambdas for a date picker: three navigation icons and five RowScope text
 * labels. Each value is built once, when the object is first used, and then reused. A caller that
 * passes one as a slot therefore gets the same instance on every recomposition. The icon bodies
 * read MaterialTheme.colorScheme.onSurface when they are invoked. So the tint follows the theme in
 * effect where the slot is placed, not where the object was created.
 */
package com.zoho.iot.datepicker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The opt-in is required because composableLambdaInstance is marked with ComposeCompilerApi.
 */
@OptIn(ComposeCompilerApi::class)
internal object ComposableSingletonsMethod5 {
  /**
   * This ArrowBack is the plain icon, so it does not flip in right-to-left layouts. Its "Back"
   * description is what accessibility services announce.
   */
  val backIcon: @Composable () -> Unit = composableLambdaInstance(
      -827590604, false, @Composable {
    androidx.compose.material3.Icon(imageVector = Icons.Default.ArrowBack, contentDescription =
        "Back", tint = MaterialTheme.colorScheme.onSurface)
  }) as @Composable () -> Unit

  /**
   * The left and right arrows are fixed glyphs, so their direction stays the same in right-to-left
   * layouts.
   */
  val previousIcon: @Composable () -> Unit = composableLambdaInstance(
      -1855485652, false, @Composable {
    androidx.compose.material3.Icon(imageVector = Icons.Default.KeyboardArrowLeft,
        contentDescription = "Prev", tint = MaterialTheme.colorScheme.onSurface)
  }) as @Composable () -> Unit

  val nextIcon: @Composable () -> Unit = composableLambdaInstance(
      1305181795, false, @Composable {
    androidx.compose.material3.Icon(imageVector = Icons.Default.KeyboardArrowRight,
        contentDescription = "Next", tint = MaterialTheme.colorScheme.onSurface)
  }) as @Composable () -> Unit

  /**
   * The RowScope receiver matches the content slot type of Material 3 buttons, so these labels can
   * be passed there directly.
   */
  val cancelLabel1: @Composable RowScope.() -> Unit = composableLambdaInstance(
      1618358467, false, @Composable fun RowScope.() {
    androidx.compose.material3.Text(text = "Cancel")
  }) as @Composable RowScope.() -> Unit

  val setLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
      755222849, false, @Composable fun RowScope.() {
    androidx.compose.material3.Text(text = "SET")
  }) as @Composable RowScope.() -> Unit

  /**
   * Renders the same text as cancelLabel1 and cancelLabel3 but is a separate instance with its own
   * key.
   */
  val cancelLabel2: @Composable RowScope.() -> Unit = composableLambdaInstance(
      589149195, false, @Composable fun RowScope.() {
    androidx.compose.material3.Text(text = "Cancel")
  }) as @Composable RowScope.() -> Unit

  val okLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
      -418445033, false, @Composable fun RowScope.() {
    androidx.compose.material3.Text(text = "OK")
  }) as @Composable RowScope.() -> Unit

  val cancelLabel3: @Composable RowScope.() -> Unit = composableLambdaInstance(
      -1003216683, false, @Composable fun RowScope.() {
    androidx.compose.material3.Text(text = "Cancel")
  }) as @Composable RowScope.() -> Unit
}
