/*
 * Holds ready-made composable content for the analytics report screens: chevron, menu and download
 * icons, empty-result and offline placeholders, Previous/Next pager labels, and the texts of the
 * export dialog. Each value is a property of a single object, so every reference to it reuses the
 * same lambda instance. The RowScope lambdas must be placed inside a Row-based container such as a
 * button, and the plain ones can go in any composable slot.
 */
package com.zoho.iot.reports

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardDoubleArrowLeft
import androidx.compose.material.icons.filled.KeyboardDoubleArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.customviews.ShowNoInternet
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary

/** Shared composable content used by the analytics report screens. */
internal object `ComposableSingletons$IotAnalyticsKt` {
  internal val `lambda$1435719069`: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.cheveron_left), contentDescription = "")
  }

  /**
   * Draws the same chevron drawable as the lambda above, but is kept as a separate instance.
   */
  internal val `lambda$1242080633`: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.cheveron_left), contentDescription = "")
  }

  internal val `lambda$_1977225840`: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.iot_menu), contentDescription = "")
  }

  internal val `lambda$_887846966`: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.file_download), contentDescription = "")
  }

  /**
   * The modifier order matters: fillMaxSize sizes the area, verticalScroll makes the content
   * scrollable within it, and background paints the surface color behind the scrolled content. The
   * scroll state is remembered inside this lambda, so it resets whenever the placeholder leaves
   * the composition.
   */
  internal val `lambda$_648540460`: @Composable () -> Unit = {
    ShowNoResultFound(
        modifier = androidx.compose.ui.Modifier.fillMaxSize().verticalScroll(rememberScrollState()).background(MaterialTheme.colorScheme.surface),
        screenmrgn = 0.dp,
        id = R.drawable.reports_no_data
    )
  }

  internal val `lambda$1721977052`: @Composable () -> Unit = {
    ShowNoResultFound(
        modifier = androidx.compose.ui.Modifier.fillMaxSize().verticalScroll(rememberScrollState()).background(MaterialTheme.colorScheme.surface),
        screenmrgn = 0.dp,
        id = R.drawable.reports_no_data
    )
  }

  /**
   * remember keeps the same retry lambda instance across recompositions instead of allocating a
   * new one each time.
   */
  internal val `lambda$1618680858`: @Composable () -> Unit = {
    ShowNoInternet(
        onRetry = remember{{  }}, screenmrgn = 0.dp, modifier = androidx.compose.ui.Modifier.fillMaxSize().verticalScroll(rememberScrollState()).background(MaterialTheme.colorScheme.surface)
    )
  }

  internal val `lambda$1223840349`: @Composable () -> Unit = {
    ShowNoResultFound(
        modifier = androidx.compose.ui.Modifier.fillMaxSize().verticalScroll(rememberScrollState()).background(MaterialTheme.colorScheme.surface),
        screenmrgn = 0.dp,
        id = R.drawable.reports_no_data
    )
  }

  /**
   * Unlike the placeholders above, this one leaves out screenmrgn, so ShowNoResultFound's own
   * default margin applies instead of 0.dp.
   */
  internal val `lambda$_1504416155`: @Composable () -> Unit = {
    ShowNoResultFound(
        modifier = androidx.compose.ui.Modifier.fillMaxSize().verticalScroll(rememberScrollState()).background(MaterialTheme.colorScheme.surface),
        id = R.drawable.reports_no_data
    )
  }

  internal val `lambda$1172568355`: @Composable () -> Unit = {
    ShowNoInternet(
        onRetry = remember{{  }}, modifier = androidx.compose.ui.Modifier.fillMaxSize().verticalScroll(rememberScrollState()).background(MaterialTheme.colorScheme.surface)
    )
  }

  /**
   * Active "Previous" label: the arrow comes first, then a 4dp gap, then primary-colored text. The
   * icon keeps its default tint.
   */
  internal val `lambda$517592483`: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.KeyboardDoubleArrowLeft, contentDescription = "Previous")
    Spacer(androidx.compose.ui.Modifier.width(4.dp))
    Text("Previous", color = md_theme_light_primary, fontWeight = FontWeight.Medium)
  }

  /**
   * Inactive "Previous" label: both the icon tint and the text are gray, so the whole label reads
   * as unavailable.
   */
  internal val `lambda$942547692`: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.KeyboardDoubleArrowLeft, contentDescription = "Previous", tint = Color.Gray)
    Spacer(androidx.compose.ui.Modifier.width(4.dp))
    Text("Previous", color = Color.Gray, fontWeight = FontWeight.Medium)
  }

  /**
   * For "Next", the text comes before the arrow, so the arrow sits on the trailing side, mirroring
   * the Previous label.
   */
  internal val `lambda$2088270362`: @Composable RowScope.() -> Unit = {
    Text("Next", color = md_theme_light_primary, fontWeight = FontWeight.Medium)
    Spacer(androidx.compose.ui.Modifier.width(4.dp))
    Icon(Icons.Default.KeyboardDoubleArrowRight, contentDescription = "Next")
  }

  /**
   * Inactive counterpart of the Next label, with both the text and the icon tinted gray.
   */
  internal val `lambda$_1846634205`: @Composable RowScope.() -> Unit = {
    Text("Next", color = Color.Gray, fontWeight = FontWeight.Medium)
    Spacer(androidx.compose.ui.Modifier.width(4.dp))
    Icon(Icons.Default.KeyboardDoubleArrowRight, contentDescription = "Next", tint = Color.Gray)
  }

  internal val `lambda$10779690`: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.cheveron_left), contentDescription = "")
  }

  internal val `lambda$_1496768703`: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.iot_menu), contentDescription = "")
  }

  /**
   * These are button labels for the export dialog's confirm and dismiss actions.
   */
  internal val `lambda$_508064022`: @Composable RowScope.() -> Unit = {
    Text("Export")
  }

  internal val `lambda$_1456115988`: @Composable RowScope.() -> Unit = {
    Text("Cancel")
  }

  /**
   * Title and field label for the export dialog, which asks for a password before exporting.
   */
  internal val `lambda$_973108367`: @Composable () -> Unit = {
    Text("Export Report")
  }

  internal val `lambda$_1548179939`: @Composable () -> Unit = {
    Text("Password")
  }
}
