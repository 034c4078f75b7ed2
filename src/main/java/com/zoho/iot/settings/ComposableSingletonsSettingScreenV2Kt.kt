/*
 * Holds the reusable pieces of the settings screens as Compose content lambdas: a title, icons, a
 * loading spinner, a reloading bar, button labels for a sign-out dialog, and the About and
 * open-source-licenses headers. Each property is a value, not a function, so callers pass it
 * straight into a slot parameter such as a top bar's title or navigation icon, or a button's
 * content. No state is shared between entries, and they can be called in any order; each reads
 * only theme values and drawables when it is composed.
 */
package com.zoho.iot.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R

/**
 * As a Kotlin object, each lambda below is built once on first access, and the same instance is
 * handed to every caller.
 */
object `ComposableSingletons$SettingScreenV2Kt` {
  
  internal val settingsTitle: @Composable () -> Unit = {
    Text(
        text = "Settings",
        style = MaterialTheme.typography.titleLarge
    )
  }

  
  internal val chevronLeftIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.cheveron_left),
        contentDescription = ""
    )
  }

  
  internal val moreMenuIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.action_more_menu),
        contentDescription = ""
    )
  }

  
  /**
   * The 40dp spinner sits centered in a 100dp white card, which leaves (100 - 40) / 2 = 30dp of
   * card around it on every side; the 8dp corner radius rounds only the card's background.
   */
  internal val loadingSpinner: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .size(100.dp)
            .background(Color.White, RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.Center
    ) {
        // The track is drawn in inversePrimary under the primary-colored arc, so both colors
        // follow the active theme.
        CircularProgressIndicator(
            modifier = Modifier.size(40.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 4.dp,
            trackColor = MaterialTheme.colorScheme.inversePrimary
        )
    }
  }

  
  /**
   * The AnimatedContentScope receiver lets this be used as the content of an AnimatedContent keyed
   * on a Boolean. When isReloadingPage is false it emits nothing, so the bar takes no space. When
   * true it shows an indeterminate full-width bar with 5dp gaps.
   */
  internal val reloadingIndicator: @Composable AnimatedContentScope.(Boolean) -> Unit = { isReloadingPage ->
    if (isReloadingPage) {
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth(),
            gapSize = 5.dp
        )
    }
  }

  
  /**
   * Tinting with onSurface makes the drawable take the theme's text color instead of its own
   * colors.
   */
  internal val copyIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.copy),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  internal val chevronDownIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.cheveron_down_black),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  /**
   * This and the other numbered chevron entries up to chevronRightIcon11 build the same icon with
   * the same tint, so a change to their look has to be repeated in each one.
   */
  internal val chevronRightIcon1: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_right),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  internal val chevronRightIcon2: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_right),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  internal val chevronRightIcon3: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_right),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  internal val chevronRightIcon4: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_right),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  internal val chevronRightIcon5: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_right),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  internal val chevronRightIcon6: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_right),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  internal val chevronRightIcon7: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_right),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  internal val chevronRightIcon8: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_right),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  internal val shareIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.share),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  internal val chevronRightIcon9: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_right),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  internal val chevronRightIcon10: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_right),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  internal val chevronRightIcon11: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chev_right),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  
  /**
   * The RowScope receiver matches the content slot of Row-based components such as buttons. The
   * style copies titleMedium but replaces its color with primary and its size with 16sp, keeping
   * its other attributes.
   */
  internal val signOutButtonLabel1: @Composable RowScope.() -> Unit = {
    Text(
        text = "SIGN OUT",
        style = MaterialTheme.typography.titleMedium.copy(
            color = MaterialTheme.colorScheme.primary,
            fontSize = 16.sp
        )
    )
  }

  
  internal val cancelButtonLabel1: @Composable RowScope.() -> Unit = {
    Text(
        text = "CANCEL",
        style = MaterialTheme.typography.titleMedium.copy(
            color = MaterialTheme.colorScheme.primary,
            fontSize = 16.sp
        )
    )
  }

  
  /**
   * Renders nothing; passing it fills a composable slot while leaving it visibly empty.
   */
  internal val emptySlot1: @Composable () -> Unit = {}

  
  /**
   * The full-width Box with CenterStart keeps the question aligned to the start edge, even when
   * the parent centers its children.
   */
  internal val signOutQuestion: @Composable () -> Unit = {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = "Do you want to sign out?",
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 22.sp
            )
        )
    }
  }

  
  /**
   * The 0.6 alpha dims onSurface so the warning reads as secondary to the question above it;
   * displayMedium's size is overridden to 18sp.
   */
  internal val signOutWarning: @Composable () -> Unit = {
    Text(
        text = "Signing out will clear all cached data",
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        style = MaterialTheme.typography.displayMedium.copy(
            fontSize = 18.sp
        )
    )
  }

  
  internal val emptySlot2: @Composable () -> Unit = {}

  
  /**
   * Same text and style as cancelButtonLabel1; this pair is declared in the order cancel, then
   * sign out.
   */
  internal val cancelButtonLabel2: @Composable RowScope.() -> Unit = {
    Text(
        text = "CANCEL",
        style = MaterialTheme.typography.titleMedium.copy(
            color = MaterialTheme.colorScheme.primary,
            fontSize = 16.sp
        )
    )
  }

  
  internal val signOutButtonLabel2: @Composable RowScope.() -> Unit = {
    Text(
        text = "SIGN OUT",
        style = MaterialTheme.typography.titleMedium.copy(
            color = MaterialTheme.colorScheme.primary,
            fontSize = 16.sp
        )
    )
  }

  
  internal val emptySlot3: @Composable () -> Unit = {}

  
  /**
   * Uses the surrounding default text style, unlike settingsTitle, which sets titleLarge
   * explicitly.
   */
  internal val aboutTitle: @Composable () -> Unit = {
    Text("About")
  }

  
  /**
   * The string "Back" is passed as the content description, so accessibility services have a label
   * for the icon.
   */
  internal val backArrowIcon1: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, "Back",)
  }

  
  internal val backArrowIcon2: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, "Back",)
  }

  
  internal val openSourceLicensesTitle: @Composable () -> Unit = {
    Text("Open source licenses")
  }

  
  /**
   * Same arrow and description as the two entries above, kept as a separate instance for the
   * licenses screen's navigation slot.
   */
  internal val backArrowIcon3: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, "Back")
  }

}
