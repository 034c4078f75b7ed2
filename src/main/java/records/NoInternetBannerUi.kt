/*
 * Renders a connectivity banner from a ConnectionStates value. Any state other than Available
 * slides an error-colored strip in from above over 800 ms, with a waiting message and a Retry
 * label that calls retry. When the state returns to Available, the strip slides down and fades out
 * over 1500 ms. Because the exiting content reads the current state, it shows the connected
 * message in the success color while it leaves.
 */
package records

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.deviceList.views.ui.theme.success

@Composable
fun NoInternetBannerUi(
    message: String = "",
    retry: () -> Unit,
    connectionState: ConnectionStates
) {
    // Every non-Available state counts as offline, so AnimatedContent animates only when this
    // boolean flips, not when one offline state changes to another.
    val showBanner = connectionState != ConnectionStates.Available
    // This reads the current state rather than the animation target, so a banner that is exiting
    // after reconnection repaints in the success color.
    val bannerColor =
        if (connectionState != ConnectionStates.Available) MaterialTheme.colorScheme.error else success
    // The spec depends on the new state. Reaching Available gives a slow exit that moves the strip
    // down by its full height. Going offline enters from one full height above (offset -it). clip
    // = false stops the sliding strip from being cut off at the container's bounds.
    AnimatedContent(targetState = showBanner, transitionSpec = {
        if (connectionState == ConnectionStates.Available) {
            (slideInVertically(
                animationSpec = tween(1500, easing = FastOutSlowInEasing)
            ) { it } + fadeIn(
                animationSpec = tween(1500, easing = LinearOutSlowInEasing),
                initialAlpha = 0f
            )) togetherWith (slideOutVertically(
                animationSpec = tween(1500, easing = FastOutSlowInEasing)
            ) { it } + fadeOut(
                animationSpec = tween(1500, easing = LinearOutSlowInEasing),
                targetAlpha = 0f
            ))
        } else {
            (slideInVertically(
                animationSpec = tween(800)
            ) { -it } + fadeIn(
                animationSpec = tween(800),
                initialAlpha = 0f
            )) togetherWith (slideOutVertically(
                animationSpec = tween(800)
            ) { it } + fadeOut(
                animationSpec = tween(800),
                targetAlpha = 0f
            ))
        } using SizeTransform(clip = false)
    }) { targetState ->
        if (targetState) {
            // The bottom padding comes before the background, which leaves an 8 dp transparent gap
            // under a 50 dp colored strip, 58 dp in all. The inner 12 dp top and bottom padding
            // leaves 26 dp for the text.
            Row(
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(bannerColor)
                    .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The connected text appears only on the exiting banner, because the banner
                // otherwise exists only while offline.
                Text(
                    text = if (connectionState.name == ConnectionStates.Available.name)
                        "You're connected to internet" else "Waiting for internet",
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.displayMedium
                )
                // Weights of 1 and 0.2 split the free width about 83% to 17%. Retry vanishes once
                // the state is Available, so it cannot be tapped during the exit.
                if (connectionState != ConnectionStates.Available) Text(text = "Retry",
                    modifier = Modifier
                        .weight(0.2f)
                        .clickable {
                            retry()
                        },
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.displayMedium
                )
            }
        }
    }
}
