/*
 * Holds shared composable lambdas for a widget details page: three left chevron icon variants, an
 * empty slot for the top bar actions, and three empty-chart placeholders built on
 * EmptyDashBoardDataUI. Each value is created once when the object loads, and the same instance is
 * reused by every reader.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.EmptyDashBoardDataUI

internal object `ComposableSingletons$WidgetDetailsPageKt` {
  /**
   * Chevron tinted onSurface with an empty description, matching the top bar icon.
   */
  val `lambda$64180473`: @Composable () -> Unit = {
      Icon(
        painter = painterResource(id = R.drawable.cheveron_left),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
      )
  }

  /**
   * Same chevron, but labeled "Back" for accessibility services.
   */
  val `lambda$1995861662`: @Composable () -> Unit = {
      Icon(
        painter = painterResource(id = R.drawable.cheveron_left),
        contentDescription = "Back",
        tint = MaterialTheme.colorScheme.onSurface
      )
  }

  /**
   * Labeled chevron with no explicit tint, so Icon falls back to its default content color.
   */
  val `lambda$_51149972`: @Composable () -> Unit = {
      Icon(
        painter = painterResource(id = R.drawable.cheveron_left),
        contentDescription = "Back"
      )
  }

  // Empty actions slot for the top app bar
  val `lambda$122983937`: @Composable RowScope.() -> Unit = {
  }

  /**
   * Placeholder that fills the available space without scrolling.
   */
  val `lambda$1247164398`: @Composable () -> Unit = {
      EmptyDashBoardDataUI(
        modifier = Modifier.fillMaxSize(),
        emptyDataIcon = R.drawable.empty_chart
      )
  }

  /**
   * Scrollable placeholder whose scroll state is remembered, so its position survives
   * recomposition.
   */
  val `lambda$_886288521`: @Composable () -> Unit = {
      EmptyDashBoardDataUI(
        modifier = Modifier.fillMaxSize().verticalScroll(
          state = rememberScrollState()
        ),
        emptyDataIcon = R.drawable.empty_chart
      )
  }

  /**
   * Same scrollable placeholder as the previous one, kept as a separate instance.
   */
  val `lambda$_512195473`: @Composable () -> Unit = {
      EmptyDashBoardDataUI(
        modifier = Modifier.fillMaxSize().verticalScroll(
          state = rememberScrollState()
        ),
        emptyDataIcon = R.drawable.empty_chart
      )
  }
}
