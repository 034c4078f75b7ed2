/*
 * Keeps composable lambdas in object fields, so each is built once and callers reuse the same
 * instance. The two icons share a 24 dp size and an onSurface tint, and the third slot draws
 * nothing.
 */
package com.zoho.iot.sigmaextenstion

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

internal object ComposableSingletonsSigmaExtenstionComposeUi {
  /**
   * The tint is read from MaterialTheme when the lambda runs, so the icon follows whatever theme
   * surrounds the caller.
   */
  val menuIcon: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.iot_menu),contentDescription = "Open menu",modifier = Modifier.size(24.dp),tint = MaterialTheme.colorScheme.onSurface) }

  val backIcon: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.cheveron_left),contentDescription = "Back",modifier = Modifier.size(24.dp),tint = MaterialTheme.colorScheme.onSurface) }

  /**
   * This is a RowScope receiver lambda with an empty body, for a slot that needs content but
   * should show none.
   */
  val emptyTopBarActions: @Composable RowScope.() -> Unit = { }
}
