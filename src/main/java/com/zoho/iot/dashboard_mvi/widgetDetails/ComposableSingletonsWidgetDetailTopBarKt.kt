/*
 * Holds one shared composable lambda that draws the left chevron icon, tinted with the theme's
 * onSurface color and with an empty content description.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.zoho.iot.R

internal object `ComposableSingletons$WidgetDetailTopBarKt` {
  val `lambda$691224313`: @Composable () -> Unit = {
      Icon(
        painter = painterResource(id = R.drawable.cheveron_left),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
      )
  }
}
