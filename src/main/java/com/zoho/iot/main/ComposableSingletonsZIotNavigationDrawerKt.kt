/*
 * Holds prebuilt composable lambdas in one object, so each field is created once and every read
 * returns the same instance. Six notification fields draw identical content: the notification
 * drawable at 22 dp, tinted with the theme's onSurface color. The search icon matches that size
 * and tint, while the feedback and chevron icons keep the tint but set no size. The loading field
 * is scoped to AnimatedContentScope and emits UI only when its Boolean argument is true.
 */
package com.zoho.iot.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

internal object ComposableSingletonsZIotNavigationDrawerKt {
  /**
   * A null contentDescription makes accessibility services treat the icon as decorative and skip
   * it.
   */
  internal val notificationIcon1: @Composable () -> Unit =
      @Composable {
        Icon(
          painter =
              painterResource(
                  id = R.drawable.notification_icon,
              ),
          contentDescription = null,
          modifier = Modifier.size(22.0.dp),
          tint = MaterialTheme.colorScheme.onSurface,
        )
      }

  /**
   * Same content as notificationIcon1, so a change to the notification icon's look must be
   * repeated in all six fields.
   */
  internal val notificationIcon2: @Composable () -> Unit =
      @Composable {
        Icon(
          painter =
              painterResource(
                  id = R.drawable.notification_icon,
              ),
          contentDescription = null,
          modifier = Modifier.size(22.0.dp),
          tint = MaterialTheme.colorScheme.onSurface,
        )
      }

  internal val notificationIcon3: @Composable () -> Unit =
      @Composable {
        Icon(
          painter =
              painterResource(
                  id = R.drawable.notification_icon,
              ),
          contentDescription = null,
          modifier = Modifier.size(22.0.dp),
          tint = MaterialTheme.colorScheme.onSurface,
        )
      }

  internal val notificationIcon4: @Composable () -> Unit =
      @Composable {
        Icon(
          painter =
              painterResource(
                  id = R.drawable.notification_icon,
              ),
          contentDescription = null,
          modifier = Modifier.size(22.0.dp),
          tint = MaterialTheme.colorScheme.onSurface,
        )
      }

  internal val notificationIcon5: @Composable () -> Unit =
      @Composable {
        Icon(
          painter =
              painterResource(
                  id = R.drawable.notification_icon,
              ),
          contentDescription = null,
          modifier = Modifier.size(22.0.dp),
          tint = MaterialTheme.colorScheme.onSurface,
        )
      }

  internal val notificationIcon6: @Composable () -> Unit =
      @Composable {
        Icon(
          painter =
              painterResource(
                  id = R.drawable.notification_icon,
              ),
          contentDescription = null,
          modifier = Modifier.size(22.0.dp),
          tint = MaterialTheme.colorScheme.onSurface,
        )
      }

  /**
   * Matches the notification icons' 22 dp size and onSurface tint, with only the drawable
   * differing.
   */
  internal val searchIcon: @Composable () -> Unit =
      @Composable {
        Icon(
          painter =
              painterResource(
                  id = R.drawable.search,
              ),
          contentDescription = null,
          modifier = Modifier.size(22.0.dp),
          tint = MaterialTheme.colorScheme.onSurface,
        )
      }

  internal val feedbackIcon: @Composable () -> Unit =
      @Composable {
        // With no size modifier, Icon falls back to its own default size, so this can render
        // larger than the 22 dp icons beside it.
        Icon(painter =
            painterResource(
                  id = R.drawable.feedback_iot,
              ),
            contentDescription = ""
              , tint = MaterialTheme.colorScheme.onSurface,)
      }

  internal val chevronDownIcon: @Composable () -> Unit =
      @Composable {
        Icon(painter =
        painterResource(
          id = R.drawable.cheveron_down_black,
        ),
          contentDescription = ""
          , tint = MaterialTheme.colorScheme.onSurface,)
      }

  /**
   * Invoked as AnimatedContent's content, with the Boolean being the current target state; for
   * example, a true target shows the bar and a false target emits nothing.
   */
  internal val loadingIndicator: @Composable AnimatedContentScope.(Boolean) -> Unit =
      @Composable{ isloading->
          if (isloading) {
              // fillMaxWidth stretches the bar across the width of whatever contains the animated
              // content.
              LinearProgressIndicator(
                 modifier = Modifier.fillMaxWidth(),
                 gapSize = 5.dp,
              )
              // The spacer appears only while loading, so content below shifts by the bar's height
              // plus 4 dp when the flag changes.
              Spacer(modifier = Modifier.height(4.dp))
            }

      }
}
