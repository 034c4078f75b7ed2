/*
 * Holds the menu icon, back icon and retry label as composable lambdas in a singleton object. Each
 * is created once, and every caller gets the same instance. Both icons are 24 dp and use the
 * theme's onSurface color.
 */
package com.zoho.iot.sigmaextenstion

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

internal object ComposableSingletonsSigmaFormComposeUi {
  val menuIcon: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.iot_menu), contentDescription = "Open menu", modifier = Modifier.size(24.dp), tint = MaterialTheme.colorScheme.onSurface) }

  val backIcon: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.cheveron_left), contentDescription = "Back", modifier = Modifier.size(24.dp), tint = MaterialTheme.colorScheme.onSurface) }

  /**
   * The RowScope receiver lets this lambda fill a row-based content slot. Its text is a fixed
   * English literal, not a string resource.
   */
  val retryLabel: @Composable RowScope.() -> Unit = { Text(text = "Retry") }
}
